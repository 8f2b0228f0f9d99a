/*
 * Shows the system accounts in a single-selection table and lets the operator add, edit and delete
 * them through the URFA client. The table model reads the users field on every call, so refresh
 * only has to replace that vector and fire a data change. The list starts empty, and Add, Edit and
 * Del stay disabled until the first Refresh loads the accounts via SysUser.getSysUsers. Add and
 * Edit open a Dialog_SysUser and reload when it reports ok; Del asks for confirmation, sends
 * delete_sys_user with the account id, then reloads.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_SysUsers extends JPanel
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel_User_Buttons = new JPanel();
    private JButton jButton_AddUser    = new JButton();
    private JButton jButton_EditUser   = new JButton();
    private JButton jButton_DelUser    = new JButton();
    private JButton jButton_SearchUser = new JButton();
    private JButton jButton_Refresh = new JButton();

    /**
     * Cleared by the first Refresh, which is the only place that enables the action buttons.
     */
    private boolean first_time = true;

    private JScrollPane jScrollPane_SysUsers = new JScrollPane();
    private JTableX     jTable_SysUsers;
    private TableModel  table_model;

    Vector columnNames; //columns of table
    /**
     * Holds SysUser objects; table row i is element i, and refresh replaces the whole vector.
     */
    Vector users; //users table

    private JFrameX parent_form;

    public TabPanel_SysUsers(JFrameX parent_form, Language lang, URFAClient urfa )
    {
        this.lang = lang;
        this.parent_form = parent_form;
        this.urfa = urfa;

        users = new Vector();

        // Exceptions thrown by init are caught and ignored here, so the constructor itself never
        // throws them.
        try {
            init();
        }
        catch(Exception e) {}
    }

    public void init() throws Exception
    {
        this.log = new Logger(this);

        this.setLayout( new BorderLayout( 10, 10 ));
        //listeners
        jButton_EditUser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_EditUser_actionPerformed( e );
            }
        });
        jButton_AddUser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_AddUser_actionPerformed( e );
            }
        });
        jButton_DelUser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_DelUser_actionPerformed( e );
            }
        });
        jButton_Refresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Refresh_actionPerformed( e );
            }
        });

        //buttons panel
        jPanel_User_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_AddUser.setText(lang.syn_for("Add"));
        jButton_EditUser.setText(lang.syn_for("Edit"));
        jButton_DelUser.setText(lang.syn_for("Del"));
        jButton_SearchUser.setText(lang.syn_for("Search"));
        jButton_Refresh.setText(lang.syn_for("Refresh"));
        this.add( jPanel_User_Buttons, BorderLayout.NORTH);
        // The button panel keeps JPanel's default FlowLayout, so the WEST and EAST constraints are
        // ignored and the buttons appear in the order added.
        jPanel_User_Buttons.add( jButton_AddUser, BorderLayout.WEST);
        jPanel_User_Buttons.add( jButton_EditUser, BorderLayout.WEST);
        jPanel_User_Buttons.add( jButton_DelUser, BorderLayout.WEST);
        jPanel_User_Buttons.add( jButton_Refresh, BorderLayout.EAST);

        //create table model
        columnNames = new Vector();
        columnNames.add(lang.syn_for("UID"));
        columnNames.add(lang.syn_for("Login"));
        columnNames.add(lang.syn_for("Allowed IP"));
        columnNames.add(lang.syn_for("Mask"));
        // The model keeps no copies: it reads columnNames and users at call time, so a reassigned
        // users vector is picked up directly.
        table_model =  new AbstractTableModel(){
            public int getColumnCount() { return columnNames.size(); }

            public int getRowCount()    { return users.size(); }

            public String getColumnName(int col) {
                return (String)columnNames.get(col);
            }

            public Object getValueAt(int row, int col) {
                // Each cell comes from the SysUser at the same index; a column past 3 yields null.
                SysUser user = (SysUser)users.get(row);

                switch (col) {
                    case 0:
                        return new Integer(user.getUID());
                    case 1:
                        return user.getALogin();
                    case 2:
                        return user.getAllowedIP();
                    case 3:
                        return user.getAllowedMask();
                    default:
                        return null;
                }
            }

            // Declaring column 0 as Integer lets JTable use its number renderer for the UID; the
            // other columns are treated as text.
            public Class getColumnClass(int col) {
                if (col == 0)
                    return Integer.class;
                return String.class;
            }
        };

        //contruct
        this.add( jScrollPane_SysUsers, null );
        jTable_SysUsers = new JTableX( table_model );
        jTable_SysUsers.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        jTable_SysUsers.loadProperties("SysUsersTable");
        jScrollPane_SysUsers.getViewport().add( jTable_SysUsers, null );
        // The actions stay off until a first Refresh has filled the table.
        jButton_AddUser.setEnabled(false);
        jButton_DelUser.setEnabled(false);
        jButton_EditUser.setEnabled(false);
        jButton_SearchUser.setEnabled(false);
    }

    /**
     * Called after every successful add, edit or delete, as well as by Refresh and refresh_table.
     */
    private void refresh()
    {
        // The model is notified and the table is removed and re-added, so the view shows the new
        // users vector.
        users = SysUser.getSysUsers( urfa, log, true );
        ((AbstractTableModel)table_model).fireTableDataChanged();
        jScrollPane_SysUsers.getViewport().remove( jTable_SysUsers );

        jTable_SysUsers.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        jScrollPane_SysUsers.getViewport().add( jTable_SysUsers );
    }

    /**
     * refresh table operation
     */
    public void refresh_table()
    {
        refresh();
    }

    void jButton_Refresh_actionPerformed(ActionEvent e)
    {
        refresh();
        // Enabling happens only once; later refreshes skip it.
        if( first_time )
        {
            jButton_AddUser.setEnabled(true);
            jButton_DelUser.setEnabled(true);
            jButton_EditUser.setEnabled(true);
            jButton_SearchUser.setEnabled(true);
            first_time = false;
        }
    }

    void jButton_EditUser_actionPerformed(ActionEvent e)
    {
        // getSelectedRow is -1 when nothing is selected; otherwise the row is used directly as an
        // index into users.
        int row_id = jTable_SysUsers.getSelectedRow();
        if( row_id<0 )
            return;

        SysUser su = (SysUser)users.get( row_id );
        try
        {
            // Mode 1 opens the dialog to edit su; the add handler passes 0 with a new SysUser.
            Dialog_SysUser dlg = new Dialog_SysUser( parent_form, lang.syn_for("Edit..."), lang, urfa, su, 1);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size    = dlg.getSize();
            dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
            dlg.setVisible(true);

            // ok() is read after setVisible returns, and the table reloads only when it reports
            // true.
            if( dlg.ok() )
                refresh();
        }
        catch(Exception ex)
        {
            // Any failure while building or showing the dialog ends the action silently, without a
            // reload.
            return;
        }
    }

    void jButton_DelUser_actionPerformed(ActionEvent e)
    {
        int row_id = jTable_SysUsers.getSelectedRow();
        if( row_id<0 )
            return;

        SysUser su = (SysUser)users.get( row_id );
        int system_user_id = su.getUID();

        Dialog_Confirm dlg = new Dialog_Confirm(parent_form,lang);
        // Declining leaves the account untouched and sends nothing.
        if( !dlg.confirm )
            return;

        try
        {
            // delete system user
            urfa.call(FuncID.delete_sys_user);
            urfa.putInt(system_user_id);
            urfa.send();
            urfa.end_call();
        }
        catch(Exception ex)
        {
            // On failure the error is logged and the table is not reloaded.
            log.log(0,"Error: can't delete system account. Please check utm5_core logs for more information."+ex.getMessage());
            return;
        }

        refresh();
    }

    void jButton_AddUser_actionPerformed(ActionEvent e)
    {
        SysUser su = new SysUser();
        Dialog_SysUser dlg = new Dialog_SysUser( parent_form, lang.syn_for("Add user"), lang, urfa, su, 0);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);

        if( dlg.ok() )
            refresh();
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers
     * need no try block.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);

        } catch (ClassNotFoundException e)
          {
            throw new NoClassDefFoundError(e.getMessage());
	      }
    }

}
