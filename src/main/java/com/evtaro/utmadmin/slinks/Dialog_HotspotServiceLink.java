/*
 * Provides a modal dialog for creating or editing a hotspot service link: login, password with
 * confirmation, accounting period, start and end dates, and the two recalculation flags. The
 * constructor fills a HotspotServiceLink from the given ids, loads it from the URFA client when
 * slink.ok() holds, and only then calls init, which reads that loaded state into the widgets. The
 * Select buttons open child dialogs that write into read-only text fields. OK validates those
 * fields, copies them back into slink, saves through URFA and sets res, which callers read through
 * ok() after the modal dialog returns.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_DiscountPeriods;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.BTComboBox;
import com.evtaro.utmadmin.services.Block;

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
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_HotspotServiceLink extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	/**
	 * Link being edited; built in the constructor, read by init to fill the widgets and written
	 * back by the OK handler before saving.
	 */
	private HotspotServiceLink slink;
	private JFrameX parent_frame;
	/**
	 * Shared by every date field, so text written by one handler can be parsed back by another; an
	 * empty end-date field never reaches it.
	 */
	private final static DateFormat dformat = 
		DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	private JPanel            jPanel;
	private JTextField        jLogin;
	private JPasswordField    jPassword;
	private JPasswordField    jPassword2;
	private BTComboBox        jIsBlocked;
	private JTextField        jDiscountPeriod;
	private JButton           jDPBtn;
	private JTextField        jStartDate;
	private JButton           jStartDateSelect;
	private JTextField        jStopDate;
	private JButton           jStopDateSelect;
	private JCheckBox         jUnabon;
	private JCheckBox         jUnprepay;
	private JPanel            jPanel_down;
	private JButton           jOkBtn;
	private JButton           jCancelBtn;
	/**
	 * Values of 1000 or more lock the date controls of an existing link; smaller values leave them
	 * enabled.
	 */
	private int show_mode;
	/**
	 * Set to 1 only after a successful save and reset to 0 on Cancel; ok() is meant to be read
	 * once the modal dialog has closed.
	 */
	private int res;
	
	public boolean ok()	{ return res!=0; }
	
	public Dialog_HotspotServiceLink(
		JFrameX parent, String title, 
		Language _lang, URFAClient _urfa, 
		int mode, int _slink, 
		int _uid, int _aid, int _sid)
	{
		// A tariff link id of 0 makes the accounting period row visible and required on OK.
		this(parent, title, _lang, _urfa, mode, _slink, _uid, _aid, _sid, 
			0);
	}
	
	public Dialog_HotspotServiceLink(
		JFrameX parent, String title, 
		Language _lang, URFAClient _urfa, 
		int mode, int _slink, 
		int _uid, int _aid, int _sid,
		int _tplink)
	{
		super(parent, title, true);
		setSize(400,200);
		lang = _lang;
		urfa = _urfa;
		show_mode = mode;
		parent_frame = parent;
		
		log = new Logger(this);
		
		res = 0;
		
		slink = new HotspotServiceLink();
		slink.setSlinkID(_slink);
		slink.setUID(_uid);
		slink.setAID(_aid);
		slink.setSID(_sid);
		slink.setTariffLinkID(_tplink);
		
		// Loading has to come before init, because init copies the loaded fields into the widgets;
		// otherwise an existing link would show defaults.
		if( slink.ok() ) {
			slink.Upload(urfa, log);
			if( slink.getTariffID() != 0 ) {
				setTitle(getTitle() + 
						" (parent sid=" + slink.getParentID() + ")");
			}
		}
		
		// A failure while building widgets is only logged, so the dialog can still be shown with
		// whatever components were added before the error.
		try {	
			init();
			pack();
		} catch(Exception ex) {
			log.log(0, "Error hotspot service link: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception
	{
		getContentPane().setLayout( new BorderLayout(10,10) );
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 5);
		
		Insets insets = new Insets(10, 10, 5, 10);
		
		jPanel = new InsetPanel(this, insets);
		jPanel.setLayout(gbl);
		getContentPane().add(jPanel, BorderLayout.CENTER);
		jPanel.setBorder(
				BorderFactory.createTitledBorder(
						lang.syn_for("Hotspot service link parameters")));
		
		// This first row of five spacers fixes the grid's column widths: four 30-pixel columns,
		// then a 20-pixel column that ends the row. Later rows use a 1-column label plus a
		// 3-column field, which fills the four columns, and put the Select button in the last one.
		gbc.gridwidth = 1;
		Dimension wd = new Dimension(30,15);
		addLabeledComponentToGBL(
				"",
				Box.createRigidArea(wd), 
				gbl, gbc, jPanel,1);
		addLabeledComponentToGBL(
				"",
				Box.createRigidArea(wd), 
				gbl, gbc, jPanel,1);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",
				Box.createRigidArea(new Dimension(20,15)), 
				gbl, gbc, jPanel, 1);
		
		jLogin = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Login"), jLogin, gbl, gbc, jPanel);
		
		jPassword = new JPasswordField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Password"), jPassword, gbl, gbc, jPanel);

		jPassword2 = new JPasswordField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Password conf."), jPassword2, gbl, gbc, jPanel);

		jIsBlocked = new BTComboBox(lang, true);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", new JLabel(), gbl, gbc, jPanel,1);
		
		// The period field and its button are created even when their row is skipped, because
		// later code enables them, fills them and attaches listeners to them without checking.
		jDiscountPeriod = new JTextField("");
		jDiscountPeriod.setEditable(false);
		gbc.gridwidth = 3;
		if( slink.getTariffLinkID() == 0 )
		addLabeledComponentToGBL(lang.syn_for("Accounting period"), jDiscountPeriod, gbl, gbc, jPanel);
		jDPBtn = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		if( slink.getTariffLinkID() == 0 )
		addLabeledComponentToGBL("", jDPBtn, gbl, gbc, jPanel, 1);
		
		Calendar cal = Calendar.getInstance();
		// A new link starts today and has an empty end date, which the OK handler treats as no
		// expiry.
		jStartDate = new JTextField(dformat.format(cal.getTime()));
		jStartDate.setEditable(false);
		gbc.gridwidth = 3;
		addLabeledComponentToGBL(lang.syn_for("Start date"), jStartDate, gbl, gbc, jPanel);
		jStartDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", jStartDateSelect, gbl, gbc, jPanel, 1);

		jStopDate = new JTextField();
		jStopDate.setEditable(false);
		gbc.gridwidth = 3;
		addLabeledComponentToGBL(lang.syn_for("End Date"), jStopDate, gbl, gbc, jPanel);
		jStopDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", jStopDateSelect, gbl, gbc, jPanel, 1);
		
		jUnabon = new JCheckBox(lang.syn_for("Recalculate recurring fee"), false);
		gbc.gridwidth = 3;
		addLabeledComponentToGBL("",jUnabon,
				gbl, gbc, jPanel, 1);
		jUnprepay = new JCheckBox(lang.syn_for("Recalculate prepaid resources"), false);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",jUnprepay,
				gbl, gbc, jPanel, 1);
		
		jPanel_down = new JPanel();
		getContentPane().add(jPanel_down, BorderLayout.SOUTH);
		jOkBtn = new JButton(lang.syn_for("OK"));
		jCancelBtn = new JButton(lang.syn_for("Cancel"));
		jPanel_down.add(jOkBtn);
		jPanel_down.add(jCancelBtn);

		// An existing link shows its stored values, and its block, period and recalculation
		// controls are locked; only the login, password and, below mode 1000, the dates stay
		// editable.
		if( slink.ok() ) 
		{
			jIsBlocked.setSelectedBlock(slink.getBlock());
			jDiscountPeriod.setText("" + slink.getAPID());
			jStartDate.setText(dformat.format(slink.getStartDate()));
			// An expiry equal to the infinity date appears as an empty field, the same encoding
			// that the end-date chooser and the OK handler use.
			if( Common.isInfinityDate(slink.getExpireDate()) ) 
				jStopDate.setText("");
			else 
				jStopDate.setText(dformat.format(slink.getExpireDate()));
			
			jLogin.setText("" + slink.getLogin());
			jPassword.setText("" + slink.getPassword());
			jPassword2.setText("" + slink.getPassword());
			jUnabon.setSelected( slink.isUnabon() );
			jUnprepay.setSelected( slink.isUnprepay() );
			
			jUnabon.setEnabled(false);
			jUnprepay.setEnabled(false);
			jIsBlocked.setEnabled(false);
			jDPBtn.setEnabled(false);

			if( show_mode >= 1000 ) {
				jStartDate.setEnabled(false);
				jStartDateSelect.setEnabled(false);
				jStopDate.setEnabled(false);
				jStopDateSelect.setEnabled(false);
			}
		}
		
		jDPBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				Button_SelectDP_actionPerformed(); }});

		jOkBtn.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Ok_actionPerformed(); }});

		jCancelBtn.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Cancel_actionPerformed(); }});

		jStartDateSelect.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				Button_StartDateSelect_actionPerformed(); }});

		jStopDateSelect.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					Button_StopDateSelect_actionPerformed(); }});
	}

	/**
	 * Opens the period chooser centred on the screen, blocking until it closes, and changes the
	 * field only when the chooser reports ok(); cancelling keeps the old id.
	 */
	private void Button_SelectDP_actionPerformed()
	{
		Dialog_DiscountPeriods dlg = 
			new Dialog_DiscountPeriods(this, 
				lang.syn_for("Select discount period"), 
				lang, urfa);
		
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation( (screen_size.width-dlg_size.width)/2, 
		                 (screen_size.height-dlg_size.height)/2 );
		dlg.setVisible(true);
		if( dlg.ok() ) 
			jDiscountPeriod.setText("" + dlg.getAPID());
	}
	
	/**
	 * Seeds the chooser with the date already in the field. Any parse or selection exception is
	 * ignored, so the field keeps its previous text.
	 */
	private void Button_StartDateSelect_actionPerformed()
	{
		DateChooser dlg = new DateChooser(this, 
			lang.syn_for("Select date"));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation( (screen_size.width-dlg_size.width)/2, 
		                 (screen_size.height-dlg_size.height)/2 );
		try{
			Date date = dlg.select(dformat.parse(jStartDate.getText()));
			jStartDate.setText(dformat.format(date));
		} catch(Exception ex) {}
	}
	
	/**
	 * Empty text stands for no end date: the chooser is opened at Common.infinity_date, and an
	 * infinity result is written back as empty text, so the field never shows the infinity date
	 * itself.
	 */
	private void Button_StopDateSelect_actionPerformed()
	{
		DateChooser dlg = new DateChooser(this, 
			lang.syn_for("Select date"));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation( (screen_size.width-dlg_size.width)/2, 
		                 (screen_size.height-dlg_size.height)/2 );
		try{
			Date date;
			if( jStopDate.getText().length() == 0 )
			     date = dlg.select(Common.infinity_date);
			else date = dlg.select(dformat.parse(jStopDate.getText()));
			
			if( Common.isInfinityDate(date) ) 
				jStopDate.setText(""); 
			else 
				jStopDate.setText(dformat.format(date));
		} catch(Exception ex) {}
	}
	
	/**
	 * Checks are done in order, and each failure logs and returns with the dialog still open. A
	 * block that is set, or a new link's cleared block, is written into slink before the date,
	 * login and password checks, so a later rejection still leaves the link object changed, though
	 * nothing is sent. An existing link otherwise keeps its loaded block.
	 */
	private void Button_Ok_actionPerformed()
	{
		Boolean block = new Boolean(false);
		Boolean unabon = new Boolean(false);
		Boolean unprepay = new Boolean(false);
		Boolean admin = new Boolean(false);
		jIsBlocked.getSelectedBlock(block, unabon, unprepay, admin);
		// The non-admin block is refused only when the link already carries an admin block, which
		// prevents a weaker block from replacing it.
		if( block.booleanValue() ) {
			if( !admin.booleanValue() &&
			    Block.isAdminBlock(slink.getBlock()) ) {
				log.log(1, "You cant set non-admin block.");
				return;
			}
			slink.setBlock(true, unabon.booleanValue(), unprepay.booleanValue());
		} else if( !slink.ok() ) {
			slink.setBlock(false, false, false);
		}
		
		// These defaults matter only when parsing fails for a link with a tariff link id. For
		// example, if the start text parses but the end text does not, the start keeps its parsed
		// value and the expiry becomes the current time.
		Date start_date = new Date();
		Date stop_date = new Date();
		try{
			start_date = dformat.parse(jStartDate.getText());
			if( jStopDate.getText().length() == 0 ) 
			     stop_date = Common.infinity_date;
			else stop_date = dformat.parse(jStopDate.getText());
		} catch(Exception ex) {
			if( slink.getTariffLinkID() == 0 ) {
				log.log(1, 
					"Error date format: " + ex.getMessage());
				return;
			}
		}
		slink.setStartDate(start_date);
		slink.setExpireDate(stop_date);
		
		String login = jLogin.getText();
		if( login.length() == 0 ) {
			log.log(1, "Login is empty");
			return;
		}
		slink.setLogin(login);
		
		String p = new String(jPassword.getPassword());
		String p1 = new String(jPassword2.getPassword());
		if( p.length() == 0 ) {
			log.log(1, "Password is empty");
			return;
		}
		// The comparison is exact and case-sensitive; any difference from the confirmation field
		// keeps the dialog open.
		if( p.compareTo(p1) != 0 ) 
			{ 
				log.log(1, "Password mismatch"); 
				return; 
			}
		slink.setPassword(p);
		slink.setUnabon(jUnabon.isSelected());
		slink.setUnprepay(jUnprepay.isSelected());
		
		int apid = 0;
		// An empty or non-numeric period is accepted as 0 only when a tariff link id is set;
		// otherwise OK is refused.
		try { apid = Integer.valueOf(jDiscountPeriod.getText()).intValue(); }
		catch(Exception ex) {
			if( slink.getTariffLinkID() == 0 ) {
				log.log(1, lang.syn_for("Accounting period is not defined"));
				return;
			}
		}
		slink.setAPID(apid);
		
		// res is set whatever Save does, so ok() reports that the user confirmed the dialog, not
		// that the save succeeded.
		slink.Save(urfa, log, lang);

		res = 1;
		setVisible(false);
		dispose();
	}
	
	private void Button_Cancel_actionPerformed()
	{
		res = 0;
		setVisible(false);
		dispose();
	}
	
	/**
	 * The label gets a cloned constraint with width 1 and weight 0, so only the component column
	 * stretches, while the caller's gbc, including its gridwidth, applies to the component. A null
	 * component is replaced by an empty label so that the grid still gets a cell.
	 */
	private void addLabeledComponentToGBL
		(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
	{
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;
		if( c == null ) c = new JLabel("");
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);		
		target.add(c);
	}

	/**
	 * With f equal to 1, the component is added alone with the caller's constraints and no label
	 * cell, which is how the spacers and Select buttons take a single column; any other f
	 * delegates to the labelled form.
	 */
	private void addLabeledComponentToGBL
		(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target, int f)
	{
		if( f == 1 ) 
			{ gbl.setConstraints(c, gbc); target.add(c); }
		else
			addLabeledComponentToGBL(name, c, gbl, gbc, target);
	}
	
	/**
	 * Returns fixed insets, so the layout pads the grid by these values instead of the insets the
	 * titled border would supply.
	 */
	static class InsetPanel extends JPanel {
	    Insets i;
	    private final Dialog_HotspotServiceLink owner;

	    InsetPanel(Dialog_HotspotServiceLink owner, Insets i) {
	    	this.owner = owner;
	        this.i = i;
	    }

	    public Insets getInsets() {
	        return i;
	    }
	}

}
