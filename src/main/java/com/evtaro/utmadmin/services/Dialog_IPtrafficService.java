/*
 * Runs a modal Swing dialog for adding or editing an IP-traffic service: its name, comment, base
 * price, charge-off method, start and expiry dates, prepaid reset flag, and three tables of
 * borders, prepaid traffic and grouped traffic classes. Both constructors go through ctor, which
 * seeds an IPtrafficService, and then init, which loads existing data over URFA when there is any
 * and builds the layout. The table models read straight from that one service object, and the
 * Add/Del/Edit handlers change it through child dialogs before they refresh their table. Ok
 * validates the fields and copies them into the service, then either saves it over URFA or, in
 * tariff mode, leaves it for the caller to take through getService. Callers check ok() after the
 * modal dialog closes.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.tclasses.Dialog_ShowTClasses;
import com.evtaro.utmadmin.tclasses.TClass;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_IPtrafficService extends JDialog implements KeyListener {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	
	/**
	 * Shared model for the whole dialog. The three table models hold no copy of the data and query
	 * this object on every call, so any change to it shows up on the next repaint.
	 */
	IPtrafficService service;

	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_down;

	private JPanel jPanel_down_up;
	private JPanel jPanel_down_down;

	private JTextField jTextField_Name;

	private JTextField jTextField_Comment;

	private JTextField jTextField_Cost;

	private JTextField jTextField_StartDate;
	private JButton jButton_StartDateSelect;

	private JTextField jTextField_ExpireDate;
	private JButton jButton_ExpireDateSelect;

	private DMComboBox jComboBox_DiscountMethod;

	private JCheckBox jCheckBox_NullServicePrepaid;
	
	private JButton jButton_Radius;
	
	private JCheckBox jLinkByDefault;

	private JTableX jTable_Borders;
	private JTableX jTable_Prepaid;
	private JScrollPane jScrollPane_Borders;

	private JScrollPane jScrollPane_Prepaid;

	Vector borders_column_names;
	Vector prepaid_column_names;

	private JButton jButton_BordersAdd;

	private JButton jButton_BordersDel;

	private JButton jButton_BordersEdit;

	private JButton jButton_PrepaidAdd;

	private JButton jButton_PrepaidDel;

	private JButton jButton_PrepaidEdit;
	
	private JScrollPane jScrollPane_Group;
	private JButton jButton_GroupAdd;
	private JButton jButton_GroupDel;

	Vector group_column_names;
	private Vector Radius_data = new Vector();
	private JTableX group_table;

	private TableModel group_table_model;

	private TableModel prepaid_table_model;

	private TableModel borders_table_model;

	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;

	/**
	 * Only used to seed the start date field with the current time.
	 */
	private Calendar cal;

	/**
	 * Used as the width of the top spacer and of the borders scroll pane.
	 */
	private static final int width = 500;
	private static final Dimension vskip = new Dimension(width, 10);

	/**
	 * Date fields hold text in this locale-dependent MEDIUM format, and the Ok and date-select
	 * handlers parse it back with the same instance, so writing and reading always agree.
	 */
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Stays 0 until Ok gets through every check. Both the tariff branch and the save branch of Ok
	 * set it to 1, and Cancel resets it to 0.
	 */
	private int res;
	/**
	 * Holds one of the MODE_ constants passed to the constructor. Only MODE_TARIFF changes
	 * behaviour, and only in the Ok handler.
	 */
	private int show_mode;

	private static final int MODE_ADD = 1;			// add service
	private static final int MODE_EDIT = 2;			// edit service
	private static final int MODE_TARIFF = 301;		// set IPtraffic service to tariff

	/** returns if user had pressed ok button. */
	public boolean ok() {
		// True only after Ok passed all validation. Cancel or any early return in Ok leaves this
		// false.
		return res != 0;
	}

	/**
	 * Setup shared by both constructors, which differ only in the owner passed to super. The
	 * service must be filled before init runs, because init decides what to load from its SID and
	 * parent id.
	 */
	private void ctor(Language _lang, URFAClient _urfa, int _mode,
						int _sid, String _sname,String _scom,
						boolean fictive) {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setResizable(true);
		lang = _lang;
		urfa = _urfa;
		show_mode = _mode;
		log = new Logger(this);
		res = 0;
		service = new IPtrafficService(lang);

		service.setSID(_sid);
		service.setName(_sname);
		service.setComment(_scom);
		service.setFictive(fictive);

		// in tariff mode the given id is the parent service, a new object is created
		if (_mode == MODE_TARIFF) {
			service.setSID(0);
			service.setParentID(_sid);
		}

		// A failure in init or pack is logged and swallowed, so the dialog can still be shown with
		// only part of its layout built.
		try {
			init();
			pack();
		} catch (Exception ex) {
			log.log(0, "Error add/edit ip-traffic service: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public Dialog_IPtrafficService(JFrameX parent, String title, Language _lang, URFAClient _urfa, int _mode,
								int _sid, String _sname,String _scom,
								boolean fictive) {
		// Modal, so setVisible(true) on this dialog blocks the caller until dispose, after which
		// ok() and getService() can be read.
		super(parent, title, true);
		ctor(_lang, _urfa, _mode, _sid, _sname, _scom, fictive);
	}
    public Dialog_IPtrafficService(JDialog parent, String title, Language _lang, URFAClient _urfa, int _mode,
			int _sid, String _sname,String _scom,
			boolean fictive) {
			super(parent, title, true);
			ctor(_lang, _urfa, _mode, _sid, _sname, _scom, fictive);
	}

	private void init() throws Exception {
		// The else belongs to the inner if. With a valid own service it loads by SID. Otherwise,
		// with a parent id, it loads the parent's parameters and then clears the SID, so the
		// result is treated as a new object built from the parent.
		if (service.ok() || (service.getParentID() != 0))
			if (service.ok())
				service.Upload(urfa, log);
			else {
				service.Upload(service.getParentID(), urfa, log);
				service.setSID(0);
			}

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// A fill of 1 is GridBagConstraints.BOTH, so each component stretches to fill its cell.
		gbc.fill = 1;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		// Padding for both halves of the main panel: 1 pixel at the top and 10 on the other sides,
		// applied through InsetPanel.getInsets.
		Insets insets = new Insets(1, 10, 10, 10);

		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(5, 5));
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-traffic service parameters")));

		jPanel_up = new InsetPanel(this, insets);
		jPanel_down = new InsetPanel(this, insets);

		jPanel.add(jPanel_up, BorderLayout.NORTH);
		jPanel.add(jPanel_down, BorderLayout.CENTER);

		jPanel_up.setLayout(gbl);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A full-width rigid area with an empty label adds 10 pixels of vertical space above the
		// first field.
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

		gbc.gridwidth = 1;

		jTextField_Name = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Service name"), jTextField_Name, gbl, gbc, jPanel_up);

		jTextField_Comment = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Comment"), jTextField_Comment, gbl, gbc, jPanel_up);
		
		// The default price for a new service. It is replaced from the service further down when
		// data was loaded.
		jTextField_Cost = new JTextField("0");
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Basis price"), jTextField_Cost, gbl, gbc, jPanel_up);

		jComboBox_DiscountMethod = new DMComboBox(urfa, lang, log);
		addLabeledComponentToGBL(lang.syn_for("Charge off"), jComboBox_DiscountMethod, gbl, gbc, jPanel_up);

		cal = Calendar.getInstance();
		// A new service starts today. Loaded data overwrites this further down.
		jTextField_StartDate = new JTextField(dformat.format(cal.getTime()));
		jTextField_StartDate.setEditable(false);
		gbc.gridwidth = 1;
		// The date rows are added only when there is no parent id. The fields still exist either
		// way, and Ok still parses them, so a tariff-derived service keeps the loaded or default
		// dates.
		if (service.getParentID() == 0)
			addLabeledComponentToGBL(lang.syn_for("Establish date"), jTextField_StartDate, gbl, gbc, jPanel_up);

		jButton_StartDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		if (service.getParentID() == 0)
			addLabeledComponentToGBL("", jButton_StartDateSelect, gbl, gbc, jPanel_up,1);

		// Empty text here means the infinity date. Both the select handler and Ok map between the
		// two.
		jTextField_ExpireDate = new JTextField();
		jTextField_ExpireDate.setEditable(false);
		gbc.gridwidth = 1;
		if (service.getParentID() == 0)
			addLabeledComponentToGBL(lang.syn_for("Expires on"), jTextField_ExpireDate, gbl, gbc, jPanel_up);
		jButton_ExpireDateSelect = new JButton(lang.syn_for("Select"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		if (service.getParentID() == 0)
			addLabeledComponentToGBL("", jButton_ExpireDateSelect, gbl, gbc, jPanel_up,1);

		jCheckBox_NullServicePrepaid = new JCheckBox();
		jCheckBox_NullServicePrepaid.setSelected(true);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Reset prepaid traffic"), jCheckBox_NullServicePrepaid, gbl, gbc,
				jPanel_up);

		jLinkByDefault = new JCheckBox(lang.syn_for("Link service by default"),false);
		// Enabled only when a parent id exists (see the field-setting block below). Otherwise it
		// stays unchecked, and Ok stores false.
		jLinkByDefault.setEnabled(false);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", jLinkByDefault, gbl, gbc, jPanel_up);

		jButton_Radius = new JButton(lang.syn_for("Set RADIUS Parameters"));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The RADIUS dialog is keyed by the current SID, so the button stays disabled until
		// service.ok() reports true.
		if (!service.ok())
			jButton_Radius.setEnabled(false);
		addLabeledComponentToGBL("", jButton_Radius, gbl, gbc, jPanel_up);
		
		jButton_Radius.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Radius_actionPerformed();
			}
		});

		jPanel_down.setLayout(new BorderLayout(5, 5));

		jPanel_down_up = new JPanel();
		jPanel_down_up.setLayout(new BorderLayout(0, 0));

		jPanel_down_down = new JPanel();
		jPanel_down_down.setLayout(new BorderLayout(5, 5));

		jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
		jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

		JLabel jLabel_border_title = new JLabel(lang.syn_for("Borders"));

		jButton_BordersAdd = new JButton(lang.syn_for("Add"));
		jButton_BordersDel = new JButton(lang.syn_for("Del"));
		jButton_BordersEdit = new JButton(lang.syn_for("Edit"));

		JPanel jPanel_1 = new JPanel();
		jPanel_1.setLayout(new BorderLayout(0, 0));
		jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);

		JPanel jPanel_1l = new JPanel();
		jPanel_1.add(jPanel_1l, BorderLayout.WEST);

		JPanel jPanel_1r = new JPanel();
		jPanel_1.add(jPanel_1r, BorderLayout.EAST);
		jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));

		jPanel_1l.add(jLabel_border_title);
		jPanel_1r.add(jButton_BordersAdd);
		jPanel_1r.add(jButton_BordersDel);
		jPanel_1r.add(jButton_BordersEdit);

		jScrollPane_Borders = new JScrollPane();
		jScrollPane_Borders.setPreferredSize(new java.awt.Dimension(width, 120));
		jPanel_down_up.add(jScrollPane_Borders, BorderLayout.CENTER);

		borders_column_names = new Vector();
		borders_column_names.add(lang.syn_for("TClass"));
		borders_column_names.add(lang.syn_for("Size"));
		borders_column_names.add(lang.syn_for("Cost"));

		HSTextField.getBytesInKb(urfa, log);
		// Columns are traffic class name, size as a Long and cost as a Double. Row count and cell
		// values come live from the service's border list. Cells are read-only, and setValueAt
		// only prints to stdout.
		borders_table_model = new AbstractTableModel() {
			public int getColumnCount() {
				return borders_column_names.size();
			}

			public int getRowCount() {
				return service.getBordersCount();
			}

			public Object getValueAt(int row, int col) {
				if (col == 0)
					return TClass.getTClassName(service.getBorderTClass(row), false);
				if (col == 1)
					return new Long(service.getBorderSize(row));
				if (col == 2)
					return new Double(service.getBorderCost(row));

				return "";
			}

			// AbstractTableModel returns Object.class here, so the Long and Double cells are drawn
			// through their toString by the default renderer.
			public Class getColumnClass(int col) {
				return super.getColumnClass(col);
			}

			public String getColumnName(int column) {
				return (String) borders_column_names.get(column);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object o, int row, int col) {
				System.out.println("Attempt to set borders value in (" + row + "," + col + ") to " + o);
			}
		};

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(0, 0));
		jPanel_down_down.add(panel1, BorderLayout.CENTER);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout(0, 0));
		jPanel_down_down.add(panel2, BorderLayout.EAST);

		JLabel jLabel_prepaid_title = new JLabel(lang.syn_for("Prepaid"));

		jButton_PrepaidAdd = new JButton(lang.syn_for("Add"));
		jButton_PrepaidDel = new JButton(lang.syn_for("Del"));

		JPanel jPanel_2 = new JPanel();
		jPanel_2.setLayout(new BorderLayout(0, 0));
		panel1.add(jPanel_2, BorderLayout.NORTH);

		JPanel jPanel_2l = new JPanel();
		jPanel_2.add(jPanel_2l, BorderLayout.WEST);

		JPanel jPanel_2r = new JPanel();
		jPanel_2.add(jPanel_2r, BorderLayout.EAST);
		jPanel_2r.setLayout(new BoxLayout(jPanel_2r, BoxLayout.X_AXIS));

		jPanel_2l.add(jLabel_prepaid_title);
		jPanel_2r.add(jButton_PrepaidAdd);
		jPanel_2r.add(jButton_PrepaidDel);

		jScrollPane_Prepaid = new JScrollPane();
		jScrollPane_Prepaid.setPreferredSize(new java.awt.Dimension(425, 100));
		panel1.add(jScrollPane_Prepaid, BorderLayout.CENTER);

		prepaid_column_names = new Vector();
		prepaid_column_names.add(lang.syn_for("TClass"));
		prepaid_column_names.add(lang.syn_for("Size"));
		prepaid_column_names.add(lang.syn_for("Maximum"));

		// Same live, read-only pattern as the borders model, with class name, size and maximum
		// size taken from the service's prepaid list.
		prepaid_table_model = new AbstractTableModel() {
			public int getColumnCount() {
				return prepaid_column_names.size();
			}

			public int getRowCount() {
				return service.getPrepaidCount();
			}

			public Object getValueAt(int row, int col) {
				if (col == 0)
					return TClass.getTClassName(service.getPrepaidTClass(row), false);
				if (col == 1)
					return new Long(service.getPrepaidSize(row));
				if (col == 2)
					return new Long(service.getPrepaidSizeMax(row));

				return "";
			}

			public Class getColumnClass(int col) {
				return super.getColumnClass(col);
			}

			public String getColumnName(int column) {
				return (String) prepaid_column_names.get(column);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object o, int row, int col) {
				System.out.println("Attempt to set prepaid value in (" + row + "," + col + ") to " + o);
			}
		};

		/* setting fields */
		if (service.ok() || (service.getParentID() != 0)) {
			// These fields are filled only when data was loaded, either by own SID or from the
			// parent. Name and comment are always copied, and for a new service they hold the
			// values passed to the constructor.
			jTextField_Cost.setText("" + service.getCost());
			jComboBox_DiscountMethod.setSelectedItem(service.getDiscountMethod());
			jTextField_StartDate.setText(dformat.format(service.getStartDate()));
			// An infinity expiry date is shown as an empty field, which Ok turns back into
			// Common.infinity_date.
			if (Common.isInfinityDate(service.getExpireDate()))
				jTextField_ExpireDate.setText("");
			else
				jTextField_ExpireDate.setText(dformat.format(service.getExpireDate()));
			jCheckBox_NullServicePrepaid.setSelected(service.isNullPrepaid());
		}
		jTextField_Name.setText(service.getName());
		jTextField_Comment.setText(service.getComment());
		if (service.getParentID() != 0)	{
			jLinkByDefault.setEnabled(true);
			jLinkByDefault.setSelected(service.isLinkByDefault());
		}
		
		/* setting group table */
		JLabel label1 = new JLabel(lang.syn_for("Group T-Classes"));
		jButton_GroupAdd = new JButton(lang.syn_for("Add"));
		jButton_GroupDel = new JButton(lang.syn_for("Del"));
		
		JPanel jPanel_21 = new JPanel();
		jPanel_21.setLayout(new BorderLayout(0, 0));
		panel2.add(jPanel_21, BorderLayout.NORTH);

		JPanel jPanel_2l1 = new JPanel();
		jPanel_21.add(jPanel_2l1, BorderLayout.WEST);

		JPanel jPanel_2r1 = new JPanel();
		jPanel_21.add(jPanel_2r1, BorderLayout.EAST);
		jPanel_2r1.setLayout(new BoxLayout(jPanel_2r1, BoxLayout.X_AXIS));
		jPanel_2l1.add(label1);
		jPanel_2r1.add(jButton_GroupAdd);
		jPanel_2r1.add(jButton_GroupDel);
	
		jScrollPane_Group = new JScrollPane();
		jScrollPane_Group.setPreferredSize(new java.awt.Dimension(70, 100));
		panel2.add(jScrollPane_Group, BorderLayout.CENTER);
		
		group_column_names = new Vector();
		group_column_names.add(lang.syn_for("TClass"));
		group_column_names.add(lang.syn_for("Operation"));
		
		// Columns are class name and operation. The operation maps group id 1 to "max" and any
		// other id to "sum"; for example, GID 2 shows "sum".
		group_table_model = new AbstractTableModel() {
			public int getColumnCount() {
				return group_column_names.size();
			}

			public int getRowCount() {
				return service.getGroupsCount();
			}

			public Object getValueAt(int row, int col) {
				if (col == 0)
					return TClass.getTClassName(service.getGroupTClass(row), false);
				if (col == 1) {
					if (service.getGroupGID(row) == 1)
						return "max";
					else return "sum";
				}	
				
				 return "";
			}

			public Class getColumnClass(int col) {
				return super.getColumnClass(col);
			}

			public String getColumnName(int column) {
				return (String) group_column_names.get(column);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object o, int row, int col) {
				System.out.println("Attempt to set group value in (" + row + "," + col + ") to " + o);
			}
		};

		// The tables are built only after all three models exist, since each model's methods
		// depend on the service and column-name vectors set above.
		group_table = new JTableX(group_table_model);
		group_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane_Group.getViewport().add(group_table);
		
		jTable_Prepaid = new JTableX(prepaid_table_model);
		jTable_Prepaid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane_Prepaid.getViewport().add(jTable_Prepaid);

		jTable_Borders = new JTableX(borders_table_model);
		jTable_Borders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane_Borders.getViewport().add(jTable_Borders);
		
		jButton_GroupAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				__add_group();
			}
		});
		
		jButton_GroupDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so the handler does nothing
				// in that case.
				int row_id = group_table.getSelectedRow();
				if (row_id < 0)
					return;

				if (service.removeGroup(row_id)) {
					// The models fire no change events, so the table is removed and re-added to
					// its viewport to make it redraw. This is done only when the service reports
					// that a row was removed.
					jScrollPane_Group.getViewport().remove(group_table);
					jScrollPane_Group.getViewport().add(group_table);
				}
			}
		});
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// BoxLayout ignores the BorderLayout constraint, so the content pane simply stacks the
		// parameter panel, a 5-pixel gap, the button row and another gap in the order they are
		// added.
		getContentPane().add(jPanel, BorderLayout.NORTH);

		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));

		jButton_Ok = new JButton(lang.syn_for("Ok"));
		JLabel jLabel_tmp = new JLabel("     ");
		jButton_Cancel = new JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jLabel_tmp);
		jPanel_Buttons.add(jButton_Cancel);

		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed();
			}
		});
		jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Cancel_actionPerformed();
			}
		});

		jButton_StartDateSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_StartDateSelect_actionPerformed(e);
			}
		});

		jButton_ExpireDateSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_ExpireDateSelect_actionPerformed(e);
			}
		});

		jButton_BordersAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_BordersAdd_actionPerformed(e);
			}
		});
		jButton_BordersDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_BordersDel_actionPerformed(e);
			}
		});
		jButton_BordersEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_BordersEdit_actionPerformed(e);
			}
		});

		jButton_PrepaidAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_PrepaidAdd_actionPerformed(e);
			}
		});
		jButton_PrepaidDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_PrepaidDel_actionPerformed(e);
			}
		});

	}

	/**
	 * invoked when a key has been typed. See the class description for
	 * KeyEvent for a definition of a key typed event.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/** invoked when a key has been released. See the class description for
	 * KeyEvent for a definition of a key released event. */

	public void keyReleased(KeyEvent e) {
	}

	/** invoked when a key has been pressed. See the class description for
	 * KeyEvent for a definition of a key pressed event. */

	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();

		// Enter acts like Ok and Escape like Cancel. Other keys are ignored.
		if (key == e.VK_ENTER)
			jButton_Ok_actionPerformed();
		else if (key == e.VK_ESCAPE)
			jButton_Cancel_actionPerformed();
	}

	/**
	 * Asks the TClasses dialog for a class and group id. A cancelled pick leaves the service
	 * untouched, and the table refreshes only when setGroup reports a change.
	 */
	void __add_group() {
		Dialog_ShowTClasses dlg = new Dialog_ShowTClasses(this, lang.syn_for("TClasses"), lang);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		// Centres the child on screen. For example, on a 1920x1080 screen a 400x300 dialog is
		// placed at (760, 390). The other child-dialog handlers use the same arithmetic.
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		if (!dlg.ok())
			return;

		int gid = dlg.getGroupID();
		int tcid = dlg.getTCID();

		if (service.setGroup(tcid, gid)) {
			jScrollPane_Group.getViewport().remove(group_table);
			jScrollPane_Group.getViewport().add(group_table);
		}
	}

	
	private void jButton_Radius_actionPerformed() {
		// Passes the current SID, which is why the button is enabled only when service.ok()
		// reports true.
		Dialog_RadiusParams Rad_dlg = new Dialog_RadiusParams(this, lang.syn_for("Set RADIUS Parameters"), urfa, lang, service.getSID(), 3);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Rad_dlg.getSize();
		Rad_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		Rad_dlg.setVisible(true);
	}
	
	
	private void jButton_StartDateSelect_actionPerformed(ActionEvent e) {
		DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		try {
			// The chooser opens on the date currently in the field. A parse error or any exception
			// from the chooser leaves the field unchanged without a message.
			Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
			jTextField_StartDate.setText(dformat.format(date));
		} catch (Exception ex) {
		}

	}

	private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e) {
		DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		try {
			Date date;
			// An empty field opens the chooser at the infinity date, and picking the infinity date
			// writes back empty text, keeping the same convention as init and Ok.
			if (jTextField_ExpireDate.getText().length() == 0)
				date = dlg.select(Common.infinity_date);
			else
				date = dlg.select(dformat.parse(jTextField_ExpireDate.getText()));
			if (Common.isInfinityDate(date))
				jTextField_ExpireDate.setText("");
			else
				jTextField_ExpireDate.setText(dformat.format(date));
		} catch (Exception ex) {
		}

	}

	/**
	 * Forces a redraw the same way as the group table: detach the table from its viewport and
	 * attach it again.
	 */
	private void _refresh_borders_table() {
		jScrollPane_Borders.getViewport().remove(jTable_Borders);
		jScrollPane_Borders.getViewport().add(jTable_Borders);
	}
	
	private void _refresh_prepaid_table() {
		jScrollPane_Prepaid.getViewport().remove(jTable_Borders);
		jScrollPane_Prepaid.getViewport().add(jTable_Prepaid);
	}

	private void jButton_BordersAdd_actionPerformed(ActionEvent e) {
		// Zeros are the initial class, size and cost for a new border.
		Dialog_AddBorder dlg = new Dialog_AddBorder(this, lang.syn_for("Add border"), lang, 0, 0, 0);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		if (!dlg.ok())
			return;
		// The table refreshes only when setBorder reports that the service changed.
		if (service.setBorder(dlg.getTCID(), dlg.getBorder(), dlg.getCost()))
			_refresh_borders_table();
	}

	private void jButton_BordersDel_actionPerformed(ActionEvent e) {
		int row_id = jTable_Borders.getSelectedRow();
		if (row_id < 0)
			return;

		if (service.removeBorder(row_id))
			_refresh_borders_table();
	}

	private void jButton_BordersEdit_actionPerformed(ActionEvent e) {
		int row_id = jTable_Borders.getSelectedRow();
		if (row_id < 0)
			return;

		// The edit dialog is prefilled with the selected row's class, size and cost. editBorder
		// then replaces that row.
		Dialog_AddBorder dlg = new Dialog_AddBorder(this, lang.syn_for("Edit border"), lang, service.getBorderTClass(row_id), service
				.getBorderSize(row_id), service.getBorderCost(row_id));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);

		if (dlg.ok() && service.editBorder(row_id, dlg.getTCID(), dlg.getBorder(), dlg.getCost()))
			_refresh_borders_table();
	}

	private void jButton_PrepaidAdd_actionPerformed(ActionEvent e) {
		Dialog_AddPrepaid dlg = new Dialog_AddPrepaid(this, lang.syn_for("Add prepaid"), lang, 0, 0, 0);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		// && short-circuits, so setPrepaid runs only when the add dialog returned ok.
		if (dlg.ok() && (service.setPrepaid(dlg.getTCID(), dlg.getPrepaid(),dlg.getPrepaidMax())))
			_refresh_prepaid_table();
	}

	private void jButton_PrepaidDel_actionPerformed(ActionEvent e) {
		int row_id = jTable_Prepaid.getSelectedRow();
		if (row_id < 0)
			return;

		if (service.removePrepaid(row_id))
			_refresh_prepaid_table();
	}

	private void jButton_PrepaidEdit_actionPerformed(ActionEvent e) {
		int row_id = jTable_Prepaid.getSelectedRow();
		if (row_id < 0)
			return;

		Dialog_AddPrepaid dlg = new Dialog_AddPrepaid(this, lang.syn_for("Edit prepaid"), lang, service.getPrepaidTClass(row_id), service.getPrepaidSize(row_id), service
				.getPrepaidSizeMax(row_id));
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		
		if (dlg.ok() && service.editPrepaid(row_id,dlg.getTCID(),dlg.getPrepaid(),dlg.getPrepaidMax()))
			_refresh_prepaid_table();
	}

	private void jButton_Ok_actionPerformed() {
		// A service already in use only logs a warning here. The handler carries on with
		// validation and saving.
		if (service.ok() && Service.isUsed(service.getSID(),urfa,log))
			log.log(2, "This service is already used. You can only add new tclasses.");
			
		// The checks run in order (name, cost, start date, border count, then date parsing), and
		// each failure logs at level 1 and returns with the dialog open. Name, comment and cost
		// are written to the service before the later checks, so a later failure leaves those
		// values already set.
		if (jTextField_Name.getText().length() == 0) {
			log.log(1, "Name is empty");
			return;
		}
		service.setName(jTextField_Name.getText());

		service.setComment(jTextField_Comment.getText());
		
		if (jTextField_Cost.getText().length() == 0) {
			log.log(1, "Cost is empty");
			return;
		}
		double cost = 0;
		try {
			// Double.valueOf accepts text such as "12.5". Text such as "12,5" throws, which gives
			// "Cost format error".
			cost = Double.valueOf(jTextField_Cost.getText()).doubleValue();
		} catch (Exception ex) {
			log.log(1, "Cost format error");
			return;
		}
		service.setCost(cost);

		if (jTextField_StartDate.getText().length() == 0) {
			log.log(1, "Start date is empty");
			return;
		}
		
		// Saving requires at least one border row. Prepaid and group tables may be empty.
		if (service.getBordersCount() == 0) {
			log.log(1, "Border table is empty");
			return;
		}

		Date start_date = null;
		try {
			start_date = dformat.parse(jTextField_StartDate.getText());
		} catch (Exception _ex) {
			log.log(1, "Error start date");
			return;
		}
		service.setStartDate(start_date);

		Date expire_date = null;
		try {
			// An empty expiry field becomes Common.infinity_date, the reverse of the mapping used
			// in init.
			if (jTextField_ExpireDate.getText().length() == 0)
				expire_date = Common.infinity_date;
			else
				expire_date = dformat.parse(jTextField_ExpireDate.getText());
		} catch (Exception _ex) {
			log.log(1, "Error expire date");
			return;
		}
		service.setExpireDate(expire_date);
		
		service.setDiscountMethod(jComboBox_DiscountMethod.getSelectedID());
		
		int null_service_prepaid = (jCheckBox_NullServicePrepaid.isSelected())?1:0;
		service.setNullPrepaid(null_service_prepaid != 0);
			
		service.setLinkByDefault(jLinkByDefault.isSelected());
		
		// in tariff mode the service is not saved here, the caller takes it via getService()
		if  (show_mode == MODE_TARIFF) {
			service.setFictive(false);
			res = 1;
			this.setVisible(false);
			this.dispose();
			return;
		} 
		
		// Modes other than tariff persist the service through URFA before the dialog closes.
		service.Save(urfa, log);
				
		res = 1;
		this.setVisible(false);
		this.dispose();

	}

	/**
	 * Returns the dialog's own service object. In tariff mode this is how the caller receives the
	 * edited but unsaved service.
	 */
	public IPtrafficService getService() {
		return service;
	}

	/**
	 * Only the result flag is reset. Border, prepaid and group edits were applied directly to the
	 * service, so callers should look at ok() before using getService().
	 */
	private void jButton_Cancel_actionPerformed() {
		res = 0;

		this.setVisible(false);
		this.dispose();
	}

	/**
	 * With f equal to 1 the component is added alone, with no label cell. Any other value falls
	 * back to the labelled form.
	 */
	private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target, int f) {
		if (f==1) {
		 gbl.setConstraints(c, gbc); target.add(c);
		} else addLabeledComponentToGBL(name, c, gbl, gbc, target);
	}

	/**
	 * Adds a label cell followed by the component. The label takes its natural width (weightx 0,
	 * one column), and the component uses the caller's constraints, often REMAINDER, to end the
	 * row.
	 */
	private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
		JLabel l = new JLabel(name);
		// The constraints are cloned so that changing the label's insets, width and weight does
		// not alter the caller's gbc, which is reused for the next rows.
		GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;


		// A null component is replaced by an empty label, so the row still gets its second cell.
		if (c==null) c=new JLabel("");
		gbl.setConstraints(l, gbcLabel);
		target.add(l);

		gbl.setConstraints(c, gbc);
		target.add(c);
	}

	/**
	 * A panel whose getInsets returns the fixed Insets it was given. Layout managers read this as
	 * padding around the panel's content.
	 */
	static class InsetPanel extends JPanel {
		Insets i;
		private final Dialog_IPtrafficService dialog;

		InsetPanel(Dialog_IPtrafficService dialog, Insets i) {
			this.dialog = dialog;
			this.i = i;
		}

		public Insets getInsets() {
			return i;
		}
	}
}
