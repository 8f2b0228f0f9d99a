/*
 * A modal Swing dialog for creating or editing a telephony service, built around a
 * TelephonyService object filled from the constructor arguments. Both constructors pass through
 * ctor, which stores the collaborators, fills the service, then runs init and pack. The date
 * buttons open a centred DateChooser seeded from the matching text field and write the chosen date
 * back in the shared medium format. The RADIUS button opens a parameter dialog for the service's
 * SID. Callers read ok() and getService() once the modal dialog closes.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.services.DMComboBox;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class Dialog_TelephonyService extends JDialog
{
 private Language lang;
 private URFAClient urfa;
 private Logger log;
 //---- main panel components
 private TelephonyService service;
 private JPanel jPanel;
 private JPanel jPanel_up;
 private JPanel jPanel_down;
 private JPanel jPanel_down_up;
 private JPanel jPanel_down_down;

 private JTextField jTextField_Name;
 private JTextField jTextField_Comment;
 private JTextField jTextField_Cost;

 private JTextField jTextField_StartDate;
 private JButton    jButton_StartDateSelect;
 private JTextField jTextField_ExpireDate;
 private JButton    jButton_ExpireDateSelect;

 private DMComboBox jComboBox_DiscountMethod;
 private JTableX jTable_Borders;
 private TableModel borders_table_model;
 private JScrollPane jScrollPane_Borders;
 private Vector telzones;
 
 private Vector borders_column_names;
 private Vector Radius_data = new Vector();
 
 private JButton jButton_BordersAdd;
 private JButton jButton_BordersDel;
 private JButton jButton_BordersEdit;
 
 private JButton jButton_Radius;

 private JCheckBox jLinkByDefault;
 private JTextField jRadSessLimit;
 
 private JPanel jPanel_Buttons;
 private JButton jButton_Ok;
 private JButton jButton_Cancel;

 private static final int width = 400;
 private static final Dimension vskip = new Dimension(width, 10);
 /**
  * Used both to parse and to format the date fields, so field text must be in this medium style or
  * a date button silently does nothing.
  */
 private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
 private int res;
 /**
  * Result flag: ok() reports true for any nonzero res, and Cancel resets it to 0.
  */
 public boolean ok() { return res != 0; }
 /**
  * Copied from the constructor's mode; 301 means a new service derived from a parent.
  */
 private int show_mode = 0;

 private void ctor(Language _lang, URFAClient _urfa, int _mode, int _sid, String _sname, String _scom, boolean fictive) {
   // Turns on window event delivery to this dialog's own event processing.
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   setResizable(true);
   lang = _lang; urfa = _urfa; show_mode = _mode;
   log = new Logger(this);
   res = 0;
   service = new TelephonyService(lang);
   service.setSID(_sid);
   service.setName(_sname);
   service.setComment(_scom);
   service.setFictive(fictive);
   // mode 301: new service derived from the given parent
   if( _mode == 301 ) {
    // For example, mode 301 with _sid 12 gives a service with SID 0 and parent ID 12.
    service.setSID(0);
    service.setParentID(_sid);
   }
   // A failure in init or pack is logged at level 0 and printed, not rethrown, so the dialog still
   // exists for the caller.
   try {
    init();
    pack();
   }
   catch(Exception ex) {
    log.log(0, "Error add/edit telephony service: "+ex.getMessage());
    ex.printStackTrace();
   }
 }
 public Dialog_TelephonyService(JFrameX frame, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive) {
  // The true flag makes the dialog modal, so setVisible(true) blocks the caller until it is
  // hidden.
  super(frame, title, true);
  ctor(_lang, _urfa, mode, _sid, _name, _com, fictive);
 }
 public Dialog_TelephonyService(JDialog frame, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive) {
  super(frame, title, true);
  ctor(_lang, _urfa, mode, _sid, _name, _com, fictive);
 }

 private void init() throws Exception {
 }

//-----------------  BUTTONS ------------------------------------

 private void jButton_StartDateSelect_actionPerformed() {
  DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  // Centres the chooser: on a 1920x1080 screen a 400x300 chooser lands at (760, 390).
  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  try {
   // Any exception from parsing the text, selecting or formatting is swallowed, leaving the field
   // unchanged.
   Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
   jTextField_StartDate.setText(dformat.format(date));
  }
  catch(Exception ex) {
  }
 }

 private void jButton_ExpireDateSelect_actionPerformed() {
  DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  try {
   Date date;
   // Empty text stands for "no expiry": the chooser starts at Common.infinity_date, and choosing
   // the infinity date writes back empty text, keeping the two equivalent.
   if( jTextField_ExpireDate.getText().length() == 0 ) date = dlg.select(Common.infinity_date);
   else date = dlg.select( dformat.parse(jTextField_ExpireDate.getText()));
   if( Common.isInfinityDate(date) ) jTextField_ExpireDate.setText("");
   else jTextField_ExpireDate.setText(dformat.format(date));
  }
  catch(Exception ex) {
  }
 }
 private void jButton_Radius_actionPerformed() {
  Dialog_RadiusParams Rad_dlg =
        new Dialog_RadiusParams(this, lang.syn_for("Set RADIUS Parameters"), urfa, lang, service.getSID(), 6);
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = Rad_dlg.getSize();
  Rad_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  Rad_dlg.setVisible(true); 
 }


 private void _refresh_borders_table() {
  // Removing and re-adding the table makes the viewport show it again after the selection mode is
  // set to one row at a time.
  jScrollPane_Borders.getViewport().remove(jTable_Borders);
  jTable_Borders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  jScrollPane_Borders.getViewport().add(jTable_Borders);
 }

 private void jButton_BordersAdd_actionPerformed() {
 }

 private void jButton_BordersDel_actionPerformed() {
 }

 private void jButton_BordersEdit_actionPerformed() {
 }

 private void jButton_Ok_actionPerformed() {
 }
 public TelephonyService getService() {return service;}

 private void jButton_Cancel_actionPerformed() {
  res = 0;
  setVisible(false);
  // dispose releases the window's native resources after hiding it.
  dispose();
 }

 /**
  * With f equal to 1 the component is placed alone, with no label; any other value goes to the
  * labelled form.
  */
 private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target, int f) {
  if( f == 1 ) {
   gbl.setConstraints(c, gbc); target.add(c); return;
  }
  addLabeledComponentToGBL(name, c, gbl, gbc, target);
 }
 private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
  JLabel l = new JLabel(name);
  // The clone keeps the caller's constraints unchanged, so the component still gets the original
  // gridwidth, for example REMAINDER.
  GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
  gbcLabel.insets = new Insets(2, 2, 2, 0);
  // The label takes one cell and no extra width, so spare space goes to the component.
  gbcLabel.gridwidth = 1;
  gbcLabel.weightx = 0.0;
  // A null component becomes an empty label, so the row still has a second cell.
  if( c == null ) c = new JLabel("");
  gbl.setConstraints(l, gbcLabel); target.add(l);
  gbl.setConstraints(c, gbc); target.add(c);
 }
 class InsetPanel extends JPanel {
  Insets i;
  InsetPanel(Insets i) { this.i = i; }
  /**
   * Returns the fixed insets given at construction instead of JPanel's border-based insets.
   */
  public Insets getInsets() { return i; }
 }
}
