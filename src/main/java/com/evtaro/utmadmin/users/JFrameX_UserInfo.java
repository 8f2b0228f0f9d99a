/*
 * Shows one subscriber of a billing back end in a Swing window, either to create the subscriber
 * (show_mode 0) or to edit an existing one (show_mode 1), talking to the server through the
 * URFAClient helpers in DBA. init builds a split window whose upper tabs hold user fields and
 * whose lower tabs hold per-account panels and reports. In edit mode it loads the user record into
 * the fields with upload_values, then the selected account with upload_account_data; the account
 * combo box then drives aid, and update_data_in_panels pushes aid to the lower tabs. OK and Apply
 * run apply_changes, which validates the fields, sends the user record and then either creates or
 * saves an account. uid, aid, show_mode and the block-tracking fields are shared state that these
 * steps read and change in this order.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_SelectTimeRange;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.MainFrame;
import com.evtaro.utmadmin.TabPanel_UAParamsList;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.acts.Tab_Docs;
import com.evtaro.utmadmin.contracts.ContractsListPanel;
import com.evtaro.utmadmin.reports.Tab_BlocksReport;
import com.evtaro.utmadmin.reports.Tab_DealerReport;
import com.evtaro.utmadmin.reports.Tab_DialupReport;
import com.evtaro.utmadmin.reports.Tab_GeneralReport;
import com.evtaro.utmadmin.reports.Tab_Invoices;
import com.evtaro.utmadmin.reports.Tab_PaymentReport;
import com.evtaro.utmadmin.reports.Tab_ServiceReport;
import com.evtaro.utmadmin.reports.Tab_TelReport;
import com.evtaro.utmadmin.reports.Tab_TrafficReport;
import com.evtaro.utmadmin.reports.Tab_TrafficReportDetailed;
import com.evtaro.utmadmin.reports.Tab_TrafficReportGraph;
import com.evtaro.utmadmin.users.accounts.Account;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * The window holds one user and, at any moment, one of that user's accounts (aid); most fields
 * mirror either the user record or the account record, and every tab built by fill_up_panel or
 * fill_down_panel receives the uid and aid current at build time.
 */
public class JFrameX_UserInfo extends com.evtaro.common.JFrameX {
	private com.evtaro.common.Language lang;
	private com.evtaro.urfa.URFAClient urfa;
	private com.evtaro.utmadmin.Logger log;
	private javax.swing.JPanel jPanel_MAIN;
	private javax.swing.JSplitPane jPanel;
	private	javax.swing.JPanel jPanel_up;
	private	javax.swing.JTabbedPane jTabPane_up;
	private	javax.swing.JPanel jPanel_down; // for ScrollPane
	private	javax.swing.JPanel jPanel_UserMainPar;
	private	javax.swing.JPanel jPanel_UserAddPar;
	private	javax.swing.JPanel jPanel_buttons;
	private	javax.swing.JTextField jLogin;
	private	javax.swing.JLabel jUID;
	/**
	 * Items are Integer account ids; setSelectedItem(new Integer(aid)) finds the existing item by
	 * Integer equality, not by identity.
	 */
	private	javax.swing.JComboBox jSetAccount;
	/**
	 * Kept in a field so upload_values can detach and reattach exactly this listener while the
	 * combo box is being refilled.
	 */
	private	java.awt.event.ActionListener jSetAccount_ActionListener;
	private	javax.swing.JButton jAddAccount;
	private	javax.swing.JButton jDelAccount;
	private	javax.swing.JPasswordField jPassword;
	private	javax.swing.JPasswordField jPassword2;
	private	javax.swing.JComboBox jGroup;
	private	javax.swing.JPanel jBasicAccountPanel;
	private javax.swing.JTextField jBasicAccount;
	private javax.swing.JTextField jHouseID;
	private     javax.swing.JButton jHouseSelect;
	/**
	 * The item index encodes the block type: upload_account_data maps block bits to an index and
	 * apply_changes maps the index back, so the six items must stay in this order.
	 */
	private     javax.swing.JComboBox jIsBlocked;
	private     javax.swing.JButton jBlockedPeriod;
	/**
	 * Start and end of the block period; both begin as one shared Date(0) object, change only
	 * through the Period dialog, and are sent with the account only when a block value goes out.
	 */
	private     java.util.Date BlockedFromDate;
	private     java.util.Date BlockedToDate;
	private     javax.swing.JTextField jBalance;
	private     javax.swing.JButton jNewPaymentBtn;
	/**
	 * Holds a dealer id as text: upload_account_data writes the number here, and apply_changes
	 * parses it back as an int, saving any non-number as dealer 0.
	 */
	private     javax.swing.JTextField jDealerName;
	private     javax.swing.JButton jDealerSelect;
	private javax.swing.JButton jDealerReset;
	private     javax.swing.JTextField jCredit;
	private javax.swing.JCheckBox jUnAbonCheckBox;
	private javax.swing.JCheckBox jUnPrepayCheckBox;
	private javax.swing.JCheckBox jUnlimitedCheckBox;
	private	    javax.swing.JTextField jFullName;
	private     javax.swing.JTextField jCreateDate;
	private     javax.swing.JTextField jLastChangeDate;
	private     javax.swing.JTextField jWhoCreate;
	private     javax.swing.JTextField jWhoChange;
	private     javax.swing.JCheckBox jIsJuridical;
	private     javax.swing.JCheckBox jIsSendInvoice;
	private     javax.swing.JTextField jJuridicalAddr;
	private     javax.swing.JTextField jActualAddr;
	private     javax.swing.JTextField jFlatNumber;
	private     javax.swing.JTextField jEntrance;
	private     javax.swing.JTextField jFloor;
	private     javax.swing.JTextField jDistrict;
	private     javax.swing.JTextField jBuilding;
	private     javax.swing.JTextField jPassport;
	private     javax.swing.JTextField jWorkPhone;
	private     javax.swing.JTextField jHomePhone;
	private     javax.swing.JTextField jMobilePhone;
	private     javax.swing.JTextField jWebPage;
	private     javax.swing.JTextField jICQNumber;
	private     javax.swing.JTextField jTAXNumber;
	private     javax.swing.JTextField jKPPNumber;
	private     javax.swing.JTextField jEMail;
	private     int bank_id;
	private     javax.swing.JTextField jBankName;
	private     javax.swing.JButton jBankSelect;
	private     javax.swing.JTextField jBankAccount;
	private     javax.swing.JTextArea  jComments;
	private javax.swing.JTextField jPersonalManager;
	private javax.swing.JTextField jActualConnectDate;
	/**
	 * userAParams collects the text field of every active additional parameter, in the order they
	 * were added to the tab.
	 */
	private     java.util.Vector userAParams;
	/**
	 * Maps each active additional parameter id (Integer) to its text field; upload_values fills
	 * fields by id and apply_changes sends every entry back.
	 */
	private     java.util.HashMap userAPmap;
	private     javax.swing.JTextField jVatRate;	
	private	    javax.swing.JTextField jDefaultPassword;
	private javax.swing.JTextField jSaleTAXRate;
	private javax.swing.JCheckBox jAdvancePayment;
	private javax.swing.JComboBox jInternetStatus ;
	private javax.swing.JTabbedPane jTabPane_down;
	private ContractsListPanel contractsListPanel;
	private com.evtaro.utmadmin.acts.Tab_Docs contractsListPanel_NEW;
	private UTabServices uTabServices;
	private javax.swing.JPanel jTabReports;
	private javax.swing.JTabbedPane jTabReports2;
	private Tab_GeneralReport tab_GeneralReport;
	private com.evtaro.utmadmin.reports.Tab_UserLog tab_UserLog;
	private com.evtaro.utmadmin.reports.Tab_TrafficReport tab_TrafficReport;
	private com.evtaro.utmadmin.reports.Tab_TrafficReportGroupedByIP tab_TrafficByIP;
	private com.evtaro.utmadmin.reports.Tab_TrafficReportGraph tab_TrafficReportGraph;
	private com.evtaro.utmadmin.reports.Tab_TrafficReportDetailed tab_TrafficReportDetailed;
	private com.evtaro.utmadmin.reports.Tab_ServiceReport tab_ServiceReport;
	private Tab_PaymentReport tab_PaymentReport;
	private Tab_BlocksReport tab_BlocksReport;
	private Tab_DialupReport tab_DialupReport;
	private Tab_TelReport Tel; 
	private Tab_DealerReport tab_DealerReport; 
	private com.evtaro.utmadmin.reports.Tab_Invoices tab_Invoices;
	private Tab_Docs tab_Docs;
	private Tab_UserInstruct tab_UserInstruct;
	private Tab_Comissions tab_Comissions;
	private Tab_TechParams tab_TechParams;
	private com.evtaro.utmadmin.users.Tab_Contacts tab_Contacts;
	private DealerPanel jTabDealers;
	private UTabTariffs jTabTariffs;
	private Tab_OtherSets tab_OtherSets;
	private com.evtaro.utmadmin.users.UTabGroups uTabGroups;
	private java.util.Vector groups_id;

	private	javax.swing.JButton jButton_Ok;
	private	javax.swing.JButton jButton_Apply;
	private	javax.swing.JButton jButton_Cancel;

	private	java.util.Vector groups;
	private	java.util.Vector tclasses;
	private	java.util.Vector tariffplans;
	private	java.util.Vector contracts;
	/**
	 * Bank list loaded once in init; it turns a stored bank id into a displayed name on load and
	 * the displayed name back into an id on save.
	 */
	private	java.util.Vector banks;	// banks
	private	java.util.Vector data;
	
	private	 javax.swing.JFrame this_frame;
	private	 com.evtaro.common.JFrameX parent_frame;
	/**
	 * 0 for a new user, 1 for an existing one; apply_changes switches it from 0 to 1 after the
	 * first successful Apply, so later saves take the edit path.
	 */
	private	 int show_mode;
	/**
	 * User being edited; 0 is passed in for a new user and replaced by the id the server returns
	 * in apply_changes.
	 */
	private      int uid;
	/**
	 * Currently selected account id; set by upload_values (falling back to the basic account), by
	 * adding an account, by a new user's first save, or by changing the combo box selection.
	 */
	private      int aid;
	/**
	 * Set from the account record in upload_account_data and passed to the reseller report tab
	 * when fill_down_panel runs; apply_changes uses a local of the same name instead.
	 */
	private	int dealer_id;
	public javax.swing.JFrame get_parent_frame()
	{    return parent_frame;   }
	public int get_uid()
	{	return uid;	}
	public int get_aid()
	{	return aid;	}
	/**
	 * Raw block value last loaded from the account; when the "non admin block" item (index 5) is
	 * chosen, apply_changes sends this value back unchanged.
	 */
	private int default_block = 0;
	private int non_admin_block = 0;
	/**
	 * Same loaded value, compared in apply_changes with the value built from the combo box to
	 * decide whether a block value or the unchanged marker is sent.
	 */
	private int prevBlockType = 0;
	/**
	 * Set by the Period button and cleared after each account save; while true a block value and
	 * dates are sent even when the block type did not change.
	 */
	private boolean blockPeriodChanged = false;
	/**
	 * Layout shared by the two parameter tabs; fill_up_panel assigns a new layout to this field
	 * for the contacts tab, so code reading it later gets that one.
	 */
	private        java.awt.GridBagLayout gbl;
	/**
	 * Zero-inset constraints used only when the master account row is rebuilt after a new user's
	 * first Apply.
	 */
	private        java.awt.GridBagConstraints gbc1;
	private        final static java.awt.Dimension wskip=new java.awt.Dimension(600,1);
	private        final static java.awt.Dimension hskip=new java.awt.Dimension(5,5);
	/**
	 * One shared date format in the default locale shows every date and parses the connect date
	 * back, so typed connect dates must follow this DEFAULT style.
	 */
	private        final static java.text.DateFormat dformat = java.text.DateFormat.getDateInstance(java.text.DateFormat.DEFAULT);
	/**
	 * 1 after a successful OK or Apply, 0 after Cancel; starts at 0 so a caller sees no change if
	 * the window closes any other way.
	 */
	public int  res;

/**
 * mode selects create (0) or edit (1); uid names the user to load in edit mode and is ignored when
 * creating.
 */
public JFrameX_UserInfo(com.evtaro.common.JFrameX parent, String title, com.evtaro.common.Language lang, com.evtaro.urfa.URFAClient urfa, int mode, int uid) {
	//************************************************************
	//	Creating dialog window
	//************************************************************
	super(parent,title);
	parent_frame = parent;
	this.lang  = lang;
	this.urfa  = urfa;
	show_mode  = mode;
	this.uid   = uid;	
	this.res   = 0;
	// Created before init because init may download the additional parameter list and hands this
	// logger to that download.
	this.log = new Logger(this);
	// Any exception while building or loading is printed and swallowed, so the constructor still
	// returns a window, possibly with only part of its content.
	try {
		init();
		this.pack();
	} catch(Exception ex){ ex.printStackTrace(); }
}
//===========================================================================================================
private void init() throws Exception{	//Initializing frame
	// Builds the whole form in a fixed order: split pane and the two parameter tabs, then in edit
	// mode the extra tabs and loaded values, and listeners last.
	getContentPane().setLayout(new java.awt.BorderLayout(0,0));
		jPanel_MAIN=new javax.swing.JPanel();
		jPanel_MAIN.setLayout(new java.awt.BorderLayout(0,0));
		// Initial size of the window before pack; the split pane and the bottom button row share
		// this area.
		jPanel_MAIN.setPreferredSize(new java.awt.Dimension(800,600));	// width,height
	getContentPane().add(jPanel_MAIN, java.awt.BorderLayout.CENTER);
//*********************************************************************************************************
	gbl=new java.awt.GridBagLayout();
	java.awt.GridBagConstraints gbc=new java.awt.GridBagConstraints();
	gbc.fill=java.awt.GridBagConstraints.BOTH;
	gbc.weightx=1.0;
	gbc.insets=new java.awt.Insets(0,0,0,5);
//-----
	gbc1=new java.awt.GridBagConstraints();
	gbc1.fill=java.awt.GridBagConstraints.BOTH;
	gbc1.weightx=1.0;
	gbc1.insets=new java.awt.Insets(0,0,0,0);
//-----
	jPanel_up=new javax.swing.JPanel();
		jPanel_up.setLayout(new java.awt.BorderLayout(0,0));
	jPanel_down=new javax.swing.JPanel();
		jPanel_down.setLayout(new java.awt.BorderLayout(0,0));
	// Upper and lower halves in a vertical split; the 340 px divider leaves room for the 320 px
	// upper tab pane set below.
	jPanel=new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, true, jPanel_up,jPanel_down);
		jPanel.setContinuousLayout(true);
		jPanel.setOneTouchExpandable(true);
		jPanel.setDividerLocation(340);
		jPanel.setDividerSize(10);
	jPanel_MAIN.add(jPanel,	java.awt.BorderLayout.CENTER);
//——————————————————————————————————————————————————
	jPanel_UserMainPar=new javax.swing.JPanel();
		jPanel_UserMainPar.setLayout(gbl);
	jPanel_UserAddPar=new javax.swing.JPanel();
		jPanel_UserAddPar.setLayout(gbl);
	jTabPane_up= new javax.swing.JTabbedPane();	
		java.awt.Dimension ds = jTabPane_up.getSize();
		// A tabbed pane that was never laid out reports size 0x0, so only the 320 px height takes
		// effect; the width comes from the surrounding BorderLayout.
		jTabPane_up.setPreferredSize(new java.awt.Dimension(ds.width,320));
		javax.swing.JScrollPane jScrollPane = new javax.swing.JScrollPane();
		jScrollPane.getViewport().add(jTabPane_up);
	jPanel_up.add(jScrollPane,BorderLayout.CENTER);
	jTabPane_up.add(jPanel_UserMainPar, lang.syn_for("User main parameters"));
	jTabPane_up.add(jPanel_UserAddPar,  lang.syn_for("User additional parameters"));
	jPanel_UserMainPar.setBorder(javax.swing.BorderFactory.createTitledBorder(lang.syn_for("User main parameters")));
	gbc.gridwidth=1;
	java.awt.Dimension wd=new java.awt.Dimension(10,0);
	// Three label-less rigid areas form a first row that fixes minimum column widths; the third
	// uses gridwidth 0 (REMAINDER), which closes the row.
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wd),gbl,gbc,jPanel_UserMainPar,1);
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wd),gbl,gbc,jPanel_UserMainPar,1);
	gbc.gridwidth=0; // set stop
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(new java.awt.Dimension(20,1)),gbl,gbc,jPanel_UserMainPar,1);
	jLogin = new javax.swing.JTextField();
		gbc.gridwidth=2;
		// Login spans two columns with its label, leaving the next cell on the row for the UID
		// label.
		addLabeledComponentToGBL(lang.syn_for("Login"),jLogin,gbl,gbc,jPanel_UserMainPar);
	jUID = new javax.swing.JLabel("UID: ");
		gbc.gridwidth=1;
		addComponentToGBL(jUID,gbl,gbc,jPanel_UserMainPar);
	gbc.gridwidth=1;
	addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	// Uses the shared layout; after a new user's first Apply apply_changes empties it and adds the
	// master account field.
	jBasicAccountPanel = new javax.swing.JPanel();
		jBasicAccountPanel.setLayout(gbl);
	gbc.gridwidth=2;
	jBasicAccount = new javax.swing.JTextField();
		jBasicAccount.setEditable(false);
		// The master account field is placed only in edit mode; for a new user its text is filled
		// after the first Apply.
		if(show_mode==1)
			addLabeledComponentToGBL(lang.syn_for("Master account"),jBasicAccount,gbl,gbc,jPanel_UserMainPar);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	jSetAccount = new javax.swing.JComboBox();
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Account"),jSetAccount,gbl,gbc,jPanel_UserMainPar);
	jAddAccount = new javax.swing.JButton(lang.syn_for("Add"));
		jAddAccount.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		jAddAccount.setMinimumSize(new java.awt.Dimension(30,20));
	jDelAccount = new javax.swing.JButton(lang.syn_for("Del"));
		jDelAccount.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		jDelAccount.setMinimumSize(new java.awt.Dimension(30,20));
	gbc.gridwidth=1;
	addComponentToGBL(jAddAccount,gbl,gbc,jPanel_UserMainPar);
	gbc.gridwidth=1;
	addComponentToGBL(jDelAccount,gbl,gbc,jPanel_UserMainPar);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	// Stays empty in edit mode; for a new user it holds a server-generated password, shown
	// read-only and copied into both password fields so apply_changes passes validation without
	// typing.
	String pswd = "";
	if(show_mode==0){
		pswd = DBA.generate_password(urfa);
		jDefaultPassword = new javax.swing.JTextField(pswd);
		jDefaultPassword.setEditable(false);
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Default password"),jDefaultPassword,gbl,gbc,jPanel_UserMainPar);
		gbc.gridwidth=0;
		addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	}
	jPassword = new javax.swing.JPasswordField();
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Password"),jPassword,gbl,gbc,jPanel_UserMainPar);
		gbc.gridwidth=0;
		addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);
	jPassword2 = new javax.swing.JPasswordField();
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Password conf."),jPassword2,gbl,gbc,jPanel_UserMainPar);
		gbc.gridwidth=0; // set stop
		addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,jPanel_UserMainPar);
	if(show_mode == 0){
		jPassword.setText(pswd);
		jPassword2.setText(pswd);
	}
	jHouseID = new javax.swing.JTextField();
		jHouseID.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		jHouseID.setEditable(false);
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Building ID"),jHouseID,gbl,gbc,jPanel_UserMainPar);
	jHouseSelect = new javax.swing.JButton(lang.syn_for("Select"));
		jHouseSelect.setPreferredSize(new java.awt.Dimension(30,20));
		jHouseSelect.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		gbc.gridwidth=1;
		// f = 1 adds the button without a label cell, so it sits right after the field.
		addLabeledComponentToGBL("",jHouseSelect,gbl,gbc,jPanel_UserMainPar,1);
		gbc.gridwidth=0;       // set stop
		addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);

	jIsBlocked = new javax.swing.JComboBox();	// isBlocked
		jIsBlocked.addItem(lang.syn_for("No"));
		jIsBlocked.addItem(lang.syn_for("Yes"));
		jIsBlocked.addItem(lang.syn_for("Yes (RRF)"));
		jIsBlocked.addItem(lang.syn_for("Yes (RPR)"));
		jIsBlocked.addItem(lang.syn_for("Yes (RRF and RPR)"));
		jIsBlocked.addItem(lang.syn_for("Yes (non admin block)"));
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Locked"),jIsBlocked,gbl,gbc,jPanel_UserMainPar);
	jBlockedPeriod = new javax.swing.JButton(lang.syn_for("Period"));
		jBlockedPeriod.setPreferredSize(new java.awt.Dimension(30,20));
		jBlockedPeriod.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		gbc.gridwidth=1;
		addLabeledComponentToGBL("",jBlockedPeriod,gbl,gbc,jPanel_UserMainPar,1);
	gbc.gridwidth=0;       // set stop
	addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);
	// Both period dates start as the epoch; until the Period dialog is used, the epoch is what
	// gets sent with a changed block value.
	BlockedFromDate = new java.util.Date(0);
	BlockedToDate = BlockedFromDate;
	jInternetStatus = new javax.swing.JComboBox();
		jInternetStatus.addItem(lang.syn_for("Off"));
		jInternetStatus.addItem(lang.syn_for("On"));
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Internet status"),jInternetStatus,gbl,gbc,jPanel_UserMainPar);
		gbc.gridwidth=0;       // set stop
		addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);
	jDealerName = new javax.swing.JTextField();
		jDealerName.setEditable(false);
		gbc.gridwidth=2;
		addLabeledComponentToGBL(lang.syn_for("Reseller"),jDealerName,gbl,gbc,jPanel_UserMainPar);
	jDealerSelect = new javax.swing.JButton(lang.syn_for("Select"));
		jDealerSelect.setPreferredSize(new java.awt.Dimension(30,20));
		jDealerSelect.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		gbc.gridwidth=1;
		addLabeledComponentToGBL("",jDealerSelect,gbl,gbc,jPanel_UserMainPar,1);
	jDealerReset = new javax.swing.JButton(lang.syn_for("Reset"));
		jDealerReset.setPreferredSize(new java.awt.Dimension(30,20));
		jDealerReset.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		gbc.gridwidth=1;
		addLabeledComponentToGBL("",jDealerReset,gbl,gbc,jPanel_UserMainPar,1);
	gbc.gridwidth=0;       // set stop
	addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);
	jVatRate = new javax.swing.JTextField("0");		
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Vat rate"),jVatRate, gbl, gbc,jPanel_UserMainPar);
	jSaleTAXRate = new javax.swing.JTextField("0");
		gbc.gridwidth=1;	
		addLabeledComponentToGBL(lang.syn_for("Sale TAX rate"),jSaleTAXRate, gbl, gbc,jPanel_UserMainPar);
		gbc.gridwidth=0;
	jAdvancePayment = new javax.swing.JCheckBox(lang.syn_for("Advance payment"));
		jAdvancePayment.setSelected(false);
		addComponentToGBL(jAdvancePayment,gbl,gbc,jPanel_UserMainPar);
	jCredit = new javax.swing.JTextField("0");		
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Credit"),jCredit, gbl, gbc,jPanel_UserMainPar);
	jBalance = new javax.swing.JTextField("0");		
		jBalance.setEditable(false);
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Balance"),jBalance, gbl, gbc,jPanel_UserMainPar);
	jNewPaymentBtn = new javax.swing.JButton(lang.syn_for("New payment"));
		jNewPaymentBtn.setMinimumSize(new java.awt.Dimension(30,20));
		jNewPaymentBtn.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD,10));
		// No account exists yet for a new user, so payments stay off until apply_changes enables
		// the button after the first Apply.
		if (show_mode==0) { jNewPaymentBtn.setEnabled(false); }	// if new user
		gbc.gridwidth=1;
		addLabeledComponentToGBL("",jNewPaymentBtn,gbl,gbc,jPanel_UserMainPar,1);
		gbc.gridwidth=0; // set stop
		addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);
	java.util.Vector sysSettings = DBA.get_sys_settings(urfa);  // Returns settings: unabon, unprepay, vatrate, ...
        gbc.gridwidth=1;
        addLabeledComponentToGBL("",new javax.swing.JLabel(lang.syn_for("In locked state")+":"),gbl,gbc,jPanel_UserMainPar,1);
        // Recalculation flags start from system settings 0 and 1; for an edited user
        // upload_account_data replaces them with the account's own values.
        jUnAbonCheckBox = new javax.swing.JCheckBox(lang.syn_for("Recalculate recurring fee"),((Boolean)sysSettings.get(0)).booleanValue());
        if (show_mode==0) { jUnAbonCheckBox.setEnabled(false); }	// if new user
        gbc.gridwidth=1;
        addLabeledComponentToGBL("",jUnAbonCheckBox,gbl,gbc,jPanel_UserMainPar,1);
        jUnPrepayCheckBox = new javax.swing.JCheckBox(lang.syn_for("Recalculate prepaid resources"),((Boolean)sysSettings.get(1)).booleanValue());
        if (show_mode==0) { jUnPrepayCheckBox.setEnabled(false); }	// if new user
        gbc.gridwidth=0;
        addLabeledComponentToGBL("",jUnPrepayCheckBox,gbl,gbc,jPanel_UserMainPar,1);
        // A new user's VAT comes from system setting 2; the field stays read-only, and this value
        // seeds the account that apply_changes creates.
        if (show_mode==0) { jVatRate.setText(((Double)sysSettings.get(2)).toString()); }
        jUnlimitedCheckBox = new javax.swing.JCheckBox(lang.syn_for("Unlimited account"),false);
        gbc.gridwidth=1;
        if (show_mode==0) { jUnlimitedCheckBox.setEnabled(false); }	// if new user
        addLabeledComponentToGBL("",jUnlimitedCheckBox,gbl,gbc,jPanel_UserMainPar,1);
        gbc.gridwidth=0;
        addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserMainPar);


	if(show_mode==0){	// if new user
		// Account controls are disabled because the account does not exist yet; apply_changes
		// enables each of them again after the first Apply creates it.
		jSetAccount.setEnabled(false);
		jAddAccount.setEnabled(false);
		jDelAccount.setEnabled(false);
		jCredit.setEditable(false);
		jSaleTAXRate.setEditable(false);
		jVatRate.setEditable(false);
		jInternetStatus.setEnabled(false);
		jBlockedPeriod.setEnabled(false);
		jIsBlocked.setEnabled(false);
	}

	jPanel_UserAddPar.setBorder(javax.swing.BorderFactory.createTitledBorder(lang.syn_for("User additional parameters")));
	java.awt.Dimension wdim = new java.awt.Dimension(100,1);
	gbc.gridwidth=1;
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,jPanel_UserAddPar);
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,jPanel_UserAddPar);
	gbc.gridwidth=0;       // set stop
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,jPanel_UserAddPar);
	jFullName = new javax.swing.JTextField();
		gbc.gridwidth=0;
		addLabeledComponentToGBL(lang.syn_for("Full name"),jFullName,gbl,gbc,jPanel_UserAddPar);
	jPassport = new javax.swing.JTextField();
		gbc.gridwidth=0;
		addLabeledComponentToGBL(lang.syn_for("Person's ID"),jPassport,gbl,gbc,jPanel_UserAddPar);
	//-------------
	jCreateDate = new javax.swing.JTextField(dformat.format(java.util.Calendar.getInstance().getTime()));
	// Created and modified dates start as today; upload_values replaces them from the user record
	// in edit mode.
	jCreateDate.setEditable(false);
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Created on"),jCreateDate, gbl, gbc,jPanel_UserAddPar);

	jLastChangeDate = new javax.swing.JTextField(dformat.format(java.util.Calendar.getInstance().getTime()));
	jLastChangeDate.setEditable(false);
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Modified last time on"),jLastChangeDate, gbl, gbc,jPanel_UserAddPar);
		gbc.gridwidth=0;
	// A null component becomes an empty label, so this call only fills out the rest of the row.
	addLabeledComponentToGBL("",null, gbl, gbc,jPanel_UserAddPar);
	jWhoCreate = new javax.swing.JTextField();
	jWhoCreate.setEditable(false);
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Created by"),jWhoCreate, gbl, gbc,jPanel_UserAddPar);

	jWhoChange = new javax.swing.JTextField();
	jWhoChange.setEditable(false);
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Modified by")+"    ",jWhoChange, gbl, gbc,jPanel_UserAddPar);
		gbc.gridwidth=0;
	addLabeledComponentToGBL("",null, gbl, gbc,jPanel_UserAddPar);
	//-------------
	// Contact fields are created here and placed on the contacts tab in fill_up_panel()
	jWebPage = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jIsJuridical = new javax.swing.JCheckBox(lang.syn_for("Juridical"));
		gbc.gridwidth=0;
	jJuridicalAddr = new javax.swing.JTextField();
		// Starts disabled; the checkbox listener and upload_values enable it only for juridical
		// users.
		jJuridicalAddr.setEnabled(false);
		gbc.gridwidth=0;
	jActualAddr = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jFlatNumber = new javax.swing.JTextField();
		gbc.gridwidth=1;
	jEntrance = new javax.swing.JTextField();
		gbc.gridwidth=1;
	jFloor = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jDistrict = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jBuilding = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jWorkPhone = new javax.swing.JTextField();
		gbc.gridwidth=1;
	jHomePhone = new javax.swing.JTextField();
		gbc.gridwidth=1;
	jMobilePhone = new javax.swing.JTextField();		
		gbc.gridwidth=0;
	jICQNumber = new javax.swing.JTextField();
		gbc.gridwidth=1;
	jTAXNumber = new javax.swing.JTextField();
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("TAX number"),jTAXNumber,gbl,gbc,jPanel_UserAddPar);
	jKPPNumber = new javax.swing.JTextField();
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("KPP number"),jKPPNumber,gbl,gbc,jPanel_UserAddPar);
		gbc.gridwidth=0;
		addLabeledComponentToGBL("",null,gbl,gbc,jPanel_UserAddPar);
	jEMail = new javax.swing.JTextField();
		gbc.gridwidth=0;
	jIsSendInvoice = new javax.swing.JCheckBox(lang.syn_for("Send invoices to e-mail"));
		gbc.gridwidth=0;
	// The bank list is read once here and used for both directions of the id/name mapping.
	banks = DBA.get_banks(urfa);
	jBankName = new javax.swing.JTextField();
		jBankName.setEditable(false);
		gbc.gridwidth=3;
		addLabeledComponentToGBL(lang.syn_for("Bank name"),jBankName, gbl, gbc,jPanel_UserAddPar);
	jBankSelect = new javax.swing.JButton(lang.syn_for("Select"));	
		gbc.gridwidth=0;		
		addLabeledComponentToGBL("",jBankSelect,gbl,gbc,jPanel_UserAddPar,1);
	jBankAccount = new javax.swing.JTextField();
		gbc.gridwidth=0;
		addLabeledComponentToGBL(lang.syn_for("Bank account"),jBankAccount,gbl,gbc,jPanel_UserAddPar);
	jComments = new javax.swing.JTextArea();
		jComments.setRows(6);
	javax.swing.JScrollPane jScrollComments = new javax.swing.JScrollPane(jComments);
		// The scroll pane takes the six-row preferred size of the text area; with horizontal
		// scrolling off, long lines need the area's own wrapping settings to stay visible.
		jScrollComments.setPreferredSize(jComments.getPreferredSize());
		jScrollComments.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		gbc.gridwidth=0;
		addLabeledComponentToGBL(lang.syn_for("Comments"),jScrollComments,gbl,gbc,jPanel_UserAddPar);
		addLabeledComponentToGBL("",new javax.swing.JLabel(""),gbl,gbc,jPanel_UserAddPar);
	jPersonalManager = new javax.swing.JTextField();
		gbc.gridwidth=0;
		addLabeledComponentToGBL(lang.syn_for("Personal manager"),jPersonalManager,gbl,gbc,jPanel_UserAddPar);
	jActualConnectDate = new javax.swing.JTextField();
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Connect date"),jActualConnectDate,gbl,gbc,jPanel_UserAddPar);
		gbc.gridwidth=0;
	addLabeledComponentToGBL("",null,gbl,gbc,jPanel_UserAddPar);
		// USER ADD PARAMS
	userAParams = new java.util.Vector();
	userAPmap   = new java.util.HashMap();
	// The parameter list is a static field shared by all windows; it is downloaded only while
	// null, so later windows reuse the first download.
	if (TabPanel_UAParamsList.uparams == null) {
		TabPanel_UAParamsList.download(urfa, log, lang);
	}
	java.util.Vector v =   TabPanel_UAParamsList.uparams;
	for (int i=0;i<v.size();i++) {
		// Each row is read by position: 0 the Integer id, 2 the display name, 3 the active flag as
		// a localized "Yes" or other text.
		java.util.Vector t = (java.util.Vector)v.elementAt(i);
		if (((String)t.elementAt(3)).equals(lang.syn_for("Yes"))) {	// We get only active params (where "is_active" = "Yes")
			String dn = new String((String)t.elementAt(2));
			JTextField tf = new javax.swing.JTextField();
			userAParams.add(tf);
			gbc.gridwidth=3;
			addLabeledComponentToGBL(dn, tf, gbl, gbc,jPanel_UserAddPar);
			gbc.gridwidth=0;
			addLabeledComponentToGBL("",null,gbl,gbc,jPanel_UserAddPar);
			// Keyed by parameter id so the id/value pairs in the user record reach the right
			// field; inactive parameters get no field and no entry.
			userAPmap.put((java.lang.Integer)t.elementAt(0),tf);
		}
	}
	
	// Bottom inset of 5 px gives the button row a margin; the panel's default flow layout centres
	// the buttons, with blank labels as spacers.
	jPanel_buttons=new InsetPanel(this, new java.awt.Insets(0,0,5,0));
	jPanel_MAIN.add(jPanel_buttons, java.awt.BorderLayout.SOUTH);		
	jButton_Ok    =new javax.swing.JButton(lang.syn_for("OK"));
		javax.swing.JLabel jLabel_tmp=new javax.swing.JLabel("   ");
	jButton_Cancel=new javax.swing.JButton(lang.syn_for("Cancel"));
		javax.swing.JLabel jLabel_tmp2=new javax.swing.JLabel("   "); 
	jButton_Apply =new javax.swing.JButton(lang.syn_for("Apply"));	  
	jPanel_buttons.add(jButton_Ok);
	jPanel_buttons.add(jLabel_tmp);
	jPanel_buttons.add(jButton_Cancel);
	jPanel_buttons.add(jLabel_tmp2);
	jPanel_buttons.add(jButton_Apply);
    //-- For ALL
    if(show_mode==1){
	    //-- For edit only
	    fill_up_panel();	// Fill ContHomeUp
	    // Must run between the two panel builders: it sets aid and, through upload_account_data,
	    // dealer_id, and fills the name, TAX number, address and login that fill_down_panel hands
	    // to its tabs.
	    upload_values();  	// fill data from users table
		fill_down_panel();	// Fill ContBottomDown
	}
    // Attached last, so while the fields above load, the account combo box has no handler and
    // update_data_in_panels is not called before the lower tabs exist.
    set_listeners();
}

/**
 * Appends the contracts, contacts, instructions and groups tabs after the two parameter tabs;
 * called once in edit mode from init, or once after a new user's first Apply.
 */
private void fill_up_panel(){
	contractsListPanel_NEW  = new com.evtaro.utmadmin.acts.Tab_Docs(this, lang, urfa, uid, 3, true);
	jTabPane_up.add(contractsListPanel_NEW, lang.syn_for("Contracts"));

	// Replaces the shared gbl field; the contacts panel gets its own layout and a fresh set of
	// constraints.
	gbl=new java.awt.GridBagLayout();
	java.awt.GridBagConstraints gbc=new java.awt.GridBagConstraints();	gbc.fill=java.awt.GridBagConstraints.BOTH;
	gbc.weightx=1.0;
	gbc.insets=new java.awt.Insets(0,0,0,5);
	javax.swing.JPanel contacts = new javax.swing.JPanel();
	java.awt.Dimension wdim = new java.awt.Dimension(100,1);
	contacts.setLayout(gbl);
	gbc.gridwidth=1;
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,contacts);
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(wdim),gbl,gbc,contacts);
	// The contact fields created in init are placed on this tab; for a new user they stay hidden
	// until the first Apply, yet apply_changes still sends their contents.
	tab_Contacts = new com.evtaro.utmadmin.users.Tab_Contacts(this,lang,urfa, uid);
	gbc.gridwidth=0;
	java.awt.Dimension ds = jTabPane_up.getSize();
	tab_Contacts.setMinimumSize(new java.awt.Dimension(ds.width,130));
	addComponentToGBL(tab_Contacts,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",new javax.swing.JLabel(""), gbl, gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL(lang.syn_for("Web page"),jWebPage,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",jIsJuridical,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL(lang.syn_for("Juridical address"),jJuridicalAddr,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL(lang.syn_for("Actual address"),jActualAddr,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL(lang.syn_for("Apartment #"),jFlatNumber,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL("   "+lang.syn_for("Porch"),jEntrance,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("   "+lang.syn_for("Floor"),jFloor,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL(lang.syn_for("District"),jDistrict,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL(lang.syn_for("Building"),jBuilding,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL(lang.syn_for("Work phone"),jWorkPhone,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL("   "+lang.syn_for("Home phone"),jHomePhone,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("   "+lang.syn_for("Mobile phone"),jMobilePhone,gbl,gbc,contacts);
	gbc.gridwidth=1;
	addLabeledComponentToGBL(lang.syn_for("ICQ number"),jICQNumber,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL(lang.syn_for("E-mail"),jEMail,gbl,gbc,contacts);
	gbc.gridwidth=0;
	addLabeledComponentToGBL("",jIsSendInvoice,gbl,gbc,contacts);
	// The contacts tab goes after the contracts tab, before instructions and groups.
	jTabPane_up.add(contacts,lang.syn_for("Person's contacts"));

		tab_UserInstruct = new Tab_UserInstruct(this, lang, urfa, uid);
		jTabPane_up.add(tab_UserInstruct, lang.syn_for("Instructs for user"));
	uTabGroups = new com.evtaro.utmadmin.users.UTabGroups(this,lang,urfa, uid);
	jTabPane_up.add(uTabGroups, lang.syn_for("Groups"));
	}
/**
 * Builds the lower tab pane and a nested pane of report tabs; each tab receives uid and the
 * current aid at construction, and update_data_in_panels later passes them a new aid.
 */
private void fill_down_panel(){
	jTabPane_down= new javax.swing.JTabbedPane();
		java.awt.Dimension ds = jTabPane_down.getSize();
		// As with the upper pane, the unlaid-out size is 0x0, so only the 200 px height is set.
		jTabPane_down.setPreferredSize(new java.awt.Dimension(ds.width,200));
		javax.swing.JScrollPane jScrollPane = new javax.swing.JScrollPane();
		jScrollPane.getViewport().add(jTabPane_down);
	jPanel_down.add(jScrollPane,BorderLayout.CENTER);
	uTabServices = new com.evtaro.utmadmin.users.UTabServices(this,lang,urfa,uid,aid);
	jTabPane_down.add(uTabServices, lang.syn_for("Services"));
	tab_TechParams = new Tab_TechParams(this,lang,urfa,uid,aid);
	jTabPane_down.add(tab_TechParams, lang.syn_for("Person's tech params"));
	tab_OtherSets = new Tab_OtherSets(this,lang,urfa, uid);
	jTabPane_down.add(tab_OtherSets, lang.syn_for("Other settings"));
	jTabReports = new javax.swing.JPanel();
	jTabPane_down.add(jTabReports, lang.syn_for("Reports"));
	jTabReports.setLayout(new java.awt.BorderLayout(5,5));
	jTabDealers = new DealerPanel(this,lang,urfa,uid);
	jTabPane_down.add(jTabDealers, lang.syn_for("Reseller preferences"));
	jTabTariffs = new UTabTariffs(this,lang,urfa,uid,aid);
	jTabPane_down.add(jTabTariffs, lang.syn_for("Tariff plans"));
	jTabReports2 = new javax.swing.JTabbedPane();
	jTabReports.add(jTabReports2, BorderLayout.CENTER);
		
	tab_Comissions = new Tab_Comissions(this,lang,urfa,uid,aid);
	jTabPane_down.add(tab_Comissions,lang.syn_for("Comissions"));
		
	tab_GeneralReport = new Tab_GeneralReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_GeneralReport,lang.syn_for("General report"));
	tab_TrafficReport = new Tab_TrafficReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_TrafficReport,lang.syn_for("Traffic reports"));
	tab_TrafficReportGraph = new Tab_TrafficReportGraph(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_TrafficReportGraph,lang.syn_for("Graphical reports"));
	tab_TrafficReportDetailed = new Tab_TrafficReportDetailed(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_TrafficReportDetailed,lang.syn_for("Detailed traffic report"));
	tab_ServiceReport = new Tab_ServiceReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_ServiceReport,lang.syn_for("Services report"));
	tab_DialupReport = new Tab_DialupReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_DialupReport,lang.syn_for("Dialup report"));
        Tel = new Tab_TelReport(this,lang,urfa,uid,aid);
	jTabReports2.add(Tel,lang.syn_for("Telephony report"));
	// The reseller report is keyed by the dealer of the account loaded at build time, or 0 when
	// built for a new user.
	tab_DealerReport = new Tab_DealerReport(this,lang,urfa,dealer_id);
	jTabReports2.add(tab_DealerReport,lang.syn_for("Reseller report"));
	tab_BlocksReport = new Tab_BlocksReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_BlocksReport,lang.syn_for("Blockages report"));
	tab_PaymentReport = new Tab_PaymentReport(this,lang,urfa,uid,aid);
	jTabReports2.add(tab_PaymentReport,lang.syn_for("Payments report"));
	// Four strings read from the fields now, in order: full name, TAX number, actual address,
	// login; later edits of those fields are not passed to the invoices tab here.
	java.util.Vector payer = new java.util.Vector();
	payer.add(jFullName.getText());
	payer.add(jTAXNumber.getText());
	payer.add(jActualAddr.getText());
	payer.add(jLogin.getText());
	tab_Invoices = new Tab_Invoices(this,lang,urfa,uid,aid,payer);
	jTabReports2.add(tab_Invoices,lang.syn_for("Invoices"));
	tab_Docs = new Tab_Docs(this,lang,urfa,aid,1, false);
	tab_UserLog = new com.evtaro.utmadmin.reports.Tab_UserLog(this,lang,urfa,uid);
	jTabReports2.add(tab_UserLog,lang.syn_for("User log report"));	
}
//=====================================================================================================================
private	void upload_values(){
	// The user record is a positional Vector; the counter is pre-incremented before each read, so
	// index 0 is skipped and login is index 1. With two additional parameters: index 34 is the
	// count, 35 to 38 the id/value pairs, 39 the account list.
	int data_user_count = 0;
	java.util.Vector data_user = DBA.get_user_info(urfa, uid);	//-- get data
	// An empty record leaves every field, the combo box and aid as they were, and no account is
	// loaded.
	if(data_user.isEmpty()) return;
	jLogin.setText((String)data_user.get(++data_user_count));
	jPassword.setText((String)data_user.get(++data_user_count));
	// Same index as the line above, no increment: both password fields get the stored password, so
	// an untouched pair passes the mismatch check in apply_changes.
	jPassword2.setText((String)data_user.get(data_user_count));
	// Index 3 is the basic account id; the aid fallback below reads the same index.
	jBasicAccount.setText(((Integer)data_user.get(++data_user_count)).toString());
	jFullName.setText((String)data_user.get(++data_user_count));
 	jCreateDate.setText(dformat.format((java.util.Date)data_user.get(++data_user_count))) ;
 	jLastChangeDate.setText(dformat.format((java.util.Date)data_user.get(++data_user_count))) ;
	// Creator and modifier are stored as numeric system user ids and turned into names here.
	jWhoCreate.setText(com.evtaro.utmadmin.users.SysUser.getSysUserName(((Integer)data_user.get(++data_user_count)),urfa,log, false));
	jWhoChange.setText(com.evtaro.utmadmin.users.SysUser.getSysUserName(((Integer)data_user.get(++data_user_count)),urfa,log, false));

	jIsJuridical.setSelected(((Integer)data_user.get(++data_user_count)).intValue()==1);
	jJuridicalAddr.setEnabled(true);
	if(!jIsJuridical.isSelected()) jJuridicalAddr.setEnabled(false);
	jJuridicalAddr.setText((String)data_user.get(++data_user_count));
	jActualAddr.setText((String)data_user.get(++data_user_count));
	jWorkPhone.setText((String)data_user.get(++data_user_count));
	jHomePhone.setText((String)data_user.get(++data_user_count));
	jMobilePhone.setText((String)data_user.get(++data_user_count));
	jWebPage.setText((String)data_user.get(++data_user_count));
	jICQNumber.setText((String)data_user.get(++data_user_count));
	jTAXNumber.setText((String)data_user.get(++data_user_count));
	jKPPNumber.setText((String)data_user.get(++data_user_count));
	// The stored bank id becomes a name through the bank list; apply_changes maps the name back.
	jBankName.setText(com.evtaro.utmadmin.Utils.get_bank_name(((java.lang.Integer)data_user.get(++data_user_count)).intValue(),banks));
	jBankAccount.setText((String)data_user.get(++data_user_count));
	jComments.setText((String)data_user.get(++data_user_count));
	jPersonalManager.setText((String)data_user.get(++data_user_count));
	jActualConnectDate.setText(dformat.format((java.util.Date)data_user.get(++data_user_count)));
	jEMail.setText((String)data_user.get(++data_user_count));
	int is_send;
	is_send = ((Integer)data_user.get(++data_user_count)).intValue();
	System.out.println("IsSend:"+is_send);
	jIsSendInvoice.setSelected(is_send==1);
	jAdvancePayment.setSelected(((Integer)data_user.get(++data_user_count)).intValue()==1);
	jHouseID.setText(((Integer)data_user.get(++data_user_count)).toString());
	jFlatNumber.setText((String)data_user.get(++data_user_count));
	jEntrance.setText((String)data_user.get(++data_user_count));
	jFloor.setText((String)data_user.get(++data_user_count));
	jDistrict.setText((String)data_user.get(++data_user_count));
	jBuilding.setText((String)data_user.get(++data_user_count));
	jPassport.setText((String)data_user.get(++data_user_count));
	// Variable-length block: a count, then that many id/value pairs; pairs whose id has no field
	// (inactive parameters) are still read, which keeps the counter aligned for the account list.
	int uap_count=((java.lang.Integer)data_user.get(++data_user_count)).intValue();
	for(int i=0;i<uap_count;i++){
		int id   = (Integer)(data_user.get(++data_user_count));
		String value = (String)(data_user.get(++data_user_count));
		javax.swing.JTextField uap_tf = (javax.swing.JTextField)userAPmap.get(new java.lang.Integer(id));
		if(uap_tf!=null) uap_tf.setText(value);
	}
	int accounts_count;
	// After the pairs comes a Vector of the user's account ids.
	java.util.Vector accounts_list=(java.util.Vector)data_user.get(++data_user_count);
	accounts_count=accounts_list.size();
	jSetAccount.removeAllItems();
	// The handler is detached while items are added, because adding the first item to an empty
	// combo box selects it and would fire the account handler for that item.
	jSetAccount.removeActionListener(jSetAccount_ActionListener);
	for(int j=0;j<accounts_count;j++)
		jSetAccount.addItem(accounts_list.get(j));
	jSetAccount.addActionListener(jSetAccount_ActionListener);			
	// 0 means no account chosen yet, so the basic account at index 3 is used; on later reloads aid
	// keeps the account being viewed.
	if(aid==0)
		aid=((Integer)data_user.get(3)).intValue();
	// With the listener attached again, this selection can fire jSetAccount_actionPerformed, which
	// loads the account and refreshes the lower tabs; the call below loads the account fields
	// either way.
	jSetAccount.setSelectedItem(new java.lang.Integer(aid));
	jUID.setText("UID: "+uid);
	upload_account_data();
}
/**
 * Lets other panels reload the account fields for the current aid; the lower tabs are not
 * refreshed by this call.
 */
public void IFC_upload_account_data(){
	upload_account_data();
}

// In : aid
private void upload_account_data(){
	// Reads the account record for aid by position, index 0 skipped. Block value to combo index: 0
	// gives 0; 0x0100 gives 1; 0x0300 gives 2; 0x0500 gives 3; 0x0700 gives 4; a nonzero value
	// without 0x0100, such as 0x0010, gives 5.
	java.util.Vector data_account = DBA.get_account_info(urfa, aid);
	if(data_account.isEmpty())
		return;
	int data_account_count=0;
	data_account_count++;
	int block_t = ((Integer)data_account.get(data_account_count)).intValue();

	// 0x0100 - admin block, 0x0200 - RRF flag, 0x0400 - RPR flag
	if(block_t==0)
		jIsBlocked.setSelectedIndex(0);
	else
	if((block_t & 0x0100)!=0){
	if((block_t & 0x0200)>0 && (block_t & 0x0400)>0)
		jIsBlocked.setSelectedIndex(4);
	else
	if((block_t & 0x0200)>0)
		jIsBlocked.setSelectedIndex(2);
	else
	if((block_t & 0x0400)>0)
		jIsBlocked.setSelectedIndex(3);
	else
		jIsBlocked.setSelectedIndex(1);
	}else{
		jIsBlocked.setSelectedIndex(5);
		non_admin_block = 1;
	}
	// Both copies keep the raw value, so apply_changes can detect a change and also restore a
	// non-admin block bit for bit.
	prevBlockType = block_t;
	default_block = block_t;
	// Index 2 is the dealer id, shown as text and kept in dealer_id.
	jDealerName.setText(((Integer)data_account.get(++data_account_count)).toString());
	dealer_id = ((Integer) data_account.get(data_account_count)).intValue();
	// Index 3 fills no field, and indexes 6 and 7 are skipped below, so VAT is at 4, sales tax 5,
	// credit 8, balance 9, internet status 10.
	data_account_count++;
	((Integer)data_account.get(data_account_count)).intValue();
	jVatRate.setText(((Double)data_account.get(++data_account_count)).toString());
	jSaleTAXRate.setText(((Double)data_account.get(++data_account_count)).toString());
	data_account_count++;
	data_account_count++;
	jCredit.setText(((Double)data_account.get(++data_account_count)).toString());
	jBalance.setText(((Double)data_account.get(++data_account_count)).toString());
	// Status 1 selects the localized "On"; any other value selects "Off".
	jInternetStatus.setSelectedItem(((Integer)data_account.get(++data_account_count)).intValue()==1?lang.syn_for("On"):lang.syn_for("Off"));
	jUnAbonCheckBox.setSelected(((Boolean)data_account.get(++data_account_count)).booleanValue());
	jUnPrepayCheckBox.setSelected(((Boolean)data_account.get(++data_account_count)).booleanValue());
	// The increment inside this print moves the counter to index 13, the unlimited flag read on
	// the next line; removing the print without keeping the increment would read the unprepay flag
	// again.
	System.out.println("data_account.get(++data_account_count)).booleanValue():" + data_account.get(++data_account_count));
	jUnlimitedCheckBox.setSelected(((Boolean)data_account.get(data_account_count)).booleanValue());
}
//======================================================================================================================
private void set_listeners(){
	// Called once from init after every control exists; the juridical checkbox enables its address
	// field only while checked.
	jIsJuridical.addActionListener
(new java.awt.event.ActionListener(){
	public void actionPerformed(java.awt.event.ActionEvent e){	
		if(jIsJuridical.isSelected())
			jJuridicalAddr.setEnabled(true);
		else
			jJuridicalAddr.setEnabled(false);
	}
});
  	jButton_Ok.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	jButton_Ok_actionPerformed(e);	}
}
);
  	jButton_Apply.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	jButton_Apply_actionPerformed(e);	}
}
);
  	jButton_Cancel.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	jButton_Cancel_actionPerformed(e);	}
}
);
  	jHouseSelect.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	Button_HouseSelect_actionPerformed(e);	}
}
);
  	jBlockedPeriod.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e) {
		Button_BlockedPeriod_actionPerformed(e);
	}
}
);
  	jNewPaymentBtn.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	Button_NewPayment_actionPerformed(e);	}
}
);
	jBankSelect.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{ Button_BankSelect_actionPerformed(e); }
}
);
	jDealerSelect.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{ Button_DealerSelect_actionPerformed(e); }
}
);
        jDealerReset.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{ Button_DealerReset_actionPerformed(e); }
}
);
	// Stored in a field instead of passed inline so upload_values can remove and re-add the same
	// object.
	jSetAccount_ActionListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){	jSetAccount_actionPerformed(e); }
		};
  	jSetAccount.addActionListener(jSetAccount_ActionListener);
  	jAddAccount.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	jAddAccount_actionPerformed(e);	}
}
);
	jDelAccount.addActionListener
(
new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent e)
	{	jDelAccount_actionPerformed(e);	}
}
);
}
	//-----------------------------------------------------------------------------------
	private   void jAddAccount_actionPerformed(java.awt.event.ActionEvent e){
		// Creates an account for the current uid seeded only with the VAT rate from the field
		// (third argument 0), then lists and selects it.
		Account account_data = new Account();
		double vat_rate = Double.parseDouble(jVatRate.getText());
		account_data.setVatRate(vat_rate);
		aid=com.evtaro.utmadmin.DBA.DBA_add_account(urfa, uid, 0, account_data);
		jSetAccount.addItem(new java.lang.Integer(aid));
		// Selecting the new id fires the account listener, which sets aid, loads the account
		// fields and refreshes the lower tabs.
		jSetAccount.setSelectedItem(new java.lang.Integer(aid));
	}
	//-----------------------------------------------------------------------------------
	private   void jDelAccount_actionPerformed(java.awt.event.ActionEvent e){
		// Nothing happens unless the confirm dialog reports consent; the basic account is then
		// refused by comparing aid with the master account field.
		com.evtaro.utmadmin.misc.Dialog_Confirm dlg = new com.evtaro.utmadmin.misc.Dialog_Confirm(this, lang);
		if(!dlg.confirm) return;
		if(aid==java.lang.Integer.valueOf(jBasicAccount.getText()).intValue()){
			log.log(1,"Removing of the basic account is not supported yet.");
			return;
		}
		// The item is removed only when the server reports success; if it was selected, the combo
		// model selects a neighbouring item, which fires the listener and moves aid to it.
		if(DBA.DBA_remove_account(urfa,aid))
			jSetAccount.removeItem(new java.lang.Integer(aid));
	}		
	//-----------------------------------------------------------------------------------
	private     void jSetAccount_actionPerformed(java.awt.event.ActionEvent e){
		// With an empty combo box aid keeps its value and that account is reloaded; otherwise aid
		// becomes the selected id.
		if(jSetAccount.getItemCount()>0) aid = ((java.lang.Integer)jSetAccount.getSelectedItem()).intValue();
		upload_account_data();
		update_data_in_panels();
	}	    
//=====================================================================================================================
	private void update_data_in_panels(){
	// Requires the tabs from fill_down_panel. Tabs listing account data get set_aid followed by
	// IFC__refresh; report tabs only receive the new aid; the user log is keyed by uid.
	uTabServices.set_aid(aid);
	uTabServices.IFC__refresh();
	tab_Comissions.set_aid(aid);
	tab_Comissions.IFC__refresh();
	jTabTariffs.set_aid(aid);
	jTabTariffs.IFC__refresh();
	tab_Invoices.set_aid(aid);
	tab_Invoices.IFC__refresh();
	tab_Docs.set_aid(aid);
	tab_Docs.IFC__refresh();
	tab_TechParams.set_aid(aid);
	tab_TechParams.IFC__refresh();
	tab_GeneralReport.set_aid(aid);
	tab_BlocksReport.set_aid(aid);
	tab_PaymentReport.set_aid(aid);
	tab_ServiceReport.set_aid(aid);
        Tel.set_aid(aid);
	tab_TrafficReport.set_aid(aid);
	tab_TrafficReportDetailed.set_aid(aid);
	tab_TrafficReportGraph.set_aid(aid);
	tab_DialupReport.set_aid(aid);
	tab_UserLog.set_uid(uid);
	}
//=====================================================================================================================
	private   void Button_DealerSelect_actionPerformed(java.awt.event.ActionEvent e)
	{	com.evtaro.utmadmin.Dialog_ShowDealers dlg =  new com.evtaro.utmadmin.Dialog_ShowDealers(this,lang.syn_for("Resellers"),lang,urfa);
		// Centred on screen: x = (screen width − dialog width) / 2, so a 600 px dialog on a 1920
		// px screen sits at x = 660.
		java.awt.Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dlg_size = dlg.getSize();		dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2); 
		//-- show dialog
		dlg.setVisible(true);
		// Element 0 of the chosen dealer row goes into the reseller field, and apply_changes
		// parses that text as the dealer id.
		if(dlg.res>0) jDealerName.setText((String)dlg.dealer_info.get(0));
	}
//=====================================================================================================================
	private   void Button_DealerReset_actionPerformed(java.awt.event.ActionEvent e)	{
		// "0" parses to dealer 0 on save, which clears the account's reseller.
		jDealerName.setText("0");
	}
//=====================================================================================================================
	private   void Button_BankSelect_actionPerformed(java.awt.event.ActionEvent e)
	{	com.evtaro.utmadmin.Dialog_ShowBanks dlg =  new com.evtaro.utmadmin.Dialog_ShowBanks(this,lang.syn_for("Banks"),lang,urfa);
		// Same centring arithmetic as the dealer dialog.
		java.awt.Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2,
				 (screen_size.height - dlg_size.height) / 2);
		//-- show dialog
		dlg.setVisible(true);
		// Element 2 of the bank row is the name; on save the name is mapped back to an id through
		// banks, so it must match an entry of that list.
		if(dlg.res>0) jBankName.setText((String)dlg.bank_info.get(2));
	}
//=====================================================================================================================
	private   void Button_NewPayment_actionPerformed(java.awt.event.ActionEvent e)
	{	String login = jLogin.getText();
		// The payment dialog is tied to the current account and user and also receives the login.
		com.evtaro.utmadmin.Dialog_AddPayment dlg = new com.evtaro.utmadmin.Dialog_AddPayment(this, lang.syn_for("New payment"), true,lang,urfa,aid,uid,login);
		java.awt.Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2,
				 (screen_size.height - dlg_size.height) / 2);
		//-- show dialog
		dlg.setVisible(true);
		// After a payment the user and account are reloaded, which updates the read-only balance.
		if(dlg.is_proceed()) upload_values();
	}
	//-----------------------------------------------------------------------------------
	private   void Button_HouseSelect_actionPerformed(java.awt.event.ActionEvent e)	{
		// Turns the chosen building row into "id (address)" text; elements 3 to 9 are zip,
		// country, state, city, street, building and unit.
		com.evtaro.utmadmin.Dialog_ShowHouses dlg = 
			new com.evtaro.utmadmin.Dialog_ShowHouses(this,lang.syn_for("Buildings"),lang,urfa);
		java.awt.Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
		//-- show dialog
		dlg.setVisible(true);
		if(dlg.res>0){
			String address="";
			String zip=(String)dlg.house_info.get(3);
			String country=(String)dlg.house_info.get(4);
			String state=(String)dlg.house_info.get(5);
			String city=(String)dlg.house_info.get(6);
			String street=(String)dlg.house_info.get(7);
			String building=(String)dlg.house_info.get(8);
			String unit=(String)dlg.house_info.get(9);
			// Example: zip "", street "Main St", building "5", unit "" drops the first group,
			// since all four of zip, country, state and city must be present, and yields "Main St,
			// 5".
			if(zip.length()>0 && country.length()>0 && state.length()>0 && city.length()>0)  
				address += zip+", "+country+", "+state+", "+city;
			if(street.length()>0){
				if(address.length()>0) address+=", ";
				address += street;
			}
			if(building.length()>0){
				if(address.length()>0) address+=", ";
				address += building;                                             }
			if(unit.length()>0){
				if(address.length()>0) address+=", ";
				address += unit;
			}
			String id=(String)dlg.house_info.get(0);
			// With id "42" and that address the field reads "42 (Main St, 5)"; an id of 0 or less,
			// or an empty address, leaves the bare id. apply_changes keeps only the text before
			// the first space.
			if(java.lang.Integer.valueOf(id).intValue()>0 && address.length()>0)
				id += " ("+address+")";
			jHouseID.setText(id);
			// Only a new user's actual address is overwritten; an edited user keeps the address
			// already entered.
			if (show_mode==0) { jActualAddr.setText(address); }
		}
	}
	//-----------------------------------------------------------------------------------
	private   void Button_BlockedPeriod_actionPerformed(java.awt.event.ActionEvent e){
		// Start and end are read right after the dialog is constructed, and the flag is set every
		// time, so the next save sends a block value with these dates even if the block type is
		// unchanged.
		Dialog_SelectTimeRange dlg =  new Dialog_SelectTimeRange(this,lang);
		BlockedFromDate = dlg.getFromDateTime();
		BlockedToDate = dlg.getToDateTime();
		blockPeriodChanged = true;	
	}
//=====================================================================================================================
	private   void jButton_Ok_actionPerformed(java.awt.event.ActionEvent e){
		// applyMode 1: a new user is saved without building tabs, since the window closes; on any
		// error the window stays open with the message already logged.
		if(apply_changes(1) < 0) return;
		// The users list is refreshed only when the parent is the main frame.
		if (parent_frame instanceof MainFrame) {
			((MainFrame)parent_frame).UnG.Users.refresh_table();
		}
		res = 1;
		this.dispose();
		this.hide();
		Runtime.getRuntime().gc();
	}
//=====================================================================================================================
	private   void jButton_Apply_actionPerformed(java.awt.event.ActionEvent e){
		// applyMode 0: for a new user apply_changes has already built the tabs and switched to
		// edit mode before this reload.
		if(apply_changes(0) < 0) return;
		if (parent_frame instanceof MainFrame) {
			((MainFrame)parent_frame).UnG.Users.refresh_table();
		}
		// Reloads from the server so the form shows what was stored; the combo box selection
		// inside it refreshes the lower tabs too.
		upload_values();
		res = 1;
		System.out.println("after upload_values :: AID = " + aid);
	}
	//===================================================================================================================

	/**
	* @return 0 on success, a negative value on error
	*/
	private int apply_changes(int applyMode) {
		//-- get data
		if(jLogin.getText().length()==0)
		{
			log.log(1,lang.syn_for("Login is empty"));
			jLogin.requestFocus();
			// Each validation failure logs a message, focuses the offending field and returns -1
			// before anything is sent.
			return -1;
		}
		// Returns -1 for invalid input, -4 for a malformed reply, -3 for a server error text, 0 on
		// success. The user record goes first, because a new user's account needs the uid
		// returned.
		String login=jLogin.getText();
		String p1=new String(jPassword.getPassword());
		String p2=new String(jPassword2.getPassword());
		if(p1.length()==0) {
			log.log(1,lang.syn_for("Password is empty"));
			jPassword.requestFocus();
			return -1;	
		}
		// Exact string comparison; both password fields must hold identical text.
		if(p1.compareTo(p2) != 0){
			log.log(1,lang.syn_for("Password mismatch"));
			jPassword2.requestFocus();
			return -1;
		}
		// 1 for a new user; in edit mode the master account id. Only the new-user path puts it
		// into userData.
		int auto_create_account = 0;
		if(show_mode == 0)
			auto_create_account = 1;
		else
		if(show_mode == 1)
			auto_create_account = java.lang.Integer.valueOf(jBasicAccount.getText()).intValue();

		// Fixed at 1 and sent as the first element of the account data.
		int discount_period_id = 1;
		int house_id=0;
		if(jHouseID.getText().length() != 0) {
			try {                              // Need 'number' part
				// Only the first token is parsed: "42 (Main St, 5)" gives 42; a non-number first
				// token logs a type error and aborts with -1.
				String[] sHouseIdSplit = jHouseID.getText().split(" ");
				String sHouseId = "";
				if (sHouseIdSplit.length>0) {
					sHouseId = sHouseIdSplit[0];
				}
				house_id = java.lang.Integer.valueOf(sHouseId);
			} catch(Exception ex){ log.log(1,"Building ID type error: "+ex.getMessage()); jHouseID.requestFocus(); return -1; }
		}
		// 0x0100 - admin block, 0x0200 - RRF flag, 0x0400 - RPR flag
		int is_blocked=0;
		// Combo index to block bits: index 3 gives 0x0100 | 0x0400 = 0x0500; index 5 returns the
		// loaded value so a non-admin block is not rewritten.
		int index = jIsBlocked.getSelectedIndex();
		if(index==0)
			is_blocked = 0;
		else
		if(index==1)
			is_blocked = 0x0100;
		else
		if(index==2)
			is_blocked = 0x0100 | 0x0200;
		else
		if(index==3)
			is_blocked = 0x0100 | 0x0400;
		else
		if(index==4)
			is_blocked = 0x0100 | 0x0200 | 0x0400;
		else
                          is_blocked = default_block;	// non admin block - keep the full current block value

		String full_name = jFullName.getText();
		java.util.Date create_date   = java.util.Calendar.getInstance().getTime();
		java.util.Date last_change_date = create_date;
		int who_create=0;
		int who_change=0;
		int is_juridical; String juridical_addr;
		if(jIsJuridical.isSelected()) 
			is_juridical=1;
		else	is_juridical=0;
		// A non-juridical user sends an empty juridical address, replacing whatever was stored.
		if(is_juridical==1) 
			juridical_addr=jJuridicalAddr.getText();
		else					juridical_addr="";
		int is_send_invoice;
		if(jIsSendInvoice.isSelected()) 
			is_send_invoice=1;
		else  is_send_invoice=0;
		String actual_addr = jActualAddr.getText();
		String web_page    = jWebPage.getText();
		String work_phone  = jWorkPhone.getText();
		String home_phone  = jHomePhone.getText();
		String mobile_phone= jMobilePhone.getText();
		String icq_number  = jICQNumber.getText();
		String tax_number  = jTAXNumber.getText();
		String kpp_number  = jKPPNumber.getText();
		// The displayed bank name is mapped back to an id through the bank list.
		int    bank_id=Utils.parse_bank_id(jBankName.getText(),banks);
		String bank_account= jBankAccount.getText();
		String comments    = jComments.getText();
		String personal_manager = jPersonalManager.getText();
		java.util.Date connect_date;
		// An empty or unparseable connect date is sent as the epoch, Date(0).
		try{ connect_date	= dformat.parse(jActualConnectDate.getText());	}
		catch(Exception ex){ connect_date = new java.util.Date(0); }
		int internet_status=0;
		// Compared with the localized "On", the same text placed in the combo box.
		if(((String)jInternetStatus.getSelectedItem()).compareTo(lang.syn_for("On"))==0)
			internet_status=1;
		String flat_number = jFlatNumber.getText();
		String entrance    = jEntrance.getText();
		String floor       = jFloor.getText();
		String district    = jDistrict.getText();
		String building    = jBuilding.getText();
		String passport    = jPassport.getText();
		String email       = jEMail.getText();
		int dealer_id      = 0;
		// Unparseable reseller text, such as an empty field, saves dealer 0.
		try{ dealer_id = java.lang.Integer.parseInt(jDealerName.getText()); }catch(Exception ex){dealer_id=0;}
		double vat_rate = Double.parseDouble(jVatRate.getText());
		double sale_tax_rate = Double.parseDouble(jSaleTAXRate.getText());
		int isAdvancePayment = 0;
		if(jAdvancePayment.isSelected()) { isAdvancePayment = 1; }				
		// Unparseable credit text is saved as 0.0.
		double credit = 0.0; try{ credit = Double.parseDouble(jCredit.getText()); } catch(Exception ex){ credit=0.0; }		
		//-- add/change user
		java.util.Vector userData = new java.util.Vector();	
		// Element positions are fixed; auto_create_account is added only for a new user, so every
		// later element sits one place further than in edit mode, and show_mode is passed along
		// with the vector.
		if(show_mode == 0)
			userData.add(new java.lang.Integer(0));
		else
			userData.add(new java.lang.Integer(uid));	//uid (0-auto)
 		userData.add(login);						//login
 		userData.add(p1);							//new_password
		userData.add(full_name);							//title

		if(show_mode == 0)
 			userData.add(new java.lang.Integer(auto_create_account));	//auto_create_account
 		userData.add(new java.lang.Integer(is_juridical));    		//is_juridical
		userData.add(juridical_addr);                               //juridical_addr
 		userData.add(actual_addr);									//actual_addr
		userData.add(flat_number);                                  //flat_number
		userData.add(entrance);                                     //entrance
		userData.add(floor);                                        //floor
		userData.add(district);                                     //district
		userData.add(building);                                     //building
		userData.add(passport);                                     //passport
 		userData.add(new java.lang.Integer(house_id));				//house_id
 		userData.add(work_phone);									//work_phone
 		userData.add(home_phone);									//home_phone
 		userData.add(mobile_phone);									//mobile_phone
 		userData.add(web_page);										//web_page
 		userData.add(icq_number);									//icq_number
 		userData.add(tax_number);									//tax_number
 		userData.add(kpp_number);                                   //kpp_number
 		userData.add(email);										//e_mail
 		userData.add(new java.lang.Integer(bank_id));				//bank_id
 		userData.add(bank_account);									//bank_account
 		userData.add(comments);										//comments
 		userData.add(personal_manager);								//personal_manager
 		userData.add(connect_date);									//connect_date
 		userData.add(new java.lang.Integer(is_send_invoice));		//is_send_invoice
		userData.add(new java.lang.Integer(isAdvancePayment));
		java.util.Vector uapId =new java.util.Vector();
		java.util.Vector uapVal=new java.util.Vector();
		// Ids and values fill two vectors in one loop, so element i of each belongs together; the
		// order follows HashMap iteration and is not fixed.
		java.util.Iterator i = userAPmap.keySet().iterator();
		while (i.hasNext()) {
			java.lang.Integer key = (java.lang.Integer) i.next();
			uapId.add(key);
			uapVal.add(new String(((javax.swing.JTextField)userAPmap.get(key)).getText()));
		}

		java.util.Vector result= DBA.DBA_add_user(urfa, show_mode, userData, uapId, uapVal);
		
		// The reply must be exactly [uid, error text]; an empty or differently sized reply returns
		// -4 and nothing about the account is sent.
		if(result.isEmpty() || result.size()!=2)
		{
			log.log(1,"Error add user: while calling core function");
			return -4;
		}
		int res_uid=((java.lang.Integer)result.get(0)).intValue();
		String err_msg=(String)result.get(1);
		// A non-empty error text returns -3; uid and the account stay untouched.
		if(err_msg.length()!=0)
		{
			log.log(1,"Error add user: "+err_msg);
			return -3;
		}
		// For a new user this is the server-assigned id, used right after to create the account.
		uid=res_uid;
		jUID.setText("UID: "+uid);
		if(show_mode == 0) {
			Account account_data = new Account();
			account_data.setVatRate(vat_rate);
			// A new user's account is created with third argument 1 and only the VAT rate; credit,
			// block, dealer and the other account fields are not sent on this path.
			aid=com.evtaro.utmadmin.DBA.DBA_add_account(urfa, uid, 1, account_data);
        } else {
			//-- change account
			java.util.Vector accountData = new java.util.Vector();
			accountData.add(new java.lang.Integer(discount_period_id));
			accountData.add(new java.lang.Double(credit));
			// Unchanged block type and no new period send marker 8192 plus the dates; otherwise
			// the block value, with dates only when nonzero. Example: loaded 0x0100, "No" chosen,
			// sends 0 without dates, so the vector has 10 elements instead of 12.
			if(prevBlockType==is_blocked && !blockPeriodChanged) {
				System.out.println("account block state is not changed");
				accountData.add(new java.lang.Integer(8192));  // marker: block state unchanged
				accountData.add(BlockedFromDate);
				accountData.add(BlockedToDate);
			} else {
				accountData.add(new java.lang.Integer(is_blocked));
				if (is_blocked != 0) {
					accountData.add(BlockedFromDate);
					accountData.add(BlockedToDate);
				}
			}
			accountData.add(new java.lang.Integer(dealer_id));
			accountData.add(new java.lang.Double(vat_rate));
			accountData.add(new java.lang.Double(sale_tax_rate));
			accountData.add(new java.lang.Integer(internet_status));
			accountData.add(new Boolean(jUnAbonCheckBox.isSelected()));
			accountData.add(new Boolean(jUnPrepayCheckBox.isSelected()));
			accountData.add(new Boolean(jUnlimitedCheckBox.isSelected()));
			System.out.println("internet_status = " + internet_status);
			DBA.DBA_save_account(urfa,aid,accountData);
			// Cleared so the next save compares block types again unless Period is pressed anew.
			blockPeriodChanged = false;
        }
		// Only Apply turns a new-user window into an edit window; OK closes it instead.
		if(show_mode==0 && applyMode == 0) {
			jBasicAccountPanel.removeAll();
			addLabeledComponentToGBL(lang.syn_for("Master account"),jBasicAccount,gbl,gbc1,jBasicAccountPanel);
			jBasicAccount.setText(""+aid);
			// The lower tabs are built before the upper ones; aid already holds the new account
			// id, while dealer_id is still 0.
			fill_down_panel();
			fill_up_panel();
			jTabPane_down.setEnabled(true);   
			jTabPane_down.setVisible(true); 
			jNewPaymentBtn.setEnabled(true);
			//--- resize
			this.pack();
			// Re-centred with the size from pack, since the window grew with the new tabs.
			java.awt.Dimension s = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			java.awt.Dimension d = getSize();
			setLocation((s.width - d.width)/ 2,(s.height - d.height) / 2);
			//--------------
			jSetAccount.setEnabled(true);
			jAddAccount.setEnabled(true);
			jDelAccount.setEnabled(true);
			jCredit.setEditable(true);
			jSaleTAXRate.setEditable(true);
			jVatRate.setEditable(true);
			jInternetStatus.setEnabled(true);
			jBlockedPeriod.setEnabled(true);
			jIsBlocked.setEnabled(true);
                        jUnAbonCheckBox.setEnabled(true);
                        jUnPrepayCheckBox.setEnabled(true);
                        jUnlimitedCheckBox.setEnabled(true);
			// Later saves take the edit path, and the tab builders are not run again.
			show_mode=1;
		}
		System.out.println("apply :: AID = " + aid);
		return 0;		
	}
	
	//===================================================================================================================
	private   void jButton_Cancel_actionPerformed(java.awt.event.ActionEvent e)
	{
		// Discards unsaved edits; anything already stored by Apply stays on the server.
		res=0;
		this.dispose();
		this.setVisible(false);
		Runtime.getRuntime().gc();
	}
	/**
	 * Parses the whole field as an integer and returns 0 when that fails, for example on empty
	 * text.
	 */
	public int getHouseID() {
		try {
			return java.lang.Integer.parseInt(jHouseID.getText());
		} catch (Exception ex) {
		}
		return 0;
	}
	//===================================================================================================================
	private void addLabeledComponentToGBL(String name, java.awt.Component c,java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc, java.awt.Container target) {
	//----
	javax.swing.JLabel l = new javax.swing.JLabel(name);
	// The label gets a copy of the caller's constraints with its own insets, one column and no
	// horizontal weight, so only the component stretches.
	java.awt.GridBagConstraints gbcLabel = (java.awt.GridBagConstraints)gbc.clone();
	gbcLabel.insets = new java.awt.Insets(2,2,2,0);
	gbcLabel.gridwidth = 1;
	gbcLabel.weightx = 0;
	// A null component becomes an empty label that fills the cell as a placeholder.
	if (c == null) c = new javax.swing.JLabel("");
	//-----
	gbl.setConstraints(l,gbcLabel);
	target.add(l);
	// The component keeps the caller's gridwidth; 0 (REMAINDER) ends the row. GridBagLayout stores
	// a copy of the constraints, so the caller may change gbc afterwards without moving earlier
	// components.
	gbl.setConstraints(c,gbc);
	target.add(c);
	}
//===================================================================================================================
	private void addLabeledComponentToGBL(String name, java.awt.Component c,java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc, java.awt.Container target,int f){
		// f = 1 places only the component, with no label cell; any other value behaves like the
		// five-argument version.
		if(f==1){
			gbl.setConstraints(c,gbc);
			target.add(c);
		}
		else addLabeledComponentToGBL(name,c,gbl,gbc,target);
	}
//===================================================================================================================
	private void addComponentToGBL(java.awt.Component c,java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc, java.awt.Container target){
		// Adds the component with no label cell, using the caller's constraints.
		gbl.setConstraints(c,gbc);
		target.add(c);
	}

	/**
	 * Panel whose insets are the fixed value passed in, used for the bottom button row.
	 */
	static class InsetPanel extends javax.swing.JPanel{
		java.awt.Insets i;
		private final JFrameX_UserInfo owner;
		InsetPanel(JFrameX_UserInfo owner, java.awt.Insets i){
			this.owner = owner;
			this.i= i;
		}
		public java.awt.Insets getInsets(){ return i;	}
	}
 }
