/*
 * Modal Swing dialog that loads, edits and saves a dial-up service held in a DialupService object,
 * talking to the server through URFAClient. Construction copies the arguments into the service,
 * uploads existing data when there is an ID or parent ID, and builds a form plus a table of
 * time-range costs filled from that object. The Add and Del buttons change the service's cost list
 * directly and then redraw the table. OK validates the form, copies it back into the service, and
 * either saves it over URFA or, in mode 301, only hands it back through getService(). ok() then
 * reports whether OK completed.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.timeranges.Timerange;

import java.awt.AWTEvent;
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Callers construct it, show it (it is modal), then check ok() and, in mode 301, read
 * getService().
 */
public class Dialog_DialupService extends JDialog 
  {
   private Language lang;
   URFAClient urfa;
   Logger log;
   DialupService service;

   private JPanel jPanel;        // Основная панель диалога

   private JPanel jPanel_up;     // Панель для всего что находится сверху
   private JPanel jPanel_down;   // Панель для всего что находится снизу

   private JPanel jPanel_down_up;
   private JPanel jPanel_down_down;

   private JTextField jTextField_Name;     // Имя
   private JTextField jTextField_Comment;  // Комментарий
   private JTextField jTextField_StartDate;   // Дата начала действия услуги
   private JButton jButton_StartDateSelect;   // Кнопка для вызова окна выбора даты начала
   private JTextField jTextField_ExpireDate;  // Дата окончания действия услуги
   private JButton jButton_ExpireDateSelect;  // Кнопка для вызова окна выбора даты окончания
   private Calendar cal;
   private DMComboBox jComboBox_DiscountMethod; // Метод взимания списаний
   private JTextField jTextField_Cost;    // Базовая стоимость
   private JTextField jTextField_PoolName;     //Пул адресов
   private JTextField jTextField_MaxTimeout;   //Максимальный таймаут
   private JCheckBox jCheckBox_NullServicePrepaid; // Обнулять ли предоплаченные единицы

   private JButton jButton_Radius;        // Кнопка для установки RADIUS параметров
   private JCheckBox jLinkByDefault;      // По умолчанию "присоединеная"
   private JCheckBox jIsDynamic;          // Признак динамики IP-адреса
   private JTextField jRadSessLimit;      // Лимит на число сессий
   private JTextField jLoginPrefix;       // Префикс логина


   private JTable jTable;     // Таблица тарифных интервалов
   private JScrollPane jScrollPane;          // Скроллер этой таблицы
   private TableModel table_model;           // Модель этой таблицы
   Vector column_names;                      // Заголовки этой таблицы
   private Vector Radius_data = new Vector();


   private JButton jButton_Add;   // Кнопка Add
   private JButton jButton_Del;   // Кнопка Del
   private JButton jButton_Edit;  // Кнопка Edit

   private JPanel jPanel_Buttons; // Панель для кнопок OK и Cancel

   private JButton jButton_Ok;     // Кнопка "OK"
   private JButton jButton_Cancel; // Кнопка "Cancel"

   private final static int width = 500;
   private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
   private final static Dimension vskip = new Dimension(width,10);

   /**
    * Result flag: 0 until OK finishes (set to 1) and reset to 0 by Cancel; ok() reports it.
    */
   private int res;
   public boolean ok() { return res != 0; }

   /**
    * Constant service type 5; the same literal is passed to Dialog_RadiusParams when RADIUS
    * parameters are edited.
    */
   public int getSType() { return 5; }

   /**
    * The only value the code tests for is 301, which makes _sid a parent ID and skips saving on
    * OK.
    */
   private int show_mode = 0; //Режим работы диалога (create, edit, clone...)

   /**
    * Shared body of both constructors. The service is primed with the passed ID, name, comment and
    * fictive flag before init() reads it. If init() throws, the error is logged at level 0 and
    * pack() is skipped, so the dialog may be incomplete and unsized.
    */
   private void ctor(Language _lang, URFAClient _urfa, int _mode, int _sid, String _sname, String _scom, boolean fictive)
    {
     enableEvents(AWTEvent.WINDOW_EVENT_MASK);

     setResizable(true);

     lang = _lang;
     urfa = _urfa;
     show_mode = _mode;

     log = new Logger(this);
     res = 0;
     service = new DialupService(lang);
     service.setSID(_sid);
     service.setName(_sname);
     service.setComment(_scom);
     service.setFictive(fictive);
     // Mode 301: the given ID becomes the parent and the own ID is cleared, so init() uploads the
     // parent's data into a service with no ID of its own.
     if( _mode == 301)
       {
        service.setSID(0);
        service.setParentID(_sid);
       }

     try
       {
        init();
        pack();
       }
     catch(Exception ex)
       {
        log.log(0,"Error add/edit dial-up service: "+ex.getMessage());
        ex.printStackTrace();
       }
    }

   public Dialog_DialupService(JDialog frame, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _sname, String _scom, boolean fictive)
    {
     super(frame, title, true);
     ctor(_lang, _urfa, mode, _sid, _sname, _scom, fictive);
    }

   public Dialog_DialupService(JFrame frame, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _sname, String _scom, boolean fictive)
    {
     super(frame, title, true);
     ctor(_lang, _urfa, mode, _sid, _sname, _scom, fictive);
    }

   /**
    * Builds the whole form. Data is uploaded first, because most widgets are filled from the
    * service further down.
    */
   private void init() throws Exception
    {
     if(service.ok() || service.getParentID() != 0)
       {
        // Upload by own ID when ok() holds; otherwise by the parent ID, after which the SID is
        // forced back to 0.
        if(service.ok()) service.Upload(urfa, log);
        else { service.Upload(service.getParentID(), urfa, log); service.setSID(0); }
       }

     // One layout and one constraints object serve every row of the upper panel: gridwidth
     // REMAINDER ends a row, gridwidth 1 leaves room for another cell after it.
     GridBagLayout gbl = new GridBagLayout();
     GridBagConstraints gbc = new GridBagConstraints();
     gbc.fill =  GridBagConstraints.BOTH; gbc.weightx = 1.0;
     gbc.insets = new Insets(0,0,0,0);

     Insets insets = new Insets(1,10,10,10);
     jPanel = new JPanel();
     jPanel.setLayout(new BorderLayout(5,5));
     jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Dial-UP service parameters")));

     jPanel_up = new InsetPanel(this, insets);
     jPanel_down = new InsetPanel(this, insets);

     jPanel.add(jPanel_up, BorderLayout.NORTH);
     jPanel.add(jPanel_down, BorderLayout.CENTER);

     jPanel_up.setLayout(gbl);

     gbc.gridwidth = GridBagConstraints.REMAINDER;
     // Blank spacer row, as wide as the dialog (500) and 10 pixels high.
     addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

     //-----   Основные параметры сервиса (панель вверху)   ---------------------
     gbc.gridwidth = 1;
     jTextField_Name = new JTextField();
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Service name"), jTextField_Name, gbl, gbc, jPanel_up);
     jTextField_Comment = new JTextField();
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Comment"), jTextField_Comment, gbl, gbc, jPanel_up);

     jTextField_Cost = new JTextField("0");
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Basis price"), jTextField_Cost, gbl, gbc, jPanel_up);

     jComboBox_DiscountMethod = new DMComboBox(urfa,lang,log);
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Charge off"), jComboBox_DiscountMethod, gbl, gbc, jPanel_up);

     jTextField_PoolName = new JTextField();
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Pool name"), jTextField_PoolName, gbl, gbc, jPanel_up);

     jTextField_MaxTimeout = new JTextField();
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Max timeout"), jTextField_MaxTimeout, gbl, gbc, jPanel_up);

     // Start date defaults to today; it is overwritten below when service data was uploaded.
     cal = Calendar.getInstance();
     jTextField_StartDate = new JTextField(dformat.format(cal.getTime()));
     jTextField_StartDate.setEditable(false);
     gbc.gridwidth = 1;
     // Date rows and their Select buttons appear only when there is no parent ID. The text fields
     // still exist and are read on OK, so a child service keeps the loaded or default dates.
     if(service.getParentID() == 0) addLabeledComponentToGBL(lang.syn_for("Establish date"), jTextField_StartDate, gbl, gbc, jPanel_up);
     jButton_StartDateSelect = new JButton(lang.syn_for("Select"));
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     if(service.getParentID() == 0) addLabeledComponentToGBL("", jButton_StartDateSelect, gbl, gbc, jPanel_up, 1);

     jTextField_ExpireDate = new JTextField();
     jTextField_ExpireDate.setEditable(false);
     gbc.gridwidth = 1;
     if(service.getParentID() == 0) addLabeledComponentToGBL(lang.syn_for("Expires on"), jTextField_ExpireDate, gbl, gbc, jPanel_up);
     jButton_ExpireDateSelect = new JButton(lang.syn_for("Select"));
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     if(service.getParentID() == 0)addLabeledComponentToGBL("", jButton_ExpireDateSelect, gbl, gbc, jPanel_up, 1);

     // Disabled by default; enabled and filled below only when the service has a parent ID.
     jLinkByDefault = new JCheckBox(lang.syn_for("Link service by default"), false);
     jLinkByDefault.setEnabled(false);
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL("", jLinkByDefault, gbl, gbc, jPanel_up);

     jIsDynamic = new JCheckBox(lang.syn_for("Dynamic IP-address allocation"), false);
     jIsDynamic.setEnabled(true);
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL("", jIsDynamic, gbl, gbc, jPanel_up);

     jRadSessLimit = new JTextField("0");
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Simultaneous sessions limit"), jRadSessLimit, gbl, gbc, jPanel_up);

     jLoginPrefix = new JTextField("");
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     addLabeledComponentToGBL(lang.syn_for("Login prefix"), jLoginPrefix, gbl, gbc, jPanel_up);

     jCheckBox_NullServicePrepaid = new JCheckBox();
     jCheckBox_NullServicePrepaid.setSelected(true);
     gbc.gridwidth = 1;
     addLabeledComponentToGBL(lang.syn_for("Reset prepaid units"), jCheckBox_NullServicePrepaid, gbl, gbc, jPanel_up);

     jButton_Radius = new JButton(lang.syn_for("Set RADIUS Parameters"));
     gbc.gridwidth = GridBagConstraints.REMAINDER;
     // Disabled for a service that does not satisfy ok(), since the RADIUS dialog is keyed by this
     // service's SID.
     if(!service.ok()) jButton_Radius.setEnabled(false);
     addLabeledComponentToGBL("", jButton_Radius, gbl, gbc, jPanel_up);

     // Fields are filled from the service only after an upload. An infinity expire date is shown
     // as an empty field, the same convention the expire chooser and OK use.
     if(service.ok() || service.getParentID() != 0)
       {
        jTextField_Cost.setText(""+service.getCost());
        jComboBox_DiscountMethod.setSelectedItem(service.getDiscountMethod());
        jTextField_StartDate.setText(dformat.format(service.getStartDate()));
        if( Common.isInfinityDate(service.getExpireDate()) ) jTextField_ExpireDate.setText("");
        else jTextField_ExpireDate.setText(dformat.format(service.getExpireDate()));
        jTextField_PoolName.setText(service.getPoolName());
        jTextField_MaxTimeout.setText(""+service.getMaxTimeout());
        jCheckBox_NullServicePrepaid.setSelected(service.isNullPrepaid());
        jRadSessLimit.setText("" + service.getRadSessLimit());
        if (jLoginPrefix!=null) jLoginPrefix.setText(service.getLoginPrefix());
       }
     // Name and comment are always taken from the service, whether they came from the constructor
     // or the upload.
     jTextField_Name.setText(service.getName());
     jTextField_Comment.setText(service.getComment());

     if(service.getParentID() != 0)
       {
        jLinkByDefault.setEnabled(true);
        jLinkByDefault.setSelected(service.isLinkByDefault());
       }

     jIsDynamic.setSelected(service.isDynamic());

     //-----   Таблица тарифных интервалов  (Нижняя панель)   -----
     jPanel_down.setLayout(new BorderLayout(5,5));

     jPanel_down_up = new JPanel();
     jPanel_down_up.setLayout(new BorderLayout(0,0));

     jPanel_down_down = new JPanel();
     jPanel_down_down.setLayout(new BorderLayout(0,0));

     jPanel_down.add(jPanel_down_up,   BorderLayout.NORTH );
     jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);


     JLabel jLabel_border_title = new JLabel(lang.syn_for("Time ranges"));

     jButton_Add = new JButton(lang.syn_for("Add"));
     jButton_Del = new JButton(lang.syn_for("Del"));     // Кнопки
     jButton_Edit = new JButton(lang.syn_for("Edit"));

     JPanel jPanel_1 = new JPanel();
     jPanel_1.setLayout(new BorderLayout(0,0));
     jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
     JPanel jPanel_1l = new JPanel();
     jPanel_1.add(jPanel_1l, BorderLayout.WEST);
     JPanel jPanel_1r = new JPanel();
     jPanel_1.add(jPanel_1r, BorderLayout.EAST);
     jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));

     jPanel_1l.add(jLabel_border_title);
     jPanel_1r.add(jButton_Add); jPanel_1r.add(jButton_Del); jPanel_1r.add(jButton_Edit);

     jScrollPane = new JScrollPane();
     jScrollPane.setPreferredSize(new Dimension(width, 220));
     jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);

     column_names = new Vector();    // Описание колонок
     column_names.add(lang.syn_for("Time range ID"));
     column_names.add(lang.syn_for("Time range name"));
     column_names.add(lang.syn_for("Cost"));

     getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

     getContentPane().add(jPanel, BorderLayout.NORTH);
     getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

//--- Панель с кнопками "Ok" (центр.) и "Cancel" (прав.)
     jPanel_Buttons = new JPanel();
     jPanel_Buttons.setLayout( new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS) );

     jButton_Ok = new JButton(lang.syn_for("Ok"));
     JLabel jLabel_tmp = new JLabel( "     ");
     jButton_Cancel = new JButton(lang.syn_for("Cancel"));

     jPanel_Buttons.add(jButton_Ok);
     jPanel_Buttons.add(jLabel_tmp);
     jPanel_Buttons.add(jButton_Cancel);

     getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

     getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

     jButton_Ok.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Ok_actionPerformed();} } );

     jButton_Cancel.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Cancel_actionPerformed();} }
        );

     jButton_StartDateSelect.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_StartDateSelect_actionPerformed();} } );

     jButton_ExpireDateSelect.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_ExpireDateSelect_actionPerformed();} } );

     jButton_Radius.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Radius_actionPerformed();} } );

     jButton_Add.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Add_actionPerformed();} } );

     jButton_Del.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Del_actionPerformed();} } );

     jButton_Edit.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e){jButton_Edit_actionPerformed();} } );

     // Time range names are loaded before the table asks for column 1, which looks them up
     // through Timerange.getTRName().
     Timerange.uploadTimeranges(urfa, log, true);
     // The listener methods do nothing, so the JTable is never notified of row changes;
     // _refresh_table() is used after each change instead. Column 0 is typed Integer so it sorts
     // and aligns as a number, and cost is returned as text.
     table_model = new TableModel()
      {
       // Rows map one-to-one onto the service's costs (getTRID, getTRCost). The selected row index
       // is passed directly to removeCosts() on Del.
       public int getRowCount() { return service.getCostsCount(); }
       public int getColumnCount() { return 3; }
       public String getColumnName(int columnIndex) { return (String)column_names.get(columnIndex); }
       public Class getColumnClass(int columnIndex)
        {
         if (columnIndex == 0) return Integer.class;
         return String.class;
        }
       public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
       // Column 1 looks up the time range name for each cell render, using the list loaded just
       // before the model was made.
       public Object getValueAt(int rowIndex, int columnIndex)
         {
          if(columnIndex == 0) return service.getTRID(rowIndex);
          if(columnIndex == 1) return Timerange.getTRName(service.getTRID(rowIndex),urfa,log,false);
          if(columnIndex == 2) return ""+service.getTRCost(rowIndex);
          return null;
         }
       public void setValueAt(Object aValue, int rowIndex, int columnIndex) {;}
       public void addTableModelListener(TableModelListener l){;}
       public void removeTableModelListener(TableModelListener l){;}
      };

     jTable = new JTable(table_model);
     jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

     jScrollPane.getViewport().add(jTable);
    }

// Обработчики нажатий

   private void jButton_StartDateSelect_actionPerformed()
     {
      // Centers the chooser on the screen using its packed size, then opens it on the current
      // field date. A parse or chooser failure is swallowed and the field keeps its text.
      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
      try{ Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
           jTextField_StartDate.setText(dformat.format(date)); }
      catch(Exception ex) {;}
     }

   private void jButton_ExpireDateSelect_actionPerformed()
     {
      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
      try { Date date;
            // An empty field means no expiry, so the chooser opens on Common.infinity_date.
            // Picking that date again clears the field, so the round trip stays empty.
            if( jTextField_ExpireDate.getText().length() == 0 ) date = dlg.select(Common.infinity_date);
            else date = dlg.select(dformat.parse(jTextField_ExpireDate.getText()));
            if( Common.isInfinityDate(date) ) jTextField_ExpireDate.setText("");
            else jTextField_ExpireDate.setText(dformat.format(date)); }
      catch(Exception ex) {;}
     }

   private void jButton_Radius_actionPerformed()
    {
     // Opens the RADIUS editor for the saved service's SID with the same service type as
     // getSType().
     Dialog_RadiusParams Rad_dlg = new Dialog_RadiusParams(this, lang.syn_for("Set RADIUS Parameters"), urfa, lang, service.getSID(), 5);
     Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dlg_size = Rad_dlg.getSize();
     Rad_dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
     Rad_dlg.setVisible(true);
    }

   /**
    * The model sends no change events, so the table is taken out of the viewport and put back in
    * to make it lay out and read the rows again.
    */
   private void _refresh_table()
     {
      jScrollPane.getViewport().remove(jTable);
      jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      jScrollPane.getViewport().add(jTable);
     }

   private void jButton_Add_actionPerformed()
     {
      // The hotspot item dialog is reused to pick a time range and cost, starting from ID 0 and
      // cost 0. The table is refreshed only if setCosts() reports a change.
      Dialog_AddHotspotItem dlg = new Dialog_AddHotspotItem(this, lang.syn_for("Add Dial-UP item"), lang, urfa,
                                                              0, (double)0);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
      dlg.setVisible(true);

      if( dlg.ok() )
        {
         if( service.setCosts(dlg.getTRID(), dlg.getCost()) ) _refresh_table();
        }
     }

   private void jButton_Del_actionPerformed()
     {
      // getSelectedRow() gives -1 when nothing is selected. Otherwise the row index is also the
      // cost index, because rows map one-to-one onto the service's costs.
      int row_id = jTable.getSelectedRow();
      if( row_id < 0 )  return;

      if( service.removeCosts(row_id) )
        {
         _refresh_table();
        }
     }

   private void jButton_Edit_actionPerformed()
     {
     }

   private void jButton_Ok_actionPerformed()
     {
      // A service that already exists and is in use cannot be changed: a level-2 message is logged
      // and the dialog stays open.
      if( service.ok() && Service.isUsed(service.getSID(), urfa, log) ) { log.log(2, "This service is already used, you cant modify it."); return; }
     
      // Each validation failure below logs and returns with the dialog open and res unchanged.
      // Fields copied before the failure, such as name and comment, stay set on the service
      // object.
      if(jTextField_Name.getText().length() == 0)
         { log.log(1, "Service name is empty"); return; }
      service.setName(jTextField_Name.getText());
      service.setComment(jTextField_Comment.getText());
      if(jTextField_StartDate.getText().length() == 0)
         { log.log(1, "Start date is empty"); return; }
      // At least one time range cost row is required.
      if(service.getCostsCount() == 0)
         { log.log(1, "Table is empty"); return; }

      // A non-numeric session limit does not abort: it is logged and replaced by 0. For example,
      // "abc" becomes 0.
      try {service.setRadSessLimit(Integer.parseInt(jRadSessLimit.getText())); } 
      catch (Exception ex) { log.log(1, "Error radius session limit value, use default value 0"); service.setRadSessLimit(0); }
      
      if (jLoginPrefix!=null) service.setLoginPrefix(jLoginPrefix.getText());
      
      double psd_cost = 0;
      // Unlike the session limit, an empty or unparsable base price stops the OK; for example,
      // "1,5" fails Double.parseDouble and aborts.
      if( jTextField_Cost.getText().length() == 0 )
        { log.log(1, "Periodic component of cost is empty"); return; }
      else try { psd_cost = Double.parseDouble(jTextField_Cost.getText()); }
           catch (Exception ex)
                 { log.log(1, "Periodic component of cost format error"); return; }
      service.setCost(psd_cost);

      Date start_date;
      // Dates are parsed with the same MEDIUM format used to display them, so the text written by
      // the choosers or by init() round-trips.
      try{ start_date = dformat.parse(jTextField_StartDate.getText()); }
      catch(Exception e) { log.log(1, "Error start date"); return; }
      service.setStartDate(start_date);
      Date expire_date;
      // An empty expire field is saved as Common.infinity_date, which mirrors the display rule in
      // init().
      try { if(jTextField_ExpireDate.getText().length() == 0)
                  expire_date = Common.infinity_date;
            else  expire_date = dformat.parse(jTextField_ExpireDate.getText()); }
      catch(Exception e) { log.log(1, "Error expire date"); return; }
      service.setExpireDate(expire_date);
      service.setPoolName(jTextField_PoolName.getText());
      int max_timeout = 0;
      // Any non-integer timeout, including an empty field, silently becomes 864000.
      try{ max_timeout = Integer.parseInt(jTextField_MaxTimeout.getText()); }
      catch(Exception ex) { max_timeout = 864000; }
      service.setMaxTimeout(max_timeout);
      service.setDiscountMethod(jComboBox_DiscountMethod.getSelectedID());
      service.setNullPrepaid(jCheckBox_NullServicePrepaid.isSelected());
      service.setLinkByDefault(jLinkByDefault.isSelected());
      service.setDynamic(jIsDynamic.isSelected());
     
      // Mode 301 does not save. The service is marked non-fictive, res becomes 1 and the caller
      // takes it through getService().
      if( show_mode == 301 ) { service.setFictive(false); res = 1; setVisible(false); dispose(); return; } 

      // In the other modes the service is saved over URFA, then res is set to 1 and the dialog is
      // closed.
      service.Save(urfa, log);
      res = 1;
      setVisible(false);
      dispose();
     }
   /**
    * Returns the edited service object, which is used after OK in mode 301, when nothing was
    * saved.
    */
   public DialupService getService() { return service; }
   private void jButton_Cancel_actionPerformed()
     {
      // Closes without copying form fields into the service; Add and Del changes are already made
      // on the service.
      res = 0;
      setVisible(false);
      dispose();
     }

   /**
    * Adds a label cell and then the component. The label uses a copy of the constraints with width
    * 1 and weightx 0, so extra width goes to the component. With the caller's gridwidth REMAINDER,
    * the label sits in the first column and the component fills the rest of the row. A null
    * component is replaced by an empty label so the row keeps its two cells.
    */
   private void addLabeledComponentToGBL( String name, Component c,
                                  GridBagLayout gbl, GridBagConstraints gbc,
                                  Container target )
    // for 2 columnar table
    {
     JLabel l = new JLabel(name);
     GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
     gbcLabel.insets = new Insets(2,2,2,0);
     gbcLabel.gridwidth = 1;
     gbcLabel.weightx = 0.0;

     if( c == null ) c = new JLabel("");
     gbl.setConstraints(l, gbcLabel);
     target.add(l);
     gbl.setConstraints(c, gbc);
     target.add(c);
    }

    /**
     * With f == 1 only the component is added, with the caller's constraints. This puts each date
     * Select button (REMAINDER) in the same row right after its text field (width 1). Any other f
     * adds a label as usual.
     */
    private void addLabeledComponentToGBL(String name, Component c,
                                          GridBagLayout gbl, GridBagConstraints gbc,
                                          Container target, int f)
    // only for 1 columnar table
     { if(f == 1) { gbl.setConstraints(c, gbc); target.add(c); }
       else addLabeledComponentToGBL(name, c, gbl, gbc, target);
     }

    
    /**
     * Panel whose getInsets() returns the fixed Insets given at construction (1,10,10,10 here), so
     * layouts keep that padding inside its edges.
     */
    static class InsetPanel extends JPanel //Нужен для того чтобы можно было отступы рисовать
     {
      Insets i; 
      private final Dialog_DialupService dialog;
      InsetPanel(Dialog_DialupService dialog_DialupService, Insets i) { super();  this.dialog = dialog_DialupService; this.i = i; }
      public Insets getInsets() { return i; }
     }

  }
