/*
 * Lists the core's symbol table in a read-only three-column table of Id, Name and Module, reloaded
 * over the URFA client when Refresh is pressed. The button handler calls download and puts a newly
 * built JTableX into the scroll pane. The class also holds private helpers that unload, load or
 * reload a module through URFA calls.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Panel for viewing core symtab
 */
public class TabPanel_Symtab extends JPanel {

    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JFrameX parent_frame;
    private JPanel jPanel_Buttons = new JPanel();
    private JButton jButton_Refresh = new JButton();
    private JScrollPane jScrollPane_Symtab = new JScrollPane();
    private JTableX jTable_Symtab;
    private Vector table_data;
    private Vector columnNames;

    /**
     * Creates and initializes Symtab view elements
     * @param parent_frame parent frame
     * @param lang language
     * @param urf urfa context
     */
    public TabPanel_Symtab(JFrameX parent_frame, Language lang, URFAClient urf) {
        super();
        this.lang = lang;
        this.parent_frame = parent_frame;
        urfa = urf;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        log = new Logger(this);
        this.setLayout(new BorderLayout(10, 10));
        jButton_Refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Refresh_actionPerformed(e);
            }
        });
        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Refresh.setText(lang.syn_for("Refresh"));
        this.add(jPanel_Buttons, "North");
        jPanel_Buttons.add(jButton_Refresh, "West");

        columnNames = new Vector();
        columnNames.add(new String(lang.syn_for("Id")));
        columnNames.add(new String(lang.syn_for("Name")));
        columnNames.add(new String(lang.syn_for("Module")));
        // Built from table_data before any download has filled it; cells are never editable.
        jTable_Symtab = new JTableX(table_data, columnNames) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };
        jTable_Symtab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.add(jScrollPane_Symtab, null);
        jScrollPane_Symtab.getViewport().add(jTable_Symtab, null);
    }

    void jButton_Refresh_actionPerformed(ActionEvent e) {
        table_data = download();
        jTable_Symtab = new JTableX(table_data, columnNames) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };
        jScrollPane_Symtab.getViewport().remove(jTable_Symtab);
        jScrollPane_Symtab.getViewport().add(jTable_Symtab, null);
    }

    private Vector download() {
        Vector res = new Vector();
        Vector row;
        try {
            // Call code 68 takes no arguments, so nothing is sent before reading; the reply is a
            // count followed by that many records of an int id and two strings.
            urfa.call(68);
            int tmp = urfa.getInt();
            // A count of zero or less reads no records and yields an empty table.
            while (tmp > 0) {
                row = new Vector();
                // The id is shown in hexadecimal, e.g. 255 appears as "ff".
                row.add(Integer.toHexString(urfa.getInt()));
                row.add(urfa.getString());
                row.add(urfa.getString());
                res.add(row);
                tmp--;
            }
            urfa.end_call();
        } catch (Exception e) {
            // On failure the call is still ended, ignoring any error from that, and the rows read
            // before the failure are returned.
            try {
                urfa.end_call();
            } catch (Exception ex) {
            }
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
        return res;
    }

    private boolean unload(String lib) {
        try {
            // Call code 66 sends the module name and reads back one string; an empty string means
            // success, anything else is logged at level 1 and gives false.
            urfa.call(66);
            urfa.putString(lib);
            urfa.send();
            String err = urfa.getString();
            urfa.end_call();
            if (err.length() == 0) {
                return true;
            } else {
                log.log(1, err);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log.log(0, ex.getMessage());
            return false;
        }
    }

    private boolean reload(String lib, String path) {
        // The && means load runs only when unload succeeded; the path argument, not lib, is what
        // gets loaded.
        return (unload(lib) && load(path));
    }

    private boolean load(String lib) {
        try {
            // Call code 65 sends the name and reads no reply, so the result is true unless the
            // call itself throws.
            urfa.call(65);
            urfa.putString(lib);
            urfa.send();
            urfa.end_call();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            log.log(0, ex.getMessage());
            return false;
        }
    }
}
