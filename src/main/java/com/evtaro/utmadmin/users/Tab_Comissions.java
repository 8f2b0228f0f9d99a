/*
 * Shows the comissions stored for one dealer account (aid) in a read-only, single-selection table,
 * and lets the user add, delete or edit them. The constructor only builds the panel and an empty
 * table. Rows arrive when refresh_table or IFC__refresh runs download, which also asks call 9993
 * whether the buttons may stay enabled. Each change ends by building a new JTableX over table_data
 * and putting it into the scroll pane's viewport. Add and Edit open modal dialogs and reload from
 * the server only on success, while Delete calls 9992 itself and removes the row locally.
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
import com.evtaro.utmadmin.services.Dialog_ShowServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Tab_Comissions extends JPanelX
{
    private Language          lang;
    private URFAClient        urfa;
    private Logger            log;
    
    private JPanel            jPanel;
    private JPanel            jPanel_up;
    private JPanel            jPanel_down;
    private JScrollPane       jScrollPane;
    private JTableX          jTable;
    /**
     * Vector of row Vectors; Del and Edit cast column 0 (service ID) and column 4 (comission) to
     * String and parse them by the selected row index.
     */
    private Vector            table_data;
    private Vector            column_names;
    
    private JButton           jAddBtn;
    private JButton           jDelBtn;
    private JButton           jEditBtn;
    private JButton           jPrepaidBtn;
    
    public  Vector            data;
    
    private JFrameX          parent_frame;
    private int               uid; // user ID
    private int               aid; // account ID
    
    private static final DateFormat dformat = DateFormat.getDateTimeInstance();
    
    public Tab_Comissions(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid)
    {
        this.lang=lang;
        this.urfa=urfa;
        this.uid=uid;
        this.aid=aid;
        this.parent_frame=parent;
	
	log=new Logger(this);
	// Failures while building the panel are logged and swallowed, so the tab is still constructed
	// even if init stopped partway.
	try {
	    init();
	} catch(Exception ex) {
	    log.log(0, "Error get comissions for this dealer account: "+ex.getMessage());
	    ex.printStackTrace();
	}
    };
    
    private void init() throws Exception
    {
	setLayout(new BorderLayout(5,5));
	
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
	
	// prepare top panel
	jAddBtn = new JButton(lang.syn_for("Add"));
	jDelBtn = new JButton(lang.syn_for("Del"));
	jEditBtn = new JButton(lang.syn_for("Edit"));
	jPanel_up.add(jAddBtn);
	jPanel_up.add(jDelBtn);
	jPanel_up.add(jEditBtn);
	
	// prepare table columns names
        column_names = new Vector();
        column_names.add(lang.syn_for("SID"));
        column_names.add(lang.syn_for("Service name"));
        column_names.add(lang.syn_for("Service type"));
        column_names.add(lang.syn_for("In tariff plan"));
        column_names.add(lang.syn_for("Comission"));
	
	// prepare table data
	table_data = new Vector();
	
        // The table is built over the still empty table_data; init never calls download, so the
        // first rows appear only after a refresh.
        create_table();
        jScrollPane.getViewport().add(jTable);
	
	jAddBtn.addActionListener(new java.awt.event.ActionListener()
	{
            public void actionPerformed(java.awt.event.ActionEvent e)
	    {
                Button_Add_actionPerformed(e);
            }
        });
	
        jDelBtn.addActionListener(new java.awt.event.ActionListener()
	{
            public void actionPerformed(java.awt.event.ActionEvent e)
	    {
                Button_Del_actionPerformed(e);
            }
        });
	
        jEditBtn.addActionListener(new java.awt.event.ActionListener()
	{
            public void actionPerformed(java.awt.event.ActionEvent e)
	    {
                Button_Edit_actionPerformed(e);
            }
        });
    }
    
    /**
     * Replaces table_data with the account's comissions, then asks call 9993 whether this account
     * may be changed: nonzero enables the buttons and panel, zero disables them. If the access
     * call throws, b keeps its initial true and the buttons stay enabled. Callers must rebuild the
     * table afterwards, because the current JTableX was built over the previous vector.
     */
    private void download()
    {
	table_data=DBA.get_comissions_for_account(urfa, lang, aid);

        boolean b=true;
	try {
	    urfa.call(9993); // check for access
	    urfa.putInt(aid);
	    urfa.send();
	    b = urfa.getInt() != 0;
	    urfa.end_call();
	} catch(Exception ex) {
	    new Logger(null).log(0, ex.getMessage());
	    ex.printStackTrace();
	}
        jAddBtn.setEnabled(b);
	jDelBtn.setEnabled(b);
	jEditBtn.setEnabled(b);
	jPanel.setEnabled(b);        
    }
    
    private void create_table()
    {
        // Every cell reports itself as not editable, so values change only through the dialogs.
        jTable = new JTableX(table_data, column_names)
	{
            public boolean isCellEditable(int rowIndex, int vColIndex)
	    {
                return false;
	    }
	};
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * Detaches the current table, reloads the data and attaches a new table; refresh_table repeats
     * these steps for outside callers.
     */
    private void _refresh()
    {
	jScrollPane.getViewport().remove(jTable);
	download();
	create_table();
	jScrollPane.getViewport().add(jTable);
    }    
    
    public void refresh_table()
    {
        jScrollPane.getViewport().remove(jTable);
	download();
        create_table();
        jScrollPane.getViewport().add(jTable);
    }
    
    public void IFC__refresh()
    {
	// visibleNow is inherited from JPanelX; when it is false no reload and no server call happen.
	if(visibleNow) refresh_table();
    }
    
    /**
     * Changes only the account used by later calls; the table keeps the previous account's rows
     * until the next refresh.
     */
    public void set_aid(int aid) 
    {
	this.aid=aid;
    }
    
    private void Button_Add_actionPerformed(ActionEvent e)
    {
	Dialog_ShowServices dlg;

	dlg = new Dialog_ShowServices(parent_frame, lang.syn_for("Services list"), lang, urfa, 500, 0, aid, 0);
	
	// display it in center of screen
	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dlg_size = dlg.getSize();
	// Centers by halving the free space: on a 1920x1080 screen a 500x400 dialog is placed at (710,
	// 340).
	dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);

	dlg.setVisible(true); // modal

	// The list is reloaded from the server only when the dialog reports ok; otherwise table_data
	// stays as it was.
	if(dlg.ok()) {
	    _refresh();
	}	
    }
    
    private void Button_Del_actionPerformed(ActionEvent e) 
    {
	int row_id = jTable.getSelectedRow();
	// getSelectedRow returns -1 when nothing is selected, and then the button does nothing.
	if(row_id < 0) return;
	
	Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
	// The confirm flag is read straight after construction; when it is false the row is kept and
	// no server call is made.
	if(!dlg.confirm) return;
	
	Vector del_row = (Vector)table_data.get(row_id);
	// The service ID comes from column 0 of the selected row; aid and sid together name the
	// comission removed by call 9992.
	int sid = Integer.parseInt((String)del_row.get(0));
	try {
	    urfa.call(9992);
	    urfa.putInt(aid);
	    urfa.putInt(sid);
	    urfa.send();
	    urfa.end_call();
	} catch(Exception ex) {
	    new Logger(null).log(0, "Error delete comission: "+ex.getMessage());
	    ex.printStackTrace();
	    return;
	}
	
	// The row is removed locally only after call 9992 succeeded, so the view stays in step with
	// the server.
	table_data.removeElementAt(row_id);
	
	// Only the local vector changed, so the table is rebuilt without another download.
	jScrollPane.getViewport().remove(jTable);
	create_table();
	jScrollPane.getViewport().add(jTable);
	
    }
    
    private void Button_Edit_actionPerformed(ActionEvent e) 
    {
	int row_id = jTable.getSelectedRow();
	if(row_id < 0) return;
	
	Vector edit_row = (Vector)table_data.get(row_id);
	int sid = Integer.parseInt((String)edit_row.get(0));
	// Column 4 holds the current comission, parsed as a double and passed to the dialog as its
	// starting value.
	double value = Double.parseDouble((String)edit_row.get(4));
	
	Dialog_EditComission dlg = new Dialog_EditComission(parent_frame, lang, urfa, aid, sid, value);
	
	// display it in center of screen
	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dlg_size = dlg.getSize();
	dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);

	dlg.setVisible(true); // modal
	
	// res equal to 1 means the dialog saved a change; any other value leaves the table untouched.
	if(dlg.res == 1) _refresh();
    }
    
}
