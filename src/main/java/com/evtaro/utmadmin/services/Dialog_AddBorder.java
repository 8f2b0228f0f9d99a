/*
 * Modal dialog for entering the size and cost of a traffic class border. A non-zero class id at
 * construction means editing: the class combo box is preselected and disabled, and the size and
 * cost fields are filled from the given values. An id of 0 means adding, with size 0 and an empty
 * cost, and the id is taken from the combo box on Ok. After the dialog closes, the caller reads
 * ok() and, when it is true, getTCID, getBorder and getCost.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.tclasses.TClass;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddBorder extends JDialog
{
 private Language lang;
 private Logger log;
 private JPanel jPanel;
  private JComboBox jComboBox_TClass;
   private Vector tclasses;
  private HSTextField jSize;
  private JTextField jTextField_Cost;
 private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
 
 private static final Dimension vskip = new Dimension(250,10);
 
 private int tcid;
 private long border;
 private double cost;
 private int res;

 /**
  * res becomes 1 only after Ok passes every check, so closing the window or pressing Cancel leaves
  * ok() false.
  */
 public boolean  ok()   { return res!=0; }
 
 public int  getTCID()  { return tcid; }
 
 public long getBorder(){ return border; }
 
 public double getCost(){ return cost; }
 
 public Dialog_AddBorder(JDialog frame,String title,Language _lang,int _tcid,long _border,double _cost)
 {
  // The third argument makes the dialog modal, so showing it blocks the caller until Ok or Cancel
  // hides it.
  super(frame,title,true);
  setResizable(true);
  lang=_lang; tcid=_tcid; border=_border; cost=_cost;
  try
  {
   init();
   pack();
  }
  catch(Exception ex) { ex.printStackTrace(); }
 }
 private void init() throws Exception
 {
  log  = new Logger(this);
  Insets insets=new Insets(10,10,10,10);
  jPanel = new InsetPanel(insets);
  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Border parameters")));
  GridBagLayout gbl=new GridBagLayout();
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill=GridBagConstraints.BOTH;
  gbc.weightx=1.0;
  gbc.insets=new Insets(0,0,0,0);
  jPanel.setLayout(gbl);
  // Empty row
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  // Gap row made of an empty label and a 250 by 10 rigid area, giving the panel a top gap and a
  // minimum width.
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

  gbc.gridwidth=1;
  jComboBox_TClass = new JComboBox();
  tclasses = TClass.getTClasses(true);
  for(int i=0;i<tclasses.size();++i)
   jComboBox_TClass.addItem(((TClass) tclasses.get(i)).getName());
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("TClass ID"),jComboBox_TClass,gbl,gbc,jPanel);
  // When editing an existing border, the class cannot be changed, and on Ok tcid is kept rather
  // than parsed from the combo box.
  if(tcid!=0)
  {
   jComboBox_TClass.setSelectedItem(TClass.getTClassName(tcid,false));
   jComboBox_TClass.setEnabled(false);
  }
  // Size
  if(tcid!=0) jSize = new HSTextField(border,true);
  else jSize = new HSTextField(0l,true);
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Size"),jSize,gbl,gbc,jPanel);
  // Cost
  jTextField_Cost = new JTextField();
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Cost"),jTextField_Cost,gbl,gbc,jPanel);
  if(tcid!=0) jTextField_Cost.setText(""+cost);

  // Buttons
  getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
  // With a BoxLayout content pane, the order of the add calls, not the BorderLayout constraints,
  // sets the top-to-bottom order: panel, gap, buttons, gap.
  getContentPane().add(jPanel,BorderLayout.NORTH);
  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  jPanel_Buttons = new JPanel();
  jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
  jButton_Ok = new JButton(lang.syn_for("Ok"));
  JLabel jLabel_tmp = new JLabel("     ");
  jButton_Cancel = new JButton(lang.syn_for("Cancel"));
  jPanel_Buttons.add(jButton_Ok);
  jPanel_Buttons.add(jLabel_tmp);
  jPanel_Buttons.add(jButton_Cancel);
  getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
 
  jButton_Ok.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e)
    { jButton_Ok_actionPerformed(); }});
  jButton_Cancel.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e)
    { jButton_Cancel_actionPerformed(); }});
  
  res=0;
 }
 private void addLabeledComponentToGBL(String name, Component c,
               GridBagLayout gbl, GridBagConstraints gbc, Container target)
 {
   JLabel l = new JLabel(name);
   // The label uses a clone, so its one-cell width, zero weight and small insets do not change the
   // constraints the caller keeps passing. The component takes the caller's gbc, where REMAINDER
   // ends the row.
   GridBagConstraints gbcLabel=(GridBagConstraints) gbc.clone();
   gbcLabel.insets=new Insets(2,2,2,0);
   gbcLabel.gridwidth=1;
   gbcLabel.weightx=0.0;
   if(c==null) c = new JLabel("");
   gbl.setConstraints(l,gbcLabel);
   target.add(l);
   gbl.setConstraints(c,gbc);
   target.add(c);
 }

 private void jButton_Ok_actionPerformed()
 {
  // Each failed check logs and returns without closing, leaving res at 0 so the user can correct
  // the field. border is updated before the cost is checked, so a bad cost leaves the new size in
  // border while ok() stays false.
  if(jSize.getString().length()==0)
  {
   log.log(2,"Size is empty");
   return;
  }
  try
  { border=jSize.parseSize(); }
  catch(Exception ex)
  {
   log.log(1,ex.getMessage());
   return;
  }
  System.out.println("border="+border);
  if(jTextField_Cost.getText().length()==0)
  {
   log.log(2,"Cost is empty");
   return;
  }
  try
  { cost=Double.valueOf(jTextField_Cost.getText()).doubleValue(); }
  catch(Exception e2)
  {
   log.log(0,"Error cost");
   return;
  }
  
  if(tcid==0)
   tcid = TClass.parseTCID((String) jComboBox_TClass.getSelectedItem(),false);
  
  res=1;
  setVisible(false);
  dispose();
 }

 private void jButton_Cancel_actionPerformed()
 {
  res=0;
  setVisible(false);
  dispose();
 }

 class InsetPanel extends JPanel
 {
  Insets i;
  InsetPanel(Insets i) { this.i=i; }
  /**
   * Returns the fixed insets in place of those the titled border would supply.
   */
  public Insets getInsets() { return i; }
 }

}
