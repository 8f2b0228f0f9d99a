/*
 * Swing panel that lists contract templates in a read-only two-column table of id and template
 * object, and lets the user edit, add, remove or refresh them through ContractUtils. The list is
 * fetched lazily the first time the panel is shown and cached in templateList. Every change goes
 * to the server first and is followed by a full reload, so the table reflects what the server
 * returns. Edit and remove depend on column 1 holding the ContractTemplate object itself, which
 * updateTemplateTable puts there.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.ContractTemplate;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ContractTemplatePanel extends JPanel {
    JPanel buttonPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton loadButton = new JButton();
    JButton removeButton = new JButton();
    JButton addButton = new JButton();
    JButton editButton = new JButton();
    /**
     * Null until the first load; this_componentShown treats null as the sign that nothing has been
     * fetched yet. Each entry carries only id, number, date and name, because
     * loadContractTemplates reads no template text.
     */
    List templateList = null;
    JScrollPane jScrollPane1 = new JScrollPane();

    JTable templatesTable;

    private int uid;

    public ContractTemplatePanel() {
        try {
            templatesTable = new JTable() {
                // Returning false for every cell keeps the default editor from replacing the
                // ContractTemplate in column 1 with a String, which the casts in the edit and
                // remove handlers would reject.
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
            };
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole model from templateList and requires it to be non-null. Headers are
     * translated, the row count is set to the list size (dropping or padding existing rows), then
     * each row gets the id as an Integer and the template object, which the table displays through
     * its toString.
     */
    public void updateTemplateTable() {
        Iterator iter = templateList.iterator();
        int row = 0;
        DefaultTableModel model = (DefaultTableModel) templatesTable.
                                  getModel();
        model.setColumnCount(2);
        model.setColumnIdentifiers(new
                                   String[] {Language.getInstance().syn_for("id"), Language.getInstance().syn_for("name")});
        model.setRowCount(templateList.size());

        while (iter.hasNext()) {
            ContractTemplate template = (ContractTemplate) iter.next();
            model.setValueAt(new Integer(template.getId()), row, 0);
            model.setValueAt(template, row, 1);
            row++;
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        loadButton.setEnabled(true);
        loadButton.setText(Language.getInstance().syn_for("Refresh"));
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadButton_actionPerformed(e);
            }
        });
        removeButton.setText(Language.getInstance().syn_for("Remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        addButton.setText(Language.getInstance().syn_for("Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        editButton.setText(Language.getInstance().syn_for("Edit"));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed(e);
            }
        });
        // The first load is triggered only when the panel becomes visible, not at construction.
        this.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                this_componentShown(e);
            }
        });
        this.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(editButton, null);
        buttonPanel.add(addButton, null);
        buttonPanel.add(removeButton, null);
        buttonPanel.add(loadButton, null);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(templatesTable, null);
    }

    void loadButton_actionPerformed(ActionEvent e) {
        reloadTemplates();
    }

    private void reloadTemplates() {
        try {
            // removeAll clears child components of the table, not its rows; rows are replaced
            // through setRowCount in updateTemplateTable.
            templatesTable.removeAll();
            // On a server error loadContractTemplates returns an empty or partly filled list
            // instead of throwing, so the table may simply shrink.
            templateList = (ArrayList) ContractUtils.loadContractTemplates();
            updateTemplateTable();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ContractUtils.showError(ex.getMessage());
        }
    }

    void addButton_actionPerformed(ActionEvent e) {
        // The new template starts with translated prompt texts and no id or date.
        // addContractTemplate writes the server-assigned id back into this object.
        ContractTemplate contractTemplate = new ContractTemplate();
        contractTemplate.setText(Language.getInstance().syn_for("Enter text"));
        contractTemplate.setNumber(Language.getInstance().syn_for("Enter number"));
        contractTemplate.setName(Language.getInstance().syn_for("Enter name"));
        ContractTemplateEditDialog dlg = ContractTemplateEditDialog.
                                         createEditor(contractTemplate);
        // The same object handed to the editor is what gets sent, and only when the dialog is
        // confirmed.
        if (dlg.isOk()) {
            try {
                // addContractTemplate swallows its own exceptions and returns 0, so this catch
                // does not see failures from that call.
                ContractUtils.addContractTemplate(contractTemplate);
                reloadTemplates();
                updateTemplateTable();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                ContractUtils.showError(ex.getMessage());
            }
        }

    }

    void removeButton_actionPerformed(ActionEvent e) {
        int row = templatesTable.getSelectedRow();
        // -1 means no row is selected, and nothing happens.
        if (row == -1) {
            return;
        }
        // The id is read from the template object in column 1 rather than from the Integer in
        // column 0.
        ContractTemplate template = (ContractTemplate) templatesTable.
                                    getValueAt(row, 1);
        try {
            ContractUtils.deleteContractTemplate(template.getId());
            reloadTemplates();
            updateTemplateTable();
        }
        catch (Exception ex) {
            // The exception is neither printed nor shown; a fixed translated message replaces its
            // details.
            ContractUtils.showError(Language.getInstance().syn_for("Cannot remove!"));
        }
    }

    void editButton_actionPerformed(ActionEvent e) {
        int row = templatesTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        ContractTemplate template = (ContractTemplate) templatesTable.
                                    getValueAt(row, 1);
        try {
            // Rows carry only list data without the text, so the full template is fetched again by
            // id before editing.
            ContractTemplate loadedTemplate = ContractUtils.
                    getContractTemplatebyId(template.getId());
            ContractTemplateEditDialog dlg = ContractTemplateEditDialog.
                                             createEditor(loadedTemplate);
            if (dlg.isOk()) {
                try {
                    ContractUtils.updateContractTemplate(loadedTemplate);
                    reloadTemplates();
                    updateTemplateTable();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ContractUtils.showError(ex.getMessage());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ContractUtils.showError(ex.getMessage());
        }
    }

    void this_componentShown(ComponentEvent e) {
        // Later shows reuse the cached list; only Refresh or a change forces a new fetch.
        if (templateList == null) {
            reloadTemplates();
        }
    }

     public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
