/*
 * Shows a user's tech params in a read-only, single-selection table with Add, Edit, Refresh and
 * Delete actions. Nothing is loaded at construction. The buttons stay disabled until __refresh
 * runs, which fetches the rows plus the param types and slinks the add/edit dialog needs, rebuilds
 * the table and then enables the buttons. allTechparams holds a full record per row and table_data
 * holds the displayed rows, both from one DBA call, and the selected view row indexes straight
 * into allTechparams. Deleting goes through DBA and then reloads everything.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Class for creating tabs "Tech params" of user info
 */
public class Tab_TechParams
        extends JPanelX
{

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JTableX jTable;
    /**
     * Displayed rows. This stays null until upload_techparams first runs, so the table built in
     * init starts from null data.
     */
    private Vector table_data;
    private Vector column_names;
    /**
     * One record per table row, in the same order as table_data. Element 0 is the param id and
     * element 5 is the slink id; del_techparam reads both.
     */
    private Vector allTechparams;

    private JButton jEditButton;
    private JButton jDeleteButton;
    private JButton jRefreshButton;
    private JButton jAddButton;

    private JFrameX parent_frame;

    private int uid;
    /**
     * Passed with uid to every DBA load. set_aid takes effect only at the next refresh; the table
     * already shown stays as loaded.
     */
    private int aid = 0;
    /**
     * Rebuilt on each upload and handed unchanged to the add/edit dialog. It is null until the
     * first refresh, which is why the buttons start disabled.
     */
    private Vector data_for_add; // 0 - "All techparams types", 1 - "All slinks"
    private PopupMenu rowMenu;
    private static final DateFormat dformat = DateFormat.
                                              getDateTimeInstance();

    /** Creates new Tab_TechParams */
    public Tab_TechParams(JFrameX parent,
                          Language lang, URFAClient urfa,
                          int uid, int aid){
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
        parent_frame = parent;
        log = new Logger(this);
        try
        {
            init();
        }
        catch (Exception ex)
        {
            log.log(0, "Error get tech params for user: " +
                                   ex.getMessage());
        }
    }

    private void init() throws Exception
    {
        // The button row goes on top and the table's scroll pane fills the rest. Any exception in
        // init is caught and logged by the constructor, leaving the tab partly built.
        this.setLayout(new BorderLayout(5, 5));

        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(0, 0));
        add(jPanel, BorderLayout.CENTER);
        jPanel_up = new JPanel();
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel_down = new JPanel();
        jPanel_down.setLayout(new BorderLayout(0, 0));

        jPanel.add(jPanel_down, BorderLayout.CENTER);
        jScrollPane = new JScrollPane();
        jPanel_down.add(jScrollPane, BorderLayout.CENTER);

        jAddButton = new JButton(lang.syn_for("Add"));
        jPanel_up.add(jAddButton);
        jEditButton = new JButton(lang.syn_for("Edit"));
        jPanel_up.add(jEditButton);
        jRefreshButton = new JButton(lang.syn_for("Refresh"));
        jPanel_up.add(jRefreshButton);
        jDeleteButton = new JButton(lang.syn_for("Del"));
        jPanel_up.add(jDeleteButton);


        // These five headers must match the column count of the rows in table_data.
        column_names = new Vector();
        column_names.add(lang.syn_for("ID"));
        column_names.add(lang.syn_for("Value"));
        column_names.add(lang.syn_for("Type"));
        column_names.add(lang.syn_for("Slink_ID"));
        column_names.add(lang.syn_for("Service name"));





        jEditButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Edit_actionPerformed(e);
            }
        });

        jDeleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Delete_actionPerformed(e);
            }
        });

        jAddButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Add_actionPerformed(e);
            }
        });

        jRefreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Refresh_actionPerformed(e);
            }
        });

        //пока неактивны
        jEditButton.setEnabled(false);
        jDeleteButton.setEnabled(false);
        jAddButton.setEnabled(false);

        // The table is built here while table_data is still null; real rows appear only after a
        // refresh.
        create_table();
    }

    public void set_aid(int aid){
        this.aid = aid;
    }

    /**
     * Builds the row popup menu. Its Edit and Del items run the same handlers as the buttons, so
     * the same selection checks apply.
     */
    private PopupMenu __createMenu(){
        PopupMenu rowMenu = new PopupMenu();
        java.awt.MenuItem mi1 = new java.awt.MenuItem(lang.syn_for("Edit"));
        java.awt.MenuItem mi2 = new java.awt.MenuItem(lang.syn_for("Del"));
        rowMenu.add(mi1);
        rowMenu.add(mi2);
        mi1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                Button_Edit_actionPerformed(e);
            }
        });
        mi2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                Button_Delete_actionPerformed(e);
            }
        });
        return rowMenu;
    }

    /**
     * Creates a fresh JTableX on the current table_data each time instead of updating a model.
     * isCellEditable returns false, so values change only through the dialogs.
     */
    private void create_table(){
        jTable = new JTableX(table_data, column_names, __createMenu())
        {
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return false;
            }
        };
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable, null);
    }

    private void refresh_table()
    {
        // The old table is removed from the viewport first, so the new one replaces it rather than
        // sitting beside it.
        jScrollPane.getViewport().remove(jTable);
        create_table();
    }







    private void Button_Edit_actionPerformed(ActionEvent e){

        // Mode 0 opens the dialog for editing the record in EdTP; Add uses mode 1 with a null
        // record.
        int show_mode=0;        //show mode

        // The view row index is used directly as an index into allTechparams, so the table rows
        // must stay in allTechparams order. With no selection nothing is done.
        if (jTable.getSelectedRow() < 0) return;
        Vector EdTP = get_techparams(jTable.getSelectedRow());

        Dialog_UserInfo_Techparams dlg = new Dialog_UserInfo_Techparams(this, parent_frame, lang,
                                                                         urfa, uid,
                                                                         EdTP,
                                                                         data_for_add, show_mode, "Edit");
        // Centres the dialog on screen. For a 1920x1080 screen and a 400x300 dialog, the corner
        // lands at (760, 390).
        Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,
                        (screen_size.height-dlg_size.height)/2);
        dlg.show();
    }


    /**
     * The confirmation is asked before the selection is checked. With no row selected, the dialog
     * still appears and then nothing is deleted.
     */
    private void Button_Delete_actionPerformed(ActionEvent e){
        Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
        if (dlg.confirm == false) return;
        int rowNum = jTable.getSelectedRow();
        if (rowNum < 0) return;
        del_techparam(rowNum);
    }

    private void Button_Add_actionPerformed(ActionEvent e){
        int show_mode=1;        //add mode
        Dialog_UserInfo_Techparams dlg = new Dialog_UserInfo_Techparams(this, parent_frame, lang,
                                                                         urfa, uid,
                                                                         null,
                                                                         data_for_add, show_mode, "Add");


        Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,
                        (screen_size.height-dlg_size.height)/2);

        // The dialog constructor sets isReady and whyNotReady. When the dialog is not ready, its
        // reason is shown in a message box instead of the dialog.
        if(dlg.isReady)
            dlg.show();
        else
            javax.swing.JOptionPane.showMessageDialog(this, dlg.whyNotReady);

    }

    private void Button_Refresh_actionPerformed(ActionEvent e)
    {
        __refresh();
    }

    private Vector get_techparams(int contInd){
        return (Vector) allTechparams.get(contInd);
    }


    private void del_techparam(int rowNum){
        // Both ids go through String.valueOf and Integer.valueOf, so each stored value must print
        // as a decimal integer. Otherwise a NumberFormatException escapes the handler.
        int tpid  = Integer.valueOf(String.valueOf(((Vector)allTechparams.get(rowNum)).get(0))).intValue();
        int slink = Integer.valueOf(String.valueOf(((Vector)allTechparams.get(rowNum)).get(5))).intValue();
        DBA.DBA_del_techparam(log, urfa, tpid, slink);
        // Reloads from the server so the table drops the removed row and allTechparams stays
        // aligned with it.
        __refresh();
    }

    /**
     * Returns whatever int DBA_add_techparams gives back. The tab does not refresh afterwards.
     */
    public int add_techparam(Vector new_param){
        return DBA.DBA_add_techparams(log, urfa, new_param);
    }

    public int save_techparam(Vector save_param){
        return DBA.DBA_save_techparams(log, urfa, save_param);
    }

    /**
     * Loading must come before refresh_table, because the new table is built from the table_data
     * that upload_techparams just replaced.
     */
    private void __refresh()
    {
        upload_techparams();
        refresh_table();
        jEditButton.setEnabled(true);
        jDeleteButton.setEnabled(true);
        jAddButton.setEnabled(true);
    }

    /**
     * Reloads only while the inherited visibleNow flag is set; otherwise the shown data stays
     * until the next refresh.
     */
    public void IFC__refresh()
    {
        if (this.visibleNow) __refresh();
    }


    private int upload_techparams()
    {

        //create allTechparams and table_data
        data_for_add = new Vector();
        data_for_add.add(DBA.DBA_get_techparam_type(log, urfa));
        data_for_add.add(DBA.DBA_get_slink_by_uid(log, urfa, uid, aid));
        Vector uploadTechparams = DBA.DBA_user_upload_techparams(log, urfa, uid, aid);
        // Index 0 of the result holds the per-row records and index 1 the displayed rows. Taking
        // both from one call keeps their row order matched.
        allTechparams = (Vector) uploadTechparams.get(0);
        table_data = (Vector) uploadTechparams.get(1);

        // Always 0; __refresh ignores the value.
        return 0;
    }
}
