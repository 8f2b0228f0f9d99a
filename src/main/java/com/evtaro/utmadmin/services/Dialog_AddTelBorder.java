/*
 * Modal dialog that collects a call rate as a telephone zone, a time range and a numeric cost,
 * optionally pre-filled from an existing rate. The constructor stores the initial values, then
 * builds the form in init and packs it. The caller shows the dialog and, once it closes, reads
 * ok() and the getters. The Ok handler parses the cost and copies the combo selections back into
 * the same fields the getters return, while Cancel leaves res at zero.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.telzones.TZComboBox;
import com.evtaro.utmadmin.timeranges.TRComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddTelBorder extends JDialog {

    private URFAClient urfa;
    private Language lang;
    private Logger log;

    private JPanel jPanel;
    private TZComboBox jComboBox_TelZones;
    private TRComboBox jComboBox_TimeRanges;
    private JTextField jTextField_Cost;

    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    /**
     * A rigid area 250 pixels wide and 10 high fills the whole first row, giving the form a
     * minimum width and a gap above the first field.
     */
    private static final Dimension vskip = new Dimension(250, 10);

    /**
     * Set to 1 only by a successful Ok; it stays 0 on Cancel or on any other close, because int
     * fields start at zero.
     */
    private int res;
    private int show_mode;

    /**
     * These hold the rate passed to the constructor and, after a successful Ok, the values the
     * user chose; on Cancel they keep the initial values.
     */
    private int zone_id;
    private int trid;
    private double cost;

    public boolean ok() {
        return res != 0;
    }
    public int getZID() {
        return zone_id;
    }
    public int getTRID() {
        return trid;
    }
    public double getCost() {
        return cost;
    }

    /**
     * A zone id of 0 opens an empty form for a new rate. Exceptions thrown while building the form
     * are only printed, so the dialog can still appear incomplete.
     */
    public Dialog_AddTelBorder(JDialog frame, String title, Language _lang,
                               URFAClient _urfa, int mode,int _zid, int _trid, double _cost) {
        super(frame, title, true);
        setResizable(true);

        lang = _lang;
        urfa = _urfa;
        show_mode = mode;

        zone_id = _zid;
        trid = _trid;
        cost = _cost;

        try {
            init();
            pack();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() throws Exception {
        log = new Logger(this);
        Insets insets = new Insets(10,10,10,10);
        jPanel = new InsetPanel(insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Call rate")));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // Fields stretch with weight 1.0 while labels get weight 0 in addLabeledComponentToGBL, so
        // any extra width goes to the input column.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0,0,0,0);
        jPanel.setLayout(gbl);

        // REMAINDER ends the grid row after the added component, so each label and its field form
        // one row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

        // a non-zero zone id means an existing rate is edited: zone and time range are locked
        gbc.gridwidth = 1;
        jComboBox_TelZones = new TZComboBox(urfa, lang, log);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Zone ID"), jComboBox_TelZones, gbl, gbc, jPanel);
        if(zone_id != 0) {
            jComboBox_TelZones.setSelectedItem(zone_id);
            jComboBox_TelZones.setEnabled(false);
        }

        jComboBox_TimeRanges = new TRComboBox(urfa, lang, log);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Time range ID"), jComboBox_TimeRanges, gbl, gbc, jPanel);
        if(zone_id != 0) {
            jComboBox_TimeRanges.setSelectedItem(trid);
            jComboBox_TimeRanges.setEnabled(false);
        }

        jTextField_Cost = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Cost"), jTextField_Cost, gbl, gbc, jPanel);
        if(zone_id != 0) {
            // Double.toString renders e.g. 1.5 as "1.5", which Double.valueOf parses back
            // unchanged when Ok is pressed.
            jTextField_Cost.setText(""+cost);
        }

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // BoxLayout ignores the BorderLayout constraint, so children stack vertically in add
        // order: form, 5-pixel gap, buttons, gap.
        getContentPane().add(jPanel, BorderLayout.NORTH);

        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

        jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed();
            }
        });
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed();
            }
        });

    }

    /**
     * getInsets returns the fixed Insets given at construction, so the layout keeps that padding
     * around the panel's children.
     */
    static class InsetPanel extends JPanel {
        Insets i;

        InsetPanel(Insets i) {
            this.i = i;
        }
        public Insets getInsets() {
            return i;
        }
    }

    /**
     * The label gets a clone of gbc with one column and zero weight, so the caller's constraints
     * stay unchanged for the field itself. A null component becomes an empty label so the row
     * still has two cells.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0.0;
        if(c == null) c = new JLabel("");
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    private void jButton_Ok_actionPerformed() {

        // An empty cost is logged at level 2 and keeps the dialog open. Text that Double.valueOf
        // cannot parse, such as "1,5", is logged at level 0 and also keeps it open.
        if(jTextField_Cost.getText().length() == 0) {
            log.log(2,"Cost is empty");
            return;
        }
        try  {
            cost = Double.valueOf(jTextField_Cost.getText());
        }catch(Exception e) {
            log.log(0,"Error cost");
            return;
        }

        // The ids are read even from disabled combos, which then still hold the pre-selected
        // values.
        zone_id = jComboBox_TelZones.getSelectedID();
        trid = jComboBox_TimeRanges.getSelectedID();

        // res is set only after the cost and both ids are stored, so ok() returning true means the
        // getters hold the user's values.
        res = 1;
        setVisible(false);
        dispose();
    }

    private void jButton_Cancel_actionPerformed() {
        res = 0;
        setVisible(false);
        dispose();
    }
}
