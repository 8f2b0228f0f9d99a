/*
 * Builds a tab that reports account blocks over a chosen time range, for one user or, when uid is
 * 0, for all users with an optional group filter. init lays out the panels, makes the time-range
 * picker, checkbox, buttons and popup menu, and wraps the row model in a TableFilter shown by a
 * JTableX. Generate asks DBA.blocks_report for fresh rows, then rebuilds the sorter and table over
 * them. Filter rebuilds the sorter with the dialog's conditions, and Export writes the current
 * sorter contents to XML. The fields table_data, sorter and jTable are shared by all of these
 * handlers, and each of them is replaced rather than updated.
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
import java.awt.Color;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_BlocksReport extends JPanel{
	Language lang;
	URFAClient urfa;
	private Logger log;
	private JPanel jPanel,jPanel_up,jPanel_up_left,jPanel_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;
	Vector table_data;
	Vector column_names;
	private TableModel table_model;
	private TableFilter sorter;
	/**
	 * Conditions from the last filter dialog, used to pre-fill the next one; null until Filter is
	 * first opened.
	 */
	private Vector FilterSavedParams;
	private TimeRange time_range;
	private JCheckBox jAllBlocks;
	private JButton jGenerateBtn, jExportBtn;
	private JFrameX parent_frame;
	private PopupMenu MyMenu;
	JComboBox jGroups;
	Vector groups;
	private int uid;
	/**
	 * Account id, 0 unless given to the second constructor or to set_aid; it is passed both to
	 * TimeRange and to DBA.blocks_report.
	 */
	private int aid=0;
	/**
	 * Passed to TableFilter when a filter is applied; it stays 0 in this class.
	 */
	private int NoSortLastRows=0;
	private static final DateFormat dformat=DateFormat.getDateTimeInstance();
	public Tab_BlocksReport(JFrameX parent,Language lang,URFAClient urfa,int uid){
		this.lang=lang;
		this.urfa=urfa;
		this.uid=uid;
		parent_frame=parent;
		log=new Logger(this);
		// An exception in init is only logged, so the panel can be left partly built and later
		// handlers may meet null fields.
		try{
			init();
		}catch (Exception ex){
			log.log(0,"Error get blocks report for this user: "+ex.getMessage());
		}
	}
	public Tab_BlocksReport(JFrameX parent,Language lang,URFAClient urfa,int uid,int aid){
		this.lang=lang;
		this.urfa=urfa;
		this.uid=uid;
		this.aid=aid;
		parent_frame=parent;
		log=new Logger(this);
		try{
			init();
		}catch (Exception ex){
			log.log(0,"Error get blocks report for this user: "+ex.getMessage());
		}
	}	
	/**
	 * TimeRange received aid when init ran, so a later call here changes only the value sent to
	 * DBA.blocks_report on the next Generate.
	 */
	public void set_aid(int aid){this.aid=aid;}
	private void init() throws Exception{
		this.setLayout(new BorderLayout(5,5));
		jPanel=new JPanel();
		jPanel.setLayout(new BorderLayout(0, 0));
		this.add(jPanel, BorderLayout.CENTER);
		jPanel_up=new JPanel();
		jPanel_up.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_up, BorderLayout.NORTH);
		jPanel_up_left=new JPanel();
		jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
		jPanel_up.add(jPanel_up_left,BorderLayout.CENTER);
		jPanel_down=new JPanel();
		jPanel_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_down, BorderLayout.CENTER);
		JPanel panel_down_down = new JPanel();
		panel_down_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(panel_down_down, BorderLayout.SOUTH);
		jScrollPane=new JScrollPane();
		jPanel_down.add(jScrollPane,BorderLayout.CENTER);
		Calendar cal=Calendar.getInstance();
		// Both ends start at the current moment, so the range is empty until the user changes it.
		time_range=new TimeRange(null,lang.syn_for("From"),lang.syn_for("to"),cal.getTime(),cal.getTime(),parent_frame,lang,aid);
		jPanel_up_left.add(time_range);
		jAllBlocks = new JCheckBox(lang.syn_for("All blocks"), new Boolean(true).booleanValue());
		jPanel_up_left.add(jAllBlocks);
		jGenerateBtn = new JButton(lang.syn_for("Generate"));
		jPanel_up_left.add(new JLabel("    "));
		jPanel_up_left.add(jGenerateBtn);
		jExportBtn = new JButton(lang.syn_for("Export"));
		jPanel_up_left.add(jExportBtn);
		// The group chooser exists only for the all-users report; create_table checks the same
		// uid==0 condition before reading jGroups.
		if(uid==0){
			jGroups=new JComboBox();
			groups=DBA.get_groups(urfa,lang);
			// "---" at index 0 means no group; the names after it come from element 1 of each
			// groups row, in the same order.
			jGroups.addItem("---");
			for(int i=0;i<groups.size();i++)
				jGroups.addItem(((Vector)groups.get(i)).get(1));
			JPanel panel=new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
			panel_down_down.add(panel,BorderLayout.EAST);
			panel.add(new JLabel("    "+lang.syn_for("Group")+" "));
			panel.add(jGroups);
			jGroups.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					// A right-click also opens the combo's drop-down list.
					if(SwingUtilities.isRightMouseButton(e)){//popup menu
						jGroups.showPopup();
					}
				}
			});
		}
		column_names=new Vector();
		column_names.add(lang.syn_for("Account ID"));
		column_names.add(lang.syn_for("Login"));
		column_names.add(lang.syn_for("Start date"));
		column_names.add(lang.syn_for("Expires on"));
		column_names.add(lang.syn_for("Blocked item"));
		column_names.add(lang.syn_for("Block type"));
		column_names.add(lang.syn_for("Comment"));
		table_data=new Vector();
		// The model reads the table_data field on each call, so assigning a new Vector in
		// create_table is enough for the model to see new rows.
		table_model=new AbstractTableModel(){
	        public int getColumnCount() { return column_names.size(); }
	        public int getRowCount() { return table_data.size();}
	        public String getColumnName(int col) { return (String)column_names.get(col); } 
	        public Object getValueAt(int row, int col){
	        	Object ret=null;
	        	Vector row_data=(Vector)table_data.get(row);
	        	Object row_data_col=null;
	        	// View column n is element n of the 7-element row DBA.blocks_report builds.
	        	row_data_col=row_data.get(col);
	        	// Missing values show as empty text instead of null.
	        	if(row_data_col==null)
	        		row_data_col="";
	        	switch(col){
	        	case -1://color
	        		ret=(row%2==0)?Color.white:Color.lightGray;break;
	        	case 0://id
	        	case 1://login
	        	case 4://blocked item
	        	case 5://block type
	        	case 6://comment
	        		ret=row_data_col;break;
	        	case 2://start date
	        	case 3://expires on
	        		ret=row_data_col;break;
	        	}
	        	return ret;
	        }
	        public boolean isCellEditable(int row,int col){return false;}
	      };
  	    int traf_plan=0;
	    // Builds the first, empty table; MyMenu is still null at this point and is created only
	    // after this call.
	    create_table_empty();
		jScrollPane.getViewport().add(jTable);
		MyMenu=new PopupMenu();
		MenuItem mi=new MenuItem(lang.syn_for("Generate"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_Generate_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		mi=new MenuItem(lang.syn_for("Filter"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_Filter_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		mi=new MenuItem(lang.syn_for("Export"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_Export_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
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
	 * Maps the selected view row back to its index in table_data through the sorter, since sorting
	 * and filtering reorder rows; -1 means no selection.
	 */
	int getSelectedRowTable(){return sorter.modelIndex(jTable.getSelectedRow());}
	private void create_table_empty(){
		// A new sorter and table are made on each call, so any sort order or filter from before is
		// dropped.
		sorter=new TableFilter(table_model);
	    jTable = new JTableX(sorter,MyMenu);
	    sorter.setTableHeader(jTable.getTableHeader());
	    for(int i=0;i<jTable.getColumnModel().getColumnCount();i++){
	    	TableColumn column=jTable.getColumnModel().getColumn(i);
	    	switch(i){
	    		default:
	    			// Every column gets the same identifier, the Integer 1.
	    			column.setIdentifier(new Integer(1));break;
	    	}
	    }
	    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // Restores the stored table settings saved under the key "BlksRepTab".
	    jTable.loadProperties("BlksRepTab");
	}
	private void create_table(){
		try{
			Date start=time_range.getFromDateTime();
			Date stop=time_range.getToDateTime();
			int apid=time_range.getAPID();
			int gid=0;
			if(uid==0){
				// Turns the chosen group name into its id: "---" gives 0, and otherwise each
				// groups row whose name matches sets gid from element 0, so with duplicate names
				// the last match wins.
				String sgid=(String)jGroups.getSelectedItem();
				if(sgid.compareTo("---")==0)
					gid=0;
				else{
					for(int i=0;i<groups.size();i++)
						if(((String)((Vector)groups.get(i)).get(1)).compareTo(sgid)==0)
							gid=((Integer)((Vector)groups.get(i)).get(0)).intValue();
				}
			}
			// The last argument is true when "All blocks" is ticked.
			table_data=DBA.blocks_report(urfa,lang,uid,aid,apid,start,stop,gid,jAllBlocks.isSelected());
		}catch(Exception ex){log.log(1,"Error date/time format");}
		// Runs even after a failure, so the table is always rebuilt.
		create_table_empty();
	}	
	private void Button_Generate_actionPerformed(ActionEvent e) {
		// The old table must come off the viewport before create_table replaces jTable, or that
		// instance could no longer be removed.
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}	
	private void Button_Export_actionPerformed(ActionEvent e) {
		try{
			time_range.getFromDateTime();
			time_range.getToDateTime();
			// Proposes utm_blocks_report.xml, relative to the working directory, as the default
			// file name.
			File file=new File("utm_blocks_report.xml");
			JFileChooser dlg=new JFileChooser();
			dlg.setSelectedFile(file);
			if(dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				dlg.getSelectedFile().getName();
				OutputStream out=new FileOutputStream(dlg.getSelectedFile());
				// Serializes through the sorter, so the file follows the table's current filter
				// and order.
				UTMXMLSerializer us=new UTMXMLSerializer(sorter,out);
				us.do_serialize();
				out.close();
			}
		}catch(Exception ex){
			log.log(0,ex.getMessage());
		}
	}
	private void Button_Filter_actionPerformed(ActionEvent e){
		JFrameX_SearchReport Filter_dlg;
		if(FilterSavedParams==null)
			Filter_dlg=new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names);
		else
			Filter_dlg=new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
		Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size=Filter_dlg.getSize();
		// Centres the dialog, e.g. on a 1920x1080 screen a 400x300 dialog goes to (760, 390); the
		// reopened dialogs reuse this first size.
		Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		Filter_dlg.setVisible(true);
		FilterSavedParams=Filter_dlg.FilterSavedParams;
		int CondNo;
		// While the user confirms and ErrorsInConditions returns a condition index of 0 or more,
		// the dialog is reopened with its focus on that condition; -1 ends the loop.
		while (Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1)
		{
			log.log(1,lang.syn_for("Incorrect data format"));
			Filter_dlg=new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		};
		if(Filter_dlg.isOk){
			jScrollPane.getViewport().remove(jTable);
			// The filtered table is built over the same model with the chosen field ids; a later
			// Generate builds an unfiltered sorter again.
			sorter=new TableFilter(table_model,NoSortLastRows,Filter_dlg.Field_IDs);
			jTable=new JTableX(sorter,MyMenu);
			sorter.setTableHeader(jTable.getTableHeader());
			for(int i=0;i<sorter.getColumnCount();i++){
				TableColumn column=jTable.getColumnModel().getColumn(i);
				switch(i){
				  default:
					column.setIdentifier(new Integer(1));break;
				}
			}
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sorter.SetFilters(Filter_dlg.Conditions,Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);
		}
	}
}
