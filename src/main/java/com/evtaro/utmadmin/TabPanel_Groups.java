/*
 * Shows the groups fetched from the server in a read-only, single-selection table and lets the
 * user add, edit, delete or run a group operation on the selected row. A Refresh, a delete
 * attempt, or a successful add or edit all go through _refresh, which rebuilds the table from
 * get_data. table_data keeps the row vectors so the handlers can read the ID in column 0 by the
 * selected row index. In mode 10 the panel sits inside a Dialog_ShowGroups owner, adds OK/Cancel,
 * and passes the chosen row back through the owner's group_info and res fields. In any other mode
 * the action buttons stay disabled until the first Refresh.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Класс-настроечная панель для помещения в табулированное окно. Список групп
*/    
public class TabPanel_Groups extends JPanel 
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    private JDialog owner;
    /**
     * Mode 10 makes the panel a picker inside a dialog; any other value gives the browsing panel.
     */
    private int show_mode;
    private JPanel jPanel_down;
    private JButton jOkBtn;
    private JButton jCancelBtn;

    private JPanel jPanel_Buttons = new JPanel();
    private JButton jButton_Add = new JButton();
    private JButton jButton_Edit = new JButton();
    private JButton jButton_Del = new JButton();
    private JButton jButton_Refresh = new JButton();
    private JButton jButton_Op = new JButton();
    /**
     * Set only in browsing mode: true until the first Refresh enables the action buttons, then
     * false for good.
     */
    private boolean first_time; 
    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable_Groups ;
    /**
     * Each element is a two-item Vector of strings, group ID as text then name; there is no
     * sorter, so a table row index is also an index here.
     */
    private Vector table_data; // Новый массив строк таблицы
    private Vector columnNames; // имена столбцов таблицы    
        
/**
* Конструктор для режима просмотра списка групп с возможностью редактирования
*/
    public TabPanel_Groups( JFrameX parent_frame ,Language lang, URFAClient urfa ) 
    {
        // Mode 0 with no owner gives the browsing panel, where OK/Cancel are not created and owner
        // is never touched.
        this( parent_frame, lang, urfa, 0, null );
    }
    
    /**
    * Список для выбора в диалоге
    */
    public TabPanel_Groups( JFrameX parent_frame ,Language lang, URFAClient urfa, int mode, JDialog owner ) 
    {
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        this.show_mode = mode;
        this.owner = owner;
        log = new Logger( (Object) this );
        // Exceptions from init are only printed, so a failure leaves a partly built panel instead
        // of failing construction.
        try 
        {
            init();
        }
        catch( Exception e ) 
        {
            e.printStackTrace();
        }
    }


    public void init() throws Exception 
    {
        this.setLayout( new BorderLayout(10,10) );
    
        // Each listener only forwards to a package-private handler method below.
        jButton_Edit.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
         {
             jButton_Edit_actionPerformed(e);
         }
     });
        jButton_Add.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
         {
             jButton_Add_actionPerformed(e);
         }
     });
        jButton_Del.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
         {
             jButton_Del_actionPerformed(e);
         }
     });
        jButton_Refresh.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
         {
             jButton_Refresh_actionPerformed(e);
         }
     } );
        jButton_Op.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
         {
             jButton_Op_actionPerformed(e);
         }
     } );

        jPanel_Buttons.setBorder( BorderFactory.createEtchedBorder() );

        jButton_Add.setText(lang.syn_for("Add") );
        jButton_Edit.setText(lang.syn_for("Edit") );
        jButton_Del.setText(lang.syn_for("Del") );
        jButton_Refresh.setText(lang.syn_for("Refresh") );
        jButton_Op.setText(lang.syn_for("Group operation") );

        add(jPanel_Buttons, BorderLayout.NORTH);
        // The buttons appear in the order added; the blank label puts a gap before the group
        // operation button.
        jPanel_Buttons.add(jButton_Add,BorderLayout.WEST );
        jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST );
        jPanel_Buttons.add(jButton_Del,BorderLayout.WEST );
        jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST );
        jPanel_Buttons.add(new JLabel("    "),BorderLayout.WEST );
        jPanel_Buttons.add(jButton_Op,BorderLayout.WEST );

        columnNames = new Vector();
        columnNames.add( new String(lang.syn_for("Group ID")));
        columnNames.add( new String(lang.syn_for("Group name")));
        // The empty table is shown until the first refresh replaces it.
        table_data = new Vector(); // без данных - все равно будет refresh_table
        jTable_Groups = new JTableX( table_data, columnNames )
        {
            // No cell is editable in place; changes go only through the dialogs.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        jTable_Groups.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); // выбор строк построчно
        // Uses the class name plus "t1" as the key, the same one _refresh passes, so every rebuilt
        // table loads the same properties.
        jTable_Groups.loadProperties( this.getClass().getName() + "t1" );
        add(jScrollPane, null);
        jScrollPane.getViewport().add(jTable_Groups, null);
        if( show_mode == 10 ) // режим выбора в диалоге
        {
            jPanel_down = new JPanel();
            add(jPanel_down, BorderLayout.SOUTH);
            jOkBtn = new JButton( lang.syn_for("OK") );
            jCancelBtn = new JButton( lang.syn_for("Cancel") );
            jPanel_down.add( jOkBtn );
            jPanel_down.add( jCancelBtn );
            jOkBtn.addActionListener( new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    jOkBtn_actionPerformed(e);
                }
            } );
            jCancelBtn.addActionListener( new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    jCancelBtn_actionPerformed(e);
                }
            } );
        }
        else { // сразу запретим кнопки
            // The buttons stay disabled until the first Refresh has loaded data, which keeps them
            // from acting on the empty table.
            jButton_Add.setEnabled( false );
            jButton_Del.setEnabled( false );
            jButton_Edit.setEnabled( false );
            jButton_Op.setEnabled( false );
            first_time = true;
        }
    }

    /**
     * Calls get_groups_list with the single int 0, then reads a count n followed by n pairs of int
     * ID and string name, turning each into a row of ID text and name. For example, a count of 2
     * with (5, "A") and (9, "B") gives [["5","A"],["9","B"]]. On any exception the error is
     * logged, end_call is skipped and an empty Vector is returned, so the table shows no rows
     * instead of failing.
     */
    private Vector get_data()
    {
        Vector res = new Vector();
        try {
            urfa.call( FuncID.get_groups_list );
            urfa.putInt( 0 );
            urfa.send();
            int n = urfa.getInt();
            for( int i=0; i< n; i++ ) {
                Vector row = new Vector();
                // The ID is stored as text because the handlers parse it back with
                // Integer.parseInt.
                row.add( String.valueOf(urfa.getInt()) );
                row.add( urfa.getString() );
                res.add( (Object) row );
            }
            urfa.end_call();
            return res;
        }
        catch( Exception ex ) {
            log.log( 0, "Error get groups list: " + ex.getMessage() );
        }
        return new Vector();
    }

/** Запрос общего списка таблицы */    
    private void _refresh() 
    {
        // The table is rebuilt rather than updated. The old one is removed from the viewport first
        // so only the new one is shown, and the current selection is lost.
        jScrollPane.getViewport().remove(jTable_Groups);
        table_data = get_data(); // заполним ее данными
        jTable_Groups = new JTableX( table_data, columnNames )
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        jTable_Groups.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); // выбор строк построчно
        jTable_Groups.loadProperties( this.getClass().getName() + "t1" );
        jScrollPane.getViewport().add(jTable_Groups, null);
    }

    public void refresh_table() 
    {
        _refresh();
    }

    // кнопка: открывает диалог редактирования выбранной группы
    void jButton_Edit_actionPerformed(ActionEvent e)
    {
        // No selection gives -1, and the method does nothing.
        int row_id = jTable_Groups.getSelectedRow();
        if( row_id < 0 ) return;
        Vector data = new Vector();
        data.add( (String) ((Vector) table_data.get( row_id )).get( 0 ));
        data.add( (String) ((Vector) table_data.get( row_id )).get( 1 ));
        
        // Mode 1 with the selected row's ID and name as data; the list is reloaded only when the
        // dialog's res is above 0.
        Dialog_AddGroup dlg = new Dialog_AddGroup(parent_frame, lang.syn_for("Add group"), true, lang, urfa, 1, data);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        // Centers the dialog. For example, a 1920x1080 screen and a 400x300 dialog give a location
        // of (760, 390).
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        
        if( dlg.res > 0 ) 
        {
            _refresh();
        }
    }

    void jButton_Refresh_actionPerformed(ActionEvent e)
    {
        _refresh();
        // Only the first Refresh enables the four action buttons.
        if( first_time ) 
        {
            jButton_Add.setEnabled( true );
            jButton_Del.setEnabled( true );
            jButton_Edit.setEnabled( true );
            jButton_Op.setEnabled( true );
            first_time = false;
        }
    }

    void jButton_Del_actionPerformed(ActionEvent e)
    {
        int row_id = jTable_Groups.getSelectedRow();
        if( row_id < 0 ) return;
        int group_id = Integer.parseInt( (String) ((Vector) table_data.get( row_id )).get( 0 ));
        
        Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
        // confirm is read right after the dialog is constructed; remove_group is sent only when it
        // is true.
        if( dlg.confirm ) 
        {
            try 
            {
                urfa.call( FuncID.remove_group );
                urfa.putInt( group_id );
                urfa.send();
                urfa.end_call();
            }
            catch( Exception ex ) {
                log.log( 1, "Error remove group: " + ex.getMessage() );
                ex.printStackTrace();
            }
        }
        // Runs whether or not the user confirmed and also after a failed removal, so the table
        // always shows the server's current list.
        _refresh();
        return;
    }


    void jButton_Add_actionPerformed(ActionEvent e)
    {
        // Mode 0 with null data opens the dialog for a new group.
        Dialog_AddGroup dlg = new Dialog_AddGroup(parent_frame, lang.syn_for("Add group"), true, lang, urfa, 0, null);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        
        if( dlg.res > 0 ) {
            _refresh();
        }

    }
    
    // Запускает диалог с выбором действия с группой
    void jButton_Op_actionPerformed(ActionEvent e)
    {
        int row_id = jTable_Groups.getSelectedRow();
        if( row_id < 0 ) return;
        int group_id = Integer.parseInt( (String) ((Vector) table_data.get( row_id )).get( 0 ));
        
        // The dialog gets only the group ID; the table is not reloaded afterwards.
        Dialog_GroupOp dlg = new Dialog_GroupOp(parent_frame, lang.syn_for("Group operation"), lang, urfa, group_id);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
    }
    
    /**
     * Hands the owner the selected row vector (ID text, name) and sets res to 1; with no selection
     * the dialog stays open.
     */
    private void jOkBtn_actionPerformed(ActionEvent e) 
    {
        int row_id = jTable_Groups.getSelectedRow();
        if( row_id < 0 ) return;
        ((Dialog_ShowGroups) owner).group_info = (Vector) table_data.get( row_id );
        ((Dialog_ShowGroups) owner).res = 1;
        // Hides the owner only after res and group_info are set, so whoever reads them after the
        // dialog closes sees the final values.
        owner.hide();
    }
    
    private void jCancelBtn_actionPerformed(ActionEvent e) 
    {
        ((Dialog_ShowGroups) owner).res = 0;
        // Cancel leaves group_info untouched and only sets res to 0.
        owner.hide();
    }
}
