/*
 * A Swing panel that lists tariff plans in a single-selection table, with Add, Edit, Delete and
 * Refresh buttons. The table gets its data through TariffTableModel, which reads rows from this
 * panel's tariffs vector and headers from columnNames. Replacing tariffs in _refresh is therefore
 * enough to change what the table shows. Add, Edit and Delete start disabled, and the first
 * Refresh loads the list from the server through TariffPlan.getTariffs and enables them. Edit and
 * Add open a centred Dialog_AddTariff, Delete asks Dialog_Confirm and then calls
 * TariffPlan.removeTariff, and each one reloads the list when it succeeds.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class TabPanel_Tariffs extends JPanel
{

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    /**
     * Rows of the table, read directly by TariffTableModel for row count and values; _refresh
     * swaps in a whole new vector instead of editing this one.
     */
    Vector tariffs;
    private JFrameX parent_frame;
    private JDialog parent_dialog;
    private JPanel jPanel_Buttons = new JPanel();
    private JButton jButton_Add = new JButton();
    private JButton jButton_Edit = new JButton();
    private JButton jButton_Del = new JButton();
    private JButton jButton_Refresh = new JButton();
    /**
     * True until the first Refresh click, so the buttons are enabled only once.
     */
    private boolean first_time;
    /**
     * Medium-style date format shared with TariffTableModel, which uses it to format the created,
     * modified and expiry columns.
     */
    final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable_Tariffs;
    private TableModel table_model;

    /**
     * Column headers; their order must match the column indexes in TariffTableModel.getValueAt (0
     * is the ID, 8 is balance rollover), and their count is the table's column count.
     */
    Vector columnNames;

    /**
     * Either parent may be null; Delete builds its confirmation on parent_frame if set, otherwise
     * on parent_dialog. An exception from init is logged and swallowed, so construction still
     * completes even if the panel is only partly built.
     */
    public TabPanel_Tariffs(JFrameX parent_frame, JDialog parent_dialog, Language lang, URFAClient urfa)
    {
        super();
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.parent_dialog = parent_dialog;
        this.urfa = urfa;
        log = new Logger(this);
        tariffs = new Vector();

        try
        {
            init();
        } catch (Exception e)
        {
            log.log(0, "Error get tariffs plan list: " + e.getMessage());
            e.printStackTrace();

        }
    }

    public void init() throws Exception
    {
        this.setLayout(new java.awt.BorderLayout(10, 10));

        jButton_Edit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Edit_actionPerformed(e);
            }
        });
        jButton_Add.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Add_actionPerformed(e);
            }
        });
        jButton_Del.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Del_actionPerformed(e);
            }
        });
        jButton_Refresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Refresh_actionPerformed(e);
            }
        });

        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Add.setText(lang.syn_for("Add"));
        jButton_Edit.setText(lang.syn_for("Edit"));
        jButton_Del.setText(lang.syn_for("Del"));
        jButton_Refresh.setText(lang.syn_for("Refresh"));

        this.add(jPanel_Buttons, BorderLayout.NORTH);
        jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);


        // Nine headers, each at the index the model uses for that column.
        columnNames = new Vector();
        columnNames.add(lang.syn_for("Tariff ID"));
        columnNames.add(lang.syn_for("Tariff name"));

        columnNames.add(lang.syn_for("Created on"));
        columnNames.add(lang.syn_for("Created by"));
        columnNames.add(lang.syn_for("Modified on"));
        columnNames.add(lang.syn_for("Modified by"));
        columnNames.add(lang.syn_for("Expires on"));
        columnNames.add(lang.syn_for("Blocked"));
        columnNames.add(lang.syn_for("Balance rollover"));

        // The model is created after columnNames is filled because its column count and names come
        // from that vector.
        table_model = new TariffTableModel(this);
        jTable_Tariffs = new JTableX(table_model);

        jTable_Tariffs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable_Tariffs.loadProperties(this.getClass().getName() + "t1");

        this.add(jScrollPane, null);
        jScrollPane.getViewport().add(jTable_Tariffs, null);


        // Kept off until the first Refresh, since tariffs is still empty here and there is nothing
        // to edit or delete.
        jButton_Add.setEnabled(false);
        jButton_Del.setEnabled(false);
        jButton_Edit.setEnabled(false);
        first_time = true;
    }

    /**
     * Detaches the table from the viewport, reloads the list, then reattaches it so the view is
     * rebuilt against the new tariffs vector.
     */
    private void _refresh()
    {
        jScrollPane.getViewport().remove(jTable_Tariffs);
        jTable_Tariffs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // force=true skips TariffPlan's static cache and always asks the server again.
        tariffs = TariffPlan.getTariffs(urfa, log, true);
        jScrollPane.getViewport().add(jTable_Tariffs, null);
    }

    void jButton_Edit_actionPerformed(ActionEvent e)
    {
        // A negative row means nothing is selected, so the click is ignored.
        int row_id = jTable_Tariffs.getSelectedRow();
        if (row_id < 0)
            return;
        // Column 0 holds the tariff ID as an Integer, which is what this cast expects.
        int id = ((Integer) jTable_Tariffs.getValueAt(row_id, 0)).intValue();

        // Edit passes 1 and the selected ID, while Add passes 0 and 0; the panel itself is handed
        // to the dialog as well.
        Dialog_AddTariff dlg = new Dialog_AddTariff(parent_frame, lang.syn_for("Edit tariff plan"), lang, urfa, 1, id, this);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        // Centres the dialog: on a 1920x1080 screen, a 600x400 dialog lands at (660, 340).
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        // The table is reloaded only when the dialog reports success.
        if (dlg.ok())
        { /*Всё в порядке. Нужно обновить таблицу*/
            _refresh();
        }
    }

    /**
     * Public entry to _refresh for callers outside this panel.
     */
    public void refresh_table()
    {
        _refresh();
    }

    void jButton_Refresh_actionPerformed(ActionEvent e)
    {
        _refresh();
        if (first_time)
        {
            jButton_Add.setEnabled(true);
            jButton_Del.setEnabled(true);
            jButton_Edit.setEnabled(true);
            first_time = false;
        }
    }

    /**
     * Needs a selected row and a positive confirmation before anything goes to the server.
     */
    void jButton_Del_actionPerformed(ActionEvent e)
    {
        int row_id = jTable_Tariffs.getSelectedRow();
        if (row_id < 0)
            return;
        Dialog_Confirm dlg = null;
        if (parent_frame != null)
        {
            dlg = new Dialog_Confirm(parent_frame, lang);
        } else
        {
            if (parent_dialog != null)
            {
                dlg = new Dialog_Confirm(parent_dialog, lang);
            }
        }
        if (dlg.confirm != true)
            return;
        int id = ((Integer) jTable_Tariffs.getValueAt(row_id, 0)).intValue();
        // removeTariff returns false when the call fails or the plan is still in use, and the
        // table is then left as it was.
        if (TariffPlan.removeTariff(id, urfa, log))
        {
            _refresh();
        }
    }

    void jButton_Add_actionPerformed(ActionEvent e)
    {
        Dialog_AddTariff dlg = new Dialog_AddTariff(parent_frame, lang.syn_for("Add tariff plan"), lang, urfa, 0, 0, this);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        if (dlg.ok())
        { /*Всё в порядке. Нужно обновить таблицу*/
            _refresh();
        }
    }

    /**
     * Uses the table's selected row directly as the index into tariffs, and returns null when no
     * row is selected.
     */
    public TariffPlan getSelectedTariff()
    {
        TariffPlan tp = null;
        int row_id = jTable_Tariffs.getSelectedRow();
        if (row_id >= 0) tp = (TariffPlan) tariffs.get(row_id);
        return tp;
    }

}
