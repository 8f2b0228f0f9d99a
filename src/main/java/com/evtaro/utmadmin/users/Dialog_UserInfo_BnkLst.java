/*
 * Shows a modal dialog with a read-only, single-selection table of bank rows built from the
 * caller's bankList and column names. When Select is pressed with a row chosen, the dialog stores
 * that row in selBankRow and its first column, as an int, in bankId, then hides and disposes
 * itself. The caller reads these public fields after the modal call returns. bankId stays -1 if
 * the dialog is closed without a selection.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Диалог выбора банка из списка.
 *
 */
public class Dialog_UserInfo_BnkLst extends JDialog{

    private JFrame frame;
    private Language lang;
    Container contentPane;
    private JPanel jPanel = new JPanel();
    private JButton jButton_Select;
    private JScrollPane jScrollPane_Settings = new JScrollPane();
    private JTableX jTable_BankList;
    public Vector bankList;
    /**
     * Starts at -1 and changes only when Select succeeds, so -1 tells the caller nothing was
     * chosen.
     */
    public int bankId = -1;
    public Vector selBankRow;

    public Dialog_UserInfo_BnkLst(JFrame parent_frame,Language lang, Vector bankList, Vector columnNames)
    {
        // The dialog is modal, so making it visible blocks the caller until the Select handler
        // hides it or the window is closed.
        super(parent_frame, "Banks list", true);
        setSize(900, 300);
        setResizable(true);
        this.lang = lang;
        this.bankList = bankList;

        contentPane = this.getContentPane();

        jButton_Select = new JButton();
        jButton_Select.setText(lang.syn_for("Select"));
        jButton_Select.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_Select_actionPerformed(e);
                    }
                }
        );
        jTable_BankList = new JTableX(bankList, columnNames)
        {
            // Returning false for every cell makes the whole table read-only, so the table is used
            // only to pick a row.
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return false;
            }
        } ;
        // With a single selection, getSelectedRow returns the one chosen row or -1.
        jTable_BankList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane_Settings.getViewport().add(jTable_BankList, null);
        jPanel.add(jButton_Select, BorderLayout.WEST);
        jPanel.setBorder(BorderFactory.createEtchedBorder());

        contentPane.add(jPanel, BorderLayout.NORTH);
        contentPane.add(jScrollPane_Settings, null);
    }

    void jButton_Select_actionPerformed(ActionEvent e)
    {
        int rowId = jTable_BankList.getSelectedRow();
        // ничего не выбрано
        if (rowId < 0)
            return;
        // The table row index is used directly as an index into bankList, so table rows must stay
        // in bankList order.
        selBankRow = (Vector)bankList.get(rowId);
        // The id is read from column 0 through its string form, so an Integer or a numeric String
        // both work; a non-numeric value throws NumberFormatException after selBankRow is already
        // set.
        bankId = Integer.valueOf(String.valueOf(selBankRow.get(0))).intValue();
        // Hiding the dialog ends the modal wait in the caller.
        this.setVisible(false);
        this.dispose();
    }
}
