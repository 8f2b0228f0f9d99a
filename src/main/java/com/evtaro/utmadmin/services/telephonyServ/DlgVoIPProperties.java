/*
 * Edits a telephony (VoIP) service in a modal dialog with three tabs: general, tariff and RADIUS
 * attributes. The constructor builds a TelephonyService, loads it from the server when it has an
 * id or a parent, loads its RADIUS attributes, and then fills the widgets. OK and Commit first
 * copy the widgets back through getDataFromGui and then save the service. After that they save the
 * attributes under the service's id. In mode 301 the dialog prepares a new service from a parent's
 * data. OK then saves nothing and leaves the caller to read ok() and getService().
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
     * Mode 301 treats the given id as a parent and prepares a new service from it; other values
     * edit the service with that id.
     */
    private int show_mode;



    //Tab
    private DlgVoIPProperties_PanelTariff PanelTariff;
    private DlgVoIPProperties_PanelGeneral jPanelGeneral;

    //Radius Parameters
    private JScrollPane jRadiusParametersScrollPane;
    private JTextArea jRadiusTextArea;
    private JTable jRadiusParametersTable;
    private TableModel dataModel;
    /**
     * Number of RADIUS table columns; colNames and the model's getValueAt must agree with it.
     */
    int ColCount=3;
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
     * RADIUS attributes shown in the table; the table model reads this object on every call
     * instead of copying it.
     */
    RadiusAttrsV ra;
    /**
     * Written back into the service on every getDataFromGui, so the service's fictive flag always
     * follows the constructor argument.
     */
    private boolean fictive;
    /**
     * Starts at 0 and takes the service's SID after the first save; it is then used as the owner
     * id for the RADIUS attributes.
     */
    private int sid;
    public TelephonyService telephonyService;
    /**
     * Nonzero makes ok() true; it is set to 1 only by OK in mode 301 and to 0 by Cancel.
     */
    private int res;


    public DlgVoIPProperties(JFrameX _parent_frame, URFAClient _urfa, Language _lang, int _mode, int _sid, String _sn, String _sc, boolean _fictive){
        super(_parent_frame,true);
        urfa = _urfa;
        lang = _lang;
        parent_frame = _parent_frame;

        fictive=_fictive;
        log = new Logger(this);
        show_mode = _mode;

        telephonyService = new TelephonyService(lang);
        telephonyService.setFictive(fictive);
        telephonyService.setName(_sn);
        telephonyService.setComment(_sc);

        // The attribute set belongs to the given service; a new one gets its id once saved.
        ra = new RadiusAttrsV(_sid,6);
        telephonyService.setSID(_sid);

        // The copy gets SID 0 so that saving it creates a new service, and the parent id keeps the
        // source.
        if(show_mode==301) {
            telephonyService.setSID(0);
            telephonyService.setParentID(_sid);
        }

        // Loads by its own id when possible, otherwise by the parent's id; after loading the
        // parent's data, SID is cleared again so the result is still a new service.
        if(telephonyService.ok()||telephonyService.getParentID()!=0){
            if(telephonyService.ok()) telephonyService.Upload(urfa,log);
            else {
                telephonyService.Upload(telephonyService.getParentID(),urfa,log);
                telephonyService.setSID(0);
            }

        }
        // Must run before setDataInGui, which writes into the panels created here.
        initComponents();
        // In mode 301 _sid is the parent's id, so the parent's attributes are loaded into the new
        // service's set.
        if(_sid>0) ra.Upload(urfa,log);
        // For a new service only the name and comment are filled; the date and tariff widgets keep
        // their own defaults.
        setDataInGui(   _sid<=0);

    }

    private void initComponents() {

        jMainPanel = new JPanel();
        jDlgTabbedPane = new JTabbedPane();

        jPanelGeneral = new DlgVoIPProperties_PanelGeneral(lang);
        // The tariff panel gets the same service instance that this dialog reads and saves.
        PanelTariff = new DlgVoIPProperties_PanelTariff(this,lang,urfa,telephonyService,parent_frame);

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

        jDlgTabbedPane.addTab(lang.syn_for("General"),jPanelGeneral);
        jDlgTabbedPane.addTab(lang.syn_for("Tariffication"),PanelTariff);
        jDlgTabbedPane.addTab(lang.syn_for("RADIUS"), jRadiusPanel);
        jRadiusPanel.setLayout(new BorderLayout());

        jRadiusMainPanel.setLayout(new BorderLayout());

        jRadiusMainPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("RADIUS parameters")));

        colNames = new  String[ColCount];
        colNames[0] = lang.syn_for(lang.syn_for("Vendor"));
        colNames[1] = lang.syn_for(lang.syn_for("Attr"));
        colNames[2] = lang.syn_for(lang.syn_for("StrIntVal"));


        // Reads ra directly, so after add, edit or delete the table only needs to be redrawn (see
        // _refresh).
        dataModel = new AbstractTableModel(){
            public int getColumnCount() { return ColCount;}
            public int getRowCount() { return ra.getCount();}
            public Object getValueAt(int row, int col) {
                RadiusAttr r=ra.getRadAttr(row);
                if (col==0) {
                    return new Integer(r.getVendor());
                }
                if (col==1) {
                    return new Integer(r.getAttr());
                }
                if (col==2) {
                    // The value column shows an Integer or a String, depending on the attribute's
                    // isInt flag.
                    if (r.isInt()) {return new Integer(r.getValInt());} else return r.getValStr();

                }
                // Columns outside 0..2 show an empty cell.
                return "";
            }
            public String getColumnName(int col) {
                if (col>=0 && col< ColCount)
                    return colNames[col];
                return new String("");
            }
            public Class getColumnClass(int c) { return super.getColumnClass(c); }
        };

        jRadiusParametersTable = new JTable(dataModel);
        jRadiusParametersTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jRadiusParametersTable.setIntercellSpacing(new Dimension(0,1));

        // The table is added to the viewport directly; _refresh removes it and adds it again on
        // this same viewport.
        jRadiusParametersScrollPane.getViewport().add(jRadiusParametersTable);

        jRadiusParametersScrollPane.setPreferredSize(new Dimension(100, 280));

        jRadiusButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        jRadiusAddButton.setText(lang.syn_for("Add"));
        jRadiusAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadiusAddButtonActionPerformed(evt);
            }
        });

        jRadiusButtonsPanel.add(jRadiusAddButton);

        jRadiusChangeButton.setText(lang.syn_for("Edit"));
        jRadiusChangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadiusChangeButtonActionPerformed(evt);
            }
        });

        jRadiusButtonsPanel.add(jRadiusChangeButton);

        jRadiusDeleteButton.setText(lang.syn_for("Del"));
        jRadiusDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonOK);

        jButtonCancel.setText(lang.syn_for("Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonCancel);

        jButtonApply.setText(lang.syn_for("Commit"));
        jButtonApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonApplyActionPerformed(evt);
            }
        });

        jButtonsPanel.add(jButtonApply);

        getContentPane().add(jButtonsPanel, BorderLayout.SOUTH);


        // main dialog
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on screen; for example, on a 1920x1080 screen the origin is (735,
        // 305).
        setBounds((screenSize.width-450)/2, (screenSize.height-470)/2, 450, 470);
    }


    /**
     * Copies the widgets into the service. It returns -1 and switches to the tariff tab when the
     * periodic cost is not a number, and 0 otherwise; callers skip saving on -1.
     */
    private int getDataFromGui() {
        telephonyService.setName(jPanelGeneral.jTextFieldName.getText());
        telephonyService.setComment(jPanelGeneral.jTextAreaComment.getText());
        System.out.println(jPanelGeneral.jComboBoxBegin.getDate());
        telephonyService.setStartDate(jPanelGeneral.jComboBoxBegin.getDate());
        if (jPanelGeneral.jCheckBoxEnd.isSelected())
            telephonyService.setExpireDate(jPanelGeneral.jComboBoxEnd.getDate());
        else
            telephonyService.setExpireDate(Common.infinity_date);
        telephonyService.setFictive(fictive);

        // Placeholder value, replaced by the combo box selection at the end of a successful parse.
        telephonyService.setDiscountMethod(1);

        try {
            telephonyService.setFixCallCost(Double.valueOf(PanelTariff.jFixTextField.getText()));
        } catch (NumberFormatException nfex) {
            // An unparsable fixed call cost is silently stored as 0.0; unlike the periodic cost,
            // it does not block saving.
            telephonyService.setFixCallCost(0.0);
        }

        try {
            telephonyService.setPeriodicCost(Double.valueOf(PanelTariff.jFeeTextField.getText()));
        } catch (NumberFormatException nfex) {
            PanelTariff.jFeeTextField.setText("");
            PanelTariff.jFeeTextField.requestFocus();
            jDlgTabbedPane.setSelectedComponent(PanelTariff);
            return -1;
        }
        telephonyService.setDiscountMethod(PanelTariff.jFeeComboBox.getSelectedID());

        // Spinner values go through toString and Long.valueOf, so they must print as whole
        // numbers; otherwise a NumberFormatException escapes this method.
        telephonyService.setFreeTime(Long.valueOf(PanelTariff.jThresholdSpinner.getModel().getValue().toString()));
        telephonyService.setUnitSize(Long.valueOf(PanelTariff.jIntervalSpinner.getModel().getValue().toString()));
        telephonyService.setSizeBegInt(Long.valueOf(PanelTariff.jSPLSpinner.getModel().getValue().toString()));
        telephonyService.setFirstInt(Long.valueOf(PanelTariff.jSPSSpinner.getModel().getValue().toString()));
        telephonyService.setIncrInt(Long.valueOf(PanelTariff.jLPSSpinner.getModel().getValue().toString()));


        // A session limit of 0 stands for an unchecked limit; setDataInGui uses the same
        // convention.
        if (PanelTariff.jCheckBoxSessLimit.isSelected())
            telephonyService.setRadSessLimit(Integer.valueOf(PanelTariff.jSpinnerSessLimit.getModel().getValue().toString()));
            else telephonyService.setRadSessLimit(0);
        return 0;
    }

    /**
     * With light set, only the name and comment are refreshed, as done after Commit and for new
     * services.
     */
    private void setDataInGui(boolean light) {
        jPanelGeneral.jTextFieldName.setText(telephonyService.getName());
        jPanelGeneral.jTextAreaComment.setText(telephonyService.getComment());
        if(light) return;

        jPanelGeneral.jComboBoxBegin.setDate(telephonyService.getStartDate());
        Date edate = telephonyService.getExpireDate();
        // The infinity date shows as an unchecked, disabled end date.
        if (!Common.isInfinityDate(edate)) {
            jPanelGeneral.jComboBoxEnd.setDate(edate);
            jPanelGeneral.jCheckBoxEnd.setSelected(true);
            jPanelGeneral.jComboBoxEnd.setEnabled(true);
        } else {
            jPanelGeneral.jCheckBoxEnd.setSelected(false);
            jPanelGeneral.jComboBoxEnd.setEnabled(false);
        }
        try {
            // Shown in Double's text form; for example, 12.5 gives "12.5" and 0 gives "0.0".
            PanelTariff.jFixTextField.setText(new Double(telephonyService.getFixCallCost()).toString());
        } catch (NumberFormatException nfex) {
            PanelTariff.jFixTextField.setText("0");
        }

        try {
            PanelTariff.jFeeTextField.setText(new Double(telephonyService.getPeriodicCost()).toString());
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

        // Only a nonzero limit changes the checkbox; a zero limit leaves it in its current state.
        if (telephonyService.getRadSessLimit()!=0){
            PanelTariff.jCheckBoxSessLimit.setSelected(true);
            PanelTariff.jSpinnerSessLimit.setValue(new Long(telephonyService.getRadSessLimit()));
        }
    }

    /**
     * Removes the table and adds it back so the viewport lays out again after ra changes size.
     */
    private void _refresh(){
        jRadiusParametersScrollPane.getViewport().remove(jRadiusParametersTable);
        jRadiusParametersScrollPane.getViewport().add(jRadiusParametersTable);
    }

    /** Add Radius Atributes button click handler
     *
     * @param evt - click event
     */
    private void jRadiusAddButtonActionPerformed(ActionEvent evt) {
        // A blank attribute is filled in by the dialog and added to ra only if the dialog reports
        // ok().
        RadiusAttr r = new RadiusAttr();
        Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this, lang.syn_for(lang.syn_for("Add Params")), lang, r);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = AddDlg.getSize();
        AddDlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
        AddDlg.setVisible(true);
        if (AddDlg.ok()){
            ra.addRadAttr(r);
            _refresh();
        }
    }

    /** Change Radius Atributes button click handler
     *
     * @param evt - click event
     */
    private void jRadiusChangeButtonActionPerformed(ActionEvent evt) {
        int row =	jRadiusParametersTable.getSelectedRow();
        if (row>-1){
            // The dialog edits the stored attribute object itself, which is then written back at
            // the same row.
            RadiusAttr r = ra.getRadAttr(row);
            Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this, lang.syn_for(lang.syn_for("Edit Params")), lang, r);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = AddDlg.getSize();
            AddDlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
            AddDlg.setVisible(true);
            if (AddDlg.ok()){
                ra.editRadAttr(row, r);
                _refresh();
            }
        }

    }

    /** Delete Radius Atributes button click handler
     *
     * @param evt - click event
     */
    private void jRadiusDeleteButtonActionPerformed(ActionEvent evt) {
        // With no selected row, getSelectedRow gives -1 and nothing is removed.
        if (jRadiusParametersTable.getSelectedRow()>=0){
            ra.removeRadAttr(jRadiusParametersTable.getSelectedRow());
            _refresh();
        }

    }

    public boolean ok() {
        return (res!=0);
    }


    private void jButtonCancelActionPerformed(ActionEvent evt) {
        res=0;
        // Clearing res makes ok() false for the caller.
        hide();
    }

    public TelephonyService getService(){
        return telephonyService;
    }

    /**
     * In mode 301 nothing is saved: the filled service is returned to the caller with fictive
     * cleared. Otherwise the service is saved first so that its id can own the attributes.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        if (getDataFromGui()==-1) return;
        if (show_mode==301)
        {
            telephonyService.setFictive(false);
            res=1;
            hide();
            return;
        }
        telephonyService.Save(urfa,log);
        // For a new service the id is only known after Save, so it is read back here before the
        // attributes are saved.
        if(sid==0) sid=telephonyService.getSID();
        ra.setOwnerID(sid);
        // save radius attributes
        ra.Save(urfa,log);
        hide();
    }

    /** Apply button click handler
     *
     * @param evt - click event
     */
    private void jButtonApplyActionPerformed(ActionEvent evt) {
        // Saves like OK but keeps the dialog open, then reloads the service and the attributes so
        // the dialog shows what the server now holds.
        if (getDataFromGui()==-1) return;
        telephonyService.Save(urfa,log);
        if(sid==0) sid=telephonyService.getSID();
        ra.setOwnerID(sid);
        telephonyService.Upload(urfa,log);
        // Only the name and comment are refreshed; the tariff widgets keep what the user typed.
        setDataInGui(true);
        // save radius attributes
        ra.Save(urfa,log);
        ra.Upload(urfa,log);
        _refresh();
    }

}
