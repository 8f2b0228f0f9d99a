/*
 * Login window for the admin client. Saved servers, logins, languages, port and encryption are
 * read from a config file in the working directory, and the form is built from them. On Ok the
 * inputs are checked, new values are recorded, and the file may be rewritten. It then connects
 * through URFAClient, compares the core version and build with Common, and stores the core time.
 * After that it disposes itself and opens the splash and MainFrame. The three Vectors are shared
 * state: load_data fills them, init copies them into the combo boxes, Ok extends them, and
 * save_data writes them. Cancel, Escape and closing the window all end the process.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.Common;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_Login extends JFrame implements KeyListener
{
private Language lang;
private URFAClient urfa;

private com.evtaro.utmadmin.Logger log;
private JPanel jPanel;
private JComboBox jServer;
private Vector servers;
private JComboBox jLogin;
private Vector logins;
private JPasswordField Password;
private JTextField Port;
private JCheckBox Save;
private JComboBox Secure;
private JLabel version;
private JComboBox Lang;
private Vector langs;
private JPanel jPanel_Buttons;
private JButton jButton_Proceed;
private JButton jButton_Cancel;
/**
 * Spacer size for blank rows; its 250 width also keeps the form at least that wide.
 */
private static final java.awt.Dimension vskip = new java.awt.Dimension(250,10);
/**
 * A relative name, so both reading and writing resolve it against the process working directory.
 */
private static final String utm5_config_filename = "utm5admin.cfg";
/**
 * Reset to 11758 by load_data, overwritten by a valid port line, then re-read from the Port field
 * on Ok.
 */
private int port;
// 0 - no encryption, 2 - SSLv3
private int ssl_type;

/**
 * Static, so its value outlives this window; it is set only when the config has the flag line and
 * written back by save_data.
 */
public static boolean dialup_login_prefix_edit_enable = false;

/**
 * The Vectors must exist before init, because load_data clears them first. ssl_type starts at 0 so
 * a config without a secure line means no encryption. The window event mask is what routes closing
 * to processWindowEvent.
 */
public Dialog_Login(javax.swing.JFrame frame, String title,Language in_lang)
{
 setTitle(title);
 setResizable(false);
 lang=in_lang;
 ssl_type = 0;
 enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
 java.net.URL surl = (utmAdminClass == null ? utmAdminClass = classForName("com.evtaro.utmadmin.UTM_Admin") : utmAdminClass).getResource("/com/logo.png");
 ImageIcon small_icon = new ImageIcon(surl);
 setIconImage(small_icon.getImage());

 servers = new Vector();
 logins  = new Vector();
 langs   = new Vector();


 try
 {
  init();
  pack();
 }
 catch(Exception ex)
 {
  ex.printStackTrace();
 }
}

public void keyTyped(KeyEvent e){}

public void keyReleased(KeyEvent e){}

/**
 * Registered on every input field, so Enter anywhere submits and Escape anywhere exits.
 */
public void keyPressed(KeyEvent e)
{
 int key = e.getKeyCode();
 if( key == KeyEvent.VK_ENTER )
     jButton_Proceed_actionPerformed();
 else if( key == KeyEvent.VK_ESCAPE )
     jButton_Cancel_actionPerformed();
}

/**
 * Each list is written space-separated with a trailing space; logins [admin, root] give
 * "login=admin root ". The file is overwritten, and languages keep their current order, so the one
 * Ok moved to the front loads first next time. Errors are only logged.
 */
private void save_data()
{
 String filename = utm5_config_filename;
 try
 {
  PrintWriter out = new PrintWriter( new FileWriter(filename) );
  String loginsText = new String();
  for(int i=0;i<logins.size();i++)
      loginsText = loginsText + (String)logins.get(i) + " ";
  out.println("login="+loginsText);
  String serversText = new String();
  for(int i=0;i<servers.size();i++)
      serversText = serversText + (String)servers.get(i) + " ";
  out.println("server="+serversText);
  out.println("secure="+Secure.getSelectedItem());
  out.println("port="+Port.getText());
  String langsText = new String();
  for(int i=0;i<langs.size();i++)
      langsText = langsText + (String)langs.get(i) + " ";
  out.println("lang="+langsText);
  out.println("payment_inet_switch="+(Dialog_AddPayment.na_switch_default_value ? "on" : "off"));

  // Written as the bare key with "=", which load_data accepts.
  if( dialup_login_prefix_edit_enable)
      out.println("dialup_login_prefix_edit_enable=");

  out.close();
 }
 catch(Exception e1)
 {
  log.log(0,e1.getMessage());
 }
}

/**
 * Resets the defaults first, so a missing or unreadable file leaves port 11758, no encryption, the
 * flag off and empty lists. Keys are matched as line prefixes, and every value must start with
 * '='. A format error throws to the catch below, which stops parsing but keeps the values already
 * read.
 */
private void load_data()
{
 port = 11758;
 dialup_login_prefix_edit_enable = false;
 servers.clear();
  logins.clear();
  langs.clear();


 File file = new File(utm5_config_filename);
 if( !file.exists() || !file.isFile() || file.canRead() == false)
     return;
 String filename = utm5_config_filename;
 try
 {
  BufferedReader in  = new BufferedReader( new FileReader(filename) );
  String line;
  int lineno = 0;
  while( (line=in.readLine()) != null)
  {
   lineno++;
   line = line.trim();
   if( line.length() == 0 || line.charAt(0) == '#')
       continue;
   if( line.substring(0,6).compareTo("server") == 0)
   {
    String value = line.substring(6).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);
    // The trailing space from save_data is trimmed off before splitting; "server = a b" becomes "=
    // a b", then "a b", then [a, b].
    String[] parts = value.substring(1).trim().split(" ");
    for(int i=0;i<parts.length;i++)
        servers.add(parts[i]);
    continue;
   }
   if( line.substring(0,4).compareTo("port") == 0)
   {
    String value = line.substring(4).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);
    value=value.substring(1).trim();
    try
    {
     // A non-numeric value is logged and the port stays 11758.
     port = Integer.parseInt(value);

    }
    catch(NumberFormatException nfe)
    {
     log.log(1,"Error read port: "+nfe.getMessage());
    }
    continue;
   }
   if( line.substring(0,6).compareTo("secure") == 0)
   {
    String value = line.substring(6).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);
    value=value.substring(1).trim();
    String sec = value;

    // Only the exact combo texts "None" and "SSLv3" are recognised; anything else is logged and
    // means no encryption.
    if( sec.equals("None"))
     ssl_type = 0;
    else
    if( sec.equals("SSLv3"))
     ssl_type = 2;
    else
    {
     ssl_type = 0;
     log.log(1,"Error read securety settings Unknown mode " + sec);
    }

    continue;
   }
   if( line.substring(0,5).compareTo("login") == 0)
   {
    String value = line.substring(5).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);
    String[] parts = value.substring(1).trim().split(" ");
    for(int i=0;i<parts.length;i++)
        logins.add(parts[i]);
    continue;
   }
   if( line.substring(0,4).compareTo("lang") == 0)
   {
    String value = line.substring(4).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);
    String[] parts = value.substring(1).trim().split(" ");
    // Languages are stored lowercased, so "RU" in the file shows as "ru".
    for(int i=0;i<parts.length;i++)
        langs.add(parts[i].toLowerCase());
    continue;
   }
   if( line.substring(0,19).compareTo("payment_inet_switch") == 0)
   {
    String value = line.substring(19).trim();
    if( value.charAt(0) != '=')
        throw new Exception("read "+filename+" error at line "+lineno);

    // Only exact "on" or "off" change the shared default; any other value leaves it as it was.
    if( value.substring(1).trim().compareTo("on") == 0)
        Dialog_AddPayment.na_switch_default_value = true;
    if( value.substring(1).trim().compareTo("off") == 0)
        Dialog_AddPayment.na_switch_default_value = false;

    continue;
   }
   // The flag line is accepted with or without a trailing '='.
   if( line.equals("dialup_login_prefix_edit_enable=") || line.equals("dialup_login_prefix_edit_enable") )
   {
    dialup_login_prefix_edit_enable = true;
    continue;
   }

  }
  in.close();
 }
 catch(Exception ex)
 {
  ex.printStackTrace();
  log.log(0,ex.getMessage());
 }
}

private void init() throws Exception
{
 log = new Logger(this);
 // Must run before the widgets are built, because the combos fill from the Vectors and the Port
 // field from port.
 load_data();
 if( langs.size() == 0 )
  {
   langs.add("eng");
   langs.add("ru");
  }
 // The interface language is the first entry, which is the one last chosen on Ok when options were
 // saved.
 lang = new Language( (String)langs.get(0) );

 java.awt.Insets insets = new java.awt.Insets(10,10,10,10);
 jPanel = new InsetPanel(insets);
 jPanel.setBorder( BorderFactory.createTitledBorder(lang.syn_for("Login")));
 GridBagLayout gbl=new GridBagLayout();
 GridBagConstraints gbc=new GridBagConstraints();
 // Rows follow one pattern: a gridwidth of REMAINDER ends the row, and it is then put back to 1.
 gbc.fill=GridBagConstraints.BOTH;
 gbc.weightx=1.0;
 gbc.insets=new java.awt.Insets(0,0,0,0);
 jPanel.setLayout(gbl);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(vskip),gbl,gbc,jPanel);
 gbc.gridwidth = 1;
 jLogin = new JComboBox();
 jLogin.setEditable(true);
 for(int i=0;i<logins.size();i++) jLogin.addItem(logins.get(i));
 jLogin.addKeyListener(this);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for("Login"),jLogin,gbl,gbc,jPanel);
 gbc.gridwidth = 1;
 Password = new JPasswordField("");
 Password.addKeyListener(this);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for("Password"),Password,gbl,gbc,jPanel);
 gbc.gridwidth = 1;

 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(vskip),gbl,gbc,jPanel);
 gbc.gridwidth = 1;
 jServer = new JComboBox();
 jServer.setEditable(true);
 for(int i=0;i<servers.size();i++) jServer.addItem(servers.get(i));
 jServer.addKeyListener(this);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for("UTM5 server"),jServer,gbl,gbc,jPanel);
 gbc.gridwidth = 1;

 Port = new JTextField(""+port);
 Port.addKeyListener(this);
 // Port is added with gridwidth 1, so Port and Language share one row; the Language component then
 // ends that row.
 addLabeledComponentToGBL(lang.syn_for("Server port"),Port,gbl,gbc,jPanel);
 gbc.gridwidth = 1;

 Lang = new JComboBox();
 Lang.setEditable(true);
 for(int i=0;i<langs.size();i++) Lang.addItem(langs.get(i));
 Lang.addKeyListener(this);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("   " + lang.syn_for("Language") + " ",Lang,gbl,gbc,jPanel);

 Secure = new JComboBox();
 Secure.addItem("None");
 Secure.addItem("SSLv3");
 Secure.addKeyListener(this);
 // setSelectedItem matches by equals, so a new String with the same text selects the existing
 // item.
 if( ssl_type == 0 )
   Secure.setSelectedItem(new String("None"));
 else
 if( ssl_type == 2 )
   Secure.setSelectedItem(new String("SSLv3"));


 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for("Encryption") + "  ",Secure,gbl,gbc,jPanel);

 version = new JLabel(Common.java_version+"-"+Common.build_num);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for ("Version"),version,gbl,gbc,jPanel);


 Save = new JCheckBox(lang.syn_for("save options"),true);
 Save.addKeyListener(this);
 gbc.gridwidth = GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL(lang.syn_for(""),Save,gbl,gbc,jPanel);
 gbc.gridwidth = 1;


 getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
 getContentPane().add(jPanel,BorderLayout.NORTH);
 getContentPane().add(javax.swing.Box.createRigidArea(new java.awt.Dimension(1,5)));


 jPanel_Buttons = new JPanel();
 jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));


 jButton_Proceed = new JButton(lang.syn_for("Ok"));


 JLabel jLabel_tmp = new JLabel("     ");


 jButton_Cancel  = new JButton(lang.syn_for("Cancel"));


 jPanel_Buttons.add(jButton_Proceed);
 jPanel_Buttons.add(jLabel_tmp);
 jPanel_Buttons.add(jButton_Cancel);
 getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
 getContentPane().add(javax.swing.Box.createRigidArea(new java.awt.Dimension(1,5)));


 jButton_Proceed.addActionListener
 (
  new java.awt.event.ActionListener()
  {
   public void actionPerformed(java.awt.event.ActionEvent e)
   {
    jButton_Proceed_actionPerformed();
   }
  }
 );
 jButton_Cancel.addActionListener
 (
  new java.awt.event.ActionListener()
  {
   public void actionPerformed(java.awt.event.ActionEvent e)
   {
    jButton_Cancel_actionPerformed();
   }
  }
 );

}

/**
 * Works on a clone of the constraints, so the label always takes one cell with no horizontal
 * stretch while the component keeps the caller's width and weight. The caller's gbc is left
 * unchanged. A null component is replaced by an empty label.
 */
private void addLabeledComponentToGBL(String name,Component c, GridBagLayout gbl, GridBagConstraints gbc,java.awt.Container target)
{
 JLabel label=new JLabel(name);
 GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
 gbcLabel.insets=new java.awt.Insets(2,2,2,0);
 gbcLabel.gridwidth=1;
 gbcLabel.weightx=0.0;
 if (c==null) c=new JLabel("");
 gbl.setConstraints(label,gbcLabel);
 target.add(label);
 gbl.setConstraints(c,gbc);
 target.add(c);
}

/**
 * Returns the fixed insets in place of the ones its border would report, giving the form 10-pixel
 * padding.
 */
static class InsetPanel extends JPanel
{
 java.awt.Insets i;
 InsetPanel(java.awt.Insets i) {this.i = i;}
 public java.awt.Insets getInsets() { return i; }
}

/**
 * Checks login, password and server in that order; on the first empty one it focuses that field
 * and returns. A new login is recorded before the password check, so it is kept even if that check
 * fails. Options are saved before connecting, so they persist even when the connection fails.
 */
private void jButton_Proceed_actionPerformed()
{
 String login=(String)jLogin.getSelectedItem();
 String pswd=new String(Password.getPassword());
 String server=(String)jServer.getSelectedItem();
 port = Integer.valueOf(Port.getText()).intValue();
 String slang=(String)Lang.getSelectedItem();

 if (login.length()==0)
 {
  log.log(1,"Login is empty!");
  jLogin.requestFocus();
  return;
 }
 else
 {
  boolean exists=false;
  for(int i=0; i<logins.size(); i++)
  {
   if (login.compareTo((String)logins.get(i))==0) {exists=true;break;}
  }
  if (exists==false) logins.add(login);
 }

 if (pswd.length()==0)
 {
  log.log(1,"Password is empty!");
  Password.requestFocus();
  return;
 }

 if (server.length()==0)
 {
  log.log(1,"Server is empty!");
  jServer.requestFocus();
  return;
 }
 else
 {
  boolean exists=false;
  for(int i=0; i<servers.size(); i++)
  {
   if (server.compareTo((String)servers.get(i))==0) {exists=true;break;}
  }
  if (exists==false) servers.add(server);
 }

 if (slang.length()==0)
 {
  log.log(1,"Language is empty, use english");
 }
 {
  boolean exists=false;
  for(int i=0; i<langs.size(); i++)
  {
   if (slang.compareTo((String)langs.get(i))==0) {exists=true;break;}
  }
  if (exists==false) langs.add(slang);
 }
 if( langs.size() == 0 )
 {
  langs.add("eng");
  slang = "eng";
 }
 // Moves the chosen language to the front; [eng, ru] with ru chosen becomes [ru, eng].
 langs.remove(slang);
 langs.add(0,slang);

 if (Save.isSelected())
 save_data();

 String sec = (String)Secure.getSelectedItem();
 if( sec.equals("None"))
      ssl_type = 0;
 else
 if( sec.equals("SSLv3"))
      ssl_type = 2;
 else
      ssl_type = 0;


 try
 {
  log.log(10,server+":"+port);
  // SSLv3 is switched on after the client is created and before service() and the session open.
  urfa = new URFAClient(server, port);
  if( ssl_type == 2 )
    urfa.ssl_ssl3();
  urfa.service();
  urfa.openSession(login, pswd);
  // core version
  urfa.call(69);
  String ver = urfa.getString();
  urfa.end_call();
  // core build number
  urfa.call(70);
  String build = urfa.getString();
  urfa.end_call();
  System.out.println("java version: " + Common.java_version + " " + "core version: "+ver+" build num:"+build);
  // Both checks need exact string equality; declining either dialog drops the session and exits
  // through logout.
  if( ver.compareTo(Common.java_version) != 0 )
  {
   Dialog_Confirm dlg = new Dialog_Confirm(this,lang,lang.syn_for("Version mismatch!")+" UTM5 control center (" + Common.java_version + ") - utm5 core ("+ver+") "+lang.syn_for("Do you wish to continue ?"));
   if( dlg.confirm == false) {logout(); return;}
  }
  if( build.compareTo(Common.build_num) != 0 )
  {
   Dialog_Confirm dlg = new Dialog_Confirm(this,lang,lang.syn_for("Build version mismatch!")+" UTM5 control center (" + Common.build_num + ") - utm5 core ("+build+") "+lang.syn_for("Do you wish to continue ?"));
   if( dlg.confirm == false) {logout(); return;}
  }


  // core time and time zone name
  urfa.call(69906);
  Date core = urfa.getDate();
  String tzname = urfa.getString();
  urfa.end_call();
  // Stored in static fields of Common for code that runs after login.
  Common.core_time = core;
  Common.tzname = tzname;
 }
 catch(Exception ex)
 {
  log.log(0,ex.getMessage());
  Password.setText("");
  jLogin.requestFocus();
  return;
 }


 // The login window is hidden and disposed before the splash appears, although it is still passed
 // to the splash as its frame.
 setVisible(false);
 dispose();

 lang = new Language(slang);
 slang=lang.lang();


 // The splash looks for "/com/splash-" plus the uppercased result of lang(), and falls back to EN.
 Dialog_Splash splash_dialog = new Dialog_Splash(this,slang.toUpperCase());

 java.awt.Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
 java.awt.Dimension ab_size = splash_dialog.getSize();
 // Centering example: a 1920x1080 screen and a 400x300 splash give (760, 390).
 splash_dialog.setLocation( (screen_size.width - ab_size.width) / 2, (screen_size.height - ab_size.height) / 2 );
 splash_dialog.show();

 String server_string;

 if( ssl_type == 2 )
  server_string = "(urfa-ssl3://"+login+"@"+server+")";
  else
  server_string = "(urfa://"+login+"@"+server+")";


 MainFrame frame = new MainFrame(lang,urfa,server_string,splash_dialog);

 frame.validate();
 java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
 frame.setSize(800,600);
 java.awt.Dimension frameSize = frame.getSize();
 // getSize returns a copy, so clamping changes only the position and not the 800x600 size; on a
 // 1024x500 screen the frame is placed at (112, 0).
 if( frameSize.height > screenSize.height )
     frameSize.height = screenSize.height;
 if( frameSize.width > screenSize.width )
     frameSize.width = screenSize.width;
 frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

}

/**
 * Errors from dropSession are ignored, including when no connection was ever made. The whole
 * process then exits, not just this window.
 */
private void logout()
{
 try{urfa.dropSession();}catch(Exception ex){}
 System.exit(0);
}

private void jButton_Cancel_actionPerformed()
{
 logout();
}

protected void processWindowEvent(WindowEvent e)
{
 // Default handling runs first; closing the window then ends the process just as Cancel does.
 super.processWindowEvent(e);
 if(e.getID() == WindowEvent.WINDOW_CLOSING)
 {
  logout();
 }
}


 /**
  * Filled by the first classForName call; used to resolve the window icon resource.
  */
 private static Class utmAdminClass;

 /**
  * Turns ClassNotFoundException into an unchecked error so it can be used inline in the
  * constructor's expression.
  */
 static Class classForName(String className) {
 try {
 return Class.forName(className);
 } catch (ClassNotFoundException e) {
 throw new NoClassDefFoundError(e.getMessage());
 }
 }

};
