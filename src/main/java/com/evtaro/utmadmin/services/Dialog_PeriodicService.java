/*
 * Modal dialog that edits a periodic service's name, comment, cost, charge-off method, start and
 * expiry dates and link-by-default flag. Both constructors funnel into ctor, which builds a
 * PeriodicService from the arguments and calls init. Init loads the service from the server when
 * needed, lays out and fills the form, and wires the buttons. On Ok the fields are validated and
 * copied back into the service, which is then either saved through URFAClient or, in tariff mode,
 * only kept for the caller. Callers check ok() after the dialog closes and read the result with
 * getService().
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_PeriodicService extends JDialog implements KeyListener 
{
 private Language         lang;
 private URFAClient       urfa;
 private Logger           log;
 /**
  * The service being edited: ctor creates it, init fills it, and Ok writes the form back into it,
  * so getService returns the edited object.
  */
 private PeriodicService  service;

 private     JPanel         jPanel;

 private     JTextField     jTextField_Name;
 private     JTextField     jTextField_Comment;
 private     JTextField     jTextField_Cost;
 private     DMComboBox       jComboBox_DiscountMethod;
 private     JTextField     jTextField_StartDate;
 private     JButton        jButton_StartDateSelect;
 private     JTextField     jTextField_ExpireDate;
 private     JButton        jButton_ExpireDateSelect;
 /**
  * Only used in init, to supply the current time as the default start date.
  */
 private     Calendar       cal;
 private     JCheckBox      jLinkByDefault;

 private     JPanel         jPanel_Buttons;
 private     JButton        jButton_Ok;
 private     JButton        jButton_Cancel;

 /**
  * Invisible spacer placed on the first row of the form; its 250-pixel width holds a minimum width
  * for the panel.
  */
 private static final Dimension vskip = new Dimension(250,10);

 /**
  * Medium-length date format for the default locale. The date fields are both shown and parsed
  * with it, so their text must stay in this format for Ok and the date choosers to read it back.
  */
 private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

 /**
  * One of MODE_ADD, MODE_EDIT or MODE_TARIFF; only MODE_TARIFF changes behaviour, in ctor and on
  * Ok.
  */
 private int    show_mode;
 
 private static final int MODE_ADD  = 1;
 private static final int MODE_EDIT  = 2;
 private static final int MODE_TARIFF = 301;
 
 /**
  * Set to 1 after a successful Ok and to 0 otherwise, including after Cancel or when the window is
  * simply closed.
  */
 private int   res;
 public  boolean ok() {return res!=0;}
 
 /**
  * Shared body of both constructors. Errors from init are logged and printed rather than thrown,
  * so the dialog is still built, possibly with an incomplete form.
  */
 private void ctor(Language _lang, URFAClient _urfa, int _mode, 
                    int _sid, String _name, String _com, boolean fictive) {
  enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  setResizable(true); 
  lang = _lang;
  urfa = _urfa;
  show_mode = _mode;
  log = new Logger(this);

  res = 0;
  service = new PeriodicService();
  service.setSID(_sid);
  service.setName(_name);
  service.setComment(_com);
  service.setFictive(fictive);
  // In tariff mode the passed ID names a parent service. It moves to the parent ID and the
  // service's own ID becomes 0, so init loads the parent's data into a service that has no ID of
  // its own; for example, _sid 12 gives SID 0 and parent 12.
  if (_mode == MODE_TARIFF) {
    service.setSID(0);
    service.setParentID(_sid);
  }
  try {
   init();
   pack();
  } catch (Exception ex) {
    log.log(0,"Error add/edit periodic service: "+ex.getMessage());
    ex.printStackTrace();
  }
 }
 public Dialog_PeriodicService(JDialog  dlg, String title,Language _lang, URFAClient _urfa, int mode, 
                    int _sid, String _name, String _com, boolean fictive)
 {
  super(dlg,title,true);
  ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
 }

 public Dialog_PeriodicService(JFrameX dlg, String title,Language _lang, URFAClient _urfa, int mode, 
                                int _sid, String _name, String _com, boolean fictive)
 {
  super(dlg,title,true);
  ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
 }

 /**
  * Must run before pack, because pack sizes the dialog from the components added here.
  */
 private void init() throws Exception {
  
  // Upload service data from server
  if (service.ok() || service.getParentID()!=0) {
    if (service.ok()) service.Upload(urfa,log);
    else {
      service.Upload(service.getParentID(),urfa,log);
      service.setSID(0);
    }
  }
  // Initialize pannels
  Insets insets = new Insets(10,10,10,10);
  jPanel = new InsetPanel(this,insets);
  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Periodic service parameters")));

  GridBagLayout gbl = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  gbc.fill = GridBagConstraints.BOTH;
  gbc.weightx = 1;
  gbc.insets = new Insets(0,0,0,0);
  jPanel.setLayout(gbl);
  
  // Every row follows the same pattern: a label of width 1, then the component with REMAINDER to
  // end the row. The gridwidth = 1 assignments just before each field are overwritten before they
  // are used.
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    
  gbc.gridwidth = 1;
  jTextField_Name = new JTextField();
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Name"),jTextField_Name,gbl,gbc,jPanel);
  
  gbc.gridwidth = 1;
  jTextField_Comment = new JTextField();
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Comment"),jTextField_Comment,gbl,gbc,jPanel);

  gbc.gridwidth = 1;
  jTextField_Cost = new JTextField();
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Cost"),jTextField_Cost,gbl,gbc,jPanel);

  gbc.gridwidth = 1;
  jComboBox_DiscountMethod = new DMComboBox(urfa,lang,log);
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Charge off"),jComboBox_DiscountMethod,gbl,gbc,jPanel);

  cal = Calendar.getInstance();

  // Start date defaults to today. The field is read-only and only changes through the date
  // chooser.
  jTextField_StartDate = new JTextField(dformat.format(cal.getTime()));
  jTextField_StartDate.setEditable(false);
  // The date rows are only shown for services without a parent; for a tariff copy the fields still
  // exist and their hidden values are read on Ok. A field width of 1 keeps the row open, so the
  // Select button, added without a label, lands to its right and ends the row.
  gbc.gridwidth = 1;
  if (service.getParentID() == 0)
    addLabeledComponentToGBL(lang.syn_for("Establish date"),jTextField_StartDate,gbl,gbc,jPanel);
  jButton_StartDateSelect = new JButton(lang.syn_for("Select"));
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  if (service.getParentID() == 0)
    addLabeledComponentToGBL("",jButton_StartDateSelect,gbl,gbc,jPanel,1);

  jTextField_ExpireDate = new JTextField();
  jTextField_ExpireDate.setEditable(false);
  gbc.gridwidth = 1;
  if (service.getParentID() == 0)
    addLabeledComponentToGBL(lang.syn_for("Expires on"),jTextField_ExpireDate,gbl,gbc,jPanel);
  jButton_ExpireDateSelect = new JButton(lang.syn_for("Select"));
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  if (service.getParentID() == 0)
    addLabeledComponentToGBL("",jButton_ExpireDateSelect,gbl,gbc,jPanel,1);
  
  // Disabled and unchecked unless the service has a parent, so for every other service Ok stores
  // false.
  jLinkByDefault = new JCheckBox(lang.syn_for("Link service by default"),false);
  jLinkByDefault.setEnabled(false);
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL("",jLinkByDefault,gbl,gbc,jPanel);
   
  // Values from the loaded service replace the defaults. An infinity expiry date is shown as an
  // empty field, which Ok maps back to the infinity date.
  if (service.ok() || service.getParentID()!=0) {
   jTextField_Cost.setText(""+service.getCost());
   jComboBox_DiscountMethod.setSelectedItem(service.getDiscountMethod());
   jTextField_StartDate.setText(dformat.format(service.getStartDate()));
   if (Common.isInfinityDate(service.getExpireDate()))
    jTextField_ExpireDate.setText("");
   else
    jTextField_ExpireDate.setText(dformat.format(service.getExpireDate()));
  }
  jTextField_Name.setText(service.getName());
  jTextField_Comment.setText(service.getComment());
  if (service.getParentID()!=0) {
    jLinkByDefault.setEnabled(true);
    jLinkByDefault.setSelected(service.isLinkByDefault());
  }
  // With BoxLayout the NORTH and SOUTH constraints have no effect; the panels stack top to bottom
  // in the order they are added, separated by 5-pixel rigid gaps.
  getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
  getContentPane().add(jPanel,BorderLayout.NORTH);
  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  // Ok/Cancel buttons
  jPanel_Buttons = new JPanel();
  jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
  jButton_Ok = new JButton(lang.syn_for("Ok")); //$NON-NLS-1$
  JLabel jLabel_tmp = new JLabel("     ");
  jButton_Cancel = new JButton(lang.syn_for("Cancel")); //$NON-NLS-1$
  jPanel_Buttons.add(jButton_Ok);
  jPanel_Buttons.add(jLabel_tmp);
  jPanel_Buttons.add(jButton_Cancel);
 
  getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

  jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    jButton_Ok_actionPerformed(e);
   }
  });
  jButton_Cancel.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
     jButton_Cancel_actionPerformed(e);
   }
  });
  jButton_StartDateSelect.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e)  {
    jButton_StartDateSelect_actionPerformed(e);
   }
  });
  jButton_ExpireDateSelect.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e)  {
    jButton_ExpireDateSelect_actionPerformed(e);
   }
  });
 }
 public void keyTyped(KeyEvent e)   {}
 public void keyReleased(KeyEvent e){}
 /**
  * Enter acts as Ok and Escape as Cancel; both handlers ignore their event, so passing null is
  * fine.
  */
 public void keyPressed(KeyEvent e)  {
  int key = e.getKeyCode();
  if (key == KeyEvent.VK_ENTER)       jButton_Ok_actionPerformed(null);
  else if (key == KeyEvent.VK_ESCAPE) jButton_Cancel_actionPerformed(null);
 }
 /**
  * Opens a DateChooser centred on the screen, starting from the date in the field; for example, a
  * 400-pixel-wide chooser on a 1920-pixel screen is placed at x = 760. Any exception, such as
  * unparseable text, is swallowed and the field stays unchanged.
  */
 private void jButton_StartDateSelect_actionPerformed(ActionEvent e)
 {
  DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  try {
   Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
   jTextField_StartDate.setText(dformat.format(date));
  } catch(Exception ex) {}
 }
 /**
  * Works like the start-date chooser, except that an empty field starts the chooser at the
  * infinity date, and choosing the infinity date empties the field again.
  */
 private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e)
 {
  DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  try {
   Date date;
   if (jTextField_ExpireDate.getText().length()==0) date = dlg.select(Common.infinity_date);
   else  date = dlg.select(dformat.parse(jTextField_ExpireDate.getText()));
   if (Common.isInfinityDate(date)) jTextField_ExpireDate.setText("");
   else                             jTextField_ExpireDate.setText(dformat.format(date));
  } catch(Exception ex) {}
 }

 /**
  * If the name is empty, the cost is empty, or Double.valueOf rejects the cost (for example
  * "12,5"), a message is logged and the method returns with the dialog still open. Name and
  * comment have already been copied by the time the cost is checked. The used-service check only
  * warns and does not stop the save.
  */
 private void jButton_Ok_actionPerformed(ActionEvent e)
 {
   // Warning message.
  if ((service.ok()) && (Service.isUsed(service.getSID(),urfa,log))) 
    log.log(2, lang.syn_for("This service is already used. Only not critical data is saved."));
  if (jTextField_Name.getText().length()==0) {
   log.log(2,"Service name is empty"); return; 
  }
  service.setName(jTextField_Name.getText());
  service.setComment(jTextField_Comment.getText());

  if (jTextField_Cost.getText().length()==0) {
   log.log(2,"Cost is empty"); return;
  }
  double cost = 0;
  try {
   cost = Double.valueOf(jTextField_Cost.getText()).doubleValue();
  } catch (Exception ex) {
    log.log(1,"Illegal cost format: " + ex.getMessage());
    return;
  }
  service.setCost(cost);
  service.setLinkByDefault(jLinkByDefault.isSelected());
  service.setDiscountMethod(jComboBox_DiscountMethod.getSelectedID());
  // Both dates default to now, and a parse failure keeps whichever defaults remain. Because the
  // start date is parsed first, a failed start date leaves the expiry date at now as well. An
  // empty expiry field always fails to parse, but it is replaced by the infinity date below.
  Date start_date = new Date();
  Date expire_date = new Date();
  try {
   start_date = dformat.parse(jTextField_StartDate.getText());
   expire_date = dformat.parse(jTextField_ExpireDate.getText());
  } catch (Exception ex) {}
  if (jTextField_ExpireDate.getText().length()==0)
    service.setExpireDate(Common.infinity_date);
  else service.setExpireDate(expire_date);
  service.setStartDate(start_date);
  // Tariff mode does not contact the server: the service is marked non-fictive and handed to the
  // caller through getService.
  if (show_mode == MODE_TARIFF) {
    service.setFictive(false);
    res = 1;
    setVisible(false);
    dispose();
    return;
  }
  // res becomes 1 whatever Save returns.
  service.Save(urfa,log);
  res = 1;
  setVisible(false);
  dispose();
 }
 public PeriodicService getService() {return service;}
 
 private void jButton_Cancel_actionPerformed(ActionEvent e)
 {
  res = 0;
  setVisible(false);
  dispose();
 }
 /**
  * With f equal to 1 the component is added without a label, using the constraints exactly as they
  * are; any other value of f adds a label as usual.
  */
 private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target, int f)
 {
   if (f == 1)
   {
    gbl.setConstraints(c,gbc); 
    target.add(c);
    return;
   }
   addLabeledComponentToGBL(name,c,gbl,gbc,target);
 }

 /**
  * The label gets a copy of the constraints with width 1, weight 0 and a 2-pixel inset, so it
  * keeps its natural width while the component takes the spare horizontal space, and the rest of
  * the row when gridwidth is REMAINDER. A null component is replaced by an empty label so the row
  * still has two cells.
  */
 private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
 {
  JLabel l = new JLabel(name);
  GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
  gbcLabel.insets = new Insets(2,2,2,0);
  gbcLabel.gridwidth = 1;
  gbcLabel.weightx = 0;
  if (c == null) 
   c = new JLabel("");
  gbl.setConstraints(l,gbcLabel);
  target.add(l);
  gbl.setConstraints(c,gbc);
  target.add(c);
 }

 /**
  * getInsets returns the fixed Insets passed in, so the layout keeps a 10-pixel margin on every
  * side in place of the insets the border would supply.
  */
 static class InsetPanel extends JPanel {
  Insets i;
  private final Dialog_PeriodicService owner;

  InsetPanel(Dialog_PeriodicService owner,Insets i) {
   this.owner = owner;
   this.i=i;
  }
  public Insets getInsets() {
   return i;
  }
 }
}
