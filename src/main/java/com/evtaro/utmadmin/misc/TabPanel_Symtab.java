/*
 * Shows a read-only Id/Name/Module table filled from the core's liburfa_symtab call when Refresh
 * is pressed. The refresh handler calls download, which reads a count followed by that many
 * id/name/module entries, then builds a new table for the scroll pane. unload, load and reload
 * send liburfa_unload and liburfa_load with a library string. Failures are printed and written
 * through Logger.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class represents a class for table of symbols tab.
 */
public class TabPanel_Symtab extends JPanel
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;

  private JFrameX parent_frame;

  private JPanel jPanel_Buttons   = new JPanel();
  private JButton jButton_Refresh = new JButton();

  private JScrollPane jScrollPane_Symtab = new JScrollPane();

  private JTableX jTable_Symtab;
  private Vector table_data;
  private Vector columnNames;

  /**
   * The constructor.
   * @param parent_frame a parent frame for dialogs.
   * @param lang a language.
   * @param urf an instance of <code>URFAClient</code>
   */
  public TabPanel_Symtab(JFrameX parent_frame, Language lang, URFAClient urf)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa=urf;
    try {
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * the method loads Panel.
   */
  public void init() throws Exception
  {
    log = new Logger(this);

    setLayout(new BorderLayout(10, 10));

    jButton_Refresh.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });

    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    this.add(jPanel_Buttons, BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames=new Vector();
    columnNames.add(new String(lang.syn_for("Id")));
    columnNames.add(new String(lang.syn_for("Name")));
    columnNames.add(new String(lang.syn_for("Module")));

    // Overriding isCellEditable to return false makes every cell read-only. Refresh repeats this
    // override on each replacement table.
    jTable_Symtab = new JTableX(table_data,columnNames){
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    jTable_Symtab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jTable_Symtab.loadProperties(getClass().getName()+"t1");

    this.add(jScrollPane_Symtab,  null);
    jScrollPane_Symtab.getViewport().add(jTable_Symtab, null);
  }

  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    table_data=download();
    jTable_Symtab = new JTableX(table_data,columnNames){
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    // Applies the same stored-properties key as init, because each refresh builds a new table
    // object.
    jTable_Symtab.loadProperties(getClass().getName()+"t1");
    jScrollPane_Symtab.getViewport().remove(jTable_Symtab);
    jScrollPane_Symtab.getViewport().add(jTable_Symtab, null);
  }

  /**
   * Unlike the other calls here, download sends no arguments. It reads a count, then one hex id
   * and two strings per entry.
   */
  private Vector download()
  {
    Vector row;
    int tmp;
    Vector res=new Vector();
    try {
      urfa.call(FuncID.liburfa_symtab);
      tmp=urfa.getInt();
      // A count of 0 or less yields an empty table. A count of 2 reads two id/name/module triples.
      while(tmp>0)
      {
        row=new Vector();
        // The id is displayed in hexadecimal, so 255 appears as "ff".
        row.add(Integer.toHexString(urfa.getInt()));
        row.add(urfa.getString());
        row.add(urfa.getString());
        res.add(row);
        tmp--;
      }
      urfa.end_call();
    }
    catch(Exception e) {
      // end_call is still attempted after a failure, and any error it raises is discarded so that
      // the original exception is the one printed and logged.
      try { urfa.end_call(); } catch(Exception ee){}
      e.printStackTrace();
      log.log(0,e.getMessage());
    }
    return res;
  }

  /**
   * Sends the library string and reads back an error string; an empty string means success. A
   * non-empty error is logged at level 1 and returns false, while exceptions are logged at level
   * 0.
   */
  private boolean unload(String lib)
  {
    try {
      urfa.call(FuncID.liburfa_unload);
      urfa.putString(lib);
      urfa.send();
      String err=urfa.getString();
      urfa.end_call();
      if(err.length()==0)
        return true;
      else
      {
        log.log(1,err);
        return false;
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0,ex.getMessage());
      return false;
    }
  }

  private boolean reload(String lib,String path)
  {
    // The && short-circuits, so load(path) runs only when unload(lib) succeeds. The library name
    // and the load path are separate arguments.
    return unload(lib) && load(path);
  }

  /**
   * Reads no reply; it returns true whenever the call completes without an exception.
   */
  private boolean load(String lib)
  {
    try {
      urfa.call(FuncID.liburfa_load);
      urfa.putString(lib);
      urfa.send();
      urfa.end_call();
      return true;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0,ex.getMessage());
      return false;
    }
  }
}
