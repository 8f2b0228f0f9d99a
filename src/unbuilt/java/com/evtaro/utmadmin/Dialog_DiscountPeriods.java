/*
 * Lets the user pick an accounting period in a modal dialog that embeds
 * TabPanel_AccountingPeriods. The panel's table is loaded during construction. Ok stores the
 * panel's selected period id in apid and sets res to 1. Cancel sets both to 0, and both buttons
 * dispose the window. After the blocking show, the caller checks ok() and then getAPID().
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_DiscountPeriods extends JDialog {
    private Language lang;
    private URFAClient urfa;                 // указатель на объект сервер-биллинг
    private Logger log;                          // журнал сообщений
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JTableX jTable;
    private Vector table_data;
    private Vector column_names;
    private JButton jOkBtn;
    private JButton jCancelBtn;

    public TabPanel_AccountingPeriods discount_periods;

    /**
     * Medium-length date format of the default locale.
     */
    private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * 1 after Ok, 0 after Cancel, on close by the frame button and before any choice; ok() tests
     * for non-zero, the reverse encoding of Dialog_ChangeTariff.
     */
    private int res; // результат выбора
    private int apid;

    /**
     * Set only by the JFrame constructor; with a JDialog parent it stays null and init passes null
     * to the embedded panel.
     */
    JFrame parent_frame;


    public boolean ok() {
        return res!=0;
    }

    public int getAPID() {
        return apid;
    }

    public Dialog_DiscountPeriods(JDialog parent,String title,Language lang,URFAClient urfa) {
        super(parent,title,true);
        this.lang=lang;
        this.urfa=urfa;
        log=new Logger(this);
        res=0;
        try {
            init();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.log(0,"Error get discount periods");
        }
    }

    /**
     * init casts this parent to JFrameX; any other JFrame makes the cast throw ClassCastException,
     * which lands in the catch below.
     */
    public Dialog_DiscountPeriods(JFrame parent,String title,Language lang,URFAClient urfa) {
        super(parent,title,true);
        this.lang=lang;
        this.urfa=urfa;
        parent_frame=parent;
        log=new Logger(this);
        res=0;
        try {
            init();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.log(0,"Error get discount periods");
        }
    }

    private void init() throws Exception {
        getContentPane().setLayout(new BorderLayout(0,0));

        jPanel=new JPanel();
        jPanel.setLayout(new BorderLayout(5,5));
        getContentPane().add(jPanel,BorderLayout.CENTER);
        discount_periods=new TabPanel_AccountingPeriods((JFrameX)parent_frame,lang,urfa);
        // Loads the period list before the panel is added, so a load error surfaces in the
        // constructor's catch.
        discount_periods.refresh_table();
        jPanel.add(discount_periods,BorderLayout.CENTER);
        jPanel_down=new JPanel();

        jPanel.add(jPanel_down,BorderLayout.SOUTH);

        jOkBtn=new JButton(lang.syn_for("OK"));
        jCancelBtn=new JButton(lang.syn_for("Cancel"));
        jPanel_down.add(jOkBtn);
        jPanel_down.add(jCancelBtn);

        jCancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed(e);
            }});

        jOkBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
            }});
    }

    /**
     * Uses table_data and column_names as they stand, so both must be set before calling; the
     * table allows one selected row at a time.
     */
    private void create_table() {
        jTable = new PeriodsTable(this, table_data,column_names);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void jButton_Ok_actionPerformed(ActionEvent e) {
        // Whatever id the panel reports for its current selection is stored unchanged.
        apid=discount_periods.get_selected_ap();
        res=1;
        setVisible(false);
        dispose();
    }

    private void jButton_Cancel_actionPerformed(ActionEvent e) {
        // Resetting apid means getAPID() returns 0 after Cancel even if Ok set it earlier.
        apid=0;
        res=0;
        setVisible(false);
        dispose();
    }
}
