/*
 * Lists time ranges from Timerange.getTimeranges in a table with ID, name and range-text columns.
 * It keeps the fetched Timerange objects in the map trs for the Edit handler. Add and Edit open
 * Dialog_AddTimeRange, using the frame as parent when there is one and otherwise the owner dialog.
 * Del asks for confirmation and then sends a remote call carrying the selected ID. refresh_table
 * rebuilds trs, table_data and the table object together. getSelectedTR reads the ID from
 * table_data, and Edit then looks that ID up in trs. With mode 0 the panel starts empty with the
 * editing buttons disabled until the first Refresh; any other mode loads the table at once.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.timeranges.Timerange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TabPanel_TimeRanges extends JPanel {
	private Language lang;
	private URFAClient urfa;
        private Logger log;
	/**
	 * Keyed by Integer time-range ID (refresh_table casts the keys this way). Replaced on each
	 * refresh_table and used by Edit to find the Timerange behind the selected row.
	 */
	private TreeMap trs = new TreeMap();
	private JFrameX parent_frame;
	private JDialog owner;
	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_Edit = new JButton();
	private JButton jButton_Del = new JButton();
	private JButton jButton_Refresh = new JButton();
	private boolean first_time;
	private  JScrollPane jScrollPane = new JScrollPane();
	private JTableX jTable;
	private Vector table_data;	
	private Vector columnNames;
	private Vector data;
	private int show_mode;

/**
 * The Logger is created before init so that a failing init can still be logged.
 */
public TabPanel_TimeRanges(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner){
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.show_mode = mode;
		this.owner=owner;
		log = new Logger(this);
		try{
		    init();    
		}catch(Exception e){
		    log.log(0, "Error open time ranges");
		    e.printStackTrace();
		}
	}
	public void init() throws Exception{

	  this.setLayout(new BorderLayout(10, 10));
	  jButton_Edit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        jButton_Edit_actionPerformed(e);
	    }
	  });
	  jButton_Add.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        jButton_Add_actionPerformed(e);
	    }
	  });
	  jButton_Del.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        jButton_Del_actionPerformed(e);
	    }
	  });
	  jButton_Refresh.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        jButton_Refresh_actionPerformed(e);
	    }
	  });

	  jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
	  jButton_Add.setText(lang.syn_for("Add"));
	  jButton_Edit.setText(lang.syn_for("Edit"));
	  jButton_Del.setText(lang.syn_for("Del"));
	  jButton_Refresh.setText(lang.syn_for("Refresh"));
	  this.add(jPanel_Buttons, BorderLayout.NORTH);
	  jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
	  jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
	  jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
	  jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

	  columnNames = new Vector();
	  columnNames.add(new String(lang.syn_for("ID")));
	  columnNames.add(new String(lang.syn_for("Name")));
	  columnNames.add(lang.syn_for("Range"));

	  table_data = new Vector();
	  
	    
	  // This placeholder table uses default renderers and no saved settings; refresh_table
	  // replaces it.
	  jTable = new JTableX(table_data, columnNames) {
   	   }; 

	  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  this.add(jScrollPane, null);
	  jScrollPane.getViewport().add(jTable, null);
	  // In mode 0 nothing is fetched until Refresh is pressed.
	  if (show_mode ==0) {
	    jButton_Add.setEnabled(false);
	    jButton_Del.setEnabled(false);
	    jButton_Edit.setEnabled(false);
	    first_time=true;
	  } else refresh_table();
	}
	
	/**
	 * Builds one row per map entry in the TreeMap's key order. Column 0 holds an Integer taken
	 * from getTRID(), and getSelectedTR depends on that type. The new table wraps the range text
	 * in column 2 and restores settings saved under the class name plus "t1".
	 */
	public void refresh_table(){
	  jScrollPane.getViewport().remove(jTable);
	  
	  table_data = new Vector();
	  
	  trs = Timerange.getTimeranges(urfa, log, true);
	  
	  Set set_tr = trs.entrySet();
	  Iterator i = set_tr.iterator();
	  while (i.hasNext()){
	      Map.Entry me =(Map.Entry)i.next();
	      Timerange tr = (Timerange) me.getValue();
	      Integer trid = (Integer) me.getKey();
	      
	      Vector row_tmp = new Vector();
	      row_tmp.add(new Integer(tr.getTRID()));
	      row_tmp.add(tr.getName());
	      row_tmp.add(tr.TRDtoString());
	      
	      table_data.add(row_tmp);
	  }
	  
	  jTable = new JTableX(table_data, columnNames) {
	      	 	
	 	public TableCellRenderer getCellRenderer(int row, int column)
	    	{
	        	if (column==2){
	    	    	    JTextArea textArea = new JTextArea();
		    	    textArea.setLineWrap(true);
	    		    return new TableTextAreaRenderer(textArea);
			}

			DefaultTableCellRenderer textArea = new DefaultTableCellRenderer();
			return textArea;
    		}
    		
   	   }; 
	  	  	  	  	  	
	  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  
	  jTable.loadProperties(this.getClass().getName()+"t1");
	  jScrollPane.getViewport().add(jTable);
	
	}

	/**
	 * getSelectedTR gives -1 when nothing is selected. The check is <= 0, so ID 0 is also skipped.
	 * The matching Timerange is passed to the dialog in mode 1. The table reloads after the dialog
	 * closes, whatever its result.
	 */
	void jButton_Edit_actionPerformed(ActionEvent e){
			Integer trid = new Integer(getSelectedTR());
			if (trid.intValue() <= 0) return;
			
			Timerange tr = (Timerange) trs.get(trid);
						
			Dialog_AddTimeRange add_dlg;
			
			// Uses the frame as parent when there is one, otherwise the owner dialog, so the panel
			// works inside either kind of window.
			if (parent_frame != null){
				add_dlg = new Dialog_AddTimeRange(parent_frame, lang.syn_for("Edit time range"), true, lang, 1,urfa, 0, tr);
			}else{
				add_dlg = new Dialog_AddTimeRange(owner, lang.syn_for("Edit time range"),true, lang, 1,urfa, 0, tr);
			}
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size = add_dlg.getSize();
			add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			add_dlg.setVisible(true);
			
			refresh_table();
	}

	void jButton_Refresh_actionPerformed(ActionEvent e) {
	  refresh_table();
	  if (first_time) {
	    jButton_Add.setEnabled(true);
	    jButton_Del.setEnabled(true);
	    jButton_Edit.setEnabled(true);
	    first_time = false;
	  } 
	}

	/**
	 * Dialog_Confirm's confirm flag is read right after construction; when it is false nothing is
	 * sent. The call sequence is call, putInt(ID), send, end_call. On an exception the error is
	 * logged and the table is not reloaded.
	 */
	void jButton_Del_actionPerformed(ActionEvent e) {
	  int tr_id = getSelectedTR();
	  if (tr_id < 0) return;
	  Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
	  if (!dlg.confirm) return;
	  try {
	    urfa.call(8707);
	    urfa.putInt(tr_id);
	    urfa.send();
	    urfa.end_call();
	    refresh_table();
	  } catch (Exception ex) {
            log.log(0, "Error remove time range");
	    ex.printStackTrace();
	  }
	}

	/**
	 * Opens the dialog in mode 0 with no Timerange and reloads the table only when the dialog's
	 * res is positive.
	 */
	void jButton_Add_actionPerformed(ActionEvent e) {
	 Dialog_AddTimeRange add_dlg;
		
	  if (parent_frame != null){
		  add_dlg = new Dialog_AddTimeRange(parent_frame, lang.syn_for("Add time range"), true, lang, 0,urfa, 0, null);
	  }else{
		  add_dlg = new Dialog_AddTimeRange(owner, lang.syn_for("Add time range"),true, lang, 0,urfa, 0, null);
	  }
	  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dlg_size = add_dlg.getSize();
	  add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	  add_dlg.setVisible(true);

	if (add_dlg.res >0) {
	    this.jScrollPane.getViewport().remove(this.jTable);
	    refresh_table();
	    this.jScrollPane.getViewport().add(this.jTable);
	}	
		
	}
         public int getSelectedRow() {
	    return jTable.getSelectedRow();
	 }	
	 
	 /**
	  * Returns -1 with no selection; otherwise returns the Integer in column 0 of that table_data
	  * row. For example, selected row 2 holding [7, name, range] gives 7.
	  */
	 public int getSelectedTR() {
	    int row_id = jTable.getSelectedRow();
	    if (row_id < 0) return -1;
	    return ((Integer)((Vector)table_data.get(row_id)).get(0)).intValue();
	 }	

}
