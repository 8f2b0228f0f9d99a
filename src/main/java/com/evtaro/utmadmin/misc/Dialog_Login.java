/*
 * Shows the startup login window, fills its fields from saved settings, connects to a UTM5 core
 * over URFA when the user proceeds, and then hands the open client to the main window. The
 * constructor calls init. Init creates the logger and settings, runs load_data to fill the
 * servers, logins and langs vectors along with the port, ssl and password fields, and builds the
 * form from them. Proceeding reads the fields back, merges new entries into those vectors,
 * optionally writes them through save_data, then opens and checks the session. Only on success
 * does the dialog dispose itself and open the splash and MainFrame. Cancel, Escape and closing the
 * window all end in logout, which exits the process.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.Common;
import com.evtaro.common.Language;
import com.evtaro.common.Settings;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.MainFrame;

import java.awt.AWTEvent;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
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

/**
 * Implementing KeyListener lets one instance listen on every input, so Enter and Escape act the
 * same in each field.
 */
public class Dialog_Login extends JFrame implements KeyListener
{
    private Language  		lang;
    private URFAClient 		urfa;
    private Logger   		log;

    private JPanel  		jPanel;
    private JComboBox     	jServer; 		//edited combo box with saved servers
    /**
     * Saved server addresses, in the order they were first entered; proceeding appends new ones
     * and save_data writes them space-separated.
     */
    private Vector          servers; 		//list of servers
    /**
     * Restored into jServer only when the list is non-empty; written back from jServer's selected
     * index.
     */
    private int				last_server;  	// index of saved server

    private JComboBox     	jLogin;  		//edited combo box with saved login names
    private Vector          logins;  		//list of saved logins
    /**
     * Restored into jLogin under the same rule as last_server.
     */
    private int				last_login;  	// index of saved login

    private JPasswordField 	Password;		//password edit box
    /**
     * Stays null unless the stored pass setting is non-empty; whether it is set also decides the
     * initial state of the save-password box.
     */
    private String			savedPass;		//saved password

    private JTextField 		Port; 			//Port edit box
    private JCheckBox 		Save; 			//save my options checkbox
    private JComboBox		Secure;			//encryption mode
    private JCheckBox 		savePass; 		//save password

    private JLabel 		version;  		// version label

    private JComboBox     	Lang;  			//edited combo box with saved languages
    /**
     * Language codes with the one last used at index 0; init builds the dialog's Language from
     * that first entry.
     */
    private Vector          langs; 			//list of languages


    private JPanel 			jPanel_Buttons;
    private JButton 		jButton_Proceed;
    private JButton 		jButton_Cancel;    

    /**
     * Size of the spacer rows around the login and server groups; the 250 width also keeps the
     * form at least that wide.
     */
    private final static Dimension vskip=new Dimension(250, 10);

    //settings
    private int         port;
    //ssl mode: 0 - none, 2 - SSLv3
    private int         ssl_type;

    public Dialog_Login(JFrame frame, String title, Language lang)
    {

        setTitle(title);
        setResizable(false);

        // Replaced in init by a Language built from the first saved code, so the one passed in is
        // not used for the labels.
        this.lang=lang;
        ssl_type=0;

        // Needed so processWindowEvent receives WINDOW_CLOSING and can route it to logout.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Resolves the main application class once, caches it in utmAdminClass, and looks up the
        // absolute logo path through that class.
        URL url = (utmAdminClass == null
                   ? utmAdminClass = loadClass("com.evtaro.utmadmin.UTM_Admin")
                   : utmAdminClass).getResource("/com/logo.png");

        ImageIcon icon = new ImageIcon(url);
        setIconImage(icon.getImage());

        servers=new Vector();
        logins=new Vector();
        langs=new Vector();

        // A failure while building the form, such as a non-numeric stored index, is only printed;
        // pack is then skipped and the window keeps whatever was added before the failure.
        try {
            init();
            this.pack(); //compact layout
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle the key-typed event from the text field.
     */
    public void keyTyped(KeyEvent e) {}

    /**
     * Handle the key-released event from the text field.
     */
    public void keyReleased(KeyEvent e) {}

    /**
     * Handle the key-pressed event from the text field.
     * ENTER proceeds, ESCAPE cancels.
     */
    public void keyPressed(KeyEvent e)
    {
        int key=e.getKeyCode();

        if(key==KeyEvent.VK_ENTER){
            // Runs the same path as the Ok button, including its checks and early returns.
            jButton_Proceed_actionPerformed();
        }
        else if (key==KeyEvent.VK_ESCAPE)
            {
                jButton_Cancel_actionPerformed();
            }
    }

    /**
     * Save login options to settings.
     */
    private void save_data(){
        Settings settings=Settings.self;

        // Each list is joined with a space after every entry, e.g. logins admin and ops become
        // "admin ops ", which load_data splits back on single spaces.
        String str=new String();
        for(int i=0; i<logins.size(); i++)
            {
                str=str+(String)logins.get(i)+" ";
            }

        //save value
        settings.setSetting("login", str);
        // When the text is typed into the editable box and is not among its items, JComboBox
        // reports -1, so a new login is appended to logins but the stored index does not point at
        // it.
        settings.setSetting("last_login",Integer.toString(jLogin.getSelectedIndex()));

        str=new String();
        for(int i=0; i<servers.size(); i++)
            {
                str=str+(String)servers.get(i)+" ";
            }

        //save value
        settings.setSetting("server", str);
        Integer i=new Integer(jServer.getSelectedIndex());
        settings.setSetting("last_server", i.toString());

        // Stores the combo text None or SSLv3, the same strings load_data maps to ssl_type 0 and
        // 2.
        settings.setSetting("secure", (String)Secure.getSelectedItem());
        // Stored as typed; if it does not parse on the next load, load_data logs it and keeps
        // 11758.
        settings.setSetting("port",  Port.getText());

        str=new String();
        for(int i1=0; i1<langs.size(); i1++)
            {
                str=str+(String)langs.get(i1)+" ";
            }
        settings.setSetting("lang", str);

        // Persists the payment dialog's shared default as on or off; load_data restores it only
        // from those exact strings.
        settings.setSetting("payment_inet_switch", (Dialog_AddPayment.na_switch_default_value?"on":"off"));

        //save pass
        if(savePass.isSelected()){
            settings.setSetting("pass", Password.getText());
        }
        else{
            settings.setSetting("pass", "");
        }
    }

    /**
     * Load saved logins, server options
     */
    private void load_data(){
        Settings settings=Settings.self;

        String value;
        String [] tmp;

        // Default used when no port setting exists or it fails to parse.
        port=11758;

        // Clearing first makes a repeated call replace the lists rather than append to them.
        servers.clear();
        logins.clear();
        langs.clear();

        value=settings.getSetting("server");
        if (value!=null){
            // Only the server string is trimmed. String.split drops trailing empty fields, so the
            // trailing space written by save_data adds no entry, but an empty stored value yields
            // one empty entry.
            tmp=value.trim().split(" ");
            for (int i=0; i< tmp.length; i++){
                servers.add(tmp[i]);
            }
        }

        //last_server
        value=settings.getSetting("last_server");
        if(value!=null){
            // A non-numeric value throws here; load_data does not catch it, so init ends early.
            last_server=Integer.parseInt(value);
        }
        else{
            last_server= 0;
        }

        //port
        value=settings.getSetting("port");
        if(value!=null) {
            try{
                port=Integer.parseInt(value);
            }
            catch (NumberFormatException eee){
                // Relies on init having created log before calling load_data.
                log.log(1,"Error read port: "+eee.getMessage());
            }
        }

        //secure
        value=settings.getSetting("secure");
        if (value!=null){
            String sec=value;
            if (sec.equals("None")){
                ssl_type=0;
            }
            else if (sec.equals("SSLv3")){
                ssl_type=2;
            }
            else{
                ssl_type=0;
                // Unknown modes fall back to no encryption and are logged.
                log.log(1,"Error read securety settings Unknown mode "+sec);
            }
        }

        //last login
        value=settings.getSetting("login");
        if (value!=null){
            tmp=value.split(" ");
            for (int i=0; i< tmp.length; i++){
                logins.add(tmp[i]);
            }
        }

        //last_login
        value=settings.getSetting("last_login");
        if(value!=null){
            last_login=Integer.parseInt(value);
        }
        else{
            last_login= 0;
        }

        //langs
        value=settings.getSetting("lang");
        if(value!=null){
            tmp=value.split(" ");
            for (int i=0; i< tmp.length; i++){
                // Codes are lower-cased on load, so ENG and eng end up with one spelling.
                langs.add(tmp[i].toLowerCase());
            }
        }

        //password
        value=settings.getSetting("pass");
        if (value!=null){
            // An empty stored value leaves savedPass null, so the password field starts blank and
            // save-password starts unticked.
            if(value.length()!=0)
                {
                    savedPass= new String(value);
                }
        }

        // webpayment_switch
        value=settings.getSetting("payment_inet_switch");
        if (value!=null){
            // Any other value leaves the static default unchanged.
            if(value.compareTo("on")==0) Dialog_AddPayment.na_switch_default_value=true;
            if(value.compareTo("off")==0) Dialog_AddPayment.na_switch_default_value=false;
        }
    }

    /**
     * Login fields.
     */
    private void init() throws Exception {
        // Created first because load_data logs parse errors through it.
        log=new Logger(this);

        // Created ahead of load_data and save_data, both of which go through Settings.self.
        new Settings();

        //load options
        load_data();

        //check singles
        if (langs.size()==0) {
            langs.add("eng");
            langs.add("ru");
        }
        //set first lang as default
        lang=new Language((String)langs.get(0));

        //Allocate insets
        Insets insets = new Insets(10, 10, 10, 10);

        //create main JPanel
        jPanel = new InsetPanel(insets);
        // Labels are translated with the Language built from the saved list, not the one passed to
        // the constructor.
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Login")));

        //create GridBagLayout and Constraints for layouting fields
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for every row; each step sets gridwidth before adding,
        // and that setting decides where the row ends.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets=new Insets(0, 0, 0, 0);
        jPanel.setLayout(gbl);

        //logins
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        // A blank full-width label plus the spacer forms an empty row above the login group.
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

        gbc.gridwidth=1;

        jLogin=new JComboBox();
        jLogin.setEditable(true);

        //add logins to list
        for(int i=0; i<logins.size(); i++)
            {
                jLogin.addItem(logins.get(i));
            }

        //select last login
        if((jLogin.getItemCount()>=last_login)&&
           (jLogin.getItemCount()!=0))
            {
                // Restores the stored index only when items exist; e.g. with 2 logins, last_login
                // 1 selects the second, and -1 from a typed entry clears the selection.
                jLogin.setSelectedIndex(last_login);
            }

        jLogin.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Login"), jLogin, gbl, gbc, jPanel);
        
        //Password
        gbc.gridwidth=1;
        Password=new JPasswordField("");
        if(savedPass!=null){
            // Pre-fills the stored password so the user can proceed without typing it.
            Password.setText(savedPass);
        }
        Password.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Password"),Password,gbl,gbc,jPanel);
        gbc.gridwidth=1;

        //UTM server
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

        gbc.gridwidth=1;

        jServer=new JComboBox();
        jServer.setEditable(true);

        //add servers to list
        for(int i=0; i<servers.size(); i++)
            {
                jServer.addItem(servers.get(i));
            }

        //select last server
        if((jServer.getItemCount()>=last_server)&&
           (jServer.getItemCount()!=0))
            {
                jServer.setSelectedIndex(last_server);
            }

        jServer.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("UTM5 server"), jServer, gbl, gbc, jPanel);

        //Port
        gbc.gridwidth=1;

        // Shows the loaded or default port; added with gridwidth 1, it shares its row with the
        // Language pair that follows.
        Port=new JTextField(port+"");
        Port.addKeyListener(this);
        addLabeledComponentToGBL(lang.syn_for("Server port"),Port,gbl,gbc,jPanel);
        gbc.gridwidth=1;

        //Language
        Lang=new JComboBox();
        Lang.setEditable(true);

        //add languages to list
        for(int i=0; i<langs.size(); i++){
            Lang.addItem(langs.get(i));
        }

        Lang.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("   "+lang.syn_for("Language")+" " , Lang, gbl, gbc, jPanel);

        //encryption
        Secure=new JComboBox();
        Secure.addItem("None");
        Secure.addItem("SSLv3");

        Secure.addKeyListener(this);
        if(ssl_type==0){
            // Preselects the stored mode; ssl_type is only ever 0 or 2 at this point.
            Secure.setSelectedItem(new String("None"));
        }
        else if (ssl_type==2){
            Secure.setSelectedItem(new String("SSLv3"));
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Encryption")+"  ",Secure,gbl,gbc,jPanel);
        gbc.gridwidth=1;

        gbc.gridwidth=GridBagConstraints.REMAINDER;

        //Version
        version=new JLabel(Common.java_version+"-"+Common.build_num );
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Version"),version,gbl,gbc,jPanel);


        // save option
        Save = new JCheckBox(lang.syn_for("save options"),true);
        Save.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for(""),Save,gbl,gbc,jPanel);
        gbc.gridwidth=1;

        // save password
        savePass = new JCheckBox(lang.syn_for("save password"),true);
        if (savedPass!=null){
            // The box is built ticked, but its state then follows whether a password was saved.
            savePass.setSelected(true);
        }
        else {
            savePass.setSelected(false);
        }
        savePass.addKeyListener(this);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for(""),savePass,gbl,gbc,jPanel);
        gbc.gridwidth=1;

        //final settings
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // BoxLayout ignores the NORTH and SOUTH constraints, so the form, spacers and button row
        // stack in the order they are added.
        getContentPane().add(jPanel,BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jPanel_Buttons=new JPanel();

        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));

        jButton_Proceed=new JButton(lang.syn_for("Ok"));
        // Blank label used as a fixed gap between the two buttons.
        JLabel jLabel_tmp=new JLabel("     ");
        jButton_Cancel=new JButton(lang.syn_for("Cancel"));

        jPanel_Buttons.add(jButton_Proceed);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);

        getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		/* set the proceed button to process the dialog. */
        jButton_Proceed.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButton_Proceed_actionPerformed();
                    }
                });

        jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButton_Cancel_actionPerformed();
                    }
                });
    }

    /**
     * Adds a label cell and then the component under the caller's constraints, so the caller's
     * gridwidth decides the row end: REMAINDER closes the row after this pair, and 1 lets the next
     * pair continue on it.
     */
    private void addLabeledComponentToGBL(String name, Component c,
                                          GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
		/* Use an intermediate JLabel */
        JLabel l = new JLabel(name);

		/* however the label and the component use different insets, clone the given context*/
        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
        // The label gets its own copy with small insets, one column and no horizontal weight, so
        // extra width goes to the field.
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;

        if (c == null) {
            // A null component is replaced by an empty label so the label still has a partner
            // cell.
            c=new JLabel("");
        }

		/* connect label and component, add to layout */
        gbl.setConstraints(l, gbcLabel);
        target.add(l);

        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    /**
     * Reads every field, checks login and server, merges and optionally saves the lists, then
     * connects. It returns with the dialog open on an empty field or a failed call, and exits the
     * application if a version mismatch is declined.
     */
    private void jButton_Proceed_actionPerformed()
    {
        String slang;
        String login;
        String pswd;
        String server;
        login=(String)jLogin.getSelectedItem();  		//save login
        pswd= new String(Password.getPassword());
        server=(String)jServer.getSelectedItem();  		//save server
        // Non-numeric port text throws NumberFormatException here, before any field is checked;
        // this method does not catch it.
        port=Integer.valueOf(Port.getText());
        slang= (String)Lang.getSelectedItem();

        // check the user has specified a name with his login.
        if(login==null || login.length()==0){
            // no name specified, warn the user...
            log.log(1,"Login is empty!");
            jLogin.requestFocus();
            return;
        }
        else { //add to list
            // A new login is appended only if no stored entry matches exactly; the comparison is
            // case-sensitive.
            boolean exists=false;
            for(int i=0; i<logins.size(); i++){
                if(login.compareTo((String)logins.get(i))==0){
                    exists=true;
                    break;
                }
            }
            if (exists!=true){
                logins.add(login);
            }
        }

        if(server==null || server.length()==0){
            // no name specified, warn the user...
            log.log(1,"Server is empty!");
            jServer.requestFocus();
            return;
        }
        else { //add to list
            boolean exists=false;
            for(int i=0; i<servers.size(); i++){
                if(server.compareTo((String)servers.get(i))==0){
                    exists=true;
                    break;
                }
            }
            if (exists!=true) {
                servers.add(server);
            }
        }
        // An empty language is only logged and still goes through the merge below.
        if (slang.length()==0) {
            log.log(1,"Language is empty, use english");
        }
		{ //add to list
            boolean exists=false;
            for(int i=0; i<langs.size(); i++){
                if (slang.compareTo((String)langs.get(i))==0){
                    exists=true;
                    break;
                }
            }
            if (exists!=true) {
                langs.add(slang);
            }
            if(langs.size()==0){
                langs.add("eng");
                slang="eng";
            }
            // Moving the chosen code to index 0 makes it the default next time; e.g. langs eng, ru
            // with ru chosen becomes ru, eng, so the next launch builds its labels from ru.
            langs.remove(slang);
            langs.add(0, slang);
        }

		//save_data;
        if(Save.isSelected()){
            // Options are written before connecting, so new entries persist even if the login then
            // fails.
            save_data();
        }

		//secure connect
        String sec=(String)Secure.getSelectedItem();
        if (sec.equals("None")){
            ssl_type=0;
        }
        else if (sec.equals("SSLv3")){
            ssl_type=2;
        }
        else{
            // Any other selection connects without encryption.
            ssl_type=0;
        }

        //looking for UTMCore...
        try{
            log.log(10, server+":"+port);
            
            // Order matters: create the client, switch to SSLv3 if chosen, then service and
            // openSession; the version and time calls below need the open session.
            urfa=new URFAClient(server, port);

            if (ssl_type==2){
                urfa.ssl_ssl3();
            }
            urfa.service();
            urfa.openSession(login, pswd);

			//request version
            urfa.call(FuncID.get_core_version);
            // Each remote function is bracketed by call and end_call, with results read in between
            // in the order the core sends them.
            String ver=urfa.getString();
            urfa.end_call();

            //request build version
            urfa.call(FuncID.get_core_build);
            String build=urfa.getString();
            urfa.end_call();

            System.out.println("java version: "+Common.java_version+" "+
                               "core version: "+ver+" build num:"+build);

            if(ver.compareTo(Common.java_version)!=0){
                // Declining here drops the session and exits the application through logout.
                Dialog_Confirm dlg=new Dialog_Confirm(this, lang,
                                                      		lang.syn_for("Version mismatch!") +
                                                      		" UTM5 control center (" +
                                                      		Common.java_version +
                                                      		")" +
                                                      		" - utm5 core (" +
                                                      		ver +
                                                      		") "+
                                                      		lang.syn_for("Do you wish to continue ?"));

                if (dlg.confirm==false){
                    logout();
                    return;
                }
            }

            // The build number is checked separately, so both mismatches can prompt in turn.
            if(build.compareTo(Common.build_num)!=0){
                Dialog_Confirm dlg=new Dialog_Confirm(this, lang,
                                                      		lang.syn_for("Build version mismatch!") +
                                                      		" UTM5 control center (" +
                                                      		Common.build_num +
                                                      		")" +
                                                      		" - utm5 core (" +
                                                      		build +
                                                      		") "+
                                                      		lang.syn_for("Do you wish to continue ?"));

                if (dlg.confirm==false){
                    logout();
                    return;
                }
            }

			//store core config:
            urfa.call(FuncID.get_core_time);
            Date core=urfa.getDate();
            String tzname=urfa.getString();
            urfa.end_call();

            // Core clock and timezone name are kept in Common's static fields.
            Common.core_time=core;
            Common.tzname=tzname;
        }
        catch (Exception ex){
            // Any connection, login or call failure is logged at level 0 and clears only the
            // password, leaving the dialog open for another try.
            log.log(0,ex.getMessage());
            Password.setText("");
            jLogin.requestFocus();
            return;
        }

		//close current dialog
        this.setVisible(false);
        // The login window is disposed before the splash and main frame are created.
        this.dispose();

        lang=new Language(slang);
        // slang becomes the code Language reports, which the splash shows in upper case.
        slang=lang.lang();

        //configure splash
        Dialog_Splash splash_dialog=new Dialog_Splash(this, slang.toUpperCase());

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension ab_size=splash_dialog.getSize();
        // Centers the splash; e.g. a 1920x1080 screen and a 400x300 splash give position 760, 390.
        splash_dialog.setLocation((d.width-ab_size.width)/2, (d.height-ab_size.height)/2);
        splash_dialog.show();

        String server_string;
        if(ssl_type==2){
            server_string="(urfa-ssl3://"+login+"@"+server+")";
        }
        else{
            server_string="(urfa://"+login+"@"+server+")";
        }

        // The client with its open session passes to MainFrame together with the splash.
        MainFrame main_frame=new MainFrame(lang, urfa, server_string, splash_dialog);

        //lay out the main frame
        main_frame.validate();

        //Center the window
        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
        main_frame.setSize(800, 600);

        Dimension frameSize = main_frame.getSize();
        // Clamping applies only to the centering math; e.g. the 800x600 frame on a 1024x768 screen
        // goes to 112, 84, and on a 640x480 screen to 0, 0, while the frame itself stays 800x600.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        main_frame.setLocation((screenSize.width - frameSize.width) / 2,
                               (screenSize.height - frameSize.height) / 2);
    }

    private void logout()
    {
        try {
            // urfa is still null if the user cancels before connecting; that exception and any
            // drop failure are ignored, so exit always runs.
            urfa.dropSession();
        }
        catch (Exception ex){}
        // Ends the whole JVM, not only this window.
        System.exit(0);
    }

    private void jButton_Cancel_actionPerformed()
    {
        logout();
    }

    /**
     * Handle the window being closed.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        // Standard handling runs first, then closing is treated as cancel.
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                logout();
            }
    }

    /**
     * Panel whose reported insets are fixed at construction.
     */
    static class InsetPanel extends JPanel
    {
        Insets insets;

        InsetPanel(Insets i)
        {
            insets = i;
        }

        public Insets
        getInsets()
        {
            // Returned in place of the titled border's insets, so the layout uses the given
            // 10-pixel margins.
            return insets;
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            // A missing class becomes an Error, which the constructor's Exception handler does not
            // catch.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    /**
     * Cache filled on first use by the constructor's icon lookup.
     */
    static Class utmAdminClass;
}
