/*
 * Shows a modal, read-only table of tariff periods for the aid passed in. init fetches the rows
 * with DBA.get_tariff_history and hands them, with four column headers, to a JTableX. The OK
 * button only closes the dialog.
 */
package com.evtaro.utmadmin;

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

public class Dialog_TariffHistory extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private int aid;

    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JTableX jTable;
    private Vector table_data;
    private Vector column_names;
    private JButton jOkBtn;

    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public Dialog_TariffHistory(JFrame parent, Language lang, URFAClient urfa, int aid ) {
        super(parent, lang.syn_for("Tariff History"), true);
        this.lang = lang;
        this.urfa = urfa;
        this.aid = aid;
        // The logger is created before init so the catch below can report a load failure; the
        // exception detail is not logged, and the dialog is still returned.
        log = new Logger(this);
        try{
            init();
            pack();
        }catch(Exception ex){
            log.log(0, "Error getting tariff history");
        }
    }

    private void init() throws Exception {
        getContentPane().setLayout(new BorderLayout(0, 0));
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5, 5));
        getContentPane().add(jPanel, BorderLayout.CENTER);
        jPanel_up = new JPanel();
        jPanel_up.setLayout(new BorderLayout(0, 0));
        jPanel.add(jPanel_up, BorderLayout.CENTER);
        jPanel_down = new JPanel();
        jPanel.add(jPanel_down, BorderLayout.SOUTH);

        jScrollPane = new JScrollPane();
        jPanel_up.add(jScrollPane, BorderLayout.CENTER);

        column_names = new Vector();
        column_names.add("ID");
        column_names.add(lang.syn_for("Effective From"));
        column_names.add(lang.syn_for("Effective To"));
        column_names.add(lang.syn_for("Tariff Name"));

        // Rows go straight to the table, so each row's element order must match column_names: ID,
        // effective from, effective to, tariff name.
        table_data = DBA.get_tariff_history(urfa, aid);

        create_table();
        jScrollPane.getViewport().add(jTable);

        jOkBtn = new JButton(lang.syn_for("OK"));
        jPanel_down.add(jOkBtn);
        jOkBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
            }
        });
    }
    private void create_table() {
        // Overriding isCellEditable makes every cell read-only. loadProperties restores saved
        // column settings under the class name plus "t1".
        jTable = new JTableX(table_data, column_names){
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.loadProperties(getClass().getName() + "t1");
    }
    private void jButton_Ok_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }
}
