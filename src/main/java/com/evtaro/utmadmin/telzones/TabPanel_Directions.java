/*
 * Shows the server's telephony directions in a single-selection table with Add, Edit, Del and
 * Refresh buttons above it. The table model reads the dirs field on every call, so refresh_table
 * swaps in a fresh list from TelDir.getTelDirs and fires a data change. refresh_table also reloads
 * the zone list, which Edit needs to find the zone that holds the chosen direction. In mode 0 the
 * buttons start disabled and nothing is loaded until Refresh is pressed; any other mode loads at
 * once. Add and Edit run a dialog on a TelDir, save it through TelDir.Save and reload on success.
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
 * Панель управления телефонными направлениями
 */
public class TabPanel_Directions extends JPanel
{
  /**
   * Medium date style of the default locale, used only to render the "Created on" column.
   */
  static final DateFormat  dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private Language         lang;
  private URFAClient       urfa;
  private Logger           log;
  private JFrameX          parent_frame;

  private JPanel           jPanel_Buttons=new JPanel();
  private JButton          jButton_Add=new JButton();
  private JButton          jButton_Edit=new JButton();
  private JButton          jButton_Del=new JButton();
  private JButton          jButton_Refresh=new JButton();
  private boolean          first_time;
  private JPanel           jPanel_down;
  private JButton          jOkBtn;
  private JButton          jCancelBtn;
  private JScrollPane      jScrollPane=new JScrollPane();
  private JTableX          jTable;
  private TableModel       table_model;
  Vector column_names;
  /**
  * Список телефонных направлений, соответствующих таблице.
  */
  Vector                   dirs;
  /**
  * Список телефонных зон.
  */
  private Vector telzones;
  /**
  * Диалог владелец.
  */
  private JDialog          owner;
  /**
  * Режим отображения окна.
  */
  private int show_mode;

  /**
  * Конструктор, открывает панель в режиме просмотра (mode 0).
  */
  public TabPanel_Directions(JFrameX parent_frame,Language lang,URFAClient urfa)
  {
    // Mode 0 with no owner dialog, so the panel opens empty with its editing buttons disabled.
    this(parent_frame,lang,urfa,0,null);
  }

  public TabPanel_Directions(JFrameX parent_frame,Language lang,URFAClient urfa,int mode,JDialog owner)
  {
    this.lang=lang;
    this.parent_frame=parent_frame;
    this.urfa=urfa;
    this.owner=owner;
    this.show_mode=mode;
    log=new Logger(this);
    // Starts empty so the model reports zero rows until the first load; in mode 0 it stays empty
    // until Refresh.
    this.dirs=new Vector();
    try {
      // Any exception while building the UI is printed and swallowed, so construction itself never
      // fails.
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
    // Each button forwards its event to the matching handler method on this panel.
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
    // JPanel uses FlowLayout by default, so the WEST constraint has no effect and the buttons line
    // up in the order added.
    jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
    // This order must match the case indices in getValueAt: 0 ID, 1 prefix, 2 name, 3 creation
    // date.
    column_names=new Vector();
    column_names.add(lang.syn_for("ID"));
    column_names.add(lang.syn_for("Prefix"));
    column_names.add(lang.syn_for("Direction name"));
    column_names.add(lang.syn_for("Created on"));
    // Модель таблицы поверх списка направлений dirs
    table_model=new AbstractTableModel() {
      public int getRowCount() {
        // Reads the field on each call, so a vector replaced in refresh_table is seen once the
        // change event fires.
        return dirs.size();
      }
      public int getColumnCount() {
        return column_names.size();
      }
      public String getColumnName(int column) {
        return (String)column_names.get(column);
      }
      public Object getValueAt(int row,int column) {
        TelDir td=(TelDir)dirs.get(row);
        switch(column) {
          case 0: return Integer.valueOf(td.getID());
          case 1: return td.getPrefix();
          case 2: return td.getName();
          case 3: return dformat.format(td.getCreateDate());
        }
        // Any column outside 0..3 yields null.
        return null;
      }
    };
    jTable=new JTableX(table_model);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.loadProperties(getClass().getName()+"t1");
    this.add(jScrollPane,null);
    jScrollPane.getViewport().add(jTable);
    // In mode 0 no server call is made here; any other mode fills both dirs and telzones during
    // construction.
    if(show_mode==0) {
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
    }else{
      refresh_table();
    }
  }

  public void refresh_table()
  {
    // The table is detached while dirs is replaced and reattached after the model reports the
    // change.
    jScrollPane.getViewport().remove(jTable);
    // Row indices from the table map straight into this new vector.
    dirs=TelDir.getTelDirs(urfa,log,true);
    ((AbstractTableModel)table_model).fireTableDataChanged();
    jScrollPane.getViewport().add(jTable);
    // Zones load after directions; the Edit handler searches this list for the zone that contains
    // the selected direction.
    telzones=TelZone.getTelZones(urfa,log,true);
  }

  /**
  * Открыть диалог редактирования выбранного направления связи.*/
  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    TelZone tz=null;
    // With single selection this is the one chosen row, or -1 when none, in which case nothing
    // happens.
    int row=jTable.getSelectedRow();
    if(row<0) return;
    TelDir td=(TelDir)dirs.get(row);
    // Linear scan: the first zone whose containsDir accepts the direction's ID is taken, and tz
    // stays null if none does.
    for(int i=0;i<telzones.size();i++)
      if(((TelZone)telzones.get(i)).containsDir(td.getID())) {
        tz=(TelZone)telzones.get(i);
        break;
      }
    // The dialog gets the TelDir object held in dirs, and that same object is saved below if the
    // dialog reports ok.
    Dialog_AddDirection dlg=new Dialog_AddDirection(parent_frame,lang.syn_for("Edit telephony direction"),lang,urfa,td,tz);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centers the dialog: a 1920x1080 screen and a 400x300 dialog give (760, 390).
    dlg.setLocation( ( screen_size.width - dlg_size.width) / 2, ( screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // Read after setVisible returns; the table reloads only when the dialog was confirmed and Save
    // reports success.
    if(dlg.ok()) {
      if(td.Save(urfa,log))
        refresh_table();
    }
  }

  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    // Besides reloading, this is the only place the buttons are enabled, which is how mode 0
    // becomes editable.
    refresh_table();
    jButton_Add.setEnabled(true);
    jButton_Del.setEnabled(true);
    jButton_Edit.setEnabled(true);
  }

  /**
  * Удаление направления связи.*/
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
    // Confirmation is asked before the selection is checked, so with no row selected the user is
    // prompted and then nothing happens.
    if(!dlg.confirm) return;
    int row=jTable.getSelectedRow();
    if(row<0) return;
    // Passes the table row index, not the direction's ID, to removeDirAt; a successful removal
    // reloads the table.
    if(TelDir.removeDirAt(row,urfa,log))
      refresh_table();
  }

  /**
  * Открыть диалог добавления нового направления связи.*/
  void jButton_Add_actionPerformed(ActionEvent e)
  {
    // A blank TelDir with no zone is handed to the dialog.
    TelDir td=new TelDir();
    Dialog_AddDirection dlg=new Dialog_AddDirection(parent_frame,lang.syn_for("Add direction"),lang,urfa,td,null);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation( ( screen_size.width - dlg_size.width) / 2, ( screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // A prefix still empty after the dialog closes means nothing is saved; otherwise the table
    // reloads only when Save succeeds.
    if(td.getPrefix().length()>0)
    if(td.Save(urfa,log))
      refresh_table();
  }

  /**
  * Получить индекс выбранной строки в таблице.
  */
  public int getSelectedRow()
  {
    return jTable.getSelectedRow();
  }

  /**
  * Получить идентификатор выбранного направления связи из таблицы.*/
  public int getSelectedDir()
  {
    // Returns 0 when no row is selected, so callers must read 0 as "nothing chosen".
    int row=jTable.getSelectedRow();
    if(row<0) return 0;
    TelDir td=(TelDir)dirs.get(row);
    return td.getID();
  }

}
