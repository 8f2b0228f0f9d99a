/*
 * Lists currencies from DBA.get_currency_list in a read-only table and lets the user add, edit or
 * delete one through Dialog_AddCurrency and the remove_currency call. Each add, edit or delete
 * that succeeds rebuilds table_data and the table through _refresh(), which other code can also
 * reach through refresh_table(). Add, Edit and Del are disabled until the first Refresh. A mode of
 * 10 adds an OK/Cancel bar at the bottom of the panel.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_Currency extends JPanel
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JFrameX parent_frame;
	/**
	 * show_mode is set from the constructor's mode; only 10 builds the OK/Cancel bar.
	 */
	private int show_mode;
	
	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_Edit  = new JButton();
	private JButton jButton_Del = new JButton();
 	private JButton jButton_Refresh = new JButton();
	/**
	 * True until the first Refresh, which then enables Add, Del and Edit.
	 */
	private boolean first_time;
	private JScrollPane jScrollPane = new JScrollPane();
	private JTableX jTable;
	
	/**
	 * Rows from DBA.get_currency_list; column 0 is read back as a String holding the numeric
	 * currency ID.
	 */
	private Vector table_data;
	private Vector columnNames;
	
	private JPanel jPanel_down;
	private JButton jOkBtn;
	private JButton jCancelBtn;
	
	
	public TabPanel_Currency(JFrameX parent_frame, Language lang, URFAClient urfa) 
	{ 
	   	// Delegates with mode 0, so no OK/Cancel bar is built.
	   	this(parent_frame, lang, urfa, 0);
    }

	/**
	 * The mode argument is stored in show_mode.
	 */
	public TabPanel_Currency(JFrameX parent_frame, Language lang, URFAClient urfa, int mode) 
	{ 
	   	this.lang = lang;
	   	this.parent_frame = parent_frame;
	   	this.urfa = urfa;
	   	this.show_mode = mode;
		log = new Logger(this);
		
	    // A failure in init is only printed, so the panel can be left partly built.
	    try{ init();}
	    catch (Exception e){e.printStackTrace();}
	}
    
    public void init() throws Exception
   	{
		this.setLayout(new BorderLayout(10, 10));
		
		jButton_Edit.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Edit_actionPerformed(e);
            	}
            }
        );
    	
    	jButton_Add.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Add_actionPerformed(e);
            	}
            }
        );
		jButton_Del.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Del_actionPerformed(e);
            	}
            }
        );
		jButton_Refresh.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Refresh_actionPerformed(e);
            	}
            }
        );
		
	  	jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
	  	jButton_Add.setText(lang.syn_for("Add"));
	  	jButton_Edit.setText(lang.syn_for("Edit"));
	  	jButton_Del.setText(lang.syn_for("Del"));
	  	jButton_Refresh.setText(lang.syn_for("Refresh"));
	  	this.add(jPanel_Buttons,  BorderLayout.NORTH);
	  	jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);
		
		columnNames = new Vector();
	    columnNames.add(lang.syn_for("ID"));
	    columnNames.add(lang.syn_for("Abbreviation"));
	    columnNames.add(lang.syn_for("Entire"));
	    columnNames.add(lang.syn_for("Percent"));
	    columnNames.add(lang.syn_for("Rate"));
		table_data = new Vector();
		
    	// Every column reports Object class and no cell is editable; _refresh builds an identical
    	// table.
    	jTable = new JTableX(table_data, columnNames)
    	{
        	public Class getColumnClass(int column) 
        	{
            	return Object.class;
        	}
        	
        	public boolean isCellEditable(int row_num, int col_num)
        	{
            	return false;
        	}

    	};

		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column settings are keyed by the class name plus "t1", the same key _refresh uses, so
		// every rebuilt table gets the same settings.
		jTable.loadProperties(getClass().getName()+"t1");
		// A null constraint in a BorderLayout places the scroll pane in the center.
		this.add(jScrollPane, null);
		jScrollPane.getViewport().add(jTable);
		
		// Only mode 10 builds the bottom bar; in other modes jOkBtn, jCancelBtn and jPanel_down
		// stay null.
		if(show_mode==10){
			jPanel_down = new JPanel();
			this.add(jPanel_down, BorderLayout.SOUTH);
			jOkBtn = new JButton(lang.syn_for("OK"));
			jCancelBtn = new JButton(lang.syn_for("Cancel"));
			jPanel_down.add(jOkBtn);
			jPanel_down.add(jCancelBtn);
			jOkBtn.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{ jOkBtn_actionPerformed(e); }	
				}
			);
			jCancelBtn.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{ jCancelBtn_actionPerformed(e); }	
				}
			);
		}
		
		// Refresh stays enabled so the first list can be loaded.
		jButton_Add.setEnabled(false);
		jButton_Del.setEnabled(false);
		jButton_Edit.setEnabled(false);
		first_time = true;
	}
    
    /**
     * Public entry for other code to reload the list; it does the same work as _refresh().
     */
    public void refresh_table()
   	{
   		_refresh();
    }
    
    private void _refresh()
   	{
    	// The old table is removed while jTable still refers to it, before the field is reassigned
    	// below.
    	jScrollPane.getViewport().remove(jTable);
    	table_data = DBA.get_currency_list(urfa, lang, true);

    	jTable = new JTableX(table_data, columnNames)
    	{
        	public Class getColumnClass(int column) 
        	{
            	return Object.class;
        	}
        	public boolean isCellEditable(int row_num, int col_num)
        	{
            	return false;
        	}

    	};
    	// Selection mode and column settings are applied again because each reload creates a new
    	// JTableX.
    	jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	jTable.loadProperties(getClass().getName()+"t1");
    	jScrollPane.getViewport().add(jTable, null);	
    }
    
    void jButton_Edit_actionPerformed(ActionEvent e)
    {
    	int row_id = jTable.getSelectedRow();
    	if(row_id<0)
    		return;
    	Vector row = (Vector)table_data.get(row_id);
    	// Mode 1 with the selected row opens the dialog for editing; Add uses mode 0 with a null
    	// row.
    	Dialog_AddCurrency dlg = new Dialog_AddCurrency(parent_frame, lang.syn_for("Edit currency"), true, lang, urfa, 1, row);
    	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension dlg_size = dlg.getSize();
    	dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
    	dlg.setVisible(true);
    	// A positive res from the dialog reloads the list; any other value leaves it unchanged.
    	if(dlg.res>0)
    		_refresh();
    }
   
   	void jButton_Refresh_actionPerformed(ActionEvent e)
   	{
   		_refresh();
    	// The first press unlocks Add, Del and Edit; later presses only reload.
    	if(first_time)
		{
			jButton_Add.setEnabled(true);
			jButton_Del.setEnabled(true);
			jButton_Edit.setEnabled(true);
			first_time = false;
		}
    }
    
    void jButton_Del_actionPerformed(ActionEvent e)
    {
    	int row_id = jTable.getSelectedRow();
    	if(row_id<0)
    		return;
    	Vector row = (Vector)table_data.get(row_id);
		// Parsed outside the try, so a non-numeric ID throws NumberFormatException out of the
		// handler instead of being logged.
		int id = Integer.parseInt((String)row.get(0));
    	try{
    		// The request carries only the ID, and no reply value is read between send and
    		// end_call.
    		urfa.call(FuncID.remove_currency);
			urfa.putInt(id);
	    	urfa.send();
    		urfa.end_call();
    	}
    	catch (Exception ex){ 
    		log.log(0, "Error remove currency: "+ex.getMessage()); 
    		// On failure the error is logged and the list is not reloaded.
    		return;
    	}
    	_refresh();
    }
    
    void jButton_Add_actionPerformed(ActionEvent e)
    {
    	// Mode 0 with a null row opens the dialog for a new currency.
    	Dialog_AddCurrency dlg = new Dialog_AddCurrency(parent_frame, lang.syn_for("Add currency"), true, lang, urfa, 0, null);
    	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension dlg_size = dlg.getSize();
    	dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
    	dlg.setVisible(true);
    	if(dlg.res>0)
    		_refresh();
    }
   
   	private void jOkBtn_actionPerformed(ActionEvent e)
	{
    	int row_id = jTable.getSelectedRow();
    	if(row_id<0)
    		return;
    	Vector row = (Vector)table_data.get(row_id);
    }
   	
   	private void jCancelBtn_actionPerformed(ActionEvent e)
 	{
	}

}
