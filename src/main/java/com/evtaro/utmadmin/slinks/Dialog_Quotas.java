/*
 * Modal dialog that lets the user pick a traffic class and enter a numeric quota for it, then
 * hands the result to its caller through ok(), getTCID() and getQuota(). The constructor loads the
 * class list from the URFA client and builds the form in init(). In mode 1 it preselects the class
 * whose ID matches the passed tc_id and shows the passed quota. The OK button turns the chosen
 * name back into an ID and parses the quota, and only a successful parse sets the result flag and
 * closes the dialog. Cancel closes it with the flag cleared.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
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
import javax.swing.JTextField;

public class Dialog_Quotas extends JDialog
{
  private Language lang;
  private Logger log;
  private URFAClient urfa;

  private JPanel jPanel;
  private JComboBox jComboBox_TClass; 
  /**
   * Traffic classes in the order returned; combo item i shows the name of element i, so the combo
   * and this list share indices.
   */
  private Vector tclasses;
  private JTextField jQuota;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  /**
   * Spacer for the first grid row; its 250-pixel width sets a minimum width for the form panel.
   */
  private final static Dimension vskip = new Dimension(250, 10);

  /**
   * Result flag read by ok(): 0 until OK succeeds, then 1; Cancel sets it back to 0.
   */
  private int res;
  private int tc_id;
  /**
   * Holds the caller's quota for prefilling and the parsed value after OK; a failed parse leaves
   * it unchanged.
   */
  private long quota;
  /**
   * Mode 1 prefills the form from tc_id and quota; any other value leaves the combo on its first
   * entry and the quota field empty.
   */
  private int show_mode;

  public boolean ok() { return res != 0; }
  public int getTCID() { return tc_id; }
  public long getQuota() { return quota; }

  public Dialog_Quotas(JDialog frame, String title, Language _lang, URFAClient _urfa, int mode,
    int _tc_id, long _quota)
  {
    // Modal, so setVisible(true) blocks the caller until OK or Cancel disposes the dialog, after
    // which the getters hold the result.
    super(frame, title, true);
    setResizable(true);

    lang = _lang; urfa = _urfa;
    tc_id = _tc_id;
    quota = _quota;
    show_mode = mode;

    // A failure while loading classes or building the form is only printed, and pack() is then
    // skipped.
    try
    {
      // Get all TClasses
      tclasses = TClass.getTClasses(urfa, log, true);

      init();
      pack();
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  private void init() throws Exception
  {
    log = new Logger(this);

    Insets insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Quotas on traffic-classes")));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    jPanel.setLayout(gbl);

    // REMAINDER ends the spacer row so the following rows start on a fresh line.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

    gbc.gridwidth = 1;
    jComboBox_TClass = new JComboBox();
    for(int i=0;i<tclasses.size();i++)
    {
      jComboBox_TClass.addItem(((TClass)tclasses.get(i)).getName());
    }
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("TClass ID"), jComboBox_TClass, gbl, gbc, jPanel);

    jQuota = new JTextField();
    addLabeledComponentToGBL(lang.syn_for("Quota"), jQuota, gbl, gbc, jPanel);

    // Matching is by ID but selection is by name; if no class has tc_id, the combo keeps its first
    // item.
    if (show_mode == 1)
    {
      // Set exist parameters
      for(int i=0;i<tclasses.size();i++)
      {
        if (((TClass)tclasses.get(i)).getID() == tc_id) 
        {
          jComboBox_TClass.setSelectedItem(((TClass)tclasses.get(i)).getName());
          break;
        }
      }
      jQuota.setText(quota+"");
    }

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jButton_Ok.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(); } });
    jButton_Cancel.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(); } });
  }

  private void addLabeledComponentToGBL(String name, Component c,
    GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);
    // The label gets a copy of the constraints with width 1 and no horizontal weight, so it stays
    // narrow while the component takes the caller's gbc, which with REMAINDER ends the row.
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;

    // A null component becomes an empty label so the label still has a partner cell.
    if (c == null) c = new JLabel("");

    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }

  private void jButton_Ok_actionPerformed()
  {
    // Parse form
    String tc_name = (String)jComboBox_TClass.getSelectedItem();
    // The combo holds only names, so parseTCID maps the selected name back to an ID.
    tc_id = TClass.parseTCID(tc_name, false);
    // Empty or non-numeric text such as "10k" throws; the error is logged and the dialog stays
    // open with res unchanged.
    try { quota = Long.parseLong(jQuota.getText()); }
    catch(Exception ex) 
    {
      log.log(1, "Error quota format");
      return;
    }

    res = 1;
    setVisible(false);
    dispose();
  }
  private void jButton_Cancel_actionPerformed()
  {
     res = 0;
     setVisible(false);
     dispose();
  }

  // Borders Inner class
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_Quotas owner;

    InsetPanel(Dialog_Quotas owner, Insets i)
    {
      this.owner = owner;
      this.i = i;
    }
    /**
     * Returns the fixed insets instead of those of the titled border, giving a 10-pixel gap on
     * each side here.
     */
    public Insets getInsets() { return i; }
  }
}
