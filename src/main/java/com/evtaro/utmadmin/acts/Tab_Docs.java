/*
 * Builds a Swing panel that lists the documents of account aid for one doc_type, loaded from the
 * server by UTMDocument.upload_docs_list, and lets the user edit, sign, delete, refresh and
 * optionally generate them. Each button handler maps the selected view row through the sorter to
 * an index in table_data, acts on that UTMDocument, then calls refresh_table, which replaces
 * table_data and rebuilds the sorter and JTable inside the scroll pane. The anonymous table model
 * reads table_data live, so its rows follow whichever vector is current. IFC__refresh performs the
 * first load lazily, once per aid, and set_aid re-arms it.
 */
package com.evtaro.utmadmin.acts;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_Docs extends JPanelX {
	private Language	lang;
	private URFAClient	urfa;
	private Logger		log;
	private JPanel		jPanel;
	private JPanel		jPanel_up;
	private JPanel		jPanel_down;
	private JScrollPane	jScrollPane;
	private JTableX		jTable;
	/**
	 * Holds UTMDocument objects only; refresh_table swaps in a new vector, and the model and
	 * handlers always read the field, never a saved copy.
	 */
	Vector				table_data;
	Vector				column_names;

	private TableModel	table_model;
	private TableSorter	sorter;
	private Vector		allContacts;

	private JButton		jEditButton;
	private JButton		jDeleteButton;
	private JButton		jRefreshButton;
	private JButton		jButton_Sign;
	private JButton		jButton_Del;
	private JButton		jButton_Generate;

	private JFrameX		parent_frame;

	private int	aid;
	/**
	 * Value 1 adds an Invoice ID column; refresh_table reloads only for 1, 2 or 3.
	 */
	int			doc_type;

	private boolean	needGenBut;

	/**
	 * True until the first load after construction or after set_aid.
	 */
	private boolean visibleFirst = true;

	public Tab_Docs(JFrameX parent, Language lang, URFAClient urfa, int aid,
			int doc_type, boolean needGenBut) {
		this.lang = lang;
		this.urfa = urfa;
		this.aid = aid;
		this.doc_type = doc_type;
		parent_frame = parent;
		this.needGenBut = needGenBut;
		log = new Logger(this);

		try {
			init();
		} catch (Exception ex) {
			// Any exception from init is logged at level 0 and swallowed, so the panel can end up
			// partly built.
			log.log(0, "Error while construct acts panel: " + ex.getMessage());
		}
	}

	/**
	 * Does not reload here; the next IFC__refresh while visible loads the new account's list.
	 */
	public void set_aid(int aid) {
		this.aid = aid;
		visibleFirst = true;
	}

	private void init() throws Exception {
		this.setLayout(new BorderLayout(5, 5));
		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0, 0));
		this.add(jPanel, BorderLayout.CENTER);
		jPanel_up = new JPanel();
		jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_up, BorderLayout.NORTH);
		jPanel.add(jPanel_down, BorderLayout.CENTER);

		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane, BorderLayout.CENTER);

		jEditButton = new JButton(lang.syn_for("Edit"));
		jRefreshButton = new JButton(lang.syn_for("Refresh"));

		jButton_Sign = new JButton(lang.syn_for("Sign up"));
		jButton_Del = new JButton(lang.syn_for("Del"));

		jPanel_up.add(jEditButton);
		jPanel_up.add(jRefreshButton);
		jPanel_up.add(jButton_Sign);
		jPanel_up.add(jButton_Del);

		column_names = new Vector();

		column_names.add(lang.syn_for("Sys ID"));
		column_names.add(lang.syn_for("Template ID"));
		// The extra column shifts indexes in getValueAt: for type 1 column 2 is the base ID, 3 the
		// date and 4 Signed; otherwise 2 is the date and 3 Signed.
		if (doc_type == 1)
			column_names.add(lang.syn_for("Invoice ID"));
		column_names.add(lang.syn_for("Generate date"));
		column_names.add(lang.syn_for("Signed"));

		table_data = new Vector();

		table_model = new AbstractTableModel() {
			@Override
			public int getColumnCount() {
				return column_names.size();
			}

			@Override
			public int getRowCount() {
				return table_data.size();
			}

			@Override
			public Object getValueAt(int row, int col) {
				if (doc_type == 1)
					switch (col) {
					case 0:
						return new Integer(
								((UTMDocument) table_data.get(row)).getDocId());
					case 1:
						return new Integer(
								((UTMDocument) table_data.get(row)).getDocTemplateId());
					case 2:
						return new Integer(
								((UTMDocument) table_data.get(row)).getBaseId());
					case 3:
						return ((UTMDocument) table_data.get(row)).getGenDate();
					case 4:
						return new Boolean(
								((UTMDocument) table_data.get(row)).isDocSign());
					}
				else
					switch (col) {
					case 0:
						return new Integer(
								((UTMDocument) table_data.get(row)).getDocId());
					case 1:
						return new Integer(
								((UTMDocument) table_data.get(row)).getDocTemplateId());
					case 2:
						return ((UTMDocument) table_data.get(row)).getGenDate();
					case 3:
						return new Boolean(
								((UTMDocument) table_data.get(row)).isDocSign());
					}
				// Any column outside the cases above yields an empty string.
				return "";
			}

			@Override
			public Class getColumnClass(int col) {
				// The class comes from the first row's value, so a Boolean there makes the Signed
				// column render as a check box.
				return getValueAt(0, col).getClass();
			}

			@Override
			public String getColumnName(int column) {
				return (String) column_names.get(column);
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			@Override
			public void setValueAt(Object o, int row, int col) {
			}
		};

		// The table must exist before it is placed in the viewport below.
		create_table_empty();
		jScrollPane.getViewport().add(jTable);

		jEditButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Button_Edit_actionPerformed(e);
			}
		});

		jRefreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Button_Refresh_actionPerformed(e);
			}
		});

		jButton_Sign.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jButton_Sign_actionPerformed(e);
			}
		});

		jButton_Del.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jButton_Del_actionPerformed(e);
			}
		});
		// Without needGenBut no Generate button exists, so its handler cannot be reached.
		if (needGenBut) {
			jButton_Generate = new JButton(lang.syn_for("Generate"));
			jPanel_up.add(jButton_Generate);
			jButton_Generate.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButton_Generate_actionPerformed(e);
				}
			});
		}
	}

	int getSelectedRowTable() {
		// Converts the view row to a model row, so sorting or filtering still picks the right
		// entry in table_data.
		return sorter.modelIndex(jTable.getSelectedRow());
	}

	private void create_table_empty() {
		sorter = new TableFilter(table_model);
		jTable = new JTableX(sorter);
		sorter.setTableHeader(jTable.getTableHeader());
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void create_table() {
		create_table_empty();
	}

	public void refresh_table() {
		// The old table leaves the viewport first because create_table builds a new JTable and
		// sorter that take its place.
		jScrollPane.getViewport().remove(jTable);
		// For a doc_type other than 1, 2 or 3 neither branch runs and the previous table_data
		// stays.
		if (doc_type == 1)
			table_data = UTMDocument.upload_docs_list(urfa, aid, doc_type);
		if (doc_type == 2 || doc_type == 3)
			table_data = UTMDocument.upload_docs_list(urfa, aid, doc_type);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}

	private void Button_Edit_actionPerformed(ActionEvent e) {
		int rowId = getSelectedRowTable();
		UTMDocument ud = (UTMDocument) table_data.get(rowId);
		// List rows come without text, so upload fetches the text and landscape flag before the
		// dialog opens.
		ud.upload();
		Dialog_docView dlg = new Dialog_docView(
				parent_frame,
				this,
				lang.syn_for("Editing") + " - " + lang.syn_for("Document")
						+ " - #" + ud.getDocId(), lang, ud);
		dlg.show();
	}

	void jButton_Sign_actionPerformed(ActionEvent e) {
		int row = getSelectedRowTable();
		((UTMDocument) table_data.get(row)).sign();
		// Reloads the list so the Signed column shows the server's state.
		__refresh();
	}

	void jButton_Del_actionPerformed(ActionEvent e) {
		Dialog_Confirm ggg = new Dialog_Confirm(parent_frame, lang);
		// When the user does not confirm, the method returns before any row lookup or server call.
		if (ggg.confirm == false)
			return;
		int row = getSelectedRowTable();
		((UTMDocument) table_data.get(row)).del();
		__refresh();
	}

	void jButton_Generate_actionPerformed(ActionEvent e) {

		// select document template
		Dialog_SelectDocTemplates sat = new Dialog_SelectDocTemplates(
				parent_frame, "", lang, urfa, doc_type);
		sat.show();
		int doc_tem_id = sat.getSelectedActTemId();
		// A negative template ID means no template was chosen, so nothing is generated.
		if (doc_tem_id < 0)
			return;
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setDocTypeId(doc_type);
		// The account id serves as both the user id and the base id of the new document.
		ud.setUid(aid);
		ud.setBaseId(aid);
		ud.setDocTemplateId(doc_tem_id);
		// The server reply fills doc_id, text and landscape flag, which the view dialog then
		// shows; the refresh afterwards lists the new document.
		ud.generate();
		Dialog_docView dlg = new Dialog_docView(parent_frame, this, "", lang, ud);
		dlg.show();
		__refresh();
	}

	private void Button_Refresh_actionPerformed(ActionEvent e) {
		__refresh();
	}

	private void __refresh() {
		refresh_table();
	}

	@Override
	public void IFC__refresh() {
		// Loads only while visibleNow is set and only the first time after construction or
		// set_aid; later loads come from Refresh or the action buttons.
		if (visibleNow && visibleFirst) {
			__refresh();
			visibleFirst = false;
		}
	}
}
