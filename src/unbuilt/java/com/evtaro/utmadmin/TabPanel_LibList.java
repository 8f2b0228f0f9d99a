/*
 * Lists server library modules as a read-only, single-selection table of module, version and path,
 * and lets the user load, unload or reload them through URFAClient. Each action makes a remote
 * call and, on success, downloads the whole list again with download() and rebuilds the table. The
 * table starts empty and fills only after Refresh or a successful action. Loading goes through the
 * modal Dialog_LoadLibURFA, while unload and reload use the module name in column 0 and the path
 * in column 2 of the selected row.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.misc.Dialog_LoadLibURFA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_LibList extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX   parent_frame;

  private JPanel    jPanel_Buttons  = new JPanel();
  private JButton   jButton_Load     = new JButton();
  private JButton   jButton_Unload    = new JButton();
  private JButton   jButton_Reload     = new JButton();
  private JButton   jButton_Refresh = new JButton();
  private JScrollPane   jScrollPane_LibList  = new JScrollPane();
  private JTableX       jTable_LibList;
  /**
   * Each row is a Vector of three Strings in column order: module, version, path.
   */
  private Vector table_data;
  private Vector columnNames;

  public TabPanel_LibList(JFrameX parent_frame, Language lang,URFAClient urf) {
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
    // The logger is created at the start of init, before any handler can use it.
    log = new Logger(this);
    this.setLayout(new BorderLayout(10, 10));

    jButton_Load.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Load_actionPerformed(e);
      }
    });
    jButton_Unload.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Unload_actionPerformed(e);
      }
    });
    jButton_Reload.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Reload_actionPerformed(e);
      }
    });
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());

    jButton_Load.setText(lang.syn_for("Load"));
    jButton_Unload.setText(lang.syn_for("Unload"));
    jButton_Reload.setText(lang.syn_for("Reload"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    this.add(jPanel_Buttons, BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Load, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Unload, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Reload, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("Module")));
    columnNames.add(new String(lang.syn_for("Version")));
    columnNames.add(new String(lang.syn_for("Path")));

    table_data = new Vector();
    jTable_LibList = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jTable_LibList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.add(jScrollPane_LibList, null);
    jScrollPane_LibList.getViewport().add(jTable_LibList, null);

  } //end of init

  void jButton_Refresh_actionPerformed(ActionEvent e) {
    // download returns an empty or partial list on error, so a failed call can clear the table
    // instead of keeping the old rows.
    table_data = download();
    jTable_LibList = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jScrollPane_LibList.getViewport().remove(jTable_LibList);
    jScrollPane_LibList.getViewport().add(jTable_LibList, null);

  }

  void jButton_Unload_actionPerformed(ActionEvent e) {
    int row = jTable_LibList.getSelectedRow();
    if(row < 0) return;
    // Succeeds only when the server sends back an empty error string; otherwise nothing is
    // refreshed.
    if(unload( (String) jTable_LibList.getValueAt(row, 0)) ){
      table_data = download();
      jTable_LibList = new JTableX(table_data, columnNames) {
        public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
        }
      };
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList, null);
    }
  }
  void jButton_Reload_actionPerformed(ActionEvent e) {
    int row = jTable_LibList.getSelectedRow();
    if(row < 0) return;
    // Column 2 holds the path that is loaded again after unloading.
    if(reload( (String) jTable_LibList.getValueAt(row, 0),
               (String) jTable_LibList.getValueAt(row, 2)) ){
      table_data = download();
      jTable_LibList = new JTableX(table_data, columnNames) {
        public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
        }
      };
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList, null);
    }
  }

  void jButton_Load_actionPerformed(ActionEvent e) {
    // The dialog is modal; res above 0 after it closes triggers a reload of the list.
    Dialog_LoadLibURFA add_dlg = new Dialog_LoadLibURFA(parent_frame, lang.syn_for("Add setting"), true, lang,urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    // Centres the dialog the same way Edit does, e.g. a 1280x1024 screen and a 400x300 dialog give
    // location (440, 362).
    add_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    add_dlg.setVisible(true);
    if(add_dlg.res > 0) {
      table_data = download();
      jTable_LibList = new JTableX(table_data, columnNames) {
        public boolean isCellEditable(int rowIndex, int vColIndex) {
          return false;
        }
      };
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList, null);
    }
  }


  /**
   * The reply is read as a count followed by that many triples of strings, with end_call last. A
   * count of 0 or below yields an empty list, and rows read before an exception are still
   * returned.
   */
  private Vector download() {
    Vector res = new Vector();
    try {
      urfa.call(64);
      // The loop counts down from the received count, so the rows keep the order the server sent
      // them.
      for (int i = urfa.getInt(); i > 0; --i) {
        Vector row = new Vector();
        row.add(urfa.getString());
        row.add(urfa.getString());
        row.add(urfa.getString());
        res.add(row);
      }
      urfa.end_call();
    }
    catch (Exception e) {
      e.printStackTrace();
      log.log(0, e.getMessage());
    }
    return res;
  } //end of download

  /**
   * Sends the module name, then reads one string as the error text. An empty string means success;
   * any other text is logged and gives false, and an exception also gives false.
   */
  private boolean unload(String lib) {
    try {
      urfa.call(66);
      urfa.putString(lib);
      urfa.send();
      String err = urfa.getString();
      urfa.end_call();
      if (err.length() == 0) return true;
      log.log(1, err);
      return false;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      return false;
    }
  }
  private boolean reload(String lib, String path) {
    // && short-circuits: load runs only if unload succeeded, and if load then fails the module
    // stays unloaded.
    return unload(lib) && load(path);
  }
  /**
   * The parameter receives a path from reload. No reply is read, so true means only that the call
   * finished without an exception.
   */
  private boolean load(String lib) {
    try {
      urfa.call(65);
      urfa.putString(lib);
      urfa.send();
      urfa.end_call();
      return true;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      return false;
    }
  }



} //end of TabPanel_LibList
