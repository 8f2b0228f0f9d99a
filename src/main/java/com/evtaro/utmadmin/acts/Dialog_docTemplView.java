/*
 * A Swing window for editing one document template held in a UTMDocTemplate. The template's name
 * and text go into a name field and an editor pane, and placeholder tokens picked from a combo box
 * are inserted at the caret. A View toggle switches the pane between editable plain text and a
 * read-only HTML rendering. Saving reads the name and text back and hands them to the template
 * object: create if its system id was 0 when the window opened, save otherwise. The owning tab
 * panel is then refreshed when the template reports a change; doc_text links the toggle and the
 * save path.
 */
package com.evtaro.utmadmin.acts;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.PrintFromEditorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Extends JFrameX; the constructor passes the parent window and title straight to it.
 */
public class Dialog_docTemplView extends JFrameX {

	private Language lang;
	private Logger log;
	/**
	 * Working copies of the template's name and source text, taken from udt in the constructor and
	 * overwritten from the widgets on each save.
	 */
	private String doc_name="";
	private String doc_text="";
	/**
	 * True while the pane shows the HTML rendering; in that state every save path skips reading
	 * actArea and relies on doc_text instead.
	 */
	private boolean isHTML;
	private boolean editFirst = true;
	private JTextField actName;
	private JPanel jPanelControl;
	private JButton jInsertButton;
	/**
	 * Created with the field so initTag can fill it before init adds it to the control panel.
	 */
	private JComboBox tagComboBox = new JComboBox();
	private JPanel jPanelMain;
	private JScrollPane scrollPane;
	private JEditorPane actArea;
	private JPanel jPanelButton;
	private JButton jExportActButton;
	private JButton jImportActButton;
	private JButton jPrintActButton;
	private JButton jViewButton;
	private JButton jOkButton;
	private JButton jSaveButton;
	/**
	 * Owning tab panel; may be null, in which case commit_changes skips the table refresh.
	 */
	private TabPanel_docTemplates mother_template_panel;

	// 1 - new template, 2 - existing template
	private int    show_mode;
	/**
	 * Template being edited. Its system id picks show_mode, its type id picks the extra tag groups
	 * in initTag, and its landscape flag picks window height and print orientation.
	 */
	private UTMDocTemplate udt;

	/**
	 * Name and text are copied out of udt before init runs, because init places them in the name
	 * field and editor. A system id of 0 moves show_mode from 2 to 1, so saves go through create
	 * instead of save.
	 */
	public Dialog_docTemplView(JFrameX parent, TabPanel_docTemplates mother_template_panel, 
			String title, Language lang, UTMDocTemplate udt) {
		super(parent, title);
		this.lang=lang;
		this.udt=udt;
		doc_name=udt.getTemplName();
		doc_text=udt.getTemplText();
		this.mother_template_panel=mother_template_panel;
		show_mode=2;
		udt.needInsert(true);
		if (udt.getTemplSysId()==0) { show_mode=1; }
		log=new Logger(this);
		try {
			// Must run after udt is assigned, since initTag reads its type id. Any exception while
			// building the widgets is only printed, so the frame is still returned, possibly with
			// only part of its widgets.
			init();
		} catch(Exception ex) { ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		Container contentPane = getContentPane();

		// A landscape flag of 1 gives a 700 by 490 window and any other value 700 by 700; the
		// second test is the complement of the first, so exactly one size is applied.
		if ( udt.getLandscape() != 1 ) {
			this.setSize(700, 700);
		} else if ( udt.getLandscape() == 1 ) {
			this.setSize(700, 490);
		}

		this.setResizable(false);
		jPanelControl = new JPanel();
		jPanelControl.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Pattern of values")));
		jInsertButton = new JButton(lang.syn_for("Insert"));
		actName = new JTextField();
		actName.setPreferredSize(new Dimension(120, 24));
		actName.setText(doc_name);

		initTag();
		jPanelControl.add(tagComboBox);
		jPanelControl.add(new JLabel("  "));
		jPanelControl.add(jInsertButton);
		jPanelControl.add(new JLabel("  "));
		jPanelControl.add(new JLabel(lang.syn_for("Name")));
		jPanelControl.add(actName);
		contentPane.add(jPanelControl, BorderLayout.NORTH);
		
		jPanelMain = new JPanel();
		jPanelMain.setLayout(new BorderLayout(0, 0));
		jPanelMain.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Act")));
		// Opened as plain text and editable so the user works on the raw source; isHTML is set to
		// false to match this state.
		actArea = new JEditorPane("text/plain",doc_text);
		actArea.setEditable(true);
		isHTML = false;
		scrollPane = new JScrollPane(actArea);
		jPanelMain.add(scrollPane);
		contentPane.add(jPanelMain, BorderLayout.CENTER);
		
		jPanelButton = new JPanel();
		jExportActButton = new JButton(lang.syn_for("Export"));
		jImportActButton = new JButton(lang.syn_for("Import"));
		jPrintActButton = new JButton(lang.syn_for("Print"));
		jViewButton = new JButton(lang.syn_for("View"));
		jOkButton = new JButton(lang.syn_for("Ok"));
		jSaveButton = new JButton(lang.syn_for("Save"));
		
		jPanelButton.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Action")));
		jPanelButton.add(jOkButton);
		jPanelButton.add(jSaveButton);
		jPanelButton.add(new JLabel("        "));
		jPanelButton.add(jViewButton);
		jPanelButton.add(jPrintActButton);
		
		contentPane.add(jPanelButton, BorderLayout.SOUTH);

		jExportActButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	ExportActButton_actionPerformed(e);
            }
        });

		jImportActButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	ImportActButton_actionPerformed(e);
            }
        });
		
		jPrintActButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	PrintActButton_actionPerformed(e);
            }
        });
		
		jViewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	ViewButton_actionPerformed(e);
            }
        });
		
		jOkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	OkButton_actionPerformed(e);
            }
        });

		jSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	SaveButton_actionPerformed(e);
            }
        });
		
		jInsertButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	InsertButton_actionPerformed(e);
            }
        });
	}

	/**
	 * Shared by Ok and Save. The refresh comes after saving so the table is redrawn once udt has
	 * been through create or save, and only when udt.isChanged reports true after that call.
	 */
	void commit_changes() {
		save_template_data();
		// refresh data in tab manually
		if ( mother_template_panel!=null && udt.isChanged() ) {
			mother_template_panel.refresh_table();
		}
	}

	/**
	 * In plain view the pane holds the current source, so it is copied into doc_text. In HTML view
	 * doc_text already holds the source captured when the preview was switched on, so the rendered
	 * pane is not read back. show_mode 1 routes to create, 2 to save.
	 */
	void save_template_data() {
		if ( isHTML ) {;
		} else {
			doc_text = actArea.getText();
		}
		if ( show_mode==1 ) {
			save_template_new();
		} else
		if (  show_mode==2) {
			save_template_old();
		}
	}

	/**
	 * Takes the name from the field and the text as above, passes both to udt.create, then returns
	 * the template's system id as read back after that call.
	 */
	int save_template_new() {
		int new_doc_id=0;
		if ( isHTML ) {;
		} else {
			doc_text = actArea.getText();
		}
		doc_name = actName.getText();
		udt.create(doc_text, doc_name);
		return udt.getTemplSysId();
	}

	/**
	 * Same steps as save_template_new, but calls udt.save for a template that already had a system
	 * id; returns the id read after the call.
	 */
	int save_template_old() {
		int ret_code=-100;
		if ( isHTML ) {;
		} else {
			doc_text = actArea.getText();
		}
		doc_name = actName.getText();
		udt.save(doc_text, doc_name);
		return udt.getTemplSysId();
	}

	/**
	 * Plain to HTML: the source is first stored in doc_text, then the content type changes and the
	 * same text is set again, because a new content type gives the pane a fresh empty document;
	 * the rendering is read-only. HTML to plain: the pane gets doc_text back unchanged and becomes
	 * editable again. For example, source "<b>x</b>" shows a bold x in view mode and returns as
	 * "<b>x</b>" afterwards.
	 */
	void ViewButton_actionPerformed(ActionEvent e) {
		if ( isHTML ) {
			actArea.setContentType("text/plain");
			actArea.setText(doc_text);
			actArea.setEditable(true);
		} else {
			doc_text = actArea.getText();
			actArea.setContentType("text/html");
			actArea.setText(doc_text);
			actArea.setEditable(false);
		}
		isHTML = !isHTML;
	}

	void InsertButton_actionPerformed(ActionEvent e) {
		TagValue tag=(TagValue)tagComboBox.getSelectedItem();
		int caret=actArea.getCaretPosition();
		try {
			actArea.getDocument().insertString(caret, tag.getValue(),null);
		} catch (BadLocationException ex) { ex.printStackTrace();
		}
	} 
	
	/**
	 * Saves and refreshes through commit_changes first, then hides and releases the window, so
	 * nothing is read from the widgets after disposal.
	 */
	void OkButton_actionPerformed(ActionEvent e) {
		commit_changes();
		this.setVisible( false );
		this.dispose();
	}

	/**
	 * Saves and refreshes without closing, leaving the window open for further edits.
	 */
	void SaveButton_actionPerformed(ActionEvent e) {
		commit_changes();
	} 

	/**
	 * A landscape flag of 1 gives LANDSCAPE and anything else PORTRAIT. The pane is handed over as
	 * it currently is, plain source or HTML rendering depending on isHTML.
	 */
	void PrintActButton_actionPerformed(ActionEvent e) {
		PageFormat pf = new PageFormat();
		if ( udt.getLandscape() == 1 ) { pf.setOrientation(PageFormat.LANDSCAPE); }
		else { pf.setOrientation(PageFormat.PORTRAIT); }
		new PrintFromEditorPane(actArea, pf);
	}
	
	/**
	 * Entry point for printing without a button press; the handler never reads its event, so null
	 * is passed.
	 */
	public void print(){
		PrintActButton_actionPerformed(null);
	}

	void ExportActButton_actionPerformed(ActionEvent e) {
	}

	void ImportActButton_actionPerformed(ActionEvent e) {
	}

	/**
	 * Each entry pairs a label built from translated words, joined by " - " or ":", with the
	 * literal token that Insert puts into the text. The user, supplier, document and act groups
	 * are added for every template, in the order shown here; the payment and invoice groups depend
	 * on the template's type id.
	 */
	private void initTag() {
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Login"), "@USR_LOGIN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Password"), "@USR_PASSWORD@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Basic account"), "@USR_BASIC_ACOUNT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Full name"), "@USR_FULL_NAME@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Juridical address"), "@USR_JUR_ADDRESS@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Actual address"), "@USR_ACT_ADDRESS@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("TAX number"),"@USR_TAX@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("KPP number"), "@USR_KPP@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("email"), "@USR_EMAIL@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Passport"), "@USR_PASSPORT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Acc#"), "@USR_BANK_ACCOUNT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Bank name"),
				"@USR_BANK_NAME@"));
		// Shows the same "User - City" label as the address entry further down, but inserts
		// @USR_BANK_CITY@ where that one inserts @USR_ADDR_CITY@; only their position in the list
		// tells them apart.
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("City"), "@USR_BANK_CITY@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("BIN"), "@USR_BANK_BIC@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Corr#"),
				"@USR_BANK_PAYM_ACC@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - IP",
				"@USR_IPS@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Telephone numbers"), "@USR_TEL_NUMS@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Dialup"), "@USR_DIALUP@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Mobile phone"), "@MOBILE_PHONE@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Home phone"), "@HOME_PHONE@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Work phone"), "@WORK_PHONE@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Web page"), "@USR_WEB@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("ICQ number"), "@USR_ICQ@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Comment"), "@USR_COMMENT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Manager"), "@USR_MANAGER@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Post code"), "@USR_ADDR_POST_CODE@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Country"), "@USR_ADDR_COUNTRY@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Region"), "@USR_ADDR_REGION@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("City"), "@USR_ADDR_CITY@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Street"), "@USR_ADDR_STREET@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Number"), "@USR_ADDR_NUMBER@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Building"), "@USR_ADDR_BUILDING@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("District"), "@USR_ADDR_DISTRICT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Entrance"), "@USR_ADDR_ENTRANCE@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Floor"), "@USR_ADDR_FLOOR@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - "+lang.syn_for("Flat"), "@USR_ADDR_FLAT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - VPN IP", "@USR_VPN_IP@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - VPN "+lang.syn_for("Mask"), "@USR_VPN_MASK@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - VPN "+lang.syn_for("Login"), "@USR_VPN_LOGIN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - VPN "+lang.syn_for("Password"), "@USR_VPN_PASSWORD@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - VPN MAC", "@USR_VPN_MAC@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - Not VPN IP", "@USR_NOT_VPN_IP@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - Not VPN "+lang.syn_for("Mask"), "@USR_NOT_VPN_MASK@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - Not VPN "+lang.syn_for("Login"), "@USR_NOT_VPN_LOGIN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - Not VPN "+lang.syn_for("Password"), "@USR_NOT_VPN_PASSWORD@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User")+" - Not VPN MAC", "@USR_NOT_VPN_MAC@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("User") + " - " + lang.syn_for("Gateway"), "@USR_GATEWAY@"));

		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Name"),"@SUP_NAME@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Juridical address"),"@SUP_JUR_ADDR@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Actual address"),"@SUP_FACT_ADDR@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("TAX number"),"@SUP_INN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("KPP number"),"@SUP_KPP@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("CEO"),"@SUP_HEADMAN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Bookeeper"),"@SUP_BOOKEEPER@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("CEO")+":"+lang.syn_for("Short name"),"@SUP_HEADMAN_SHORT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Bookeeper")+":"+lang.syn_for("Short name"),"@SUP_BOOKEEPER_SHORT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Name")+":"+lang.syn_for("Short name"),"@SUP_NAME_SHORT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Acc#"),"@SUP_BANK_ACCOUNT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Bank name"),"@SUP_BANK_NAME@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("City"),"@SUP_BANK_CITY@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("BIN"),"@SUP_BANK_BIC@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Supplier")+" - "+lang.syn_for("Corr#"),"@SUP_BANK_PAYM_ACC@"));

		tagComboBox.addItem(new TagValue(lang.syn_for("Document")+" - "+lang.syn_for("Number"), "@DOCUMENT_NUMBER@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Document")+" - "+lang.syn_for("Generate date"), "@DOC_GEN_TIME@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Document")+" - "+lang.syn_for("Date of sign"), "@DOC_SIGN_TIME@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Act")+" - "+lang.syn_for("ACT_JUR_TBL"), "@ACT_JUR_TBL@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Act")+" - "+lang.syn_for("ACT_PHYS_TBL"), "@ACT_PHYS_TBL@"));		
		tagComboBox.addItem(new TagValue(lang.syn_for("Act")+" - "+lang.syn_for("ACT_TBL_SUM_OUT"), "@ACT_TBL_SUM_OUT@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Act")+" - "+lang.syn_for("ACT_PHYS_TBL_SUM_IN"), "@ACT_PHYS_TBL_SUM_IN@"));
		tagComboBox.addItem(new TagValue(lang.syn_for("Act")+" - "+lang.syn_for("ACT_PHYS_TBL_BALANCE_OUT"), "@ACT_PHYS_TBL_BALANCE_OUT@"));
		// payment-specific tags
		if (udt.getTemplTypeId() == 4) {
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Account"), "@PAY_ACCOUNT_ID@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Summ in currency"), "@PAY_SUM_INC_URR@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("ID"), "@PAY_CURR_ID@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Full name"), "@PAY_CURR_FULL_NAME@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Short name"), "@PAY_CURR_BRIEF_NAME@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Rate"), "@PAY_CURR_RATE@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Actual date"), "@PAY_ACTUAL_DATE@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Payment enter date"), "@PAY_ENTER_DATE@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Payment method"), "@PAY_METHOD@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("Payment document number"), "@PAY_EXT_NUM@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Payment")+" - "+lang.syn_for("User")+":"+lang.syn_for("Personal coefficient"), "@PAY_USER_PERS_COEF@"));
		}
		// invoice-specific tags
		if (udt.getTemplTypeId() == 5 || udt.getTemplTypeId() == 6) {
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Number"), "@INVC_NUM@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Date"), "@INVC_DATE@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Payment date"), "@INVC_PAY_DATE@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Payment ext number"), "@INVC_PAY_EXT_NUM@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("List of services"), "@INVC_PRODUCT_TABLE@"));
			// The invoice group reuses the payment tokens for the personal coefficient and the
			// four currency fields under Invoice labels, so both groups insert identical
			// placeholders for these.
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("User")+":"+lang.syn_for("Personal coefficient"), "@PAY_USER_PERS_COEF@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Subtotal"), "@INVC_SUBTOTAL@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Tax"), "@INVC_TAX@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Total"), "@INVC_TOTAL@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("ID"), "@PAY_CURR_ID@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Full name"), "@PAY_CURR_FULL_NAME@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Short name"), "@PAY_CURR_BRIEF_NAME@"));
			tagComboBox.addItem(new TagValue(lang.syn_for("Invoice")+" - "+lang.syn_for("Currency")+":"+lang.syn_for("Rate"), "@PAY_CURR_RATE@"));
		}
		tagComboBox.setEnabled(true);
		tagComboBox.setPreferredSize(new Dimension(320, 24));
		// Clicking the combo box does not request focus, so picking an entry with the mouse leaves
		// keyboard focus with the editor.
		tagComboBox.setRequestFocusEnabled(false);
	}
}
