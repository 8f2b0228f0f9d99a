/*
 * Builds the VoIP tariff form: a grid of labelled fields for the fee, the charge-off method, the
 * fixed call cost and the timing spinners, a session limit spinner gated by a checkbox, and a
 * button that opens the price list editor. The fields are public and hold no logic of their own;
 * DlgVoIPProperties fills them and reads them back. The constructor stores its collaborators
 * before calling initComponents, because the combo box, the logger and the price list dialog use
 * urfa, lang and owner.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.DMComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Панель тарификации VoIP: абонплата, стоимость соединения, интервалы и редактор цен
 */
public class DlgVoIPProperties_PanelTariff extends JPanel {
    /**
     * Serves both as the Logger's component and as the parent of the price list dialog.
     */
    private DlgVoIPProperties owner;
    private Language      lang;
    private URFAClient    urfa;
    /**
     * Passed unchanged to DlgVoIPPriceList; this panel never reads it itself.
     */
    private TelephonyService serv;
    private JFrameX       parent_frame;

    private JPanel        jMainPanel;
    public JTextField     jFeeTextField;
    public DMComboBox     jFeeComboBox;
    public JTextField     jFixTextField;
    public JSpinner       jThresholdSpinner;
    public JSpinner       jIntervalSpinner;
    public JSpinner       jSPLSpinner;
    public JSpinner       jSPSSpinner;
    public JSpinner       jLPSSpinner;
    public JCheckBox      jCheckBoxSessLimit;
    public JSpinner       jSpinnerSessLimit;
    private JButton       jPriceListButton;

    /**
     * Конструктор панели тарификации VoIP
     *
     * @param _serv услуга, чей лист цен правит редактор цен
     */
    public DlgVoIPProperties_PanelTariff(DlgVoIPProperties _owner, Language _lang, URFAClient _urfa,
                                         TelephonyService _serv, JFrameX _parent_frame) {
        owner = _owner;
        lang = _lang;
        urfa = _urfa;
        serv = _serv;
        parent_frame = _parent_frame;
        initComponents();
    }

    /**
     * Spinners hold Long values: DlgVoIPProperties sets them with Long and reads them back through
     * toString.
     */
    private JSpinner newSpinner(long value) {
        // Lower bound 0 and a null maximum, so a value can never go negative and has no upper
        // limit; each step is 1.
        return new JSpinner(new SpinnerNumberModel(new Long(value), new Long(0), null, new Long(1)));
    }

    private void initComponents() {
        jMainPanel = new JPanel(new GridBagLayout());
        // The money fields are free text that starts at "0.0"; nothing here parses or checks them.
        jFeeTextField = new JTextField("0.0");
        jFeeComboBox = new DMComboBox(urfa, lang, new Logger(owner));
        jFixTextField = new JTextField("0.0");
        jThresholdSpinner = newSpinner(0);
        // The tariffication unit starts at 60 seconds; every other spinner starts at 0.
        jIntervalSpinner = newSpinner(60);
        jSPLSpinner = newSpinner(0);
        jSPSSpinner = newSpinner(0);
        jLPSSpinner = newSpinner(0);
        jCheckBoxSessLimit = new JCheckBox(lang.syn_for("Simultaneous sessions limit"));
        jSpinnerSessLimit = newSpinner(0);
        jPriceListButton = new JButton(lang.syn_for("Pricing editor ..."));

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(lang.syn_for("Tariffication")));
        setPreferredSize(new Dimension(390, 370));

        // Rows 0 to 7 stack in gridy order, the session limit takes row 8 and the price list
        // button row 9, so inserting a row means moving every later index.
        addRow(0, lang.syn_for("Monthly fee"), jFeeTextField, null);
        addRow(1, lang.syn_for("Charge off"), jFeeComboBox, null);
        addRow(2, lang.syn_for("Fixed call cost"), jFixTextField, null);
        addRow(3, lang.syn_for("Free time"), jThresholdSpinner, lang.syn_for("sec."));
        addRow(4, lang.syn_for("Tariffication unit size"), jIntervalSpinner, lang.syn_for("sec."));
        addRow(5, lang.syn_for("Starting period length"), jSPLSpinner, lang.syn_for("sec."));
        addRow(6, lang.syn_for("Starting period step"), jSPSSpinner, lang.syn_for("sec."));
        addRow(7, lang.syn_for("Following period step"), jLPSSpinner, lang.syn_for("sec."));

        // The limit is edited only while the box is ticked; an item listener also follows the
        // setSelected call DlgVoIPProperties makes when a service with a limit is loaded.
        jSpinnerSessLimit.setEnabled(false);
        jCheckBoxSessLimit.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jSpinnerSessLimit.setEnabled(jCheckBoxSessLimit.isSelected());
            }
        });
        // A null label makes addRow put jCheckBoxSessLimit in column 0 of this row.
        addRow(8, null, jSpinnerSessLimit, null);

        jPriceListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jPriceListButtonActionPerformed(evt);
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.gridwidth = 3;
        // The button spans all three grid columns and gets wider insets, which sets it apart below
        // the form.
        gbc.insets = new Insets(15, 20, 20, 20);
        jMainPanel.add(jPriceListButton, gbc);

        // Placing the grid at NORTH keeps it at its preferred height at the top of the 390x370
        // panel instead of stretching it.
        add(jMainPanel, BorderLayout.NORTH);
    }

    /**
     * One form row: label (or the session limit checkbox when label is null), field, unit.
     */
    private void addRow(int row, String label, Component field, String unit) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 10, 0, 5);
        // The cast gives both branches the type Component, so the conditional compiles.
        jMainPanel.add(label == null ? (Component) jCheckBoxSessLimit : new JLabel(label), gbc);

        // Fields without a unit also take the unit column, which leaves room for the wider combo.
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.gridwidth = (unit == null ? 2 : 1);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 0, 0, 5);
        // Every field gets a fixed height of 21 pixels; the charge-off combo is 180 wide and every
        // other field 90.
        field.setPreferredSize(new Dimension(field == jFeeComboBox ? 180 : 90, 21));
        jMainPanel.add(field, gbc);

        if (unit != null) {
            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = row;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 0, 0, 10);
            jMainPanel.add(new JLabel(unit), gbc);
        }
    }

    /**
     * The price list edits the service's cost table in place; it reaches the server with the
     * service on OK or Commit.
     */
    private void jPriceListButtonActionPerformed(ActionEvent evt) {
        DlgVoIPPriceList dlg = new DlgVoIPPriceList(owner, lang, urfa, serv, parent_frame);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        // Centres the dialog on the screen, not on the owner. For example, a 1024x768 screen and a
        // 600x400 dialog put its corner at (212, 184).
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
    }

}
