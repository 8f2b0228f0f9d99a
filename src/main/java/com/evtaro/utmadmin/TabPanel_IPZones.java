/*
 * Lists IP zones from DBA.get_ipzones_list in a sortable, single-selection table and lets the user
 * add or edit a zone through Dialog_AddIPZone. The list is reloaded whenever that dialog reports
 * success. The anonymous table model reads the table_data and columnNames fields on each call, so
 * create_table can swap the data and rebuild the TableSorter and JTableX around the same model. In
 * ordinary tab mode the table starts empty, and Add, Edit and Del stay disabled until the first
 * Refresh. In mode 10 the panel serves as a picker with OK/Cancel that writes the chosen row and a
 * result code into its owner, which must be a Dialog_ShowIPZones.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;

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
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

//
// Панель для отображения списка зон IP-адресов.
//
public class TabPanel_IPZones extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX parent_frame;
  //--- Режим отображения, обычный или ListView
  int show_mode;
  JDialog owner;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();
  private JButton jButton_Refresh = new JButton();

  /**
   * True only in ordinary mode until the first Refresh; while it is set, the Add, Edit and Del
   * buttons stay disabled.
   */
  private boolean first_time;
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable;
  /**
   * Rows of two cells, ID then Name; the Edit handler casts both cells to String.
   */
  Vector table_data;
  Vector columnNames;
  private TableModel table_model;
  private TableSorter sorter;
  //---- нижняя панель
  private JPanel jPanel_down;
  private JButton jOkBtn;
  private JButton jCancelBtn;

  /**
   * Создание
   *
   * @param parent_frame JFrameX
   * @param lang Language
   * @param urfa URFAClient
   */
  public TabPanel_IPZones(JFrameX parent_frame, Language lang, URFAClient urfa) {
    // Plain tab use: mode 0 and no owner, so the Add, Edit and Del buttons start disabled.
    this(parent_frame,lang,urfa,0,null);
  }
   public TabPanel_IPZones(JFrameX parent_frame, Language lang, URFAClient urfa, int mode,JDialog owner) {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urfa;
    show_mode=mode;
    this.owner=owner;
    log = new Logger(this);
    try {
      // Exceptions from building the form are printed and swallowed, so the panel may come up
      // partly built.
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Инициализация формы
   *
   * @throws Exception
   */
  public void init() throws Exception {
    setLayout(new BorderLayout(10, 10));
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

    add(jPanel_Buttons,  BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add,  BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit,  BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,  BorderLayout.WEST);

    columnNames=new Vector();
    columnNames.add(lang.syn_for("ID"));
    columnNames.add(lang.syn_for("Name"));

    table_data=new Vector();
    // Every method goes through the fields, so a new table_data set in create_table is visible
    // without replacing the model; setValueAt writes into the row vector even though the table
    // allows no cell editing.
    table_model=new AbstractTableModel() {
      @Override
      public int getColumnCount() { return columnNames.size(); }
      @Override
      public int getRowCount()    { return table_data.size(); }
      @Override
      public Object getValueAt(int row, int col)
      { return ((Vector)table_data.get(row)).get(col); }
      @Override
      public Class getColumnClass(int col)
      { return getValueAt(0,col).getClass(); }
      @Override
      public String getColumnName(int column) {
      return (String)columnNames.get(column);
      }
      @Override
      public boolean isCellEditable(int row, int col) {
      return false;
      }
      @Override
      public void setValueAt(Object o, int row, int col) {
      ((Vector)table_data.get(row)).set(col,o);
      }
    };
    // Passing true keeps the empty vector made above, so no server call happens while the panel is
    // built.
    create_table(true);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.loadProperties("IPZonesTab");

    add(jScrollPane,  null);
    // Mode 10 is the picker inside a dialog, with its buttons enabled at once; in any other mode
    // the buttons wait for the first Refresh.
    if (show_mode == 10) {
      jPanel_down = new JPanel();
      add(jPanel_down, BorderLayout.SOUTH);
      jOkBtn = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));
      jPanel_down.add(jOkBtn);
      jPanel_down.add(jCancelBtn);
      jOkBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jOkBtn_actionPerformed(e);
        }
      });
      jCancelBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCancelBtn_actionPerformed(e);
        }
      });
      first_time=false;
    }
    else {
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
      first_time=true;
    }

  }
  /**
   * Перечитать информацию из БД и перезаполнить таблицу.
   */
  public void refresh_table() {
    // The current table is detached first; create_table then fetches fresh rows and attaches a new
    // table.
    jScrollPane.getViewport().remove(jTable);
    create_table(false);
  }
  //
  // Создание таблицы
  //
  private void create_table(boolean empty) {
    // With empty false the rows are fetched again from the server, and the model sees them through
    // the field.
    if(!empty) table_data=DBA.get_ipzones_list(urfa,lang);
    // Each rebuild makes a new sorter over the same model, so the sort is set again further down
    // on every call.
    sorter=new TableSorter(table_model);
    jTable=new JTableX(sorter);
    sorter.setTableHeader(jTable.getTableHeader());
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.loadProperties(getClass().getName()+"t1");
    jScrollPane.getViewport().add(jTable,  null);
    // Установить идентификаторы столбцов
    TableColumnModel tcm = jTable.getColumnModel();

    for(int i=0;i<tcm.getColumnCount();i++)
    {
      TableColumn tc = tcm.getColumn(i);
      tc.setIdentifier(new Integer(1));
    }
    // Sorts by column 1, the Name column, with status 1 after every rebuild.
    sorter.setSortingStatus(1,1);
    jScrollPane.getViewport().add(jTable);
  }
  int getSelectedRowTable()
  {
    // Maps the selected view row through the sorter to its index in table_data, so the right row
    // is used while the table is sorted.
    return sorter.modelIndex(jTable.getSelectedRow());
  }
  //
  // Редактировать зону
  //
  void jButton_Edit_actionPerformed(ActionEvent e) {
    // The row index is in model order, so it addresses table_data directly.
    int row_id=getSelectedRowTable();
    if(row_id<0) return;
    // The dialog gets a new two-item vector of ID and name, not the row itself; mode 1 opens it
    // for editing, whereas Add passes mode 0 and no data.
    Vector data=new Vector();
    data.add((String)((Vector)table_data.get(row_id)).get(0));
    data.add((String)((Vector)table_data.get(row_id)).get(1));
    Dialog_AddIPZone dlg = new Dialog_AddIPZone(parent_frame, this, lang.syn_for("Edit IP-zone"), true,lang,1,urfa,data);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centres the dialog on screen: a 1920x1080 screen and a 400x300 dialog give the location
    // (760, 390).
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                    (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // Like Add, Edit refreshes when the dialog reports res greater than 0.
    if(dlg.res>0) refresh_table();
  }
  //
  // Обновить
  //
  void jButton_Refresh_actionPerformed(ActionEvent e) {
    // Reloads first; on the first Refresh in ordinary mode it also enables the editing buttons and
    // clears the flag, so this enabling runs only once.
    refresh_table();
    if(first_time) {
      jButton_Add.setEnabled(true);
      jButton_Del.setEnabled(true);
      jButton_Edit.setEnabled(true);
      first_time=false;
    }
  }
  //
  // Удалить
  //
  void jButton_Del_actionPerformed(ActionEvent e) {
    // Deletion only logs a level-2 message saying the function is not supported; nothing is sent
    // to the server.
    log.log(2,lang.syn_for("This function is not supported"));    
  }
  //
  // Добавить
  //
  void jButton_Add_actionPerformed(ActionEvent e) {
    // Mode 0 with null data opens the dialog for a new zone; if res comes back above 0, the list
    // is reloaded.
    Dialog_AddIPZone dlg = new Dialog_AddIPZone(parent_frame, this, lang.syn_for("Add IP-zone"), true,lang,0,urfa,null);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                    (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.res>0) refresh_table();
  }
  private void jOkBtn_actionPerformed(ActionEvent e) {
      int row_id=jTable.getSelectedRow();
      if(row_id<0) return;
      // The view row is converted through the sorter, so the owner receives the row shown at that
      // position even when sorted; the row vector itself is passed.
      Vector row=(Vector)table_data.get(sorter.modelIndex(row_id));

      ((Dialog_ShowIPZones)owner).ipzone_info=row;
      ((Dialog_ShowIPZones)owner).res=1;
      owner.hide();
  }
  /**
   * Setting res to 0 marks the choice as cancelled; the owner is hidden, not disposed.
   */
  private void jCancelBtn_actionPerformed(ActionEvent e) {
      ((Dialog_ShowIPZones)owner).res=0;
      owner.hide();
  }

}
