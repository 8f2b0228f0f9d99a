/*
 * Builds a modal dialog listing IP zones whose owner is another dialog rather than a frame, so it
 * can be opened on top of an already modal window. The zones panel gets this dialog as its owner
 * and fills its table on creation. The size stays 600x400 because pack is never called, the caller
 * must show the dialog, and exceptions during building are printed and swallowed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowIPZones extends JDialog
{
  private Language		lang;
  private URFAClient		urfa;
  private Logger		log;
  private TabPanel_IPZones	ipzones;
  private JDialog		parent_frame;
  private Component		component;

  public int			res;
  public Vector			ipzone_info;

  //Construct the dialog
  public Dialog_ShowIPZones(JDialog parent, String title, Language lang, URFAClient urfa)
  {
    super(parent, title, true);
    setSize(600, 400);
    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;
    log = new Logger(this);
    // Created empty so the field is never null when read.
    ipzone_info = new Vector();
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
    // No frame is available here, so a null typed as JFrameX is passed to match the panel
    // constructor's frame parameter.
    ipzones = new TabPanel_IPZones((JFrameX)null,lang,urfa,10,this);
    ipzones.refresh_table();
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(ipzones,BorderLayout.CENTER);
  }

}
