/*
 * Turns a list of contracts into a read-only Swing table model, with one row per contract holding
 * its id, number and date in that column order.
 */
package com.evtaro.utmadmin.contracts.models;

import com.evtaro.utmadmin.contracts.entities.Contract;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ContractTableModel extends DefaultTableModel {

   public ContractTableModel(List aContractList, Object[] aColumnName) {
      // Each row has exactly three cells. An empty list gives a table with headers and no rows.
      Object data[][] = new Object[aContractList.size()][3];

      int count = 0;
      Iterator iter = aContractList.iterator();

      while(iter.hasNext()) {
         Contract contract = (Contract)iter.next();
         data[count][0] = new Integer(contract.getId());
         data[count][1] = contract.getNumber();
         data[count][2] = contract.getDate();
         count++;
      }
      setDataVector(data, aColumnName);
   }

   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }
}
