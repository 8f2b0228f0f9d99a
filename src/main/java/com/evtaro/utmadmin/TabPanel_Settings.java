/*
 * Shows server settings as ID, variable and value rows in a read-only table, with buttons to add,
 * edit and remove them. Refresh calls download, which issues settings_list and reads a count, then
 * an int ID and two strings per setting; the table is then rebuilt over the returned Vector. Add
 * and Edit open Dialog_EditSetting and reload only when its res is positive. Del sends
 * remove_setting for the selected ID and always reloads. Add and Edit become enabled on the first
 * Refresh, while Del is enabled from the start.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.misc.Dialog_EditSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_Settings extends JPanel {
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
     * True until the first Refresh enables Add and Edit.
     */
    private boolean first_time = true;
    private JScrollPane jScrollPane_Settings = new JScrollPane();
    private JTableX jTable_Settings;
    /**
     * Each row holds an Integer ID, then variable and value strings; Del and Edit cast the ID cell
     * back to Integer.
     */
    private Vector table_data;
    private Vector columnNames;

    public TabPanel_Settings(JFrameX parent_frame, Language lang, URFAClient urfa){
      this.lang = lang;
      this.parent_frame = parent_frame;
      this.urfa = urfa;
      // Errors from init are printed, not rethrown, so the panel is still constructed.
      try {
        init();
      } catch (Exception e) {
        e.printStackTrace(); }
      }

    public void init() throws Exception {
        log = new Logger(this);
        this.setLayout(new BorderLayout(10,10));
        jButton_Add.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Add_actionPerformed(e);
          }
        });
        jButton_Edit.addActionListener(
          new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            jButton_Edit_actionPerformed(e);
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
        columnNames.add(lang.syn_for("ID"));
        columnNames.add(lang.syn_for("Variable"));
        columnNames.add(lang.syn_for("Value"));
        table_data = new Vector();
        jTable_Settings = new JTableX(table_data, columnNames){
                      public boolean isCellEditable(int rowIndex, int vColIndex) {
                        return false;
                      }
                    };
        jTable_Settings.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable_Settings.loadProperties(this.getClass().getName()+"t1");
        add(jScrollPane_Settings,null);
        jScrollPane_Settings.getViewport().add(jTable_Settings,null);
        // Del is left enabled. Before a refresh the table has no rows, so no row can be selected
        // and Del returns at once.
        jButton_Add.setEnabled(false);
        jButton_Edit.setEnabled(false);
    }

    void jButton_Refresh_actionPerformed(java.awt.event.ActionEvent e) {
        refresh();
        if(first_time){
          jButton_Add.setEnabled(true);
          jButton_Edit.setEnabled(true);
          first_time = false;
          }
        }

    void jButton_Del_actionPerformed(java.awt.event.ActionEvent e) {
        int row = this.jTable_Settings.getSelectedRow();
        if(row < 0)
          return;
        // The cast holds because download stores the ID as an Integer. The value is read through
        // the table rather than from table_data.
        int id = (Integer)this.jTable_Settings.getValueAt(row,0);
        // Failures are swallowed without logging, and the list is reloaded either way.
        try {
          urfa.call(FuncID.remove_setting);
          urfa.putInt(id);
          urfa.send();
          urfa.end_call();
        }catch(Exception ex) {
          }
        refresh();
        }

    void jButton_Edit_actionPerformed(java.awt.event.ActionEvent e) {
        int row = this.jTable_Settings.getSelectedRow();
        if(row < 0)
          return;
        int id = (Integer)this.jTable_Settings.getValueAt(row,0);
        String variable = (String)this.jTable_Settings.getValueAt(row,1);
        String old_value = (String)this.jTable_Settings.getValueAt(row,2);
        // The existing ID, variable and value are passed to the dialog; Add uses the same dialog
        // with ID 0 and empty strings.
        Dialog_EditSetting add_dlg = new Dialog_EditSetting(parent_frame,lang.syn_for("Edit setting"),true,lang,urfa,id, variable, old_value);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = add_dlg.getSize();
        add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        add_dlg.setVisible(true);
        // A result of zero or below means nothing changed, so the list is not reloaded.
        if(add_dlg.res <= 0)
          return;
        refresh();
        }

    void jButton_Add_actionPerformed(java.awt.event.ActionEvent e) {
        Dialog_EditSetting add_dlg = new Dialog_EditSetting(parent_frame,lang.syn_for("Add setting"),true,lang,urfa, 0, "", "");
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = add_dlg.getSize();
        add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        add_dlg.setVisible(true);
        if(add_dlg.res <= 0)
          return;
        refresh();
        }

    private Vector download(){
      Vector res = new Vector();
      try{
        urfa.call(FuncID.settings_list);
        // The row count comes first; a count of zero or less skips the loop and yields an empty
        // list.
        int tmp = urfa.getInt();
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        while(tmp>0){
          tmp--;
          Vector row = new Vector();
          // Each row reads an int ID, then variable and value strings, in that order, which must
          // follow the layout of the server's reply.
          row.add(new Integer(urfa.getInt()));
          row.add(urfa.getString());
          row.add(urfa.getString());
          res.add(row);
          }
        urfa.end_call();
      }catch(Exception e){
        // On failure the error is printed and logged at level 0, end_call is skipped, and the rows
        // read so far are returned.
        e.printStackTrace();
        log.log(0,e.getMessage());
      }
      return res;
    }

    private void refresh(){
      // download returns a new Vector, so a new table is built over it instead of updating the old
      // one.
      table_data = download();
      jTable_Settings = new JTableX(table_data,columnNames) {
        public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
        }
      };
      jScrollPane_Settings.getViewport().remove(jTable_Settings);
      // A JViewport has a single view, so adding the new table makes it the one shown.
      jScrollPane_Settings.getViewport().add(jTable_Settings,null);
    }
}
