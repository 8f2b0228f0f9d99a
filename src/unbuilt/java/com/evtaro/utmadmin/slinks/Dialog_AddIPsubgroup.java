/*
 * Modal dialog that collects one IP entry for a service link: address, mask, MAC, an optional
 * login with password, and an allowed CID. Before the form is built, it reads IP-to-MAC pairs over
 * URFA into a sorted map and lists them in an editable combo box. When the owning user has a
 * house, it also adds a free address from DBA and selects it. Picking an entry, or confirming,
 * copies the matching MAC into the MAC field. The OK handler validates the form, stores the values
 * in the private fields and sets the result flag; callers read ok() and the getters after the
 * modal show returns.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_AddIPsubgroup extends JDialog
{
  /** currrent language. */
  private Language lang;
  /** URFA interface provider. */
  URFAClient urfa;
  /** message logger. */
  private Logger log;
  /** parent frame. */
  private JDialog parent_frame;
  private JPanel jPanel;
  private JComboBox jIP;
  private JTextField jMask;
  private JTextField jMAC;
  JTextField jLogin;
  /**
   * Set once the password fields hold a generated or preset password; while it is set, further
   * keystrokes in the login field do not generate a new one.
   */
  boolean is_auto_gen = false;
  JPasswordField jPassword;
  JPasswordField jPassword2;
  private JTextField jAllowedCID;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /**
   * Maps each IP, as an Integer key in signed int order, to its MAC string. Its iteration order
   * also fixes the order of the first combo box items, and get_selected_ip relies on that, so the
   * map must not change after init.
   */
  TreeMap ip_mac = new TreeMap ();
  /** empty space between elements of layout. */
  private static final Dimension vskip = new Dimension ( 250, 10 );
  /** date format for dates. */
  private static final DateFormat dformat = DateFormat.getDateInstance ( DateFormat.MEDIUM );
  /** dialog result (OK or Cancel). */
  private int res;
  /**
   * 1 means edit: init presets every field from the constructor values; any other value leaves the
   * form blank.
   */
  private int mode;
  /**
   * Hold the constructor values, replaced from the form as OK validates; ok() tells whether the
   * final set was accepted.
   */
  private int ip;
  private int mask;
  private String mac;
  private String uname;
  private String upass;
  private String cid;
  
  /**
   * True only after OK passes every check; Cancel and closing the window leave res at 0.
   */
  public boolean ok () { return res != 0; }  
  public int getIP () {return ip; }
  public int getMask () {return mask; }
  public String getMAC () {return mac; }
  public String getUName () {return uname; }
  public String getUPass () {return upass; }
  public String getCID () { return cid; }

  
  public Dialog_AddIPsubgroup ( JDialog frame, String title, Language lang, URFAClient urfa,
                                int mode, int _ip, int _mask, String _mac,
                                String _uname, String _upass, String _cid )
  {
    // Modal, so showing the dialog blocks the caller until OK or Cancel disposes it. pack replaces
    // the size set below once init succeeds; if init throws, the exception is only printed and the
    // dialog stays partly built.
    super ( frame, title, true );
    this.setSize(400,300); this.setResizable(true);
    this.lang = lang; this.urfa = urfa;
    this.mode = mode;
    this.parent_frame = frame;
    ip = _ip; mask = _mask; mac = _mac;
    uname = _uname; upass = _upass;
    cid = _cid;
    res = 0;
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
    // Must run before the combo box is filled, because the loop below reads ip_mac.
    fill_ip_mac();
    Insets insets =new Insets(10,10,10,10);
    jPanel = new InsetPanel( this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-group parameters")));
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
    jIP = new JComboBox();
    jIP.setEditable(true);
    Set set = ip_mac.entrySet();
    Iterator i = set.iterator();
    int index = 0;
    while ( i.hasNext() )
    {
      Map.Entry me = (Map.Entry) i.next();
      // Items show the dotted IP, a slash and the MAC; index counts them so that later insertions
      // land after the map entries.
      jIP.insertItemAt(Utils.ip_toString(((Integer)me.getKey()).intValue())+"/"+me.getValue(),index);
      index++;
    }
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("IP"),jIP,gbl, gbc, jPanel);
    // Requires the parent to be a Dialog_IPTrafficServiceLink whose getParentX is a
    // JFrameX_UserInfo; any other parent throws ClassCastException, which escapes init.
    int house_id = ((JFrameX_UserInfo)((Dialog_IPTrafficServiceLink)parent_frame).getParentX()).getHouseID();
    if ( house_id > 0 )
    {
      // The free address goes after the map entries and is preselected, so get_selected_ip finds
      // no map key at its index and parses its text instead.
      int free_ip = DBA.get_free_ip_for_house(urfa,house_id);
      jIP.insertItemAt(Utils.ip_toString(free_ip),index);
      jIP.setSelectedIndex(index);
    }
    jMask = new JTextField();
    jMask.setText("255.255.255.255");
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Mask"),jMask,gbl, gbc, jPanel);
    jMAC = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("MAC addr"),jMAC,gbl, gbc, jPanel);
    jLogin = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Login"),jLogin,gbl, gbc, jPanel);
    // The first key release that is not a modifier, Enter, Space or an action key fills both
    // password fields from DBA.generate_password, if that returns a non-empty string. A Backspace
    // or Delete that empties the login clears them again, so the next login typed gets a fresh
    // password.
    jLogin.addKeyListener(new KeyAdapter()
    {
      public void keyReleased ( KeyEvent e )
      {
        int key_code = e.getKeyCode();
        if ( ! is_auto_gen )
        {
          if ( key_code==KeyEvent.VK_SHIFT ||
               key_code==KeyEvent.VK_CONTROL ||
               key_code==KeyEvent.VK_ALT ||
               key_code==KeyEvent.VK_ALT_GRAPH ||
               key_code==KeyEvent.VK_ENTER ||
               e.isActionKey() ||
               key_code==KeyEvent.VK_SPACE )
            return;
          String pswd;
          if ( (pswd=DBA.generate_password(urfa)).length() > 0 )
          {
            is_auto_gen = true;
            jPassword.setText(pswd); jPassword2.setText(pswd);
          }
        }
        if ( (key_code==KeyEvent.VK_BACK_SPACE || key_code==KeyEvent.VK_DELETE) &&
               is_auto_gen && is_auto_gen && jLogin.getText().length()<=0 )
        {
          jPassword.setText(""); jPassword2.setText("");
          is_auto_gen = false;
        }
      }
    });
    jPassword = new JPasswordField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Password"),jPassword,gbl, gbc, jPanel);
    jPassword2 = new JPasswordField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Password conf."),jPassword2,gbl, gbc, jPanel);
    jAllowedCID = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Allowed CID"),jAllowedCID,gbl, gbc, jPanel);
    
    // BoxLayout ignores the BorderLayout constraints, so the panel, spacers and buttons stack top
    // to bottom in add order.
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
    jIP.addActionListener ( new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { jIP_actionPerformed(); }
    });
    jButton_Ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed();}
    });
    jButton_Cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e) { jButton_Cancel_actionPerformed(); }
    });
    // edit mode: preset fields with the existing values
    if ( mode == 1 )
    {
      // Edit mode inserts the existing IP at the same index as the free address, pushing that one
      // down, and selects it.
      jIP.insertItemAt(""+Utils.ip_toString(ip),index);
      jIP.setSelectedIndex(index);
      jMask.setText(""+Utils.ip_toString(mask));
      jMAC.setText(mac);
      jLogin.setText(uname);
      jPassword.setText(upass); jPassword2.setText(upass);
      // A preset password counts as generated, so typing in the login keeps it instead of
      // generating another.
      is_auto_gen = jPassword.getPassword().length > 0;
      jAllowedCID.setText(cid);
    }
  }
  
  /**
   * Reads a count from the URFA call, then that many int and string pairs into ip_mac. A failure
   * is printed and keeps whatever pairs were already read, so the combo box may start with fewer
   * entries or none.
   */
  private void fill_ip_mac ()
  {
    try
    {
      urfa.call ( 10260 );
      int count = urfa.getInt();
      while ( count-- > 0 )
        ip_mac.put(new Integer(urfa.getInt()), urfa.getString());
      urfa.end_call();
    }
    catch ( Exception ex)
    {
      System.out.println ("Can't download ip-mac from arp cache");
      ex.printStackTrace();
    }
  }

  /** add component <b>c</b> to <b>target</b> with GridBagConstraints <b>gbc</b>, incerting
   * component with <b>name</b> label */
  private void addLabeledComponentToGBL ( String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target )
  {
    JLabel l = new JLabel(name);
    // The label copies gbc but takes one cell with no extra width. The component keeps gbc's
    // REMAINDER width and weightx 1, so it fills the rest of the row.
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
   * Returns the map key whose position equals the selected index; with three map entries, index 1
   * gives the second key. Index -1 (typed text) or an index past the map entries falls back to
   * parsing the selected item's text. Any exception, including a parse failure, is printed and 0
   * is returned.
   */
  private int get_selected_ip ()
  {
    int ip = 0;
    try
    {
      Set set = ip_mac.entrySet();
      Iterator i = set.iterator();
      int index = 0;
      int selected_index = jIP.getSelectedIndex();
      while ( i.hasNext() )
      {
        Map.Entry me = (Map.Entry) i.next();
        if ( index == selected_index ) ip = ((Integer)me.getKey()).intValue();
        index++;
      }
      if ( ip==0 && ((String)jIP.getSelectedItem()).length()>0 )
        ip = Utils.parse_ip((String)jIP.getSelectedItem());
    }
    catch ( Exception ex)
    {
      ex.printStackTrace();
    }
    return (ip);
  }
  
  /**
   * Checks run in order: IP non-zero, mask non-empty and parseable, password confirmation when a
   * login is given, and no password without a login. Each failure logs a message and keeps the
   * dialog open. Only when all pass are the fields stored, res set to 1 and the dialog disposed.
   */
  private void jButton_Ok_actionPerformed()
  {
    try
    {
      ip = get_selected_ip();
      if ( ip == 0 )
      {
        log.log(2, "IP is empty");
        jIP.requestFocus();
        return;
      }
      // A known IP overwrites any typed MAC with the one from the map.
      if ( ip_mac.containsKey(new Integer(ip)) )
      {
        String mac = ((String)ip_mac.get(new Integer(ip)));
        jMAC.setText(mac);
      }
    }
    catch( Exception ex)
    {
      ex.printStackTrace();
      log.log(1, "Error IP format: "+ex.getMessage());
      return;
    }
    if ( jMask.getText().length() == 0 )
    {
      log.log(2, "Mask is empty");
      jMask.requestFocus();
      return;
    }
    try
    {
      mask = Utils.parse_mask(jMask.getText());
    }
    catch( Exception ex)
    {
      log.log(1, "Error Mask format: "+ex.getMessage());
      return;
    }
    // Without a login the password is dropped, so its confirmation is not compared.
    if ( jLogin.getText().length()!=0 )
    {
      upass = new String(jPassword.getPassword());
      String p1 = new String(jPassword2.getPassword());
      if ( upass.compareTo(p1) != 0 )
      {
        log.log(1, "Password mismatch");
        return;
      }
    }
    else
      upass = "";
    // Reads the password field again, because upass was cleared above when the login is empty.
    if ( jPassword.getText().length() != 0 && jLogin.getText().length() == 0 )
    {
      log.log(1, "Login is empty");
      return;
    }
    uname = jLogin.getText();
    mac = jMAC.getText();
    cid = jAllowedCID.getText();
    res = 1;
    this.setVisible(false);
    this.dispose();
  }
  private void jButton_Cancel_actionPerformed()
  {
    this.setVisible(false);
    this.dispose();
  }
  
  /**
   * Keeps the MAC field in step with the chosen address; an address not in the map leaves the
   * field as it is.
   */
  private void jIP_actionPerformed()
  {
    int ip = get_selected_ip();
    if ( ip_mac.containsKey(new Integer(ip)) )
    {
      String mac = ((String)ip_mac.get(new Integer(ip)));
      jMAC.setText(mac);
    }
  }
  
  /**
   * Panel that reports fixed insets, so GridBagLayout places the fields inside that margin in
   * place of the titled border's own insets.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_AddIPsubgroup dialog;
    InsetPanel( Dialog_AddIPsubgroup dialog, Insets i)
    {
      this.dialog = dialog;
      this.i = i;
    }
    public Insets getInsets(){ return i; }
  }
}
