/*
 * Builds a Swing tab that fetches a telephony session report for one user, and optionally one
 * account, over the URFA client and shows it as a sortable, filterable table. Generate starts a
 * background thread that loads the zone and direction lists, sends the chosen time range, and
 * reads the session blocks back. It then passes fresh rows and per-disconnect-cause counts to
 * onEndReport, which swaps them in on the event thread. The table, filter, export, graph and
 * invoice actions all read the shared table_data, dc_data and sorter fields that the last report
 * or filter left in place.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.invoices.Invoice;
import com.evtaro.utmadmin.telzones.TelDir;
import com.evtaro.utmadmin.telzones.TelZone;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_TelReport extends JPanel
{
 private Language lang;
 URFAClient urfa;
 Logger log;
 /**
  * Direction list from the last report, searched by ID for each row to label its Direction column.
  */
 Vector dirs;
 private JPanel jPanel;
 private JPanel jPanel_up;
 private JPanel jPanel_up_left;
 private JPanel jPanel_up_right;
 private JPanel jPanel_down;
 private JScrollPane jScrollPane;
 private JTableX jTable;
 /**
  * Model rows, each a Vector of 20 cells in column_names order; the whole Vector is replaced when
  * a report finishes.
  */
 Vector table_data = new Vector();
 Vector column_names;
 /**
  * Column indexes 11, 12, 15, 16 and 18 (input bytes, output bytes, session time, rounded time,
  * total cost), passed to each TableFilter built here.
  */
 private Vector SummIndxs;
 private TableModel table_model;
 private TableFilter sorter;
 private Vector FilterSavedParams;
 /**
  * Maps each disconnect cause string to its session count as a Double, and is handed to the graph
  * window.
  */
 private TreeMap dc_data;
 /**
  * Rows of [Integer zone ID, String name], rebuilt at the start of each report and searched by
  * getZoneName.
  */
 Vector zone = new Vector();
 TimeRange time_range;
 private JButton jGenerateBtn;
 private JButton jExportBtn;
 private JButton jGraph;
 private JProgressBar jProgressBar;
 private PopupMenu MyMenu;
 int uid;
 /**
  * Account ID sent with the report request; 0 unless the five-argument constructor or set_aid sets
  * it.
  */
 int aid = 0;
 private int NoSortLastRows = 0;
 private JFrameX parent_frame;
 private static final DateFormat dformat = DateFormat.getDateTimeInstance();

 public Tab_TelReport(JFrameX parent, Language l, URFAClient u, int user_id)
 {
  this.lang = l;
  this.urfa = u;
  this.uid = user_id;
  this.parent_frame = parent;
  this.log = new Logger(this); 
  try {init();} 
  catch (Exception e) { log.log(0, "Error get detailed traffic report for this user: "+e.getMessage());}
 }

 /**
  * Same as the first constructor but stores the account ID before init, so the TimeRange built
  * there receives it. Errors from init are logged, not thrown.
  */
 public Tab_TelReport(JFrameX parent, Language l, URFAClient u, int user_id, int account_id)
 {
  this.lang = l;
  this.urfa = u;
  this.uid = user_id;
  this.aid = account_id;
  this.parent_frame = parent;
  this.log = new Logger(this); 
  try {init();} 
  catch (Exception e) { log.log(0, "Error get detailed traffic report for this user: "+e.getMessage());}
 }

 /**
  * Changes the account used by later reports; the TimeRange keeps the value it got in init.
  */
 public void set_aid(int id) { aid =  id;}
 
 private void init() throws Exception 
 {
  // These indexes must match the row layout built in create_table, where index 18 is total cost.
  SummIndxs = new Vector();
  SummIndxs.add(new Integer( 11 ));
  SummIndxs.add(new Integer( 12 ));
  SummIndxs.add(new Integer( 15 ));
  SummIndxs.add(new Integer( 16 ));
  SummIndxs.add(new Integer( 18 ));
  this.setLayout(new BorderLayout(5, 5));
  jPanel = new JPanel();
  jPanel.setLayout(new BorderLayout(0, 0));
  add(jPanel, BorderLayout.CENTER);

  jPanel_up = new JPanel();
  jPanel_up.setLayout(new BorderLayout(0,0));
  jPanel.add(jPanel_up, BorderLayout.NORTH);

  jPanel_up_left = new JPanel();
  jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for( "Report time range" )));
  jPanel_up.add(jPanel_up_left, BorderLayout.CENTER);

  jPanel_down = new JPanel();
  jPanel_down.setLayout(new BorderLayout(0,0));
  jPanel.add(jPanel_down, BorderLayout.CENTER);

  jScrollPane = new JScrollPane();
  jPanel_down.add(jScrollPane, BorderLayout.CENTER);

  Calendar cal = Calendar.getInstance();
  time_range = new TimeRange(null, lang.syn_for( "From" ), lang.syn_for( "to" ), cal.getTime(), cal.getTime(),parent_frame, lang, this.aid);
  jPanel_up_left.add(time_range);

  jGenerateBtn = new JButton(lang.syn_for( "Generate" ));
  jPanel_up_left.add(new JLabel("    "));
  jPanel_up_left.add(jGenerateBtn);
  
  jExportBtn = new JButton(lang.syn_for( "Export" ));
  jPanel_up_left.add(jExportBtn);
  
  jGraph = new JButton(lang.syn_for( "Graph" ));
  jPanel_up_left.add(jGraph);

  JPanel panel_down_down = new JPanel();
  panel_down_down.setLayout(new BorderLayout(0, 0));
  jPanel.add(panel_down_down, BorderLayout.SOUTH);

  jProgressBar = new JProgressBar();
  jProgressBar.setVisible(false);
  panel_down_down.add(jProgressBar);
  
  column_names = new Vector();
  column_names.add(lang.syn_for("Session ID"));
  column_names.add(lang.syn_for("Account ID"));
  column_names.add(lang.syn_for("Start date"));
  column_names.add(lang.syn_for("End date"));
  column_names.add(lang.syn_for("Called station"));
  column_names.add(lang.syn_for("Calling station"));
  column_names.add(lang.syn_for("NAS-Port"));
  column_names.add(lang.syn_for("NAS Session ID"));
  column_names.add(lang.syn_for("Username"));
  column_names.add(lang.syn_for("NAS IP"));
  column_names.add(lang.syn_for("Status"));
  column_names.add(lang.syn_for("Input bytes"));
  column_names.add(lang.syn_for("Output bytes"));
  column_names.add(lang.syn_for("Zone"));
  column_names.add(lang.syn_for("Direction"));
  column_names.add(lang.syn_for("Session time"));
  column_names.add(lang.syn_for("Session time (rounded)"));
  column_names.add(lang.syn_for("Base cost"));
  column_names.add(lang.syn_for("Total cost"));
  column_names.add(lang.syn_for("Disconnect cause"));
  dc_data = new TreeMap();
  
  table_data = new Vector();
  // The model reads table_data at call time, so replacing the field is enough to change the data
  // it shows. With no rows the column count is 0, so no headers appear until a report returns
  // data.
  table_model = new AbstractTableModel()
  { 
   public String getColumnName(int col) 
   {
    return  column_names.get(col).toString();
   }
   public int getRowCount() { return table_data.size(); }
   public int getColumnCount()
   {
    if (table_data.size() > 0)
     return ((Vector)table_data.get(0)).size();
    else return 0;
   }
   public Object getValueAt(int row, int col) {
    return ((Vector)table_data.get(row)).get(col);
   }
   public boolean isCellEditable(int nRow, int nCol) { return false; }
   public void setValueAt(Object aValue, int aRow, int aColumn) { }
  };
  
  // Wraps table_model in a new sorter and JTableX; it must run before the viewport add below,
  // which expects jTable to exist.
  create_table_empty();
  jScrollPane.getViewport().add(jTable);

  // The popup menu is given to every JTableX built later, so it must be filled before the table is
  // rebuilt.
  MyMenu = new PopupMenu();

  MenuItem mi = new MenuItem(lang.syn_for("Generate"));
  mi.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Generate_actionPerformed(e);}
  });
  MyMenu.add (mi);

  mi = new MenuItem(lang.syn_for("Filter"));
  mi.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Filter_actionPerformed(e);}
  });
  MyMenu.add (mi);

  mi = new MenuItem( lang.syn_for("Export") );
  mi.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Export_actionPerformed(e);}
  });
  MyMenu.add (mi);

  mi = new MenuItem( lang.syn_for("Create invoices ..."));
  mi.addActionListener(new ActionListener()
  {
   public void actionPerformed( ActionEvent e ) { create_invoices(); }
  });  
  MyMenu.add (mi);

  jGenerateBtn.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Generate_actionPerformed(e);}
  });
  
  jExportBtn.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Export_actionPerformed(e);}
  });

  jGraph.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e) {Button_Graph_actionPerformed(e);}
  });


 }

 /**
  * Converts the selected view row to a model row through the sorter, so the index stays right
  * after sorting or filtering.
  */
 int getSelectedRowTable() {return sorter.modelIndex(jTable.getSelectedRow());} 
 
 final void onStartReport(){
  // The Generate button stays disabled and the bar spins until onEndReport reverses both.
  jGenerateBtn.setEnabled(false);
  jProgressBar.setVisible(true);
  jProgressBar.setIndeterminate(true);
 }
 /**
  * Called from the report thread, it swaps in the finished data at once on the event thread. When
  * no row came back cols is 0 and no width is set.
  */
 final synchronized void onEndReport(final TreeMap reportData,final Vector table_data_tmp, final int cols){
     // Off the event thread, the same call is re-posted with the same arguments and this one
     // returns, so the Swing updates below only run on the event thread.
     if(!SwingUtilities.isEventDispatchThread()) {
       SwingUtilities.invokeLater(new Runnable() { public void run() { onEndReport(reportData,table_data_tmp,cols); } });
       return;
     }
     dc_data = reportData;
     table_data=table_data_tmp;
     jProgressBar.setIndeterminate(false);
     jProgressBar.setVisible(false);
     jGenerateBtn.setEnabled(true);
     // Rebuilds sorter and table around the new table_data; it has to follow the field assignments
     // above.
     create_table_empty();
     jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn column = null;
    // Preferred widths by column index: 4, 5 and 14 (called/calling station, direction) get 100,
    // 16 to 19 get 40, all others 30.
    for (int i = 0; i < cols; i++) 
    {
      column = jTable.getColumnModel().getColumn(i);
      if ((i != 4) && (i != 5) && (i != 14))
        if ((i != 16) && (i != 17) && (i != 18) && (i != 19))
         column.setPreferredWidth(30);
        else column.setPreferredWidth(40);
      else column.setPreferredWidth(100);
    }
 }

 private void create_table_empty()
 {
  // The old table is removed first so the viewport holds only the new one.
  if (jTable != null) jScrollPane.getViewport().remove(jTable);

  sorter = new TableFilter(table_model, SummIndxs, 13);
  jTable = new JTableX(sorter, MyMenu);
  sorter.setTableHeader(jTable.getTableHeader());

  for( int i = 0; i < jTable.getColumnModel().getColumnCount(); i++ )
  {
   TableColumn colm = jTable.getColumnModel().getColumn(i);
   // Every column gets the same identifier, Integer 1.
   colm.setIdentifier(new Integer( 1 ));
  }
  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  // Column settings saved under the key TelRepTab are applied to the new table.
  jTable.loadProperties("TelRepTab");
  jScrollPane.getViewport().add(jTable);
 }

 private void create_table()
 {
 // All network work runs on this thread against a cloned client, so the tab's own urfa connection
 // is not used by the report.
 Thread t = new Thread(){
    public void run(){
     try{
      URFAClient urfa_tmp=urfa.urfaClone();
      TreeMap dc_data_tmp = new TreeMap();
      int cols = 0;   
      zone.clear();
      Vector tzs = TelZone.getTelZones( urfa_tmp, log, true );
      for( int i = 0; i < tzs.size(); i++ )
      {
      TelZone tz = (TelZone) tzs.get(i);
      Vector row = new Vector();
      row.add( new Integer( tz.getTZID() ) );
      row.add( tz.getName() );
      zone.add( row );
      }
      tzs.clear();
      int lastNoSortedRow = 0;
      Vector table_data_tmp = new Vector();
      dirs = TelDir.getTelDirs(urfa_tmp, log, true);
      Date start = time_range.getFromDateTime();
      Date stop = time_range.getToDateTime();
      int apid = time_range.getAPID();
      // Request arguments are user ID, account ID, the APID from the time range, then start and
      // end dates; this order has to match what the server reads.
      urfa_tmp.call(FuncID.tel_report);
      urfa_tmp.putInt(uid);
      urfa_tmp.putInt(aid);
      urfa_tmp.putInt(apid);
      urfa_tmp.putDate(start);
      urfa_tmp.putDate(stop);
      urfa_tmp.send();
      // n is the number of blocks; each block carries its own row count, so the total rows are the
      // sum of those counts.
      int n = urfa_tmp.getInt();
      for (int i=0; i<n; i++)
      {
       // each block is preceded by its own session count
       int rows = urfa_tmp.getInt();
       while (rows-- > 0)
       {
        Vector row = new Vector();
        int session_id = urfa_tmp.getInt();
        row.add(new Integer(session_id));
        row.add(new Integer(urfa_tmp.getInt()));
        // Reads whose values are dropped, here and below, still have to happen so the following
        // fields line up with the stream.
        urfa_tmp.getInt();
        row.add(urfa_tmp.getDate());
        row.add(urfa_tmp.getDate());
        row.add(urfa_tmp.getString());
        row.add(urfa_tmp.getString());
        row.add(new Integer(urfa_tmp.getInt()));
        row.add(urfa_tmp.getString());
        urfa_tmp.getInt();
        row.add(urfa_tmp.getString());
        urfa_tmp.getInt();
        urfa_tmp.getInt();
        row.add(Utils.ip_toString(urfa_tmp.getInt()));
        urfa_tmp.getString();
        row.add(new Integer(urfa_tmp.getInt()));
        urfa_tmp.getLong();
        row.add(new Long(urfa_tmp.getLong()));
        urfa_tmp.getLong();
        row.add(new Long(urfa_tmp.getLong()));
        // Zone ID becomes a label such as "name (ID)" through getZoneName.
        Integer  zoneId = new Integer(urfa_tmp.getInt());
        row.add(getZoneName(zoneId));
        int dirid=urfa_tmp.getInt();
        String dir_name = Language.getInstance().syn_for("direction undefined");

        // The whole list is scanned without stopping, so if two directions share an ID the last
        // one's name is used; with no match the localized "direction undefined" text stays.
        for (int inn=0;inn<dirs.size();inn++)
       {
              if (dirid == ((TelDir)dirs.get(inn)).getID()) dir_name = ((TelDir)dirs.get(inn)).getName()+" (" +dirid+")";
       } 
        row.add(dir_name); 
        Long sessTime = new Long(urfa_tmp.getLong());
        row.add(sessTime);
        // The disconnect cause comes before the rounded time in the stream but is added as the
        // last cell, index 19.
        String dc = urfa_tmp.getString();
        Long sessTimeRound = new Long(urfa_tmp.getLong());
        row.add(sessTimeRound);
        // Rounds to four decimals: 1.234567 becomes 12345.67, rounds to 12346, and ends as 1.2346.
        Double baseCost = new Double(Math.round(urfa_tmp.getDouble() * 10000.0) / 10000.0);
        row.add(baseCost);
        Double totalCost = new Double(Math.round(urfa_tmp.getDouble() * 10000.0) / 10000.0);
        row.add(totalCost);
        row.add(dc);
        table_data_tmp.add(row);
        // Every row has 20 cells, so cols is 20 once any row is read and stays 0 when none is.
        cols = row.size();
        // Counts sessions per cause: two rows with cause X and one with Y give X=2.0 and Y=1.0.
        if (dc_data_tmp.containsKey( dc ))
        {
         double count = ((Double) dc_data_tmp.get( dc )).doubleValue();
         count++;
         dc_data_tmp.remove(dc);
         dc_data_tmp.put(dc, new Double(count));
        }
        else
         dc_data_tmp.put(dc, new Double(1));
       }
      }
      urfa_tmp.end_call();
      urfa_tmp.closeSession();
      // Hands the new data to the event thread; the tab's fields are replaced only there.
      onEndReport(dc_data_tmp,table_data_tmp,cols);
     }catch(Exception ex){
      ex.printStackTrace();
      log.log(1, "Error while doing telephony report!");
      // On failure the current data is passed back with 0 columns, so the table is rebuilt from
      // the old rows, no widths are set, and the button is re-enabled.
      onEndReport(dc_data,table_data,0);
     }
     
    }
   };
    // The UI is switched to busy before the thread starts.
    onStartReport();
    t.start();
   
 }

 /**
  * Linear search of zone rows by ID. For an ID of 7, a match gives "name (7)" and no match gives
  * the localized "zone undefined" text with " (7)".
  */
 final String getZoneName(Integer ZoneId)
 {
  int sz=zone.size();
  boolean find = false;
  String zname="";
  for (int j=0; j<sz; j++)
  {
    if (((Integer)((Vector)zone.get(j)).get(0)).equals(ZoneId))
    {
      zname = (String)((Vector)zone.get(j)).get(1);
      find = true;
      break;
    }
  }
  if (!find) zname=Language.getInstance().syn_for("zone undefined");
  return (zname+" ("+(ZoneId.toString())+")");
 }
 
 private void Button_Generate_actionPerformed(ActionEvent e) 
 {
  // create_table only starts the thread and returns, so the table re-added here is the old one
  // until onEndReport replaces it.
  jScrollPane.getViewport().remove(jTable);   
  create_table();
  jScrollPane.getViewport().add(jTable);
 }
 
 private void Button_Graph_actionPerformed(ActionEvent e)
 {
  try
  {
   // Opens the graph on the cause counts from the last finished report; any exception is ignored.
   new Tab_TelReportGraph(parent_frame, lang , dc_data);
  }catch(Exception ex){
  }
 }

 private void Button_Export_actionPerformed(ActionEvent e)
 {
  Date time_from, time_to;
  try{
   time_from = time_range.getFromDateTime();
   time_to = time_range.getToDateTime();
   File file = new File("utm_telephony_report.xml");
   JFileChooser dlg = new JFileChooser();
   dlg.setSelectedFile( file );
   if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
   {
    String filename = dlg.getSelectedFile().getName();
    OutputStream out = new FileOutputStream( dlg.getSelectedFile() );
    // Writes from the sorter, the view model, rather than table_data directly.
    UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
    us.do_serialize();
    out.close();
   }
  }catch( Exception ex ) { log.log(0,ex.getMessage());}
 }
 
 private void Button_Filter_actionPerformed(ActionEvent e)
 {
  JFrameX_SearchReport Filter_dlg;
  // Saved parameters from an earlier run, when present, prefill the dialog.
  if (FilterSavedParams == null)
   Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names);
  else
   Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);

  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = Filter_dlg.getSize();
  Filter_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
  Filter_dlg.setVisible(true);

  FilterSavedParams = Filter_dlg.FilterSavedParams;

  int CondNo;
  // While the user confirms and ErrorsInConditions returns an index of 0 or more, an error is
  // logged and the dialog reopens with focus on the bad condition; -1 ends the loop.
  while (Filter_dlg.isOk && ((CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1))
  {
   log.log(1, lang.syn_for("Incorrect data format"));
   Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
   Filter_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
   Filter_dlg.SetFocus(CondNo);
   Filter_dlg.setVisible(true);
  }
  
  if (Filter_dlg.isOk)
  {
  jScrollPane.getViewport().remove(jTable);
  // The filtered sorter is built with the chosen field IDs, and the table is rebuilt around it the
  // same way as in create_table_empty.
  sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, 13);
  jTable = new JTableX(sorter, MyMenu);
  sorter.setTableHeader(jTable.getTableHeader());

  // Loops over the sorter's column count, which follows the chosen field IDs.
  for( int i = 0; i < sorter.getColumnCount(); i++ )
  {
   TableColumn colm = jTable.getColumnModel().getColumn(i);
   colm.setIdentifier(new Integer( 1 ));
  }
  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
  jScrollPane.getViewport().add(jTable);
  }
 }
 
 private void create_invoices()
 {
  // Counts over table_data, the full model, so filtering in the view does not limit which rows are
  // invoiced.
  JProgressBar progress = new JProgressBar(0, table_data.size());
  progress.setValue(0);
  progress.setStringPainted(true);
  jPanel_down.add(progress,BorderLayout.SOUTH);

  int account_id;
  String name;
  Double qnt;
  Double mins;
  Double sum_cost;
  Double base_cost;
  TreeMap inv_tmp = new TreeMap();
  for (int i=0;i<table_data.size();i++)
  {
   // Cell 1 is the account ID and cell 13 the zone label, used as the item name.
   account_id = (Integer)((Vector)table_data.get(i)).get( 1 );
   name = (String)((Vector)table_data.get(i)).get( 13 );
   qnt = new Double(((Long)((Vector)table_data.get( i )).get( 16 )).doubleValue());
   // Rounded session time in seconds is converted to minutes: 150 s gives 2.5.
   mins = new Double(qnt.intValue()/60.0);
   sum_cost = (Double)((Vector)table_data.get(i)).get(18);
   base_cost = (Double)((Vector)table_data.get(i)).get(17);

   System.out.println("Adding name:"+name+" account_id:"+account_id+" qnt:"+qnt+" base_cost:"+base_cost);

   // Rows are grouped into one Invoice per account ID. The first row for an account creates it,
   // dated at the range end, and later rows add items to it.
   if (inv_tmp.containsKey(new Integer(account_id)))
   {
    ((Invoice)inv_tmp.get(new Integer(account_id))).addItem(name, mins.doubleValue(),
    base_cost.doubleValue(),sum_cost.doubleValue());
    System.out.println("Entry exist. Adding ...");
   }
   else
   {
    Invoice tmp = new Invoice(account_id, time_range.getToDateTime());
    tmp.addItem(name,mins.doubleValue(),base_cost.doubleValue(),sum_cost.doubleValue());
    inv_tmp.put(new Integer(account_id),tmp);
    System.out.println("Creating new entry");
   }
   progress.setValue(i);
  }
  progress.setValue(table_data.size());
  progress.setVisible(false);
  
  // The TreeMap yields invoices in ascending account ID order, and each is saved through the tab's
  // own client.
  Set set = inv_tmp.entrySet();
  Iterator i = set.iterator();
  while(i.hasNext())
  {
   Map.Entry me = (Map.Entry)i.next();
   Invoice tmp = (Invoice)me.getValue();
   System.out.println(tmp.toString());
   tmp.SaveInvoice(urfa);
  }

  JFrameX result_frame = new JFrameX( parent_frame, lang.syn_for("Invoices"));
  Vector n = new Vector();
  Tab_Invoices tab_Invoices = new Tab_Invoices(result_frame, lang, urfa,0, 0, n);
  // Both dates of the invoices view are set to the report's end time, the same date given to each
  // new Invoice.
  tab_Invoices.set_dates(time_range.getToDateTime(),time_range.getToDateTime());
  result_frame.add(tab_Invoices);

  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension frameSize = result_frame.getSize();

  // Frame size is capped to the screen before centering; pack runs after setLocation.
  if (frameSize.height > screenSize.height) {
   frameSize.height = screenSize.height;
  }
  if (frameSize.width > screenSize.width) {
   frameSize.width = screenSize.width;
  }

  result_frame.setLocation((screenSize.width - frameSize.width)/2,
  (screenSize.height - frameSize.height)/2);

  result_frame.pack();
  result_frame.setVisible(true);
 }
}
