/*
 * Shows the server's telephony zones in a single-selection table with Add, Edit, Del and Refresh
 * buttons above it. The table model reads the telzones field on every call; refresh_table(force)
 * replaces that vector from TelZone.getTelZones and fires a data change. In mode 0 the table
 * starts empty with editing disabled, and Refresh loads with force true and enables the buttons;
 * other modes load at once with force false. Add and Edit open Dialog_AddTelZone with a mode flag
 * and zone ID, and each handler that changes data reloads with force true afterwards.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
* Панель управления телефонными зонами.*/
public class TabPanel_TelZones extends JPanel
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  /**
  * вектор телефонных зон.*/
  Vector telzones;
  private JFrameX parent_frame;
  private JPanel jPanel_Buttons=new JPanel();
  private JButton jButton_Add=new JButton();
  private JButton jButton_Edit=new JButton();
  private JButton jButton_Del=new JButton();
  private JButton jButton_Refresh=new JButton();
  private boolean first_time;
  private JPanel jPanel_down;
  private JButton jCancelBtn;
  private JScrollPane jScrollPane=new JScrollPane();
  private JTableX jTable;
  private TableModel table_model;
  Vector column_names;
  private JDialog owner;
  /**
  * Формат даты.*/
  static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private int res;
  private int show_mode;

  /**
  * Подтверждено?*/
  public boolean ok() {
      return (res!=0);
  }

  public TabPanel_TelZones(JFrameX parent_frame,Language lang,URFAClient urfa)
  {
    // Mode 0 with no owner dialog: nothing is loaded and the editing buttons stay disabled until
    // Refresh.
    this(parent_frame,lang,urfa,0,null);
  }

  public TabPanel_TelZones(JFrameX parent_frame,Language lang,URFAClient urfa,int mode,JDialog owner)
  {
    this.lang=lang;
    this.parent_frame=parent_frame;
    this.urfa=urfa;
    this.owner=owner;
    this.show_mode=mode;
    log=new Logger(this);
    // Empty until the first load, so the model reports zero rows.
    telzones=new Vector();
    try {
      // Exceptions during UI setup are printed and swallowed; the constructor never throws.
      init();
    }catch(Exception e){
      e.printStackTrace();
    }
  }


  /**
  * Инициализация компонентов.
  */
  public void init()
    throws Exception
  {
    this.setLayout(new BorderLayout(10,10));
    jButton_Edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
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
    this.add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
    // Order must match getValueAt: 0 ID, 1 name, 2 creation date, 3 count of directions in the
    // zone.
    column_names=new Vector();
    column_names.add(lang.syn_for("ID"));
    column_names.add(lang.syn_for("Name"));
    column_names.add(lang.syn_for("Created on"));
    column_names.add(lang.syn_for("Directions included"));
    // Модель таблицы поверх списка зон telzones
    table_model=new AbstractTableModel() {
      public int getRowCount() {
        // Read on every call, so the vector swapped in by refresh_table is picked up after the
        // change event.
        return telzones.size();
      }
      public int getColumnCount() {
        return column_names.size();
      }
      public String getColumnName(int column) {
        return (String)column_names.get(column);
      }
      public Object getValueAt(int row,int column) {
        TelZone tz=(TelZone)telzones.get(row);
        switch(column) {
          case 0: return Integer.valueOf(tz.getTZID());
          case 1: return tz.getName();
          case 2: return dformat.format(tz.getCreateDate());
          // Shows only how many directions the zone holds, not which ones.
          case 3: return Integer.valueOf(tz.getDirsCount());
        }
        // Columns outside 0..3 yield null.
        return null;
      }
    };
    jTable=new JTableX(table_model);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.loadProperties(getClass().getName()+"t1");
    this.add(jScrollPane,null);
    jScrollPane.getViewport().add(jTable);
    // Mode 0 makes no server call here; other modes load at once with force false.
    if(show_mode==0) {
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
    }else{
      refresh_table(false);
    }
  }

  /**
  * Обновить таблицу.*/
  public void refresh_table()
  {
    // The no-argument form uses force false, as init does; the button handlers pass true instead.
    refresh_table(false);
  }

  /**
  * Обновить таблицу.*/
  public void refresh_table(boolean force)
  {
    // The table is removed from the viewport while telzones is replaced and added back afterwards;
    // the model then signals a data change so the view picks up the new row count and drops the
    // old selection. The model reads the field on every call.
    jScrollPane.getViewport().remove(jTable);
    // force is passed straight through to getTelZones.
    telzones=TelZone.getTelZones(urfa,log,force);
    ((AbstractTableModel)table_model).fireTableDataChanged();
    // Re-applies single-row selection, so getSelectedZone never faces more than one chosen row.
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable);
  }

  /**
  * Открыть диалог редактирования выбранной телефонной зоны.*/
  void jButton_Edit_actionPerformed(ActionEvent e) {
    // -1 means no row is chosen and the handler does nothing.
    int row=jTable.getSelectedRow();
    if(row < 0) {
        return;
    }
    TelZone tz=(TelZone)telzones.get(row);
    int zone_id = tz.getTZID();
    // Mode argument 1 with the zone's ID opens that zone for editing; the Add handler passes 0 and
    // 0.
    Dialog_AddTelZone dlg = new Dialog_AddTelZone(parent_frame,lang.syn_for("Edit telephony zone"),lang,urfa,1,zone_id);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centers the dialog: a 1280x1024 screen and a 500x400 dialog give (390, 312).
    dlg.setLocation( ( screen_size.width - dlg_size.width) / 2, ( screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // The panel makes no save call of its own; a confirmed dialog only triggers a forced reload.
    if(dlg.ok()){
      refresh_table(true);
    }
  }

  void jButton_Refresh_actionPerformed(ActionEvent e) {
      // Forced reload, then all three editing buttons enabled, which is how mode 0 becomes
      // editable.
      refresh_table(true);
      jButton_Add.setEnabled(true);
      jButton_Del.setEnabled(true);
      jButton_Edit.setEnabled(true);
  }

  /**
  * Удалить выделенную запись из списка зон.*/
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
    // Confirmation comes before the selection check, so with no row selected the user is prompted
    // and then nothing happens.
    if(!dlg.confirm) return;
    int row=jTable.getSelectedRow();
    if(row<0) return;
    // Deletion goes by the zone's ID taken from the selected row, not by the row index.
    int zone_id= ((TelZone)telzones.get(row)).getTZID();
    // The table reloads with force true only when removal reports success.
    if(TelZone.removeTelZone(zone_id,urfa,log))
      refresh_table(true);
  }

  /**
  * Открыть диалог добавления телефонной зоны.*/
  void jButton_Add_actionPerformed(ActionEvent e)
  {
    // Mode 0 with zone ID 0 asks the dialog for a new zone; the table reloads only if the dialog
    // reports ok.
    Dialog_AddTelZone dlg=new Dialog_AddTelZone(parent_frame,lang.syn_for("Add telephony zone"),lang,urfa,0,0);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation( ( screen_size.width - dlg_size.width) / 2, ( screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.ok())
      refresh_table(true);
  }
  /**
  * Номер выделенной строки.
  */
  public int getSelectedRow() {
      // Returns -1 when nothing is selected.
      return jTable.getSelectedRow();
  }
  /**
  * Возвращает выделенную телефонную зону из списка таблицы.
  */
  public TelZone getSelectedZone() {
    int row=jTable.getSelectedRow();
    // null when no row is chosen; otherwise the object from the current vector, which the next
    // refresh replaces.
    if(row<0) return null;
    return (TelZone)telzones.get(row);
  }
}
