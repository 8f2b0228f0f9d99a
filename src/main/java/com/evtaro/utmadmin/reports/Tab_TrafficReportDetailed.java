/*
 * A Swing panel that lets an operator pick a time range and load detailed traffic rows for one
 * user, and optionally one account, through DBA over a URFA client. The rows are shown in a
 * read-only table that can be sorted and filtered, and they can also be exported or written to a
 * file. init builds the layout, the column names and an AbstractTableModel that reads from the
 * shared table_data Vector. Each table rebuild wraps that model in a new TableFilter and a new
 * JTableX. Filtering, export and row lookup all go through whichever sorter is current, so every
 * rebuild changes what they see.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.DNSLookup;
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Detailed traffic report tab.
 */
public class Tab_TrafficReportDetailed  extends JPanel
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private DNSLookup dns;

	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_up_left;
	private JPanel jPanel_up_right;
	private JPanel jPanel_down;
	private JScrollPane jScrollPane;

	private JTableX jTable;					// table object
	/**
	 * Each element is one row Vector indexed by column position. The model reads this field on
	 * every call, so reassigning it, as create_table does, changes what the existing model shows.
	 */
	Vector table_data = new Vector();		// contains data, that used by table
	Vector column_names;					// contains column names label
	
	private Vector tclasses;				// traffic classes
	
	private TableModel table_model;			// table data
	/**
	 * Replaced on every table rebuild; getSelectedRowTable, export and filtering use the current
	 * one.
	 */
	private TableFilter sorter;
	/**
	 * Null until the first filter dialog closes; afterwards it is passed back so the next dialog
	 * reopens with the previous inputs.
	 */
	private Vector FilterSavedParams;

	private TimeRange time_range;
	private JCheckBox jGenerateToFile;
	private JButton jGenerateBtn;
	private JButton jExportBtn;
	private PopupMenu MyMenu;

	private int uid;
	/**
	 * Stays 0 when the four-argument constructor is used. set_aid affects later Generate calls but
	 * not the TimeRange, which receives aid only once, in init.
	 */
	private int aid = 0;

	private JFrameX parent_frame;						// parent frame
	
    /** date formatter */
    private static final DateFormat dformat = DateFormat.getDateTimeInstance();
	
	/**
	 * constructor. */
	public Tab_TrafficReportDetailed(JFrameX parent, Language lang, URFAClient urfa, int uid)
	{
		// Errors from init are logged rather than thrown, so a caller can get a partly built
		// panel.
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		parent_frame = parent;
		log = new Logger(this);
		dns = new DNSLookup();
		try
		{
			init();
		}
		catch(Exception ex)
		{
			log.log(0, "Error get detailed traffic report for this user: "+ex.getMessage());
		}
	}
	
	public Tab_TrafficReportDetailed(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid)
	{
		this.lang = lang;
		this.urfa = urfa;
		this.uid = uid;
		// aid is set before init here, so the TimeRange is built with it.
		this.aid = aid;
		parent_frame = parent;
		log = new Logger(this);
		dns = new DNSLookup();
		try
		{
			init();
		}
		catch(Exception ex)
		{
			log.log(0, "Error get detailed traffic report for this user: "+ex.getMessage());
		}
	}

	public void set_aid(int aid)
	{
		this.aid = aid;
	}
		
	/**
	 * init all components. */
	private void init() throws Exception
	{
		this.setLayout(new BorderLayout(5, 5));
		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0, 0));
		add(jPanel, "Center");
		jPanel_up = new JPanel();
		jPanel_up.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_up, "North");
		jPanel_up_left = new JPanel();
		jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
		jPanel_up.add(jPanel_up_left, "Center");
		jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0, 0));
		jPanel.add(jPanel_down, "Center");
		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane, "Center");

		// Both ends of the range start at the current moment.
		Calendar cal = Calendar.getInstance();
		time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), cal.getTime(), cal.getTime(), parent_frame, lang, aid);
		jPanel_up_left.add(time_range);
		jPanel_up_left.add(new JLabel("    "));
		jGenerateToFile = new JCheckBox(lang.syn_for("to file"));
		jPanel_up_left.add(jGenerateToFile);
		jGenerateBtn = new JButton(lang.syn_for("Generate"));
		jPanel_up_left.add(jGenerateBtn);
		jExportBtn = new JButton(lang.syn_for("Export"));
		jPanel_up_left.add(jExportBtn);
		
		
		// This order must match the element order of each row Vector returned by DBA; resolve_ip
		// reads indexes 4 and 5 as the source and destination addresses.
		column_names = new Vector();
		column_names.add(lang.syn_for("Date"));
		column_names.add(lang.syn_for("Slink_ID"));
		column_names.add(lang.syn_for("Account_ID"));
		column_names.add(lang.syn_for("TClass"));
		column_names.add(lang.syn_for("Srcaddr"));
		column_names.add(lang.syn_for("Dstaddr"));
		column_names.add(lang.syn_for("Packets"));
		column_names.add(lang.syn_for("Bytes"));
		column_names.add(lang.syn_for("Srcport"));
		column_names.add(lang.syn_for("Dstport"));
		column_names.add(lang.syn_for("TCPFlags"));
		column_names.add(lang.syn_for("Proto"));
		column_names.add(lang.syn_for("Tos"));

		table_data = new Vector();
		table_model = new AbstractTableModel()
		{
		  public int getColumnCount() { return column_names.size();}
		  public Object getValueAt(int rownum, int colnum) 
		  {
			Vector vec = (Vector)table_data.get(rownum);
			return vec.get(colnum);
		  }

		  public String getColumnName(int column) 
		  { 
		  	return (String)column_names.get(column);
		  }
		  // Only column 0 reports Date, so the table treats that column as dates when sorting or
		  // rendering; every other column is String.
		  public Class getColumnClass(int columnIndex) 
          {
               Class clazz = String.class;
               switch (columnIndex)
               {
                   case 0: clazz = Date.class;
                          break;
               }
               return clazz;
          }
		  public int getRowCount() 
		  { 
		  	return table_data.size();
		  }
		  public boolean isCellEditable(int row, int col)
		  {
		  	return false;
		  }
		  // Writes in place into the row Vector; resolve_ip relies on this even though no cell is
		  // editable.
		  public void setValueAt(Object val, int row, int col)
		  {
		  	Vector vec = (Vector)table_data.get(row);
		  	vec.setElementAt(val, col);
		  	table_data.set(row, vec);
		  }
		};

		create_table_empty();
		jScrollPane.getViewport().add(jTable);
		MyMenu = new PopupMenu();
		MenuItem mi = new MenuItem(lang.syn_for("Generate"));
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Button_Generate_actionPerformed(e);
			}
		});
		// The popup items call the same handlers as the buttons, except Filter, which is reached
		// only from this menu.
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
	 * get row from table. */
	int getSelectedRowTable()
	{
		// Maps the selected view row, which sorting or filtering may reorder, to its index in
		// table_data.
		return sorter.modelIndex(jTable.getSelectedRow());
	}
	
	/**
	 * re-create table. */
	private void recreate_table()
	{
		// On a popup-trigger press, the row under the pointer is selected first. The menu is then
		// shown at a fixed offset if a row is selected, or at the click point if not. The super
		// call keeps normal mouse handling.
		jTable = new JTableX(sorter, MyMenu)
		{
			protected void processMouseEvent( MouseEvent e )
			{
				if( e.getID() == MouseEvent.MOUSE_PRESSED)
				{
					if( e.isPopupTrigger())
					{
						int row = rowAtPoint(e.getPoint());
						int col = columnAtPoint(e.getPoint());
						if( row >= 0 && col >= 0) jTable.getSelectionModel().setSelectionInterval(row, row);
						int selected_row = 
							sorter.modelIndex(jTable.getSelectedRow());
						if( selected_row >= 0 )
						{
							modelRowSelected(selected_row);
						}
						else
						{
							MyMenu.show(this, e.getX(), e.getY());  
						}
					}  
				}  
				super.processMouseEvent(e);  
			}  
			public void modelRowSelected(int model_row_no)
			{
				MyMenu.show(this, 16, 16);  
			}
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		sorter.setTableHeader(jTable.getTableHeader());
		for(int i = 0; i < jTable.getColumnModel().getColumnCount(); i++)
		{
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.loadProperties("TrafRepDetailedTab");
	}

	/**
	 * creates table. */
	private void create_table_empty(TableFilter sorter)
	{
		// Must be assigned before recreate_table, because the new JTableX is built on this.sorter.
		this.sorter = sorter;
		recreate_table();
	}

	/**
	 * creates table. */
	private void create_table_empty()
	{
		create_table_empty(new TableFilter(table_model));
	}

	/**
	 * creates table. */
	private void create_table()
	{
		// The current rows are cleared first, so if the fetch fails the table is left holding no
		// rows.
		table_data.clear();
		
		try
		{
			Date start = time_range.getFromDateTime();
			Date stop = time_range.getToDateTime();
			int apid = time_range.getAPID();
			// Class list fetched per generation and passed to the report query.
			Vector tclasses = DBA.get_tclasses(urfa);

			try
			{
				// table_data is replaced by the query result, and the sorter and table are then
				// rebuilt over it.
				table_data = DBA.traffic_report_detailed(urfa, lang, uid, aid, apid, start, stop, tclasses);
				create_table_empty();
			}
			catch(Exception ex)
			{
				(new Logger(null)).log(0, "Error get detailed traffic report: "+ex.getMessage());
				ex.printStackTrace();
			}
		}
		catch(Exception ex)
		{
			log.log(1, "Error date/time format");
			ex.printStackTrace();
		}
	}
	
	/**
	 * generate button action listener. */
	private void Button_Generate_actionPerformed(ActionEvent e)
	{
		// With "to file" checked, nothing is loaded into the table; the report is written straight
		// to the chosen file on a separate thread.
		if(jGenerateToFile.isSelected())
		{
			final Date start = time_range.getFromDateTime();
			final Date stop = time_range.getToDateTime();
			final int apid = time_range.getAPID();
			// Copied into finals so the anonymous Runnable can capture them.
			final int _uid = uid;
			final int _aid = aid;
			
			try
			{
				// The cloned client gives the background thread its own session, which is closed
				// when the report finishes; errors on close are ignored.
				final URFAClient _urfa = urfa.urfaClone();
				File file = new File("utm_traffic_detailed_report.xml");

				JFileChooser dlg = new JFileChooser();
				dlg.setSelectedFile(file);
				if ( dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION )
				{
					final String outf = dlg.getSelectedFile().getPath();
				
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							DBA.traffic_report_detailed_f(_urfa, start, stop, _uid, _aid, apid, outf, true);
							try{_urfa.closeSession();}catch(Exception ex){}
						}
					});
					t.start();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			// create_table replaces jTable, so the old table is removed from the viewport and the
			// new one added after.
			jScrollPane.getViewport().remove(jTable);
			create_table();
			jScrollPane.getViewport().add(jTable);
		}
	}

	/**
	 * resolve ip */
	final void resolve_ip()
	{
		int row_id = getSelectedRowTable();
		if( row_id < 0 )
		{
			return;
		}

		Vector row = (Vector)table_data.get(row_id);
		String src = String.valueOf(row.get(4));
		String dst = String.valueOf(row.get(5));
		if(src.indexOf('/') == -1)
		{
			try
			{
				src = dns.get_host(src)+"/"+src;
			}
			catch(Exception ex)
			{
			}
		}
		if(dst.indexOf('/') == -1)
		{
			try
			{
				dst = dns.get_host(dst)+"/"+dst;
			}
			catch(Exception ex)
			{
			}
		}
		// row_id is a model index, so the write lands in the matching table_data row.
		table_model.setValueAt(src, row_id, 4);
		table_model.setValueAt(dst, row_id, 5);
		
		jScrollPane.getViewport().add(jTable);
	}

	/**
	 * export button action listener. */
	private void Button_Export_actionPerformed(ActionEvent e)
	{
		// Serializes through the current sorter, so the file reflects the rows and order the table
		// presents, not a fresh query.
		try
		{
			Date start = time_range.getFromDateTime();
			Date stop = time_range.getToDateTime();

			File file = new File("utm_traffic_detailed_report.xml");

			JFileChooser dlg = new JFileChooser();
			dlg.setSelectedFile(file);
			if ( dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION )
			{
				String outf = dlg.getSelectedFile().getName();
				OutputStream out = new FileOutputStream(dlg.getSelectedFile());
				UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
				us.do_serialize();
				out.close();
			}
		}
		catch(Exception ex)
		{
			log.log(0, ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * filter button action listener. */
	private void Button_Filter_actionPerformed(ActionEvent e)
	{
		JFrameX_SearchReport Filter_dlg;
		// The first dialog starts blank; later ones are seeded with the saved parameters.
		if( FilterSavedParams == null )
		{
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names);
		}
		else
		{
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
		}
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Filter_dlg.getSize();
		// Centers the dialog on the screen using its own size.
		Filter_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
		Filter_dlg.setVisible(true);

		// Saved even when the dialog is cancelled.
		FilterSavedParams = Filter_dlg.FilterSavedParams;

		// ErrorsInConditions returns the index of a bad condition, or -1 when none is bad. While
		// the user confirms and a bad condition exists, the dialog is reopened with focus on that
		// condition. The loop ends on valid input or cancel, and reuses the first dialog's size
		// for centering.
		for(int CondNo; Filter_dlg.isOk && (CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1;)
		{
			log.log(1, lang.syn_for("Incorrect data format"));
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		}
		if(Filter_dlg.isOk)
		{
			jScrollPane.getViewport().remove(jTable);
			// A fresh TableFilter over the same model replaces the previous sorter, dropping any
			// earlier filter. The conditions are applied after the rebuild because SetFilters acts
			// on the new sorter.
			create_table_empty(new TableFilter(table_model, 0, Filter_dlg.Field_IDs));
			sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);
		}
	}
}
