/*
 * Shows a per-user dialup session report as a sortable, filterable table, with controls to
 * generate, filter, export and drop a session. A chosen time range is passed to DBA.dhs_report,
 * which returns the rows, and these are held in table_data. The anonymous table model reads
 * table_data and column_names each time it is asked, so a new report only needs table_data
 * replaced and the TableFilter and JTableX rebuilt around the same model. The toolbar buttons and
 * the popup menu items call the same handler methods, and every rebuild swaps jTable in and out of
 * the scroll pane's viewport.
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
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Tab panel that keeps one user's report state between Generate, Filter and Export actions.
 */
public class Tab_DialupReport extends JPanel {

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_up_left;
    private JPanel jPanel_up_right;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JTableX jTable;
    /**
     * Each element is a Vector with one cell per entry of column_names, in the same order, because
     * getValueAt indexes it directly by column.
     */
    Vector table_data; //data of table
    Vector column_names; //columns names
    /**
     * Holds model column indices, not view indices: 12 to 16 are the byte, gigaword and
     * session-time columns and 18 is Total cost, while 17 (Terminate cause) is left out.
     */
    private Vector SummIndxs; //array of summable columns
    private TableModel table_model; //model for table
    private TableFilter sorter;
    /**
     * Filter dialog settings kept from the last Filter action, so the next dialog opens already
     * filled in; it stays null until the first filter is run.
     */
    private Vector FilterSavedParams;
    private TimeRange time_range;
    private JButton jGenerateBtn;
    private JButton jExportBtn;
    private JFrameX parent_frame;
    private PopupMenu MyMenu;
    private int uid; //user id
    private int aid;
    private final static DateFormat dformat = DateFormat.getDateTimeInstance();
    
    /**
     * Leaves aid at its default of 0 until set_aid is called, and that value is then passed to
     * DBA.dhs_report by create_table.
     */
    public Tab_DialupReport(JFrameX parent, Language lang, URFAClient urfa, int uid){
        super();
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        this.parent_frame = parent;
        log = new Logger(this);
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error get detailed traffic report for this user: " + ex.getMessage());
        }        
    }
    
    public Tab_DialupReport(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid){
        super();
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
        this.parent_frame = parent;
        log = new Logger(this);
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error get detailed traffic report for this user: " + ex.getMessage());
        }        
    }    

    /**
     * Only stores the value; the table shows data for the new aid after the next Generate.
     */
    public void set_aid(int aid){
        this.aid = aid;
    }    
    
    private void init() throws Exception{
       //Initialize array of summable columns
       SummIndxs = new Vector();
       SummIndxs.add(new Integer(12));
       SummIndxs.add(new Integer(13));
       SummIndxs.add(new Integer(14));
       SummIndxs.add(new Integer(15));
       SummIndxs.add(new Integer(16));
       SummIndxs.add(new Integer(18));       
       setLayout(new BorderLayout(5,5)); 
       
       
       jPanel = new JPanel();
       jPanel.setLayout(new BorderLayout(0,0));
       add(jPanel,BorderLayout.CENTER);
       jPanel_up = new JPanel();
       jPanel_up.setLayout(new BorderLayout(0,0));
       jPanel.add(jPanel_up,BorderLayout.NORTH);
       jPanel_up_left = new JPanel();
       jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));      
       jPanel_up.add(jPanel_up_left,BorderLayout.CENTER);
       jPanel_down = new JPanel();
       jPanel_down.setLayout(new BorderLayout(0,0));
       jPanel.add(jPanel_down,BorderLayout.CENTER);
       jScrollPane = new JScrollPane();
       jPanel_down.add(jScrollPane,BorderLayout.CENTER);
       Calendar cal = Calendar.getInstance();
       // Both ends of the range start at the current moment, so a Generate run before changing
       // them asks for an empty-width range.
       time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to") , cal.getTime(), cal.getTime(), parent_frame, lang, 0);
       jPanel_up_left.add(time_range);
       jGenerateBtn = new JButton(lang.syn_for("Generate"));
       jPanel_up_left.add(new JLabel("    "));
       jPanel_up_left.add(jGenerateBtn);
       jExportBtn = new JButton(lang.syn_for("Export"));
       jPanel_up_left.add(jExportBtn);
       //Write header of columns
       column_names = new Vector();
       column_names.add(lang.syn_for("Session ID"));
       column_names.add(lang.syn_for("Account ID"));
       column_names.add(lang.syn_for("Start date"));
       column_names.add(lang.syn_for("End date"));
       column_names.add(lang.syn_for("Called station"));
       column_names.add(lang.syn_for("Calling station"));
       column_names.add(lang.syn_for("IP-address"));
       column_names.add(lang.syn_for("NAS-Port"));
       column_names.add(lang.syn_for("NAS Session ID"));
       column_names.add(lang.syn_for("Username"));
       column_names.add(lang.syn_for("NAS IP"));
       column_names.add(lang.syn_for("Status"));
       // These 19 headers fix the column order (0 to 18) that the summable indices, the
       // drop-session handler and the report rows all depend on.
       column_names.add(lang.syn_for("Input bytes"));
       column_names.add(lang.syn_for("Input gigawords"));
       column_names.add(lang.syn_for("Output bytes"));
       column_names.add(lang.syn_for("Output gigawords"));
       column_names.add(lang.syn_for("Session time"));
       column_names.add(lang.syn_for("Terminate cause"));
       column_names.add(lang.syn_for("Total cost"));
       table_data = new Vector();
       //Initialize the table contents; the model reads the current table_data and column_names
       table_model = new AbstractTableModel(){
         public int getRowCount()
         {
           return table_data.size();
         }

         public int getColumnCount()
         {
           return column_names.size();
         }

         @Override
         public String getColumnName(int columnIndex)
         {
           return (String)column_names.get(columnIndex);
         }

         public Object getValueAt(int rowIndex, int columnIndex)
         {
           // Throws if a row holds fewer cells than column_names has entries.
           return ((Vector)table_data.get(rowIndex)).get(columnIndex);
         }

         @Override
         public boolean isCellEditable(int rowIndex, int columnIndex) 
         {
           return false;
         }
       };
       // Builds the first, empty table; MyMenu is still null at this point, so this JTableX gets
       // no popup menu, and only tables rebuilt later receive the filled menu.
       create_table_empty();
       jScrollPane.getViewport().add(jTable);
       MyMenu = new PopupMenu();
       MenuItem mi = new MenuItem(lang.syn_for("Generate"));
       mi.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_Generate_actionPerformed(e);
            }
        });
       MyMenu.add(mi);
       mi = new MenuItem(lang.syn_for("Filter"));
       mi.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_Filter_actionPerformed(e);
            }
        });
       MyMenu.add(mi);
       mi = new MenuItem(lang.syn_for("Export"));
       mi.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_Export_actionPerformed(e);
            }
        });
       MyMenu.add(mi);
       mi = new MenuItem(lang.syn_for("Drop the session"));
       mi.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_RIP_actionPerformed(e);
            }
        });
       MyMenu.add(mi);
       
       jGenerateBtn.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_Generate_actionPerformed(e);
            }
        });

       jExportBtn.addActionListener(new java.awt.event.ActionListener(){

            public void actionPerformed(java.awt.event.ActionEvent e){
                Button_Export_actionPerformed(e);
            }
        }); 
    }
    
    //Return current index of data element in table list
    int getSelectedRowTable(){
        // Turns the selected view row into a model row, so the row stays correct after sorting or
        // filtering through the sorter.
        return sorter.modelIndex(jTable.getSelectedRow());
    } 
    
    //Create empty table
    private void create_table_empty(){
       // Each call replaces sorter, so any filter that was in effect is dropped and the table goes
       // back to showing every row.
       sorter = new TableFilter(table_model, SummIndxs, -1);
       jTable = new JTableX(sorter,MyMenu);
       sorter.setTableHeader(jTable.getTableHeader());
       for (int i=0; i<jTable.getColumnModel().getColumnCount();i++){
          TableColumn column = jTable.getColumnModel().getColumn(i);
          // Every column gets the same identifier object value 1.
          column.setIdentifier(new Integer(1));
       }
       jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       // Applies the saved table settings stored under the key "DlpRepTab".
       jTable.loadProperties("DlpRepTab");
    }     
    
    //create table with values
    private void create_table(){
       try{
           Date start = time_range.getFromDateTime();
           Date stop = time_range.getToDateTime();
           int apid = time_range.getAPID();
           // The report is fetched for this user and aid over the given time range and
           // access-point id from the TimeRange control.
           table_data = DBA.dhs_report(urfa, lang, uid, aid, apid, start, stop);
       }catch (Exception ex){
          // On failure table_data keeps its earlier rows, so the rebuilt table shows the previous
          // report again.
          log.log(1, "Error date/time format");
       }
       create_table_empty();
    }
    
    //Actions for clicking the menu item "Drop the session"
    private void Button_RIP_actionPerformed(ActionEvent e)
    {
      int row_id = getSelectedRowTable();
      // Columns 0 and 1 must hold Integer and column 8 a String, or these casts throw
      // ClassCastException before any request is sent.
      int sess_id = ((Integer)table_model.getValueAt(row_id,0)).intValue();
      int acc_id = ((Integer)table_model.getValueAt(row_id,1)).intValue();
      String dhs_sess_id = (String)table_model.getValueAt(row_id,8);
      try{
         // The request carries session id, account id and the NAS session id in that order, then
         // reads one int reply before ending the call; the reply value is not checked.
         urfa.call(FuncID.rip_dhs_session);
         urfa.putInt(sess_id);
         urfa.putInt(acc_id);
         urfa.putString(dhs_sess_id);
         urfa.send();
         urfa.getInt();
         urfa.end_call();
      }catch (Exception ex){
          log.log(1, "Error drop the session: "+ ex.getMessage());
          // Returning here leaves the current table as it was when the drop fails.
          return;
      }
      // After a successful drop the report is fetched again with the same time range, so the table
      // reflects the server's current state.
      jScrollPane.getViewport().remove(jTable);
      create_table();
      jScrollPane.getViewport().add(jTable);
    }     
    
    //Actions for clicking the button "Generate report"
    private void Button_Generate_actionPerformed(ActionEvent e)
    {
       // The old table must be removed before create_table replaces jTable, because afterwards the
       // field no longer refers to the component that is in the viewport.
       jScrollPane.getViewport().remove(jTable);
       create_table();
       jScrollPane.getViewport().add(jTable);
    }     
    
    
    //Export data to XML
    private void Button_Export_actionPerformed(ActionEvent e)
    {
        try{
           time_range.getFromDateTime();
           time_range.getToDateTime();
           // Offers this name in the chooser's current directory as the default target.
           File file = new File("utm_dialup_report.xml");
           JFileChooser dlg = new JFileChooser();
           dlg.setSelectedFile(file);
           if (dlg.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
              dlg.getSelectedFile().getName();
              OutputStream out = new FileOutputStream(dlg.getSelectedFile());
              // The serializer is given the sorter rather than the raw model, so it works from the
              // sorted and filtered view.
              UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
              us.do_serialize();
              out.close();
           }  
       }catch (Exception ex){
          // A failure in the dialog, the file stream or serialization is only logged at level 0;
          // if serialization throws, close is skipped.
          log.log(0, ex.getMessage());
       }   
    }     
    
    //Actions for clicking the button "Filter"
    private void Button_Filter_actionPerformed(ActionEvent e)
    {
       JFrameX_SearchReport Filter_dlg;
       // The first Filter opens a blank dialog, while later ones open with the settings saved from
       // the previous run.
       if (FilterSavedParams == null)
          Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names);
       else
          Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
       
       Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = Filter_dlg.getSize();
       // Centres the dialog on the screen; for example, a 400x300 dialog on a 1920x1080 screen is
       // placed at (760, 390).
       Filter_dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );
       Filter_dlg.setVisible(true);
       // Settings are saved right after the first dialog closes, so a retry dialog opened by the
       // loop below starts from them.
       FilterSavedParams = Filter_dlg.FilterSavedParams;      
       int CondNo;
       // ErrorsInConditions returns the index of the first bad condition, or -1 when all are
       // valid, so the dialog keeps reopening with focus on the bad entry until the input is valid
       // or the user cancels.
       while (Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1)
       {
           log.log(1, lang.syn_for("Incorrect data format"));
           Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
           // dlg_size was measured on the first dialog and is reused for each retry.
           Filter_dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );
           Filter_dlg.SetFocus(CondNo);
           Filter_dlg.setVisible(true);
       }
       //Apply the filter
       if (Filter_dlg.isOk)
       {
           jScrollPane.getViewport().remove(jTable);
           // Field_IDs from the dialog is passed to the new TableFilter, which is why the loop
           // below uses the sorter's column count and not the model's 19 columns.
           sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, -1);
           jTable = new JTableX(sorter,MyMenu);
           sorter.setTableHeader(jTable.getTableHeader());
           for (int i=0; i<sorter.getColumnCount();i++){
              TableColumn column = jTable.getColumnModel().getColumn(i);
              column.setIdentifier(new Integer(1));
           }
           jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);       
           // Filters are set only after the table and header are connected, and they apply to the
           // rows table_data holds now; a later Generate creates a new unfiltered sorter.
           sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
           jScrollPane.getViewport().add(jTable);
       }
    }    
    
    
}
