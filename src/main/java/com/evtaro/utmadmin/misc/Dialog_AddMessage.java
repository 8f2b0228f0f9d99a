/*
 * Shows a form for composing a message and submits it through the add_message call when Ok is
 * pressed. The constructor reads recipient, subject and body from elements 0 to 2 of message_info;
 * a nonzero recipient pre-fills all three fields and locks the To field. The Ok handler checks the
 * fields, sends them with a content type and the For all flag, and records the outcome in res.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Dialog_AddMessage extends JDialog{

  private final Language lang;
  private final URFAClient urfa;
  private Logger log;

  private JPanel jPanel;
  private JTextField jTo;
  private JTextField jSubject;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  private String to;
  private Vector message_info;

  /**
   * Read by the caller: 0 initially and after Cancel, 1 after a successful send, -1 after a failed
   * one, when the dialog stays open.
   */
  public int res;

  private static final Dimension vskip = new Dimension(250, 10);
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  private JTextArea jBody;
  private JScrollPane scrollpane;

  private JCheckBox jIsFoAll;
  /**
   * Mirrors the For all checkbox as 0 or 1 through its listener; sent as the last add_message
   * argument.
   */
  private int is_for_all = 0;

  public Dialog_AddMessage(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, Vector message_info){
    super(frame, title, modal);

    setSize(400, 300);
    setResizable(false);

    this.lang = lang;
    this.urfa = urfa;

    this.message_info = message_info;
    this.to = (String) message_info.elementAt(0);

    // Created before init because the catch below logs through it; a recipient in message_info
    // that is not an integer makes Integer.valueOf in init throw, leaving the dialog partly built
    // and not packed.
    log = new Logger(this);

    try {

      init();
      pack();
    }
    catch (Exception e) {
      log.log(0, "Error add/edit message: " + e.getMessage());
    }
  }

  private void init() throws Exception
  {
    Insets insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("New message")));

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0, 0, 0, 0);

    jPanel.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth = 1;
    jTo = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Recipient 0 means a blank form; any other number pre-fills the fields and disables To so the
    // recipient cannot be changed.
    if (Integer.valueOf(to).intValue() != 0) {
      jTo.setText((String) message_info.elementAt(0));
      jTo.setEnabled(false);
    }
    addLabeledComponentToGBL(lang.syn_for("To"), jTo, gbl, gbc, jPanel);

    gbc.gridwidth = 1;
    jSubject = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    if (Integer.valueOf(to).intValue() != 0) {
      jSubject.setText((String) message_info.elementAt(1));
    }
    addLabeledComponentToGBL(lang.syn_for("Subject"), jSubject, gbl, gbc, jPanel);

    jBody = new JTextArea(8, 40);
    JScrollPane scrollpane = new JScrollPane(jBody);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    if (Integer.valueOf(to).intValue() != 0) {
      jBody.setText((String) message_info.elementAt(2));
    }
    addLabeledComponentToGBL(lang.syn_for("Message"), scrollpane, gbl, gbc, jPanel);

    jIsFoAll = new JCheckBox(lang.syn_for("For all"));
    addLabeledComponentToGBL("", jIsFoAll, gbl, gbc, jPanel);

    // BoxLayout stacks children top to bottom in the order added; the BorderLayout constraint
    // strings passed with them have no effect under it.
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

    jIsFoAll.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        if (jIsFoAll.isSelected())
        {
          is_for_all = 1;
        }
        else
        {
          is_for_all = 0;
        }
        System.out.println("is_for_all = " + is_for_all);
      }
    });


    res = 0;
  }

  /**
   * The label gets a copy of gbc with width 1 and zero weight so it keeps its natural size, while
   * the component gets gbc as given, which callers set to REMAINDER to fill the row. A null
   * component becomes an empty label so the row still has two cells.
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

  static class InsetPanel extends JPanel
  {
    private final Dialog_AddMessage dialog;

    Insets insets;
    InsetPanel(Dialog_AddMessage dialog, Insets insets)
    {
      this.dialog = dialog;

      this.insets = insets;
    }

    /**
     * Returns the fixed insets instead of those derived from the titled border, so children sit 10
     * pixels in from each edge.
     */
    public Insets getInsets()
    {
      return insets;
    }
  }

  /**
   * Checks To, Subject and Body in that order and focuses the first empty one without calling the
   * server; text of only spaces passes.
   */
  private void jButton_Ok_actionPerformed(ActionEvent e)
  {
    if (jTo.getText().length() == 0)
    {
      log.log(2, "To field is empty");
      jTo.requestFocus();
      return;
    }

    String to = new String(jTo.getText());

    if (jSubject.getText().length() == 0)
    {
      log.log(2, "Subject is empty");
      jSubject.requestFocus();
      return;
    }

    String subject = new String(jSubject.getText());

    if (jBody.getText().length() == 0)
    {
      log.log(2, "Messgae body is empty");
      jBody.requestFocus();
      return;
    }

    String body = new String(jBody.getText());

    try
    {
      // A To value that is not an integer throws NumberFormatException here, handled like a server
      // failure: logged, res -1, dialog left open.
      int target = Integer.parseInt(to.trim());
      urfa.call(FuncID.add_message);
      urfa.putInt(target);
      urfa.putString(subject);
      urfa.putString(body);
      // Argument order is target, subject, body, content type, for-all flag, with the content type
      // fixed to plain text.
      urfa.putString("text/plain");
      urfa.putInt(is_for_all);
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      res = -1;
      return;
    }
    res = 1;
    setVisible(false);
    dispose();
  }

  /**
   * Leaves res as it was, so after Cancel it stays 0.
   */
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }
}
