/*
 * Swing panel that shows a read-only, single-selection table of modules reported by the core, with
 * Load, Unload, Reload and Refresh buttons. The table starts empty. Refresh, and each button
 * action that reports success, builds a new table from download, which reads the list through URFA
 * call 81. Load opens Dialog_LoadLibURFA and refreshes when its res is positive. Unload passes the
 * selected row's Module value to unload, and Reload also passes the Data value. Reload succeeds
 * only if unload and then load both return true.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_License extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX  parent_frame;

  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Load = new JButton();
  private JButton jButton_Unload = new JButton();
  private JButton jButton_Reload = new JButton();
  private JButton jButton_Refresh = new JButton();

  private JScrollPane jScrollPane_License = new JScrollPane();
  private JTableX jTable_License;
  /**
   * table_data holds one Vector per row with five values in column order, and columnNames holds
   * the translated headers. Both are passed to every new JTableX.
   */
  private Vector table_data,columnNames;

   public TabPanel_License(JFrameX parent_frame, Language lang, URFAClient urf) {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urf;
    try {
      init();
    }
    catch(Exception e) {
      // If init throws, the panel is left as far as init got, and the error is only printed.
      e.printStackTrace();
    }
  }
//---------------------------------------------------------------------
  public void init() throws Exception {
    log = new Logger(this);
    setLayout(new BorderLayout(10,10));
    jButton_Load.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Load_actionPerformed(e);
      }
    });
    jButton_Unload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Unload_actionPerformed(e);
      }
    });
    jButton_Reload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Reload_actionPerformed(e);
      }
    });
    jButton_Refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Load.setText(lang.syn_for("Load"));
    jButton_Unload.setText(lang.syn_for("Unload"));
    jButton_Reload.setText(lang.syn_for("Reload"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    add(jPanel_Buttons, BorderLayout.NORTH);
    // jPanel_Buttons keeps JPanel's default FlowLayout, which ignores the WEST constraint, so the
    // buttons appear in the order added.
    jPanel_Buttons.add(jButton_Load,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Unload,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Reload,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("Module")));
    columnNames.add(new String(lang.syn_for("Version")));
    columnNames.add(new String(lang.syn_for("Data")));
    columnNames.add(new String(lang.syn_for("Hash")));
    columnNames.add(new String(lang.syn_for("Date")));
    table_data = new Vector();
    // The anonymous subclass makes every cell read-only. The same override is repeated wherever
    // the table is rebuilt.
    jTable_License = new JTableX(table_data,columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jTable_License.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    // A null constraint puts the scroll pane in the centre of this panel's BorderLayout.
    add(jScrollPane_License,null);
    jScrollPane_License.getViewport().add(jTable_License,null);
  }
  //----------------------------------------------------------------------------
  void jButton_Refresh_actionPerformed(ActionEvent e) {
  table_data = download();
  // Adding to the viewport sets its single view, which is what replaces the old table on screen.
  // The field already points to the new table when remove is called.
  jTable_License = new JTableX(table_data,columnNames) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                  return false;
                }
  };
  jScrollPane_License.getViewport().remove(jTable_License);
  jScrollPane_License.getViewport().add(jTable_License,null);
  }
  //=======================================================
  //-----------------------------------------------
  void jButton_Unload_actionPerformed(ActionEvent e) {
    int row = jTable_License.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, so the button then does nothing.
    if (row < 0) return;
   // Column 0 holds the Module name string read first by download.
   if (unload((String)jTable_License.getValueAt(row,0)) ) {
    table_data = download();
    jTable_License = new JTableX(table_data,columnNames) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                  return false;
                }
    };
    jScrollPane_License.getViewport().remove(jTable_License);
    jScrollPane_License.getViewport().add(jTable_License,null);
   }
  }
  //==============================================
  void jButton_Reload_actionPerformed(ActionEvent e) {
   int row = jTable_License.getSelectedRow();
   if (row < 0) return;
   if (reload((String)jTable_License.getValueAt(row,0),
              (String)jTable_License.getValueAt(row,2)) ) {
    table_data = download();
    jTable_License = new JTableX(table_data,columnNames) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                  return false;
                }
    };
    jScrollPane_License.getViewport().remove(jTable_License);
    jScrollPane_License.getViewport().add(jTable_License,null);
   }
  }
  //==================================================================
  void jButton_Load_actionPerformed(ActionEvent e) {
   Dialog_LoadLibURFA add_dlg = new Dialog_LoadLibURFA(
               parent_frame,lang.syn_for("Add setting"),true,lang,urfa);
   // The dialog is centred on screen: a 1920x1080 screen with a 400x300 dialog gives location
   // (760, 390).
   Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension dlg_size = add_dlg.getSize();
   add_dlg.setLocation((screen_size.width - dlg_size.width)/2,
                       (screen_size.height - dlg_size.height)/2);
   add_dlg.setVisible(true);

   // Only a positive res causes a new download. Zero or a negative value leaves the table as it
   // was.
   if(add_dlg.res > 0) {
    table_data = download();
    jTable_License = new JTableX(table_data,columnNames) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                  return false;
                }
    };
    jScrollPane_License.getViewport().remove(jTable_License);
    jScrollPane_License.getViewport().add(jTable_License,null);
   }
  }
  //--------------------------------------------------------------------------
  private Vector download()        //==========================================
  {
    Vector res = new Vector();
    try{
     // The reply is a count, then per row four strings and a date. They must be read in exactly
     // this order, which is also the column order.
     urfa.call(81);
     int tmp=urfa.getInt();
     Vector row;
     DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
 // tmp counts down to zero, so a zero or negative count gives an empty result.
 for (;tmp > 0; tmp--) {

     row = new Vector();
     row.add(urfa.getString());
     row.add(urfa.getString());
     row.add(urfa.getString());
     row.add(urfa.getString());
     // The date is shown in the default locale's MEDIUM date style, without a time.
     row.add(df.format(urfa.getDate()));
     res.add(row);
      }
     urfa.end_call();
     }  catch(Exception e)
     {
      // end_call is attempted here as well so the failed call is closed, and its own failure is
      // ignored. Rows read before the error are still returned.
      try{ urfa.end_call(); }
     catch(Exception ex) {}
      e.printStackTrace();
      // The error message is also written to the panel's Logger at level 0.
      log.log(0,e.getMessage());
     }
     return res;
  }
  //----------------------------------------------------------------------------

  private  boolean unload(String lib)
  {return true;}
  //----------------------------------------------------------------------------

  private  boolean reload(String lib, String path)
  {return unload(lib) && load(path); }
  //------------------------------------------------------------------------
  private boolean load(String lib)
  {return true;}
  //-------------------------------------------------------------------------
}
