/*
 * Manages the libraries loaded into the server over URFA: it lists them, loads a new one through
 * Dialog_LoadLibURFA, and unloads or reloads the selected one. download, unload and load each make
 * one URFA call and turn an exception into a logged message plus a partial list or false. Refresh,
 * and every successful change, fetch the list again and build a new JTableX over the fresh
 * table_data. Each new table keeps tool tips that show the full cell text. The table starts empty
 * until the first Refresh.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.misc.Dialog_LoadLibURFA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

// 
//  Панель для управления загружаемыми библиотеками
// 
public class TabPanel_LibList extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX parent_frame;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Load = new JButton();
  private JButton jButton_Unload = new JButton();
  private JButton jButton_Reload = new JButton();
  private JButton jButton_Refresh = new JButton();
  private JScrollPane jScrollPane_LibList = new JScrollPane();
  private JTableX jTable_LibList;
  /**
   * Rows of three strings (module name, version and path) in the order download reads them;
   * replaced by a new vector on each reload.
   */
  private Vector table_data;
  private Vector columnNames;
  /**
   * стандартный конструктор
   *
   * @param parent_frame JFrameX
   * @param lang Language
   * @param urf URFAClient
   */
  public TabPanel_LibList(JFrameX parent_frame, Language lang, URFAClient urf) {
    this.lang = lang;
    this.parent_frame = parent_frame;
    // The Logger is created in init, not here, so log can be used only after init has run.
    urfa=urf;
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Инициализация формы с параметрами
   *
   * @throws Exception
   */
  public void init() throws Exception {
    log=new Logger(this);
    setLayout(new BorderLayout(10, 10));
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

    add(jPanel_Buttons,  BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Load,  BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Unload,  BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Reload,  BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,  BorderLayout.WEST);
    
    columnNames=new Vector();

    columnNames.add(new String(lang.syn_for("Module")));
    columnNames.add(new String(lang.syn_for("Version")));
    columnNames.add(new String(lang.syn_for("Path")));

    table_data=new Vector();

    // The tool tip shows the full text of the hovered cell, which helps with long paths; a null
    // cell gives an empty tip.
    jTable_LibList=new JTableX(table_data,columnNames) {
      //Implement table cell tool tips.
      @Override
      public String getToolTipText(MouseEvent e) {
        java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        int realColumnIndex = convertColumnIndexToModel(colIndex);
        Object text=getValueAt(rowIndex, colIndex);
        if (realColumnIndex==6) return "";
         return (text==null) ? "" : text.toString();
      }
    };
    // Single selection means the Unload and Reload handlers always act on one row.
    jTable_LibList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable_LibList.loadProperties(getClass().getName()+"t1");
    add(jScrollPane_LibList,  null);
    jScrollPane_LibList.getViewport().add(jTable_LibList,  null);
  }
  //
  // Обновить список
  //
  void jButton_Refresh_actionPerformed(ActionEvent e) {
      // download does not throw: on a failure it returns the rows read so far, possibly none, so
      // the table may come up short or empty.
      table_data=download();
      // A new table is built over the new vector rather than reusing the old one, so the view
      // shows the fresh rows.
      jTable_LibList=new JTableX(table_data,columnNames) {
          //Implement table cell tool tips.
          @Override
          public String getToolTipText(MouseEvent e) {
              java.awt.Point p = e.getPoint();
              int rowIndex = rowAtPoint(p);
              int colIndex = columnAtPoint(p);
              int realColumnIndex = convertColumnIndexToModel(colIndex);
              Object text = getValueAt(rowIndex,colIndex);
              if (realColumnIndex == 6) return "";
              return (text==null) ? "" : text.toString();
          }
      };
      // Column layout is restored with the same class-based key on every rebuild.
      jTable_LibList.loadProperties(getClass().getName()+"t1");
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList,null);
  }
  //
  // Выгрузить библиотеку
  //
  void jButton_Unload_actionPerformed(ActionEvent e) {
    // Only the selected row is acted on; a negative index means no selection, and nothing happens.
    int row = jTable_LibList.getSelectedRow();
    if(row<0) return;

    // Column 0 holds the module name sent to the server; the list is reloaded only if the unload
    // succeeded.
    if(unload((String)jTable_LibList.getValueAt(row, 0))) {
      table_data=download();
      jTable_LibList=new JTableX(table_data,columnNames) {
        //Implement table cell tool tips.
        @Override
        public String getToolTipText(MouseEvent e) {
          java.awt.Point p = e.getPoint();
          int rowIndex = rowAtPoint(p);
          int colIndex = columnAtPoint(p);
          int realColumnIndex = convertColumnIndexToModel(colIndex);
          Object text=getValueAt(rowIndex, colIndex);
          if (realColumnIndex==6) return "";
         return (text==null) ? "" : text.toString();
        }
      };
      jTable_LibList.loadProperties(getClass().getName()+"t1");
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList,  null);
    }
  }
  //
  // Перегрузить библиотеку
  //
  void jButton_Reload_actionPerformed(ActionEvent e) {
    int row = jTable_LibList.getSelectedRow();
    if(row<0) return;
    // Reload needs the module name from column 0 and the path from column 2, since it unloads by
    // name and then loads again by path.
    if(reload((String)jTable_LibList.getValueAt(row,0),(String)jTable_LibList.getValueAt(row,2))) {
      table_data=download();
      jTable_LibList=new JTableX(table_data,columnNames) {
        //Implement table cell tool tips.
        @Override
        public String getToolTipText(MouseEvent e) {
          java.awt.Point p = e.getPoint();
          int rowIndex = rowAtPoint(p);
          int colIndex = columnAtPoint(p);
          int realColumnIndex = convertColumnIndexToModel(colIndex);
          Object text=getValueAt(rowIndex, colIndex);
          if (realColumnIndex==6) return "";
         return (text==null) ? "" : text.toString();
        }
      };
      jTable_LibList.loadProperties(getClass().getName()+"t1");
      jScrollPane_LibList.getViewport().remove(jTable_LibList);
      jScrollPane_LibList.getViewport().add(jTable_LibList,  null);
    }
  }
  //
  // Загрузить библиотеку
  //
  void jButton_Load_actionPerformed(ActionEvent e) {
      Dialog_LoadLibURFA add_dlg;
      // The dialog gets the same URFA client; the list is reloaded only when res comes back above
      // 0.
      add_dlg = new Dialog_LoadLibURFA(parent_frame, lang.syn_for("Load"), true,lang,urfa);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = add_dlg.getSize();
      // Centres the dialog on screen: a 1280x1024 screen and a 500x200 dialog give the location
      // (390, 412).
      add_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
      add_dlg.setVisible(true);
      if (add_dlg.res>0) {
        table_data=download();
        jTable_LibList=new JTableX(table_data,columnNames) {
          //Implement table cell tool tips.
          @Override
          public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            int rowIndex = rowAtPoint(p);
            int colIndex = columnAtPoint(p);
            int realColumnIndex = convertColumnIndexToModel(colIndex);
            Object text=getValueAt(rowIndex, colIndex);
            if (realColumnIndex==6) return "";
            return (text==null) ? "" : text.toString();
          }
        };
        jTable_LibList.loadProperties(getClass().getName()+"t1");
        jScrollPane_LibList.getViewport().remove(jTable_LibList);
        jScrollPane_LibList.getViewport().add(jTable_LibList,  null);
      }
  }

  private Vector download() {
    Vector res=new Vector(),row;
    int q;
    try{
      // The reply is a count followed by that many rows of three strings in column order; a count
      // of 2 makes the loop read six strings.
      urfa.call(FuncID.liburfa_list);
      q=urfa.getInt();
      // A count of zero or less yields an empty list.
      while(q>0) {
        row=new Vector();
        row.add(urfa.getString());
        row.add(urfa.getString());
        row.add(urfa.getString());
        res.add(row);
        q--;
      }
      // end_call is reached only when every row was read; if reading throws, the error is logged
      // at level 0 and the rows gathered so far are returned.
      urfa.end_call();
    }
    catch(Exception e) {
      e.printStackTrace();
      log.log(0, e.getMessage());
    }
    return res;
  }
  private boolean unload(String lib) {
    try{
      // Sends the name, then reads one string reply: zero length means success, while anything
      // else is logged at level 1 as a message and reported as false.
      urfa.call(FuncID.liburfa_unload);
      urfa.putString(lib);
      urfa.send();
      // The lib parameter is reused to hold the reply.
      lib=urfa.getString();
      urfa.end_call();
      if(lib.length()==0) return true;
      log.log(1, lib);
      return false;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      return false;
    }
  }
  private boolean reload(String lib, String path) {
    // The path is loaded only after the unload succeeds; if the unload fails, load is not
    // attempted and false is returned.
    if(unload(lib)) return load(path);
    return false;
  }
  private boolean load(String lib) {
    try{
      // No reply is read, so success means only that the call went through without an exception;
      // any exception is logged at level 0 and gives false.
      urfa.call(FuncID.liburfa_load);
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
}
