/*
 * Provides a modal dialog that edits the discount date of a once service link. The constructor
 * fills a OnceServiceLink from the given ids; for modes of 1000 or more it disposes itself at once
 * and builds no widgets, so ok() stays false. Otherwise init builds a single date row and, when
 * slink.ok() holds, loads the link through URFA and shows its stored date. OK parses the field,
 * stores it in slink, saves through URFA and sets res for callers reading ok().
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.DateChooser;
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
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_OnceServiceLink extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private OnceServiceLink slink;
	private JFrameX parent_frame;
	private final static DateFormat dformat = 
		DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	private JPanel            jPanel;
	private JTextField        jStopDate;
	private JButton           jStopDateSelect;
	private JPanel            jPanel_down;
	private JButton           jOkBtn;
	private JButton           jCancelBtn;
	private int show_mode;
	private int res;
	
	/**
	 * True only after OK has saved the link; a Cancel, a rejected date or an early dispose in the
	 * constructor leaves it false.
	 */
	public boolean ok()	{ return res!=0; }
	
	public Dialog_OnceServiceLink(
		JFrameX parent, String title, 
		Language _lang, URFAClient _urfa, 
		int mode, int _slink, 
		int _uid, int _aid, int _sid)
	{
		this(parent, title, _lang, _urfa, mode, _slink, _uid, _aid, _sid, 
			0);
	}
	
	public Dialog_OnceServiceLink(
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
		parent_frame = parent;
		
		log = new Logger(this);
		
		show_mode = mode;
		
		res = 0;
		
		slink = new OnceServiceLink();
		slink.setSlinkID(_slink);
		slink.setSID(_sid);
		slink.setUID(_uid);
		slink.setAID(_aid);
		slink.setTariffLinkID(_tplink);
		
		// Returning here skips init, so no fields or buttons exist and the OK path can never run
		// for these modes.
		if( mode >= 1000 ) {
			setVisible(false);
			dispose();
			return; 
		}
		
		try {	
			init();
			pack();
		} catch(Exception ex) {
			log.log(0, "Error once service link: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception
	{
		getContentPane().setLayout( new BorderLayout(5,5) );
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		
		Insets insets = new Insets(5, 5, 0, 5);
		
		jPanel = new InsetPanel(this, insets);
		jPanel.setLayout(gbl);
		getContentPane().add(jPanel, BorderLayout.CENTER);
		jPanel.setBorder(
				BorderFactory.createTitledBorder(
						lang.syn_for("Once service link parameters")));
		
		gbc.gridwidth = 1;
		Dimension wd = new Dimension(30,15);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		addLabeledComponentToGBL("",Box.createRigidArea(wd), gbl, gbc, jPanel,1);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(
				"",
				Box.createRigidArea(new Dimension(20,15)), 
				gbl, gbc, jPanel, 1);
		
		// Defaults to today for a new link; for an existing link, loading below replaces it with
		// the stored discount date.
		jStopDate = new JTextField(dformat.format(Calendar.getInstance().getTime()));
		jStopDate.setEditable(false);
		gbc.gridwidth = 3;
		addLabeledComponentToGBL(lang.syn_for("Discount date"), jStopDate, gbl, gbc, jPanel);
		jStopDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", jStopDateSelect, gbl, gbc, jPanel, 1);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The trailing spacer adds space between the date row and the border.
		addLabeledComponentToGBL("",Box.createRigidArea(new Dimension(20,10)), gbl, gbc, jPanel,1);
		
		// Here loading happens inside init, after the date field exists, because the loaded date
		// is written straight into that field.
		if( slink.ok() ) {
			slink.Upload(urfa, log);
			jStopDate.setText(dformat.format(slink.getDiscountDate()));
		}
		
        jPanel_down = new JPanel();
		getContentPane().add(jPanel_down, BorderLayout.SOUTH);
		jOkBtn = new JButton(lang.syn_for("OK"));
		jCancelBtn = new JButton(lang.syn_for("Cancel"));
		jPanel_down.add(jOkBtn);
		jPanel_down.add(jCancelBtn);
		
		jOkBtn.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Ok_actionPerformed(); }});

		jCancelBtn.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Cancel_actionPerformed(); }});
		
		jStopDateSelect.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				Button_StopDateSelect_actionPerformed(); }});
	}
	
	/**
	 * Opens the chooser at the date currently shown and writes the choice back in the shared
	 * format; any exception leaves the field as it was. There is no empty or infinity case,
	 * because this field always holds a date.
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
			Date date = dlg.select(dformat.parse(jStopDate.getText()));
			jStopDate.setText(dformat.format(date));
		} catch(Exception ex) {}
	}
	
	/**
	 * A date that cannot be parsed is logged and the dialog stays open with nothing saved;
	 * otherwise the date is stored and sent, and the dialog closes.
	 */
	private void Button_Ok_actionPerformed()
	{
		Date stop_date;
		try{ stop_date = dformat.parse(jStopDate.getText()); }
		catch(Exception ex) {
			log.log(1, 
				"Error date format: " + ex.getMessage());
			return;
		}
		slink.setDiscountDate(stop_date);
		slink.Save(urfa, log, lang);
		
		// res becomes 1 whatever Save does, so ok() means the user confirmed the dialog, not that
		// the save succeeded.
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
	 * The label's cloned constraints have width 1 and no horizontal weight, so spare width goes to
	 * the component, which uses the caller's gbc unchanged. A null component is replaced by an
	 * empty label.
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
	 * f equal to 1 adds the bare component without a label, as the spacers and the Select button
	 * need; any other value falls back to the labelled form.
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
	 * The layout uses these fixed insets instead of the titled border's own, which sets the
	 * padding around the grid.
	 */
	static class InsetPanel extends JPanel {
	    Insets i;
	    private final Dialog_OnceServiceLink owner;

	    InsetPanel(Dialog_OnceServiceLink owner, Insets i) {
	    	this.owner = owner;
	        this.i = i;
	    }

	    public Insets getInsets() {
	        return i;
	    }
	}

}
