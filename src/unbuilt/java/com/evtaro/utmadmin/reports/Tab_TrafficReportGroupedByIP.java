/*
 * Builds a Swing panel that fetches a traffic report grouped by IP for a chosen time range, shows
 * it in a sortable table, filters it and exports it to XML. When uid is 0 it also offers a group
 * selector that narrows the report. init lays out the panel and creates one AbstractTableModel
 * that reads table_data and column_names on every call. Generate swaps table_data for the result
 * of DBA.traffic_report_grouped_by_ip and wraps the same model in a fresh TableFilter and JTableX.
 * Filter wraps it again with the chosen fields and conditions, and Export serializes whatever
 * sorter is current. The button and menu actions rely on time_range, sorter and jTable, which init
 * creates.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_TrafficReportGroupedByIP  extends JPanel{
    Language lang;
    URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_up_left;
    private JPanel jPanel_up_right;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    
    /**
     * Each rebuild replaces this table in the scroll pane's viewport, so callers must remove the
     * old one from the viewport before assigning a new one.
     */
    private JTableX jTable;
    /**
     * The model reads this field on every call, so assigning a new Vector in create_table changes
     * what the table shows without creating a new model.
     */
    Vector table_data;
    Vector column_names;
    
    /**
     * Column indexes passed to every TableFilter this panel creates; init puts only index 4 here,
     * which is the Bytes column in column_names order.
     */
    private Vector SummIndxs;
    private TableModel table_model;
    private TableFilter sorter;
    /**
     * Last parameters returned by the filter dialog, passed back in so that reopening Filter shows
     * the previous choices.
     */
    private Vector FilterSavedParams; 
    private TimeRange time_range;
    private JButton jGenerateBtn;
    private JButton jExportBtn;
    
    private PopupMenu MyMenu;
    JComboBox jGroups;
    Vector groups;
    private JFrameX parent;
    /**
     * A uid of 0 makes init build the group selector and makes create_table look up a group id.
     */
    private int uid;
    private int aid = 0;
    private int NoSortLastRows;
    private static final DateFormat dformat=DateFormat.getDateTimeInstance();
    
    /**
     * Any exception from init is only logged, so the panel may be left partly built.
     */
    public Tab_TrafficReportGroupedByIP(JFrameX parent, Language lang, URFAClient urfa, int uid){
        this.lang = lang; this.urfa = urfa; this.uid = uid; this.parent = parent;
        this.log = new Logger(this);
        try{
            init();
        }catch(Exception ex){
            log.log(0, "Error get traffic report for this user: " + ex.getMessage());
        }
    }
    
    
    /**
     * aid is assigned before init so the TimeRange built there receives it.
     */
    public Tab_TrafficReportGroupedByIP(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid){
        this.lang = lang; this.urfa = urfa; this.uid = uid; this.aid = aid; this.parent = parent;
        this.log = new Logger(this);
        try{
            init();
        }catch(Exception ex){
            log.log(0, "Error get traffic report for this user: " + ex.getMessage());
        }
    }
    /**
     * Only later report queries see the new value; the TimeRange built in init keeps the int it
     * was given.
     */
    public void set_aid(int aid){
        this.aid = aid;
    }
    private void init() throws Exception{
        
        //creating FilterData of special Indexes
        SummIndxs = new Vector();
        SummIndxs.add(new Integer(4));
        
        //init GUI components
        setLayout(new BorderLayout(5,5));
        
        //create jPanel
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(0,0));
        add(jPanel,BorderLayout.CENTER);
        
        // up panel
        jPanel_up = new JPanel();
        jPanel_up.setLayout(new BorderLayout(0,0));
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        
        jPanel_up_left = new JPanel();       
        jPanel_up_left.setBorder( BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
        jPanel_up.add(jPanel_up_left,BorderLayout.CENTER);  
        
        ///end of up panel
        
        jPanel_down = new JPanel();
        jPanel_down.setLayout(new BorderLayout(0,0));
        jPanel.add(jPanel_down,BorderLayout.CENTER);

        jScrollPane = new JScrollPane();
        jPanel_down.add(jScrollPane,BorderLayout.CENTER);
        
        JPanel panel_down_down = new JPanel();
        panel_down_down.setLayout(new BorderLayout(0,0));
        jPanel.add(panel_down_down,BorderLayout.SOUTH); 


        // Both ends of the range start at the current date and time.
        Calendar cal = Calendar.getInstance();
        time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), cal.getTime(), cal.getTime(), parent, lang, aid);
        jPanel_up_left.add(time_range);
        //buttons
        jGenerateBtn = new JButton(lang.syn_for("Generate"));
        jPanel_up_left.add(new JLabel("    "));
        jPanel_up_left.add(jGenerateBtn);
        jExportBtn = new JButton(lang.syn_for("Export"));
        jPanel_up_left.add(jExportBtn);
        //get group names
        if (uid == 0){
            jGroups = new JComboBox();
            this.groups = DBA.get_groups(urfa, lang);
            // The "---" entry means no group; create_table maps it to gid 0.
            jGroups.addItem("---");
            // Each group row is a Vector with the Integer id at index 0 and the name at index 1.
            for (int i = 0; i < groups.size(); i++)
                jGroups.addItem(((Vector)groups.get(i)).get(1));
            
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel_down_down.add(panel, BorderLayout.EAST);
            panel.add(new JLabel("    " + lang.syn_for("Group") + " "));
            panel.add(this.jGroups);
            // double click reloads the group list, keeping the selection
            this.jGroups.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e){
                    if(e.getClickCount() == 2){
                        Object sel_grp = jGroups.getSelectedItem();
                        groups.removeAllElements();
                        jGroups.removeAllItems();
                        groups = DBA.get_groups(urfa, lang);
                        jGroups.addItem("---");
                        for (int i = 0; i < groups.size(); i++)
                            jGroups.addItem(((Vector)groups.get(i)).get(1));
                        // If the old name is no longer in the list, the combo keeps the first
                        // entry added, "---", as its selection.
                        jGroups.setSelectedItem(sel_grp);                                
                    }
                }});
        }
        
        this.column_names = new Vector();
        column_names.add(lang.syn_for("Account ID"));
        column_names.add(lang.syn_for("Login"));
        column_names.add(lang.syn_for("IP"));
        column_names.add(lang.syn_for("TClass"));
        column_names.add(lang.syn_for("Bytes"));
        
        table_data = new Vector();
        // Every method reads the current table_data and column_names fields, so one model instance
        // serves all rebuilt tables.
        table_model = new AbstractTableModel(){
            public int getColumnCount(){ return column_names.size(); }
            public int getRowCount(){ return table_data.size(); }
            public Object getValueAt(int row, int col){ return ((Vector)table_data.get(row)).get(col);}
            // The column class comes from the value in row 0, so sorting and rendering follow
            // whatever type DBA put there.
            public Class getColumnClass(int col) {return getValueAt(0, col).getClass(); }
            public String getColumnName(int column) { return (String)column_names.get(column);}
            public boolean isCellEditable(int row, int col){return false;}
            public void setValueAt(Object o, int row, int col){
                ((Vector)table_data.get(row)).set(col, o);
            }
        };
        
        //creating Table
        int traf_plan = 0;
        
        
        
        
        create_table_empty();
        // The table is shown empty until Generate is used.
        jScrollPane.getViewport().add(jTable);
        //creating PopUp menu
        MyMenu = new PopupMenu();
        MenuItem mi = new MenuItem(lang.syn_for("Generate"));
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Button_Generate_actionPerformed(e);
            }
        });
        MyMenu.add(mi);
        mi = new MenuItem(lang.syn_for("Filter"));
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Button_Filter_actionPerformed(e);
            }
        });
        MyMenu.add(mi);

        mi = new MenuItem(lang.syn_for("Export"));
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Button_Export_actionPerformed(e);
            }
        });
        MyMenu.add(mi);
        //on button.listeners
        jGenerateBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Button_Generate_actionPerformed(e);
            }
        });
        
        jExportBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Button_Export_actionPerformed(e);
            }
        });
        
    }
    /**
     * Converts the selected view row to a model row through the sorter, because sorting and
     * filtering reorder rows.
     */
    int getSelectedRowTable(){
       
        return this.sorter.modelIndex(jTable.getSelectedRow());
    }
    
    /**
     * Wraps the shared model in a new TableFilter built with SummIndxs and the argument 1, then
     * builds a single-selection JTableX on it and sets each column's identifier to Integer 1; any
     * filter set earlier is dropped.
     */
    private void create_table_empty(){
        
        sorter = new TableFilter(this.table_model, this.SummIndxs, 1);
        jTable = new JTableX(sorter, this.MyMenu);
        sorter.setTableHeader(jTable.getTableHeader());

        for(int i=0; i < jTable.getColumnModel().getColumnCount(); i++){
            
            TableColumn column = jTable.getColumnModel().getColumn(i);
            column.setIdentifier(new Integer(1));
            
        }
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       
       
        
    }
    /**
     * Any exception while reading the range or querying is only logged, and the table is still
     * rebuilt over whatever table_data held before.
     */
    private void create_table(){
        try{ 
            Vector tclasses = DBA.get_tclasses(urfa);
            Date start = time_range.getFromDateTime();
             Date stop = time_range.getToDateTime(); 
             int apid=time_range.getAPID();
             int gid = 0;
             if ( uid == 0){
                 String sgid = (String) this.jGroups.getSelectedItem();
                 if(sgid.compareTo("---") == 0){
                     gid = 0;
                 }else{
                     // The loop does not stop at the first match, so if two groups share a name
                     // the id of the last one is used.
                     for (int i = 0; i < groups.size();i++ ){
                        if(((String)((Vector)groups.get(i)).get(1)).compareTo(sgid) == 0){
                           gid = ((Integer)((Vector)groups.get(i)).get(0)).intValue();                                           
                        }                                       
                     }
                 }
             }
             // The traffic classes fetched above are passed through to the report query together
             // with the range, the account point id from time_range, and gid.
             table_data = DBA.traffic_report_grouped_by_ip(urfa, lang, uid, aid,apid ,start, stop, tclasses, gid);
        }catch(Exception ex){
            log.log(1, "Error date/time format");
        }
        create_table_empty();
        
    }
    private void Button_Generate_actionPerformed(ActionEvent e){
        Container c = parent.getContentPane();
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                
        // The old table must leave the viewport first, since create_table replaces the jTable
        // field and the old one would otherwise stay shown.
        jScrollPane.getViewport().remove(jTable);
        create_table();
        jScrollPane.getViewport().add(jTable);
        c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));                
    }
        /**
         * Writes the sorter's current rows, so a filtered or sorted view is exported as shown, to
         * a file picked in a save dialog that suggests a default name. Cancel returns early and
         * any other dialog result writes nothing; errors are printed and logged.
         */
        private void Button_Export_actionPerformed(ActionEvent e){
            try{
                Date start = time_range.getFromDateTime();
                Date stop = time_range.getToDateTime();
                String filename = new String("utm_traffic_report_grouped_by_ip.xml");
                File file = new File(filename);
                JFileChooser dlg = new JFileChooser();
                dlg.setSelectedFile(file);
                switch(dlg.showSaveDialog(this)){
                    case JFileChooser.CANCEL_OPTION: {   return;  }
                    case JFileChooser.APPROVE_OPTION:{   
                        String selected_file = dlg.getSelectedFile().getName();
                        OutputStream out;
                        out = new FileOutputStream(dlg.getSelectedFile());
                        UTMXMLSerializer us = new UTMXMLSerializer(sorter,out);
                        us.do_serialize();
                        out.close();   
                    }
                }
                
                
                
            }catch(Exception ex){
                ex.printStackTrace();
                log.log(0, ex.getMessage()); 
            }
        }
        /**
         * Opens the filter dialog and reopens it, focused on the bad condition, for as long as
         * ErrorsInConditions returns an index above -1. On OK the table is rebuilt over the same
         * data with the chosen fields and conditions.
         */
        private void Button_Filter_actionPerformed(ActionEvent e){
        
        JFrameX_SearchReport Filter_dlg;
        
        if ( FilterSavedParams == null)
            Filter_dlg = new JFrameX_SearchReport(parent, lang.syn_for("Filter"), lang, column_names);
        else
            Filter_dlg = new JFrameX_SearchReport(parent, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = Filter_dlg.getSize();
        // Centers the dialog; for a 1920x1080 screen and a 400x300 dialog the location is (760,
        // 390).
        Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        
        Filter_dlg.setVisible(true);
        
        // Saved even when the dialog was cancelled, so the next Filter shows what was entered.
        FilterSavedParams = Filter_dlg.FilterSavedParams;
        int CondNo;
        while ( Filter_dlg.isOk && (CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1){
            log.log(1, lang.syn_for("Incorrect data format"));
            Filter_dlg = new JFrameX_SearchReport(parent, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
            // Reuses the first dialog's size for centering.
            Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            Filter_dlg.SetFocus(CondNo);
            Filter_dlg.setVisible(true);
        }
        if ( Filter_dlg.isOk){ //pushed OK
           
            // create table
            jScrollPane.getViewport().remove(jTable);
            // Filtering builds a new view over the same table_model and never changes table_data,
            // so a later Generate shows unfiltered rows again.
            sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, 3);
            jTable = new JTableX(sorter, MyMenu);
            
            sorter.setTableHeader(jTable.getTableHeader());
            for(int i=0; i < sorter.getColumnCount(); i++){
                
                TableColumn column = jTable.getColumnModel().getColumn(i);
                column.setIdentifier(new Integer(1));
                
            }
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
            jScrollPane.getViewport().add(jTable);
        }
        
        
    }
    
    
    
    
    
    
    
    
}
