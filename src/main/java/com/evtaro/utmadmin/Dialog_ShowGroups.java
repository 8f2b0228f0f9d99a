/*
 * Builds a modal dialog listing groups, embedding a groups panel that gets this dialog as its
 * owner. An optional mode is added to the panel's base value of 10, and the shorter constructor
 * passes mode 0. The dialog keeps its 700x500 size because pack is never called, and the caller
 * must make it visible. Exceptions during building are printed and swallowed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowGroups extends JDialog
{
  private Language		lang;
  private URFAClient		urfa;
  private Logger		log;
  private TabPanel_Groups	groups;
  public  JFrameX		parent_frame;
  private Component		component;

  public  int			res;
  public  Vector		group_info;
  private int			mode;
  public Dialog_ShowGroups(JFrameX parent, String title, Language lang, URFAClient urfa)
  {
    // Passes mode 0, so the panel receives 10, the same value the other list dialogs pass.
    this(parent,title,lang,urfa,0);
  }
  public Dialog_ShowGroups(JFrameX parent, String title, Language lang, URFAClient urfa,int mode)
  {
    super(parent,title,true);
    setSize(700,500);
    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;
    this.mode = mode;
    log = new Logger(this);
    group_info = new Vector();
    try
    {
      init();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    // The panel's numeric argument is shifted by mode: mode 0 gives 10 and mode 1 gives 11.
    groups = new TabPanel_Groups(parent_frame,lang,urfa,10+mode,this);
    groups.refresh_table();
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(groups,BorderLayout.CENTER);       
  }

}
