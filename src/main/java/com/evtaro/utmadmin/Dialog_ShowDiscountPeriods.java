/*
 * Builds a modal dialog that shows accounting periods, embedding a periods panel that gets this
 * dialog as its owner and fills its table immediately. Unlike the bank and dealer dialogs, it
 * never calls pack, so the 700x500 size set here is kept. The caller must make the dialog visible,
 * and exceptions during building are printed and swallowed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowDiscountPeriods extends JDialog
{
  private Language			lang;
  private URFAClient			urfa;
  private Logger			log;
  private TabPanel_AccountingPeriods	discount_periods;
  private JFrameX			parent_frame;
  private Component			component;
  
  public int				res;
  public Vector				discount_period_info;

  //Construct the dialog
  public Dialog_ShowDiscountPeriods(JFrameX parent,String title,Language lang,URFAClient urfa)
  {
    super(parent, title, true);
    setSize(700, 500);
    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;
    log = new Logger(this);
    // Created empty so the field is never null when read.
    discount_period_info = new Vector();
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
    discount_periods = new TabPanel_AccountingPeriods(parent_frame,lang,urfa,10,this);
    // The table is filled before the panel is added, so the data is already loaded when the caller
    // shows the dialog.
    discount_periods.refresh_table();
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(discount_periods,BorderLayout.CENTER);     
  }

}
