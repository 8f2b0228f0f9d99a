/*
 * Shows the document templates of one document type in a sortable single-selection table, and
 * either edits them or lets a caller pick one. In edit mode (show_mode 0) the controls start
 * disabled. Refresh fills the type combo box, takes its first type, reloads the rows and enables
 * the controls. After that, choosing another type reloads the rows. Each row is a UTMDocTemplate
 * in table_data, which the model reads and the handlers index through the sorter. In selection
 * mode (show_mode 1), Select stores the chosen template ID and hides the owning dialog, and the
 * caller then reads getSelectedActTemId.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Шаблоны документов UTM5
 */


public class TabPanel_docTemplates extends JPanel {

    private Language lang;
    private URFAClient urfa;
    private Logger log;

    /**
     * 0 builds the edit buttons and the type combo box, and 1 builds only the Select button; any
     * other value builds neither.
     */
    private int show_mode = 0;

    private JFrameX parent_frame;
    /**
     * Hidden by the Select handler; only the six-argument constructor sets it, so selection mode
     * relies on that constructor.
     */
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
     * Stays -1 until a row is selected in selection mode, so a caller treats a negative value as
     * nothing chosen.
     */
    private int selectedActTemId = -1;


    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable;
    /**
     * Replaced rather than refilled on each reload, so the model and the handlers must always read
     * it through the field and never keep a reference.
     */
    Vector table_data;
    Vector column_names;
    private TableModel table_model;
    private TableSorter sorter;

    /**
     * The type whose templates are listed: 0 unless the constructor gives one, then overwritten by
     * the combo box on Refresh and on each type change.
     */
    private int doc_type_id = 0;
    private String doc_type_name = "";


    /**
     * Kept in a field so the next type-list reload can detach exactly this listener before it
     * clears and refills the combo box.
     */
    private ActionListener typeComboBox_docList;


    /**
     * Shared formatter for the generate-date column, using the default locale's date-and-time
     * style.
     */
    private static final java.text.DateFormat dformat = java.text.DateFormat.getDateTimeInstance();

    public TabPanel_docTemplates(JFrameX parent_frame, Language lang, URFAClient urfa, int show_mode) {
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        this.show_mode = show_mode;	// Если !=0 - то режим - выбор



        // Exceptions while building the panel are only printed, so a failure leaves a partly built
        // panel instead of reaching the caller.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TabPanel_docTemplates(JFrameX parent_frame, JDialog mother_dialog, Language lang, URFAClient urfa, int show_mode, int doc_type_id) {
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        this.show_mode = show_mode;	// Если !=0 - то режим - выбор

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

        this.setLayout(new BorderLayout(10, 10));

        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        this.add(jPanel_Buttons, BorderLayout.NORTH);

        if (show_mode == 0) {    // Если режим - редактирование - то пиваем кнопки редактирования
            jButton_Add = new JButton();
            jButton_Edit = new JButton();
            jButton_Delete = new JButton();
            jButton_Refresh = new JButton();
            jButton_Default = new JButton();

            jButton_Add.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Add_actionPerformed(e);
                }
            });
            jButton_Default.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Default_actionPerformed(e);
                }
            });
            jButton_Edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Edit_actionPerformed(e);
                }
            });
            jButton_Delete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Delete_actionPerformed(e);
                }
            });
            jButton_Refresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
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


            jPanel_Buttons.add(new JLabel("        "), BorderLayout.WEST);
            typeComboBox = new JComboBox();
            jPanel_Buttons.add(typeComboBox, BorderLayout.WEST);
            // Everything but Refresh stays disabled until the first Refresh has loaded a type list
            // and rows, so Add never runs without a selected type.
            setEnabledComponent(false);
        }

        if (show_mode == 1) {
            jButton_Select = new JButton();
            jButton_Select.setText(lang.syn_for("Select"));
            jButton_Select.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_Select_actionPerformed(e);
                }
            });

            jPanel_Buttons.add(jButton_Select, BorderLayout.WEST);
        }


        column_names = new Vector();

        column_names.add(new String(lang.syn_for("Sys ID")));
        column_names.add(new String(lang.syn_for("Template ID")));
        column_names.add(new String(lang.syn_for("Generate date")));
        column_names.add(new String(lang.syn_for("Name")));
        column_names.add(new String(lang.syn_for("Use by default")));

        table_data = new Vector();
        // Read-only view over table_data, where each column index maps to one UTMDocTemplate
        // getter. The listener methods ignore registrations, so changes reach the view only
        // through sorter.fireTableDataChanged in refresh_table.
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
                            return ((UTMDocTemplate) table_data.get(rowIndex)).getTemplSysId();
                        }
                        case 1: {
                            return ((UTMDocTemplate) table_data.get(rowIndex)).getTemplId();
                        }
                        case 2: {
                            return dformat.format(((UTMDocTemplate) table_data.get(rowIndex)).getGenDate());
                        }
                        case 3: {
                            return ((UTMDocTemplate) table_data.get(rowIndex)).getTemplName();
                        }
                        case 4: {
                            return ((UTMDocTemplate) table_data.get(rowIndex)).getDefault();
                        }
                    }

                    return null;
                } catch (Exception e) {
                    return null;
                }
            }

            // The two ID columns are declared Long so the sorter compares them as numbers; every
            // other column, the default flag included, is declared String.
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


        add(jScrollPane, BorderLayout.CENTER);


        __create_table();
    }

    /**
     * Usable only in edit mode, where typeComboBox exists; each type row from docDBA is a Vector
     * whose elements 0 and 1 become a TagValue.
     */
    private void __refresh_type_list() {
        if (typeComboBox != null) {
            // The listener is detached first because removing and adding items changes the
            // selection, which would otherwise call refresh_table at each step of the refill.
            typeComboBox.removeActionListener(typeComboBox_docList);
            typeComboBox.removeAllItems();
        }
        Vector list = docDBA.get_doc_types_list(urfa);
        for (int i = 0, sz = list.size(); i < sz; i++) {
            typeComboBox.addItem(new TagValue((String) ((Vector) list.get(i)).get(0), (String) ((Vector) list.get(i)).get(1)));
        }

        typeComboBox_docList = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TagValue tag = (TagValue) typeComboBox.getSelectedItem();
                doc_type_id = Integer.valueOf(tag.getValue());
                doc_type_name = tag.getValue();
                refresh_table();
            }
        };
        typeComboBox.addActionListener(typeComboBox_docList);
        // Item 0 is the type shown after a refill, so its value becomes doc_type_id; this expects
        // at least one type in the list.
        doc_type_id = Integer.valueOf(((TagValue) typeComboBox.getItemAt(0)).getValue());
        list.clear();
    }

    private void __remove_table() {
        jScrollPane.getViewport().remove(jTable);
    }

    private void __create_table() {
        sorter = new TableSorter(table_model);
        jTable = new JTableX(sorter);
        sorter.setTableHeader(jTable.getTableHeader());
        {
            for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
                TableColumn column = jTable.getColumnModel().getColumn(i);
                // Every column gets the same identifier, 1.
                column.setIdentifier(new Integer(1));
                if (i == 0)
                    column.setPreferredWidth(100);
                else if (i == 1)
                    column.setPreferredWidth(100);
                else if (i == 2)
                    column.setPreferredWidth(100);
                else if (i == 3)
                    column.setPreferredWidth(100);
            }
        }
        // Saved table settings are loaded under the class name plus t1, after the default widths
        // have been set.
        jTable.loadProperties(this.getClass().getName() + "t1");
        // Mode 0 is single selection, so each handler acts on exactly one row.
        jTable.setSelectionMode(0);

        jScrollPane.getViewport().add(jTable, null);
    }

    public void refresh_table() {
        refresh();
        // The sorter has to be told because the model never notifies listeners; without this call
        // the table keeps showing the old rows.
        sorter.fireTableDataChanged();
    }

    private int getSelectedRowTable() {
        // Converts the selected view row into an index into table_data, so sorting by a header
        // does not make a handler act on the wrong template.
        return sorter.modelIndex(jTable.getSelectedRow());
    }

    private void refresh() {
        table_data.clear();
        // The old list is cleared before the field points at the new one, so anything still
        // holding the old reference sees it as empty.
        table_data = UTMDocTemplate.upload_template_list(urfa, doc_type_id);
    }

    void jButton_Add_actionPerformed(ActionEvent e) {

        String title = lang.syn_for("Template") + " - " + ((TagValue) typeComboBox.getSelectedItem()).getName();

        // A new template carries system and template IDs of 0 and the currently listed type, and
        // is handed to the dialog together with this panel.
        UTMDocTemplate udt = new UTMDocTemplate();
        udt.setTemplSysId(0);
        udt.setTemplId(0);
        udt.setUrfa(urfa);
        udt.setTemplTypeId(doc_type_id);

        Dialog_docTemplView dlg = new Dialog_docTemplView(parent_frame, this, "", lang, udt);
        dlg.show();
    }

    void jButton_Edit_actionPerformed(ActionEvent e) {
        int rowId = getSelectedRowTable();
        UTMDocTemplate udt = (UTMDocTemplate) table_data.get(rowId);
        // The row's own object is uploaded and passed to the dialog; it is the same instance that
        // table_data holds.
        udt.upload();
        Dialog_docTemplView dlg = new Dialog_docTemplView(parent_frame, this, lang.syn_for("Editing") + " - " + lang.syn_for("Template") + " - '" + udt.getTemplName() + "'", lang, udt);
        dlg.show();
    }

    void jButton_Default_actionPerformed(ActionEvent e) {
        int row = this.getSelectedRowTable();
        ((UTMDocTemplate) table_data.get(row)).set_default();
        // Reloaded so that the Use by default column shows the state after the change.
        refresh_table();

    }


    void jButton_Delete_actionPerformed(ActionEvent e) {

        Dialog_Confirm confirmDialog;
        confirmDialog = new Dialog_Confirm(parent_frame, lang);
        // The confirm flag is read right after construction; when it is false, nothing is deleted.
        if (!confirmDialog.confirm)
            return;

        int row = this.getSelectedRowTable();
        ((UTMDocTemplate) table_data.get(row)).del();
        refresh_table();
    }

    void jButton_Refresh_actionPerformed(ActionEvent e) {
        // The controls are disabled while the type list and rows load, then enabled; this is also
        // the first point at which they become usable.
        this.setEnabledComponent(false);
        __refresh_type_list();
        refresh_table();
        this.setEnabledComponent(true);
    }


    void jButton_Select_actionPerformed(ActionEvent e) {
        int row = this.getSelectedRowTable();
        // The caller gets the template ID, not the system ID; the dialog is hidden, not disposed.
        selectedActTemId = ((UTMDocTemplate) table_data.get(row)).getTemplId();

        mother_dialog.hide();
    }


    public int getSelectedActTemId() {
        return selectedActTemId;
    }


    /**
     * Covers the four edit buttons and the combo box but not Refresh, which must stay usable to
     * load data.
     */
    private void setEnabledComponent(boolean is_en) {
        jButton_Add.setEnabled(is_en);
        jButton_Edit.setEnabled(is_en);
        jButton_Delete.setEnabled(is_en);
        jButton_Default.setEnabled(is_en);
        typeComboBox.setEnabled(is_en);
    }

}
