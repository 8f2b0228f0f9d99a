/*
 * Shows a modal dialog that asks for a number of prepaid units and, on Ok, sends it through the
 * URFA client as a put_prepaid_units call for the slink_id and tclass given to the constructor.
 * The constructor only builds and packs the form, so the caller must make it visible; because the
 * dialog is modal, that call returns once the dialog is hidden. The outcome is left in res: 0
 * after Cancel or closing, 1 after a call sequence that threw nothing, and -1 after a failure, in
 * which case the dialog stays open for another try.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class Dialog_PrepaidSet extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JScrollPane jScrollPane;
  private JTableX jTable;
  private Vector table_data;
  private Vector column_names;
  private JTextField jPrepaid;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private static final Dimension vskip = new Dimension(250,10);
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  /**
   * Result code for the caller to read once the modal dialog returns; init sets it to 0 and the Ok
   * handler sets it to 1 or -1.
   */
  public int res;
  private int slink_id;
  private int tclass;
  private JFrameX parent_frame;
  private String sum;

  public Dialog_PrepaidSet(JFrameX frame,Language lang,URFAClient urfa,int slink_id,int tclass,String sum)
  {
    super(frame,true);
    setSize(400,300);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.sum = sum;
    parent_frame = frame;
    this.slink_id = slink_id;
    this.tclass = tclass;
    // Any exception while building the form is printed and swallowed, so the constructor still
    // returns a dialog, possibly with an incomplete form.
    try
    {
      init();
      // pack sizes the dialog to its content, replacing the 400x300 size set above.
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    log = new Logger(this);

    Insets insets = new Insets(10,10,10,10);
    // InsetPanel reports these fixed 10-pixel insets to its layout in place of the ones its titled
    // border would give.
    jPanel = new InsetPanel(this,insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(new StringBuffer().append(lang.syn_for("Add prepaid")).append(", MB").toString()));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    jPanel.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // An empty label plus a 250x10 rigid area spans the whole first row, giving top spacing and a
    // minimum width.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    gbc.gridwidth = 1;
    jPrepaid = new JTextField();
    // The field starts at 0, so pressing Ok without editing sends zero units.
    jPrepaid.setText("0");
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Add prepaid"),jPrepaid,gbl,gbc,jPanel);
    gbc.gridwidth = 1;

    // Under this BoxLayout the BorderLayout constants passed to add have no effect; the panel,
    // spacers and buttons stack top to bottom in the order added.
    getContentPane().setLayout( new BoxLayout(getContentPane(),BoxLayout.Y_AXIS) );
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jPanel_Buttons = new JPanel(); jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

    jButton_Ok.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Ok_actionPerformed(e); }
      }
    );
    jButton_Cancel.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Cancel_actionPerformed(e); }
      }
    );
    res = 0;
  }

  /**
   * The label gets a clone of gbc with width 1, no horizontal weight and small insets, while the
   * component takes gbc unchanged, so the caller's gridwidth decides whether the row ends after
   * it; a null component is replaced with an empty label.
   */
  private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
  {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;
    if(c==null)
      c = (Component)new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }

  private void addComponentToGBL(Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
  {
    gbl.setConstraints(c,gbc);
    target.add(c);
  }

  private void jButton_Ok_actionPerformed(ActionEvent e)
  {
    try
    {
      // Empty or non-numeric text, or a value beyond the long range, throws NumberFormatException
      // here, before the call starts, and lands in the catch with res = -1.
      long prepaid = Long.parseLong(jPrepaid.getText().trim());
      // An exception from any of these calls also lands in the catch, leaving the dialog open with
      // res = -1.
      urfa.call(FuncID.put_prepaid_units);
      urfa.putInt(slink_id);
      urfa.putInt(tclass);
      urfa.putLong(prepaid);
      urfa.send();
      urfa.end_call();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0,ex.getMessage());
      res = -1;
      return;
    }
    // Reached only when parsing and the whole call sequence threw nothing.
    res = 1;
    setVisible(false);
    dispose();
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }

  /**
   * Panel whose getInsets always returns the Insets given at construction.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_PrepaidSet owner;
    InsetPanel(Dialog_PrepaidSet owner,Insets i)
    {
      this.owner = owner;
      this.i = i;
    }
    public Insets getInsets()
    {
      return i;
    }
  }
}
