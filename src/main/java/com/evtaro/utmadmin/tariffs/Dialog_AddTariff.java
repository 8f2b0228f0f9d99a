/*
 * Modal Swing dialog for creating or editing a tariff plan, held in the TariffPlan `tp` whose ID
 * is set by the constructor. Whether `tp.ok()` holds decides the layout: only then are the audit
 * fields and the services table built, the plan loaded with `Upload`, and the Add, Del and Edit
 * buttons wired. Service edits go to the server at once through `tp` or the per-type editor
 * dialogs, and `_refresh_table` reloads the plan and redraws the table. Ok checks the name and
 * expiry text, writes them into `tp`, calls `Save`, refreshes the parent tariff tab and sets the
 * result that `ok()` reports.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.BTComboBox;
import com.evtaro.utmadmin.services.Dialog_DialupService;
import com.evtaro.utmadmin.services.Dialog_HotspotService;
import com.evtaro.utmadmin.services.Dialog_IPtrafficService;
import com.evtaro.utmadmin.services.Dialog_OnceService;
import com.evtaro.utmadmin.services.Dialog_PeriodicService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.Service;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_AddTariff extends JDialog {

/**
 * Becomes true only after the Ok handler has saved the plan and set `res` to 1. Cancel, or closing
 * the window any other way, leaves `res` at 0.
 */
public boolean ok() {
  return (res!=0);
}
Language lang;
private int show_mode = 0;
private JFrameX parent_frame;
private JDialog parent_dialog;
private URFAClient urfa;
private Logger log;
TariffPlan tp;

private JPanel     jPanel;
private JPanel     jPanel_up;
private JPanel     jPanel_down;
private JPanel     jPanel_down_up;
private JPanel     jPanel_down_down;
private JTextField jID;
private JTextField jName;
private JTextField jExpireDate;
private JButton    jExpireDateSelect;
private JTextField jCreateDate;
private JTextField jChangeDate;
private JTextField jWhoCreate;
private JTextField jWhoChange;
private BTComboBox jIsBlocked;
private JTableX    jTable;
private JScrollPane jScrollPane;
private TableModel table_model;
Vector column_names;

private JButton jButton_Add;
private JButton jButton_Del;
private JButton jButton_Edit;

private JPanel     jPanel_Buttons;
private JButton    jButton_Ok;
private JButton    jButton_Cancel;
private static final int width = 300;
/**
 * One shared MEDIUM-style formatter is used both to display and to parse the expiry date, so text
 * written into the field parses back with the same pattern.
 */
private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
private static final Dimension vskip = new Dimension(300,10);
private int res;
JPanel parent_panel;
/**
 * Panel whose `getInsets` always returns the Insets given to its constructor. `init` passes
 * (1,10,10,10): 1 pixel of top padding and 10 on the other sides.
 */
static class InsetPanel extends JPanel {
        Insets i;
        InsetPanel(Insets i) {
                this.i = i;
        }
        public Insets getInsets() { return i;}
}


/**
 * Shared body of both constructors. `tp` must get its ID before `init` runs, because `init`
 * branches on `tp.ok()` and loads the plan by that ID. If `init` throws, `pack` is skipped and the
 * message is logged at level 0.
 */
private void _ctor(JFrameX frame, Language lang, URFAClient urfa, int mode, int id, JPanel panel, JDialog owner) {
  setResizable(false); 
  this.lang = lang;
  show_mode = mode;
  this.urfa = urfa;
  this.parent_panel = panel;
  parent_frame = frame;
  log = new Logger(this);
  tp = new TariffPlan();
  tp.setID(id);
  try { // Инициализация основных компонент окна
      init();
      pack();
  } catch(Exception ex) {
      log.log(0, "Error add/edit tariff plan: "+ex.getMessage());
      ex.printStackTrace();
   }
}
public Dialog_AddTariff(JFrameX frame, String title, Language lang, URFAClient urfa,
                              int mode, int id, JPanel panel, JDialog owner) {
   // Owned by another dialog. Passing `true` makes it modal, so the caller blocks in `setVisible`
   // until Ok or Cancel disposes it.
   super(owner, title, true);
   _ctor(frame, lang, urfa, mode, id, panel, owner);
}

public Dialog_AddTariff(JFrameX frame, String title, Language lang, URFAClient urfa,
                              int mode, int id, JPanel panel) {
  // Same as the other constructor, but the frame is the modal owner and no owner dialog is passed
  // on.
  super(frame, title, true);
  _ctor(frame, lang, urfa, mode, id, panel,null);
}


private void init() throws Exception{ // Построение окна
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0d;
    gbc.insets = new Insets(0,0,0,0);
    Insets insets = new Insets(1,10,10,10);

    /*************** Панель с информацией по тарифному плану ***********************************************************************/
    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(5,5));
    jPanel.setBorder(
           BorderFactory.createTitledBorder(
             lang.syn_for("Tariff plan parameters")
            )
          );
    jPanel_up   = new InsetPanel(insets); jPanel_down = new InsetPanel(insets);
    jPanel.add(jPanel_up,   BorderLayout.NORTH);
    jPanel.add(jPanel_down, BorderLayout.CENTER);

    jPanel_up.setLayout(gbl);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // A 300x10 rigid area spans the whole first row. It acts as top spacing and sets the minimum
    // width of the grid.
    addLabeledComponentToGBL("", Box.createRigidArea(vskip),gbl,gbc,jPanel_up);

    gbc.gridwidth = 1;
    jID = new JTextField("0");
    jID.setEditable(false); gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Tariff ID"), jID, gbl, gbc, jPanel_up);

    jName = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Tariff name"),jName, gbl,gbc,jPanel_up);

    // Информация не показывается, если это создание нового тарифного плана.
    if(tp.ok()) { // Only! if TP is already saved
    jCreateDate = new JTextField();
    jCreateDate.setEditable(false);
    // gridwidth 1 followed by REMAINDER places two label/field pairs on one row. For example,
    // "Created on" and "Modified on" share a row, and the REMAINDER pair ends it.
    gbc.gridwidth = 1;
    addLabeledComponentToGBL(lang.syn_for("Created on"), jCreateDate, gbl, gbc, jPanel_up);

    jChangeDate = new JTextField();
    jChangeDate.setEditable(false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Modified on"), jChangeDate, gbl, gbc, jPanel_up);

    jWhoCreate = new JTextField();
    jWhoCreate.setEditable(false);
    gbc.gridwidth = 1;
    addLabeledComponentToGBL(lang.syn_for("Created by"), jWhoCreate, gbl, gbc, jPanel_up);

    jWhoChange = new JTextField();
    jWhoChange.setEditable(false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Modified by"), jWhoChange, gbl, gbc, jPanel_up);
    }// of if(tp.ok())

    // Default expiry is today plus one calendar year, shown in MEDIUM format. For a saved plan it
    // is overwritten below with the stored expiry date.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.YEAR, 1);
    jExpireDate = new JTextField(dformat.format(cal.getTime()));
    jExpireDate.setEditable(false);
    gbc.gridwidth = 1;
    addLabeledComponentToGBL(lang.syn_for("Expires on"),jExpireDate,gbl,gbc,jPanel_up);

    jExpireDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Flag 1 adds the button without a label cell. REMAINDER then makes it end the row that the
    // "Expires on" field started.
    addLabeledComponentToGBL("",jExpireDateSelect,  gbl,gbc,jPanel_up,1);

    // jIsBlocked is filled from the plan but never added to a panel; Ok keeps the loaded block.
    jIsBlocked = new BTComboBox(lang, true);
    gbc.gridwidth = 1;

   gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Shows the ID the dialog was opened with, replacing the "0" placeholder.
    jID.setText(""+tp.getID());
    if(tp.ok()) { // Если тарифный план уже сохранен
     // `Upload` fills `tp` from the server before any getter below is read. The text fields
     // therefore show the stored values, not the defaults set above.
     tp.Upload(urfa, log); // Загружаем его из БД
     jName.setText(tp.getName());
     jCreateDate.setText( dformat.format(tp.getCreateDate()) );
     jWhoCreate.setText ( tp.getWhoCreateS()  );
     jChangeDate.setText( dformat.format(tp.getChangeDate()) );
     jWhoChange.setText ( tp.getWhoChangeS()  );
     jExpireDate.setText(dformat.format(tp.getExpireDate()) );
     jIsBlocked.setSelectedBlock(tp.getBlock());
    }// of if(tp.ok())

    /**************   Панель со списком услуг *********************************************************************************/
    if(tp.ok()) { // Список услуг не показывается, если это создание нового тарифного плана.
      jPanel_down.setLayout(new BorderLayout(5,5));

      jPanel_down_up  = new JPanel();
      jPanel_down_up.setLayout(new BorderLayout(0,0));

      jPanel_down_down= new JPanel();
      jPanel_down_down.setLayout(new BorderLayout(0,0));
      jPanel_down.add(jPanel_down_up,  BorderLayout.NORTH);
      jPanel_down.add(jPanel_down_down,BorderLayout.CENTER);

      // Строим панель с надписью Услуги и кнопками
      JLabel jLabel_border_title = new JLabel(lang.syn_for("Services"));
      jButton_Add   = new JButton(lang.syn_for("Add"));
      jButton_Del   = new JButton(lang.syn_for("Del"));
      jButton_Edit  = new JButton(lang.syn_for("Edit"));

      JPanel jPanel_1 = new JPanel(); jPanel_1.setLayout(new BorderLayout(0,0));
      jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
      JPanel jPanel_1l= new JPanel(); jPanel_1.add(jPanel_1l, BorderLayout.WEST);
      JPanel jPanel_1r= new JPanel(); jPanel_1.add(jPanel_1r, BorderLayout.EAST);
      jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));
      jPanel_1l.add(jLabel_border_title);
      jPanel_1r.add(jButton_Add);jPanel_1r.add(jButton_Del); jPanel_1r.add(jButton_Edit);

      jScrollPane = new JScrollPane(); // Добавляем список услуг
      // The preferred size (the `width` constant of 300 by 220) fixes the table area. Without it,
      // `pack()` would size the area from the table contents.
      jScrollPane.setPreferredSize(new Dimension(width, 220));
      jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);
      // Строим модель отображения списка услуг
      column_names = new Vector(); // Название колонок таблицы
      column_names.add(lang.syn_for("SID"));
      column_names.add(lang.syn_for("Service type"));
      column_names.add(lang.syn_for("Service name"));
      column_names.add(lang.syn_for("Comment"));
      // The model keeps no copy of the rows. Each call reads straight from `tp`, so after
      // `tp.Upload` a `fireTableDataChanged` is enough to show the new list.
      table_model = new AbstractTableModel(){
      public int getColumnCount() {return column_names.size();}
      public int getRowCount()    {return tp.getServicesCount(); }
      public Object getValueAt(int row, int col) { // Доступ к ячейкам массива
        Service s = tp.getService(row);
             // Column 0 is a boxed Integer. The Edit handler casts it back to Integer to get the
             // SID.
             if(col==0) return new Integer(s.getSID());
             else if(col==1) return ServiceType.getName(s.getServiceType(), lang);
             else if(col==2) return s.getName();
             else if(col==3) return s.getComment();
           // Any column index past 3 yields an empty string.
           return "";
         }
         public Class getColumnClass(int col) {
           return super.getColumnClass(col);
         }
         public String getColumnName(int column) {
           return (String)column_names.get(column);
         }
         public boolean isCellEditable(int row, int col) {
           return false;
         }
         public void setValueAt(Object o, int row, int col) {
              // All cells are non-editable, so the table does not write through this method; it
              // only prints the attempt.
              System.out.println("Attempt to set borders value in ("+row+","+col+") to "+o);
         }
    };
    jTable = new JTableX(table_model);
    // Single selection means `getSelectedRow` in Del and Edit picks exactly one service, or -1
    // when nothing is selected.
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable, null);
  }// of if(tp.ok())

    /***************************************************************************************************************************/
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    // BoxLayout stacks children in the order they are added along the Y axis. The BorderLayout
    // constants passed with `add` do not decide where the parts go.
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok     = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

    // Обработчики событий

    jButton_Ok.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e){jButton_Ok_actionPerformed(e);}});
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e){jButton_Cancel_actionPerformed(e);}});
    jExpireDateSelect.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e) {jButton_ExpireDateSelect_actionPerformed(e);}});
    if(tp.ok()) {
      jButton_Add.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e) {jButton_Add_actionPerformed(e);}});
      jButton_Del.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e) {jButton_Del_actionPerformed(e);}});
      jButton_Edit.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(ActionEvent e) {jButton_Edit_actionPerformed(e);}});
    }

} // END public void init


private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e) {
// Выбор даты
DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
  Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size    = dlg.getSize();
  // Centers the chooser on the screen. For example, a 1920x1080 screen and a 400x300 dialog give
  // the location (760, 390).
  dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
  try {
   // The current field text is parsed as the chooser's starting date. Any exception from parsing,
   // from the chooser or from formatting its result is swallowed, and the field keeps its old
   // text.
   Date date = dlg.select(dformat.parse(jExpireDate.getText()));
   jExpireDate.setText(dformat.format(date));
  } catch(Exception ex) {}
}

/**
 * Reached only from the service handlers, which exist only when the table was built. It reloads
 * the plan from the server, so the table shows what the server now holds rather than a local edit.
 */
private void _refresh_table() {
   // Обновляем таблицу

          jScrollPane.getViewport().remove(jTable);
          tp.Upload(urfa, log); // Загружаем его из БД
          ((AbstractTableModel)table_model).fireTableDataChanged();
          jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          jScrollPane.getViewport().add(jTable, null);
}
/**************************** Работа с усугами **********************************************************************************/
/** Добавляет услугу в систему. Для этого отображается диалог выбора услуги */
private void jButton_Add_actionPerformed(ActionEvent e) {
// The chooser gets the current plan's ID. When it returns with `ok()` true, the chosen Service is
// attached to the plan through `tp.setService`.
Dialog_ShowServices dlg = new Dialog_ShowServices(parent_frame, lang.syn_for("Select parent service"), lang, urfa, 300, 0,0, tp.getID());
   Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
   Dimension dlg_size    = dlg.getSize();
   dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
 dlg.setVisible(true);
 if(dlg.ok()){
   // The table is reloaded only when `setService` reports success. On failure the displayed list
   // stays as it was.
   if(tp.setService(dlg.getService(), urfa, log)) { // Пытаемся выставить сервис на тарифном плане
      _refresh_table();
   }
 }
}
private void jButton_Del_actionPerformed(ActionEvent e) {
int row_id = jTable.getSelectedRow();
        // -1 means no row is selected, so the handler does nothing.
        if(row_id<0) return;

   // Passes the table row as the index into `tp`'s service list. This relies on the model mapping
   // row n directly to `tp.getService(n)`.
   if(tp.removeService(row_id, urfa, log)) {// Пытаемся снять сервис с тарифного плана
      _refresh_table(); // Обновляем таблицу на экране
   }
}

private void jButton_Edit_actionPerformed(ActionEvent e) { // Редактирование сервиса
// Getting SID & ServiceType
int row_id = jTable.getSelectedRow();
    if(row_id<0) return;
// The numeric type is recovered from the localized name shown in column 1, and the SID comes from
// column 0 of the same row.
int service_type = ServiceType.parse((String)table_model.getValueAt(row_id, 1), lang);
int sid = (Integer)table_model.getValueAt(row_id, 0);
    // Работа с разовыми услугами
    if( service_type == 1 ) { // Editing one's service
    Dialog_OnceService dlg = new Dialog_OnceService(parent_frame, lang.syn_for("Edit..."), lang, urfa, 1,
                                                            sid, "", "", false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }
    // Работа с периодическими услугами
    if( service_type == 2 ) { // Editing periodic service
    Dialog_PeriodicService dlg = new Dialog_PeriodicService(parent_frame, lang.syn_for("Edit..."), lang, urfa, 1,
                                                            sid, "", "", false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }else
    if( service_type == 3 ) { // Редактирование услуги IP_TRAFFIC
    Dialog_IPtrafficService dlg = new Dialog_IPtrafficService(parent_frame, lang.syn_for("Edit..."), lang, urfa, 1,
                                                            sid, "", "", false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }else
    if( service_type == 4 ) { // Редактирование Hotspot услуги
    Dialog_HotspotService dlg = new Dialog_HotspotService(parent_frame, lang.syn_for("Edit..."), lang, urfa, 1,
                                                             sid, "", "", false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }else
    if( service_type == 6 ) { // Редактирование VoIP услуги
      // The VoIP editor takes `urfa` before `lang` and no title, unlike the other editors.
      DlgVoIPProperties dlg = new DlgVoIPProperties(parent_frame, urfa, lang, 1,
                                                    sid,"", "",false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }else
    if( service_type == 5) { // Редактирование DIALUP услуги
      Dialog_DialupService dlg = new Dialog_DialupService(parent_frame, lang.syn_for("Edit..."),
                                  lang, urfa, 1, sid, "", "", false);
      Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size    = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);
    }
    // The table is refreshed whatever the editor did. Each editor is modal, so this runs only
    // after it has closed.
    _refresh_table(); // Обновляем таблицу, так как могли быть изменения
}



private void jButton_Ok_actionPerformed(ActionEvent e) {
                         // An empty name is logged at level 1 and the dialog stays open with `res`
                         // unchanged. Nothing is written to `tp` before this check.
                         if(jName.getText().length()==0) {
                          log.log(1, "Tariff name is empty");
                          return;
                         } tp.setName(jName.getText());
                         // Дата окончания
                         Date expire_date;
                         // An empty field and unparsable text are logged separately. Both return
                         // before the expiry date or block is set, though the name has already
                         // been stored in `tp`.
                         if(jExpireDate.getText().length()==0) {
                             log.log(1, "Expire date is empty"); return;
                         } try {expire_date = dformat.parse(jExpireDate.getText());}
                         catch(Exception e2) {log.log(1, "Error expire date"); return;}
                         tp.setExpireDate(expire_date);
                         // A new plan is saved unblocked (block 0). An existing plan keeps the
                         // block it was loaded with, because the combo box is never shown.
                         tp.setBlock(tp.ok() ? tp.getBlock() : 0); // По умолчанию тарифный план не заблокирован
                    // Перезаписываем информацию о тарифном плане
                    tp.Save(urfa, log, lang);
                    ((TabPanel_Tariffs)parent_panel).refresh_table();
                    
                    // Set only after saving and refreshing the parent, so a caller that reads
                    // `ok()` after the modal dialog closes sees true only on this path.
                    res = 1;// 1-все отлично удалось, 0-отмена
                    setVisible(false);
                    dispose();
}
private void jButton_Cancel_actionPerformed(ActionEvent e) {
// Cancel closes without touching `tp` or the server. Service changes already made through Add, Del
// or Edit were sent at the time and stay in place.
res = 0;
 setVisible(false);
 dispose();
}
private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
JLabel l = new JLabel(name);
// The label gets a cloned copy of the constraints with gridwidth 1, weight 0 and its own insets.
// The caller's `gbc` is not changed and is applied to the component, so its gridwidth decides
// whether the row ends.
GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0d;
    // A null component is replaced by an empty label, so the grid cell is still taken.
    if(c==null)c=new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
}
private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target, int f) {
   // Если необходимо, подавляем название компоненты и показываем только саму компоненту
   if(f==1){     
      gbl.setConstraints(c, gbc);
      target.add(c);
   }
   else addLabeledComponentToGBL(name, c, gbl, gbc, target);
}
}
