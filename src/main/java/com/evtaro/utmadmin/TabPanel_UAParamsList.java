/*
 * Shows user additional parameters in a read-only, single-selection table, with Add, Edit, Del and
 * Refresh buttons above it. The static download method asks the server for the list through URFA
 * call 0x440B and stores the rows in the shared static vector uparams. refresh runs download and
 * then builds a new table on that vector. Add and Edit stay disabled until Refresh is pressed the
 * first time. Del sends the selected id through call 0x440D. Add and Edit open modal dialogs, and
 * the list is reloaded only when the dialog's res is positive.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.misc.Dialog_AddUAParam;
import com.evtaro.utmadmin.misc.Dialog_EditUAParam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_UAParamsList extends JPanel {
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
   * Set to false by the first Refresh, which is the only click that enables the Add and Edit
   * buttons.
   */
  private boolean first_time = true;
  private JScrollPane jScrollPane_UAParams = new JScrollPane();
  private JTableX jTable_UAParams;
  private Vector table_data;
  private Vector columnNames;

  /**
   * Shared by every instance. Each download replaces it with a fresh Vector, so a table built
   * earlier keeps its old rows and does not see the new ones.
   */
  public static Vector uparams;
  
  /**
   * An exception from init is only printed, so the panel can be left partly built without the
   * caller knowing.
   */
  public TabPanel_UAParamsList(JFrameX parent_frame, Language lang, URFAClient urf) {
    this.lang = lang;
    this.parent_frame = parent_frame;    
    urfa = urf;
    try {
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void init() throws Exception {
    log = new Logger(this);
    setLayout(new BorderLayout(10, 10));
    jButton_Add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Del.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Del_actionPerformed(e);
      }
    });
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });

    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    add(jPanel_Buttons, BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames = new Vector();
    columnNames.add(lang.syn_for("ID"));
    columnNames.add(lang.syn_for("Name"));
    columnNames.add(lang.syn_for("Display name"));
    columnNames.add(lang.syn_for("Visible"));
    table_data = new Vector();

    // The table is rebuilt in refresh, so this first instance only shows empty columns until
    // Refresh is pressed.
    jTable_UAParams = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jTable_UAParams.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    jTable_UAParams.loadProperties(this.getClass().getName()+"t1");

    add(jScrollPane_UAParams, null);
    jScrollPane_UAParams.getViewport().add(jTable_UAParams, null);
    // The buttons start disabled, which keeps the dialogs from opening before a list has been
    // loaded.
    jButton_Add.setEnabled(false);
    jButton_Edit.setEnabled(false);
  }

  void jButton_Refresh_actionPerformed(ActionEvent e) {
    refresh();
    if (first_time) {
      jButton_Add.setEnabled(true);
      jButton_Edit.setEnabled(true);
      first_time = false;
    }
  }

  void jButton_Del_actionPerformed(ActionEvent e) {
    int row = jTable_UAParams.getSelectedRow();
    if (row < 0) return;

    // Column 0 holds the Integer that download stored, so this cast depends on that row layout.
    int id = ((Integer)jTable_UAParams.getValueAt(row, 0)).intValue();
    try {
      // The id is written after call and before send, and end_call closes the exchange. If any
      // step throws, the exception is ignored and the table is reloaded anyway.
      urfa.call(0x440D);
      urfa.putInt(id); urfa.send();
      urfa.end_call();
    }
    catch(Exception ex) {}
    refresh();
  }

  void jButton_Edit_actionPerformed(ActionEvent e) {
    int row = jTable_UAParams.getSelectedRow();
    if (row < 0) return;

    int id = ((Integer)jTable_UAParams.getValueAt(row, 0)).intValue();
    String name = (String)jTable_UAParams.getValueAt(row, 1);
    String display_name = (String)jTable_UAParams.getValueAt(row, 2);
    int visible = 0;
    // Column 3 holds the localized Yes/No text, not a number, so the flag is rebuilt by comparing
    // against the same translation that download used. Any other text gives 0.
    if (((String)jTable_UAParams.getValueAt(row, 3)).equals(lang.syn_for("Yes"))) visible = 1;

    Dialog_EditUAParam add_dlg = new Dialog_EditUAParam(parent_frame, lang.syn_for("Edit user additional parameter"), true, lang, urfa, id, name, display_name, visible);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    // Centers the dialog on the screen; for example, a 400-wide dialog on a 1920-wide screen gets
    // x = (1920 - 400) / 2 = 760.
    add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    add_dlg.setVisible(true);
    // setVisible blocks until the modal dialog closes, so res has been set by the time it is read
    // here.
    if (add_dlg.res>0) {
      refresh();
    }
  }

  void jButton_Add_actionPerformed(ActionEvent e) {
    Dialog_AddUAParam add_dlg = new Dialog_AddUAParam(parent_frame, lang.syn_for("Add user additional parameter"), true, lang, urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    add_dlg.setVisible(true);
    if (add_dlg.res>0) {
      refresh();
    }
  }
  
  public static void download(URFAClient urfa, Logger log, Language lang) {
    uparams = new Vector();
    try {
      // The reply is a count followed by that many records. Each record is an int id, two strings
      // and an int visible flag, and they must be read in exactly this order.
      urfa.call(0x440B);
      int tmp = urfa.getInt();
      DateFormat.getDateInstance(DateFormat.MEDIUM);
      // Counts down from the received number, so a count of zero or less gives an empty list.
      for (;tmp>0; tmp--) {
        Vector row = new Vector();
        row.add(new Integer(urfa.getInt()));
        row.add(urfa.getString());
        row.add(urfa.getString());
        int visible = urfa.getInt();
        // Only the value 1 maps to Yes; every other value is shown as No.
        if (visible == 1)
          row.add(lang.syn_for("Yes"));
        else
          row.add(lang.syn_for("No"));
        
        uparams.add(row);
      }
      urfa.end_call();
    }
    catch(Exception e) {
      // On failure, the rows read so far stay in uparams, end_call is skipped, and the message is
      // logged at level 0.
      e.printStackTrace();
      log.log(0, e.getMessage());
    }
    return;    
  }

  private void refresh() {
  	download(urfa, log, lang);
    // The table shares the uparams Vector rather than a copy of it.
    table_data = uparams;
    jTable_UAParams = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jScrollPane_UAParams.getViewport().remove(jTable_UAParams);
    jScrollPane_UAParams.getViewport().add(jTable_UAParams, null);
  }

}
