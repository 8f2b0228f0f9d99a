/*
 * Builds a modal dialog that lists dealers, embedding a dealer panel that gets this dialog as its
 * owner and loads its table on creation. The constructor builds and sizes the dialog but never
 * shows it, so the caller must make it visible. Exceptions during building are printed and
 * swallowed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowDealers extends JDialog
{
  private Language			lang;
  private URFAClient			urfa;
  private Logger			log;
  private TabPanel_Dealers		dealers;
  private JFrameX			parent_frame;
  private Component			component;

  public int				res;
  public Vector				dealer_info;

  //Construct the dialog
  public Dialog_ShowDealers(JFrameX parent, String title, Language lang, URFAClient urfa)
  {
    super(parent, title, true);
    setSize(700, 500);
    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;
    log = new Logger(this);
    // Created empty so the field is never null when read.
    dealer_info = new Vector();
    try
    {
      init();
      // pack replaces the 700x500 size with the preferred size of the contents; if init throws,
      // pack is skipped and the dialog keeps 700x500.
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    dealers = new TabPanel_Dealers(parent_frame,lang,urfa,10,this);
    dealers.refresh_table();
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(dealers,BorderLayout.CENTER);
  }

}
