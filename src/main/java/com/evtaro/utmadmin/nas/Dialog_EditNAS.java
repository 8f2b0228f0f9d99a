/*
 * Modal form that creates (mode 0) or edits (mode 1) a NAS record and saves it through the URFA
 * client. In edit mode, init loads the record for the given id with NAS.Upload, takes the secrets
 * from the matching entry of the NAS list, and fills the fields with ID and NAS ID locked. The Ok
 * handler validates and parses the fields, writes them into the same NAS object and calls Save.
 * The RADIUS button opens Dialog_RadiusParams for this NAS's id with service type 0. ok() reports
 * whether Ok reached Save.
 */
package com.evtaro.utmadmin.nas;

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
import java.awt.Toolkit;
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

public class Dialog_EditNAS extends JDialog {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
    private JTextField jTextField_ID;
    private JTextField jTextField_SQLId;
    private JTextField jTextField_Type;
    private JTextField jTextField_AuthSecret;
    private JTextField jTextField_AcctSecret;
  private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
      private JButton jButton_Radius;

  /**
   * Invisible strut in the first row that fixes the form's minimum width at 250.
   */
  private static final Dimension vskip = new Dimension(250,10);
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  /**
   * Becomes 1 only after Ok has called Save. It stays 0 on Cancel or when a check fails.
   */
  private int res;
  /**
   * 0 creates a NAS, 1 edits one. The mode controls loading, field locking, the RADIUS button, and
   * whether empty secret fields overwrite the stored secrets.
   */
  private int mode;
  private NAS nas;
  public boolean ok() { return (res!=0); }
  
  /**
   * Returns the fixed Insets it was built with instead of those computed from its border, so the
   * titled border's own spacing is replaced by a constant margin.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    private final Dialog_EditNAS owner;
    InsetPanel(Dialog_EditNAS owner, Insets i) {
      this.owner = owner;
      this.i=i;
    }
    public Insets getInsets() { return i; }
  }
  
  // mode = 0: new NAS; mode = 1: edit NAS
  public Dialog_EditNAS(JFrameX frame, String title, Language lang,
                        URFAClient urfa, int mode, int nas_id) {
    super(frame, title, true);
    // The pack() after init replaces this size with the preferred size.
    setSize(400,300);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.mode = mode;
    this.res = 0;
    this.nas = new NAS();
    // The id is stored before init so that in edit mode Upload knows which record to fetch. On Ok
    // it is replaced by the parsed ID field.
    this.nas.setID(nas_id);
    
    try {
      // Any exception while building or loading is only printed, and the dialog still opens with
      // whatever fields were filled.
      init();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception {
    this.log = new Logger(this);
    Insets insets = new Insets(10,10,10,10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("NAS parameters")));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);

    // построение основной панели
    jPanel.setLayout(gbl);

    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

    // поля параметров от пользователя
    gbc.gridwidth=1;
    jTextField_SQLId = new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    // The label always gets width 1 inside the helper; only the REMAINDER set just before the call
    // applies to the field, so each field ends its own row.
    addLabeledComponentToGBL(lang.syn_for("ID"), jTextField_SQLId, gbl, gbc, jPanel);

    gbc.gridwidth=1;
    jTextField_ID = new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("NAS ID"), jTextField_ID, gbl, gbc, jPanel);

    gbc.gridwidth=1;
    jTextField_Type = new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("NAS Type"), jTextField_Type, gbl, gbc, jPanel);
    // Type is never editable. It shows the loaded type in edit mode and "0" for a new NAS, and Ok
    // parses this text.
    jTextField_Type.setEnabled(false);
    
      gbc.gridwidth=1;
    jTextField_AuthSecret = new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Auth Secret"), jTextField_AuthSecret, gbl, gbc, jPanel);
    
      gbc.gridwidth=1;
    jTextField_AcctSecret = new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Acct Secret"), jTextField_AcctSecret, gbl, gbc, jPanel);
    
    gbc.gridwidth=1;
    jButton_Radius = new JButton(lang.syn_for("Set RADIUS Parameters"));
    // For a new NAS the button is disabled, so Dialog_RadiusParams is only ever opened with the id
    // of a loaded record.
    if(mode==0) jButton_Radius.setEnabled(false);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", jButton_Radius, gbl, gbc, jPanel);
    jButton_Radius.addActionListener( new ActionListener() {
    public void actionPerformed(ActionEvent e) { jButton_Radius_actionPerformed(e); }
  });
  
    if(mode==1) {
      // nas already carries the requested id here, and the fields below read from nas after Upload
      // returns.
      nas.Upload(urfa, log);
      // Upload returns no secrets, so those of the listed NAS with this id are kept.
      for (int i = 0; i < NAS.getNASCount(); i++) {
        NAS listed = (NAS)NAS.getNASs(urfa, log, false).get(i);
        if (listed.getID() == nas.getID()) { nas.setAuth(listed.getAuth()); nas.setAcct(listed.getAcct()); }
      }
      // ID and NAS ID are locked in edit mode, but Ok still reads them back, so the saved record
      // keeps the loaded values.
      jTextField_SQLId.setEnabled(false);
      jTextField_SQLId.setText(""+nas.getID());
      jTextField_ID.setEnabled(false);
      jTextField_ID.setText(nas.getNASID());
      jTextField_Type.setText(""+nas.getNASType());
      // Secrets are not shown when editing; a field left empty keeps the stored secret.
      jTextField_AuthSecret.setText("" +"");
      jTextField_AcctSecret.setText("" +"");
      
    } else {
      // For a new NAS both the ID and the type show 0, and Ok parses these, so the record is saved
      // with ID 0 and type 0.
      jTextField_SQLId.setEnabled(false);
      jTextField_SQLId.setText("0");
      jTextField_Type.setText("0");
    }
    // кнопки
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    // A label of spaces serves as a gap between Ok and Cancel.
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jButton_Ok.addActionListener(new ActionListener() {   
    public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); }
  });
    jButton_Cancel.addActionListener(new ActionListener() {   
    public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); }
  });
  }
  
  private void addLabeledComponentToGBL(String name, Component c,
    GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    
    JLabel l=new JLabel(name);

    GridBagConstraints gbcLabel=(GridBagConstraints)(gbc.clone());
    gbcLabel.insets=new Insets(2,2,2,0);
    gbcLabel.gridwidth=1;
    gbcLabel.weightx=0;
    if (c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  
  private void jButton_Radius_actionPerformed(ActionEvent e)
  {
    // Opens the attribute editor for the current id with service type 0. That dialog saves on its
    // own Ok, independently of this dialog's Ok or Cancel.
    Dialog_RadiusParams Rad_dlg = new Dialog_RadiusParams(this,lang.syn_for("Set RADIUS Parameters"), urfa, lang,nas.getID(),0);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = Rad_dlg.getSize();
    // Centres the dialog on the screen; for example, a 1920x1080 screen and a 400x300 dialog give
    // location (760, 390).
    Rad_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    Rad_dlg.setVisible(true);
  }
  
  /**
   * Checks run in order: NAS ID not empty, type not empty, then both numeric fields parse. The
   * first failure logs, moves focus and returns, leaving the dialog open and nothing saved.
   */
  private void jButton_Ok_actionPerformed(ActionEvent e) {
    int type;
    int sql_id;
    // проверка параметров nas
    if (jTextField_ID.getText().length() == 0) {
      log.log(2,(lang.syn_for("NAS ID is empty")));
      jTextField_ID.requestFocus();
      return;
    }
    if (jTextField_Type.getText().length() == 0) {
      log.log(2,(lang.syn_for("NAS Type is empty")));
      jTextField_ID.requestFocus();
      return;
    }
    // передать параметры в структуру nas
    try {
      // Integer.valueOf throws NumberFormatException for text such as "" or "12a", which the catch
      // below handles.
      type = Integer.valueOf(jTextField_Type.getText()).intValue();
      sql_id = Integer.valueOf(jTextField_SQLId.getText()).intValue();
    }
    catch (Exception ex) {
      log.log(0, ex.getMessage());
      jTextField_Type.requestFocus();
      return;
    }
    nas.setID(sql_id);
    nas.setNASID(jTextField_ID.getText());
    nas.setNASType(type);
    // In create mode, the secret text is stored whether it is empty or not. In edit mode, only a
    // non-empty field replaces the secret taken from the NAS list in init.
    if (mode != 1 || jTextField_AuthSecret.getText().length() != 0)
      nas.setAuth(jTextField_AuthSecret.getText());
    if (mode != 1 || jTextField_AcctSecret.getText().length() != 0)
      nas.setAcct(jTextField_AcctSecret.getText());
        
    // res is set only after Save returns, so a true ok() means Save ran.
    nas.Save(urfa, log);
    res = 1;
    setVisible(false);
    dispose();
  }

  /**
   * res stays 0, so ok() returns false.
   */
  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }
}
