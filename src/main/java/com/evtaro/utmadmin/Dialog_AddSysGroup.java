/*
 * Dialog that creates or edits a system group with an ID, a name and an info text through the URFA
 * client. In edit mode 1, the constructor's Vector supplies the current ID, name and info at
 * indexes 0, 1 and 2, and the ID field is read-only. Ok checks that the ID is a non-negative
 * integer and that the name is not empty, then sends an add or edit call with the ID, name and
 * info. res becomes 1 and the dialog closes only after that call succeeds.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddSysGroup extends JDialog
{
 private Language lang;
 private URFAClient urfa;  
 private Logger log;
 private JPanel jPanel;

 private JTextField jTextField_SysGroupID;
 private JTextField jTextField_SysGroupName;
 private JTextField jTextField_Info;


 private JPanel jPanel_Buttons;
 private JButton jButton_Ok;
 private JButton jButton_Cancel;

 private static final Dimension vskip=new Dimension(250,10);
 private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
    
 public int res;

 private int    mode; //0 - create, 1 - edit
 /**
  * Read only in edit mode; its first three elements must be Strings, since each is cast to String
  * when the fields are filled.
  */
 private Vector data;

 public Dialog_AddSysGroup(JFrameX frame, String title, boolean mode, Language lang_, 
                                URFAClient urfa_,  
                                int mode_, Vector data_)
 {
  // Inside the constructor, mode names the boolean modality parameter, which goes to super; the
  // int field is set through this.mode below.
  super(frame, title, mode);
  setSize(400,300);
  setResizable(false);
  lang=lang_;
  urfa=urfa_; 
  
  this.data=data_;
  this.mode=mode_;

  try
  {
   jbInit();
   pack();
  }
  catch(Exception ex)
  {ex.printStackTrace();}
 }

 private void jbInit() throws Exception
 {
  log=new Logger(this);
  //UPanel...............................................................
  Insets insets=new Insets(10,10,10,10);
  jPanel=new InsetPanel(this,insets);

  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Sys group parameters")));
  GridBagLayout gbl=new GridBagLayout();
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill=GridBagConstraints.BOTH;
  gbc.weightx=1.0;
  gbc.insets=new Insets(0,0,0,0);
  jPanel.setLayout(gbl);
  
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  
  gbc.gridwidth=1;
  if(mode==1)
  {
   // In edit mode the ID cannot be changed, so the ID parsed and sent on Ok is the one taken from
   // data.
   jTextField_SysGroupID=new JTextField((String)data.get(0));
   jTextField_SysGroupID.setEditable(false);
  }
  else jTextField_SysGroupID=new JTextField();

  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Sys group ID"),
                            jTextField_SysGroupID,gbl,gbc,jPanel);

  gbc.gridwidth=1;
  // Any mode other than 1 starts with empty fields.
  if(mode==1) jTextField_SysGroupName=new JTextField((String)data.get(1));
  else        jTextField_SysGroupName=new JTextField();

  
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("SysGroup name"),
                            jTextField_SysGroupName,gbl,gbc,jPanel);


  if(mode==1) jTextField_Info=new JTextField((String)data.get(2));
  else        jTextField_Info=new JTextField();

  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Info"),
                            jTextField_Info,gbl,gbc,jPanel);

  //MainPanel...............................................................
  this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
  this.getContentPane().add(jPanel,BorderLayout.NORTH);
  this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  //...............................end UMainPanel

  //PanelButtons...............................................................
  jPanel_Buttons=new JPanel();
  jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
  jButton_Ok=new JButton(lang.syn_for("Ok"));
  jButton_Cancel=new JButton(lang.syn_for("Cancel"));

  jPanel_Buttons.add(jButton_Ok);
  jPanel_Buttons.add(jButton_Cancel);
  this.getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
  //............................................end UPanelButtons


  this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  //==EVENTS
  jButton_Ok.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {jButton_Ok_actionPerformed(e);}
  }
  );

  jButton_Cancel.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {jButton_Cancel_actionPerformed(e);}
  }
  );

  res=0;
 }

 //DATA ACTIONS...........................................
 
 private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
 {
  //JLabel
  JLabel l=new JLabel(name);
  // The label gets a copy of the constraints with width 1 and no weight, so it stays narrow in the
  // first column. The component, placed with the caller's gbc, ends the row and takes the extra
  // width.
  GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
  gbcLabel.insets=new Insets(2,2,2,0);
  gbcLabel.gridwidth=1;
  gbcLabel.weightx=0;
  if(c==null) c=new JLabel("");
  gbl.setConstraints(l,gbcLabel);
  target.add(l);

  gbl.setConstraints(c,gbc);
  target.add(c);
 }



 private void jButton_Ok_actionPerformed(ActionEvent e)
 {
  // Checks run in this order: ID present, ID format, name present; each failure logs and returns
  // with the dialog still open.
  if(jTextField_SysGroupID.getText().length()==0)
  {
   log.log(2,lang.syn_for("Sys group ID is empty"));
   jTextField_SysGroupID.requestFocus();
   return;
  }
  
  int group_id=0;
  try
  {
   // For example, "12" gives 12 and "-5" fails with "ID is negative"; "abc" and "3000000000" fail
   // in parseInt because neither is an int.
   group_id=Integer.parseInt(jTextField_SysGroupID.getText());
   if(group_id<0) throw new Exception("ID is negative");
  }
  catch(Exception ex)
  {
   log.log(1,lang.syn_for("Error ID format")+":"+ex.getMessage());
   return;
  }

  // Info is not checked and may be empty.
  if(jTextField_SysGroupName.getText().length()==0)
  {
   log.log(2,lang.syn_for("Sys group name is empty"));
   jTextField_SysGroupName.requestFocus();
   return;
  }
   
  try
  {
   // Mode 1 edits and any other value adds; both calls take the ID, the name and the info in that
   // order.
   if(mode==1)  urfa.call(FuncID.edit_sysgroup);
   else         urfa.call(FuncID.add_sysgroup);

   urfa.putInt(group_id);
   urfa.putString(jTextField_SysGroupName.getText());
   urfa.putString(jTextField_Info.getText());

   urfa.send();
   urfa.end_call();
  }
  catch(Exception ex)
  {
   // On a server error the dialog stays open with res 0, so the user can retry or cancel.
   log.log(0,ex.getMessage());
   res=0;
   return;
  }

  res=1;

  this.setVisible(false);
  this.dispose();
 }



 private void jButton_Cancel_actionPerformed(ActionEvent e)
 {
  // res stays 0, as set in jbInit or after a failed call.
  this.setVisible(false);
  this.dispose();
 }


 static class InsetPanel extends JPanel
 {
  Insets i;
  private final Dialog_AddSysGroup owner;

  InsetPanel(Dialog_AddSysGroup parentFrame,Insets i)
  {
   this.owner=parentFrame;
   this.i=i;
  }

  public Insets getInsets() {return(i);}
 }


}
