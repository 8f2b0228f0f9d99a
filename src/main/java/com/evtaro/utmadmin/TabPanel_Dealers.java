/*
 * Shows dealers from DBA.get_dealers_list in a read-only table. Outside mode 10 it lets the user
 * open a dealer's account in JFrameX_UserInfo; in mode 10 it serves as a picker inside a
 * Dialog_ShowDealers. The table starts empty and is filled by Refresh. Each reload replaces
 * table_data and builds a new JTableX, which callers must swap into the scroll pane around
 * refresh(). In picker mode OK copies the selected row into the owner dialog and sets its res to
 * 1, Cancel sets res to 0, and both hide the owner.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_Dealers extends JPanel 
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;

 	private JPanel jPanel_Dealer_Buttons = new JPanel();
    private JButton jButton_EditDealer = new JButton();
    private JButton jButton_Refresh = new JButton();
    /**
     * True until the first Refresh outside mode 10; mode 10 sets it to false at once, so Edit is
     * never enabled there.
     */
    private boolean first_time;
    
 	private JPanel jPanel_down;
	private JButton jOkBtn;
	private JButton jCancelBtn;

    private JScrollPane jScrollPane_Dealers = new JScrollPane();
    private JTableX jTable_Dealers;

	/**
	 * Null until the first reload; the table built in init uses its own empty Vector, so no row
	 * can be selected before then.
	 */
	private Vector table_data;
	private Vector columnNames;
	
	private JFrameX parent_form;
    private int show_mode;
    

    /**
     * Used only in mode 10: OK and Cancel cast it to Dialog_ShowDealers, write its result fields
     * and hide it.
     */
    private JDialog owner;
    public int res;
    public Vector data;

    public TabPanel_Dealers(JFrameX parent_frame, Language lang, URFAClient urfa)
    { 
    	// Mode 0 with a null owner shows Edit and Refresh only, with no OK/Cancel bar.
    	this(parent_frame, lang, urfa, 0, null);
    }

    public TabPanel_Dealers(JFrameX parent_form, Language lang, URFAClient urfa, int mode, JDialog owner)
    {
       	this.lang = lang;
       	this.parent_form = parent_form;
       	this.urfa = urfa;
       	this.show_mode = mode;
       	this.owner = owner;
       		
        // A failure in init is only printed, so the panel can be left partly built.
        try{ init(); }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void init() throws Exception
    {
    	log = new Logger(this);   	
    	
    	setLayout(new BorderLayout(10, 10));
    	
	  	jButton_EditDealer.addActionListener(
        	new ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
	                jButton_EditDealer_actionPerformed(e);	
	    	    }
            }
        );
	  	
	  	jButton_Refresh.addActionListener(
        	new ActionListener() 
        	{
				public void actionPerformed(ActionEvent e) 
				{
	                jButton_Refresh_actionPerformed(e);	
	    	    }
            }
        );
  	
	  	jPanel_Dealer_Buttons.setBorder(BorderFactory.createEtchedBorder());
  		jButton_EditDealer.setText(lang.syn_for("Edit"));
  		jButton_Refresh.setText(lang.syn_for("Refresh"));
  	
  		this.add(jPanel_Dealer_Buttons,  BorderLayout.NORTH);
  		jPanel_Dealer_Buttons.add(jButton_EditDealer, BorderLayout.WEST);
  		jPanel_Dealer_Buttons.add(jButton_Refresh, BorderLayout.EAST);
  		
  		columnNames = new Vector();
    	columnNames.add( new String(lang.syn_for("AID")));
    	columnNames.add(new String( lang.syn_for("UID")));
    	columnNames.add(new String(lang.syn_for("Login")));
    	columnNames.add(new String(lang.syn_for("Full name")));
    	columnNames.add(new String(lang.syn_for("Balance")));
    			
    	// Starts on an empty Vector rather than table_data, which is still null here.
    	jTable_Dealers = new JTableX(new Vector(), columnNames)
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
    	jTable_Dealers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    	jTable_Dealers.loadProperties(getClass().getName()+"t1");
    	jScrollPane_Dealers.getViewport().add(jTable_Dealers, null);
    	this.add(jScrollPane_Dealers, BorderLayout.CENTER);
    	
  		// Picker mode adds OK and Cancel at the bottom; Edit stays disabled for good because
  		// Refresh only enables it outside mode 10.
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
			first_time = false;
			jButton_EditDealer.setEnabled(false);
		}
		else 
		{
			jButton_EditDealer.setEnabled(false);
	    	first_time = true;
		}
  		
    }
    
  	/**
  	 * Same sequence as refresh_table(): remove the current table, rebuild it, then add the new
  	 * one.
  	 */
  	private void _refresh()
  	{
    	jScrollPane_Dealers.getViewport().remove(jTable_Dealers);
    	refresh();
    	jScrollPane_Dealers.getViewport().add(jTable_Dealers);
  	}
    
    /**
     * Replaces table_data and jTable_Dealers but leaves the viewport alone. The caller must remove
     * the old table before this call, while the field still refers to it, and add the new one
     * after.
     */
    private void refresh()
  	{
    	table_data = DBA.get_dealers_list(urfa);
    	jTable_Dealers = new JTableX(table_data, columnNames)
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
    	jTable_Dealers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    	jTable_Dealers.loadProperties(getClass().getName()+"t1");
    }
    
    public void refresh_table()
  	{
    	jScrollPane_Dealers.getViewport().remove(jTable_Dealers);
    	refresh();
    	jScrollPane_Dealers.getViewport().add(jTable_Dealers);
  	}
    
    void jButton_Refresh_actionPerformed(ActionEvent e)
    {
    	refresh_table();
    	// Only the first press outside mode 10 enables Edit.
    	if(first_time && show_mode!=10)
		{
			jButton_EditDealer.setEnabled(true);
			first_time = false;
		}
    }
    
    void jButton_EditDealer_actionPerformed(ActionEvent e)
    {
    	int row_id = jTable_Dealers.getSelectedRow();
    	if(row_id<0)return;
    	Vector row = (Vector)table_data.get(row_id);
    	// Column 1 holds the UID as a String; it is parsed to choose the account that
    	// JFrameX_UserInfo opens in mode 1.
    	String s_uid = (String)row.get(1);
    	int uid = Integer.valueOf(s_uid);
    	// Any exception from opening the window or reloading is dropped without being logged.
    	try
    	{
    		JFrameX_UserInfo add_user_dlg = new JFrameX_UserInfo(parent_form, lang.syn_for("Edit..."), lang, urfa, 1, uid);
    		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    		Dimension dlg_size = add_user_dlg.getSize();
    		add_user_dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
    		add_user_dlg.setVisible(true);
    		// A positive res swaps in a freshly loaded table, using the same remove, refresh, add
    		// order as refresh_table().
    		if(add_user_dlg.res>0)
    		{
    			jScrollPane_Dealers.getViewport().remove(jTable_Dealers);
    			refresh();
    			jScrollPane_Dealers.getViewport().add(jTable_Dealers, null);
    		}	
    	}
    	catch (Exception ex){}
    }
    
   private void jOkBtn_actionPerformed(ActionEvent e)
	{
    	// With no selection OK does nothing and the owner stays open; otherwise the selected row
    	// of table_data becomes the owner's dealer_info and its res is set to 1.
    	int row_id = jTable_Dealers.getSelectedRow();
    	if(row_id<0)
    		return;
    	((Dialog_ShowDealers)owner).dealer_info = (Vector)table_data.get(row_id);
    	((Dialog_ShowDealers)owner).res = 1;
    	owner.hide();
	}
   	
   	/**
   	 * Leaves the owner's dealer_info untouched, sets its res to 0 and hides it.
   	 */
   	private void jCancelBtn_actionPerformed(ActionEvent e)
 	{
   		((Dialog_ShowDealers)owner).res = 0;
   		owner.hide();
 	} 
  	
    	
}
