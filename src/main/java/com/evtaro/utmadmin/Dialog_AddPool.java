/*
 * Dialog that creates or edits a named IP pool (ID, name, address, mask) on the server through the
 * URFA client. Both constructors take the same arguments apart from the owner window, and both run
 * jbInit. jbInit lays out the fields and, in edit mode 1, fills them from a get_ippool call for
 * the given pool ID. Ok parses the address and the mask, then sends an add or edit call with the
 * ID, name, address and mask; res is 1 only after that call succeeds. An exception while building
 * the dialog is logged rather than thrown.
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

public class Dialog_AddPool extends JDialog
{
 private Language lang;
 private URFAClient urfa;  
 private Logger log;
 private JPanel jPanel;

 private JTextField jTextField_PoolID;
 private JTextField jTextField_Name;
 private JTextField jTextField_Address;
 private JTextField jTextField_Mask;


 private JPanel jPanel_Buttons;
 private JButton jButton_Ok;
 private JButton jButton_Cancel;

 /**
  * Each of the five spacers in the top row is 50 pixels wide, so together they give the field area
  * a minimum width of about 250 pixels.
  */
 private static final Dimension vskip=new Dimension(50,10);
 private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
    
 public int res;

 int pool_id;
 int show_mode;
 int param;

 public Dialog_AddPool(JFrameX frame, String title, boolean m, Language lang_, 
                                                                   int mode_, URFAClient urfa_,int id_)
 {
  super(frame, title, m);
  setResizable(false);
  lang=lang_;
  urfa=urfa_;
  show_mode=mode_;
  pool_id=id_;
  log=new Logger(this);
  try
  {
   jbInit();
   pack();
  }
  catch(Exception ex)
  {log.log(0,"Error add/edit named ip-pool: "+ex.getMessage());}
 }

 /**
  * Same setup as the frame-owned constructor, for a dialog whose owner is another dialog.
  */
 public Dialog_AddPool(JDialog frame, String title, boolean m, Language lang_, 
                                                                   int mode_, URFAClient urfa_,int id_)
 {
  super(frame, title, m);
  setResizable(false);
  lang=lang_;
  urfa=urfa_;
  show_mode=mode_;
  pool_id=id_;
  log=new Logger(this);
  try
  {
   jbInit();
   pack();
  }
  catch(Exception ex)
  {log.log(0,"Error add/edit name ip-pool: "+ex.getMessage());}
 }
 
 private void jbInit() throws Exception
 {
  log=new Logger(this);
  //UPanel...............................................................
  Insets insets=new Insets(10,10,10,10);
  jPanel=new InsetPanel(this,insets);

  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-Pool parameters")));
  GridBagLayout gbl=new GridBagLayout();
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill=GridBagConstraints.BOTH;
  gbc.weightx=1.0;
  gbc.insets=new Insets(0,0,0,0);
  jPanel.setLayout(gbl);

  gbc.weightx=1.0;
  gbc.gridwidth  =1;
  // The first four calls each add an empty label and a spacer one cell wide, and the fifth ends
  // the row with REMAINDER. The later rows put their label in the first column and let the field
  // span all the remaining columns.
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  gbc.gridwidth=GridBagConstraints.REMAINDER;          
  addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  gbc.gridwidth  =GridBagConstraints.REMAINDER;          
  
  //PoolID
  jTextField_PoolID=new JTextField();
  // The ID is read-only, and the value sent on Ok is pool_id, not this text; in edit mode it shows
  // the ID returned by the server.
  jTextField_PoolID.setEditable(false);
  addLabeledComponentToGBL(lang.syn_for("ID"),jTextField_PoolID,gbl,gbc,jPanel);

  //Name
  jTextField_Name=new JTextField();
  gbc.gridwidth  =GridBagConstraints.REMAINDER;          
  addLabeledComponentToGBL(lang.syn_for("Name"),jTextField_Name,gbl,gbc,jPanel);

  //Address
  jTextField_Address=new JTextField();
  gbc.gridwidth  =GridBagConstraints.REMAINDER;          
  addLabeledComponentToGBL(lang.syn_for("Address"),jTextField_Address,gbl,gbc,jPanel);

  //Mask
  jTextField_Mask=new JTextField();
  gbc.gridwidth  =GridBagConstraints.REMAINDER;          
  addLabeledComponentToGBL(lang.syn_for("Mask"),jTextField_Mask,gbl,gbc,jPanel);

if(show_mode==1) {
try 
  {
    // Reply values are read in the order the server sends them: ID, name, address and mask, with
    // address and mask turned from ints into text by Utils.ip_toString. If the call fails, the
    // message is logged and the fields keep whatever was set before the failure, so the dialog
    // still opens.
    urfa.call(FuncID.get_ippool);        
    urfa.putInt(pool_id);
    urfa.send();        
    jTextField_PoolID.setText(String.valueOf(urfa.getInt()));
    jTextField_Name.setText(urfa.getString());        
    jTextField_Address.setText(Utils.ip_toString(urfa.getInt()));
    jTextField_Mask.setText(Utils.ip_toString(urfa.getInt()));
    urfa.end_call();        
  }
 catch(Exception ex)
  {
      log.log(0,"Error get IP-Pool info: "+ex.getMessage());
  }
}

  //MainPanel...............................................................
  this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
  this.getContentPane().add(jPanel,BorderLayout.NORTH);
  this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  //...............................end UMainPanel

  //PanelButtons...............................................................
  jPanel_Buttons=new JPanel();
  jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
  jButton_Ok=new JButton(lang.syn_for("Ok"));
  // Five spaces between the buttons give them a gap in the horizontal BoxLayout.
  JLabel jLabel_tmp=new JLabel("     ");
  jButton_Cancel=new JButton(lang.syn_for("Cancel"));

  jPanel_Buttons.add(jButton_Ok);
  jPanel_Buttons.add(jLabel_tmp);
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

 /**
  * Places a component with the given constraints and adds no label cell.
  */
 private void addLabeledComponentToGBL(Component c,GridBagLayout gbl, GridBagConstraints gbc, Container target)
 {
  gbl.setConstraints(c, gbc);
  target.add(c);
 }
 
 
 private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
 {
  //JLabel
  JLabel l=new JLabel(name);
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

 //DATA ACTIONS...........................................
 private void jButton_Ok_actionPerformed(ActionEvent e)
 {
  // Add mode sends 0 as the pool ID, whatever ID the dialog was given.
  if(show_mode==0) pool_id=0; //for add pool
  int address=0,mask=0;
  // A parse failure logs at level 1 and returns, leaving the dialog open for correction, and the
  // mask is parsed only after the address succeeds. The name is not checked and may be empty.
  try {address=Utils.parse_ip(jTextField_Address.getText());}
  catch(Exception ex) {log.log(1,"Bad ip-pool address format: "+ex.getMessage());return;}
  
  try {mask=Utils.parse_mask(jTextField_Mask.getText());}
  catch(Exception ex) {log.log(1,"Bad ip-pool mask format: "+ex.getMessage());return;}

  try
  {
   // Mode 0 adds and any other mode edits; the four values follow in the same order for both
   // calls.
   if(show_mode==0)  
        urfa.call(FuncID.add_ippool); //Add new named ip-pool
   else urfa.call(FuncID.edit_ippool); //Edit named ip_pool
   urfa.putInt(pool_id);
   urfa.putString(jTextField_Name.getText());
   urfa.putInt(address);
   urfa.putInt(mask);
   urfa.send();
   urfa.end_call();
  }
  catch(Exception ex)
  {
   // A failed call still closes the dialog, with res set to 0.
   log.log(0,"Error add new named ip-pool: "+ex.getMessage());
   res=0;
   this.setVisible(false);
   this.dispose();
   return;
  }

  

  res=1;
  this.setVisible(false);
  this.dispose();
 }



 private void jButton_Cancel_actionPerformed(ActionEvent e)
 {
  // Cancel reports 0 to the caller.
  res=0;
  this.setVisible(false);
  this.dispose();
 }





 /**
  * Panel whose getInsets returns the fixed insets passed in, so layout uses a 10-pixel margin
  * instead of the one the titled border would supply.
  */
 static class InsetPanel extends JPanel
 {
  Insets i;
  private final Dialog_AddPool owner;

  InsetPanel(Dialog_AddPool parentFrame,Insets i)
  {
   this.owner=parentFrame;
   this.i=i;
  }

  public Insets getInsets() {return(i);}
 }


}
