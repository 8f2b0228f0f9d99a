/*
 * Presents the hotspot service's time-range costs as a read-only table for Dialog_HotspotService,
 * one row per cost entry and column names from the owner's column_names_bor.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.utmadmin.timeranges.Timerange;

import javax.swing.table.AbstractTableModel;

class TimeRangeTableModel extends AbstractTableModel {
    private final Dialog_HotspotService owner;

    TimeRangeTableModel(Dialog_HotspotService owner) {
        this.owner = owner;
    }

    public int getColumnCount() {return owner.column_names_bor.size();}

    public int getRowCount() {return owner.service.getCostsCount();}

    public Object getValueAt(int row, int col) {
      // Column 0 is the time-range ID, column 1 its name and column 2 its cost; any other column
      // shows an empty string.
      if(col==0) return new Integer(owner.service.getTRID(row));
      // The name is looked up through the owner's URFA client each time this cell is read.
      if(col==1) return Timerange.getTRName(owner.service.getTRID(row),owner.urfa,owner.log,false);
      if(col==2) return new Double(owner.service.getTRCost(row));

      return "";
    }
    
    public Class getColumnClass(int col) {
      return super.getColumnClass(col);
    }

    public String getColumnName(int column) {
      return (String)owner.column_names_bor.get(column);
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object o, int row, int col) {}
    
  }
