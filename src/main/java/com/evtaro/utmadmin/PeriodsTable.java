/*
 * Table whose cells all report non-editable, so rows can be selected but never edited in place.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JTableX;

import java.util.Vector;

class PeriodsTable extends JTableX {
	private final Dialog_DiscountPeriods dialog;
	PeriodsTable(Dialog_DiscountPeriods dialog, Vector tableData, Vector columnNames) {
		super(tableData, columnNames);
		this.dialog = dialog;
	}

	public boolean isCellEditable(int rowIndex, int vColIndex) {
		return false;
	}
    
}
