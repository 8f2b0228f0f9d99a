/*
 * A Swing panel that lists the contracts of one user in a read-only table, with Refresh, Edit and
 * Remove buttons. loadContracts fetches the list through ContractUtils for the current uid and
 * keeps it in contractList. updateTable then wraps that list in a new ContractTableModel. Table
 * row indices are used directly as contractList indices, which holds because the model copies the
 * list in iteration order. Showing the panel triggers a load, so setUid should be called before
 * the panel becomes visible.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.Contract;
import com.evtaro.utmadmin.contracts.models.ContractTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ContractsListPanel extends JPanel {
    /**
     * Localized column titles handed to every new table model; replacing them through
     * setColumnName only shows after the next updateTable.
     */
    private Object[] columnName = {Language.getInstance().syn_for("id"),
            Language.getInstance().syn_for("Number"), Language.getInstance().syn_for("Date")};
    /**
     * Raw list of Contract objects that is replaced on each load and changed in place by edit and
     * remove, so that index i always matches table row i.
     */
    List contractList;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton loadButton = new JButton();
    JButton editButton = new JButton();
    JButton removeButton = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable contractsTable = new JTable();
    /**
     * The ContractPanel shown in the top button bar, rebuilt on every load.
     */
    ContractPanel contractPanel = null;
    /**
     * The user whose contracts are listed; it stays 0 until setUid is called.
     */
    private int uid;

    /**
     * Failures while building the components are only printed, leaving a partly built panel.
     */
    public ContractsListPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        loadButton.setText(Language.getInstance().syn_for("Refresh"));
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadButton_actionPerformed(e);
            }
        });
        editButton.setText(Language.getInstance().syn_for("Edit"));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed(e);
            }
        });
        removeButton.setText(Language.getInstance().syn_for("Remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        jPanel2.setLayout(borderLayout2);
        // Single selection means getSelectedRow names exactly one contract for edit and remove.
        contractsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        contractsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                contractsTable_mouseClicked(e);
            }
        });
        // Each time the panel is shown it reloads, so the table reflects the current uid.
        this.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                this_componentShown(e);
            }
        });
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(loadButton, null);
        jPanel1.add(editButton, null);
        jPanel1.add(removeButton, null);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(contractsTable, null);
    }

    void loadButton_actionPerformed(ActionEvent e) {
        loadContracts();
    }

    /**
     * If loading throws, the error is shown and the previous list and table stay as they were,
     * because contractList is assigned only on success.
     */
    public void loadContracts() {
        try {
            contractList = ContractUtils.loadContractsbyUser(getUid());
            updateTable();
            contractsTable.setEditingRow(0);
            // Removing the previous ContractPanel keeps only one in the top bar; the new one gets
            // the uid current at this load.
            if (contractPanel != null)
                jPanel1.remove(contractPanel);
            contractPanel = new ContractPanel();
            contractPanel.setUid(uid);
            contractPanel.setEnabled(true);
            contractPanel.setVisible(true);
            jPanel1.add(contractPanel, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            ContractUtils.showError(ex.getMessage());
        }
    }

    public Object[] getColumnName() {
        return columnName;
    }

    public void setColumnName(Object[] columnName) {
        this.columnName = columnName;
    }

    void editButton_actionPerformed(ActionEvent e) {
        editSelectedContract();
    }

    /**
     * Re-reads the contract by id so the editor works on the stored record, not on the listed
     * copy. The contract is saved and put back at the same row only when the dialog reports OK. An
     * exception from the update is shown and leaves the list untouched.
     */
    private void editSelectedContract() {
        int row = contractsTable.getSelectedRow();
        // A value of -1 means no row is selected, and the method does nothing.
        if (row != -1) {
            try {
                Contract contract = (Contract) contractList.get(row);
                contract = ContractUtils.getContractbyId(contract.getId());
                ContractEditDialog dlg = ContractEditDialog.createEditor(contract);
                if (dlg.isOk()) {
                    ContractUtils.updateContract(contract);
                    contractList.set(row, contract);
                    updateTable();
                }
            } catch (Exception ex) {
                ContractUtils.showError(ex.getMessage());
            }
        }
    }

    /**
     * The server delete happens first; the row leaves the list only if the delete did not throw,
     * so list and storage stay in step.
     */
    void removeButton_actionPerformed(ActionEvent e) {
        int row = contractsTable.getSelectedRow();
        if (row != -1) {
            Contract contract = (Contract) contractList.get(row);
            try {
                ContractUtils.deleteContract(contract.getId());
                contractList.remove(row);
                updateTable();
            } catch (Exception ex) {
                ContractUtils.showError(ex.getMessage());
            }
        }
    }

    /**
     * A fresh model is built from the whole list on every change instead of patching the old one.
     */
    private void updateTable() {
        ContractTableModel model = new ContractTableModel(contractList, getColumnName());
        contractsTable.setModel(model);
    }

    void this_componentShown(ComponentEvent e) {
        loadContracts();
    }

    void contractsTable_mouseClicked(MouseEvent e) {
        // A double click on a row acts like the Edit button.
        if (e.getClickCount() == 2)
            editSelectedContract();
    }

    public int getUid() {
        return uid;
    }

    /**
     * Setting the uid does not reload; the new value takes effect at the next load or show.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }
}
