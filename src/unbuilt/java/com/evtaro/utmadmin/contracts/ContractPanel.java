/*
 * Swing strip with a combo box of contract templates and a button that creates a contract from the
 * chosen template for the user set through setUid. Templates are fetched once, during
 * construction, and the button is disabled when none exist. Creation goes through
 * ContractUtils.createContract, substitutes the contract number into the text, opens
 * ContractEditDialog, and stores the contract only when the dialog is confirmed.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.Contract;
import com.evtaro.utmadmin.contracts.entities.ContractTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Панель создания договора по выбранному шаблону
 */
public class ContractPanel extends JPanel {
    /**
     * Holds the ContractTemplate objects returned by loadContractTemplates; null until
     * loadContracts assigns it.
     */
    ArrayList contractList = null;
    ContractTemplate selectedTemplate;
    JComboBox templateComboBox = new JComboBox();
    JButton createButton = new JButton();
    private int uid;
    BorderLayout borderLayout1 = new BorderLayout();

    public ContractPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only constructs the panel, which loads templates from the server; nothing is displayed.
     */
    public static void main(String[] args) {
        new ContractPanel();
    }

    private void jbInit() throws Exception {
        this.setMaximumSize(new Dimension(32767, 22));
        this.setMinimumSize(new Dimension(219, 22));
        this.setPreferredSize(new Dimension(219, 22));
        this.setLayout(borderLayout1);
        createButton.setMaximumSize(new Dimension(54, 22));
        createButton.setMinimumSize(new Dimension(54, 22));
        createButton.setToolTipText("");
        createButton.setText(Language.getInstance().syn_for("Add"));
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createButton_actionPerformed(e);
            }
        });
        templateComboBox.setMaximumSize(new Dimension(32767, 22));
        templateComboBox.setMinimumSize(new Dimension(150, 22));
        templateComboBox.setPreferredSize(new Dimension(150, 22));

        this.add(templateComboBox, BorderLayout.CENTER);
        this.add(createButton, BorderLayout.EAST);

        // Runs inside the constructor, so the server is contacted whenever a panel is built.
        loadContracts();
    }

    private void loadTemplatesTitle() {
        if (contractList == null) {
            return;
        }
        templateComboBox.removeAllItems();
        Iterator iter = contractList.iterator();
        while (iter.hasNext()) {
            ContractTemplate template = (ContractTemplate) iter.next();
            // Items are the template objects themselves, shown through their toString and read
            // back by getSelectedItem.
            templateComboBox.addItem(template);
        }
    }

    void createButton_actionPerformed(ActionEvent e) {
        try {
            selectedTemplate = (ContractTemplate) templateComboBox.
                    getSelectedItem();
            Calendar c = Calendar.getInstance();
            // Builds day.month.year without zero padding; Calendar.MONTH counts from 0, hence the
            // + 1.
            String date = new StringBuffer().append(c.get(Calendar.DAY_OF_MONTH)).append(".").append(c.get(Calendar.MONTH) + 1).
                          append(".").append(c.get(Calendar.YEAR)).toString();
            // The uid field is 0 until setUid is called, and that value is sent as the user id.
            Contract contract = ContractUtils.createContract(selectedTemplate.
                    getId(), getUid(), date);
            replaceDogNumber(contract);
            ContractEditDialog editor = ContractEditDialog.createEditor(contract);
            if (editor.isOk()) {
                // addContract returns 0 on any failure, and that 0 is stored as the id.
                int id = ContractUtils.addContract(contract);
                contract.setId(id);
            }
        }
        catch (Exception ex) {
            // A null contract from createContract makes replaceDogNumber throw, which also ends
            // here.
            ContractUtils.showError(Language.getInstance().syn_for("Cannot create contract"));
            ex.printStackTrace();
        }
    }

    /**
     * replaceAll treats the pattern as a regular expression, hence the escaped dollar sign; the
     * number serves as a replacement string, where $ and backslash are special too. A null text or
     * number throws.
     */
    public static void replaceDogNumber(Contract contract) {
        String text = contract.getText();
        contract.setText(text.replaceAll("\\$DOG_NUM", contract.getNumber()));
    }

    private void loadContracts() {
        if (contractList == null) {
            try {
                contractList = (ArrayList) ContractUtils.loadContractTemplates();
                if (contractList.size() > 0) {
                    loadTemplatesTitle();
                } else {
                    // With the button disabled, the handler never runs against an empty combo box.
                    createButton.setEnabled(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ContractUtils.showError(ex.getMessage());
            }
        }
    }

     public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
