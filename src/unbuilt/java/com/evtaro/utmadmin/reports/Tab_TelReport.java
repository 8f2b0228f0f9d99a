/*
 * Fetches telephony session records for one user, and optionally one account, from the URFA server
 * over a chosen time range, and shows them in a table wrapped in a TableFilter with summed
 * columns. Generate runs create_table, which loads zone and direction names, streams session rows
 * into table_data and counts disconnect causes into dc_data. The anonymous table_model reads
 * table_data live, so the same model serves every rebuilt sorter and table. Export writes the
 * sorter's view to XML, Graph hands dc_data to a pie chart window, Filter rebuilds the sorter from
 * dialog conditions, and Create invoices groups rows by account into saved Invoice objects.
 * Because jTable and sorter are replaced on Generate and Filter, the old table must be removed
 * from the scroll pane's viewport before the new one is added.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;


public class Tab_TelReport extends JPanel
{
	private com.evtaro.common.Language lang;
    private URFAClient urfa;
    private Logger log;
    /**
     * TelDir list refreshed on each Generate, used only to turn direction ids into display names.
     */
    private Vector dirs;
    private JPanel jPanel;
    private JPanel jPanel_up,jPanel_up_left,jPanel_up_right,jPanel_down;
    private JScrollPane  jScrollPane;
    private JTableX jTable;
	/**
	 * One Vector per session, 20 values in the column order set up in init; every index used
	 * elsewhere depends on that order.
	 */
	Vector table_data = new Vector();
	Vector column_names;
    /**
     * Column indices handed to TableFilter as the summed columns; they must match positions in
     * column_names.
     */
    private Vector SummIndxs;
    private TableModel table_model;
    private TableFilter sorter;
    /**
     * FilterSavedParams keeps the last filter dialog entries so it reopens pre-filled; zone holds
     * [Integer id, String name] pairs.
     */
    private Vector FilterSavedParams, zone; 
    /**
     * Disconnect cause string mapped to its row count as a Double, rebuilt on each Generate and
     * read by the graph window.
     */
    private TreeMap dc_data;
    private TimeRange time_range;
    private JButton jGenerateBtn,jExportBtn,jGraph; 
    private PopupMenu MyMenu;
    private int uid;
    /**
     * Sent to the server as the account id; stays 0 unless given by the second constructor or
     * set_aid.
     */
    private int aid = 0;
    private int NoSortLastRows=0;
    private JFrameX parent_frame;
    private static final DateFormat dformat = DateFormat.getDateTimeInstance();

	/**
	 * Errors from init are only logged, so a caller still gets a panel that may be partly built.
	 */
	public Tab_TelReport(JFrameX parent,Language lang, URFAClient urfa, int uid)
	{
		super();
        zone = new Vector();
		this.lang = lang;
		this.urfa = urfa;
        this.uid = uid;
        parent_frame = parent;
        log = new Logger(this);      
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error get detailed traffic report for this user: "+ex.getMessage());
		}
	}

	/**
	 * Stores aid before init, so the TimeRange built in init receives this account id rather than
	 * 0.
	 */
	public Tab_TelReport(JFrameX parent,Language lang, URFAClient urfa, int uid, int aid)
	{
		super();
        zone = new Vector();
		this.lang = lang;
		this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
        parent_frame = parent;
        log = new Logger(this);      
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error get detailed traffic report for this user: "+ex.getMessage());
		}

	}
    
	/**
	 * Only affects later Generate calls; the TimeRange already built in init keeps the aid it was
	 * given.
	 */
	public void set_aid(int aid)
	{
		this.aid = aid;		
	}
	
    private void init() throws Exception
    {
        SummIndxs = new Vector();
        SummIndxs.add(new Integer(11)); //input_octets
        SummIndxs.add(new Integer(12)); //output_octets
        SummIndxs.add(new Integer(15)); //session_time
        SummIndxs.add(new Integer(16)); //session_time_round
        SummIndxs.add(new Integer(18)); //sum to pay
        
        setLayout(new BorderLayout(5,5));
        jPanel = new JPanel(); 
        jPanel.setLayout(new BorderLayout(0,0));        
        add(jPanel,BorderLayout.CENTER);        
        jPanel_up = new JPanel();
        jPanel_up.setLayout(new BorderLayout(0,0));
        jPanel.add(jPanel_up,BorderLayout.NORTH);
        
        jPanel_up_left=new JPanel();
        jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
        
        jPanel_up.add(jPanel_up_left,BorderLayout.CENTER);
        
        jPanel_down = new JPanel();
        jPanel_down.setLayout(new BorderLayout(0,0));        
        jPanel.add(jPanel_down,BorderLayout.CENTER);        
        jScrollPane = new JScrollPane();
        jPanel_down.add(jScrollPane,BorderLayout.CENTER);
        Calendar cal = Calendar.getInstance();
                
        // Both ends of the range start at the current time; the user must widen it before Generate
        // returns anything.
        time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"),cal.getTime(),cal.getTime(),parent_frame, lang, aid);
        jPanel_up_left.add(time_range);
                
        jGenerateBtn = new JButton(lang.syn_for("Generate")); 
        jPanel_up_left.add(new JLabel("    "));
        jPanel_up_left.add(jGenerateBtn);

        jExportBtn = new JButton(lang.syn_for("Export")); 
        jPanel_up_left.add(jExportBtn);
                
        jGraph = new JButton(lang.syn_for("Graph"));
        jPanel_up_left.add(jGraph);
        
		// Index comments here are the contract for create_table's row.add order and for the fixed
		// indices in create_invoices (1, 13, 16, 17, 18).
		column_names = new Vector();		
		column_names.add(lang.syn_for("Session ID"));//0
		column_names.add(lang.syn_for("Account ID"));//1
		column_names.add(lang.syn_for("Start date"));//2
		column_names.add(lang.syn_for("End date"));//3
		column_names.add(lang.syn_for("Called station"));//4
		column_names.add(lang.syn_for("Calling station"));//5
		column_names.add(lang.syn_for("NAS-Port"));//6
		column_names.add(lang.syn_for("NAS Session ID"));//7
		column_names.add(lang.syn_for("Username"));//8
		column_names.add(lang.syn_for("NAS IP"));//9
		column_names.add(lang.syn_for("Status"));//10
		column_names.add(lang.syn_for("Input bytes"));//11
		column_names.add(lang.syn_for("Output bytes"));//12
		column_names.add(lang.syn_for("Zone"));//13
        column_names.add(lang.syn_for("Direction")); //14
		column_names.add(lang.syn_for("Session time"));//15
		column_names.add(lang.syn_for("Session time (rounded)"));//16       
        column_names.add(lang.syn_for("Base cost")); //17
		column_names.add(lang.syn_for("Total cost"));//18
        column_names.add(lang.syn_for("Disconnect cause")); //19
        dc_data = new TreeMap();

		table_data = new Vector();
		// Reads table_data directly, so clearing and refilling that Vector changes what the model
		// reports without creating a new model.
		table_model = new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return column_names.size();
			}

			public int getRowCount()
			{
				return table_data.size();
			}

			public Object getValueAt(int row, int col)
			{
				return ( (Vector) table_data.get(row)).get(col);
			}

			// Column type comes from row 0, so every row must hold the same class per column:
			// Integer, Long, Date, String or Double.
			public Class getColumnClass(int col)
			{
				return getValueAt(0, col).getClass();
			}
			
			public String getColumnName(int column) 
			{
				return (String) column_names.get(column);
		    }
			
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			public void setValueAt(Object o, int row, int col)
			{
				( (Vector) table_data.get(row)).set(col, o);
			}
		};
        
		create_table_empty();  

		jScrollPane.getViewport().add(jTable);     
		MyMenu = new PopupMenu();
        MenuItem mi = new MenuItem(lang.syn_for("Generate"));
        mi.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{Button_Generate_actionPerformed(e);
			}
		});
		MyMenu.add(mi);          
        mi = new MenuItem(lang.syn_for("Filter"));
        mi.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{Button_Filter_actionPerformed(e);
			}
		});
		MyMenu.add(mi);          
        mi = new MenuItem(lang.syn_for("Export"));
		mi.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{Button_Export_actionPerformed(e);
			}
		});
		MyMenu.add(mi);          
        mi = new MenuItem(lang.syn_for("Create invoices ..."));
		mi.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{create_invoices();
			}
		});
		MyMenu.add(mi);          
        
		jGenerateBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{Button_Generate_actionPerformed(e);
			}
		});
		jExportBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{Button_Export_actionPerformed(e);
			}
		});
		jGraph.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{Button_Graph_actionPerformed(e);
			}
		});
    }

    /**
     * Converts the selected view row to its model row, so the result indexes table_data even when
     * the view order differs.
     */
    int getSelectedRowTable()
    {
        return sorter.modelIndex(jTable.getSelectedRow());
    }

    /**
     * Builds a fresh sorter and table over the shared model; the caller is responsible for placing
     * jTable into the viewport.
     */
    private void create_table_empty()
	{			
		sorter = new TableFilter(table_model, SummIndxs, 13);
		jTable = new JTableX(sorter,MyMenu);
		sorter.setTableHeader(jTable.getTableHeader());
		
		for(int i=0;i<jTable.getColumnModel().getColumnCount();i++)
		{
			TableColumn column =jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}
		
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

	/**
	 * Reads zones and directions first, then streams session records into table_data and counts
	 * causes into dc_data before building a new table.
	 */
	private void create_table()
	{
		dc_data = new TreeMap();
        int cols = 0;
        // Zone names are reloaded on every Generate so getZoneName sees the server's current list.
        zone.clear();
        Vector tzs = TelZone.getTelZones(urfa, log, true);
        for(int i =0;i<tzs.size();i++)
        {
            TelZone tz = (TelZone)tzs.get(i); 
            Vector row = new Vector();
            row.add(new Integer(tz.getTZID()));
            row.add(tz.getName());
            zone.add(row);
        }
        tzs.clear();
		int lastNoSortedRow=0;
		table_data.clear();
        try {
            dirs = TelDir.getTelDirs(urfa, log, true);
            Date start = time_range.getFromDateTime();
            Date stop = time_range.getToDateTime();
            int apid = time_range.getAPID();
            
            
            // Arguments must be sent in this order: user id, account id, the range's APID, start
            // date, stop date.
            urfa.call(20504);
            urfa.putInt(uid);
            urfa.putInt(aid);
            urfa.putInt(apid);
            urfa.putDate(start);
            urfa.putDate(stop);
            urfa.send();
            // Number of outer blocks; each block starts with its own row count.
            int n = urfa.getInt();

            for(int i =0; i<n;i++)
            {
                // Counts down from the block's row count, so a block with zero rows reads nothing
                // more.
                for(int rows = urfa.getInt();rows-->0;)
                {
                    Vector row = new Vector();
                    int session_id = urfa.getInt();
                    row.add(new Integer(session_id)); //session_id
                    row.add(new Integer(urfa.getInt())); // account_id
                    // Every read, kept or not, must follow the server's field order; dropping a
                    // discarded read would shift all later fields into the wrong columns.
                    urfa.getInt();
                    row.add(urfa.getDate()); // start_date
                    row.add(urfa.getDate()); // stop_date
                    row.add(urfa.getString()); // called
                    row.add(urfa.getString()); // caling
                    row.add(new Integer(urfa.getInt())); // port_no
                    row.add(urfa.getString()); //ext_id
                    urfa.getInt(); //port_type    
                    row.add(urfa.getString()); //login
                    urfa.getInt(); //type 
                    urfa.getInt(); // atribute_flags
                    row.add(Utils.ip_toString(urfa.getInt())); ///framed_ip 
                    urfa.getString(); //reserved
                    row.add(new Integer(urfa.getInt())); //status

                    // Of each pair of longs, the first is discarded and the second becomes the
                    // byte count.
                    urfa.getLong();
                    row.add(new Long(urfa.getLong())); //input byte
                    urfa.getLong();
                    row.add(new Long(urfa.getLong()));  //output byte

                    // Stored as name plus id, for example zone 3 named Local becomes "Local (3)".
                    Integer zoneId = new Integer(urfa.getInt());
                    row.add(getZoneName(zoneId)); // zone
                    
                    int dirid = urfa.getInt();
                    
                    // Default when no TelDir matches; a match such as id 7 named Mobile gives
                    // "Mobile (7)", and if several match the last one wins.
                    String dir_name = "Unknown direction";
                    for(int inn = 0; inn<dirs.size(); inn++)
                    {
                        if(dirid == ((TelDir)dirs.get(inn)).getID())
                        {
                            dir_name = ((TelDir)dirs.get(inn)).getName()+ " ("+ dirid + ")";
                        }
                    }
                    row.add(dir_name); // dir name
                    Long sessTime = new Long(urfa.getLong());

                    row.add(sessTime); //session time 
                    // Cause arrives before the rounded time on the wire but is stored last, at
                    // column 19.
                    String dc = urfa.getString();
                    Long sessTimeRound = new Long(urfa.getLong()); 

                    row.add(sessTimeRound); // round_session_time
                    
                    // Rounded to four decimals: 1.234567 becomes 12345.67, rounds to 12346, then
                    // divides back to 1.2346.
                    Double baseCost = new Double(((double) (Math.round(urfa.getDouble()*10000)))/10000);

                    row.add(baseCost);
                    Double totalCost = new Double(((double) (Math.round(urfa.getDouble()*10000)))/10000);
                    
                    row.add(totalCost); // total cost
                    row.add(dc); // da_name 

                    table_data.add(row);
                    // Ends as the last row's size, 20; it stays 0 when no rows arrive, which skips
                    // the width loop below.
                    cols = row.size();

                    // Increments the cause's count, so three rows with the same cause leave 3.0
                    // under that key.
                    if(dc_data.containsKey(dc))
                    {
                        double count = ((Double)dc_data.get(dc)).doubleValue();
                        count+=1;
                        dc_data.remove(dc);
                        dc_data.put(dc, new Double(count));
                    }
                    else
                    {
                        dc_data.put(dc, new Double(1));
                    }
                }
            }
            urfa.end_call();
		}
		catch (Exception ex)
		{
            ex.printStackTrace();
            log.log(1, "Error date/time format");
		}
		
		create_table_empty();  
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn column = null;
        // Called, calling and direction columns get 100, columns 16 to 19 get 40, the rest 30.
        for (int i=0; i<cols; ++i)
        {
            column= jTable.getColumnModel().getColumn(i);
            if(i==4 || i==5 || i==14)
                column.setPreferredWidth(100);                
            else if(i==16 || i==17 || i==18 || i==19)
                column.setPreferredWidth(40);
            else
                column.setPreferredWidth(30);
        }

		return;
	}
    
    /**
     * Linear search for the first matching id; an id missing from zone, say 5, yields "Unknown
     * Zone (5)".
     */
    private String getZoneName(Integer ZoneId)
    {
        int sz = zone.size();
        boolean find = false; 
        String zname = "";
        for(int j = 0; j < sz; j++)
            if(((Integer)((Vector)zone.get(j)).get(0)).equals(ZoneId))
            {
                zname = (String)((Vector)zone.get(j)).get(1);
                find = true; break;
            }
		if(!find)
            zname = "Unknown Zone";
        return zname +" (" + ZoneId.toString() + ")";
    }
	
	/**
	 * Removal must use the old jTable before create_table replaces the field, otherwise the stale
	 * table would stay in the viewport.
	 */
	private void Button_Generate_actionPerformed(ActionEvent e)
	{
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}

 	/**
 	 * Graph shows dc_data from the last Generate, an empty map before the first one; errors
 	 * opening the window are ignored.
 	 */
 	private void Button_Graph_actionPerformed(ActionEvent e)
 	{
       try
        {    
            new Tab_TelReportGraph(parent_frame,lang,dc_data);        
        }
		catch (Exception ex)
		{
		}
 	}
 	
	/**
	 * Serializes the sorter, the table's current view, rather than table_data; only an approved
	 * save dialog writes a file.
	 */
	private void Button_Export_actionPerformed(ActionEvent e)
	{
		try
		{
            Date start = time_range.getFromDateTime();
            Date stop = time_range.getToDateTime();
            String fname = "utm_telephony_report.xml";
            File file = new File(fname);
            JFileChooser dlg = new JFileChooser();
            dlg.setSelectedFile(file);
            if (dlg.showSaveDialog(this)== JFileChooser.APPROVE_OPTION)
            {
                fname = dlg.getSelectedFile().getName();
                OutputStream out = new FileOutputStream(dlg.getSelectedFile());
                UTMXMLSerializer us = new UTMXMLSerializer(sorter,out);
                us.do_serialize();
				out.close();
            }
		}
		catch(Exception ex)
		{
			log.log(0,ex.getMessage());
    	}
 	}
 	
	/**
	 * Opens the filter dialog, re-prompts while a condition is invalid, and on OK replaces the
	 * sorter and table with a filtered one.
	 */
	private void Button_Filter_actionPerformed(ActionEvent e)
	{
		JFrameX_SearchReport Filter_dlg;
		if(FilterSavedParams==null)
		{
			Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names);
		}
		else
		{
			Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,(Vector)FilterSavedParams);
		}
        Dimension screen_size= Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = Filter_dlg.getSize();
        Filter_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);    	
        Filter_dlg.setVisible(true);
	    // Entries are saved whether or not the user pressed OK, so a cancelled dialog still
	    // pre-fills the next one.
	    FilterSavedParams = Filter_dlg.FilterSavedParams;
		int CondNo;
	    // ErrorsInConditions returns -1 when all conditions parse, otherwise the index of the bad
	    // one, which the reopened dialog focuses.
	    while (Filter_dlg.isOk==true && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1)
	    {
	    	log.log(1,lang.syn_for("Incorrect data format"));
			Filter_dlg = new JFrameX_SearchReport(parent_frame,lang.syn_for("Filter"),lang,column_names,FilterSavedParams);
	        Filter_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
	        Filter_dlg.SetFocus(CondNo);
	        Filter_dlg.setVisible(true);
	    }
	    if(Filter_dlg.isOk==true)
	    {
			jScrollPane.getViewport().remove(jTable);			
	        // Unlike create_table_empty, this sorter is built with the dialog's chosen field ids.
	        sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, 13);
	        jTable = new JTableX(sorter,MyMenu);
			sorter.setTableHeader(jTable.getTableHeader());		
			for(int i=0;i<sorter.getColumnCount();i++)
			{
				TableColumn column =jTable.getColumnModel().getColumn(i);
				column.setIdentifier(new Integer(1));
			}
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Filters are applied after the table is wired to the sorter's header.
	        sorter.SetFilters(Filter_dlg.Conditions,Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);
	    }
	}
    
    /**
     * Groups all rows in table_data by account id into Invoice objects, saves each through URFA
     * and opens an Invoices window for the range's end date.
     */
    private void create_invoices()
    {
        JProgressBar progress;
        progress = new JProgressBar(0,table_data.size());
        progress.setValue(0);
        progress.setStringPainted(true);
        jPanel_down.add(progress,BorderLayout.SOUTH);
        Double qnt;

        TreeMap inv_tmp = new TreeMap();
        for(int i = 0;i < table_data.size(); i++)
        {
            int account_id = ((Integer)((Vector)table_data.get(i)).get(1)).intValue();
            String name = (String)((Vector)table_data.get(i)).get(13);
            qnt = new Double(((Long)((Vector)table_data.get(i)).get(16)).doubleValue());
            // Rounded seconds become minutes, for example 125 seconds gives 125/60.0 = 2.0833.
            Double mins = new Double(qnt.intValue()/60.0);
            Double sum_cost = (Double)((Vector)table_data.get(i)).get(18);
            Double base_cost = (Double)((Vector)table_data.get(i)).get(17);
            
            System.out.println("Adding name:"+name+" account_id:"+account_id+" qnt:"+qnt+" base_cost:"+base_cost);
            if(inv_tmp.containsKey(new Integer(account_id)))
            {
                ((Invoice)inv_tmp.get(new Integer(account_id))).addItem(name,mins,base_cost,sum_cost);
                System.out.println("Entry exist. Adding ...");
            }
            else
            {
                // Each new invoice is dated at the end of the report range.
                Invoice tmp = new Invoice(account_id,time_range.getToDateTime());
                tmp.addItem(name,mins,base_cost,sum_cost);
                inv_tmp.put(new Integer(account_id),tmp);
                System.out.println("Creating new entry");
            }
            progress.setValue(i);
        }
        progress.setValue(table_data.size());
        progress.setVisible(false);
        // TreeMap keys are account ids, so invoices are saved in ascending account order.
        Set set = inv_tmp.entrySet();
        Iterator i = set.iterator();
        while(i.hasNext())
        {
            Map.Entry me = (Map.Entry)i.next();
            Invoice tmp = (Invoice)me.getValue();
            System.out.println(tmp.toString());
            tmp.SaveInvoice(urfa);
        }
    
        JFrameX result_frame = new JFrameX(parent_frame,lang.syn_for("Invoices"));
        Vector n = new Vector();
        Tab_Invoices tab_Invoices = new Tab_Invoices(result_frame,lang,urfa,0,0,n);
        // Both dates are the range end, matching the date given to each new Invoice.
        tab_Invoices.set_dates(time_range.getToDateTime(), time_range.getToDateTime());
        result_frame.add(tab_Invoices);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = result_frame.getSize();
        // Size is clamped to the screen and centred before pack, so the location uses the size
        // from before packing.
        if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;
        result_frame.setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
        result_frame.pack();
        result_frame.setVisible(true);
    
    }
}
