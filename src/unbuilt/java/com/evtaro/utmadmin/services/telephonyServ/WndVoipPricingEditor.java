/*
 * Builds and shows a Swing window for editing VoIP prices per zone and time range, with a row of
 * action buttons at the top, a scrolling JTableVoipPricing in the middle and OK, Cancel and Apply
 * at the bottom. initComponents creates the widgets, gives each table a model whose first column
 * holds zone names and is read-only while the other three Float columns are editable, and wires
 * listeners to the handlers below. Add a Zone opens a DlgVoipPricingAddZone, and right-clicking
 * jTablePricing1 opens a popup with a Detach entry. Pressing OK or closing the window ends the
 * whole JVM through System.exit.
 */
package com.evtaro.utmadmin.services.telephonyServ;

public class WndVoipPricingEditor extends javax.swing.JFrame {
    
    /** Creates new form WndVoipPricingEditor */
    public WndVoipPricingEditor() {
        // Every widget field is null until this call has run.
        initComponents();
    }
    
    /**
     * Places components on the content pane in BorderLayout regions: NORTH for the action panel,
     * CENTER for the scroll pane and SOUTH for the button panel.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPopupMenuZone = new javax.swing.JPopupMenu();
        jMenuDetach = new javax.swing.JMenu();
        jPanelPricing = new javax.swing.JPanel();
        jTablePricing1 = new javax.swing.JTable();
        jPanelActions = new javax.swing.JPanel();
        jButtonAddZone = new javax.swing.JButton();
        jButtonAddTime = new javax.swing.JButton();
        jScrollPanePricing = new javax.swing.JScrollPane();
        jTablePricing = new JTableVoipPricing();
        jPanelButtons = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonApply = new javax.swing.JButton();

        jMenuDetach.setText("Detach");
        jPopupMenuZone.add(jMenuDetach);

        jPanelPricing.setLayout(new java.awt.BorderLayout());

        // Twenty rows of four columns: nine named zones followed by eleven blank rows.
        jTablePricing1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"Africa", null, null, null},
                {"America", null, null, null},
                {"Asia", null, null, null},
                {"Australia", null, null, null},
                {"Europe", null, null, null},
                {"Russia I", null, null, null},
                {"Russia II", null, null, null},
                {"Russia III", null, null, null},
                {"USA", null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Zones and directions", "All Day", "Nite", "Holidays"
            }
        ) {
            // Indexed by column number, so a column added to the header array also needs an entry
            // here and in canEdit, or getColumnClass and isCellEditable throw
            // ArrayIndexOutOfBoundsException for it.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Float.class, java.lang.Float.class, java.lang.Float.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true
            };

            // Returning Float lets JTable pick its numeric renderer and editor for the price
            // columns, and String for the zone names.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            // Editability depends on the column alone: zone names are locked in every row and
            // price cells are open in every row.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTablePricing1.getColumnModel().getColumn(0).setPreferredWidth(200);
        // With auto-resize off, columns keep their widths, column 0 stays at 200 pixels, and a
        // wide table scrolls sideways instead of squeezing its columns.
        jTablePricing1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jTablePricing1.setDragEnabled(true);
        jTablePricing1.setRowHeight(20);
        // Both press and click are handled because platforms differ on which mouse event counts as
        // the popup trigger.
        jTablePricing1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTablePricing1MouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTablePricing1MousePressed(evt);
            }
        });

        // EXIT_ON_CLOSE and the windowClosing handler each end the process, so either one alone
        // would close the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("VoIP Service Pricing Editor");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanelActions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButtonAddZone.setText("Add a Zone...");
        jButtonAddZone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddZoneActionPerformed(evt);
            }
        });

        jPanelActions.add(jButtonAddZone);

        jButtonAddTime.setText("Add Time Range...");
        jButtonAddTime.setPreferredSize(new java.awt.Dimension(130, 25));
        jPanelActions.add(jButtonAddTime);

        getContentPane().add(jPanelActions, java.awt.BorderLayout.NORTH);

        jScrollPanePricing.setBorder(null);
        // Scrollbars are always shown, so the view does not reflow when rows or columns are added.
        jScrollPanePricing.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPanePricing.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPanePricing.setPreferredSize(new java.awt.Dimension(300, 200));
        // Starts with four blank rows and the same column types and editability as the first
        // table, with a Weekend column in place of Holidays.
        jTablePricing.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Zones and Directions", "All Day", "Nite", "Weekend"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Float.class, java.lang.Float.class, java.lang.Float.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, true, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTablePricing.getColumnModel().getColumn(0).setPreferredWidth(200);
        jTablePricing.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // Cell selection lets a single price cell be picked rather than a whole row.
        jTablePricing.setCellSelectionEnabled(true);
        jTablePricing.setRowHeight(20);
        jScrollPanePricing.setViewportView(jTablePricing);

        getContentPane().add(jScrollPanePricing, java.awt.BorderLayout.CENTER);

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        // Only the height cap of 35 matters; a width of 32767 is Short.MAX_VALUE, which leaves the
        // width effectively unlimited.
        jPanelButtons.setMaximumSize(new java.awt.Dimension(32767, 35));
        jButtonOK.setText("OK");
        jButtonOK.setPreferredSize(new java.awt.Dimension(80, 25));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonOK);

        jButtonCancel.setText("Cancel");
        jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 25));
        jPanelButtons.add(jButtonCancel);

        jButtonApply.setText("Apply");
        jButtonApply.setPreferredSize(new java.awt.Dimension(80, 25));
        jPanelButtons.add(jButtonApply);

        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        // Centers the 500x300 frame: on a 1280x1024 screen, x = (1280-500)/2 = 390 and y =
        // (1024-300)/2 = 362.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-500)/2, (screenSize.height-300)/2, 500, 300);
    }//GEN-END:initComponents

    private void jButtonAddZoneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddZoneActionPerformed
    {//GEN-HEADEREND:event_jButtonAddZoneActionPerformed
        // A new dialog is built on every click, with this frame passed as its owner.
        DlgVoipPricingAddZone jDlgAddZone = new DlgVoipPricingAddZone(this, true);
        jDlgAddZone.show();
    }//GEN-LAST:event_jButtonAddZoneActionPerformed

    /**
     * On platforms where the press is the popup trigger, the menu opens at the press point in the
     * table's coordinates.
     */
    final void jTablePricing1MousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jTablePricing1MousePressed
    {//GEN-HEADEREND:event_jTablePricing1MousePressed
        if (evt.isPopupTrigger()) {
            jPopupMenuZone.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_jTablePricing1MousePressed
    
    /**
     * Covers platforms where the press was not a popup trigger, opening the same menu at the click
     * position.
     */
    final void jTablePricing1MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jTablePricing1MouseClicked
    {//GEN-HEADEREND:event_jTablePricing1MouseClicked
        if (evt.getButton() == 3) { //BUTTON3 == Right mouse button
            jPopupMenuZone.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_jTablePricing1MouseClicked
    
    /**
     * OK ends the JVM at once, the same as closing the window.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonOKActionPerformed
    {//GEN-HEADEREND:event_jButtonOKActionPerformed
        System.exit(0);
    }//GEN-LAST:event_jButtonOKActionPerformed
    
    /**
     * Called from windowClosing; System.exit stops every thread, so nothing runs after it.
     */
    final void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
    {//GEN-HEADEREND:event_exitForm
        System.exit(0);
    }//GEN-LAST:event_exitForm
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddTime;
    private javax.swing.JButton jButtonAddZone;
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JMenu jMenuDetach;
    private javax.swing.JPanel jPanelActions;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelPricing;
    private javax.swing.JPopupMenu jPopupMenuZone;
    private javax.swing.JScrollPane jScrollPanePricing;
    /**
     * Declared as a JTable but holds the JTableVoipPricing built in initComponents.
     */
    private javax.swing.JTable jTablePricing;
    private javax.swing.JTable jTablePricing1;
    // End of variables declaration//GEN-END:variables
    
}
