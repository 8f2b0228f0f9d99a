/*
 * Modal dialog for viewing and editing one telephony service and the RADIUS attributes attached to
 * it. The constructor builds a TelephonyService and a RadiusAttrsV, loads them through the URFA
 * client, lays out the General, Tariffication and RADIUS tabs, and then copies the service into
 * the widgets. OK and Commit run getDataFromGui to copy the widgets back into the service. They
 * save the service first, so its SID exists before it is set as the owner of the RADIUS
 * attributes, which are saved next. In mode 301 the dialog prepares a new service from a parent.
 * OK then only hides the dialog and leaves the edited object for the caller to fetch through
 * getService and check with ok().
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.Common;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.nas.Dialog_AddRadiusParams;
import com.evtaro.utmadmin.nas.RadiusAttr;
import com.evtaro.utmadmin.nas.RadiusAttrsV;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DlgVoIPProperties extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    /**
     * Mode passed in by the caller; the value 301 switches the dialog to building a new service
     * under the service given by _sid.
     */
    private int show_mode;
    private DlgVoIPProperties_PanelTariff PanelTariff;
    private DlgVoIPProperties_PanelGeneral jPanelGeneral;
    private JScrollPane jRadiusParametersScrollPane;
    private JTextArea jRadiusTextArea;
    private JTable jRadiusParametersTable;
    private TableModel dataModel;
    int ColCount = 3;
    String[] colNames;
    private JTabbedPane jDlgTabbedPane;
    private JButton jButtonApply;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JButton jRadiusAddButton;
    private JButton jRadiusChangeButton;
    private JButton jRadiusDeleteButton;
    private JPanel jButtonsPanel;
    private JPanel jMainPanel;
    private JPanel jRadiusButtonsPanel;
    private JPanel jRadiusMainPanel;
    private JPanel jRadiusPanel;
    /**
     * RADIUS attribute list shared by the table model and the Add, Edit and Del handlers; table
     * row indexes are used directly as indexes into this list.
     */
    RadiusAttrsV ra;
    private boolean fictive;
    /**
     * Never assigned by the constructor, so it starts at 0 and is filled from the service's SID
     * after the first save.
     */
    private int sid;
    public TelephonyService telephonyService;
    /**
     * Starts at 0 and is set to 1 only by OK in mode 301, which is what makes ok() return true.
     */
    private int res;

    public DlgVoIPProperties(JFrameX _parent_frame, URFAClient _urfa, Language _lang, int _mode, int _sid, String _sn,
            String _sc, boolean _fictive) {
        super(_parent_frame, true);
        urfa = _urfa;
        lang = _lang;
        parent_frame = _parent_frame;
        fictive = _fictive;
        log = new Logger(this);
        show_mode = _mode;
        telephonyService = new TelephonyService(lang);
        telephonyService.setFictive(fictive);
        telephonyService.setName(_sn);
        telephonyService.setComment(_sc);
        ra = new RadiusAttrsV(_sid, 6);
        telephonyService.setSID(_sid);
        // In mode 301 the incoming id becomes the parent id, and the service itself gets SID 0.
        if (show_mode == 301) {
            telephonyService.setSID(0);
            telephonyService.setParentID(_sid);
        }
        // Data is loaded either for the service's own id, or for the parent's id when only a
        // parent is known; in the parent case SID is set back to 0 afterwards, so the id is kept
        // only as ParentID.
        if (telephonyService.ok() || telephonyService.getParentID() != 0) {
            if (telephonyService.ok()) {
                telephonyService.Upload(urfa, log);
            } else {
                telephonyService.Upload(telephonyService.getParentID(), urfa, log);
                telephonyService.setSID(0);
            }
        }

        initComponents();
        // RADIUS attributes are fetched only for a positive id; with _sid <= 0 the GUI is filled
        // in light mode, meaning only name, comment and the link flag. In mode 301 _sid is the
        // parent's id, so the parent's attributes and full data are shown.
        if (_sid > 0) {
            ra.Upload(urfa, log);
        }
        setDataInGui(_sid <= 0);
    }

    private void initComponents() {
        jMainPanel = new JPanel();
        jDlgTabbedPane = new JTabbedPane();
        jPanelGeneral = new DlgVoIPProperties_PanelGeneral(lang);
        PanelTariff = new DlgVoIPProperties_PanelTariff(this, lang, urfa, telephonyService, parent_frame);
        jRadiusPanel = new JPanel();
        jRadiusMainPanel = new JPanel();
        jRadiusTextArea = new JTextArea();
        jRadiusParametersScrollPane = new JScrollPane();
        jRadiusButtonsPanel = new JPanel();
        jRadiusAddButton = new JButton();
        jRadiusChangeButton = new JButton();
        jRadiusDeleteButton = new JButton();
        jButtonsPanel = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jButtonApply = new JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setName("DlgVoIPProperties");
        getAccessibleContext().setAccessibleName(null);
        jMainPanel.setLayout(new BorderLayout());
        jMainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

        jMainPanel.setMinimumSize(new Dimension(550, 570));
        jDlgTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        jDlgTabbedPane.setMinimumSize(new Dimension(520, 550));
        jDlgTabbedPane.addTab(lang.syn_for("General"), jPanelGeneral);
        jDlgTabbedPane.addTab(lang.syn_for("Tariffication"), PanelTariff);

        jDlgTabbedPane.addTab(lang.syn_for("RADIUS"), jRadiusPanel);

        jRadiusPanel.setLayout(new BorderLayout());
        jRadiusMainPanel.setLayout(new BorderLayout());
        jRadiusMainPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("RADIUS parameters")));

        colNames = new String[ColCount];
        colNames[0] = lang.syn_for(lang.syn_for("Vendor"));
        colNames[1] = lang.syn_for(lang.syn_for("Attr"));
        colNames[2] = lang.syn_for(lang.syn_for("StrIntVal"));

        // Read-only model that reads the attribute list on every call instead of keeping a copy,
        // so rows always reflect the current contents of ra; edits made through the table are
        // ignored, and column 0 is reported as Integer and the others as String.
        dataModel = new AbstractTableModel() {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                // nothing.
            }

            @Override
            public int getRowCount() {
                return ra.getRadAttrsV().size();
            }

            @Override
            public String getColumnName(int columnIndex) {
                return colNames[columnIndex];
            }

            @Override
            public int getColumnCount() {
                return ColCount;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Each cell is taken from the RadiusAttr at that row, using the column index as
                // the value index.
                return ((RadiusAttr) (ra.getRadAttrsV().get(rowIndex))).getValue(columnIndex);
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return (columnIndex == 0 ? Integer.class : String.class);
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        jRadiusParametersTable = new JTable(dataModel);
        jRadiusParametersTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
        jRadiusParametersTable.setIntercellSpacing(new java.awt.Dimension(0, 1));
        jRadiusParametersScrollPane.getViewport().add(jRadiusParametersTable);
        jRadiusParametersScrollPane.setPreferredSize(new java.awt.Dimension(100, 280));

        jRadiusButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        jRadiusAddButton.setText(lang.syn_for("Add"));
        jRadiusAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadiusAddButtonActionPerformed(evt);
            }
        });

        jRadiusButtonsPanel.add(jRadiusAddButton);

        jRadiusChangeButton.setText(lang.syn_for("Edit"));
        jRadiusChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadiusChangeButtonActionPerformed(evt);
            }
        });

        jRadiusButtonsPanel.add(jRadiusChangeButton);

        jRadiusDeleteButton.setText(lang.syn_for("Del"));
        jRadiusDeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadiusDeleteButtonActionPerformed(evt);
            }
        });

        jRadiusButtonsPanel.add(jRadiusDeleteButton);

        jRadiusMainPanel.add(jRadiusButtonsPanel, BorderLayout.NORTH);

        jRadiusMainPanel.add(jRadiusParametersScrollPane, BorderLayout.SOUTH);

        jRadiusPanel.add(jRadiusMainPanel, BorderLayout.NORTH);

        jMainPanel.add(jDlgTabbedPane, BorderLayout.CENTER);

        getContentPane().add(jMainPanel, BorderLayout.CENTER);

        jButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jButtonOK.setText(lang.syn_for("OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonOK);

        jButtonCancel.setText(lang.syn_for("Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonCancel);

        jButtonApply.setText(lang.syn_for("Commit"));
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonApply);

        getContentPane().add(jButtonsPanel, BorderLayout.SOUTH);

        // Centers a 450x470 window on the screen; for example a 1920x1080 screen gives x =
        // (1920-450)/2 = 735 and y = (1080-470)/2 = 305.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 450) / 2, (screenSize.height - 470) / 2, 450, 470);
    }

    /**
     * Copies the widgets into the service and returns 0, or returns -1 after moving focus to the
     * Tariffication tab when the periodic fee is not a number. An unparsable fixed call cost
     * silently becomes 0 instead.
     */
    private int getDataFromGui() {
        telephonyService.setName(jPanelGeneral.jTextFieldName.getText());
        telephonyService.setComment(jPanelGeneral.jTextAreaComment.getText());
        telephonyService.setLinkByDefault(jPanelGeneral.jLinkByDefault.isSelected());
        System.out.println(jPanelGeneral.jComboBoxBegin.getDate());
        telephonyService.setStartDate(jPanelGeneral.jComboBoxBegin.getDate());
        // An unchecked end-date box stores the infinity date, meaning the service never expires.
        if (jPanelGeneral.jCheckBoxEnd.isSelected())
            telephonyService.setExpireDate(jPanelGeneral.jComboBoxEnd.getDate());
        else
            telephonyService.setExpireDate(Common.infinity_date);
        telephonyService.setFictive(fictive);
        // This default is overwritten at the combo-box step below whenever the fee parses, so it
        // survives only if a later step throws.
        telephonyService.setDiscountMethod(1);
        try {
            telephonyService.setFixCallCost(Double.valueOf(PanelTariff.jFixTextField.getText()).doubleValue());
        } catch (NumberFormatException nfex) {
            telephonyService.setFixCallCost(0);
        }
        try {
            telephonyService.setPeriodicCost(Double.valueOf(PanelTariff.jFeeTextField.getText()).doubleValue());
        } catch (NumberFormatException nfex) {
            PanelTariff.jFeeTextField.setText("");
            PanelTariff.jFeeTextField.requestFocus();
            jDlgTabbedPane.setSelectedComponent(PanelTariff);
            return -1;
        }
        telephonyService.setDiscountMethod(PanelTariff.jFeeComboBox.getSelectedID());
        // Spinner values are read as text and parsed as long, so this works whatever Number type
        // the spinner models hold.
        telephonyService.setFreeTime(Long.valueOf(PanelTariff.jThresholdSpinner.getModel().getValue().toString())
                .longValue());
        telephonyService.setUnitSize(Long.valueOf(PanelTariff.jIntervalSpinner.getModel().getValue().toString())
                .longValue());
        telephonyService.setSizeBegInt(Long.valueOf(PanelTariff.jSPLSpinner.getModel().getValue().toString())
                .longValue());
        telephonyService.setFirstInt(Long.valueOf(PanelTariff.jSPSSpinner.getModel().getValue().toString()).longValue());
        telephonyService.setIncrInt(Long.valueOf(PanelTariff.jLPSSpinner.getModel().getValue().toString()).longValue());
        // A session limit of 0 stands for no limit, which is what an unchecked box stores.
        if (PanelTariff.jCheckBoxSessLimit.isSelected()) {
            telephonyService.setRadSessLimit(Integer.valueOf(PanelTariff.jSpinnerSessLimit.getModel().getValue()
                    .toString()));
        } else
            telephonyService.setRadSessLimit(0);
        return 0;
    }

    /**
     * Fills the widgets from the service; with light set it stops after the name, comment and
     * link-by-default fields, leaving dates and tariff fields as they are.
     */
    private void setDataInGui(boolean light) {
        jPanelGeneral.jTextFieldName.setText(telephonyService.getName());
        jPanelGeneral.jTextAreaComment.setText(telephonyService.getComment());
        // The link-by-default box is enabled and set only for a service that has a parent.
        if (telephonyService.getParentID() != 0) {
            jPanelGeneral.jLinkByDefault.setEnabled(true);
            jPanelGeneral.jLinkByDefault.setSelected(telephonyService.isLinkByDefault());
        }

        if (light)
            return;
        jPanelGeneral.jComboBoxBegin.setDate(telephonyService.getStartDate());
        Date edate = telephonyService.getExpireDate();
        // The infinity date maps to an unchecked, disabled end-date field; any other date is shown
        // and enables the field.
        if (!Common.isInfinityDate(edate)) {
            jPanelGeneral.jComboBoxEnd.setDate(edate);
            jPanelGeneral.jCheckBoxEnd.setSelected(true);
            jPanelGeneral.jComboBoxEnd.setEnabled(true);
        } else {
            jPanelGeneral.jCheckBoxEnd.setSelected(false);
            jPanelGeneral.jComboBoxEnd.setEnabled(false);
        }
        try {
            PanelTariff.jFixTextField.setText(new Double(telephonyService.getFixCallCost()).toString());
        } catch (NumberFormatException nfex) {
            PanelTariff.jFixTextField.setText("0");
        }
        try {
            PanelTariff.jFeeTextField.setText((new Double(telephonyService.getPeriodicCost()).toString()));
        } catch (NumberFormatException nfex) {
            PanelTariff.jFeeTextField.setText("");
            PanelTariff.jFeeTextField.requestFocus();
            PanelTariff.setVisible(true);
        }
        PanelTariff.jFeeComboBox.setSelectedItem(telephonyService.getDiscountMethod());
        PanelTariff.jThresholdSpinner.setValue(new Long(telephonyService.getFreeTime()));
        PanelTariff.jIntervalSpinner.setValue(new Long(telephonyService.getUnitSize()));
        PanelTariff.jSPLSpinner.setValue(new Long(telephonyService.getSizeBegInt()));
        PanelTariff.jSPSSpinner.setValue(new Long(telephonyService.getFirstInt()));
        PanelTariff.jLPSSpinner.setValue(new Long(telephonyService.getIncrInt()));
        // The session-limit box is only ever checked here, never cleared, so a zero limit leaves
        // it in its current state.
        if (telephonyService.getRadSessLimit() != 0) {
            PanelTariff.jCheckBoxSessLimit.setSelected(true);
            PanelTariff.jSpinnerSessLimit.setValue(new Long(telephonyService.getRadSessLimit()));
        }

    }

    /**
     * The table model fires no change events, so the table is detached from and re-added to the
     * viewport to make it show the changed attribute list.
     */
    private void _refresh() {
        jRadiusParametersScrollPane.getViewport().remove(jRadiusParametersTable);
        jRadiusParametersScrollPane.getViewport().add(jRadiusParametersTable);
    }

    /**
     * Opens the parameter dialog on a fresh RadiusAttr, centered on the screen, and appends that
     * attribute only when the dialog reports ok().
     */
    private void jRadiusAddButtonActionPerformed(ActionEvent evt) {
        RadiusAttr r = new RadiusAttr();
        Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this, lang.syn_for(lang.syn_for("Add Params")),
                lang, r);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = AddDlg.getSize();
        AddDlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        AddDlg.setVisible(true);
        if (AddDlg.ok()) {
            ra.addRadAttr(r);
            _refresh();
        }
    }

    private void jRadiusChangeButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when no row is selected, in which case nothing happens.
        int row = jRadiusParametersTable.getSelectedRow();
        if (row > -1) {
            // The dialog edits the stored attribute object itself, and editRadAttr then stores it
            // back at the same row.
            RadiusAttr r = ra.getRadAttr(row);
            Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this,
                    lang.syn_for(lang.syn_for("Edit Params")), lang, r);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = AddDlg.getSize();
            AddDlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            AddDlg.setVisible(true);
            if (AddDlg.ok()) {
                ra.editRadAttr(row, r);
                _refresh();
            }
        }

    }

    /**
     * Removes the attribute at the selected row; this relies on the table having no sorting, so
     * view rows match list indexes.
     */
    private void jRadiusDeleteButtonActionPerformed(ActionEvent evt) {
        if (jRadiusParametersTable.getSelectedRow() >= 0) {
            ra.removeRadAttr(jRadiusParametersTable.getSelectedRow());
            _refresh();
        }
    }

    public boolean ok() {
        return res != 0;
    }

    /**
     * Clears the result so ok() reports false, then hides the dialog without saving.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        res = 0;
        hide();
    }

    public TelephonyService getService() {
        return telephonyService;
    }

    /**
     * Does nothing when validation fails, so the dialog stays open with focus on the bad fee
     * field.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        if (getDataFromGui() == 0) {
            // In mode 301 nothing is sent to the server; the service is marked as not fictive and
            // handed to the caller.
            if (show_mode == 301) {
                telephonyService.setFictive(false);
                res = 1;
                hide();
                return;
            }
            // The service is saved before the attributes, because a new service gets its SID only
            // from this save, and that SID becomes the attributes' owner id.
            telephonyService.Save(urfa, log);
            if (sid == 0)
                sid = telephonyService.getSID();
            ra.setOwnerID(sid);
            ra.Save(urfa, log);
            hide();
        }
    }

    /**
     * Saves like OK but keeps the dialog open. It then reloads the service and attributes from the
     * server and refreshes the name, comment and link fields and the table from the stored state.
     * Unlike OK, this path also saves in mode 301.
     */
    private void jButtonApplyActionPerformed(ActionEvent evt) {
        if (getDataFromGui() == 0) {
            telephonyService.Save(urfa, log);
            if (sid == 0)
                sid = telephonyService.getSID();
            ra.setOwnerID(sid);
            telephonyService.Upload(urfa, log);
            setDataInGui(true);
            ra.Save(urfa, log);
            ra.Upload(urfa, log);
            _refresh();
        }
    }

}
