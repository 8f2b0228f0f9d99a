/*
 * Lists IP pools from the server in a read-only table and lets the user add, edit and delete them.
 * It works either as a plain tab or, with mode 10, as a picker inside a Dialog_ShowHouses. Each
 * refresh calls get_ippools_list, reads a count and then, for each pool, an ID, a name and two
 * ints rendered with Utils.ip_toString, and rebuilds the JTableX over the new rows. In tab mode,
 * Add, Edit and Del stay disabled until the first Refresh. In mode 10 they start enabled, and OK
 * or Cancel writes the result into the owner dialog and hides it. Adds, edits and deletes go
 * through Dialog_AddPool or the del_ippool call, after which the table is reloaded.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_Pools extends JPanel {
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
     * Set to true only in tab mode. In mode 10 it keeps its default of false, so Refresh there
     * never touches the buttons.
     */
    private boolean first_time;

    private JPanel jPanel_down;
    private JButton jOkBtn;
    private JButton jCancelBtn;

    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable;
    private Vector table_data;
    private Vector columnNames;
    /**
     * 10 selects picker mode with OK/Cancel buttons; any other value, including 0 from the short
     * constructor, gives tab mode.
     */
    private int show_mode;
    /**
     * The owner dialog in picker mode. OK and Cancel cast it to Dialog_ShowHouses, so in mode 10
     * it must be one; in tab mode it is null.
     */
    private JDialog owner;
    public  int res;
    public Vector data;

    public TabPanel_Pools(JFrameX parent_frame, Language lang, URFAClient urfa){
      // Delegates with mode 0 and no owner, which gives the plain tab layout.
      this(parent_frame,lang,urfa,0,null);
      }

    public TabPanel_Pools(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner){
      this.lang = lang;
      this.parent_frame = parent_frame;
      this.urfa = urfa;
      this.show_mode = mode;
      this.owner = owner;
      log = new Logger(this);
      res = 0;
      // Errors from init are printed, not rethrown, so the panel is still constructed with
      // whatever init managed to set up.
      try {
        init();
      } catch (Exception e) {
        e.printStackTrace(); }
      }

    public void init() throws Exception {
        this.setLayout(new BorderLayout(10,10));
        jButton_Edit.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Edit_actionPerformed(e);
          }
        });
        jButton_Add.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Add_actionPerformed(e);
          }
        });
        jButton_Del.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Del_actionPerformed(e);
          }
        });
        jButton_Refresh.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Refresh_actionPerformed(e);
          }
        });
        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Add.setText(lang.syn_for("Add"));
        jButton_Edit.setText(lang.syn_for("Edit"));
        jButton_Del.setText(lang.syn_for("Del"));
        jButton_Refresh.setText(lang.syn_for("Refresh"));
        this.add(jPanel_Buttons,BorderLayout.NORTH);
        jPanel_Buttons.add(jButton_Add,java.awt.BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Edit,java.awt.BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Del,java.awt.BorderLayout.WEST);
        jPanel_Buttons.add(jButton_Refresh,java.awt.BorderLayout.WEST);
        columnNames = new Vector();
        columnNames.add(new String(lang.syn_for("ID")));
        columnNames.add(new String(lang.syn_for("Name")));
        columnNames.add(new String(lang.syn_for("Address")));
        columnNames.add(new String(lang.syn_for("Mask")));
        table_data = new Vector();
        jTable = new JTableX(table_data,columnNames) {
          public boolean isCellEditable(int rowIndex, int vColIndex) {
            return false;
          }
        };
        jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable.loadProperties(this.getClass().getName()+"t1");
        add(jScrollPane,null);
      jScrollPane.getViewport().add(jTable);
        // selection mode: OK/Cancel buttons instead of the refresh-enabled buttons
        if(show_mode == 10){
          jPanel_down = new JPanel();
          add(jPanel_down,BorderLayout.SOUTH);
          jOkBtn    = new JButton(lang.syn_for("OK"));
          jCancelBtn = new JButton(lang.syn_for("Cancel"));
          jPanel_down.add(jOkBtn);
          jPanel_down.add(jCancelBtn);
          jOkBtn.addActionListener(
            new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              jOkBtn_actionPerformed(e);
              }
            }
          );
          jCancelBtn.addActionListener(
            new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              jCancelBtn_actionPerformed(e);
              }
            }
          );
        }else{
          // In tab mode the row-reading buttons wait for the first Refresh, since table_data is
          // empty until then.
          jButton_Add.setEnabled(false);
          jButton_Del.setEnabled(false);
          jButton_Edit.setEnabled(false);
          first_time = true;
        }
        }

    /**
     * The old table must come off the viewport before refresh() replaces the jTable field, because
     * after that the reference to it is lost.
     */
    public void refresh_table(){
      jScrollPane.getViewport().remove(jTable);
      refresh();
        jScrollPane.getViewport().add(jTable);
      }

    private void refresh(){
      // A new Vector is created before the call. If the call fails, the table shows only the pools
      // read before the error, or none.
      table_data = new Vector();
      try {
        // fetch the IP pool list: id, name, address, mask
        urfa.call(FuncID.get_ippools_list);
        int n = urfa.getInt();
        for(int i=0;i<n;i++){
          Vector row = new Vector();
          row.add(String.valueOf(urfa.getInt()));
          row.add(urfa.getString());
          // Address and mask arrive as ints and are turned into text by Utils.ip_toString. The
          // read order of ID, name, address and mask must match the server's reply.
          row.add(String.valueOf(Utils.ip_toString(urfa.getInt())));
          row.add(String.valueOf(Utils.ip_toString(urfa.getInt())));
          table_data.add(row);
          }
        urfa.end_call();
      }catch(Exception ex) {
        // Errors go to a Logger with no owner at level 0. end_call is skipped on this path, but
        // the table is still rebuilt below.
        new Logger(null).log(0,"Error get ippools list: "+ex.getMessage()+" check liburfa-radius module loading ...!");
        }
      jTable = new JTableX(table_data,columnNames) {
        public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false; }
        };
      jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      }

    void jButton_Edit_actionPerformed(java.awt.event.ActionEvent e) {
      int id;

      int row_id = jTable.getSelectedRow();
      if(row_id < 0)
        return;
      // The ID is parsed from its text cell and passed with mode 1, where Add passes mode 0 and ID
      // 0.
      id = (Integer.valueOf((String)((Vector)table_data.get(row_id)).get(0))).intValue();
      Dialog_AddPool dlg = new Dialog_AddPool(parent_frame, lang.syn_for("Add IP-Pool"), true,lang, 1,urfa,id);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
      // Unlike Add, this reloads the list whatever the dialog's result.
      refresh_table();
      }

    void jButton_Refresh_actionPerformed(java.awt.event.ActionEvent e) {
      refresh_table();
      if(first_time){
        jButton_Add.setEnabled(true);
        jButton_Del.setEnabled(true);
        jButton_Edit.setEnabled(true);
        first_time = false;
        }
      }

    void jButton_Del_actionPerformed(java.awt.event.ActionEvent e) {
      int pool_id;
      String pool_name;

      int row_id = jTable.getSelectedRow();
      if(row_id < 0)
        return;
      // confirm is read right after construction, so the user's answer must already be set when
      // the constructor returns.
      Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
      if(!dlg.confirm)
        return;
      pool_id = (Integer.valueOf((String)((Vector)table_data.get(row_id)).get(0))).intValue();
      pool_name = (String)((Vector)table_data.get(row_id)).get(1);
      // Arguments are sent in this order: pool ID, pool name, then 0 and -1.
      try {
        urfa.call(FuncID.del_ippool);
        urfa.putInt(pool_id);
        urfa.putString(pool_name);
        urfa.putInt(0);
        urfa.putInt(-1);
        urfa.send();
        urfa.end_call();
      }catch(Exception ex) {
        log.log(0,"Error delete IP-Pool info: "+ex.getMessage());
        }
      // The list is reloaded even if the call failed, so the table reflects what the server
      // returns.
      refresh_table();
      }

    void jButton_Add_actionPerformed(java.awt.event.ActionEvent e) {
      Dialog_AddPool dlg;
      if(this.show_mode==10){
        // In picker mode the owner dialog is passed as the parent, rather than the main frame.
        dlg = new Dialog_AddPool(owner, lang.syn_for("Add IP-Pool"), true,lang, 0,urfa,0);
      }else{
        dlg = new Dialog_AddPool(parent_frame, lang.syn_for("Add IP-Pool"), true,lang, 0,urfa,0);
      }
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
      // The list is reloaded only when the dialog reports a positive res.
      if(dlg.res > 0)
        refresh_table();
      }

    /**
     * Hands the whole selected row (ID, name, address and mask as strings) to the owner's
     * house_info and sets its res to 1 before hiding it. Without a selection, nothing happens.
     */
    private void jOkBtn_actionPerformed(ActionEvent e){
      int row_id = jTable.getSelectedRow();
      if(row_id < 0)
        return;
      ((Dialog_ShowHouses)owner).house_info = (Vector)table_data.get(row_id);
      ((Dialog_ShowHouses)owner).res = 1;
      owner.hide();
    }

    /**
     * Sets the owner's res to 0 and hides it, leaving its house_info untouched.
     */
    private void jCancelBtn_actionPerformed(ActionEvent e){
      ((Dialog_ShowHouses)owner).res = 0;
      owner.hide();
    }
}
