/*
 * Provides a tab panel that lists telephony directions loaded through TelDir.getTelDirs and lets
 * the user add, edit and delete them. Each change the server accepts is followed by refresh_table,
 * which reloads the whole list into dirs and tells the read-only table model to redraw. In mode 0
 * the table starts empty and Add, Edit and Del stay disabled until Refresh is pressed. Any other
 * mode loads the list at once with all buttons enabled. Other code can read the selected row index
 * or the selected direction's ID.
 */
package com.evtaro.utmadmin.telzones;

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
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_Directions extends JPanel
{
    static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private Language	lang;
    private URFAClient	urfa;
    private Logger	  	log;
    private JFrameX		parent_frame;

    private JPanel 		jPanel_Buttons 	= new JPanel();
    private JButton 	jButton_Add 	= new JButton();
    private JButton 	jButton_Edit 	= new JButton();
    private JButton 	jButton_Del 	= new JButton();
    private JButton 	jButton_Refresh = new JButton();
    private boolean 	first_time;
    private JPanel 	  	jPanel_down;
    private JButton 	jOkBtn;
    private JButton 	jCancelBtn;
    private JScrollPane jScrollPane		= new JScrollPane();
    private JTableX	jTable;
    private TableModel  table_model;
    Vector				column_names;
    /**
     * Rows as TelDir objects; refresh_table replaces the whole vector, so a row index is only
     * meaningful until the next refresh.
     */
    Vector				dirs;
    private JDialog 	owner;
    /**
     * 0 starts the panel empty with editing buttons disabled; any other value loads data during
     * init.
     */
    private int			show_mode;


    public TabPanel_Directions(JFrameX parent_frame, Language lang, URFAClient urfa) {
        // Mode 0 and no owner dialog, so this form opens locked until Refresh.
        this(parent_frame, lang, urfa, 0, null);
    }

    public TabPanel_Directions(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner) {
        this.lang   		= lang;
        this.parent_frame   = parent_frame;
        this.urfa			= urfa;
        this.owner			= owner;
        this.show_mode		= mode;
        log 				= new Logger(this);
        dirs 				= new Vector();
        // Exceptions while building are printed and the panel is returned as it stands.
        try  {
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//TabPanel_Directions

    /*************************************************
     * method: init
     ************************************************/
    public void init() throws Exception  {

        // buttons and panels .....
        setLayout( new BorderLayout( 10, 10) );
        jButton_Edit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Edit_actionPerformed(e);   } });
        jButton_Add.addActionListener(new ActionListener()  { public void actionPerformed(ActionEvent e) { jButton_Add_actionPerformed(e);    } });
        jButton_Del.addActionListener(new ActionListener()  { public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(e);    } });
        jButton_Refresh.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Refresh_actionPerformed(e);} });

        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Add.setText     ( lang.syn_for("Add") );
        jButton_Edit.setText    ( lang.syn_for("Edit") );
        jButton_Del.setText     ( lang.syn_for("Del") );
        jButton_Refresh.setText ( lang.syn_for("Refresh") );

        add( jPanel_Buttons, BorderLayout.NORTH );
        // jPanel_Buttons keeps JPanel's default FlowLayout, so the buttons sit left to right in
        // add order and the WEST constraint has no effect.
        jPanel_Buttons.add( jButton_Add,BorderLayout.WEST );
        jPanel_Buttons.add( jButton_Edit,BorderLayout.WEST );
        jPanel_Buttons.add( jButton_Del,BorderLayout.WEST );
        jPanel_Buttons.add( jButton_Refresh,BorderLayout.WEST );

        // let's do a JTable .....
        column_names = new Vector();
        column_names.add(lang.syn_for("ID"));
        column_names.add(lang.syn_for("Prefix"));
        column_names.add(lang.syn_for("Direction name"));
        column_names.add(lang.syn_for("Created on"));

        // Reads the dirs field on every call rather than holding its own copy, so it follows
        // whichever vector refresh_table installed; column 3 uses the shared MEDIUM date format.
        table_model = new AbstractTableModel() {
            public int getColumnCount() {
                return column_names.size();
            }

            public int getRowCount() { return dirs.size(); }

            public Object getValueAt(int row, int col)
            {
                TelDir td = (TelDir)dirs.get(row);
                if( col == 0)
                    return new Integer (td.getID());
                if( col == 1)
                    return td.getPrefix();
                if( col == 2)
                    return  td.getName();
                if( col == 3)
                    return dformat.format(td.getCreateDate());
                return "";
            }
            public Class getColumnClass(int col) {
                return super.getColumnClass(col);
            }
            public String getColumnName(int column) {
                Object res = column_names.get(column);
                return (String) res;
            }
            public boolean isCellEditable(int row, int col) {
                return false;
            }
            // the table is read-only
            public void setValueAt(Object o, int row, int col) { }
        };
        jTable = new JTableX(table_model);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // A null constraint places the scroll pane in the BorderLayout center, below the button
        // bar.
        add(jScrollPane, null);
        jScrollPane.getViewport().add(jTable);

        // Mode 0 skips loading; only Refresh enables the buttons and fills the table.
        if (show_mode == 0) {
            jButton_Add.setEnabled(false);
            jButton_Del.setEnabled(false);
            jButton_Edit.setEnabled(false);
        }
        else
            refresh_table();    //show table data straitforward
    }//init
    /*************************************************
     * method: refresh_table
     ************************************************/
    public void refresh_table()
    {
        // Removing and re-adding the table forces the viewport to revalidate and repaint after
        // dirs is replaced; the change event clears the selection so it cannot point past the end.
        jScrollPane.getViewport().remove(jTable);
        // Returns a new vector, so the model must be told its data changed before the table shows
        // it.
        dirs = TelDir.getTelDirs(urfa, log, true);
        ((AbstractTableModel) table_model).fireTableDataChanged();
        jScrollPane.getViewport().add(jTable);
    }
    /*************************************************
     * method: jButton_Edit_actionPerformed
     ************************************************/
    void jButton_Edit_actionPerformed(ActionEvent e) {
        int row = jTable.getSelectedRow();
        if (row < 0)
            return;
        // The same TelDir object held in dirs goes to the dialog. Save runs only if dlg.ok() is
        // true after setVisible returns, and the table reloads only if Save returns true.
        TelDir td = (TelDir)dirs.get(row);
        Dialog_AddDirection dlg = new Dialog_AddDirection(parent_frame,
                lang.syn_for( "Edit telephony direction" ),
                lang, urfa, td);

        // center the dialog on screen
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size    = dlg.getSize();
        // Centering example: a 1920x1080 screen and a 400x300 dialog give a location of (760,
        // 390).
        dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                (screen_size.height - dlg_size.height ) / 2 );
        dlg.setVisible( true );
        if (dlg.ok() && td.Save(urfa, log))
            refresh_table();
    }
    /*************************************************
     * method: jButton_Refresh_actionPerformed
     ************************************************/
    void jButton_Refresh_actionPerformed(ActionEvent e){
        // Reloading and then enabling the buttons is what unlocks a panel opened in mode 0; later
        // presses just reload.
        refresh_table();
        jButton_Add.setEnabled(true);
        jButton_Del.setEnabled(true);
        jButton_Edit.setEnabled(true);
    }
    /*************************************************
     * method: jButton_Del_actionPerformed
     ************************************************/
    void jButton_Del_actionPerformed(ActionEvent e){
        // The confirm flag is read straight after construction, and confirmation comes before the
        // selection check, so with no row selected a confirmed delete does nothing.
        Dialog_Confirm dlg  = new Dialog_Confirm(parent_frame, lang);
        if( ! dlg.confirm)
            return;
        int row = jTable.getSelectedRow();
        if (row < 0)
            return;
        // Passes the selected row index, not the direction ID, to TelDir.removeDirAt; the table
        // reloads only when that returns true.
        if (TelDir.removeDirAt(row, urfa, log))	    //delete from server
            refresh_table();
    }
    /*************************************************
     * method: jButton_Add_actionPerformed
     ************************************************/
    void jButton_Add_actionPerformed(ActionEvent e){
        // A fresh TelDir goes to the dialog; an empty prefix afterwards is treated as a cancel and
        // nothing is saved.
        TelDir td = new TelDir();
        Dialog_AddDirection dlg  = new Dialog_AddDirection(parent_frame,
                lang.syn_for("Add direction"),lang, urfa,td);

        // center the dialog on screen
        Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension   dlg_size    = dlg.getSize();
        dlg.setLocation( (screen_size.width-dlg_size.width)/2,
                (screen_size.height-dlg_size.height)/2 );

        dlg.setVisible(true);
        if (td.getPrefix().length() <= 0)
            return;
        if (td.Save(urfa, log))
            refresh_table();
    }

    public int getSelectedRow () {  return jTable.getSelectedRow(); }

    /**
     * Returns 0 when no row is selected, so callers see 0 both for no selection and for a
     * direction whose ID is 0.
     */
    public int getSelectedDir ()
    {
        int row = jTable.getSelectedRow();
        if (row < 0)
            return 0;
        TelDir td = (TelDir)dirs.get(row);
        return td.getID();
    }
}
