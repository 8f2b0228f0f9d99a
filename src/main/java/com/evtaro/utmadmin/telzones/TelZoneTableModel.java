/*
 * Read-only table model that shows the panel's telzones Vector as rows and its column_names as
 * headers. Both are read on every call, so a refreshed list appears once fireTableDataChanged is
 * raised. The columns are id, name, formatted creation date and number of directions.
 */
package com.evtaro.utmadmin.telzones;

import javax.swing.table.AbstractTableModel;

class TelZoneTableModel extends AbstractTableModel {

    private final TabPanel_TelZones panel;

    TelZoneTableModel(TabPanel_TelZones panel) {
        super();
        this.panel = panel;
    }

    public int getColumnCount() {
        return panel.column_names.size();
    }

    public int getRowCount() {
        return panel.telzones.size();
    }

    /**
     * Columns outside 0 to 3 yield an empty string.
     */
    public Object getValueAt(int row, int col) {
        TelZone tz = (TelZone)panel.telzones.get(row);

        if (col==0) return new Integer(tz.getTZID());
        if (col==1) return tz.getName();
        if (col==2) return TabPanel_TelZones.dformat.format(tz.getCreateDate());
        if (col==3) return new Integer(tz.getDirsCnt());
        return "";
    }

    public Class getColumnClass(int col) {
        return super.getColumnClass(col);
    }

    public String getColumnName(int column) {
        return (String)panel.column_names.get(column);
    }

    /**
     * No cell is editable, and setValueAt below ignores anything it is given.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object o, int row, int col) {
    }

}
