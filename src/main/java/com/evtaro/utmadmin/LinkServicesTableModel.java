/*
 * Table model that presents Dialog_LinkTarifServices' row vectors without copying them; each call
 * reads owner.table_data, so a reload that replaces the vector shows on the next read. Column 2
 * turns the stored type code into a localized name, and column 5 reports Boolean so it renders as
 * a check box. Users cannot edit cells, but setValueAt lets code change them.
 */
package com.evtaro.utmadmin;

import com.evtaro.utmadmin.services.ServiceType;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the Link services & tariff plans dialog.
 * Columns: SID, service name, service type, comment, slink ID, linked flag.
 */
                class LinkServicesTableModel extends AbstractTableModel {
                        private final Dialog_LinkTarifServices owner;

        public int getColumnCount() {
                            return owner.column_names.size();
                        }

        public int getRowCount() {
                            return owner.table_data.size();
                        }

        /**
         * Column 2 holds an Integer type code, which ServiceType.getName turns into a name in the
         * owner's language; other columns return the stored value unchanged.
         */
        public Object getValueAt(int row, int col) {
                            Object o=((Vector)owner.table_data.get(row)).get(col);
                            switch(col) {
                                // service type
                                case 2:
                                    return ServiceType.getName(((Integer)o).intValue(),owner.lang);
                                default:
                                    return o;
                            }
                        }
                        /**
                         * Column 5 holds Boolean values, so it is rendered as a check box.
                         */
                                    public Class getColumnClass(int col) {
                                        // The first call for column 5 loads the Boolean class and
                                        // stores it in the shared static field; later calls reuse
                                        // it. Other columns fall back to AbstractTableModel's
                                        // default.
                                        if (col==5) return Dialog_LinkTarifServices.cachedBooleanClass==null?(Dialog_LinkTarifServices.cachedBooleanClass=Dialog_LinkTarifServices.loadClass("java.lang.Boolean")):Dialog_LinkTarifServices.cachedBooleanClass;
                                        else
                                            return super.getColumnClass(col);
                                    }

                                    public String getColumnName(int column) {
                                        return (String)owner.column_names.get(column);
                                    }

                                    /**
                                     * Every cell is read-only for the user; unlink_service still
                                     * changes column 5 through setValueAt.
                                     */
                                    public boolean isCellEditable(int row, int col) {
                                        return false;
                                    }

                                                /**
                                                 * Writes into the owner's row vector without firing
                                                 * a change event; unlink_service repaints afterwards
                                                 * to show the change.
                                                 */
                                                public void setValueAt(Object o,int row,int col) {
                                                    ((Vector)owner.table_data.get(row)).set(col,o);
                                                }

                                                LinkServicesTableModel(Dialog_LinkTarifServices owner) {
                                                    this.owner=owner;
                                                }
                    }
