/*
 * Copies a list of Contract objects into a fixed three-column table model (id boxed as Integer,
 * number, date), one row per contract in iteration order. An empty list gives zero rows. Every
 * cell is read-only.
 */
package com.evtaro.utmadmin.contracts.models;

import com.evtaro.utmadmin.contracts.entities.Contract;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ContractTableModel extends DefaultTableModel {

    public ContractTableModel(List contractList, Object[] columnName) {

        Object[][] data = new Object[contractList.size()][3];
        Iterator contracts = contractList.iterator();
        int count = 0;
        while (contracts.hasNext()) {
            Contract contract = (Contract) contracts.next();
            data[count][0] = new Integer(contract.getId());
            data[count][1] = contract.getNumber();
            data[count][2] = contract.getDate();
            count++;
        }
        setDataVector(data, columnName);
    }

    /**
     * Returning false keeps a double click on a cell from starting in-cell editing.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
