/*
 * Shows a form for an id, a name, a display name and a visibility flag, and on Ok sends them to
 * the server with call 17420. The Ok handler validates the fields first, focusing the first bad
 * one and keeping the dialog open. After the call it sets res to 1 and closes, or sets res to -1
 * and stays open if the call throws.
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
import java.awt.event.ActionListener;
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

public class Dialog_AddUAParam extends JDialog
{
  private final Language lang;
  private final URFAClient urfa;
  private Logger log;

  private JPanel jPanel;
  private JTextField jTextField_Id;
  private JTextField jTextField_Name;
  private JTextField jTextField_DisplayName;
  private JCheckBox jCheckBox_Visible;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  private static final Dimension vskip = new Dimension(250, 10);

  private static final DateFormat dformat =
    DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * 0 while open or after Cancel, 1 after a successful call, -1 after a failed one.
   */
  public int res;

  public Dialog_AddUAParam(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa)
  {
    super(frame, title, modal);
    setSize(400, 300);
    setResizable(false);

    this.lang = lang;
    this.urfa = urfa;
    // If init throws, pack is skipped and the 400 by 300 size set above remains; the error is only
    // printed, not logged.
    try
    {
      init();
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    // Created first in init so that the Ok handler and later steps can log through it.
    log = new Logger(this);
    Insets insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("User additional parameter")));

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0, 0, 0, 0);

    jPanel.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Full-width 250 by 10 spacer row that sets the form's minimum width and top spacing.
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth = 1;
    jTextField_Id = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Id"), jTextField_Id, gbl, gbc, jPanel);

    gbc.gridwidth = 1;
    jTextField_Name = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Name"), jTextField_Name, gbl, gbc, jPanel);

    gbc.gridwidth = 1;
    jTextField_DisplayName = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Display name"), jTextField_DisplayName, gbl, gbc, jPanel);

    jCheckBox_Visible = new JCheckBox();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Visible"), jCheckBox_Visible, gbl, gbc, jPanel);

    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jButton_Ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton_Ok_actionPerformed(e);
      }
    });
    jButton_Cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton_Cancel_actionPerformed(e);
      }
    });

    res = 0;
  }

  /**
   * The label gets a copy of gbc with width 1 and zero weight so it keeps its natural size, while
   * the component uses the caller's gbc, set to REMAINDER to fill the row. A null component is
   * swapped for an empty label so each row keeps two cells.
   */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);

    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;

    if (c == null)
    {
      c = new JLabel("");
    }

    gbl.setConstraints(l, gbcLabel);
    target.add(l);

    gbl.setConstraints(c, gbc);
    target.add(c);
  }

  private void jButton_Ok_actionPerformed(ActionEvent e)
  {
    if (jTextField_Id.getText().length() == 0)
    {
      log.log(2, "Id is empty");
      jTextField_Id.requestFocus();
      return;
    }
    // The id must parse as a nonzero int: "abc" becomes 0 and is rejected as illegal, as is "0",
    // while "-5" passes. Surrounding spaces also fail, since the text is not trimmed.
    int id;
    try
    {
      id = Integer.parseInt(jTextField_Id.getText());
    }
    catch (NumberFormatException ex)
    {
      id = 0;
    }
    if (id == 0)
    {
      log.log(2, "Illegal Id");
      jTextField_Id.requestFocus();
      return;
    }
    // Name and display name only need to be non-empty; whitespace alone passes.
    if (jTextField_Name.getText().length() == 0)
    {
      log.log(2, "Name is empty");
      jTextField_Name.requestFocus();
      return;
    }
    if (jTextField_DisplayName.getText().length() == 0)
    {
      log.log(2, "Display name is empty");
      jTextField_DisplayName.requestFocus();
      return;
    }
    String name = new String(jTextField_Name.getText());
    String display_name = new String(jTextField_DisplayName.getText());
    // The checkbox becomes the visible argument: 1 when ticked, 0 otherwise.
    int visible = 0;
    if (jCheckBox_Visible.isSelected())
    {
      visible = 1;
    }

    try
    {
      // Arguments follow in the order id, name, display name, visible.
      urfa.call(17420);

      urfa.putInt(id);
      urfa.putString(name);
      urfa.putString(display_name);
      urfa.putInt(visible);

      urfa.send();

      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      // The dialog stays open after a failure, so the user can correct the fields and press Ok
      // again.
      res = -1;
      return;
    }
    res = 1;
    setVisible(false);
    dispose();
  }

  /**
   * Leaves res unchanged, so after Cancel it stays 0.
   */
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }

  static class InsetPanel extends JPanel
  {
    private final Dialog_AddUAParam dialog;

    Insets insets;

    InsetPanel(Dialog_AddUAParam dialog, Insets insets)
    {
      this.dialog = dialog;

      this.insets = insets;
    }

    /**
     * The fixed insets replace those of the titled border, placing children 10 pixels in from each
     * edge.
     */
    public Insets getInsets()
    {
      return insets;
    }
  }
}
