/*
 * Presents the hotspot service's network list as a read-only two-column table for
 * Dialog_HotspotService. Each row is one Vector from service.getNetworks(), with column names
 * taken from the owner's column_names_net.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.utmadmin.Utils;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class NetworkTableModel extends AbstractTableModel {
    private final Dialog_HotspotService owner;

    NetworkTableModel(Dialog_HotspotService owner) {
        this.owner = owner;
    }

    public int getColumnCount() {return owner.column_names_net.size();}

    public int getRowCount() {return owner.service.getNetworks().size();}

    public Object getValueAt(int row, int col) {
      // Each cell is an Integer in the row Vector, shown as an IP string.
      return Utils.ip_toString((Integer) ((Vector) owner.service.getNetworks().get(row)).get(col));
    }
    
    public Class getColumnClass(int col) {
      return super.getColumnClass(col);
    }

    public String getColumnName(int column) {
      return (String)owner.column_names_net.get(column);
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object o, int row, int col) {}
    
  }
