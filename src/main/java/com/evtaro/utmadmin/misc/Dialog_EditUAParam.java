/*
 * Shows a dialog for editing one additional subscriber parameter. The name, display name and
 * visibility flag are filled in from the constructor arguments. On Ok, both text fields must be
 * non-empty; the values and the id are then sent in a single URFA call numbered 17422. The outcome
 * goes into res: 1 on success and -1 if the call threw, while Cancel leaves it at 0. The dialog
 * closes after success or Cancel, but stays open after a failed check or call.
 */
package com.evtaro.utmadmin.misc;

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
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Диалог по корректировке дополнительных параметров абонентов
 */


public class Dialog_EditUAParam extends JDialog
{
  private Language            lang;
  private URFAClient          urfa;

  private Logger              log;

  private JPanel              jPanel;
  private JTextField          jTextField_Name;
  private JTextField          jTextField_DisplayName;
  private JCheckBox           jCheckBox_Visible;
  private JPanel              jPanel_Buttons;
  private JButton             jButton_Ok;
  private JButton             jButton_Cancel;
  private static final Dimension vskip = new Dimension(250,10);
  private static final DateFormat dformat =
    DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * Read by the caller once the dialog closes: 0 if cancelled, 1 after a successful save, -1 after
   * the last send attempt threw.
   */
  public int                  res;

  private int                 id;
  private String              name;
  private String              display_name;
  /**
   * The value 1 means the checkbox starts selected; any other value leaves it clear.
   */
  private int                 visible;

/*****************************************************************************/
  public Dialog_EditUAParam(JFrameX frame, String title, boolean modal,
                            Language lang, URFAClient urfa, int id,
                            String name, String display_name, int visible)
  {
    super(frame, title, modal);

    // pack() in the try block replaces this size with the preferred size, so 400x300 only remains
    // if init throws first.
    setSize(400, 300);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.id = id;
    this.name = name;
    this.display_name = display_name;
    this.visible = visible;
    // A failure while building the controls is only printed; the dialog can still be shown half
    // built.
    try {
      init();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
/*****************************************************************************/
  private void init() throws Exception
  {
    log = new Logger(this);
    Insets insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(
      lang.syn_for("Edit user additional parameter")));

    // GridBagConstraints
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0d;
    gbc.insets = new Insets(0, 0, 0, 0);

    jPanel.setLayout(gbl);

    // name
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // This blank first row holds a 250x10 rigid area, which gives the grid a minimum width and
    // some top spacing above the fields.
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth = 1;
    jTextField_Name=new JTextField();
    jTextField_Name.setText(name);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // With gridwidth REMAINDER each field closes its row, so every label and field pair sits on
    // its own line.
    addLabeledComponentToGBL(lang.syn_for("Name"), jTextField_Name, gbl, gbc, jPanel);

    // displayname
    gbc.gridwidth = 1;
    jTextField_DisplayName=new JTextField();
    jTextField_DisplayName.setText(display_name);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Display name"), jTextField_DisplayName, gbl, gbc, jPanel);

    // visible
    jCheckBox_Visible=new JCheckBox();
    if(visible==1)
      jCheckBox_Visible.setSelected(true);
    else
      jCheckBox_Visible.setSelected(false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Visible"), jCheckBox_Visible, gbl, gbc, jPanel);

    // Buttons
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    // BoxLayout ignores position constants, so the panel, spacers and buttons stack top to bottom
    // in the order they are added.
    getContentPane().add(jPanel, BorderLayout.NORTH);

    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed(e);
      }});
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }});
    // Starts at 0, so closing the window or pressing Cancel reports no change.
    res = 0;
  }
/*****************************************************************************/
  private void addLabeledComponentToGBL(String name, Component c,
    GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);

    // A clone is used so the caller's constraints still apply to the component. The label column
    // gets weight 0, which sends all extra width to the field column.
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0d;

    // A null component is replaced by an empty label so the row still ends with a REMAINDER cell.
    if(c == null)
      c = new JLabel("");

    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }
/*****************************************************************************/
  static class InsetPanel extends JPanel {
    Insets insets;

    InsetPanel(Insets insets) {
      this.insets = insets;
    }

    public Insets getInsets() {
      return insets;
    }
  }

/*****************************************************************************/
  private void jButton_Ok_actionPerformed(ActionEvent e)
  {

    // Only empty text is rejected, so whitespace-only text passes. The name is checked before the
    // display name, and the first failure focuses its field and keeps the dialog open.
    if(jTextField_Name.getText().length() == 0) {
      log.log(2, "Name is empty");
      jTextField_Name.requestFocus();
      return;
    }
    String name = new String(jTextField_Name.getText());

    if(jTextField_DisplayName.getText().length() == 0) {
      log.log(2, "Display name is empty");
      jTextField_DisplayName.requestFocus();
      return;
    }
    String display_name=new String(jTextField_DisplayName.getText());
    int visible=0; 
    if(jCheckBox_Visible.isSelected())
       visible=1;
    // The id, name, display name and visible flag are written in this order between call and send.
    try {
      urfa.call(17422);
      urfa.putInt(id);
      urfa.putString(name);
      urfa.putString(display_name);
      urfa.putInt(visible);

      urfa.send();
      urfa.end_call();
    }
    catch(Exception ex) {
      ex.printStackTrace();
      // The message is logged at level 0 and the dialog stays open, so the user can retry or
      // cancel; res holds -1 until a later attempt succeeds.
      log.log(0, ex.getMessage());
      res = -1;
      return;
    }
    res = 1;

    // Hiding a modal dialog returns control to the caller that showed it, and res is set before
    // this point.
    setVisible(false);
    this.dispose();
  }
/*****************************************************************************/
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    // res is not touched here, so it keeps 0, or -1 if an earlier save attempt failed.
    setVisible(false);
    this.dispose();
  }


}
