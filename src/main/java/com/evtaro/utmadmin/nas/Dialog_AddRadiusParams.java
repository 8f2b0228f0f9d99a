/*
 * Modal form for one RADIUS attribute: a vendor number, an attribute number and a value typed
 * either as an integer or as a string, all written straight into the RadiusAttr the caller passes
 * in. The constructor builds the form and, when that attribute reports ok(), fills the fields and
 * clicks the matching radio button, which sets isString through the shared listener. The Ok
 * handler parses the fields and stores them in the same object, so the caller reads the result
 * from its own RadiusAttr. Afterwards, ok() tells whether Ok completed or the dialog was
 * cancelled.
 */
package com.evtaro.utmadmin.nas;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Dialog_AddRadiusParams extends JDialog{
  
  
  private Language lang;
  private Logger log;
  private JPanel BottomPanel =new JPanel();
  private JPanel jPanel1 =new JPanel();
  private JTextField jTextField_Vendor = new JTextField();
  private JTextField jTextField_Value = new JTextField();
  private JTextField jTextField_Attr = new JTextField();
  private ButtonGroup buttonGroup1 = new ButtonGroup();
  private JRadioButton jRadioButton_Number =new JRadioButton();
  private JRadioButton jRadioButton_String = new JRadioButton();
  private JButton jButton_Ok =new JButton();
  private JButton jButton_Cancel =new JButton();
  /**
   * Shared by both radio buttons; the action command each button carries decides the value type.
   */
  ActionListener actionPerformed = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      RadioActionPerformed(e);
    }
  };
  private GridBagLayout gridBagLayout2=new GridBagLayout();

  /**
   * Width of the one-pixel-high strut added as the first row, which gives the form a minimum width
   * of 200.
   */
  private static final int width = 200;
  private static final Dimension vskip = new Dimension(width,1);
  /**
   * Stays 0 until Ok has parsed every number and updated ra, then becomes 1.
   */
  private int res =0;
  private RadiusAttr ra;
  /**
   * Starts from the attribute's current type and is changed by the radio buttons. On Ok it decides
   * whether the value text is stored as is or parsed as an int.
   */
  private boolean isString;
  
  public boolean ok() {
    return (res!=0);
  }  
  
  public Dialog_AddRadiusParams(JDialog dialog, String title, Language lang, RadiusAttr ra) {
    super(dialog, title, true);
    this.lang = lang;
    this.ra=ra;
    this.isString=!(ra.isInt());
    this.log = new Logger(this);
    // Build errors are only printed, and the dialog is still returned to the caller.
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);

    // построение основной панели
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(BorderFactory.createTitledBorder(lang.syn_for("RADIUS parameters")));

    gbc.gridwidth=GridBagConstraints.REMAINDER;
    // An empty label takes the first column and the strut spans the rest of the row, fixing the
    // panel's minimum width.
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gridBagLayout2, gbc, jPanel1);

    setModal(true);
    setResizable(false);

    /* кнопки */
    jRadioButton_String.setActionCommand("String");
    jRadioButton_String.setText(lang.syn_for("String"));
    jRadioButton_String.addActionListener(actionPerformed);
    jRadioButton_Number.setActionCommand("Number");
    jRadioButton_Number.setText(lang.syn_for("Number"));
    jRadioButton_Number.addActionListener(actionPerformed);

    jButton_Ok.setText(lang.syn_for("Ok"));
    jButton_Ok.addActionListener(new ActionListener(){ 
      public void actionPerformed(ActionEvent e){ 
        jButton_Ok_actionPerformed(e); 
      } 
    });
    jButton_Cancel.setText(lang.syn_for("Cancel"));
    jButton_Cancel.addActionListener(new ActionListener(){ 
      public void actionPerformed(ActionEvent e){ 
        jButton_Cancel_actionPerformed(e); 
      } 
    });

    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Vendor"), jTextField_Vendor, gridBagLayout2, gbc, jPanel1);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Attr"), jTextField_Attr, gridBagLayout2, gbc, jPanel1);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Value"), jTextField_Value, gridBagLayout2, gbc, jPanel1);
    
    // Number gets one cell after its empty label, and String ends the row with REMAINDER, so the
    // row reads: label, Number, label, String.
    gbc.gridwidth=1;
    addLabeledComponentToGBL("", jRadioButton_Number, gridBagLayout2, gbc, jPanel1);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", jRadioButton_String, gridBagLayout2, gbc, jPanel1);
    BottomPanel.add(jButton_Ok);
    BottomPanel.add(jButton_Cancel);

    // Grouping makes the two choices exclusive. The doClick calls below rely on the listeners
    // already being attached.
    buttonGroup1.add(jRadioButton_Number);
    buttonGroup1.add(jRadioButton_String);
    

    getContentPane().add(jPanel1, BorderLayout.CENTER);
    getContentPane().add(BottomPanel, BorderLayout.SOUTH);
    // When ra.ok() is false, the fields stay empty and no radio button is selected, so the type
    // falls back to the value set in the constructor.
    if(ra.ok()) {
      jTextField_Vendor.setText(""+ra.getVendor());
      jTextField_Attr.setText(""+ra.getAttr());
      if(ra.isInt()){
        jTextField_Value.setText(""+ra.getValInt());
        // doClick fires the action listener, so isString is set just as if the user had clicked.
        jRadioButton_Number.doClick();
      }else{
        jTextField_Value.setText(ra.getValStr());
        jRadioButton_String.doClick();
      }
    }
  }
  
  
  
  /**
   * Fields are written to ra one at a time. For example, vendor "9", attr "1" and Number with
   * value "abc" sets the vendor and the attr before the parse throws. The dialog then stays open
   * and res stays 0.
   */
  void jButton_Ok_actionPerformed(ActionEvent e) {
    try{
      ra.setVendor(Integer.parseInt(jTextField_Vendor.getText()));
      ra.setAttr(Integer.parseInt(jTextField_Attr.getText()));
      if(this.isString){
        ra.setValType(RadiusAttr.vt_str);
        ra.setVal(jTextField_Value.getText());
      }else{
        ra.setValType(RadiusAttr.vt_int);
        ra.setVal(Integer.parseInt(jTextField_Value.getText()));
      }
      
      res=1;
      setVisible(false);
      dispose();
    }catch(NumberFormatException ex){
      log.log(1, "Error in Integer conversion");
      ex.printStackTrace();
    }
    
  }
  
  /**
   * Closes without writing to ra; ok() then returns false.
   */
  void jButton_Cancel_actionPerformed(ActionEvent e) {
    res=0;
    setVisible(false);
    dispose();
  }
  
  
  /**
   * Any action command other than "String" selects integer storage.
   */
  void RadioActionPerformed(ActionEvent e) {
    this.isString = (e.getActionCommand()== "String")? true:false ;
  }
  
  
  /**
   * Adds a label and a component as a pair. The label gets a clone of gbc narrowed to one column,
   * with no horizontal weight and small insets. The component uses gbc as the caller set it, so
   * its gridwidth decides whether the component ends the row. A null component is replaced by an
   * empty label.
   */
  private void addLabeledComponentToGBL(String name, Component c,
                                        GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    JLabel l=new JLabel(name);
    
    GridBagConstraints gbcLabel=(GridBagConstraints)(gbc.clone());
    gbcLabel.insets=new Insets(2,2,2,0);
    gbcLabel.gridwidth=1;
    gbcLabel.weightx=0;
    if(c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  
}
