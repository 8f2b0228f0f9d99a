/*
 * Builds a tabbed pane with six tabs, each a panel built from the same parent frame, Language and
 * URFAClient, with its title looked up through lang.syn_for. The constructor stores these three
 * shared objects before it calls init, because every panel constructor needs them. Any exception
 * from init is only printed, so a failure leaves the pane holding just the tabs added before it.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.TabPanel_Dealers;
import com.evtaro.utmadmin.TabPanel_Groups;
import com.evtaro.utmadmin.TabPanel_SysGroups;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedPane_UnG extends JTabbedPane
{
 private Language lang;
 private URFAClient urfa;
 private Logger log;
 private JPanel contentPane;        // Content pane
 private JFrameX parent_frame;      // Parent frame

 /**
  * Users and CardUsers are public, so outside code can reach them directly; both use the same
  * panel class and differ only in the last constructor argument, 0 or 1.
  */
 public TabPanel_Users          Users;
 public TabPanel_Users          CardUsers;
 private TabPanel_SysUsers       SysUsers;
 private TabPanel_Dealers        Dealers;
 private TabPanel_Groups         Groups;
 private TabPanel_SysGroups      SysGroups;
 private boolean first_time_users = true;
 private boolean first_time_groups = true;
/////////////////////////////////////////////////////////////
 public TabbedPane_UnG(JFrameX parent_frame, Language lang, URFAClient urfa)
 {
  super();
  this.lang = lang;
  this.parent_frame = parent_frame;
  this.urfa = urfa;

  try {
       init(); // Initialize UI
      }
  catch (Exception e)
      {
       e.printStackTrace();
      }
 }
/////////////////////////////////////////////////////////////
 public void init() throws Exception
 {
  // Tabs are added in this order, so Users is at index 0 and Sys groups is at index 5.
  Users = new TabPanel_Users(parent_frame, lang, urfa, 0);
  this.add(Users, lang.syn_for("Users"));

  CardUsers = new TabPanel_Users(parent_frame, lang, urfa, 1);
  this.add(CardUsers, lang.syn_for("Card users"));

  SysUsers = new TabPanel_SysUsers(parent_frame, lang, urfa);
  this.add(SysUsers, lang.syn_for("Staff"));

  Dealers = new TabPanel_Dealers(parent_frame, lang, urfa);
  this.add(Dealers, lang.syn_for("Resellers"));

  Groups = new TabPanel_Groups(parent_frame, lang, urfa);
  this.add(Groups, lang.syn_for("Groups"));

  SysGroups = new TabPanel_SysGroups(parent_frame, lang, urfa);
  this.add(SysGroups, lang.syn_for("Sys groups"));

 }
/////////////////////////////////////////////////////////////
}
