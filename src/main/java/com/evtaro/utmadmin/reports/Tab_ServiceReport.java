/*
 * A Swing panel that shows a service charge report in a sortable, filterable table, with a date
 * range picker, Generate and Export buttons, and a popup menu offering Generate, Filter and
 * Export. Generate reads the range and the accounting period id from the TimeRange component. When
 * uid is 0 it also reads a group id from a combo box, then loads rows through DBA.service_report.
 * It then rebuilds the JTableX around a fresh TableFilter. The anonymous TableModel reads
 * table_data and column_names directly, so new data only appears once table_data is replaced and
 * the sorter and table are rebuilt. Export writes whatever the current TableFilter holds to an XML
 * file; Filter replaces the TableFilter with one limited to the chosen fields and conditions over
 * the same model.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_ServiceReport extends javax.swing.JPanel {

	Language lang;
	URFAClient urfa;
	private Logger log;
	private javax.swing.JPanel jPanel;
	private javax.swing.JPanel jPanel_up;
	private javax.swing.JPanel jPanel_up_left;
	private javax.swing.JPanel jPanel_up_right;
	private javax.swing.JPanel jPanel_down;
	private javax.swing.JScrollPane jScrollPane;
	private JTableX jTable;
	Vector table_data;
	Vector column_names;
	private TableModel table_model;
	private TableFilter sorter;
	/**
	 * Column indices passed to every TableFilter built here; init puts in only 4, the Amount
	 * column in column_names order.
	 */
	private Vector SummIndxs;
	/**
	 * Null until the filter dialog is first used; afterwards it carries the dialog's last entries
	 * so the next dialog opens pre-filled.
	 */
	private Vector FilterSavedParams;
	private TimeRange time_range;

	private javax.swing.JButton jGenerateBtn;
	private javax.swing.JButton jExportBtn;
	private java.awt.PopupMenu MyMenu;

	JComboBox jGroups;
	Vector groups;
	/**
	 * A value of 0 makes init build the group combo box and makes create_table send a group id
	 * with the report request.
	 */
	private int uid;
	/**
	 * Left at 0 by the four-argument constructor; it is passed to TimeRange once in init and to
	 * every report request.
	 */
	private int aid = 0;
	private int NoSortLastRows = 0;
	private JFrameX parent_frame;

	private static final DateFormat dformat = DateFormat
			.getDateTimeInstance();

	/**
	 * Errors thrown by init are logged rather than rethrown, so the panel can come back only
	 * partly built.
	 */
	public Tab_ServiceReport(JFrameX parent, Language lang, URFAClient urfa,
			int uid) {
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		parent_frame = parent;
		log = new Logger(this);

		try {
			init(); // UI inits
		} catch (Exception ex) {
			log.log(0, "Error get service report for this user: "
					+ ex.getMessage());
		}
	}

	public Tab_ServiceReport(JFrameX parent, Language lang, URFAClient urfa,
			int uid, int aid) {
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		this.aid = aid;
		parent_frame = parent;
		log = new Logger(this);

		try {
			init(); // UI inits
		} catch (Exception ex) {
			log.log(0, "Error get service report for this user: "
					+ ex.getMessage());
		}
	}

	/**
	 * Only later report requests see the new value; the TimeRange built in init keeps the aid it
	 * was given then.
	 */
	public void set_aid(int aid) {
		this.aid = aid;
	}

	private void init() throws Exception {
		SummIndxs = new Vector();
		SummIndxs.add(new Integer(4));

		this.setLayout(new BorderLayout(5, 5));

		jPanel = new javax.swing.JPanel();
		jPanel.setLayout(new BorderLayout(0, 0));
		this.add(jPanel, BorderLayout.CENTER);

		jPanel_up = new javax.swing.JPanel();
		jPanel_up.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_up, BorderLayout.NORTH);

		jPanel_up_left = new javax.swing.JPanel();

		jPanel_up_left.setBorder(javax.swing.BorderFactory
				.createTitledBorder(lang.syn_for("Report time range")));
		jPanel_up.add(jPanel_up_left, BorderLayout.CENTER);

		jPanel_down = new javax.swing.JPanel();
		jPanel_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_down, BorderLayout.CENTER);

		JPanel jPanel_down_down = new javax.swing.JPanel();
		jPanel_down_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_down_down, BorderLayout.SOUTH);
		jScrollPane = new javax.swing.JScrollPane();
		jPanel_down.add(jScrollPane, BorderLayout.CENTER);

		// Both ends of the range start at the current date and time.
		Calendar cal = Calendar.getInstance();

		time_range = new TimeRange(null, lang.syn_for("From"),
				lang.syn_for("to"), cal.getTime(), cal.getTime(),
				parent_frame, lang, aid);
		jPanel_up_left.add(time_range);
		jGenerateBtn = new JButton(lang.syn_for("Generate"));
		jPanel_up_left.add(new JLabel("    "));
		jPanel_up_left.add(jGenerateBtn);
		jExportBtn = new JButton(lang.syn_for("Export"));
		jPanel_up_left.add(jExportBtn);

		// The groups rows are read as index 0 an Integer id and index 1 a display name; the "---"
		// entry stands for no group and maps to gid 0.
		if (uid == 0) {
			jGroups = new JComboBox();
			groups = DBA.get_groups(urfa, lang);
			jGroups.addItem("---");
			for (int i = 0; i < groups.size(); i++) {
				jGroups.addItem(((Vector) groups.get(i)).get(1));
			}

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			jPanel_down_down.add(panel, BorderLayout.EAST);
			panel.add(new JLabel("    " + lang.syn_for("Group") + " "));
			panel.add(jGroups);
			// Choosing a group in the combo box regenerates the report right away, the same way
			// Generate does.
			jGroups.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The old table is removed first because create_table replaces jTable; the new
					// one is added once it is built.
					jScrollPane.getViewport().remove(jTable);
					create_table();
					jScrollPane.getViewport().add(jTable);
				}
			});

		}

		column_names = new Vector();
		column_names.add(lang.syn_for("Account ID"));
		column_names.add(lang.syn_for("Login"));
		column_names.add(lang.syn_for("Charged on"));
		column_names.add(lang.syn_for("Accounting period"));
		column_names.add(lang.syn_for("Amount"));
		column_names.add(lang.syn_for("Service name"));
		column_names.add(lang.syn_for("Service type"));
		column_names.add(lang.syn_for("Comment"));
		table_data = new Vector();

		// The listener methods ignore their arguments, so the model never reports changes; new
		// data shows only when the sorter and table are rebuilt. The header of the sorted column
		// gets " v" when ascending and " ^" when descending, e.g. "Amount v".
		table_model = new TableModel() {
			public void addTableModelListener(TableModelListener listener) {
			}

			public Class<?> getColumnClass(int columnIndex) {
				return java.lang.Object.class;
			}

			public int getColumnCount() {
				return column_names.size();
			}

			public String getColumnName(int columnIndex) {
				if (columnIndex >= 0 && columnIndex < column_names.size()) {
					String s = column_names.get(columnIndex).toString();
					if (columnIndex == sorter.getSortingColumn()) {
						if (sorter.isAscending())
							s += " v";
						else
							s += " ^";
					}
					return s;
				} else {
					return "";
				}
			}

			public int getRowCount() {
				return table_data.size();
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				// Out-of-range indices return an empty string instead of throwing.
				if (rowIndex < table_data.size() && columnIndex < column_names.size()
						&& rowIndex >= 0 && columnIndex >= 0) {
					return ((Vector) table_data.get(rowIndex)).get(columnIndex);
				} else
					return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void removeTableModelListener(TableModelListener l) {
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			}
		};
		int traf_plan = 0;

		create_table_empty();
		jScrollPane.getViewport().add(jTable);
		MyMenu = new PopupMenu();

		MenuItem mi = new MenuItem(lang.syn_for("Generate"));
		mi.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Button_Generate_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("Filter"));
		mi.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Button_Filter_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("Export"));
		mi.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Button_Export_actionPerformed(e);
			}
		});
		MyMenu.add(mi);

		jGenerateBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Button_Generate_actionPerformed(e);
			}
		});
		jExportBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Button_Export_actionPerformed(e);
			}
		});

	}

	/**
	 * Converts the selected view row to its model row through the current sorter, since sorting
	 * and filtering can reorder rows.
	 */
	int getSelectedRowTable() {
		return sorter.modelIndex(jTable.getSelectedRow());
	}

	private void create_table_empty() {
		// Each call builds a new TableFilter over the same model, so any sort or filter set
		// earlier is dropped.
		sorter = new TableFilter(table_model, SummIndxs, 6);
		jTable = new JTableX(sorter, MyMenu);
		sorter.setTableHeader(jTable.getTableHeader());
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			// Every column gets the same identifier, Integer 1.
			column.setIdentifier(new Integer(1));
		}
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Applies the table properties named "ServRepTab" to the new table.
		jTable.loadProperties("ServRepTab");
	}

	/**
	 * If any step throws, the error is logged and table_data keeps its previous rows, but the
	 * table is still rebuilt.
	 */
	private void create_table() {

		try {
			Date start = time_range.getFromDateTime();
			Date stop = time_range.getToDateTime();
			int apid = time_range.getAPID();
			int gid = 0;
			if (uid == 0) {
				String sgid = (String) jGroups.getSelectedItem();
				if (sgid.compareTo("---") == 0) {
					gid = 0;
				} else {
					// The match is by display name. If several groups share a name, the last one
					// wins; if none match, gid stays 0.
					for (int i = 0; i < groups.size(); i++) {
						if (((String) ((Vector) groups.get(i)).get(1))
								.compareTo(sgid) == 0) {
							gid = ((Integer) ((Vector) groups.get(i)).get(0))
									.intValue();
						}
					}
				}
			}
			// Replacing table_data is what the anonymous model then reads.
			table_data = DBA.service_report(urfa, lang, uid, aid, apid, start, stop, gid);
		} catch (Exception ex) {
			log.log(1, "Error date/time format");
		}
		create_table_empty();
	}

	// Generate
	private void Button_Generate_actionPerformed(ActionEvent e) {

		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}

	// Export
	private void Button_Export_actionPerformed(ActionEvent e) {
		try {
			// The results are unused; if either call throws, the catch logs it and no save dialog
			// opens.
			time_range.getFromDateTime();
			time_range.getToDateTime();

			// The suggested file name is relative, so the chooser starts with it in the current
			// directory.
			File file = new File("utm_services_report.xml");
			JFileChooser dlg = new JFileChooser();
			dlg.setSelectedFile(file);
			if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				dlg.getSelectedFile().getName();
				OutputStream out = new FileOutputStream(dlg.getSelectedFile());
				// Serializes the current TableFilter, so an active sort or filter shapes the
				// output.
				UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
				us.do_serialize();
				out.close();
			}

		} catch (Exception ex) {
			log.log(0, ex.getMessage());
		}
	}

	// Filter
	private void Button_Filter_actionPerformed(ActionEvent e) {
		JFrameX_SearchReport Filter_dlg;

		// The first use opens an empty dialog; later uses pass the saved entries back in.
		if (FilterSavedParams == null) {
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang
					.syn_for("Filter"), lang, column_names);
		} else {
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang
					.syn_for("Filter"), lang, column_names, FilterSavedParams);
		}

		// Center the window
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Filter_dlg.getSize();
		// The dialog is centred, e.g. a 1920x1080 screen and a 400x300 dialog give (760, 390).
		Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
				(screen_size.height - dlg_size.height) / 2);
		Filter_dlg.setVisible(true);
		// Saved even if the dialog was cancelled, so the next Filter opens with these entries.
		FilterSavedParams = Filter_dlg.FilterSavedParams;

		int CondNo;
		
		
		// ErrorsInConditions gives the index of a bad condition, or -1 when all are valid. While
		// the user confirms with bad input, the dialog reopens with the saved entries and focus on
		// that condition; cancelling ends the loop. The reopened dialogs are placed using the size
		// of the first dialog.
		while (Filter_dlg.isOk
				&& (CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1) {
			log.log(1, lang.syn_for("Incorrect data format"));
			Filter_dlg = new JFrameX_SearchReport(parent_frame,
				                                  lang.syn_for("Filter"),
                                                  lang,
                                                  column_names,
                                                  FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
					(screen_size.height - dlg_size.height) / 2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		}

		// The new TableFilter shows only the selected Field_IDs columns. The loop therefore counts
		// the sorter's columns, not the model's, and the next Generate replaces it with an
		// unfiltered one.
		if (Filter_dlg.isOk) {
			jScrollPane.getViewport().remove(jTable);
			sorter = new TableFilter(table_model, Filter_dlg.Field_IDs,
					SummIndxs, 6);
			jTable = new JTableX(sorter, MyMenu);
			sorter.setTableHeader(jTable.getTableHeader());
			for (int i = 0; i < sorter.getColumnCount(); i++) {
				TableColumn column = jTable.getColumnModel().getColumn(i);
				column.setIdentifier(new Integer(1));
			}
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// apply the filter conditions
			sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);
		}
	}
}
