/*
 * Builds a Swing tab that lists log records for a user over a chosen time range, each with user
 * id, login, who, time, what and a comment, in a sortable, filterable table. init lays out the
 * time-range picker and a View log button, a popup menu with View log and Filter, and a table
 * model that reads rows from table_data. View log runs create_table, which reads the range,
 * replaces table_data through DBA.user_log_report and builds a new sorter and JTableX through
 * create_table_empty. The handler then swaps that table into the scroll pane's viewport. Filter
 * replaces the current sorter and table with a filtered pair over the same model.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_UserLog extends JPanel
{
        private Language  		lang;
        private URFAClient      	urfa;
        private Logger   		log;

        private JPanel   		jPanel;
	private JPanel   		jPanel_table;
        private JPanel   		jPanel_up;
        private JPanel   		jPanel_up_left;
        private JPanel   		jPanel_up_right; 
        private JPanel   		jPanel_down;

        private JScrollPane 		jScrollPane;

        private JTableX  		jTable;

        /**
         * Rows as Vectors in column_names order; create_table reassigns the whole Vector and the
         * model reads the field on every call.
         */
        Vector           		table_data;
        Vector           		column_names;

        private TableModel 		table_model;
        private TableFilter 		sorter;

	/**
	 * Kept across filter dialogs so a reopened dialog starts from the settings last entered.
	 */
	private Vector FilterSavedParams;

        private TimeRange 		time_range;
 
        private JButton  		jGenerateBtn;

        private PopupMenu        	MyMenu; 

        /**
         * Passed to the log query on each View log; set_uid changes it for the next query only.
         */
        private int   			uid;
        private JFrameX 		parent_frame;

	private final static DateFormat dformat = DateFormat.getDateTimeInstance();

        /**
         * Any exception from init is logged, not thrown, so the caller may receive a partly built
         * panel.
         */
        public Tab_UserLog(JFrameX parent, Language lang, URFAClient urfa, int uid)
        {
                super();
                this.lang = lang;
                this.urfa = urfa;
		this.parent_frame = parent;
		this.uid = uid;
                this.log = new Logger(this);
                try {
			init(); 
		} catch (Exception ex) {
			log.log(0,"Error get user log for this user: "+ex.getMessage());
		}
        }

	/**
	 * Rows already shown stay until the next View log runs the query with the new uid.
	 */
	public void set_uid(int uid) { this.uid = uid; }
	
        /*
        ***************************** init **************************************
        */
        private void init() throws Exception
        {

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
		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane,BorderLayout.CENTER);
                jPanel.add(jPanel_down,BorderLayout.CENTER);

		JPanel panel_down_down = new JPanel();
		panel_down_down.setLayout(new BorderLayout(0,0));
                jPanel.add(panel_down_down,BorderLayout.SOUTH);

                Calendar cal = Calendar.getInstance();

                // Both bounds start at the current moment; the last argument is 0 here, while the
                // traffic tab passes its aid.
                time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), cal.getTime(), cal.getTime(), parent_frame, lang,0);
                jPanel_up_left.add(time_range);

		// The menu is built before create_table_empty, so the first JTableX already gets it.
		MyMenu= new PopupMenu();
                MenuItem  mi = new MenuItem(lang.syn_for("View log"));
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

                jGenerateBtn = new JButton(lang.syn_for("View log"));
                jPanel_up_left.add(jGenerateBtn);

		if(uid==0) {
		}

                // Order must match the element order of each row returned by DBA.user_log_report,
                // since getValueAt indexes a row by column position.
                column_names = new Vector();
                column_names.add(lang.syn_for("User id"));
		column_names.add(lang.syn_for("Login"));
		column_names.add(lang.syn_for("Who"));
		column_names.add(lang.syn_for("Time"));
		column_names.add(lang.syn_for("What"));	
		column_names.add(lang.syn_for("Comment"));	
                table_data = new Vector();

            // Cells are read-only to the table; setValueAt writes straight into the row Vector.
            // getColumnClass takes the class of the value in row 0 of that column.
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

		// table_data is still empty here, so the first table has no rows.
		create_table_empty();

		jScrollPane.getViewport().add(jTable);

                jGenerateBtn.addActionListener(
                    new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        Button_Generate_actionPerformed(e);
                    }
                    });
        }

	/**
	 * Maps the selected view row through the sorter to a model row, so the result indexes
	 * table_data under any sort or filter.
	 */
	int getSelectedRowTable(){
                return sorter.modelIndex(jTable.getSelectedRow());
        }

        /*
        ********************* create_table_empty() **************************************
        */
        private void create_table_empty()
        {
                // Here the TableFilter gets only the model, so no column indexes are passed. Every
                // column then gets the identifier Integer 1, and saved settings are restored under
                // the key "UserLogTab". A new sorter carries no filter conditions.
                sorter = new TableFilter(table_model);
                jTable = new JTableX(sorter,MyMenu);

                sorter.setTableHeader(jTable.getTableHeader());

                for (int j=0; j<jTable.getColumnModel().getColumnCount();j++){
                        TableColumn column = jTable.getColumnModel().getColumn(j);
                        column.setIdentifier(new Integer(1));
                }

                jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jTable.loadProperties("UserLogTab");
        }

        /*
        ********************* create_table() **************************************
        */
        private void create_table()
        {
                // Any exception in the block, from the range reads or the query, is logged as a
                // date/time error and leaves table_data with its previous rows.
                try
                {
                        Date start = time_range.getFromDateTime();
                        Date stop = time_range.getToDateTime();
			
		        int apid;
			apid = time_range.getAPID();
			System.out.println("apid="+apid);
                     
			int gid=0;
                        if (uid==0) {	
			}

			// The query receives uid, the range and gid, which is 0 on every path through this
			// method.
			table_data = DBA.user_log_report(urfa,lang,uid,start,stop,gid);

                } catch (Exception ex) { log.log(1, "Error date/time format");}
		// Runs even after a failure, so the earlier rows are shown again in a new table.
		create_table_empty();
        }

        /*
        ************************* Button_Generate_actionPerformed() *****************************************
        */
	private void Button_Generate_actionPerformed(ActionEvent e)
        {
                // Unlike the traffic tab, no wait cursor is shown while the query runs.
                jScrollPane.getViewport().remove(jTable);
                create_table();
		jScrollPane.getViewport().add(jTable);
        }

        /*
        ************************* Button_Filter_actionPerformed *******************************************
        */
     	private void Button_Filter_actionPerformed(ActionEvent e) {
                // Shows the filter dialog and reads its fields after setVisible returns; it is
                // reopened while the user confirms conditions the sorter rejects, focused on the
                // first bad one. Example: ErrorsInConditions returning 1 logs a warning and
                // refocuses condition 1. Once they pass, a new sorter and table replace the
                // current ones.
                JFrameX_SearchReport Filter_dlg;

                if (FilterSavedParams==null)
                        Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names);
                else
                        Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);

                //Center the dialog
                Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dlg_size = Filter_dlg.getSize();
                Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                Filter_dlg.setVisible(true);

                // Saved before validation, so a reopened dialog shows what was typed.
                FilterSavedParams = Filter_dlg.FilterSavedParams;

                //Display warning message if the format of data is incorrect
                int CondNo;
                // Ends when the user cancels or when ErrorsInConditions returns -1.
                while(Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1) {
                         log.log(1, lang.syn_for("Incorrect data format"));
                         Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
                         Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                         Filter_dlg.SetFocus(CondNo);
                         Filter_dlg.setVisible(true);
                }

                if (Filter_dlg.isOk)
                {
                        jScrollPane.getViewport().remove(jTable);
                        // Wraps the same table_model with the chosen Field_IDs, passing null and
                        // -1 where the traffic tab passes its column indexes and 3.
                        sorter = new TableFilter(table_model,Filter_dlg.Field_IDs,null,-1);
                        jTable = new JTableX(sorter,MyMenu);
                        sorter.setTableHeader(jTable.getTableHeader());

                        // Give every column the identifier Integer 1
                        for (int j=0; j<sorter.getColumnCount();j++){
                                TableColumn column = jTable.getColumnModel().getColumn(j);
                                column.setIdentifier(new Integer(1));
                        }
                        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        // Conditions are applied after the header is attached and before the table
                        // goes into the viewport.
                        sorter.SetFilters(Filter_dlg.Conditions,Filter_dlg.select_type);

                        jScrollPane.getViewport().add(jTable);
                }
       }
}
