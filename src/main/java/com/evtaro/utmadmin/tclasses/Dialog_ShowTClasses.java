/*
 * Shows a modal dialog where the user picks one traffic class by name and a grouping mode, either
 * "max" or "sum". The constructor builds the form and packs it. The class combo box is filled from
 * a list that TClass reloads from the server each time the dialog is built. Ok and Cancel record
 * the outcome in res and close the dialog. Because the dialog is modal, the caller can read ok(),
 * getTCID() and getGroupID() as soon as setVisible returns.
 */
package com.evtaro.utmadmin.tclasses;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.Logger;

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

public class Dialog_ShowTClasses extends JDialog {
 
  private Language lang;
  private Logger log;
  
  private JPanel jPanel;
  private JComboBox jComboBox_TClass;
  private JComboBox jGroups;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /**
   * Fills the first grid row with a spacer 250 pixels wide and 10 high, so the packed form is at
   * least that wide.
   */
  private static final Dimension vskip=new Dimension(250,10);
  /**
   * Starts at 0 and becomes 1 only through Ok, so closing the window with its frame button also
   * makes ok() false.
   */
  private int res;
  public boolean ok()
  { 
    return (res!=0);
  }
  /**
   * Turns the selected name back into an ID with the cached list (force false), the same list that
   * filled the combo box. It returns the first class with that name, or 0 when none matches.
   */
  public int getTCID()
  {
    String s= (String)jComboBox_TClass.getSelectedItem();
    return TClass.parseTCID(s,false);
  }
  /**
   * Compares the selected text with the translated "max": "max" gives 1, and any other item (here
   * "sum") gives 2.
   */
  public int getGroupID()
  {
    String s= (String)jGroups.getSelectedItem(); 
    if (s.compareTo(lang.syn_for("max"))==0)
      return 1;
    return 2;
  }
  /**
   * Exceptions from building the form are only printed, so the dialog is still created even if
   * init fails partway.
   */
  public Dialog_ShowTClasses(JDialog frame,String title,Language lang)
  {
    super(frame,title,true);
    setResizable(false);
    this.lang=lang;
    try {
      init();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  private void init() throws Exception
  {
    log=new Logger(this);
	Insets insets=new Insets(10, 10, 10, 10);
	// InsetPanel reports these 10-pixel insets to the layout in place of the panel's own insets.
	jPanel= new InsetPanel(this,insets);
	jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Available traffic classes")));
	GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
	gbc.fill=GridBagConstraints.BOTH; gbc.weightx=1;
    gbc.insets=new Insets(0, 0, 0, 0);
    jPanel.setLayout(gbl);
	
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	
	gbc.gridwidth=1;     
    jComboBox_TClass=new JComboBox();
    // force true reloads the list from the server, so the names shown match what getTCID looks up
    // afterwards.
    Vector tclasses= TClass.getTClasses(true);
    for (int i=0; i<tclasses.size(); i++)
     jComboBox_TClass.addItem(((TClass)tclasses.get(i)).getName());
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("TClass ID"),jComboBox_TClass,gbl,gbc,jPanel);
    jGroups=new JComboBox();
    jGroups.addItem(lang.syn_for("max"));
    jGroups.addItem(lang.syn_for("sum"));
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Group"),jGroups,gbl,gbc,jPanel);
    // Makes "max" the default, so getGroupID returns 1 unless the user changes the selection.
    jGroups.setSelectedItem(lang.syn_for("max"));
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));  
    jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok=new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp=new JLabel("     ");
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    jButton_Ok.addActionListener(
	 new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
       jButton_Ok_actionPerformed(e);
      }
     }
    );
    jButton_Cancel.addActionListener(
	 new ActionListener()
	 {
       public void actionPerformed(ActionEvent e)
       {
         jButton_Cancel_actionPerformed(e);
       }  
     }
	);
  }
  
  /**
   * Add component and it's label onto GridBagLayout
   * if component is null, it's replaced by JLabel("").
   */
  private void addLabeledComponentToGBL(String name,Component c,
      GridBagLayout gbl,GridBagConstraints gbc,Container target)
  {
    JLabel l=new JLabel(name);
    // The label gets a copy of the constraints so the caller's gbc stays as given and can be
    // applied to the component. A width of 1 and a weight of 0 push extra horizontal space to the
    // component.
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if (c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  private void jButton_Ok_actionPerformed(ActionEvent e)
  {
    // res is set before closing so that ok() is already true when the modal setVisible call
    // returns in the caller.
    res=1;
    setVisible(false);
    dispose();
  }
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    res=0;
    setVisible(false);
    dispose();
  }
  /**
   * A panel whose getInsets always returns the Insets passed to its constructor.
   */
  static class InsetPanel extends JPanel{
    Insets i;
    InsetPanel(Dialog_ShowTClasses owner, Insets i){
      this.i=i;
    }
    public Insets getInsets(){
      return i;
    }
  }

}
