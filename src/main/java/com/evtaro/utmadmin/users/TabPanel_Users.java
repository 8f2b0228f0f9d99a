/*
 * Shows the user accounts held by a URFA server as a paged, sortable table, with buttons and a
 * popup menu for adding, editing, deleting, searching, payments, invoices, messages, internet
 * on/off, and XML export and import. refresh() reads the page size from the text field, turns the
 * current page into a row range, recounts users, rebuilds the page selector and loads one page of
 * rows into table_data through DBA. __create_table then wraps the anonymous model in a new
 * TableSorter and JTableX. table_data is shared by the model, the tooltip, the renderer and every
 * row action, and each action maps the selected view row to a model row through the sorter.
 * Actions that change server data call refresh_table() afterwards, and server calls follow the
 * order call, put arguments, send, read reply, end_call.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.Settings;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.invoices.Dialog_New_Invoice;
import com.evtaro.utmadmin.misc.Dialog_AddMessage;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TabPanel_Users extends javax.swing.JPanel 
{	
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel jPanel_User_Buttons = new JPanel();
	private JButton jButton_AddUser = new JButton();
	private JButton jButton_EditUser = new JButton();
	private JButton jButton_DelUser = new JButton();
	private JButton jButton_SearchUser = new JButton();
	private JButton jButton_Refresh = new JButton();
	private JButton jButton_Payment = new JButton();
	private JButton jButton_InetStatus = new JButton();

	private JPanel            jPanel_search;
	private JPanel            jPanel_down_left;
	private JTextField        jTextField_RecordsPerPage;
    private JComboBox         jComboBox_Page;
    /**
     * Kept in a field so refresh() can detach the page listener while it repopulates the combo
     * box, then attach it again.
     */
    private ActionListener    al;
    private JLabel			  jLabel_PageCnt;    
    /**
     * Paging state: current_page is 1-based, and users_per_page is re-read from the text field on
     * every reload.
     */
    private int               total_users;
    private int               users_per_page;
    private int               total_pages;
    private int               current_page;

	private JScrollPane jScrollPane_Users = new JScrollPane();
	private JTableX       	jTable_Users;
	
	/**
	 * Holds one Vector per row in model order: index 0 is the UID, 1 the login, 2 the master
	 * account, 3 the full name, 4 the status, 5 the balance, 6 and 7 the IPs, and 8 an extra
	 * Integer that only CustomRenderer reads.
	 */
	Vector table_data;	
	Vector column_names;
	private TableModel table_model;
	private TableSorter sorter;

	private PopupMenu MyMenu;

	private JFrameX parent_form;

    /**
     * Passed to every DBA call to pick which kind of user list is loaded; it also picks the saved
     * column layout name.
     */
    private int card_user=0;

  /**
   * The parser is built lazily on the first import and then reused; doc holds the result of the
   * last openFile().
   */
  private DocumentBuilder builder;
  private Document doc;
	

//Construct the frame
	public TabPanel_Users(JFrameX parent_form, Language lang, URFAClient urfa, int card_user) {
		this.lang=lang;
                this.parent_form=parent_form;
                this.urfa=urfa;
                this.card_user=card_user;
		try {
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void init() throws Exception 
	{
		log=new Logger(this);
		this.setLayout(new BorderLayout(10,10));

		jButton_EditUser.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_EditUser_actionPerformed(e);
			}
		});

		jButton_AddUser.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_AddUser_actionPerformed(e);
			}
		});

		jButton_DelUser.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_DelUser_actionPerformed(e);
			}
		});

		jButton_Refresh.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_Refresh_actionPerformed(e);
			}
		});

		jButton_SearchUser.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_Search_actionPerformed(e);
			}
		});

		jButton_Payment.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_Payment_actionPerformed(e);
			}
		});
                
// all buttons
		jPanel_User_Buttons.setBorder(BorderFactory.createEtchedBorder());
		jButton_AddUser.setText   (lang.syn_for("Add"));
		jButton_EditUser.setText  (lang.syn_for("Edit"));
		jButton_DelUser.setText   (lang.syn_for("Del"));
		jButton_SearchUser.setText(lang.syn_for("Search"));
		jButton_Refresh.setText   (lang.syn_for("Refresh"));	
		jButton_Payment.setText   (lang.syn_for("New payment"));

		this.add(jPanel_User_Buttons, BorderLayout.NORTH);
		jPanel_User_Buttons.add(jButton_AddUser, BorderLayout.WEST);
		jPanel_User_Buttons.add(jButton_EditUser  , BorderLayout.WEST);
		jPanel_User_Buttons.add(jButton_DelUser   , BorderLayout.WEST);
		jPanel_User_Buttons.add(jButton_SearchUser, BorderLayout.WEST);
		jPanel_User_Buttons.add(jButton_Refresh   , BorderLayout.EAST);
		jPanel_User_Buttons.add(new JLabel("     ")   , BorderLayout.EAST);
		jPanel_User_Buttons.add(jButton_Payment     , BorderLayout.EAST);
		
// user table
		column_names = new Vector();
		column_names.add(lang.syn_for("UID"));
		column_names.add(lang.syn_for("Login"));
		column_names.add(lang.syn_for("Master account"));
		column_names.add(lang.syn_for("Full name"));
		column_names.add(lang.syn_for("Status"));
		column_names.add(lang.syn_for("Balance"));
		column_names.add(lang.syn_for("IP")+" ("+lang.syn_for("not VPN")+")");
		column_names.add(lang.syn_for("IP")+" ("+lang.syn_for("VPN")+")");
 
		// The model reads table_data on each call rather than copying it, so assigning a new list
		// and rebuilding the table is enough to show new rows.
		table_model = new AbstractTableModel()
		{
		    public String getColumnName(int col) 
		    {
		    	return (String)column_names.get(col); 
		    }
		    public int getRowCount() 
		    { 
				// Before the first load table_data is null, and the table then reports zero rows.
				if(table_data==null) return(0); else return(table_data.size());
			}
		    public int getColumnCount() 
		    { 
		    	return(column_names.size()); 
		    }
		    public Object getValueAt(int row, int col) 
		    {
				if(table_data==null)
				{
					return(new Object());
				}
				else
				{
					Vector temp=(Vector)table_data.get(row);
					// Columns 0 (UID) and 2 (master account) hold Integer and sort numerically;
					// column 5 (balance) holds Double, every other column String.
					if(col==0 || col==2)
					{
						return ((Integer)temp.get(col));
					}
					else
					{
						return (temp.get(col));
					}
				}
		    }
		    public Class getColumnClass(int c) 
		    {
		    	// The class is taken from row 0's actual value, so JTable picks its default
		    	// renderer for Integer columns from real data.
		    	return getValueAt(0, c).getClass();
		    }    
		    public boolean isCellEditable(int row, int col) 
		    {
				return false;
			}
		};
		
		this.add(jScrollPane_Users, BorderLayout.CENTER);

// bottom panel
		JPanel jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0,0));
		this.add(jPanel_down, BorderLayout.SOUTH);


//bottom (left) panel
		jPanel_down_left = new JPanel();
		jPanel_down_left.setLayout(new BoxLayout(jPanel_down_left,BoxLayout.X_AXIS));
		jPanel_down.add(jPanel_down_left,BorderLayout.WEST);

		JLabel jl1 = new JLabel("  "+lang.syn_for("Records per page")+"  ");
		jPanel_down_left.add(jl1);
		// The default page size is 100 rows, and the text field starts with that value.
		users_per_page=100;
		jTextField_RecordsPerPage = new JTextField(""+users_per_page);
		jTextField_RecordsPerPage.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Pressing Enter in the field restarts at page 1, because the old page number may
				// not exist with the new page size.
				current_page=1;
				refresh_table();
			}		
		});

		Dimension dim = jTextField_RecordsPerPage.getPreferredSize();
		jTextField_RecordsPerPage.setPreferredSize(new Dimension(80,  dim.height));
		jPanel_down_left.add(jTextField_RecordsPerPage);
		jPanel_down_left.add(new Label("    "));

		JLabel jl2 = new JLabel(lang.syn_for("Page")+"  ");
		jPanel_down_left.add(jl2);
    		jComboBox_Page = new JComboBox();

		// This first count uses plain integer division, so 250 users gives 2 pages here; the
		// refresh() call at the end of init() rebuilds the combo box with the rounded-up count.
		total_users = DBA.get_users_count(urfa,card_user);
		total_pages=total_users/users_per_page;
		if(total_pages==0) total_pages=1;
    		for(int i=1;i<=total_pages;i++)
			jComboBox_Page.addItem(new Integer(i));
		current_page=1;
    		jComboBox_Page.setSelectedItem(new Integer(current_page));
		al = new ActionListener()
                { 
			public void actionPerformed (ActionEvent e) 
			{		
    				int page=current_page;
    				// While the combo box is being changed its selected item can be null; unboxing
    				// it then throws, and the handler returns without reloading.
    				try { page=(Integer)jComboBox_Page.getSelectedItem(); } catch (Exception ex) { return;}
				current_page=page;
				// Reloads only the rows for the chosen page; the page count and combo items are
				// left as they are.
				_refresh();
			} 
		};
		jComboBox_Page.addActionListener(al);		
		dim = jComboBox_Page.getPreferredSize();
		jComboBox_Page.setPreferredSize(new Dimension(50,  dim.height));
		jPanel_down_left.add(jComboBox_Page);
		
		JLabel jl3 = new JLabel("  "+lang.syn_for("of")+" ");
		jPanel_down_left.add(jl3);
    		jLabel_PageCnt=new JLabel(""+total_pages);
		jPanel_down_left.add(jLabel_PageCnt);



		MyMenu = new PopupMenu();
		MenuItem mi = new MenuItem(lang.syn_for("Edit"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_EditUser_actionPerformed(e);
			}
		});
		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("Del"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_DelUser_actionPerformed(e);
			}
		});
		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("New payment"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_Payment_actionPerformed(e);
			}
		});
    
		MyMenu.add(mi);

		// The "On" item passes 0 and the "Off" item passes 1 as need_block.
		mi = new MenuItem(lang.syn_for("Internet")+" / "+lang.syn_for("On"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				change_IntStat_For_User(0);
			}
		});

		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("Internet")+" / "+lang.syn_for("Off"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				change_IntStat_For_User(1);
			}
		});

		MyMenu.add(mi);
		

		mi = new MenuItem(lang.syn_for("Invoice"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				DoNewInvoice();
			}
		});

		MyMenu.add(mi);

		mi = new MenuItem(lang.syn_for("Add message"));
		mi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				Vector message_info = new Vector();
				// The recipient is the selected row's UID as text; the two empty strings fill the
				// other slots of message_info that the dialog receives.
				String to=((Integer)((Vector)table_data.get(getSelectedRowTable())).get(0)).toString();
				message_info.add(to);
				message_info.add("");
				message_info.add("");
				Dialog_AddMessage add_msg=new Dialog_AddMessage(parent_form, lang.syn_for("Add message"), true, lang, urfa, message_info);
				Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension msg_size = add_msg.getSize();
				// Centres the dialog on screen: a 1920-pixel-wide screen and a 600-pixel dialog
				// give x = (1920 - 600) / 2 = 660.
				add_msg.setLocation((screen_size.width - msg_size.width) / 2, (screen_size.height - msg_size.height) / 2 );				
				add_msg.setVisible(true);
			}
		});

		MyMenu.add(mi);

		MyMenu.addSeparator();
		
    mi = new MenuItem(lang.syn_for("Export"));
    mi.addActionListener(new ActionListener() 
    {
    	public void actionPerformed(ActionEvent e) 
    	{
    		exportUsersList();
    	}
    });

    MyMenu.add(mi);

		// refresh the table
		refresh();
		__create_table();
	}


	private void DoNewInvoice()
	{
		// The master account comes from column 2 and the UID from column 0 of the same model row.
		int aid=((Integer)((Vector)table_data.get(getSelectedRowTable())).get(2)).intValue();
		int uid=((Integer)((Vector)table_data.get(getSelectedRowTable())).get(0)).intValue();
		Dialog_New_Invoice add_inv=new Dialog_New_Invoice(parent_form, lang.syn_for("Invoice"), lang, urfa, uid, aid);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension msg_size = add_inv.getSize();
		add_inv.setLocation((screen_size.width - msg_size.width) / 2, (screen_size.height - msg_size.height) / 2 );				
		add_inv.setVisible(true);
		
	}
	
	private void change_IntStat_For_User(int need_block)
	{
		int uid=((Integer)((Vector)table_data.get(getSelectedRowTable())).get(0)).intValue();
		try
		{
		// Sends the function id, the UID and the flag; no reply is read. On failure it logs and
		// returns without reloading the table.
		urfa.call(FuncID.change_intstat_for_user);
		urfa.putInt(uid);
		urfa.putInt(need_block);
		urfa.send();
		urfa.end_call();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			new Logger(null).log(0, "Error change_IntStat_For_User: "+ex.getMessage());
			return;
		}
		refresh_table();
		

	}	
	private void __remove_table() 
	{
		// Only detaches the current table from the viewport; __create_table() builds a
		// replacement.
		jScrollPane_Users.getViewport().remove(jTable_Users);
	}
	
	private void __create_table() 
	{
		// Each rebuild makes a new sorter and a new table over the same model, so the popup menu
		// and tooltips are attached again every time.
		sorter = new TableSorter(table_model);
		jTable_Users = new JTableX(sorter, MyMenu) 
		{
    			//  Implement table cell tool tips.           
			public String getToolTipText(MouseEvent e) 
			{
				if((table_data==null)||(table_data.size()==0)) return(null);
				String res="";
				java.awt.Point p = e.getPoint();
				// The row under the mouse is a view row; converting it through the sorter is what
				// lets it index table_data, which is in model order.
				int rowIndex = sorter.modelIndex(rowAtPoint(p));
				if(rowIndex<0) return(null);
				Vector row=(Vector)table_data.get(rowIndex);
	 			res=	" ID: "    	+(Integer)row.get(0)+
	 				"<br>"+lang.syn_for(" Login ")+": "        +((String) row.get(1))+
					"<br>"+lang.syn_for(" Master account ")+": "+(Integer) row.get(2)+
	 				"<br>"+lang.syn_for(" Full name ")+": "      +((String) row.get(3))+
        	 			"<br>"+lang.syn_for(" Status ")+": "         +((String) row.get(4))+
					"<br>"+lang.syn_for(" Balance ")+": "        +row.get(5)+
					"<br>"+lang.syn_for(" IP (not VPN)")+": "           +((String)row.get(6))+
					"<br>"+lang.syn_for(" IP (VPN)")+": "               +((String)row.get(7))+
					"<br>";
				return("<html>"+res+"</html>"); 
			};
		};
		sorter.setTableHeader(jTable_Users.getTableHeader());

		TableColumnModel tableColumnModel=jTable_Users.getColumnModel();
		// Card-user lists and ordinary lists keep separate saved column layouts.
		String propName = (card_user==1)?"CardUsersTable" : "UsersTable";
		// A result of 0 from loadProperties leads to the built-in default widths below; any other
		// result keeps the loaded widths.
		if(jTable_Users.loadProperties(propName)==0)
		{
			for(int i=0;i<tableColumnModel.getColumnCount();i++)
			{
				TableColumn column= tableColumnModel.getColumn(i);
				column.setIdentifier(new Integer(1));
				if(i==0) column.setPreferredWidth(25); else
				if(i==2) column.setPreferredWidth(25); else
				if(i==3) column.setPreferredWidth(130); else
				if(i==4) column.setPreferredWidth(40); else
				if(i==5) column.setPreferredWidth(60); else
				if(i==6) column.setPreferredWidth(80); else
				if(i==7) column.setPreferredWidth(180); else				
					column.setPreferredWidth(100);
			}
		}
		else
		{
			for(int i=0;i<tableColumnModel.getColumnCount();i++)
			{
				TableColumn column = tableColumnModel.getColumn(i);
				column.setIdentifier(new Integer(1));
			}
		}

		    // Only column 0 gets CustomRenderer, so the status colouring shows on the UID cell
		    // alone.
		    TableCellRenderer tt=new CustomRenderer(this);
		    tableColumnModel.getColumn(0).setCellRenderer(tt);

		jTable_Users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane_Users.getViewport().add(jTable_Users, null);
	}


	/**
	 * Stores the current widths as one space-separated string under a fixed settings key; for
	 * example, three columns of 25, 80 and 25 pixels give "25 80 25 ".
	 */
	public void save_column() 
	{
		TableColumnModel tableColumnModel=jTable_Users.getColumnModel();
		String width_str= new String();
		int column_width;

		for(int i=0;i<tableColumnModel.getColumnCount(); i++)
		{
			TableColumn column= tableColumnModel.getColumn(i);
			column_width=column.getWidth();
			width_str=width_str+""+column_width+" ";
		}
		Settings.self.setSetting("user_list_columns_width", width_str);
	}
	

	private void _refresh()
	{
	    int start_row;
	    int end_row;
		__remove_table();
    		if(jTextField_RecordsPerPage.getText().length()==0)
    		{
    		    log.log(1, "record per page is empty!");
    		    return;
    		}
    		try
    		{
        		users_per_page=Integer.valueOf(jTextField_RecordsPerPage.getText()).intValue();
        		// Zero is rejected along with negative values, which also keeps the page count
        		// division in refresh() from dividing by zero.
        		if(users_per_page<=0)
        		{
        		    throw new Exception("records per page is negative");
        		}
    		}
    		catch(Exception ex)
		{
        		log.log(1, "Incorect record per page value: "+ ex.getMessage());
        		return;
		}
    		// Turns the page into a row range: page 3 with 100 per page gives end_row 300 and
    		// start_row 200.
    		end_row=current_page*users_per_page;
    		// A large page times page size can wrap past the int range to a negative number; it is
    		// clamped so the range starts at 0.
    		if(end_row<0) end_row=0;
    		start_row=end_row-users_per_page;
 		if(start_row<0) start_row=0;
 		table_data = DBA.get_users_list(urfa,lang,start_row,end_row,card_user);
		__create_table();
	}
	    


	/**
	 * Does the same validation and range calculation as _refresh(), but also recounts the users
	 * and rebuilds the page selector; it leaves rebuilding the table to the caller.
	 */
	private void refresh() 
	{
	    int start_row;
	    int end_row;

    		if(jTextField_RecordsPerPage.getText().length()==0)
    		{
    		    log.log(1, "record per page is empty!");
    		    return;
    		}
    		try
    		{
        		users_per_page=Integer.valueOf(jTextField_RecordsPerPage.getText()).intValue();
        		if(users_per_page<=0)
        		{
        		    throw new Exception("records per page is negative");
        		}
    		}
    		catch(Exception ex)
    		{
        		log.log(1, "Incorect record per page value: "+ ex.getMessage());
        		return;
    		}
    		end_row=current_page*users_per_page;
    		if(end_row<0) end_row=0;
    		start_row=end_row-users_per_page;
    		if(start_row<0) start_row=0;

		
    		// The page count rounds up: 250 users at 100 per page gives 2, then 2*100 != 250 makes
    		// it 3; zero users gives 0 and is raised to 1.
    		total_users = DBA.get_users_count(urfa,card_user);
    		total_pages=total_users/users_per_page;
    		if(total_pages*users_per_page!=total_users) total_pages++;
    		if(total_pages==0) total_pages=1;
    		jLabel_PageCnt.setText(""+total_pages);
    		// Clearing, refilling and selecting items in the combo box fire action events; with
    		// the listener detached, those events do not cause extra page reloads.
    		jComboBox_Page.removeActionListener(al);
                jComboBox_Page.removeAllItems();
    		for(int i=1;i<=total_pages;i++)
			jComboBox_Page.addItem(new Integer(i));
    		jComboBox_Page.setSelectedItem(new Integer(current_page));
 		jComboBox_Page.addActionListener(al);		
 		table_data = DBA.get_users_list(urfa,lang,start_row,end_row,card_user);
	}

	public void refresh_table()
	{
		// Removes the old table, reloads the data and paging, then builds the table over the new
		// data.
		__remove_table();
		refresh();
		__create_table();
	}
	

	/**
	 * Returns the model index of the selected view row, which callers use to index table_data.
	 */
	int getSelectedRowTable()
	{
		return(sorter.modelIndex(jTable_Users.getSelectedRow()));
	}
		
	void jButton_Refresh_actionPerformed(ActionEvent e) 
	{
	    refresh_table();
	}	

	void jButton_Payment_actionPerformed(ActionEvent e) 
	{
		int row_id=getSelectedRowTable();
		// Returns when no row is selected.
		if(row_id<0) return;
		Vector row=(Vector)table_data.get(row_id);
		int uid=((Integer)row.get(0)).intValue();
		// Passes 0 as the account id and lets the dialog work from the UID and login.
		int aid=0;
		String login=(String)row.get(1);
		Dialog_AddPayment dlg= new Dialog_AddPayment(parent_form, lang.syn_for("New payment"), true, lang, urfa, aid, uid, login);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2 );
		dlg.setVisible(true);
	}

	void jButton_EditUser_actionPerformed(ActionEvent e) 
	{
		EditUser();
	}

	void EditUser()
	{
		int row_id=getSelectedRowTable();
		if(row_id<0) return;
		Vector row=(Vector)table_data.get(row_id);
		// The UID is read as text and parsed back to an int before it is handed to the edit
		// dialog.
		String s_uid=String.valueOf(row.get(0));
		int uid=Integer.valueOf(s_uid).intValue();
		String title=lang.syn_for("Edit user")+" "+String.valueOf(row.get(1))+"("+String.valueOf(row.get(3))+")";
		// Mode 1 with the row's UID opens the editor on an existing user; the add handler passes
		// mode 0 and UID 0.
		JFrameX_UserInfo add_user_dlg = new JFrameX_UserInfo(parent_form, title, lang, urfa, 1, uid);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = add_user_dlg.getSize();
		add_user_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2 );
		add_user_dlg.setVisible(true);
	}

	
	void jButton_DelUser_actionPerformed(ActionEvent e) 
	{
		int row_id=getSelectedRowTable();
		if(row_id<0) return;
		Dialog_Confirm ggg = new Dialog_Confirm(parent_form, lang);
		// Stops unless the user accepted the confirmation dialog.
		if(!ggg.confirm) return;
		Vector row=(Vector)table_data.get(row_id);
		int uid=((Integer)row.get(0)).intValue();
		try
		{
			urfa.call(FuncID.remove_user);
			urfa.putInt(uid);
			urfa.send();
			// The server reply overwrites uid: 0 means the user was removed, and any other value
			// is logged as a refusal and skips the reload.
			uid=urfa.getInt();
			if(uid!=0) log.log(1, "Error remove user. Unlink all services first.");
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error remove user: "+ex.getMessage());
			return;
		}
		if(uid==0) refresh_table();
	}

	void jButton_Search_actionPerformed(ActionEvent e) 
	{
		JFrameX_SearchUser dlg= new JFrameX_SearchUser(parent_form, lang.syn_for("Search user"), lang, urfa);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2 );
		dlg.show();
	}
	
	void jButton_AddUser_actionPerformed(ActionEvent e) 
	{
		JFrameX_UserInfo add_user_dlg = new JFrameX_UserInfo(parent_form, lang.syn_for("Add user"), lang, urfa, 0, 0);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = add_user_dlg.getSize();
		add_user_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2 );
		add_user_dlg.setVisible(true);
	}

	void jButton_Reports_actionPerformed(ActionEvent e) 
	{
		
	}

  // escapes XML markup characters in a cell value
  private static String xmlEscape(Object value)
  {
  	String s=String.valueOf(value);
  	return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
  }
  
  void exportUsersList()
  {        
	 try
	 {
	 	// The suggested file name comes from the selected page and the page count, for example
	 	// "utm_users__page_2_of_5.xml".
	 	String fileName=new String("utm_users__page_"+((Integer)jComboBox_Page.getSelectedItem()).toString()+"_of_"+jLabel_PageCnt.getText()+".xml");
	 	File file = new File(fileName);
        JFileChooser dlg = new JFileChooser();
        dlg.setSelectedFile(file);
		if(dlg.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
		{
			dlg.getSelectedFile().getName();
			OutputStream out = new FileOutputStream(dlg.getSelectedFile());
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").getBytes());
			out.write(("<UTM>\n").getBytes());
			// Rows and values are read through the sorter rather than table_data, so the export
			// follows the table model the view uses.
			int row_cnt=sorter.getRowCount();
			int	col_cnt=sorter.getColumnCount();
			for(int r=0;r<row_cnt;r++)
			{
				String res=new String("<USER>");
				for(int c=0; c<col_cnt; c++)
				{
					if(c==1)
					{
						// Column 1 is written under the fixed INTERNET_STATUS tag; every other
						// column gets a tag built from its header.
						res=res+="<INTERNET_STATUS>"+xmlEscape(sorter.getValueAt(r,c))+"</INTERNET_STATUS>";
					}
					else
					{
						String col_name=sorter.getColumnName(c);
						// Spaces and parentheses become underscores and the name is upper-cased,
						// so a header "IP (VPN)" gives the tag IP__VPN_.
						col_name=col_name.replace(' ','_');
						col_name=col_name.replace('(','_');
						col_name=col_name.replace(')','_');						
						res=res+="<"+col_name.toUpperCase()+">"+xmlEscape(sorter.getValueAt(r, c))+"</"+col_name.toUpperCase()+">";
					}
				}
				res=res+"</USER>\n";
				// Rows are encoded as UTF-8, matching the charset the header declares.
				out.write(res.getBytes("UTF-8"));				    		   		
			}
			out.write(("</UTM>\n").getBytes());
			out.close();
		}
 	}
 	catch(Exception ex)
 	{
 		log.log(0, ex.getMessage());
 	}

  }
  
  /**
   * Parses a chosen XML file and creates one user per USER element from its recognised child tags.
   */
  void importUsersList()
  {
  	openFile();
  	if(doc==null) return;
  	  	// Returns early when openFile() was cancelled or failed, since doc is then null.
  	  	NodeList nodeList = doc.getElementsByTagName("USER");  	  	
  	  	int sz = nodeList.getLength();
      	for(int i = 0; i < sz;  ++i) 
      	{
	        Node rec = nodeList.item(i);
	        if(rec instanceof Element) 
	        {
	            NodeList listAtr = rec.getChildNodes();
	  			// Each USER element gets a fresh User; fields whose tags are absent or empty keep
	  			// whatever User starts with.
	  			User usr= new User(urfa, 0);
	            for(int j = 0;j < listAtr.getLength(); ++j) 
	            {
	              	Node nd = listAtr.item(j);
	              	if(nd instanceof Element) 
	              	{
					 	// An element with no text content has no first child, so this is null, and
					 	// that element is skipped.
					 	Node ndl = nd.getFirstChild();
					 	if(ndl==null) continue;
					 	if(nd.getNodeName().equals("LOGIN"))
					 	{
					 		usr.login= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("PASSWORD"))
					 	{
					 		usr.password= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("FULL_NAME"))
					 	{
							usr.full_name = ndl.getNodeValue().toString();
					 	}
					 	if(nd.getNodeName().equals("HOME_PHONE"))
					 	{
					 		usr.home_phone = ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("WORK_PHONE"))
					 	{
					 		usr.work_phone= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("JURIDICAL_ADDR"))
					 	{
					 		usr.juridical_addr= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("ACTUAL_ADDR"))
					 	{
					 		usr.actual_addr= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("EMAIL"))
					 	{
					 		usr.email= ndl.getNodeValue();
					 	}
					 	if(nd.getNodeName().equals("PASSPORT"))
					 	{
					 		usr.passport= ndl.getNodeValue();
					 	}
	              	}
	            }
				// Add() is called once for each USER element, whichever fields were found.
				usr.Add();
            }
 		}
 		// The table is reloaded only if the file had at least one USER element.
 		if(sz>0)
 			refresh_table();
		
	}
  
	private void openFile() 
	{
	    // Cleared first so that cancelling or a parse error leaves doc null for importUsersList().
	    doc = null;
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(new File("."));

	    chooser.setFileFilter(new FileFilter() 
	    {
	      public final static String xml = "xml";
	      public boolean accept(File f) {
	        String ext;
	        if (f.isDirectory()) {
	          return true;
	        }
	        String s = f.getName();
	        int i = s.lastIndexOf('.');

	        // Only names with text on both sides of the last dot are checked, so ".xml" and
	        // "users." are rejected, while "Users.XML" is accepted because the extension is
	        // lower-cased.
	        if (i > 0 && i < s.length() - 1) {
	          ext = s.substring(i + 1).toLowerCase();
	          if (ext.equals(xml)) {
	            return true;
	          } else
	            return false;
	        }
	        return false;
	      }

	      public String getDescription() {
	        return ".xml";
	      }
	    });

	    int r = chooser.showOpenDialog(this);
	    if (r != JFileChooser.APPROVE_OPTION) {
	      return;
	    }
		final File f = chooser.getSelectedFile();
	    try 
	    {
	      if (builder == null) 
	      {

	        DocumentBuilderFactory factory = DocumentBuilderFactory
	            .newInstance();
	        // Rejects files that declare a DOCTYPE, and parsing such a file throws.
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        builder = factory.newDocumentBuilder();

	      }
	      doc = builder.parse(f);

	    } catch (Exception e) {
	      // The exception is shown in a dialog and doc stays null.
	      JOptionPane.showMessageDialog(this, e);
	      return;
	    }
	}


	
	   /**
	    * Colours the UID cell from element 8 of the row's data, which is not one of the displayed
	    * columns.
	    */
	   static class CustomRenderer extends DefaultTableCellRenderer 
	   {
		   private final TabPanel_Users panel;

	        CustomRenderer(TabPanel_Users panel)
	        {
	            this.panel = panel;
	        }

	        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	        {      
	        	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    		comp.setForeground(Color.black);
	            
	            // A value of 1 gives a green cell, 0 gives white text on red, and any other value
	            // gives yellow; the view row is mapped through the sorter before table_data is
	            // read.
	            if ((Integer)((Vector)panel.table_data.get(panel.sorter.modelIndex(row))).get(8) == 1)
	            	comp.setBackground(Color.green);            	
	            else{ if ((Integer)((Vector)panel.table_data.get(panel.sorter.modelIndex(row))).get(8) == 0){
	            		comp.setForeground(Color.white);
	            		comp.setBackground(Color.red);            		
	            	}
	            	else
	            		comp.setBackground(Color.yellow);            		
	            }
	            return comp;
	        }
	   }
	
	
 	
}
