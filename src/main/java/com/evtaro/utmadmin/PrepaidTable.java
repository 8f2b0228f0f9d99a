/*
 * Read-only JTableX over Dialog_Prepaid's row and column-name vectors; every cell refuses editing,
 * and Dialog_Prepaid builds a new instance on each refresh.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JTableX;

import java.util.Vector;

                class PrepaidTable extends JTableX {
                        private final Dialog_Prepaid owner;

        PrepaidTable(Dialog_Prepaid owner, Vector data, Vector names) {
                            super( data , names );
                            this.owner = owner;
                        }

        public boolean isCellEditable(int rowIndex, int vColIndex) {
                            return false;
                        }
                    }
