/*
 * Shows a form for creating or editing a firewall record and, on Ok, sends it to the server
 * through the URFA client. The constructor takes the record as a Vector whose element 0 is the id.
 * init builds the form and fills the fields from that Vector only when the id is not zero, so an
 * id of 0 gives an empty form with type Local. The Ok handler parses the IP, writes every field
 * into one put_router call and records the outcome in res, which the caller reads after the dialog
 * closes.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_EditFirewall extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JTextField jid,jtype,jname,jip,jlogin,jpassword,jcomments;
  private JComboBox ctype;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /**
   * Used as the rigid area in the first grid row, so the grid is at least 250 pixels wide and has
   * a 10-pixel gap above the ID row.
   */
  private static final Dimension vskip=new Dimension(250, 10);
  private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
  /**
   * Stays 0 until Ok is pressed. It becomes 1 after a successful send and -1 if the call threw.
   * Cancel leaves it at 0.
   */
  public int res;
  private String jid_i;
  // id, type, name, login, password, comments, ip
  Vector fw_info;
  

  /**
   * Maps the combo text to a type code. The codes 0, 1 and 2 follow the combo item order, which is
   * also how init preselects a stored type with setSelectedIndex. Any other text gives 0.
   */
  public int get_fw_type(String fw){
	  if (fw=="Remote Unix") return 1; else if (fw=="Remote Cisco") return 2; else return 0;
  }

  public Dialog_EditFirewall(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, Vector fw_info)
  {
    super(frame, title, modal);
    setSize(400,300);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.fw_info=fw_info;
    // Element 0 must be a String holding an integer, because init parses it to decide between a
    // new and an existing record.
    jid_i=(String) fw_info.elementAt(0);
    try 
	{ init();
      // pack resizes the dialog to its preferred layout size, which replaces the 400x300 set
      // above.
      pack();
	}
    catch(Exception ex)
      {ex.printStackTrace();}
  }
 
  private void init() throws Exception
  {
	log = new Logger(this);      	  
	Insets insets = new Insets(10,10,10,10);
	jPanel = new InsetPanel(insets);
	jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Firewall parameters")));
	GridBagLayout gbl=new GridBagLayout();
	GridBagConstraints gbc=new GridBagConstraints();
	gbc.fill=GridBagConstraints.BOTH;
	gbc.weightx=1;
	gbc.insets=new Insets(0,0,0,0);
	jPanel.setLayout(gbl);
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	// Spacer row with an empty label and a fixed-size area spanning the rest of the row.
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	gbc.gridwidth=1;
	jid=new JTextField();
	// The id is shown but cannot be edited. Ok parses this text and sends it back, so a new record
	// goes out with id 0.
	jid.setText(jid_i);
	jid.setEnabled(false);
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Firewall ID"),jid,gbl,gbc,jPanel);
	gbc.gridwidth=1;
	ctype=new JComboBox();
	ctype.setEditable(false);
	ctype.addItem("Local");
	ctype.addItem("Remote Unix");
	ctype.addItem("Remote Cisco");
	// The stored type string is used directly as a combo index. For example, "2" selects Remote
	// Cisco.
	if (Integer.valueOf(jid_i).intValue()!=0) ctype.setSelectedIndex(Integer.valueOf((String)fw_info.elementAt(1)).intValue());
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Firewall type"),ctype,gbl,gbc,jPanel);
	jname=new JTextField();
	if (Integer.valueOf(jid_i).intValue()!=0) jname.setText((String)fw_info.elementAt(2));
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Firewall name"),jname,gbl,gbc,jPanel);
	jip=new JTextField();
	// The IP comes from element 6. It appears before the login on the form, but it is sent last in
	// the server call.
	if (Integer.valueOf(jid_i).intValue()!=0) jip.setText((String)fw_info.elementAt(6));
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Firewall IP-address"),jip,gbl,gbc,jPanel);
	jlogin=new JTextField();
	if (Integer.valueOf(jid_i).intValue()!=0) jlogin.setText((String)fw_info.elementAt(3));
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Login"),jlogin,gbl,gbc,jPanel);
	jpassword=new JTextField();
	if (Integer.valueOf(jid_i).intValue()!=0) jpassword.setText((String)fw_info.elementAt(4));
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Password"),jpassword,gbl,gbc,jPanel);
	jcomments=new JTextField();
	if (Integer.valueOf(jid_i).intValue()!=0) jcomments.setText((String)fw_info.elementAt(5));
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Firewall comments"),jcomments,gbl,gbc,jPanel);
	// BoxLayout stacks children in the order they are added and ignores the BorderLayout
	// constraints passed below.
	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	getContentPane().add(jPanel, BorderLayout.NORTH);
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
	jPanel_Buttons=new JPanel();
	jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
	jButton_Ok=new JButton(lang.syn_for("Ok"));
	jButton_Cancel=new JButton(lang.syn_for("Cancel"));
	jPanel_Buttons.add(jButton_Ok);
	jPanel_Buttons.add(jButton_Cancel);
	getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
	jButton_Ok.addActionListener(new ActionListener()
	{ public void actionPerformed(ActionEvent e)
	    {jButton_Ok_actionPerformed(e);}
	}
	);
	jButton_Cancel.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
	{jButton_Cancel_actionPerformed(e);}
        }
	);
	res=0;
  }
  /**
   * Reports the fixed insets it was given instead of computing them from its border, which gives
   * the form even padding.
   */
  static class InsetPanel extends JPanel 
  { Insets i;
      InsetPanel(Insets i){this.i=i;}
    public Insets getInsets() {return i;}
      }

  private void addLabeledComponentToGBL(String name,Component c,
					GridBagLayout gbl,GridBagConstraints gbc,
					Container c_to)
  { JLabel l=new JLabel(name);
    // The label works on a clone so its own width, weight and insets do not leak into the caller's
    // constraints. The component uses the caller's gridwidth, which is REMAINDER at every call
    // here, so each label and field pair fills one row.
    GridBagConstraints gbc_l=(GridBagConstraints)gbc.clone();
    gbc_l.insets=new Insets(2,2,2,0);
    gbc_l.gridwidth=1;
    gbc_l.weightx=0;
    if(c==null) c=new JLabel("");
    gbl.setConstraints(l,gbc_l);
    c_to.add(l);
    gbl.setConstraints(c,gbc);
    c_to.add(c);
  }
  private void jButton_Ok_actionPerformed(ActionEvent e)
  {int ip=0;
  try
	  {ip=Utils.parse_ip(jip.getText());
	  }
	  catch (Exception ex)
	  {
		  ex.printStackTrace();
		  jip.requestFocus();
		  return;
	  }
   try
    {
    // The put order (id, type, name, login, password, comments, ip) is the argument order of the
    // call. No reply is read before end_call.
    urfa.call(FuncID.put_router);
    urfa.putInt(Integer.parseInt(jid.getText().trim()));
    urfa.putInt(get_fw_type((String)ctype.getSelectedItem()));
    urfa.putString(jname.getText());
    urfa.putString(jlogin.getText());
    urfa.putString(jpassword.getText());
    urfa.putString(jcomments.getText());
	urfa.putInt(ip);
    urfa.send();
    urfa.end_call();
    }
    catch(Exception ex)
    { ex.printStackTrace();
      log.log(0,ex.getMessage());
      // The dialog stays open after a failure, so the user can correct the fields and press Ok
      // again.
      res=-1;
      return;
    }
    res=1;
    setVisible(false);
    dispose();
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e)
  { 
	  setVisible(false);
    dispose();
  }

}
