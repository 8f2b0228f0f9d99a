/*
 * Builds a Swing tab that lists the invoices of one account over a chosen date range and acts on
 * the selected row. Clicking the refresh button, calling set_dates, or calling IFC__refresh while
 * the tab is visible runs refresh_table, which runs two URFA calls. Those calls fill allInvoices
 * with the full decoded records and table_data with the shorter display rows, in the same order,
 * so one model index addresses both. A new sorter and table are then built over the rows. Popup
 * menu actions turn the selected view row into a model index and then open a document, generate an
 * act or ask the server to mail the invoice.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.acts.Dialog_SelectDocTemplates;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.acts.UTMDocument;

import java.awt.BorderLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public
class Tab_Invoices
extends JPanelX{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_down;

	private JScrollPane jScrollPane;
	private JTableX jTable;
	/**
	 * One row per invoice, in the same order as allInvoices. The columns are id, external number,
	 * element 9 of the record, full name, date, paid flag and rounded sum.
	 */
	Vector table_data;
	Vector column_names;
	private TableModel table_model;
	private TableSorter sorter;

	/**
	 * Full decoded invoice records. Elements 0 to 9 are scalars and the paid flag is element 7.
	 * Element 10 is the entry list and 11 is the totals. Element 12, the payment block, exists
	 * only when the paid code read was 1.
	 */
	private Vector allInvoices;
	private Vector supplierInfo;
	private Vector payerInfo;
	private Vector currencyInfo;    

	private JButton jSeeInvcButton;
	private JButton jSeeAccInvcButton;
	private JButton jRefreshButton;
	private JButton jSend2mailButton;
	private JButton jGenerateActButton;
	private PopupMenu MyMenu;

	private TimeRange time_range;
	private JFrameX parent_frame;
	private int __UID__;
	/**
	 * Account id sent as the first argument of the invoice list call. It can be changed later
	 * through set_aid.
	 */
	private int __AID__ = 0;
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
				
	public
	Tab_Invoices(JFrameX parent,Language lang,URFAClient urfa,int uid,int aid,Vector payerInfo){
		this.lang = lang;
		this.urfa = urfa;
		__UID__ = uid;
		__AID__ = aid;
		parent_frame = parent;
		this.payerInfo = payerInfo;
		log = new Logger(this);
		try{
			init();
		}catch(Exception ex){
			log.log(0,"Error get general report for this user: " + ex.getMessage());
		}
	}
    
	private void
	init()
	throws Exception{
		setLayout(new BorderLayout(5,5));
		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0,0));
		add(jPanel,BorderLayout.CENTER);
        
		jPanel_up = new JPanel();
		jPanel.add(jPanel_up,BorderLayout.NORTH);
        
		jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0,0));
		jPanel.add(jPanel_down,BorderLayout.CENTER);
        
		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane,BorderLayout.CENTER);

		Calendar cal = Calendar.getInstance();
		// Both ends of the range start at the current time, so a refresh lists nothing until the
		// user or set_dates widens the range.
		time_range = new TimeRange(null,lang.syn_for("From"),lang.syn_for("to"),cal.getTime(),cal.getTime(),parent_frame,lang,0);
		jPanel_up.add(time_range);
		jRefreshButton = new JButton(lang.syn_for("Refresh"));
		jPanel_up.add(jRefreshButton);
		column_names = new Vector();
		column_names.add(lang.syn_for("Internal number"));
		column_names.add(lang.syn_for("External number"));
		column_names.add(lang.syn_for("Account"));
		column_names.add(lang.syn_for("Full name"));
		column_names.add(lang.syn_for("Date"));
		column_names.add(lang.syn_for("Is payed"));
		column_names.add(lang.syn_for("Sum"));
		table_data = new Vector();
		// The model reads the table_data field on every call, so when upload_all_invoices replaces
		// that vector the model follows without being rebuilt.
		table_model = new AbstractTableModel(){
			public int getColumnCount(){
				return column_names.size();
			}
			public int getRowCount(){
				return table_data.size();
			}
			public Object getValueAt(int row,int col){
				return ((Vector)table_data.get(row)).get(col);
			}
			public Class getColumnClass(int col){
				// The column class comes from the first row's value, so this relies on at least
				// one row being present.
				return getValueAt(0,col).getClass();
			}
			public String getColumnName(int column){
				return (String)column_names.get(column);
			}
			public boolean isCellEditable(int row,int col){
				return false;
			}
			public void setValueAt(Object o,int row,int col){
				((Vector)table_data.get(row)).set(col,o);
			}
		};
		create_table_empty();
		jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTable.setRowSelectionAllowed(true);
		jScrollPane.getViewport().add(jTable);

		jRefreshButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_Refresh_actionPerformed(e);
				}
			});
		MyMenu = new PopupMenu();
		MenuItem mi = new MenuItem(lang.syn_for("View invoice"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_SeeInvc_actionPerformed(e);
				}
			});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("View account-invoice"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_SeeAccInvc_actionPerformed(e);
				}
			});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("Send to mail"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_Send2mail_actionPerformed(e);
				}
			});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("Generate act with default template"));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Button_GenerateAct_byDefault_actionPerformed(e);
				}
			});
		MyMenu.add(mi);
	}
    
	int
	getSelectedRowTable(){
		// Turns the selected view row into a model row, because the sorter may reorder rows. The
		// result indexes both table_data and allInvoices.
		return sorter.modelIndex(jTable.getSelectedRow());
	}    

	private void
	create_table_empty(){
		// A new sorter is created on each call so that its row mapping matches the current
		// contents of table_data.
		sorter = new TableFilter(table_model);
		jTable = new JTableX(sorter,MyMenu);
		sorter.setTableHeader(jTable.getTableHeader());
		for (int i=0;i<jTable.getColumnModel().getColumnCount();i++){
			TableColumn column = jTable.getColumnModel().getColumn(i);
			// Every column gets the same identifier, Integer 1.
			column.setIdentifier(new Integer(1));
		}
	}

	private void
	create_table(){
		create_table_empty();
	}    

	private void
	see_invoice(int doc_type_id){
		// Only the single selected row is used, though the table allows several rows to be
		// selected.
		int rowNum = getSelectedRowTable();
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		// Invoice views pass user id 0 and template id 0. Only the base id, taken from column 0
		// (the invoice id), and the doc type change between the two menu items.
		ud.setUid(0);
		ud.setBaseId(((Integer)((Vector)table_data.get(rowNum)).get(0)).intValue());
		ud.setDocTemplateId(0);
		ud.setDocTypeId(doc_type_id);
		ud.generate();
		Dialog_docView dlg = new Dialog_docView(parent_frame,"",lang,ud);
		dlg.show();
	}

	private void
	Button_SeeInvc_actionPerformed(ActionEvent e){
		// Document type 5 opens the invoice itself, while type 6 in the next handler opens the
		// account invoice.
		see_invoice(5);
	}

	private void
	Button_SeeAccInvc_actionPerformed(ActionEvent e){
		see_invoice(6);
	}    

	public void 
	IFC__refresh(){
		// The visibleNow flag is inherited, so refreshes requested while the tab is hidden are
		// dropped.
		if(visibleNow){
			refresh_table();
		}
	}
    
	public void
	refresh_table(){
		// Suppliers are loaded before invoices. The old table is taken out of the viewport and a
		// new one built, so the sorter matches the new rows.
		upload_suppliers_info();
		upload_all_invoices();
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}
    
	private void
	Button_Refresh_actionPerformed(ActionEvent e){
		refresh_table();
	}

	private void
	generate_act(boolean def_template){
		int rowNum = getSelectedRowTable();
		// Reads the id from allInvoices, not table_data. Both lists were filled in one loop, so
		// the same model index gives the same invoice.
		int invc_id = ((Integer)((Vector)allInvoices.get(rowNum)).get(0)).intValue();
		int doc_tem_id = 0;
		// With the default template the dialog is skipped and template id 0 is sent. Otherwise a
		// negative id from the dialog means nothing was chosen, and no act is generated.
		if(!def_template){
			Dialog_SelectDocTemplates sat = new Dialog_SelectDocTemplates(parent_frame,"",lang,urfa,1);
			sat.show();
			doc_tem_id = sat.getSelectedActTemId();
			if(doc_tem_id < 0)return;
		}
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setUid(__UID__);
		ud.setBaseId(invc_id);
		ud.setDocTemplateId(doc_tem_id);
		// Acts use document type 1 and carry this tab's user id, unlike the invoice views, which
		// send user id 0.
		ud.setDocTypeId(1);
		ud.generate();
		Dialog_docView dlg = new Dialog_docView(parent_frame,"",lang,ud);
		dlg.show();
	}
    
	private void
	Button_GenerateAct_actionPerformed(ActionEvent e){
		generate_act(false);
	}

	private void
	Button_GenerateAct_byDefault_actionPerformed(ActionEvent e){
		generate_act(true);
	}

	private void
	Button_Send2mail_actionPerformed(ActionEvent e){
		int rowNum = getSelectedRowTable();
		int invc_id = ((Integer)((Vector)allInvoices.get(rowNum)).get(0)).intValue();
		// Element 9 of the record is sent as the account id, the same value shown in the Account
		// column.
		int account_id = ((Integer)((Vector)allInvoices.get(rowNum)).get(9)).intValue();
		try{
			// Sends account id then invoice id and reads no reply. Errors are printed and logged
			// and are not shown to the user.
			urfa.call(32772);	
			urfa.putInt(account_id);
			urfa.putInt(invc_id);
			urfa.send();
			urfa.end_call();
		}catch(Exception ex){
			ex.printStackTrace();
			new Logger(null).log(0,ex.getMessage());
		}
	}
    
	private int
	get_full_invc_info(int rowNum,Vector invcData,int printable){
		// Appends to the caller's invcData: a head vector of the invoice id and date, then the
		// elements at 9 and 10. The element at 11 is added only when printable is 1.
		Vector sel = (Vector)allInvoices.get(rowNum);

		//head: invoice id and date
		Vector head = new Vector();
		head.add(sel.get(0));
		head.add(sel.get(2));
		invcData.add(head);
            
		//all pos
		Vector allPos = new Vector();
		Vector pos = (Vector)sel.get(9);
		int sz = pos.size();
		for(int i=0;i<sz;i++){
			Vector currPos = (Vector)pos.get(i);
			allPos.add(currPos);
		}            
		invcData.add(allPos);
            
		//total
		invcData.add((Vector)sel.get(10));
            
		if(printable==1){
			invcData.add((Vector)sel.get(11));
		}
		return 0;          
	}    
    
	private int
	upload_suppliers_info(){
		supplierInfo = new Vector();
		try{
			urfa.call(32785);
			// A positive first int means a supplier record follows. That record is 17 values: an
			// int, five strings, an int and ten strings, with the ints stored as text. Otherwise
			// the list holds only "-1".
			if(urfa.getInt() > 0){
				supplierInfo.add(String.valueOf((int)urfa.getInt()));
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(String.valueOf((int)urfa.getInt()));
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
				supplierInfo.add(urfa.getString());
			}else{
				supplierInfo.add(String.valueOf(-1));
			}
			urfa.end_call();
			return 0;
		}catch(Exception e){
			// The call is closed at best effort so the connection is not left in the middle of a
			// call. Any error from closing it is ignored.
			try{ urfa.end_call(); }catch(Exception ex){}
			e.printStackTrace();            
			log.log(0,e.getMessage());
		}
		return -1;          
	}

	public void 
	set_aid(int aid){
		__AID__ = aid;
	}
    
	private int
	upload_all_invoices(){
		// All lists are replaced first, so an empty or failed call leaves the table empty rather
		// than stale.
		allInvoices = new Vector();  
		table_data = new Vector();
		Vector table_data_pos = new Vector();
		currencyInfo = new Vector(); 
        
		Date start = time_range.getFromDateTime();
		Date stop = time_range.getToDateTime();
		time_range.getAPID();
		try{
			//begin get invoices
			urfa.call(32769);
			urfa.putInt(__AID__);
			urfa.putDate(start);
			urfa.putDate(stop);
			urfa.send();
			int invCount = urfa.getInt();
			// A count of zero or below ends the call at once. No currency block is read in that
			// case.
			if(invCount <= 0){
				urfa.end_call();
				return 0;
			}
            
			//currency
			currencyInfo.add(new Integer((int)urfa.getInt()));
			currencyInfo.add(urfa.getString());
			currencyInfo.add(urfa.getString());

			for(int i=0;i<invCount;i++){
				//all invoices list
				Vector inv = new Vector();
				inv.add(new Integer((int)urfa.getInt()));
				inv.add(urfa.getString());
				inv.add(urfa.getDate());
				inv.add(new Integer((int)urfa.getInt()));
				inv.add(urfa.getString());
				inv.add(new Integer((int)urfa.getInt()));
				inv.add(new Integer((int)urfa.getInt()));
				// The raw code is kept apart because the Boolean column is true for any positive
				// value, while the payment block below is read only for exactly 1. For example, a
				// code of 2 shows as paid but no payment fields are read.
				int is_payed = urfa.getInt();
				inv.add(new Boolean(is_payed>0));
				inv.add(new Integer((int)urfa.getInt()));
				inv.add(new Integer((int)urfa.getInt()));
				//account invoice & payment
				Vector accInvc = new Vector();
				if(is_payed == 1){
					accInvc.add(String.valueOf((int)urfa.getInt()));
					accInvc.add(dformat.format(urfa.getDate()));
					accInvc.add(dformat.format(urfa.getDate()));
					accInvc.add(urfa.getString());
					accInvc.add(String.valueOf((int)urfa.getInt()));
				}
                
				table_data_pos = new Vector();
				table_data_pos.add(inv.get(0));        
				table_data_pos.add(inv.get(1));        
				table_data_pos.add(inv.get(9));        
				table_data_pos.add(inv.get(4));        
				table_data_pos.add(inv.get(2));        
				table_data_pos.add(((Boolean)inv.get(7)));       
                
				//all invoice entry
				double totalCost=0;
				double totalTax=0;
				double totalSum=0;
                
				// Each entry is nine values: a string, four ints, and four doubles rounded to 3,
				// 4, 4 and 4 places. The entries are stored as strings.
				int invEntryCount  = urfa.getInt();
				Vector allEntry = new Vector();
				for(int j=0;j<invEntryCount;j++){
					Vector invEntry = new Vector();
					invEntry.add(urfa.getString());
					invEntry.add(String.valueOf((int)urfa.getInt()));
					invEntry.add(String.valueOf((int)urfa.getInt()));                
					invEntry.add(String.valueOf((int)urfa.getInt()));             
					invEntry.add(String.valueOf((int)urfa.getInt()));                
					invEntry.add(Utils.do_round_to_str(3,urfa.getDouble()));                 
					invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));                  
					invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));                   
					invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));                   
					allEntry.add(invEntry);
				}
				inv.add(allEntry);
                 
				Vector Total = new Vector(); 
				// Three total doubles follow only when the invoice has entries. With no entries
				// nothing more is read and the totals are stored as three zeros.
				if(invEntryCount > 0){
					totalCost = urfa.getDouble();
					totalTax = urfa.getDouble();
					totalSum = urfa.getDouble();
                
					Total.add(new Double(totalCost));        
					Total.add(new Double(totalTax));        
					Total.add(new Double(totalSum));        
				}else{
					Total.add(new Double(0));        
					Total.add(new Double(0));        
					Total.add(new Double(0));        
				}
				inv.add(Total);                
                
				if(is_payed==1)inv.add(accInvc);

				// The Sum column is the total sum rounded to two places as a Double, which keeps
				// that column numeric for sorting.
				table_data_pos.add(new Double(Utils.do_round(2,totalSum)));//totals        
				allInvoices.add(inv);
				// This row always has seven values at this point, so every invoice gets a display
				// row and the two lists stay aligned.
				if(table_data_pos.size() > 0)table_data.add(table_data_pos);
			}        
			urfa.end_call();
			return 0;
		}catch(Exception e){
			// On any read failure the call is closed at best effort. The method then returns -1,
			// leaving only the invoices decoded so far.
			try{ urfa.end_call(); }catch(Exception ex){}
			e.printStackTrace();            
			log.log(0,e.getMessage());
		}
		return -1;  
	}

	public void
	set_dates(Date start,Date end){
		// Setting new dates triggers a reload at once, without any button press.
		time_range.set_t1_t2(start,end);
		System.out.println("get invoices start:" + start + " end:" + end);
        	refresh_table();
	}
}
