/*
 * Lists the documents of one type for one account in a sortable single-selection table. It lets
 * the user edit, sign, delete, refresh and, when needGenBut is set, generate documents. Rows are
 * UTMDocument objects in table_data. refresh_table reloads that list from the server, then
 * discards the old sorter and table and builds new ones over it. Type 1 adds an invoice column, so
 * the model's column indexes depend on the type. IFC__refresh loads lazily: its first call while
 * the panel is visible loads the data, and set_aid re-arms it for another account.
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
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Список документов - табулированная закладка
 */
public class Tab_Docs extends JPanelX {
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JTableX jTable;
    Vector table_data;
    Vector column_names;
    private TableModel table_model;
    private TableSorter sorter;
    private Vector allContacts;
    private JButton jEditButton;
    private JButton jDeleteButton;
    private JButton jRefreshButton;
    private JButton jButton_Sign;
    private JButton jButton_Del;
    private JButton jButton_Generate;

    private JFrameX parent_frame;


    private int aid;
    /**
     * 1 adds the Invoice ID column; 1, 2 and 3 are the only values that refresh_table loads data
     * for.
     */
    int doc_type;		///<  Тип списка

    /**
     * When true, a Generate button is added after the other buttons.
     */
    private boolean needGenBut;

    /**
     * True while the data for the current aid has not been loaded yet; IFC__refresh clears it and
     * set_aid sets it again.
     */
    private boolean visibleFirst = true;

    public Tab_Docs(JFrameX parent, Language lang, URFAClient urfa, int aid, int doc_type, boolean needGenBut) {
        this.lang = lang;
        this.urfa = urfa;
        this.aid = aid;
        this.doc_type = doc_type;
        this.parent_frame = parent;
        this.needGenBut = needGenBut;

        log = new Logger(this);

        // Errors while building are logged at level 0, and the panel is left as far as it got.
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error while construct acts panel: " + ex.getMessage());
        }
    }

    /**
     * Does not reload at once; the next IFC__refresh while the panel is visible loads this
     * account's documents.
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
        // For type 1 the column indexes are 0 Sys ID, 1 Template ID, 2 Invoice ID, 3 Generate date
        // and 4 Signed; for other types the last two move to 2 and 3.
        if (doc_type == 1) {
            column_names.add(lang.syn_for("Invoice ID"));
        }

        column_names.add(lang.syn_for("Generate date"));
        column_names.add(lang.syn_for("Signed"));

        table_data = new Vector();
        // Read-only view over table_data whose listener methods ignore registrations, so new data
        // reaches the screen only when refresh_table builds a new table.
        table_model = new TableModel() {
            public int getRowCount() {
                return table_data.size();
            }

            public String getColumnName(int columnIndex) {
                return (String) column_names.get(columnIndex);
            }

            public int getColumnCount() {
                return column_names.size();
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                try {
                    switch (columnIndex) {

                        case 0: {
                            return ((UTMDocument) table_data.get(rowIndex)).getDocId();
                        }
                        case 1: {
                            return ((UTMDocument) table_data.get(rowIndex)).getDocTemplateId();
                        }
                        // For types other than 1 this case falls through to the date, which is
                        // correct because index 2 is then the date column; case 3 in turn returns
                        // the sign date when reached directly for those types, and case 4 exists
                        // only for type 1.
                        case 2: {
                            if (doc_type == 1) {
                                return ((UTMDocument) table_data.get(rowIndex)).getDocNum();
                            }
                        }
                        case 3: {
                            if (doc_type != 1 && columnIndex == 3) {
                                return utils.reformat_date_time(((UTMDocument) table_data.get(rowIndex)).getSignUpDate());
                            }
                            return utils.reformat_date_time(((UTMDocument) table_data.get(rowIndex)).getGenerateDate());
                        }
                        case 4: {
                            return utils.reformat_date_time(((UTMDocument) table_data.get(rowIndex)).getSignUpDate());
                        }
                    }

                    return null;
                } catch (Exception e) {
                    return null;
                }
            }

            // Only the two ID columns are declared Long; for type 1 the invoice column at index 2
            // is declared String, so the sorter compares it as text.
            public Class<?> getColumnClass(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                    case 1:
                        return Long.class;

                    case 2:
                    case 3:
                        return String.class;
                }
                return String.class;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                return;
            }

            public void addTableModelListener(TableModelListener l) {
            }

            public void removeTableModelListener(TableModelListener l) {
            }
        };
        // Builds the first, empty table, which is shown at once and later replaced by
        // refresh_table.
        create_table_empty();
        jScrollPane.getViewport().add(jTable);

        jEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Edit_actionPerformed(e);
            }
        });
        jRefreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Refresh_actionPerformed(e);
            }
        });

        jButton_Sign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Sign_actionPerformed(e);
            }
        });


        jButton_Del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Del_actionPerformed(e);
            }
        });

        if (needGenBut) {
            jButton_Generate = new JButton(lang.syn_for("Generate"));
            jPanel_up.add(jButton_Generate);
            jButton_Generate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Generate_actionPerformed(e);
                }
            });
        }

    }

    int getSelectedRowTable() {
        return sorter.modelIndex(jTable.getSelectedRow());
    }

    private void create_table_empty() {
        // A TableFilter is stored in the TableSorter field, so the row mapping used by
        // getSelectedRowTable comes from it.
        sorter = new TableFilter(table_model);
        jTable = new JTableX(sorter);
        sorter.setTableHeader(jTable.getTableHeader());

        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            TableColumn column = jTable.getColumnModel().getColumn(i);
            // Every column gets the same identifier, 1.
            column.setIdentifier(new Integer(1));
        }

        // Mode 0 is single selection, so each action handles one document.
        jTable.setSelectionMode(0);
        jTable.loadProperties(this.getClass().getName() + "t1");
    }

    private void create_table() {
        create_table_empty();
    }

    public void refresh_table() {
        // The old table leaves the viewport before a new one is built over the reloaded list,
        // because the model cannot notify an existing table.
        jScrollPane.getViewport().remove(jTable);

        if (doc_type == 1) {
            table_data = UTMDocument.upload_docs_list(urfa, aid, doc_type);
        }
        // Any type other than 1, 2 or 3 keeps the previous table_data.
        if (doc_type == 2 || doc_type == 3) {
            table_data = UTMDocument.upload_docs_list(urfa, aid, doc_type);
        }

        create_table();

        jScrollPane.getViewport().add(jTable);
    }

    private void Button_Edit_actionPerformed(ActionEvent e) {
        int rowId = getSelectedRowTable();

        // The selected row is mapped through the sorter first, so the document edited is the one
        // shown in that row even after sorting.
        UTMDocument ud = (UTMDocument) table_data.get(rowId);
        ud.upload();

        Dialog_docView dlg = new Dialog_docView(parent_frame, this, lang.syn_for("Editing") + " - " + lang.syn_for("Document") + " - #" + ud.getDocId(), lang, ud);

        dlg.show();

    }

    void jButton_Sign_actionPerformed(ActionEvent e) {
        int row = this.getSelectedRowTable();
        ((UTMDocument) table_data.get(row)).sign();
        __refresh();
    }

    void jButton_Del_actionPerformed(ActionEvent e) {

        Dialog_Confirm confirmDialog;
        confirmDialog = new Dialog_Confirm(parent_frame, lang);
        // Nothing is deleted unless the confirm flag is set when the dialog returns.
        if (!confirmDialog.confirm)
            return;

        int row = this.getSelectedRowTable();
        ((UTMDocument) table_data.get(row)).del();
        __refresh();
    }

    void jButton_Generate_actionPerformed(ActionEvent e) {
        // Выбираем шаблон
        Dialog_SelectDocTemplates sat = new Dialog_SelectDocTemplates(parent_frame, "", lang, urfa, doc_type);
        sat.show();
        // A negative ID means no template was chosen, and nothing is generated.
        int doc_tem_id = sat.getSelectedActTemId();
        if (doc_tem_id < 0) {
            return;
        }

        UTMDocument ud = new UTMDocument();
        ud.setUrfa(urfa);
        ud.setDocTypeId(doc_type);
        // The account ID serves as both the user and the base of the new document.
        ud.setUid(aid);
        ud.setBaseId(aid);
        ud.setDocTemplateId(doc_tem_id);
        ud.generate();

        Dialog_docView dlg = new Dialog_docView(parent_frame, this, "", lang, ud);
        dlg.show();
        // Reloads after the view dialog returns, so the new document shows up in the list.
        __refresh();
    }

    private void Button_Refresh_actionPerformed(ActionEvent e) {
        __refresh();
    }

    private void __refresh() {
        refresh_table();
    }


    public void IFC__refresh() {
        // visibleNow comes from JPanelX; loading happens only the first time both flags hold, so
        // returning to the tab later does not reload.
        if (visibleNow && visibleFirst) {
            __refresh();
            visibleFirst = false;
        }
    }
}
