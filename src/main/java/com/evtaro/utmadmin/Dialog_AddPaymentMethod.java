/*
 * Dialog that adds or edits a payment method on the server through the URFA client. The
 * constructor stores the ID, the mode and the caller's name buffer, then jbInit builds a read-only
 * ID field and a name field, which is pre-filled only in edit mode. Ok checks the name, copies it
 * into the shared buffer and sends one add or edit call carrying the ID and the name. It then sets
 * res to 1 on success or 0 on failure and closes; Cancel just closes with res left at 0.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddPaymentMethod extends JDialog
{
 private Language lang;
 private URFAClient urfa;  
 private Logger log;
 private JPanel jPanel;

 private JTextField jID;
 private JTextField jName;


 private JPanel jPanel_Buttons;
 private JButton jButton_Ok;
 private JButton jButton_Cancel;

 private static final Dimension vskip=new Dimension(250,10);
 private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
    
 public int res;

 private int    id;
 private int    show_mode; // 0 - add, 1 - edit
 private StringBuffer    name;

 /**
  * name_ is both input and output: in edit mode it pre-fills the name field, and on Ok the entered
  * text replaces its contents so the caller can read it back.
  */
 public Dialog_AddPaymentMethod(JFrameX frame, String title, boolean mode, Language lang_, 
                                URFAClient urfa_,  
                                int mode_,int id_,StringBuffer name_)
 {
  super(frame, title, mode);
  // pack() below resizes the dialog to its preferred size once the components exist, so this size
  // does not last.
  setSize(400,300);
  setResizable(false);
  lang=lang_;
  urfa=urfa_; 
  id=id_;
  name=name_;

  show_mode=mode_;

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

  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Payment method parameters")));
  GridBagLayout gbl=new GridBagLayout();
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill=GridBagConstraints.BOTH;
  gbc.weightx=1.0;
  gbc.insets=new Insets(0,5,0,5);
  jPanel.setLayout(gbl);
  
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  // The empty label takes the first cell and the 250-pixel rigid area spans the rest of the row.
  // This gives top spacing and a minimum width for the field column.
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  
  gbc.gridwidth=1;
  jID=new JTextField(""+id);
  jID.setEditable(false);
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Payment method ID"),
                            jID,gbl,gbc,jPanel);

  gbc.gridwidth=1;
  jName=new JTextField();
  // Only mode 1 pre-fills the name; in the Ok handler any value other than 0 selects the edit
  // call.
  if(show_mode==1) jName.setText(name.toString());
  gbc.gridwidth=GridBagConstraints.REMAINDER;
  addLabeledComponentToGBL(lang.syn_for("Payment method name"),
                            jName,gbl,gbc,jPanel);

  //MainPanel...............................................................
  this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
  // With the BoxLayout set just above, children stack top to bottom in the order they are added;
  // the BorderLayout constraint does not choose the position.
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

  // Cancel and closing the window leave this at 0, so the caller sees 1 only after a successful
  // server call.
  res=0;
 }

 //DATA ACTIONS...........................................
 
 private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
 {
  //JLabel
  JLabel l=new JLabel(name);
  // The label gets a copy of the constraints with width 1 and no horizontal weight, so it keeps
  // its natural width in the first column. The component is placed with the caller's gbc, takes
  // the extra width and, with gridwidth REMAINDER, ends the row.
  GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
  gbcLabel.insets=new Insets(2,2,2,0);
  gbcLabel.gridwidth=1;
  gbcLabel.weightx=0;
  // A null component is replaced by an empty label so the row still has two cells.
  if(c==null) c=new JLabel("");
  gbl.setConstraints(l,gbcLabel);
  target.add(l);

  gbl.setConstraints(c,gbc);
  target.add(c);
 }



 private void jButton_Ok_actionPerformed(ActionEvent e)
 {
  // Only a zero-length name is rejected, and a name of spaces passes; on rejection the dialog
  // stays open with focus on the field.
  if(jName.getText().length()==0)
  {
   log.log(2,"Name is empty");
   jName.requestFocus();
   return;
  }

  String newName=jName.getText();
  // The entered name replaces the contents of name_ before the call, so the caller sees it even
  // when the call fails.
  name.setLength(0);
  name.append(newName);
  
  
  try
  {
   // Both calls take the same arguments in the same order, the ID and then the name; no reply
   // values are read before end_call.
   if(show_mode==0)  
        urfa.call(FuncID.add_payment_method);
   else urfa.call(FuncID.edit_payment_method);
   urfa.putInt(id);
   urfa.putString(newName);
   urfa.send();
   urfa.end_call();

   res=1;
  }
  catch(Exception ex)
  {
   log.log(0,"Error add/edit payment method: "+ex.getMessage());
   res=0;
  }

  // The dialog closes after success and failure alike, and res tells the caller which happened.
  this.setVisible(false);
  this.dispose();
 }



 private void jButton_Cancel_actionPerformed(ActionEvent e)
 {
  this.setVisible(false);
  this.dispose();
 }


 /**
  * Panel whose getInsets returns the fixed insets passed in, so layout uses that 10-pixel margin
  * instead of the margin the titled border would supply.
  */
 static class InsetPanel extends JPanel
 {
  Insets i;
  private final Dialog_AddPaymentMethod owner;

  InsetPanel(Dialog_AddPaymentMethod parentFrame,Insets i)
  {
   this.owner=parentFrame;
   this.i=i;
  }

  public Insets getInsets() {return(i);}
 }


}
