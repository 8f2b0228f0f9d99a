/*
 * Edits the prepaid amount and the prepaid limit of one TClass, or picks the TClass for a new
 * entry. The constructor stores the incoming id and both sizes and builds the form. A nonzero id
 * that matches a class from TClass.getTClasses(true) locks the combo box on that class. Any
 * nonzero id prefills both HSTextField inputs. On Ok both fields are parsed with parseSize, and
 * when the starting id was 0 the id comes from the chosen combo item. Callers test ok() once the
 * modal dialog closes, then read getTCID, getPrepaid and getPrepaidMax.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dialog_AddPrepaid extends JDialog {
  private Language lang;
  private Logger log;
  private JPanel jPanel;

  private JComboBox jComboBox_TClass;

  private Vector tclasses;

  private HSTextField jSize;
  private HSTextField jSizeMax;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  private static final Dimension vskip = new Dimension (250, 10);

  /**
   * Set to 1 only by a fully successful Ok; every other way out leaves it 0.
   */
  private int res;

  /**
   * 0 means no class is chosen yet; in that case Ok replaces it with the selected item's id.
   */
  private int tcid;
  private long prepaid;
  private long prepaid_max;

  public Dialog_AddPrepaid(JDialog frame, String title, Language _lang,
                           int _tcid, long _prepaid, long _prepaid_max) {
    super(frame, title, true);

    this.setResizable(true);

    lang = _lang;

    tcid = _tcid;
    prepaid = _prepaid;
    prepaid_max = _prepaid_max;

    try {
      init();
      pack();

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  ////////////////////////////////////////////////////////////////
  public boolean ok() {
    return (res != 0);
  }

  public int getTCID() {
    return tcid;
  }

  /**
   * Holds the parsed Size once Ok has parsed it. If the limit field fails afterwards, this value
   * is already changed although ok() stays false.
   */
  public long getPrepaid() {
    return prepaid;
  }

  public long getPrepaidMax() {
    return prepaid_max;
  }
  ////////////////////////////////////////////////////////////////

  private void init() throws Exception {
    log = new Logger (this);

    Insets insets = new Insets (10, 10, 10, 10);
    jPanel = new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for ("Prepaid parameters")));
    GridBagLayout gbl = new GridBagLayout ();
    GridBagConstraints gbc = new GridBagConstraints ();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets (0, 0, 0, 0);
    jPanel.setLayout(gbl);

    // vskip
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL ("", Box.createRigidArea (vskip), gbl, gbc, jPanel);

    //jComboBox_TClass
    gbc.gridwidth = 1;
    jComboBox_TClass = new JComboBox();

    // Each TClass becomes a TClassListItem, so the combo box shows names while keeping the ids.
    tclasses = TClass.getTClasses(true);

    TClassListItem selected = null;

    for (int i = 0; i < tclasses.size(); i++) {
      TClass tclass = (TClass)tclasses.get(i);
      TClassListItem item = new TClassListItem(tclass.getID(), tclass.getName());

      // Every class id is compared with tcid. With tcid 0, nothing is selected unless some class
      // has id 0.
      if (tcid == tclass.getID())
        selected = item;

      jComboBox_TClass.addItem(item);
    }

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("TClass ID"), jComboBox_TClass, gbl, gbc, jPanel);

    // A nonzero tcid with no matching class leaves the combo enabled, but Ok then keeps that tcid
    // and ignores the selection.
    if (selected != null) {
      // disable change tcid of that tc
      jComboBox_TClass.setEnabled(false);
      jComboBox_TClass.setSelectedItem(selected);
    }

    //jSize
    if (tcid == 0) {
      // A new entry starts both fields at 0 rather than at the passed sizes.
      jSize = new HSTextField(0, true);
      jSizeMax = new HSTextField(0, true);
    }
    else {
      jSize = new HSTextField(prepaid, true);
      jSizeMax = new HSTextField(prepaid_max, true);
    }

    //jSize
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Size"), jSize, gbl, gbc, jPanel);

    //jSizeMax
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Prepaid limit"), jSizeMax, gbl, gbc, jPanel);


    this.getContentPane().setLayout ( new BoxLayout (this.getContentPane(), BoxLayout.Y_AXIS));
    this.getContentPane().add (jPanel, BorderLayout.NORTH);
    this.getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

    // Buttons

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout (new BoxLayout (jPanel_Buttons , BoxLayout.X_AXIS));
    jButton_Ok = new JButton (lang.syn_for ("Ok"));
    JLabel jLabel_tmp = new JLabel ("     ");
    jButton_Cancel = new JButton (lang.syn_for ("Cancel"));
    jPanel_Buttons.add (jButton_Ok);
    jPanel_Buttons.add (jLabel_tmp);
    jPanel_Buttons.add (jButton_Cancel);

    this.getContentPane().add ( jPanel_Buttons , BorderLayout.SOUTH);
    this.getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

    jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed();
      }
    });

    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed();
      }
    });

    // Reset at the end of init so ok() is false until Ok succeeds.
    res = 0;
  }

  private void addLabeledComponentToGBL (String name, Component c,
                                         GridBagLayout gbl, GridBagConstraints gbc,
                                         Container target) {

    JLabel l = new JLabel (name);
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone ();
    gbcLabel.insets = new Insets (2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;

    // If c is null set it to label to avoid NullPointerException
    if (c == null)
       c = new JLabel ("");

    gbl.setConstraints (l, gbcLabel);
    target.add (l);
    gbl.setConstraints (c, gbc);
    target.add (c);
  }

  private void jButton_Ok_actionPerformed() {

    // The checks run in order: empty Size, unparsable Size, empty limit, unparsable limit. The
    // first failure logs and returns, keeping the dialog open.
    if (jSize.getString().length() == 0) {
      log.log (2, "Size is empty");
      return;
    }
    try {
      prepaid = ((HSTextField)jSize).parseSize();
    }
    catch (Exception e) {
      log.log (1, "Error prepaid size!");
      return;
    }

    if (jSizeMax.getString().length() == 0) {
      log.log (2, "Size max is empty");
      return;
    }

    try {
      prepaid_max = ((HSTextField)jSizeMax).parseSize();
    }
    catch (Exception e) {
      log.log (1, "Error prepaid max size!");
      return;
    }

    // Only a new entry takes the id from the combo; an existing one keeps the id it was
    // constructed with.
    if (tcid == 0) {
      TClassListItem item = (TClassListItem) jComboBox_TClass.getSelectedItem();
      tcid = item.tclass;
    }

    res = 1; // exit ok
    setVisible (false);
    dispose();
  }

  private void jButton_Cancel_actionPerformed() {
    res = 0;
    
    setVisible (false);
    dispose();
  }

  static class InsetPanel extends JPanel {
      Insets insets;
      InsetPanel(Insets _insets) { insets = _insets; }
      public Insets getInsets() { return insets; }
  }

  /**
   * Combo entry pairing a TClass id with its name; toString returns the name so the combo displays
   * it.
   */
  class TClassListItem {

    public TClassListItem(int tclass, String name) {
      this.tclass = tclass;
      this.name = name;
    }

    public int tclass;
    public String name;

    public String toString() {
      return name;
    }
  }

}
