/*
 * Builds a modal dialog that lists houses, embedding a houses panel that gets this dialog as its
 * owner and fills its table at once. It never calls pack, so the 700x500 size stays. The caller
 * must make the dialog visible, and exceptions during building are printed and swallowed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowHouses extends JDialog
{
  private Language		lang;
  private URFAClient		urfa;
  private Logger		log;
  private TabPanel_Houses	houses;
  private JFrameX		parent_frame;
  private Component		component;

  public int			res;
  public Vector			house_info;

  //Construct the dialog
  public Dialog_ShowHouses(JFrameX parent, String title, Language lang, URFAClient urfa)
  {
    super(parent, title, true);
    setSize(700, 500);
    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;
    log = new Logger(this);
    // Created empty so the field is never null when read.
    house_info = new Vector();                   
    try
    {
      init();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    houses = new TabPanel_Houses(parent_frame,lang,urfa,10,this);
    // The table is loaded before the panel is added, so the dialog opens with its data already
    // present.
    houses.refresh_table();
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(houses,BorderLayout.CENTER);
  }

}
