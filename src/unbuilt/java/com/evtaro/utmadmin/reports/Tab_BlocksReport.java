/*
 * Shows a blocks report in a Swing panel: a time range picker, Generate and Export buttons, a
 * popup menu and, only when uid is 0, a group selector. Generate asks DBA.blocks_report for rows,
 * using the time range, aid and the chosen group id. It stores the rows in table_data and rebuilds
 * the sorter and table around the shared table_model. Filter opens a search dialog and rebuilds
 * the sorter with the accepted conditions. Export writes the current sorter to a file the user
 * picks, using UTMXMLSerializer. jTable and sorter are replaced on each Generate or Filter, so
 * every handler removes the old table from the viewport before adding the new one.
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
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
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
import javax.swing.table.TableModel;

public class Tab_BlocksReport extends JPanel
{

  Language lang;

  URFAClient urfa;
  private Logger log;

  private JPanel jPanel;

  private JPanel jPanel_up;
  private JPanel jPanel_up_left;

  private JPanel jPanel_down;
  private JScrollPane jScrollPane;
  private JTableX jTable;
  /**
   * Each row is a Vector laid out in column_names order; create_table replaces the whole Vector.
   */
  Vector table_data;
  Vector column_names;
  private TableModel table_model;
  private TableFilter sorter;
  private Vector FilterSavedParams;

  private TimeRange time_range;
  private JButton jGenerateBtn;
  private JButton jExportBtn;
  private JFrameX parent_frame;

  private PopupMenu MyMenu ;
  JComboBox jGroups;
  /**
   * Each element is a Vector with the Integer group id at index 0 and the group name at index 1.
   */
  Vector groups;

  private int uid;

  /**
   * Stays 0 when the four-argument constructor is used, unless set_aid changes it.
   */
  private int aid=0;
  private int NoSortLastRows = 0;

  private static final DateFormat dformat = DateFormat.getDateTimeInstance();

  public Tab_BlocksReport(JFrameX parent, Language lang, URFAClient urfa, int uid)
  {
    this.lang = lang;
    this.urfa = urfa;
    this.uid = uid;
    parent_frame = parent;

    // init() failures are logged rather than thrown, so the panel can come back only partly built.
    log = new Logger(Tab_BlocksReport.this);
    try {
      init();
    } catch ( Exception ex ) {
      log.log(0,"Error get blocks report for this user: " + ex.getMessage());
    }
  }

  public Tab_BlocksReport(JFrameX parent, Language lang, URFAClient urfa, int uid , int aid)
  {
    this.lang = lang;
    this.urfa = urfa;
    this.uid = uid;
    this.aid = aid;
    parent_frame = parent;

    log = new Logger(Tab_BlocksReport.this);
    try {
      init();
    } catch ( Exception ex ) {
      log.log(0,"Error get blocks report for this user: " + ex.getMessage());
    }
  }

  /**
   * Only later blocks_report calls see the new value; the TimeRange keeps the aid it was given in
   * init().
   */
  public void set_aid(int aid) {
    this.aid = aid;
  }

  private void init() throws Exception
  {
    this.setLayout(new BorderLayout(5,5));

    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(0,0));
    this.add(jPanel,BorderLayout.CENTER);

    jPanel_up = new JPanel();
    jPanel_up.setLayout(new BorderLayout(0,0));
    jPanel.add(jPanel_up, BorderLayout.NORTH);

    jPanel_up_left = new JPanel();
    jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
    jPanel_up.add(jPanel_up_left,BorderLayout.CENTER);

    jPanel_down = new JPanel();
    jPanel_down.setLayout(new BorderLayout(0,0));
    jPanel.add(jPanel_down,BorderLayout.CENTER);

    JPanel panel_down_down = new JPanel();
    panel_down_down.setLayout(new BorderLayout(0,0));
    jPanel.add(panel_down_down, BorderLayout.SOUTH);

    jScrollPane = new JScrollPane();
    jPanel_down.add(jScrollPane, BorderLayout.CENTER);


    Calendar cal = Calendar.getInstance();
    // Both ends of the range start at the current time.
    time_range = new TimeRange(null,lang.syn_for("From"),lang.syn_for("to"),cal.getTime(),cal.getTime(),parent_frame,lang,aid);
    jPanel_up_left.add(time_range);

    jGenerateBtn = new JButton(lang.syn_for("Generate"));
    jPanel_up_left.add(new JLabel("    "));
    jPanel_up_left.add(jGenerateBtn);
    jExportBtn = new JButton(lang.syn_for("Export"));
    jPanel_up_left.add(jExportBtn);

    // The group selector exists only when uid is 0, and create_table reads jGroups under the same
    // condition.
    if (uid == 0)
    {
      this.jGroups = new JComboBox();
      groups = DBA.get_groups(urfa,lang);
      // "---" is the first item and stands for no group; create_table turns it into gid 0.
      jGroups.addItem("---");
      for(int i =0 ; i < groups.size();i++) {
        jGroups.addItem(((Vector)groups.get(i)).get(1));
      }
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel_down_down.add(panel, BorderLayout.EAST);
      panel.add(new JLabel("    " + lang.syn_for("Group") + " "));
      panel.add(jGroups);

      // double click reloads the group list, keeping the selection
      jGroups.addMouseListener(new MouseAdapter()
      {
       public void mouseClicked(MouseEvent e)
       {
         if (e.getClickCount() == 2)
         {
           // The selection is saved before the list is cleared, so setSelectedItem can restore it
           // if that name comes back in the reloaded list.
           Object sel_grp = jGroups.getSelectedItem();
           groups.removeAllElements();
           jGroups.removeAllItems();
           groups = DBA.get_groups(urfa,lang);
           jGroups.addItem("---");
           for(int i =0 ; i < groups.size();i++) {
            jGroups.addItem(((Vector)groups.get(i)).get(1));
           }
           jGroups.setSelectedItem(sel_grp);
         }
       }
      });

    }
    column_names = new Vector();
    column_names.add(lang.syn_for("Account ID"));
    column_names.add(lang.syn_for("Login"));
    column_names.add(lang.syn_for("Start date"));
    column_names.add(lang.syn_for("Expires on"));
    column_names.add(lang.syn_for("Blocked item"));
    column_names.add(lang.syn_for("Block type"));
    column_names.add(lang.syn_for("Comment"));

    table_data = new Vector();
    // Every method reads the table_data field when called, so a new Vector assigned in
    // create_table is picked up without building a new model.
    table_model = new AbstractTableModel(){
                  public int getColumnCount(){return column_names.size();}
                  public int getRowCount(){return table_data.size();}
                  public Object getValueAt(int row, int col)
                  {
                    return ((Vector)table_data.get(row)).get(col);
                  }
                  // The column class comes from row 0, so this depends on at least one row being
                  // present.
                  public Class getColumnClass(int col){return getValueAt(0, col).getClass();}
                  public String getColumnName(int column) {return (String)column_names.get(column);}
                  public boolean isCellEditable(int row, int col) {
				      return false;
                  }
                  public void 	setValueAt(Object o,int row,int col) {
					((Vector)table_data.get(row)).set(col,o);
                  	}
                  };

    int traf_plan = 0;
    create_table_empty();

    jScrollPane.getViewport().add(jTable);

    MyMenu = new PopupMenu();

    MenuItem mi = new MenuItem(lang.syn_for("Generate"));
    mi.addActionListener
    ( new ActionListener ( )
      { public void actionPerformed ( ActionEvent e )
        {   Button_Generate_actionPerformed ( e ) ;
        }
        }
      ) ;
    MyMenu.add(mi);

     mi = new MenuItem(lang.syn_for("Filter"));
    mi.addActionListener
    ( new ActionListener ( )
      { public void actionPerformed ( ActionEvent e )
        {   Button_Filter_actionPerformed ( e ) ;
        }
        }
      ) ;
    MyMenu.add(mi);

     mi = new MenuItem(lang.syn_for("Export"));
    mi.addActionListener
    ( new ActionListener ( )
      { public void actionPerformed ( ActionEvent e )
        {   Button_Export_actionPerformed ( e ) ;
        }
        }
      ) ;
    MyMenu.add(mi);

    //Generate events
    jGenerateBtn.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
       Button_Generate_actionPerformed ( e ) ;
     }
    }
    );
    jExportBtn.addActionListener(new java.awt.event.ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
       Button_Export_actionPerformed ( e ) ;
     }
    }
    );

  }

  /**
   * Converts the view row through the sorter, so the result indexes table_data even after sorting
   * or filtering.
   */
  int getSelectedRowTable() {   return sorter.modelIndex(jTable.getSelectedRow());  }

  /**
   * Builds a new sorter and table but does not put the table in the viewport; callers do that.
   */
  private void  create_table_empty()
  {
    // Создаем новый экземпляр сортировщика
	sorter = new TableFilter(table_model);
	// Создаем таблицу, используя сортировщик:
    jTable = new JTableX(sorter,MyMenu);
    sorter.setTableHeader(jTable.getTableHeader());

    for(int i=0;i<jTable.getColumnModel().getColumnCount(); i++)
    {
      javax.swing.table.TableColumn column =  jTable.getColumnModel().getColumn(i);
	 // Every column gets the same identifier, Integer 1.
	 column.setIdentifier(new Integer(1));
    }
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  }

  private void create_table()
  {

     try{

     Date start = time_range.getFromDateTime();
     Date stop = time_range.getToDateTime();


     int apid = time_range.getAPID();

     int gid = 0;
     if (uid == 0 )
     {
        String sgid =  (String)(jGroups.getSelectedItem());
        // If several groups share the chosen name, the loop does not stop, so the last match sets
        // gid.
        if ( sgid.compareTo( "---" )  == 0)
         gid = 0;
        else
        {
          for(int i =0 ; i < groups.size();i++) {
            if (((String)((Vector)groups.get(i)).get(1)).compareTo(sgid) == 0)
            {
              gid = ((Integer)((Vector)groups.get(i)).get(0)).intValue();
            }
          }
        }
     }

     // On any exception table_data keeps its old rows and only the date/time message is logged,
     // but the table is still rebuilt below.
     table_data = DBA.blocks_report(urfa,lang,uid,aid,apid,start,stop,gid);


  } catch (Exception ex) {log.log(1,"Error date/time format");}

    create_table_empty();

  }

  private void Button_Generate_actionPerformed(ActionEvent e)
  {
       // The old table must be removed first, because create_table replaces the jTable field and
       // the old reference would be lost.
       jScrollPane.getViewport().remove(jTable);
       create_table();
       jScrollPane.getViewport().add(jTable);
  }

  private void Button_Export_actionPerformed(ActionEvent e)
  {
       try{
       // The returned dates are discarded; if reading them throws, the catch below logs the error
       // and no file is written.
       time_range.getFromDateTime();
       time_range.getToDateTime();

       File file = new File("utm_blocks_report.xml");
       JFileChooser dlg = new JFileChooser();
 	   dlg.setSelectedFile(file);
       if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
       {
        dlg.getSelectedFile().getName();
        OutputStream out = new FileOutputStream(dlg.getSelectedFile());

        UTMXMLSerializer us = new UTMXMLSerializer(sorter,out);
        us.do_serialize();
        out.close();
       }

       } catch (Exception ex) { log.log(0, ex.getMessage()); }
   }

  private void Button_Filter_actionPerformed(ActionEvent e) {
	   JFrameX_SearchReport Filter_dlg;
	   // Saved conditions from an earlier filter are passed back in, so the dialog reopens with
	   // them.
	   if (FilterSavedParams == null) Filter_dlg =
            new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"),lang,column_names);
	   else Filter_dlg= new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
       Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = Filter_dlg.getSize();
       // Centers the dialog: on a 1280-wide screen a 400-wide dialog gets x = (1280-400)/2 = 440.
       Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	   Filter_dlg.setVisible(true);

	   // Taken even when the dialog is not accepted, so the next dialog starts from these
	   // parameters.
	   FilterSavedParams = Filter_dlg.FilterSavedParams;

	   int CondNo;
	   // ErrorsInConditions returns -1 when every condition is valid; any other value is the index
	   // of the bad condition. The dialog reopens with focus there until the conditions pass or
	   // the user does not accept.
	   while (( Filter_dlg.isOk) &&
			  (( CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1))
	   {
         log.log(1, lang.syn_for("Incorrect data format"));

         Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
         Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
         Filter_dlg.SetFocus(CondNo);
		 Filter_dlg.setVisible(true);
	   }
	   if (Filter_dlg.isOk){
	   jScrollPane.getViewport().remove(jTable);
	   // The new sorter wraps the same table_model, so the filter applies to the rows from the
	   // last Generate.
	   sorter = new TableFilter(table_model,NoSortLastRows,Filter_dlg.Field_IDs);

    	   jTable = new JTableX(sorter,MyMenu);
    	   sorter.setTableHeader(jTable.getTableHeader());
    	   for(int i=0;i<sorter.getColumnCount(); i++)
    	   {
      		javax.swing.table.TableColumn column =  jTable.getColumnModel().getColumn(i);
	  		column.setIdentifier(new Integer(1));
    	   }
    	   jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

 	   sorter.SetFilters(Filter_dlg.Conditions,Filter_dlg.select_type);
       jScrollPane.getViewport().add(jTable);
	   }
  }

}
