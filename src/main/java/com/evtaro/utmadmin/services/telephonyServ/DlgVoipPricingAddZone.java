/*
 * A modal dialog where the user either picks an existing zone from a combo box or types a name for
 * a new zone. Two radio buttons share a ButtonGroup, and each one's item listener enables its own
 * prompt and input when selected and disables them when deselected. Only the chosen option's
 * controls are active at any time. All visible texts come from the UTMCC resource bundle, and the
 * layout is one GridBag column with the buttons right-aligned below it.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import java.awt.event.ItemEvent;

public class DlgVoipPricingAddZone extends javax.swing.JDialog {
    
    /**
     * The modal argument goes to JDialog, but initComponents later calls setModal(true), so the
     * dialog ends up modal either way.
     */
    public DlgVoipPricingAddZone(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** Builds and lays out the dialog's components. */
    private void initComponents() {
        buttonGroupZone = new javax.swing.ButtonGroup();
        jPanelButtons = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jPanelChoice = new javax.swing.JPanel();
        jRadioButtonExisting = new javax.swing.JRadioButton();
        jLabelExisting = new javax.swing.JLabel();
        jComboBoxZones = new javax.swing.JComboBox();
        jRadioButtonNew = new javax.swing.JRadioButton();
        jLabelNew = new javax.swing.JLabel();
        jTextFieldNew = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Each text is looked up in the "UTMCC/UTMCC" bundle. A missing key throws
        // MissingResourceException while the dialog is being built.
        setTitle(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("DlgAddZone_Title")); // NOI18N
        setLocationRelativeTo(this);
        setModal(true);
        setName("DlgVoipPricingAddZone"); // NOI18N
        setResizable(false);

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonOK.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("OK")); // NOI18N
        jButtonOK.setPreferredSize(new java.awt.Dimension(80, 25));
        jPanelButtons.add(jButtonOK);

        jButtonCancel.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("Cancel")); // NOI18N
        jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 25));
        // The window close box disposes the dialog through DISPOSE_ON_CLOSE; this button goes
        // through its own handler instead.
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonCancel);

        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        jPanelChoice.setLayout(new java.awt.GridBagLayout());

        // Every control sits in column 0, rows 0 to 5; the left inset of 20 indents each prompt
        // and input under its radio button.
        jPanelChoice.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        // The existing-zone option starts selected, matching the initial disabled state of the
        // new-zone label and field.
        jRadioButtonExisting.setSelected(true);
        jRadioButtonExisting.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("DlgAddZone_AddExistingZone")); // NOI18N
        // The shared group keeps the two radios mutually exclusive. Switching fires DESELECTED on
        // one listener and SELECTED on the other.
        buttonGroupZone.add(jRadioButtonExisting);
        jRadioButtonExisting.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRadioButtonExistingItemStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanelChoice.add(jRadioButtonExisting, gridBagConstraints);

        jLabelExisting.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelExisting.setLabelFor(jComboBoxZones);
        jLabelExisting.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("DlgAddZone_AddExistingZonePrompt")); // NOI18N
        jLabelExisting.setPreferredSize(new java.awt.Dimension(300, 15));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanelChoice.add(jLabelExisting, gridBagConstraints);

        jComboBoxZones.setPreferredSize(new java.awt.Dimension(300, 21));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanelChoice.add(jComboBoxZones, gridBagConstraints);

        jRadioButtonNew.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("DlgAddZone_AddNewZone")); // NOI18N
        buttonGroupZone.add(jRadioButtonNew);
        jRadioButtonNew.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRadioButtonNewItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // The top inset of 20 separates the new-zone option from the existing-zone block.
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanelChoice.add(jRadioButtonNew, gridBagConstraints);

        jLabelNew.setLabelFor(jTextFieldNew);
        jLabelNew.setText(java.util.ResourceBundle.getBundle("UTMCC/UTMCC").getString("DlgAddZone_AddNewZonePrompt")); // NOI18N
        jLabelNew.setPreferredSize(new java.awt.Dimension(300, 15));
        jLabelNew.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanelChoice.add(jLabelNew, gridBagConstraints);

        jTextFieldNew.setPreferredSize(new java.awt.Dimension(300, 21));
        jTextFieldNew.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 20, 0);
        jPanelChoice.add(jTextFieldNew, gridBagConstraints);

        getContentPane().add(jPanelChoice, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from preferred sizes, so the 300-pixel prompts and inputs set its
        // width.
        pack();
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * DESELECTED disables the new-zone label and field, and any other state change enables them.
     */
    private void jRadioButtonNewItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            jLabelNew.setEnabled(false);
            jTextFieldNew.setEnabled(false);
        }
        else {
            jLabelNew.setEnabled(true);
            jTextFieldNew.setEnabled(true);
        }
    }

    /**
     * Mirrors the new-zone handler for the existing-zone label and combo box.
     */
    private void jRadioButtonExistingItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            jLabelExisting.setEnabled(false);
            jComboBoxZones.setEnabled(false);
        }
        else {
            jLabelExisting.setEnabled(true);
            jComboBoxZones.setEnabled(true);
        }
    }
    
    
    private javax.swing.ButtonGroup buttonGroupZone;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox jComboBoxZones;
    private javax.swing.JLabel jLabelExisting;
    private javax.swing.JLabel jLabelNew;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelChoice;
    private javax.swing.JRadioButton jRadioButtonExisting;
    private javax.swing.JRadioButton jRadioButtonNew;
    private javax.swing.JTextField jTextFieldNew;
    
}
