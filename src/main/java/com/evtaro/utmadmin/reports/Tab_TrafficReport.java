/*
 * Builds a Swing panel that fetches traffic reports from the server through DBA and shows them in
 * a filterable table. init sets up six report layouts, each a ReportData with its column names,
 * summed columns, server report id, and its own rows and sorter. A combo box switches the field
 * report, and the shared table model always reads that one. Generate runs get_report on a
 * background thread, which hands the rows to the event thread; onEndReport then rebuilds the table
 * if that report is still selected. Export writes the current sorter to an XML file, and Filter
 * replaces the report's sorter with one built from the dialog's conditions.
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
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;


public class Tab_TrafficReport extends JPanel
{

	Language lang;
	URFAClient urfa;
	private Logger log;

	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_up_left;
	private JPanel jPanel_up_right;
	private JPanel jPanel_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;

	/**
	 * The six layouts, in the same order as the report-type combo box entries.
	 */
	private ReportData[] reportDatas;
	/**
	 * The currently selected layout, which the table model, the sorter setup, Export and Filter
	 * all read; the item listener replaces it.
	 */
	ReportData report;

	private JProgressBar jProgressBar;

	private TableModel table_model;
	private TimeRange time_range;

	private JButton jGenerateBtn;
	private JButton jExportBtn;

	private PopupMenu MyMenu;
	
	JComboBox jGroups;
	/**
	 * Group rows as get_report reads them: element 0 is the Integer id and element 1 is the String
	 * name shown in jGroups.
	 */
	Vector groups;

	private JComboBox jReportType;

	private JFrameX parent;

	/**
	 * When uid is 0, init builds the group selector and get_report passes the chosen group id.
	 */
	private int uid;

	/**
	 * Passed to TimeRange in init and to the DBA calls in get_report.
	 */
	private int aid = 0;
	


	private int NoSortLastRows;
	

	private static final DateFormat dformat = DateFormat
	.getDateTimeInstance();

	public Tab_TrafficReport(JFrameX parent, Language lang, URFAClient urfa,
			int uid)
	{
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		this.parent = parent;
		log = new Logger(this);
		// Errors from init are logged, not rethrown, so the panel may be left partly built.
		try
		{
			init();
		} catch (Exception ex)
		{
			log.log(0, "Error get traffic report for this user: "
					+ ex.getMessage());
		}
	}
	public Tab_TrafficReport(JFrameX parent, Language lang, URFAClient urfa,
			int uid, int aid)
	{
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		// aid is set before init because init passes it to TimeRange; changing it later through
		// set_aid affects only get_report.
		this.aid = aid;
		this.parent = parent;
		log = new Logger(this);
		try
		{
			init();
		} catch (Exception ex)
		{
			log.log(0, "Error get traffic report for this user: "
					+ ex.getMessage());
		}
	}


	/**
	 * Changes the aid used by later get_report calls; the TimeRange built in init keeps the value
	 * it was given.
	 */
	public void set_aid(int aid){
		this.aid = aid;
	}
	
	private void init() throws Exception
	{

		setLayout(new BorderLayout(5, 5));

		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0, 0));
		add(jPanel, "Center");

		jPanel_up = new JPanel();
		jPanel_up.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_up, "North");
		

		jPanel_up_left = new JPanel();
		
		jPanel_up_left.setBorder(BorderFactory
				.createTitledBorder(lang.syn_for("Report time range")));

		jPanel_up.add(jPanel_up_left, "Center");
		

		
		
		jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_down, "Center");

		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane, "Center");
		
		
		JPanel panel_down_down = new JPanel();
		panel_down_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(panel_down_down, "South");
		
		
		// Both ends of the range start at the current time.
		Calendar cal = Calendar.getInstance();
		time_range = new TimeRange(null, lang.syn_for("From"), lang
				.syn_for("to"), cal.getTime(), cal.getTime(), parent, lang, aid);
		jPanel_up_left.add(time_range);

	
		jGenerateBtn = new JButton(lang.syn_for("Generate"));
		jPanel_up_left.add(new JLabel("    "));
		jPanel_up_left.add(jGenerateBtn);


		jExportBtn = new JButton(lang.syn_for("Export"));
		jPanel_up_left.add(jExportBtn);

		
		// jGroups and groups exist only in this case, and get_report reads them only under the
		// same uid == 0 test. The first entry "---" stands for no group.
		if (uid == 0) {
			jGroups = new JComboBox();
	    	
	    	groups = DBA.get_groups(urfa,lang);
	    	jGroups.addItem("---");
	    	for (int i = 0; i < groups.size(); i++)
			{

				jGroups.addItem(((Vector) groups.get(i)).get(1));
			}
	    	
	    	JPanel panel = new JPanel();
	    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	    	panel_down_down.add(panel,
					"East");
	    	panel.add(new JLabel("    " + lang.syn_for("Group") + " "));
	    	panel.add(jGroups);
	    	jGroups.addMouseListener(new MouseAdapter()
	    	{
	    	});
	    
		}

		
		
		// Every layout begins with Account ID and Login. Layouts 1 to 4 add an IP or Date column,
		// and all except 5 end with TClass, MBytes, Base cost and Discount. Layout 0 therefore has
		// six columns, where 3 is MBytes and 5 is Discount. Layouts 1 to 4 have seven columns,
		// where 6 is Discount.
		reportDatas = new ReportData[6];
		
		for(int i = 0; i < reportDatas.length; i++){
			ReportData rd = new ReportData();
			reportDatas[i] = rd;
			rd.SummIndxs.clear();
			if(i==0){
				rd.SummIndxs.add(new Integer(3));
				rd.SummIndxs.add(new Integer(5));
			} else
				rd.SummIndxs.add(new Integer(6));
			rd.filter_indexGrp = 2;
			
			rd.column_names.add(lang.syn_for("Account ID"));
			rd.column_names.add(lang.syn_for("Login"));
			if(i==0){
				rd.filter_indexGrp = 2;
				rd.name = "General";
				rd.report_ex_id = 0;
			} else
			if(i==1){
				rd.name = "Grouped by IP";
				rd.report_ex_id = 4;
				rd.column_names.add(lang.syn_for("IP"));
			} else 
			if(i==2){
				rd.name = "Grouped by hour";
				rd.report_ex_id = 1;
				rd.column_names.add(lang.syn_for("Date"));
			} else 
			if(i==3){
				rd.name = "Grouped by day";
				rd.report_ex_id = 2;
				rd.column_names.add(lang.syn_for("Date"));
			}else 
			if(i==4){
				rd.name = "Grouped by month";
				rd.report_ex_id = 3;
				rd.column_names.add(lang.syn_for("Date"));
			}else 
			if(i==5){
				rd.name = "Grouped by IP (old)";
				// report_ex_id -1 makes get_report call traffic_report_grouped_by_ip instead of
				// traffic_report_ex.
				rd.report_ex_id = -1;
				rd.column_names.clear();
				rd.column_names.add(lang.syn_for("Account ID"));
				rd.column_names.add(lang.syn_for("Login"));
				rd.column_names.add(lang.syn_for("IP"));
				rd.column_names.add(lang.syn_for("TClass"));
				rd.column_names.add(lang.syn_for("Bytes"));
				// Position 4 is the Bytes column of this five-column layout; it replaces the 6 set
				// above, which this layout has not.
				rd.SummIndxs.set(0, new Integer(4));
				rd.filter_indexGrp = 2;
			} 
			
			if(i!=5){
				rd.column_names.add(lang.syn_for("TClass"));
				rd.column_names.add(lang.syn_for("MBytes"));
				rd.column_names.add(lang.syn_for("Base cost"));
				rd.column_names.add(lang.syn_for("Discount"));
			}
		}
		
		// Starts on General, which is the first combo entry and therefore the one initially
		// selected.
		report = reportDatas[0];

		
		// read-only model showing the data and columns of the currently selected report
		table_model = new AbstractTableModel()
		{
			public int getRowCount()
			{
				if(report.table_data == null)
					return 0;
				return report.table_data.size();
			}

			public int getColumnCount()
			{
				return report.column_names.size();
			}

			public String getColumnName(int columnIndex)
			{
				return report.column_names.get(columnIndex).toString();
			}

			public Object getValueAt(int rowIndex, int columnIndex)
			{
				return ((Vector) report.table_data.get(rowIndex)).get(columnIndex);
			}

			public boolean isCellEditable(int rowIndex, int mColIndex)
			{
				return false;
			}

		};

		int traf_plan = 0;


		create_table_empty();

		MyMenu = new PopupMenu();
		MenuItem mi;

		mi = new MenuItem(lang.syn_for("Generate"));
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Generate_actionPerformed(e);
			}
		});
		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("Filter"));
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Filter_actionPerformed(e);
			}
		});
		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("Export"));
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Export_actionPerformed(e);
			}
		});
		MyMenu.add(mi);		
		
		
		jReportType = new JComboBox();
		
		for(int i = 0; i < reportDatas.length; i++){
			jReportType.addItem(lang.syn_for(reportDatas[i].name));
		}
		
		jReportType.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// When the current report is still running, its progress display is hidden before
				// switching. After the switch it is shown again if the newly chosen report is
				// running, so the bar always reflects the selected report.
				if(report.is_processing){
					onEndReport(report);
				}

				String selected = jReportType.getSelectedItem().toString();
				for(int i = 0; i < reportDatas.length; i++){
					if(selected == lang.syn_for(reportDatas[i].name))
							report = reportDatas[i];
				}
				
				
						
				// Puts the new report's sorter and columns in the table, so the view shows
				// whatever rows that report already holds.
				create_table_empty();
				if(report.is_processing){
					onStartReport(report);
				}
				
			}
			
		});

		JLabel lbl = new JLabel("    " + lang.syn_for("Report type") + " ");
		Font font = new Font(lbl.getFont().getFamily(),
				   Font.BOLD,
				   lbl.getFont().getSize());
		lbl.setFont(font);
		
		JPanel panel_left = new JPanel();
		panel_left.setLayout(new BoxLayout(panel_left, BoxLayout.X_AXIS));
		panel_left.add(lbl);
		panel_left.add(jReportType);
		
		panel_down_down.add(panel_left, "West");

		jProgressBar = new JProgressBar();
		jProgressBar.setVisible(false);
		panel_down_down.add(jProgressBar);

		jGenerateBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Generate_actionPerformed(e);
			}
		});

		jExportBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Export_actionPerformed(e);
			}
		});

	}

	
	
	
	/**
	 * Converts the selected view row into a row of the underlying model through the current
	 * report's sorter.
	 */
	int getSelectedRowTable()
	{
		return report.sorter.modelIndex(jTable.getSelectedRow());
	}
	
	
	
	/**
	 * When called from the background thread, it reposts itself to the event thread before
	 * touching Swing components. It does not check whether reportData is the selected report.
	 */
	final void onStartReport(final ReportData reportData){
		if(!SwingUtilities.isEventDispatchThread()) {
		  SwingUtilities.invokeLater(new Runnable() { public void run() { onStartReport(reportData); } });
		  return;
		}
		jGenerateBtn.setEnabled(false);
		jProgressBar.setVisible(true);
		jProgressBar.setIndeterminate(true);
	}

	/**
	 * UI changes happen only if reportData is still the selected report; otherwise the item
	 * listener handles the display. The table is rebuilt only after processing has ended, which
	 * lets the listener call this while a fetch is still running without clearing the view.
	 */
	final synchronized void onEndReport(final ReportData reportData){
		if(!SwingUtilities.isEventDispatchThread()) {
		  SwingUtilities.invokeLater(new Runnable() { public void run() { onEndReport(reportData); } });
		  return;
		}
		if(reportData == report){
			jProgressBar.setIndeterminate(false);
			jProgressBar.setVisible(false);
			jGenerateBtn.setEnabled(true);
			if(!reportData.is_processing) create_table_empty();
		}
	}
	
	
	private void create_table_empty()
	{
		// The previous table is taken out of the viewport before a new JTableX is built over the
		// current report's sorter.
		if (jTable != null)
			jScrollPane.getViewport().remove(jTable);

		// The sorter is made once per report and reused, so its sort and filter state survive
		// switching types; it is told that the report's rows may have been replaced.
		if(report.sorter==null)
			report.sorter = new TableFilter(table_model, report.SummIndxs, report.filter_indexGrp);
		report.sorter.fireTableDataChanged();

		jTable = new JTableX(report.sorter, MyMenu);
		report.sorter.setTableHeader(jTable.getTableHeader());

		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++)
		{
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}

		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column layout settings are loaded under the key TrafRepTab, which is the same for all
		// six layouts.
		jTable.loadProperties("TrafRepTab");


		jScrollPane.getViewport().add(jTable);

	}

	/**
	 * Runs on the background thread. It reads the time range, access point id and group, then asks
	 * DBA for rows of the given report type. Any exception yields an empty row set and a log
	 * entry.
	 */
	final void get_report(URFAClient urfa, final ReportData report){
		Vector rows;
		try {
			int type = report.report_ex_id;
			Vector tclasses = DBA.get_tclasses(urfa);
			Date start = time_range.getFromDateTime();
			Date stop = time_range.getToDateTime();
			int apid = time_range.getAPID();
			int gid = 0;
			if (uid == 0) {
				String sgid = (String)jGroups.getSelectedItem();
				// "---" means no group, so gid stays 0. For any other choice, the id is taken from
				// the group row whose name matches; if two groups share a name, the last one wins.
				if (sgid.compareTo("---") == 0) 
					{
						gid = 0;
					} else {
						for(int i = 0; i < groups.size(); i++){
							if( ((String) ((Vector) groups.get(i)).get(1)).compareTo(sgid) == 0){
								gid =  ((Integer)((Vector) groups.get(i)).get(0)).intValue();
							}
						}

					}
			}
			
			
			if(type == -1){
				rows = DBA.traffic_report_grouped_by_ip(urfa,lang,uid,aid,
						apid, start, stop, tclasses, gid);
			} else {
				rows = DBA.traffic_report_ex(urfa,lang,uid,aid,
						apid, start, stop, tclasses,  gid, type);
			}

		} catch (Exception ex)
		{
			rows = new Vector();
			log.log(1, "Error date/time format");
		}		
		// The rows are handed over on the event thread, where the table reads them.
		final Vector done = rows;
		// This is posted before the thread calls onEndReport, which also posts itself to the event
		// thread. Because of that order, table_data is already set when create_table_empty
		// rebuilds the table.
		SwingUtilities.invokeLater(new Runnable() { public void run() { report.table_data = done; } });
	}
	
	
	private void Button_Generate_actionPerformed(ActionEvent e)
	{
		try
		{
			// the report is fetched in the background; a report already being processed is not started again
			Thread t = new Thread(){
				public void run(){
					ReportData rd;
					// The check-and-set holds the panel's lock, which onEndReport also takes. Two
					// quick clicks on Generate therefore cannot both start a fetch for the same
					// report. The report is picked when the thread runs, not when the click
					// happens.
					synchronized(Tab_TrafficReport.this){
						rd =	report;
						if(rd.is_processing) return ; 
						rd.is_processing = true;
					}
					onStartReport(rd);
					get_report(urfa, rd);
					// Cleared before onEndReport so that it sees the report as finished and
					// rebuilds the table.
					rd.is_processing = false;
					onEndReport(rd);

				}
			};
			
			t.start();

	
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void Button_Export_actionPerformed(ActionEvent e)
	{
		try
		{
			time_range.getFromDateTime();
			time_range.getToDateTime();

			// Only suggests a default file name; the user picks the real target in the save
			// dialog.
			File file = new File("utm_traffic_report.xml");

			JFileChooser dlg = new JFileChooser();
			dlg.setSelectedFile(file);
			if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				dlg.getSelectedFile().getName();
				OutputStream out = new FileOutputStream(dlg.getSelectedFile());

				// Serializes report.sorter, the model the table displays, rather than the raw
				// table_data.
				UTMXMLSerializer us = new UTMXMLSerializer(report.sorter, out);

				us.do_serialize();
				out.close();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			log.log(0, ex.getMessage());
		}
	}

	/**
	 * Collects filter conditions for the current report. It keeps asking until the conditions are
	 * accepted or the dialog is cancelled, then rebuilds the table over a new sorter.
	 */
	private void Button_Filter_actionPerformed(ActionEvent e)
	{

		JFrameX_SearchReport Filter_dlg;

		// The dialog starts from the report's previously saved parameters when there are any.
		if (report.FilterSavedParams == null)
		{
			Filter_dlg = new JFrameX_SearchReport(parent, 
					lang.syn_for("Filter"), lang,
					report.column_names);
		} else
		{
			Filter_dlg = new JFrameX_SearchReport(parent, 
					lang.syn_for("Filter"), lang,
					report.column_names, report.FilterSavedParams);
		}
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Filter_dlg.getSize();
		Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
				(screen_size.height - dlg_size.height) / 2);
		Filter_dlg.setVisible(true);

		// Saved parameters are stored even when the dialog is cancelled, so they reappear the next
		// time it opens.
		report.FilterSavedParams = Filter_dlg.FilterSavedParams;
		
		int CondNo;
		// ErrorsInConditions gives the index of the first bad condition, or -1 when all are valid.
		// For each bad one, the dialog reopens with the same parameters and focus on that
		// condition.
		while (Filter_dlg.isOk && 
			(CondNo = report.sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1)	
		{
			log.log(1, lang.syn_for("Incorrect data format"));
			Filter_dlg = new JFrameX_SearchReport(parent, 
					lang.syn_for("Filter"), lang,
					report.column_names, report.FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
					(screen_size.height - dlg_size.height) / 2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		}
		if (Filter_dlg.isOk)
		{
			jScrollPane.getViewport().remove(jTable);

			
			// The new sorter replaces the report's old one. create_table_empty reuses a sorter and
			// does not rebuild it, so this filtered sorter stays with the report across type
			// switches. The group column index is given as 2 here, not read from filter_indexGrp.
			report.sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, 
					report.SummIndxs, 2);

			
			jTable = new JTableX(report.sorter, MyMenu);
			report.sorter.setTableHeader(jTable.getTableHeader());

			for (int i = 0; i < report.sorter.getColumnCount(); i++)
			{
				TableColumn column = jTable.getColumnModel().getColumn(i);
				column.setIdentifier(new Integer(1));
			}

			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The filters are applied after the table header is linked, with the match mode chosen
			// in the dialog.
			report.sorter.SetFilters(Filter_dlg.Conditions,
					Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);

		}
		
		
	}

	
}
