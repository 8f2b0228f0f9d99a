/*
 * Shows the IP group list returned by DBA.get_ipgroups_list in a read-only, single-selection
 * table. The rows stay empty until the Refresh button reloads them. One anonymous table model
 * reads the table_data and columnNames fields on every call, so _refresh can swap in a new data
 * vector and rebuild only the TableFilter and JTableX around the same model. Built with mode 10,
 * the panel adds an OK/Cancel strip at the bottom and reports the outcome by setting fields on its
 * owner, which must then be a Dialog_ShowIPZones.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

//
// Панель для отображения списка групп IP-адресов
//
public class TabPanel_IPGroups extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private TableFilter sorter;
  private JFrameX parent_frame;
  //--- Режим отображения, обычный или ListView
  int show_mode;
  Component owner;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Refresh = new JButton();
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable;
  /**
   * Rows, each a Vector of six cells in the order of columnNames; the whole vector is replaced on
   * refresh, and the table itself never edits it because no cell is editable.
   */
  Vector table_data;
  Vector columnNames;
  //---- нижняя панель
  private JPanel jPanel_down;
  private JButton jOkBtn;
  private JButton jCancelBtn;
  private TableModel table_model;

  /**
   * Создание
   *
   * @param parent_frame JFrameX
   * @param lang Language
   * @param urfa URFAClient
   */
  public TabPanel_IPGroups(JFrameX parent_frame, Language lang, URFAClient urfa) {
      // Plain tab use: mode 0 adds no OK/Cancel strip and leaves owner null.
      this(parent_frame,lang,urfa,0,null);
  }
  public TabPanel_IPGroups(JFrameX parent_frame, Language lang, URFAClient urfa,int mode,Component owner) {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urfa;
    this.show_mode=mode;
    this.owner=owner;
    log = new Logger(this);
    try {
      // Any failure while building the widgets is only printed, so the panel may come up partly
      // built.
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
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton_Refresh_actionPerformed(e);
          }
        });
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    add(jPanel_Buttons,  BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames=new Vector();
    columnNames.add(new String(lang.syn_for("ID")));
    columnNames.add(new String(lang.syn_for("IP")));
    columnNames.add(new String(lang.syn_for("Mask")));
    columnNames.add(new String(lang.syn_for("MAC")));
    columnNames.add(new String(lang.syn_for("User name")));
    columnNames.add(new String(lang.syn_for("Allowed CID")));

    table_data=new Vector();

    // The model methods read the fields rather than captured values, so the rebuilt table sees the
    // table_data reassigned in _refresh without needing a new model.
    table_model=new AbstractTableModel() {
      public int getColumnCount() { return columnNames.size(); }
      public int getRowCount()    { return table_data.size(); }
      public Object getValueAt(int row, int col)
      { return ((Vector)table_data.get(row)).get(col); }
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
    create_table();
    add(jScrollPane,  null);
    jScrollPane.getViewport().add(jTable);
    // Mode 10 is the picker layout used inside a dialog; any other mode shows just the Refresh bar
    // and the table.
    if (show_mode == 10) {
      jPanel_down = new JPanel();
      add(jPanel_down, BorderLayout.SOUTH);
      jOkBtn = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));
      jPanel_down.add(jOkBtn);
      jPanel_down.add(jCancelBtn);
      jCancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              jCancelBtn_actionPerformed(e);
            }
          });
    }
  }
  private void create_table() {
    // Each call wraps the shared model in a fresh TableFilter and table, and links the new table
    // header back to the filter.
    sorter=new TableFilter(table_model);
    jTable=new JTableX(sorter);
    sorter.setTableHeader(jTable.getTableHeader());

    for(int i=0;i<jTable.getColumnModel().getColumnCount();i++)
    {
      TableColumn column=jTable.getColumnModel().getColumn(i);
      column.setIdentifier(new Integer(1));
    }

    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Column layout is restored under a key built from the class name plus t1, and the same key is
    // used on every rebuild.
    jTable.loadProperties(getClass().getName()+"t1");

  }
  public void refresh_table() {
    _refresh();
  }
  private void _refresh() {
    // The old table is taken off the viewport before the new one is added, so only one table is
    // shown after the swap.
    jScrollPane.getViewport().remove(jTable);
    // Fetches fresh rows from the server; the model picks them up through the field.
    table_data=DBA.get_ipgroups_list(urfa,lang);
    create_table();
    jScrollPane.getViewport().add(jTable);
  }
  //
  // Обновить
  //
  void jButton_Refresh_actionPerformed(ActionEvent e) {
    _refresh();
  }
  private void jOkBtn_actionPerformed(ActionEvent e) {
      // The view row is used directly as an index into table_data; a negative value means nothing
      // is selected, and the click is ignored.
      int row_id=jTable.getSelectedRow();
      if (row_id<0) return;
      // The chosen row vector itself is handed to the owner as ipzone_info, with res set to 1,
      // before the owner is hidden.
      Vector row = (Vector) table_data.get(row_id);
      ((Dialog_ShowIPZones)owner).ipzone_info=row;
      ((Dialog_ShowIPZones)owner).res=1;
      owner.hide();
  }

  /**
   * Reports cancellation by setting the owner's res field to 0, then hides the owner without
   * disposing it.
   */
  private void jCancelBtn_actionPerformed(ActionEvent e) {
      ((Dialog_ShowIPZones)owner).res=0;
      owner.hide();
  }

}
