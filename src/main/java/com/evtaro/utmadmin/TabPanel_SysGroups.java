/*
 * Shows the server's system groups in a read-only, single-selection table with three columns:
 * group ID, name and info. Each refresh fetches rows over the URFA client and replaces both the
 * row Vector and the table inside the scroll pane, so selected row indexes always point into the
 * current rows. Add and Edit open a modal Dialog_SysGroup and reload the list only when its res is
 * positive. In mode 10 the panel works as a picker: OK and Cancel write a result into the owning
 * Dialog_ShowSysGroups and hide it. In any other mode Add, Edit and Del stay disabled until the
 * first Refresh.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* Panel that shows system groups list
*/
public class TabPanel_SysGroups extends JPanel{

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    private JPanel jPanel_Buttons = new JPanel();
    private JButton jButton_Add = new JButton();
    private JButton jButton_Edit = new JButton();
    private JButton jButton_Del = new JButton();
    private JButton jButton_Refresh = new JButton();
    /**
     * Set to true only outside mode 10; the first Refresh press enables the edit buttons and
     * clears it, so later refreshes leave them alone.
     */
    private boolean first_time;
    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable_SysGroups;
    /**
     * Rows backing the current table, each a Vector of three Strings (id, name, info); replaced
     * together with the table on every refresh.
     */
    private Vector table_data;
    private Vector columnNames;
    private JPanel jPanel_down;
    private JButton jOkBtn;
    private JButton jCancelBtn;
    /**
     * 10 selects the picker layout with OK/Cancel; every other value gives the plain list with
     * disabled buttons.
     */
    private int show_mode;
    /**
     * In mode 10 the OK and Cancel handlers cast this to Dialog_ShowSysGroups, so it must be that
     * type then.
     */
    private JDialog owner;

    public int res;
    public Vector data; 

    /**
     * Mode 0 with no owner gives the standalone list layout.
     */
    public TabPanel_SysGroups(JFrameX parent_frame, Language lang,URFAClient urfa){
        this(parent_frame,lang,urfa,0,null);
    }

    public TabPanel_SysGroups(JFrameX parent_frame, Language lang,URFAClient urfa,int mode,JDialog owner){
        this.lang=lang;
        this.parent_frame=parent_frame;
        this.urfa=urfa;
        show_mode=mode;
        this.owner=owner;
        // Failures in init are only printed, so the panel may be left partly built.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void init() throws Exception{
        log=new Logger(this);
        this.setLayout(new BorderLayout(10,10)); 
        jButton_Edit.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Edit_actionPerformed(e); }});
        jButton_Add.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Add_actionPerformed(e); }});
        jButton_Del.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(e); }});
        jButton_Refresh.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Refresh_actionPerformed(e); }});   

        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Add.setText(lang.syn_for("Add"));
        jButton_Edit.setText(lang.syn_for("Edit"));
        jButton_Del.setText(lang.syn_for("Del"));
        jButton_Refresh.setText(lang.syn_for("Refresh"));
        this.add(jPanel_Buttons, BorderLayout.NORTH);
        // JPanel's default FlowLayout ignores the BorderLayout constraint, so buttons line up in
        // the order they are added.
        jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST); 
        jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);   
      
        columnNames = new Vector();
        columnNames.add(new String(lang.syn_for("Group ID")));
        columnNames.add(new String(lang.syn_for("Group name")));
        columnNames.add(new String(lang.syn_for("Info")));
        table_data=new Vector();
        // The anonymous subclass returns false from isCellEditable, so no cell can be edited in
        // place.
        jTable_SysGroups = new JTableX(table_data,columnNames) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }        
        };
        jTable_SysGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A null constraint in a BorderLayout places the scroll pane in the center, below the
        // button bar.
        this.add(jScrollPane, null);
  	    jScrollPane.getViewport().add(jTable_SysGroups, null);  
        if(show_mode==10){
            jPanel_down=new JPanel();
            this.add(jPanel_down,BorderLayout.SOUTH);            
            jOkBtn = new JButton(lang.syn_for("OK"));
            jCancelBtn = new JButton(lang.syn_for("Cancel"));
            jPanel_down.add(jOkBtn);
            jPanel_down.add(jCancelBtn);
            jOkBtn.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jOkBtn_actionPerformed(e); }});
            jCancelBtn.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jCancelBtn_actionPerformed(e); }});            
        }else{
            // The list starts empty here, so editing stays blocked until Refresh has loaded rows.
            jButton_Add.setEnabled(false);
            jButton_Del.setEnabled(false);
            jButton_Edit.setEnabled(false);
            first_time=true;
        }  
    }

    /**
     * Reads a count n, then n triples of int id, name string and info string. The id is stored as
     * a String, and Edit parses it back. If n is zero or negative, the result is empty. Any
     * exception is logged at level 0 and an empty Vector is returned, so rows read before the
     * failure are discarded.
     */
    private Vector get_data(){
        Vector res=new Vector();
        try {
            urfa.call(FuncID.get_sysgroups_list);
            int n=urfa.getInt();
            for(int i=0;i<n;i++){
                Vector row=new Vector();
                row.add(String.valueOf(urfa.getInt()));     //group id        
                row.add(urfa.getString());  //name
                row.add(urfa.getString());  //info
                res.add(row);
            }
            return res;
        } catch (Exception ex) {
            log.log(0,"Error get sys groups list: "+ ex.getMessage());  
            return new Vector();
        }         
    }
    public void refresh_table(){
        _refresh();
    }

    private void _refresh(){
        // The old table is removed before a new one is built; the new table has no selection.
        jScrollPane.getViewport().remove(jTable_SysGroups);
        table_data=get_data();
        jTable_SysGroups = new JTableX(table_data,columnNames) {
              public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
              }        
        };
        jTable_SysGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable_SysGroups,null);          
    }

    /**
     * Does nothing without a selection (-1). For a selected row {"5","admins","..."}, gid is 5 and
     * the dialog opens in mode 1 for that group.
     */
    void jButton_Edit_actionPerformed(ActionEvent e) {
        int row_id=jTable_SysGroups.getSelectedRow();
        if(row_id<0) return;
        Vector data=new Vector();
        data.add((String)((Vector)table_data.get(row_id)).get(0));
        data.add((String)((Vector)table_data.get(row_id)).get(1));
        data.add((String)((Vector)table_data.get(row_id)).get(2));        
        int gid=Integer.parseInt((String)data.get(0));
        Dialog_SysGroup dlg = new Dialog_SysGroup(parent_frame,lang.syn_for("Edit group"),true,lang,urfa,1,gid);
        Dimension screen_size =    Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dlg_size =       dlg.getSize();
        // Centers the dialog: a 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
        dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
        dlg.setVisible(true); 
        // setVisible on a modal dialog blocks until it closes, so res is read after the user is
        // done.
        if(dlg.res>0)_refresh();
    }

    void jButton_Refresh_actionPerformed(ActionEvent e) {
        _refresh();   
        if(first_time){
            jButton_Add.setEnabled(true);
            jButton_Del.setEnabled(true);
            jButton_Edit.setEnabled(true);
            first_time=false;
        }        
    }

    void jButton_Del_actionPerformed(ActionEvent e) {
      // Only logs a level-2 message; no server call is made.
      log.log(2,lang.syn_for("This function is not supported")); 
    }

    void jButton_Add_actionPerformed(ActionEvent e) {
        // Mode 0 with gid 0 opens the dialog for a new group.
        Dialog_SysGroup dlg = new Dialog_SysGroup(parent_frame,lang.syn_for("Add group"),true,lang,urfa,0,0);
        Dimension screen_size =    Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dlg_size =       dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
        dlg.setVisible(true); 
        if(dlg.res>0) _refresh();     
    }

    /**
     * Without a selection the dialog stays open. Otherwise the owner receives the selected row
     * Vector itself, not a copy, with res set to 1.
     */
    private void jOkBtn_actionPerformed(ActionEvent e) {
        int row_id=jTable_SysGroups.getSelectedRow();
        if(row_id<0) return;
        ((Dialog_ShowSysGroups)owner).sysgroup_info=(Vector)table_data.get(row_id);
        ((Dialog_ShowSysGroups)owner).res=1;
        owner.hide();
    }

    /**
     * res 0 tells the owner that no group was chosen.
     */
    private void jCancelBtn_actionPerformed(ActionEvent e) {
        ((Dialog_ShowSysGroups)owner).res=0;
        owner.hide();
    }
}
