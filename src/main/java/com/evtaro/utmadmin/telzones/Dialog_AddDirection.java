/*
 * A modal dialog that edits the prefix and name of one telephone direction, given as a TelDir, and
 * shows its ID and, when a TelZone is given, the zone name read-only. Each constructor stores its
 * collaborators and the direction, then calls jbInit to build the form and pack to size it. Ok
 * writes the two text fields back into the same TelDir object and sets res, so a caller reads ok()
 * once the modal setVisible(true) returns; Cancel leaves the object untouched.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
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
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddDirection extends JDialog {

  private Language lang;
  private URFAClient urfa;
  private Logger log;
  // Main panel
  private JPanel jPanel;
  private JTextField jTextField_ID;
  private JTextField jTextField_Zone;
  private JTextField jTextField_Prefix;
  private JTextField jTextField_Name;
  // button panel
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  //const
  private static final Dimension vskip=new Dimension(50, 10);
  private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
  /**
   * 1 after Ok and 0 after Cancel; it starts at 0, so closing the window any other way also makes
   * ok() false.
   */
  private int res;
  /**
   * The direction being edited; Ok changes this object in place instead of returning a new one.
   */
  private TelDir td;
  /**
   * Used only for the zone name; it stays null when the JDialog-owned constructor is used.
   */
  private TelZone tz;

  public boolean ok() {
    return res!=0;
  }

  /**
   * Frame-owned variant, resizable by default, that can show the zone name.
   */
  public Dialog_AddDirection(JFrameX owner, String title, Language lang, URFAClient urfa, TelDir td, TelZone tz) {
    super(owner, title, true);
    this.lang=lang;
    this.urfa=urfa;
    this.td=td;
    this.tz=tz;
    log=new Logger(this);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      log.log(0, "Error add/edit direction: "+ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Dialog-owned variant with a fixed size; with no zone passed, the Zone field stays empty.
   */
  public Dialog_AddDirection(JDialog owner, String title, Language lang, URFAClient urfa, TelDir td) {
    super(owner, title, true);
    setResizable(false);
    this.lang=lang;
    this.urfa=urfa;
    this.td=td;
    log=new Logger(this);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      log.log(0, "Error add/edit direction: "+ex.getMessage());
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    log=new Logger(this);
    // Main panel    jPanel_DirectionInfo
    Insets insets=new Insets(10, 10, 10, 10);
    jPanel=new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Direction info")));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0, 0, 0, 0);
    jPanel.setLayout(gbl);

    // Each call adds a blank label plus a 50x10 rigid area. The four calls with gridwidth 1 keep
    // their cells on one row, and the fifth, with REMAINDER, ends that row, giving the grid its
    // minimum column widths.
    gbc.weightx=1.0;
    gbc.gridwidth=1;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth=GridBagConstraints.REMAINDER;

    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

    // DirectionPanel    jPanel_DirectionInfo
    jTextField_ID=new JTextField();
    // The ID is display only; Ok never reads it back.
    jTextField_ID.setEditable(false);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("ID", jTextField_ID, gbl, gbc, jPanel);

    jTextField_Zone=new JTextField();
    jTextField_Zone.setEditable(false);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Zone"), jTextField_Zone, gbl, gbc, jPanel);

    jTextField_Prefix=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Prefix"), jTextField_Prefix, gbl, gbc, jPanel);

    jTextField_Name=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Name"), jTextField_Name, gbl, gbc, jPanel);
    //data
    if(td.getID()!=0) {
      jTextField_ID.setText(""+td.getID());
      if(tz!=null)
        jTextField_Zone.setText(tz.getName());
      jTextField_Prefix.setText(td.getPrefix());
      jTextField_Name.setText(td.getName());
    }
    // BoxLayout ignores the BorderLayout.NORTH and SOUTH arguments below, so parts stack in the
    // order they are added: form, 5px gap, buttons, 5px gap.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);

    // combine them
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    // button panel

    jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok=new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp=new JLabel("     ");
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed(e);
      }
    });

    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }
    });
  }

  /**
   * The text is copied as is, including empty strings; nothing is checked before res is set.
   */
  private void jButton_Ok_actionPerformed(ActionEvent e) {
    td.setPrefix(jTextField_Prefix.getText());
    td.setName(jTextField_Name.getText());
    res=1;
    setVisible(false);
    dispose();
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    res=0;
    setVisible(false);
    dispose();
  }

  private void addLabeledComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc,
      Container target) {
    gbl.setConstraints(c, gbc);
    target.add(c);
  }

  /**
   * The label gets a clone of gbc with width 1, no extra weight and 2px insets, so it stays
   * narrow. The component uses the caller's gbc, and with REMAINDER it fills the rest of the row.
   * A null component becomes an empty label so the pair still takes up its cells.
   */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc,
      Container target) {
    JLabel l=new JLabel(name);
    GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
    gbcLabel.insets=new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth=1;
    gbcLabel.weightx=0.0;
    if(c==null) {
      c=new JLabel("");
    }
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }

  /**
   * Reports the fixed insets it was given in place of those the titled border would report, so
   * GridBagLayout pads its children by exactly that amount.
   */
  static class InsetPanel extends JPanel {
    Insets i;

    InsetPanel(Insets i) {
      this.i=i;
    }

    public Insets getInsets() {
      return i;
    }
  }
}
