/*
 * Shows a table of card lots fetched from the server through URFAClient and lets the user add a
 * lot, open one lot's details, search for a card and purge expired cards. Each reload goes through
 * download(), which reads a row count and then five fields per row. The result replaces both
 * table_data and the JTableX in the scroll pane, so a selected row index is looked up in
 * table_data. Add, More info, Search and Clear stay disabled until Refresh is pressed once, which
 * first_time tracks. The dialogs are centered on the screen, and a positive res from the More info
 * or Add dialog triggers a reload.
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
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_Cards extends JPanel
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JFrameX parent_frame;
	
	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_More  = new JButton();
	private JButton jButton_Search = new JButton();
	private JButton jButton_Refresh = new JButton();
	private JButton jButton_Clear = new JButton();
	/**
	 * True from init until the first Refresh; while it is true, Refresh also enables the buttons
	 * that init disabled.
	 */
	private boolean first_time;
	private JScrollPane jScrollPane_Cards = new JScrollPane();
	/**
	 * Replaced by a new JTableX on every reload, so listeners or settings put on one instance do
	 * not carry over except through loadProperties.
	 */
	private JTableX jTable_Cards;
	
	/**
	 * Rows of the current table, each a Vector of five Strings built by download(); the table is
	 * constructed directly on this Vector.
	 */
	private Vector table_data;
	private Vector columnNames;
	
		
	public TabPanel_Cards(JFrameX parent_frame, Language lang, URFAClient urfa)
	{
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
	
		// A failure in init is only printed, so the panel can be left partly built.
		try
        { 	
			init();
		}	
		catch (Exception e)
		{
            e.printStackTrace();
		}
		
	}
	
	public void init() throws Exception
	{
		log = new Logger(this);	
		
		this.setLayout(new BorderLayout(10, 10));
		
		jButton_Add.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Add_actionPerformed(e);
            	}
            }
        );
		
		jButton_More.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_More_actionPerformed(e);
            	}
            }
        );
		
		jButton_Search.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Search_actionPerformed(e);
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
		
		jButton_Clear.addActionListener(
        	new java.awt.event.ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
                	jButton_Clear_actionPerformed(e);
            	}
            }
        );
		
	  	jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
	  	jButton_Add.setText(lang.syn_for("Add"));
	  	jButton_More.setText(lang.syn_for("More info"));
	  	jButton_Refresh.setText(lang.syn_for("Refresh"));
	  	jButton_Search.setText(lang.syn_for("Search"));
	  	jButton_Clear.setText(lang.syn_for("Clear"));
	  	this.add(jPanel_Buttons,  BorderLayout.NORTH);
	  	jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_More, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Search, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);
	  	jPanel_Buttons.add(jButton_Clear, BorderLayout.WEST);
		
		columnNames = new Vector();
	    columnNames.add(lang.syn_for("Lot ID"));
	    columnNames.add(lang.syn_for("Size"));
	    columnNames.add(lang.syn_for("Cards activated"));
	    columnNames.add(lang.syn_for("First update"));
	    columnNames.add(lang.syn_for("Last update"));
		table_data = new Vector();
		
    	// Columns 0 to 2 (lot ID, size, activated count) report Integer as their class, and no
    	// cell can be edited; refresh() builds the same subclass again.
    	jTable_Cards = new JTableX(table_data, columnNames)
    	{
        	public Class getColumnClass(int column) 
        	{
            	if(column == 0 || column == 1 || column == 2)
	                return Integer.class;
            	else 
	                return Object.class;
        	}
        	
        	public boolean isCellEditable(int row_num, int col_num)
        	{
            	return false;
        	}

    	};

		jTable_Cards.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column settings are loaded under the class name plus "t1"; refresh() and the Add handler
		// use the same key, so every rebuilt table picks up the same settings.
		jTable_Cards.loadProperties(getClass().getName()+"t1");
		// A null constraint in a BorderLayout places the scroll pane in the center.
		this.add(jScrollPane_Cards, null);
		jScrollPane_Cards.getViewport().add(jTable_Cards, null);
		
		// Only Refresh starts enabled, since table_data is empty until the first download.
		jButton_Add.setEnabled(false);
		jButton_More.setEnabled(false);
		jButton_Search.setEnabled(false);
		jButton_Clear.setEnabled(false);
		first_time = true;
	}
	
	void jButton_More_actionPerformed(ActionEvent e)
	{
	 	int row_id = jTable_Cards.getSelectedRow();
    	// With no selection getSelectedRow gives -1 and the handler does nothing.
    	if(row_id<0)return;
    	Vector row = (Vector)table_data.get(row_id);
		// Column 0 holds the lot ID as the String written by download(), so it is parsed back to
		// an int; a non-numeric value would throw NumberFormatException.
		String s_pool_id = (String)row.get(0);
		int pool_id = Integer.valueOf(s_pool_id);
		Dialog_PoolInfo more_dlg = new Dialog_PoolInfo(parent_frame, lang.syn_for("Lot info"), true, lang, urfa,pool_id);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = more_dlg.getSize();
		// Centers the dialog: with a 1920x1080 screen and a 400x300 dialog, the origin is
		// ((1920-400)/2, (1080-300)/2) = (760, 390).
		more_dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
		more_dlg.setVisible(true);
		// res is read once setVisible returns, and a positive value reloads the list.
		if(more_dlg.res>0)refresh();
	}
	
	void jButton_Refresh_actionPerformed(ActionEvent e)
	{
		refresh();
		// The first successful press unlocks the other four buttons; later presses only reload.
		if(first_time)
		{
			jButton_Add.setEnabled(true);
			jButton_More.setEnabled(true);
			jButton_Search.setEnabled(true);
			jButton_Clear.setEnabled(true);
			first_time = false;
		}
	}
	
	void refresh()
	{
	 	// table_data is reassigned before the new table is built on it, so row indexes from the
	 	// table match this Vector.
	 	table_data = download();
    	jTable_Cards = new JTableX(table_data, columnNames)
    	{
        	public Class getColumnClass(int column) 
        	{
           		if(column == 0 || column == 1 || column == 2)
               		return Integer.class;
           		else 
               		return Object.class;
        	}
        	public boolean isCellEditable(int row_num, int col_num)
        	{
            	return false;
        	}

    	};
    	jTable_Cards.loadProperties(getClass().getName()+"t1");
    	jScrollPane_Cards.getViewport().remove(jTable_Cards);
    	// Adding to a JViewport sets its single view, so the table shown before is replaced here.
    	jScrollPane_Cards.getViewport().add(jTable_Cards, null);	
	}
	
	void jButton_Clear_actionPerformed(ActionEvent ae)
	{
    	int ret_code = 0;
    	try
    	{
    		// remove_expired_cards answers with one int. ret_code stays 0 if the call throws, so a
    		// failed call still reloads the table.
    		urfa.call(FuncID.remove_expired_cards);
    		ret_code = urfa.getInt();
    		urfa.end_call();
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
        	log.log(0, e.getMessage());
    	}
    	if(ret_code==0)refresh();
    }
	
	 void jButton_Add_actionPerformed(ActionEvent e)
    {
    	Dialog_AddCardPool add_dlg = new Dialog_AddCardPool(parent_frame, lang.syn_for("New lot"), true, lang,urfa);
    	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension dlg_size = add_dlg.getSize();
    	add_dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
    	add_dlg.setVisible(true);	
    	// Only a positive res rebuilds the table. This inline rebuild marks only column 0 as
    	// Integer, while refresh() marks columns 0 to 2.
    	if(add_dlg.res>0)
    	{
        	table_data = download();
    		jTable_Cards = new JTableX(table_data, columnNames)
		    {
			    public Class getColumnClass(int column) 
			    {
                	if(column == 0)
						return Integer.class;
	                else 
						return Object.class;
    		    }
		        public boolean isCellEditable(int row_num, int col_num)
        		{
            		return false;
        		}
		    };
		    jTable_Cards.loadProperties(getClass().getName()+"t1");
		    jScrollPane_Cards.getViewport().remove(jTable_Cards);
		    jScrollPane_Cards.getViewport().add(jTable_Cards, null);	
    	}
    	
    }
    
    void jButton_Search_actionPerformed(ActionEvent e)
    {
    	// Opens the card search window centered on screen; nothing is reloaded afterwards.
    	JFrameX_SearchCard dlg = new JFrameX_SearchCard(parent_frame,lang.syn_for("Search card"),lang,urfa);
    	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension dlg_size = dlg.getSize();
    	dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
    	dlg.setVisible(true);
    }
	
	/**
	 * Calls card_pool_list and reads the reply in order: a row count, then for each row three ints
	 * stored as Strings and two dates formatted in the default locale's MEDIUM style. A count of 2
	 * means 1 + 2x5 = 11 reads before end_call, and a count of 0 or less gives an empty Vector. If
	 * a read fails partway, the error is logged and the rows read so far are returned.
	 */
	private Vector download()
	{
		Vector res = new Vector();
		try
    	{
			urfa.call(FuncID.card_pool_list);
    		int tmp = urfa.getInt();
    		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    		while(tmp>0)
    		{
    			Vector row = new Vector();
    			row.add(String.valueOf(urfa.getInt()));
    			row.add(String.valueOf(urfa.getInt()));
    			row.add(String.valueOf(urfa.getInt()));
    			row.add(df.format(urfa.getDate()));
    			row.add(df.format(urfa.getDate()));
    			res.add(row);
    			tmp--;
    		}
    		// Reached only when every row was read; an exception skips it.
    		urfa.end_call();
    	}
		catch (Exception e) 
		{
    		e.printStackTrace();
        	log.log(0, e.getMessage());
    	}
		return res;
	}
}
