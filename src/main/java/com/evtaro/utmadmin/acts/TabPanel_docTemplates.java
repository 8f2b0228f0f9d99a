/*
 * Shows the document templates of one document type in a sortable, read-only table, and lets the
 * user manage them or pick one. Rows come from UTMDocTemplate.upload_template_list and are stored
 * in table_data. An inner table model reads table_data on every call, and a TableSorter wraps that
 * model for the JTableX. With show_mode 0 a button bar adds, edits, deletes, sets the default and
 * reloads, and a combo box of document types fetched through docDBA sets doc_type_id. With
 * show_mode 1 a single Select button stores the chosen template id and hides the host dialog.
 */
package com.evtaro.utmadmin.acts;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TabPanel_docTemplates extends JPanel {

	private Language lang;
	private URFAClient urfa;
	private Logger log;

	/**
	 * 0 builds the management buttons and the type combo, and 1 builds only the Select button. Any
	 * other value leaves just the table.
	 */
	private int show_mode = 0;

	private JFrameX parent_frame;
	private JDialog mother_dialog;

	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add;
	private JButton jButton_Edit;
	private JButton jButton_Delete;
	private JButton jButton_Default;
	private JButton jButton_Refresh;

	private JComboBox typeComboBox = null;
	
	private JButton jButton_Select;
	/**
	 * Stays -1 until Select is pressed, then holds getTemplId of the chosen row.
	 */
	private int selectedActTemId = -1;

	private JScrollPane jScrollPane = new JScrollPane();
	private JTableX jTable;
	Vector table_data;
	Vector column_names;
	private TableModel table_model;
	private TableSorter sorter;
	/**
	 * Type id passed to upload_template_list and given to new templates. It is 0 unless set by the
	 * second constructor or by the type list.
	 */
	private int doc_type_id = 0;
	
	private String doc_type_name = "";
	
	/**
	 * Kept so that __refresh_type_list can remove the previous listener before rebuilding the
	 * combo, instead of adding one more on each refresh.
	 */
	private ActionListener typeComboBox_docList;

	private static final DateFormat dformat = DateFormat.getDateTimeInstance();
	

	public TabPanel_docTemplates(JFrameX parent_frame, Language lang,
			URFAClient urfa, int show_mode) {
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.show_mode = show_mode;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also keeps the dialog that Select hides and the document type whose templates are listed;
	 * the first constructor leaves both unset.
	 */
	public TabPanel_docTemplates(JFrameX parent_frame, JDialog mother_dialog, Language lang,
			URFAClient urfa, int show_mode, int doc_type_id) {
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.show_mode = show_mode;
		this.mother_dialog = mother_dialog;
		this.doc_type_id = doc_type_id;
		
		
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {

		log = new Logger(this);

		setLayout(new BorderLayout(10, 10));

		jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
		add(jPanel_Buttons, BorderLayout.NORTH);

		if (show_mode == 0) {
			jButton_Add = new JButton();
			jButton_Edit = new JButton();
			jButton_Delete = new JButton();
			jButton_Refresh = new JButton();
			jButton_Default = new JButton();

			jButton_Add.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButton_Add_actionPerformed(e);
				}
			});

			jButton_Default.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButton_Default_actionPerformed(e);
				}
			});

			jButton_Edit.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButton_Edit_actionPerformed(e);
				}
			});

			jButton_Delete.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButton_Delete_actionPerformed(e);
				}
			});
			jButton_Refresh
					.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(java.awt.event.ActionEvent e) {
							jButton_Refresh_actionPerformed(e);
						}
					});

			jButton_Add.setText(lang.syn_for("Add"));
			jButton_Edit.setText(lang.syn_for("Edit"));
			jButton_Delete.setText(lang.syn_for("Del"));
			jButton_Default.setText(lang.syn_for("Default"));
			jButton_Refresh.setText(lang.syn_for("Refresh"));

			jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
			jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
			jPanel_Buttons.add(jButton_Delete, BorderLayout.WEST);
			jPanel_Buttons.add(jButton_Default, BorderLayout.WEST);
			jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);
			jPanel_Buttons.add(new javax.swing.JLabel("        "), BorderLayout.WEST);

			typeComboBox = new JComboBox();
			typeComboBox.setPreferredSize(new Dimension(150, 24));
			jPanel_Buttons.add(typeComboBox, BorderLayout.WEST);

			// These controls stay disabled until Refresh has loaded the type list, since Add reads
			// the combo's selected item. Refresh itself is never disabled.
			setEnabledComponent(false);
		}

		if (show_mode == 1) {

			jButton_Select = new JButton();
			jButton_Select.setText(lang.syn_for("Select"));
			jButton_Select
					.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(java.awt.event.ActionEvent e) {
							jButton_Select_actionPerformed(e);
						}
					});
			jPanel_Buttons.add(jButton_Select, BorderLayout.WEST);
		}

		// The order here must match the column numbers in getValueAt.
		column_names = new Vector();
		column_names.add(new String(lang.syn_for("Sys ID")));
		column_names.add(new String(lang.syn_for("Template ID")));
		column_names.add(new String(lang.syn_for("Generate date")));
		column_names.add(new String(lang.syn_for("Name")));
		column_names.add(new String(lang.syn_for("Use by default")));

		table_data = new Vector();
		table_model = new javax.swing.table.AbstractTableModel() {
			public int getColumnCount() {
				return column_names.size();
			}

			public int getRowCount() {
				return table_data.size();
			}

			public Object getValueAt(int row, int col) {
				switch (col) {
				case 0:
					return new Integer(((UTMDocTemplate) table_data.get(row)).getTemplSysId());

				case 1:
					return new Integer(((UTMDocTemplate) table_data.get(row)).getTemplId());

				case 2:
					// The generate date column always shows an empty string.
					return "";

				case 3:
					return ((UTMDocTemplate) table_data.get(row)).getTemplName();

				case 4:
					return new Boolean(((UTMDocTemplate) table_data.get(row)).isTemplDef());
				}

				return "";

			}

			// The class of row 0's value decides how JTable renders the column, so column 4 is
			// drawn as a Boolean check box.
			public Class getColumnClass(int col) {
				return getValueAt(0, col).getClass();
			}

			public String getColumnName(int column) {
				return (String) column_names.get(column);
			}

			// Cells are read-only, so setValueAt ignores its input.
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object o, int row, int col) {
				return;
			}
		};
		
		

		add(jScrollPane, BorderLayout.CENTER);
		// Builds only the empty table. Rows appear once refresh_table is called, by Refresh in
		// mode 0 or from outside, since refresh_table is public.
		__create_table();
	}
	
	private void __refresh_type_list(){
		if (typeComboBox != null) {
			// The listener is detached first so that emptying and refilling the combo, which
			// changes its selection, does not trigger refresh_table midway.
			typeComboBox.removeActionListener(typeComboBox_docList);
			typeComboBox.removeAllItems();
		}
		Vector list = docDBA.get_doc_types_list(urfa);
		int sz = list.size();
		for (int i = 0; i < sz; i++){
			// Elements 0 and 1 of each row Vector become the TagValue; its value must be numeric
			// text for the later Integer.valueOf.
			typeComboBox.addItem( new TagValue( (String)((Vector)list.get(i)).get(0) , (String)((Vector)list.get(i)).get(1)  ));
		}
		
		typeComboBox_docList = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TagValue tag = (TagValue)typeComboBox.getSelectedItem();
				doc_type_id = Integer.valueOf(tag.getValue());
				doc_type_name = tag.getValue();
				refresh_table();
			}
		}; 
		typeComboBox.addActionListener(typeComboBox_docList);
		// No listener was attached while items were added, so the first type is applied here
		// directly, and Refresh reloads the table right after.
		doc_type_id = Integer.valueOf(((TagValue)typeComboBox.getItemAt(0)).getValue());
		list.clear();
	}

	private void __remove_table() {
		jScrollPane.getViewport().remove(jTable);
	}

	private void __create_table() {

		// The sorter wraps the model and is itself the table's model, so view row order can differ
		// from table_data order.
		sorter = new TableSorter(table_model);
		jTable = new JTableX(sorter);
		sorter.setTableHeader(jTable.getTableHeader());

		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));

			if (i == 0) {
				column.setPreferredWidth(100);
			} else if (i == 1) {
				column.setPreferredWidth(100);
			} else if (i == 2) {
				column.setPreferredWidth(100);
			} else if (i == 3) {
				column.setPreferredWidth(100);
			}

		}

		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.getViewport().add(jTable, null);

	}

	public void refresh_table() {
		refresh();
		// Notifying the sorter makes the JTable re-read the row count and values from the new
		// table_data.
		sorter.fireTableDataChanged();
	}

	private int getSelectedRowTable() {
		// Maps the selected view row back to an index in table_data. After a sort, view row 0
		// might, for example, be model row 3.
		return sorter.modelIndex(jTable.getSelectedRow());
	}

	private void refresh() {
		table_data.clear();
		// The model reads the table_data field on every call, so assigning a new Vector here is
		// enough for the table to see the new rows once notified.
		table_data = UTMDocTemplate.upload_template_list(urfa, this.doc_type_id);
	}

	void jButton_Add_actionPerformed(ActionEvent e) {

		String tmpStr = new StringBuffer().append(lang.syn_for("Template"))
				.append(" - ").append(((TagValue)typeComboBox.getSelectedItem()).getName())
				.toString();
		UTMDocTemplate udt = new UTMDocTemplate();

		// Ids of 0 mark a fresh object, and its type is taken from the current doc_type_id.
		udt.setTemplSysId(0);
		udt.setTemplId(0);
		udt.setUrfa(urfa);
		udt.setTemplTypeId(this.doc_type_id);

		Dialog_docTemplView dlg = new Dialog_docTemplView(parent_frame, this,
				"", lang, udt);

		dlg.show();

	}

	void jButton_Edit_actionPerformed(ActionEvent e) {
		int rowId = getSelectedRowTable();

		UTMDocTemplate udt = (UTMDocTemplate) table_data.get(rowId);
		// upload() runs on the row's object before the dialog is built, and the dialog title uses
		// its getTemplName.
		udt.upload();

		Dialog_docTemplView dlg = new Dialog_docTemplView(parent_frame, this,
				new StringBuffer().append(lang.syn_for("Editing")).append(" - ")
						.append(lang.syn_for("Template")).append(" - '")
						.append(udt.getTemplName()).append("'").toString(),
				lang, udt);

		dlg.show();

	}

	void jButton_Default_actionPerformed(ActionEvent e) {
		int row = getSelectedRowTable();
		((UTMDocTemplate) table_data.get(row)).set_default();
		// Reloads the list from urfa so the table shows the new default flags.
		refresh_table();
	}

	void jButton_Delete_actionPerformed(ActionEvent e) {
		Dialog_Confirm ggg = new Dialog_Confirm(parent_frame, lang);

		// The confirm flag is read right after construction, and anything but true leaves the row
		// untouched.
		if (!ggg.confirm)
			return;

		int row = getSelectedRowTable();
		((UTMDocTemplate) table_data.get(row)).del();
		// Reloads so the deleted row leaves the table.
		refresh_table();
	}

	void jButton_Refresh_actionPerformed(ActionEvent e) {
		// Controls are disabled for the reload and enabled afterwards; this is also the first
		// point where the mode 0 controls become usable.
		setEnabledComponent(false);
		__refresh_type_list();
		refresh_table();
		setEnabledComponent(true);
	}

	void jButton_Select_actionPerformed(ActionEvent e) {
		int row = getSelectedRowTable();

		selectedActTemId = ((UTMDocTemplate) table_data.get(row)).getTemplId();
		// Hiding the host dialog ends the selection, and the id stays available through
		// getSelectedActTemId.
		mother_dialog.hide();

	}

	public int getSelectedActTemId() {
		return selectedActTemId;
	}
	
	/**
	 * Touches only mode 0 controls, and it is called only from code that runs in mode 0.
	 */
	private void setEnabledComponent(boolean is_en){
		jButton_Add.setEnabled(is_en);
    	jButton_Edit.setEnabled(is_en);
    	jButton_Delete.setEnabled(is_en);
    	jButton_Default.setEnabled(is_en);
    	typeComboBox.setEnabled(is_en);
	}

}
