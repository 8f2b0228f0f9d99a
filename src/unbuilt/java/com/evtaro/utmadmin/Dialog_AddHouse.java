/*
 * Builds a Swing dialog that collects a building's IP-zone ID, connection date and address, then
 * sends them to the server through the URFA client. Each constructor stores the language, client,
 * mode and id, then calls init. init lays out a grid of labeled fields and, when the mode is 1,
 * fills them from a server call keyed by the id. The two Select buttons open child dialogs that
 * write into the read-only zone and date fields. Ok sends every field in one call and sets res to
 * 1 on success; Cancel or a send failure sets res to 0, which the caller reads once the dialog
 * closes.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddHouse extends JDialog {

	private Language lang = null;
	private URFAClient urfa = null;
	private Logger log = null;

	private JPanel jPanel = null;

	private JTextField jTextField_IPZoneID = null;
	private JButton jButton_IPZoneSelect = null;
	private JTextField jTextField_ConnectDate = null;
	private JButton jButton_ConnectDateSelect = null;
	private JTextField jTextField_PostCode = null;
	private JTextField jTextField_Country = null;
	private JTextField jTextField_Region = null;
	private JTextField jTextField_City = null;
	private JTextField jTextField_Street = null;
	private JTextField jTextField_Number = null;
	private JTextField jTextField_Building = null;

	private JPanel jPanel_Buttons = null;
	private JButton jButton_Ok = null;
	private JButton jButton_Cancel = null;

	/**
	 * Size of the spacers in the first grid row; their 50 pixel width sets a minimum width for
	 * each column below them.
	 */
	private static final Dimension vskip = new Dimension(50, 10);
	/**
	 * Formats the date for display and parses it back in the Ok handler, so the date field's text
	 * must stay in this format.
	 */
	private static final DateFormat dformat =
		DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Result for the caller: 1 after a successful send, 0 after Cancel, a send failure, or closing
	 * without pressing Ok.
	 */
	public int res;
	int house_id;
	/**
	 * 1 loads the existing house in init; 0 makes the Ok handler send id 0. Any other value does
	 * neither.
	 */
	int show_mode;

	int param;

	/**
	 * Exceptions from init are logged and not rethrown, so the caller gets a dialog that may be
	 * only partly built.
	 */
	public Dialog_AddHouse(JFrameX frame, String title, boolean modal,
		Language lang, int mode, URFAClient urfa, int id) {
		super(frame, title, modal);
		setResizable(false);
		this.lang = lang;
		this.urfa = urfa;
		show_mode = mode;
		house_id = id;
		log = new Logger(this);
		try {
			init();
			pack();
		} catch (Exception ex) {
			log.log(0,
				"Error add/edit house: " + ex.getMessage());
		};
	};

	/**
	 * Same setup as the frame-owned constructor, for a dialog owned by another dialog.
	 */
	public Dialog_AddHouse(JDialog frame, String title, boolean modal,
		Language lang, int mode, URFAClient urfa, int id) {
		super(frame, title, modal);
		setResizable(false);
		this.lang = lang;
		this.urfa = urfa;
		show_mode = mode;
		house_id = id;
		log = new Logger(this);
		try {
			init();
			pack();
		} catch (Exception ex) {
			log.log(0,
				"Error add/edit house: " + ex.getMessage());
		};
	};

	private void init()
		throws Exception {

		log = new Logger(this);
		Insets insets = new Insets(10, 10, 10, 10);

		jPanel = new InsetPanel(insets);
		jPanel.setBorder(
			BorderFactory.createTitledBorder(
				lang.syn_for("Building parameters")));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		jPanel.setLayout(gbl);

		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		// Each call adds an empty label and a spacer, so this row holds ten cells. Setting
		// REMAINDER before the fifth call closes the row.
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

		// RELATIVE gives the text field every cell but the last, and the Select button then takes
		// the last cell with REMAINDER.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		jTextField_IPZoneID = new JTextField();
		// Not editable, so the zone ID comes only from the zone list or from the server.
		jTextField_IPZoneID.setEditable(false);
		addLabeledComponentToGBL(lang.syn_for("IP-zone ID"),
			jTextField_IPZoneID, gbl, gbc, jPanel);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		jButton_IPZoneSelect = new JButton(lang.syn_for("Select"));
		addLabeledComponentToGBL(jButton_IPZoneSelect, gbl, gbc, jPanel);

		// Starts as today's date, so a new house has a valid date even if Select is never pressed.
		jTextField_ConnectDate = new JTextField(
			dformat.format(Calendar.getInstance().getTime()));
		jTextField_ConnectDate.setEditable(false);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		addLabeledComponentToGBL(lang.syn_for("Connected on"),
			jTextField_ConnectDate, gbl, gbc, jPanel);
		jButton_ConnectDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(jButton_ConnectDateSelect, gbl, gbc, jPanel);

		jTextField_PostCode = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Zip"),
			jTextField_PostCode, gbl, gbc, jPanel);

		jTextField_Country = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Country"),
			jTextField_Country, gbl, gbc, jPanel);

		jTextField_Region = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("State"),
			jTextField_Region, gbl, gbc, jPanel);

		jTextField_City = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("City"),
			jTextField_City, gbl, gbc, jPanel);

		jTextField_Street = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Street"),
			jTextField_Street, gbl, gbc, jPanel);

		jTextField_Number = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Build. #"),
			jTextField_Number, gbl, gbc, jPanel);

		jTextField_Building = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Constr.#"),
			jTextField_Building, gbl, gbc, jPanel);

		// in edit mode, fill the fields from the server
		if (show_mode == 1) {
			try {
				// The reply holds an int, the zone ID, the date, then seven strings. They are read
				// in the same order as the fields, so both orders must match the server.
				urfa.call(10258);
				urfa.putInt(house_id);
				urfa.send();
				// leading value of the reply is not used
				urfa.getInt();
				jTextField_IPZoneID.setText(String.valueOf(urfa.getInt()));
				jTextField_ConnectDate.setText(dformat.format(urfa.getDate()));
				jTextField_PostCode.setText(urfa.getString());
				jTextField_Country.setText(urfa.getString());
				jTextField_Region.setText(urfa.getString());
				jTextField_City.setText(urfa.getString());
				jTextField_Street.setText(urfa.getString());
				jTextField_Number.setText(urfa.getString());
				jTextField_Building.setText(urfa.getString());
				urfa.end_call();
			} catch (Exception ex) {
				log.log(0,
					"Error get house info: " + ex.getMessage());
			};
		};

		// BoxLayout ignores the BorderLayout constraints passed below, so the order of the add
		// calls sets the vertical order.
		getContentPane().setLayout(
			new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(jPanel, BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(
			new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));

		jButton_Ok = new JButton(lang.syn_for("Ok"));
		JLabel jLabel_tmp = new JLabel("     ");
		jButton_Cancel = new JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jLabel_tmp);
		jPanel_Buttons.add(jButton_Cancel);

		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed(e);
			};
		});

		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Cancel_actionPerformed(e);
			};
		});

		jButton_IPZoneSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_IPZoneSelect_actionPerformed(e);
			};
		});

		jButton_ConnectDateSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_ConnectDateSelect_actionPerformed(e);
			};
		});

		// Starts at 0, so closing the window without pressing Ok reports a cancel.
		res = 0;
	};

	/**
	 * Opens the zone list centred on screen. When setVisible returns, a positive res means a zone
	 * was picked, and element 0 of ipzone_info becomes the ID text.
	 */
	private void jButton_IPZoneSelect_actionPerformed(ActionEvent e) {
		Dialog_ShowIPZones dlg =
			new Dialog_ShowIPZones(this, lang.syn_for("IP-zones"), lang, urfa);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		// Centres the dialog. For example, on a 1920x1080 screen a 400x300 dialog is placed at
		// (760, 390).
		dlg.setLocation((screen_size.width - dlg_size.width) / 2,
			(screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		if (dlg.res > 0) {
			jTextField_IPZoneID.setText((String)dlg.ipzone_info.get(0));
		};
	};
	
	private void jButton_ConnectDateSelect_actionPerformed(ActionEvent e) {
		DateChooser dlg =
			new DateChooser(this, lang.syn_for("Select date"));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2,
			(screen_size.height - dlg_size.height) / 2);
		// If select throws, the exception is swallowed and the field keeps its previous date.
		try {
			Date date = dlg.select();
			jTextField_ConnectDate.setText(dformat.format(date));
		} catch (Exception ex) {};
	};

	private void jButton_Ok_actionPerformed(ActionEvent e) {

		// a new house is sent with id 0
		if (show_mode == 0)
			house_id = 0;

		// An empty ID stops here with its own message and leaves the dialog open.
		if (jTextField_IPZoneID.getText().length() == 0) {
			log.log(2, lang.syn_for("IP-zone ID is empty"));
			return;
		};

		int ip_zone_id = 0;
		try {
			// Text such as "12a" throws NumberFormatException; it is logged at level 1 and the
			// dialog stays open so the user can correct it.
			ip_zone_id = Integer.valueOf(jTextField_IPZoneID.getText());
		} catch (Exception ex) {
			log.log(1,
				lang.syn_for("Error ID format") + ":" + ex.getMessage());
			return;
		};

		try {
			// Arguments are the house id (0 for a new house), the zone ID, the date and seven
			// address strings. They must stay in this order.
			urfa.call(10257);
			urfa.putInt(house_id);
			urfa.putInt(ip_zone_id);
			// Parses the field's text with the same format used to display it; a parse failure
			// goes to the handler below like any send error.
			urfa.putDate(dformat.parse(jTextField_ConnectDate.getText()));
			urfa.putString(jTextField_PostCode.getText());
			urfa.putString(jTextField_Country.getText());
			urfa.putString(jTextField_Region.getText());
			urfa.putString(jTextField_City.getText());
			urfa.putString(jTextField_Street.getText());
			urfa.putString(jTextField_Number.getText());
			urfa.putString(jTextField_Building.getText());
			urfa.send();
			urfa.end_call();

		} catch (Exception ex) {
			// On failure res is 0 and the dialog is hidden but not disposed.
			log.log(0,
				"Error add new house: " + ex.getMessage());
			res = 0;
			hide();
			return;
		};

		// Success: res is set before the dialog closes, so the caller sees 1.
		res = 1;
		setVisible(false);
		dispose();
	};

	private void jButton_Cancel_actionPerformed(ActionEvent e) {
		res = 0;
		setVisible(false);
		dispose();
	};

	/**
	 * Adds a component with the caller's constraints and no label, for example a Select button
	 * that ends a row.
	 */
	private void addLabeledComponentToGBL(Component c,
		GridBagLayout gbl, GridBagConstraints gbc,
		Container target) {
		gbl.setConstraints(c, gbc);
		target.add(c);
	};

	/**
	 * Adds a label, then the component. The label gets a copy of the constraints with width 1 and
	 * weight 0, so only the component stretches and takes the caller's gridwidth. Cloning leaves
	 * the caller's gbc unchanged for later rows. A null component becomes an empty label so its
	 * cell is still filled.
	 */
	private void addLabeledComponentToGBL(
		String name, Component c,
		GridBagLayout gbl, GridBagConstraints gbc,
		Container target) {
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0;
		if (c == null)
			c = new JLabel("");
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	};

	/**
	 * getInsets returns the stored insets instead of the border's own, so the layout keeps 10
	 * pixels on each side whatever the titled border needs.
	 */
	static class InsetPanel
		extends JPanel {
		Insets i;
		InsetPanel(Insets i) {
			super();
			this.i = i;
		};
		public Insets getInsets() {
			return i;
		};
	};

};
