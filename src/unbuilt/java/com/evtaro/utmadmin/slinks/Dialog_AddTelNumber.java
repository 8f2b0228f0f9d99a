/*
 * Modal dialog for one telephone number entry with login, password and allowed CID. The
 * constructor stores the given values and builds the form in init, which presets the fields from
 * them in edit mode (mode 1). OK requires only a non-empty number; it copies every field into the
 * private values, resets id to 0 and marks the result. Cancel just disposes the dialog. Callers
 * check ok() and read the getters after the modal show returns.
 */
package com.evtaro.utmadmin.slinks;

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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_AddTelNumber extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  /** message logger. */
  private Logger log;
  private JPanel jPanel;
  private JTextField jNumber;
  private JTextField jLogin;
  private JPasswordField jPassword;
  private JTextField jAC;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /** empty space between elements of layout. */
  private static final Dimension vskip = new Dimension ( 250, 10 );
  /** date format for dates. */
  private static final DateFormat dformat = DateFormat.getDateInstance ( DateFormat.MEDIUM );
  /** dialog result (OK or Cancel). */
  private int res;
  /**
   * 1 selects edit mode, where the fields start with the constructor values.
   */
  private int mode;
  /**
   * Passed in by the caller, but set to 0 whenever OK succeeds.
   */
  private int id;
  private String number;
  private String login;
  private String pass;
  private String cid;
  
  /**
   * True only after OK has accepted a non-empty number.
   */
  public boolean ok () { return res != 0; }  
  public int getID () {return id; }
  public String getNumber () {return number; }
  public String getLogin () {return login; }
  public String getPassword () {return pass; }
  public String getCID () { return cid; }

  
  public Dialog_AddTelNumber ( JDialog frame, String title, Language _lang, URFAClient _urfa,
                                int _mode, int _id, String _num, String _log, String _pas, String _cid )
  {
    // pack replaces the size set below when init succeeds; if init throws, the exception is
    // printed and construction still completes.
    super ( frame, title, true );
    this.setSize(400,300); this.setResizable(true);
    lang = _lang; urfa = _urfa;
    mode = _mode;
    id = _id; number = _num; login = _log; pass = _pas; cid = _cid;
    try
    {
      init();
      pack();
    }
    catch ( Exception ex)
    {
      ex.printStackTrace();
    }
    
  }
  
  private void init () throws Exception
  {
    log = new Logger ( this );
    Insets insets =new Insets(10,10,10,10);
    jPanel = new InsetPanel( this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Tel-number parameters")));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    jPanel.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // An empty label over a 250x10 rigid area forms the first row and gives the form a minimum
    // width.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl, gbc,jPanel);
    jNumber = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Number"),jNumber,gbl, gbc, jPanel);
    jLogin = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Login"),jLogin,gbl, gbc, jPanel);
    // Single password field with no confirmation; OK stores its text as typed, and empty is
    // allowed.
    jPassword = new JPasswordField("");
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Password"),jPassword,gbl, gbc, jPanel);
    jAC = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Allowed CID"),jAC,gbl, gbc, jPanel);
    // edit mode: preset fields with the existing values
    if ( mode == 1 )
    {
      jNumber.setText(number);
      jLogin.setText(login);
      jPassword.setText(pass);
      jAC.setText(cid);
    }
    
    // BoxLayout ignores the BorderLayout constraints, so the panel, spacers and buttons stack in
    // add order.
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add ( jPanel, BorderLayout.NORTH );
    getContentPane().add ( Box.createRigidArea(new Dimension(1,5)) );
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout( new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add ( jPanel_Buttons, BorderLayout.SOUTH );
    getContentPane().add ( Box.createRigidArea(new Dimension(1,5)) );

    // event handling
    jButton_Ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(); }
    });
    jButton_Cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e) { jButton_Cancel_actionPerformed(); }
    });
  }
  
  /** add component <b>c</b> to <b>target</b> with GridBagConstraints <b>gbc</b>, incerting
   * component with <b>name</b> label */
  private void addLabeledComponentToGBL ( String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target )
  {
    JLabel l = new JLabel(name);
    // The label cell is one column wide with weightx 0, so the component, which keeps gbc's
    // REMAINDER width and weightx 1, takes the rest of the row.
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if ( c == null ) c = new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  
  /**
   * Only the number is checked; login, password and CID may be empty. After a failed check the
   * dialog stays open with focus on the number field.
   */
  private void jButton_Ok_actionPerformed()
  {
    if ( jNumber.getText().length()==0 )
    {
      log.log(2, "Number is empty");
      jNumber.requestFocus();
      return;
    }
    id = 0;
    number = jNumber.getText();
    login = jLogin.getText();
    pass = new String(jPassword.getPassword());
    cid = jAC.getText();
    res = 1;
    this.setVisible(false);
    this.dispose();
  }
  /**
   * Leaves res at 0, so ok() is false and the getters return the constructor values.
   */
  private void jButton_Cancel_actionPerformed()
  {
    this.setVisible(false);
    this.dispose();
  }
  
  /**
   * Panel whose reported insets are the fixed margin passed in, which the layout uses in place of
   * the titled border's insets.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_AddTelNumber dialog;
    InsetPanel( Dialog_AddTelNumber dialog, Insets i)
    {
      this.dialog = dialog;
      this.i = i;
    }
    public Insets getInsets(){ return i; }
  }
}
