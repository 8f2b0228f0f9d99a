/*
 * Shows payment methods from the server in a read-only, single-selection table and lets the user
 * add or edit them through a dialog. The table starts empty. Refresh fetches the list through
 * DBA.get_payment_methods_list, and only after that first refresh are Add, Edit and Del enabled.
 * table_data is the shared state: a refresh replaces it, Add appends a row to it, and each change
 * is followed by rebuilding the JTableX over it. Edit and Add both read the ID column as a decimal
 * string and treat IDs below 100 as reserved.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_PaymentMethods extends JPanel {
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
     * Stays true until the first Refresh, which is the point where the row-reading buttons get
     * enabled.
     */
    private boolean first_time = true;
    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable;
    /**
     * Rows are Vectors of strings in column order, the ID as text and then the name; Edit and Add
     * parse column 0 with Integer.parseInt.
     */
    private Vector table_data;
    private Vector columnNames;

    /**
     * Errors from init are printed, not rethrown, so the panel is still constructed even if setup
     * stops partway.
     */
    public TabPanel_PaymentMethods(JFrameX parent_frame, Language lang, URFAClient urfa){
      this.lang = lang;
      this.parent_frame = parent_frame;
      this.urfa = urfa;
      try {
        init();
      } catch (Exception e) {
        e.printStackTrace(); }
      }

    public void init() throws Exception {
        log = new Logger(this);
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
        jPanel_Buttons.add(jButton_Refresh,java.awt.BorderLayout.WEST);
        columnNames = new Vector();
        columnNames.add(new String(lang.syn_for("ID")));
        columnNames.add(new String(lang.syn_for("Payment method name")));
        table_data = new Vector();
        jTable = new JTableX(table_data,columnNames) {
          public boolean isCellEditable(int rowIndex, int vColIndex) {
            return false;
          }
        };
        jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column settings are restored under the class name plus "t1" as the key.
        jTable.loadProperties(this.getClass().getName()+"t1");
        add(jScrollPane,null);
        jScrollPane.getViewport().add(jTable,null);
        // Add and Edit read rows of table_data, which is empty until a refresh, so they stay
        // disabled until jButton_Refresh_actionPerformed enables them.
        jButton_Add.setEnabled(false);
        jButton_Del.setEnabled(false);
        jButton_Edit.setEnabled(false);
        }

    /**
     * Swaps the viewed table for a fresh JTableX over the current table_data. This is needed after
     * _refresh, which points table_data at a new Vector that the old table was not built on.
     */
    private void __refresh(){
        jScrollPane.getViewport().remove(jTable);
        jTable = new JTableX(table_data,columnNames) {
          public boolean isCellEditable(int rowIndex, int vColIndex) {
            return false;
            }
          };
        jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable,null);
        }

    private void _refresh(){
        table_data = DBA.get_payment_methods_list(urfa,lang);
        __refresh();
    }

    void jButton_Edit_actionPerformed(java.awt.event.ActionEvent e) {
        int id;
        String name;

        int row_id = jTable.getSelectedRow();
        if(row_id < 0)
          return;
        // The ID cell holds text, so it is parsed here; a non-numeric ID would throw
        // NumberFormatException.
        id = Integer.parseInt((String)((Vector)table_data.get(row_id)).get(0));
        name= (String)((Vector)table_data.get(row_id)).get(1);
        // IDs below 100 are refused with a level-2 log message. For example, ID 5 stops here,
        // while ID 120 opens the dialog.
        if(id < 100){
          log.log(2,"You can't edit payment methods with id < 100");
          return;
          }
        StringBuffer name_buffer = new StringBuffer();
        name_buffer.append(name);
        // The buffer carries the current name into the dialog. The list is reloaded from the
        // server only when res is positive once setVisible returns.
        Dialog_AddPaymentMethod dlg = new Dialog_AddPaymentMethod(parent_frame, lang.syn_for("Edit payment method"), true, lang, urfa,1,id,name_buffer);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        // Centres the dialog on screen: on a 1280x1024 screen, a 400x300 dialog is placed at (440,
        // 362).
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        if(dlg.res > 0)
          _refresh();
        }

    void jButton_Refresh_actionPerformed(java.awt.event.ActionEvent e) {
        _refresh();
        if(first_time){
          jButton_Add.setEnabled(true);
          jButton_Del.setEnabled(true);
          jButton_Edit.setEnabled(true);
          first_time = false;
          }
        }

    void jButton_Del_actionPerformed(java.awt.event.ActionEvent e) {
        // Del only logs a notice; nothing is sent to the server.
        log.log(2,lang.syn_for("This function is not supported"));
        }

    void jButton_Add_actionPerformed(java.awt.event.ActionEvent e) {
        // the new id follows the last listed one, but is at least 100
        int id = Integer.parseInt((String)((Vector)table_data.get(table_data.size()-1)).get(0))+1;
        // Worked example: if the last row's ID is "42", the candidate is 43 and is raised to 100
        // here; "150" gives 151, which is kept. The line above reads the last row, so table_data
        // must not be empty.
        if(id < 100)
          id = 100;
        StringBuffer name = new StringBuffer();
        Dialog_AddPaymentMethod dlg = new Dialog_AddPaymentMethod(parent_frame, lang.syn_for("Add payment method"), true, lang, urfa,0,id,name);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        // On success the new row is built locally from id and whatever the buffer holds after the
        // dialog, instead of being reloaded from the server. The table is then rebuilt.
        if(dlg.res > 0){
          Vector row = new Vector();
          row.add(""+id);
          row.add(name.toString());
          table_data.add(row);
          __refresh();
          }
        }
    }
