/*
 * Builds a Swing tab that fetches per-IP traffic totals from the server for a chosen time range
 * and shows them in a sortable, filterable table that can be saved as XML. init lays out the
 * time-range picker, the Generate and Export buttons, a group combo box when uid is 0, and a table
 * model that reads rows from table_data. Generate runs create_table, which reads the range and
 * group, replaces table_data through DBA.traffic_report_grouped_by_ip and then builds a new sorter
 * and JTableX through create_table_empty. Because each rebuild makes a new JTableX, callers must
 * swap it into the scroll pane's viewport. Filter and Export both work on the current sorter, so
 * they see the last generated or filtered view.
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
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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

public class Tab_TrafficReportGroupedByIP extends JPanel{
	Language        lang;
        URFAClient      urfa;
        private Logger  log;

        private JPanel       jPanel;
        private JPanel       jPanel_up;
        private JPanel       jPanel_up_left;
        private JPanel       jPanel_up_right;
        private JPanel       jPanel_down;

        private JScrollPane  jScrollPane;
        private JTableX      jTable;

        /**
         * Rows as Vectors whose elements follow column_names order; create_table replaces the
         * whole Vector, and the model reads this field on every call, so a reassignment shows up
         * once a new sorter wraps the model.
         */
        Vector               table_data;
        Vector               column_names;

        /**
         * Column indexes handed to every TableFilter this tab builds; init fills it with 4, the
         * position of Bytes in column_names.
         */
        private Vector       SummIndxs;
        private TableModel   table_model;
        private TableFilter  sorter;
        /**
         * Kept across filter dialogs so a reopened dialog starts from the settings last entered.
         */
        private Vector FilterSavedParams;

        private TimeRange    time_range;

        private JButton      jGenerateBtn;
        private JButton      jExportBtn;

        private PopupMenu    MyMenu;

        /**
         * Created only when uid is 0; create_table reads it only under the same test.
         */
        JComboBox            jGroups;
        /**
         * Each entry is a Vector whose element 0 is the Integer group id and element 1 is the name
         * shown in jGroups.
         */
        Vector               groups;

        private JFrameX      parent;

	private int  uid;
	/**
	 * Stays 0 when the four-argument constructor is used; it is passed to TimeRange once in init
	 * and to the report query on every generate.
	 */
	private int  aid = 0;
	private int  NoSortLastRows; 

	private final static DateFormat dformat = DateFormat.getDateTimeInstance();

        /**
         * Any exception from init is logged rather than thrown, so the caller may get a partly
         * built panel.
         */
        public Tab_TrafficReportGroupedByIP(JFrameX parent,Language lang, URFAClient urfa, int uid)
        {
                super();
                this.lang = lang;
                this.urfa = urfa;
                this.uid = uid;
                this.parent = parent;
                this.log = new Logger(this);
                try {
                        init();
                } catch (Exception ex) {
                       log.log(0, "Error get traffic report for this user: "+ex.getMessage());
                }
        }

        /**
         * aid is assigned before init because init hands it to the TimeRange.
         */
        public Tab_TrafficReportGroupedByIP(JFrameX parent,Language lang, URFAClient urfa, int uid, int aid)
        {
                super();
                this.lang = lang;
                this.urfa = urfa;
                this.uid = uid;
                this.aid = aid;
                this.parent = parent;
                this.log = new Logger(this);
                try {
                        init();
                } catch (Exception ex) {
                       log.log(0, "Error get traffic report for this user: "+ex.getMessage());
                }
        }

	/**
	 * Only stores the value: the TimeRange keeps the aid it got in init, while the next generate
	 * query uses the new one.
	 */
	public void set_aid(int aid)
        {
		this.aid = aid;
	}

        /*
        ***************************** init **************************************
        */
        private void init() throws Exception
        {
		// Must exist before create_table_empty, which passes it to the TableFilter.
		SummIndxs = new Vector();
                SummIndxs.add(new Integer(4));

                // Set BorderLayout, borders & sizes;
                this.setLayout(new BorderLayout(5,5));

                jPanel = new JPanel();
                jPanel.setLayout(new BorderLayout(0,0));
                this.add(jPanel,BorderLayout.CENTER);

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

		JPanel panel_down_down = new JPanel();

		panel_down_down.setLayout(new BorderLayout(0,0));
                jPanel.add(panel_down_down,BorderLayout.SOUTH);

                Calendar cal = Calendar.getInstance();

                // Both bounds start at the current moment, so the user must widen the range before
                // a report covers any span.
                time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), cal.getTime(), cal.getTime(), parent, lang,aid);
                jPanel_up_left.add(time_range);

                jGenerateBtn = new JButton(lang.syn_for("Generate"));
                jPanel_up_left.add(new JLabel("    "));
                jPanel_up_left.add(jGenerateBtn);

		jExportBtn = new JButton(lang.syn_for("Export"));
                jPanel_up_left.add(jExportBtn);

		// With uid 0 the report is not tied to one user, so a group choice is offered; the leading
		// "---" entry is mapped to gid 0 by create_table.
		if(uid==0) {
                   // Create groups of account
                   jGroups = new JComboBox();
                   groups =  DBA.get_groups(urfa,lang);
                   jGroups.addItem("---");
                   for (int i=0; i<groups.size();i++)
                        jGroups.addItem(((Vector)groups.get(i)).get(1));

		   JPanel panel = new JPanel();
                   panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		   panel_down_down.add(panel,BorderLayout.EAST);

                   panel.add(new JLabel("    "+lang.syn_for("Group")+" "));
                   panel.add(jGroups);
		   // A double-click on the combo box regenerates the report; a click whose modifiers are
		   // exactly the right button is ignored.
		   jGroups.addMouseListener(new MouseListener(){

                      public void mouseClicked(MouseEvent e)
                      {
                         if(e.getModifiers() == InputEvent.BUTTON3_MASK) return;

                         if(e.getClickCount()>=2) {
                             Button_Generate_actionPerformed(null);
                         }
                      }

                      public void mouseEntered(MouseEvent e){}

                      public void mouseExited(MouseEvent e){}

                      public void mousePressed(MouseEvent e){}

                      public void mouseReleased(MouseEvent e){}});
		}

                // Order must match the element order of each row Vector, because getValueAt
                // indexes a row by column position.
                column_names = new Vector();
                column_names.add(lang.syn_for("Account ID"));
                column_names.add(lang.syn_for("Login"));
                column_names.add(lang.syn_for("IP"));
                column_names.add(lang.syn_for("TClass"));
                column_names.add(lang.syn_for("Bytes"));
                table_data = new Vector();

            // The model is read-only to the table (isCellEditable is false), while setValueAt
            // still writes straight into the row Vector in table_data. getColumnClass takes the
            // class of the value in row 0 of that column.
            table_model = new AbstractTableModel() {
                public int getColumnCount() { return column_names.size();}
                public int getRowCount() { return table_data.size();}
                public Object getValueAt(int row, int col) { return ((Vector)table_data.get(row)).get(col);}
                public Class getColumnClass(int col) { return getValueAt(0,col).getClass();}
                public String getColumnName(int col) { return (String)column_names.get(col); }
                public boolean isCellEditable(int row, int col) { return false; }
                public void setValueAt(Object value, int row, int col)
                 { ((Vector)table_data.get(row)).set(col,value);  }
            };

		int traf_plan = 0;

		// At this point table_data is empty, so the first table shows no rows.
		create_table_empty();

		jScrollPane.getViewport().add(jTable);

		MyMenu= new PopupMenu();
                MenuItem  mi = new MenuItem(lang.syn_for("Generate"));
                mi.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Generate_actionPerformed(e);
                    }
                });
                MyMenu.add(mi);

                mi = new MenuItem(lang.syn_for("Filter"));
                mi.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Filter_actionPerformed(e);
                    }
                });
                MyMenu.add(mi);

                mi = new MenuItem(lang.syn_for("Export"));
                mi.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Export_actionPerformed(e);
                    }
                });
                MyMenu.add(mi);
		
                // The button and the popup's Generate item share one handler.
                jGenerateBtn.addActionListener(
                    new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Generate_actionPerformed(e);
                    }
                    });

                jExportBtn.addActionListener(
                    new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Export_actionPerformed(e);
                    }
                    });
        }

	/**
	 * Maps the selected view row through the sorter to a model row, so the result indexes
	 * table_data even when the view is sorted or filtered.
	 */
	int getSelectedRowTable(){
                return sorter.modelIndex(jTable.getSelectedRow());
        }

        /**
         * Builds a fresh TableFilter over table_model and a new JTableX, gives every column the
         * identifier Integer 1, and restores saved table settings under the key "TrafByIpRepTab".
         * Callers must remove the old jTable from the viewport before and add the new one after.
         */
        private void create_table_empty()
        {
                // No conditions are set on this sorter, so a filter applied through
                // Button_Filter_actionPerformed stops applying after a generate.
                sorter = new TableFilter(table_model,SummIndxs,1);
                jTable = new JTableX(sorter,MyMenu);
                sorter.setTableHeader(jTable.getTableHeader());

                for (int j=0; j<jTable.getColumnModel().getColumnCount();j++){
                        TableColumn column = jTable.getColumnModel().getColumn(j);
                        column.setIdentifier(new Integer(1));
                }

                jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jTable.loadProperties("TrafByIpRepTab");
        }

        /**
         * Any exception in the block, including one from the server query, is logged under the
         * date/time message and leaves table_data holding the previous rows. create_table_empty
         * runs either way, so those rows reappear in the new table.
         */
        private void create_table()
        {
                try
                {
                          Vector tclasses = DBA.get_tclasses(urfa);

                          Date start = time_range.getFromDateTime();

                          Date stop = time_range.getToDateTime();

			  int apid = time_range.getAPID();

			  int gid=0;
		          if (uid==0) {
			      String sgid = (String)jGroups.getSelectedItem();

			      if (sgid.compareTo("---")==0) gid = 0;
			      else {
			
				  // Matches the selected name against element 1 of each group; if two groups share
				  // a name the later one wins. Example: groups [[3,"A"],[7,"B"]] with "B" selected
				  // gives gid 7.
				  for (int i=0; i<groups.size();i++)
                          	        if (((String)((Vector)groups.get(i)).get(1)).compareTo(sgid)==0)
                                	      gid = ((Integer)((Vector)groups.get(i)).get(0)).intValue();
			      }
		          }

                          table_data = DBA.traffic_report_grouped_by_ip(urfa,lang,uid,aid,apid,start,stop,tclasses,gid);
                } catch (Exception ex) { log.log(1, "Error date/time format");}

		create_table_empty();
        }
	
	/**
	 * Shows the wait cursor on the parent frame while the old table is taken out, the report is
	 * rebuilt and the new table is put in. create_table catches its own exceptions, so the default
	 * cursor is restored.
	 */
	private void Button_Generate_actionPerformed(ActionEvent e)
        {
		Container c = parent.getContentPane();
                c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
		c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

	/**
	 * Writes the current sorter's rows to the chosen file through UTMXMLSerializer. The two range
	 * reads discard their results; if either throws, the export ends before the dialog opens and
	 * the message is logged.
	 */
	private void Button_Export_actionPerformed(ActionEvent e)
        {
           try	{
		time_range.getFromDateTime();
                time_range.getToDateTime();

                // Create default file name
                File file = new File("utm_traffic_report_grouped_by_ip.xml");

                JFileChooser  dlg = new JFileChooser();
                        dlg.setSelectedFile(file);

                if (dlg.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
                        dlg.getSelectedFile().getName();

                        OutputStream out = new FileOutputStream(dlg.getSelectedFile());

                        UTMXMLSerializer us = new UTMXMLSerializer(sorter,out);

                        us.do_serialize();

                        out.close();
                }

                } catch (Exception ex) { ex.printStackTrace(); log.log(0,ex.getMessage());}

        }
     	/**
     	 * Shows the filter dialog and reads its fields after setVisible returns; the dialog is
     	 * reopened while the user confirms conditions that the sorter rejects. Example: if
     	 * ErrorsInConditions returns 2, a warning is logged and a new dialog with the saved
     	 * settings opens focused on condition 2. Once conditions pass, a new sorter and table
     	 * replace the current ones.
     	 */
     	private void Button_Filter_actionPerformed(ActionEvent e) {
                JFrameX_SearchReport Filter_dlg;

                if (FilterSavedParams==null)
                        Filter_dlg = new JFrameX_SearchReport(parent,lang.syn_for("Filter"),lang,column_names);
                else
                        Filter_dlg = new JFrameX_SearchReport(parent,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);

                //Center the dialog
                Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dlg_size = Filter_dlg.getSize();
                Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                Filter_dlg.setVisible(true);

                // Saved before validation, so a reopened dialog shows what the user typed, even if
                // invalid.
                FilterSavedParams = Filter_dlg.FilterSavedParams;

                //Display warning message if the format of data is incorrect
                int CondNo;
                // Ends when the user cancels (isOk false) or when ErrorsInConditions returns -1,
                // meaning no bad condition.
                while(Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1) {
                         log.log(1, lang.syn_for("Incorrect data format"));
                         Filter_dlg = new JFrameX_SearchReport(parent,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
                         Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                         Filter_dlg.SetFocus(CondNo);
                         Filter_dlg.setVisible(true);
                }

                if (Filter_dlg.isOk)
                {
                        jScrollPane.getViewport().remove(jTable);
                        // Wraps the same table_model, so the filter applies to the rows from the
                        // last generate; the chosen Field_IDs are passed along with SummIndxs.
                        sorter = new TableFilter(table_model,Filter_dlg.Field_IDs,SummIndxs,3);
                        jTable = new JTableX(sorter,MyMenu);
                        sorter.setTableHeader(jTable.getTableHeader());

                        // Give every column the identifier Integer 1
                        for (int j=0; j<sorter.getColumnCount();j++){
                                TableColumn column = jTable.getColumnModel().getColumn(j);
                                column.setIdentifier(new Integer(1));
                        }
                        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        // Conditions are set after the header is attached and before the table is
                        // shown.
                        sorter.SetFilters(Filter_dlg.Conditions,Filter_dlg.select_type);

                        jScrollPane.getViewport().add(jTable);
                }
       }
}
