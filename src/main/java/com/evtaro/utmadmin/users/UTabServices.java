/*
 * Lists the service links of one account as a read-only, single-selection table and lets an
 * operator add, edit, delete and configure them through modal dialogs. Rows come from
 * DBA.get_all_services_for_user using the account id aid, and each row is a Vector whose position
 * matches the selected table row, so every handler reads table_data at jTable.getSelectedRow().
 * Add and edit reload the whole list when their dialog reports ok(), while delete sends
 * delete_slink over URFA and then drops the row locally. Each rebuild swaps a new JTableX into the
 * scroll pane's viewport.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_Prepaid;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class UTabServices extends JPanelX {

	private Language 	    	lang;
	private URFAClient		urfa;
	private	Logger			log;

	private 	JPanel 	     	jPanel;
	private   	JPanel        	jPanel_up;
  	private   	JPanel        	jPanel_down;

	private   	JScrollPane   	jScrollPane;
	private   	JTableX       	jTable;
	/**
	 * Rows of String cells indexed 0 SID, 1 service name, 2 service type text, 3 in-tariff-plan
	 * text, 4 basis price, 5 service link id, 6 accounting period id; handlers cast cells to
	 * String and parse numbers from them.
	 */
	private	  	Vector		table_data;
	private 	Vector		column_names;

	private	  	JButton 	jAddBtn;
	private	  	JButton 	jDelBtn;
	private	  	JButton 	jInfoBtn;
	private	  	JButton 	jPrepaidBtn;

	private	  	PopupMenu	MyMenu;

	public	Vector		data;
	private	JFrameX		parent_frame;
	/**
	 * uid is only handed to the dialogs; aid picks which account's services are downloaded, and
	 * set_aid changes it without reloading, so the new account shows only after the next refresh.
	 */
	private	int		uid,aid;
	private	static final DateFormat dformat = DateFormat.getDateTimeInstance();


  	/**
  	 * Exceptions from init are logged and swallowed, so the panel can be left partly built with no
  	 * visible error beyond the log.
  	 */
  	public UTabServices(JFrameX parent,Language lang,URFAClient urfa,int uid,int aid) {
		super();

		this.lang	= lang;
		this.urfa	= urfa;
		this.uid	= uid;
		this.aid	= aid;
		parent_frame=parent;
		log		= new Logger(this);

		try {
		init();

		} catch (Exception ex) {
		log.log(0,"Error get services for this user: "+ex.getMessage());
		ex.printStackTrace();
		}

	}

	private void init() throws Exception {

		this.setLayout(new BorderLayout(5,5));

		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0,0));
		this.add(jPanel, BorderLayout.CENTER);

		jPanel_up = new JPanel();
		jPanel.add(jPanel_up, BorderLayout.NORTH);

		jPanel_down = new JPanel();
		jPanel_down.setLayout(new BorderLayout(0,0));
		jPanel.add(jPanel_down, BorderLayout.CENTER);

		jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane, BorderLayout.CENTER);

		jAddBtn  = new JButton(lang.syn_for("Add"));
		jDelBtn  = new JButton(lang.syn_for("Del"));
		jInfoBtn = new JButton(lang.syn_for("Edit"));
		jPrepaidBtn= new JButton(lang.syn_for("Prepaid"));

		jPanel_up.add(jAddBtn);
		jPanel_up.add(jDelBtn);
		jPanel_up.add(jInfoBtn);
		jPanel_up.add(jPrepaidBtn);

		column_names = new Vector();

		column_names.add( lang.syn_for("SID"));
		column_names.add( lang.syn_for("Service name"));
		column_names.add( lang.syn_for("Service type"));
		column_names.add( lang.syn_for("In tariff plan"));
		column_names.add( lang.syn_for("Basis price"));
		column_names.add( lang.syn_for("Slink ID"));
		column_names.add( lang.syn_for("Accounting period ID"));

		int traf_plan = 0 ;

		table_data = new Vector();
		// table_data is still empty here and init never downloads, so the table shows no rows
		// until refresh_table or IFC__refresh runs.
		create_table();

		jScrollPane.getViewport().add(jTable);

		MyMenu = new PopupMenu();
		MenuItem mi = new MenuItem(lang.syn_for("Set RADIUS Parameters")); 	MyMenu.add(mi);
			mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Button_Radius_actionPerformed(e);
			};
			});





		jAddBtn.addActionListener(new ActionListener()  {
		public void actionPerformed(ActionEvent e)
		{Button_Add_actionPerformed(e); }
		});

		jDelBtn.addActionListener(new ActionListener()  {
		public void actionPerformed(ActionEvent e)
		{ Button_Del_actionPerformed(e); }
		});

		jInfoBtn.addActionListener(new ActionListener()  {
		public void actionPerformed(ActionEvent e)
		{ Button_Info_actionPerformed(e); }
		});

		jPrepaidBtn.addActionListener(new ActionListener()  {
		public void actionPerformed(ActionEvent e)
		{ Button_Prepaid_actionPerformed(e); }
		});




	}

	private void Button_Radius_actionPerformed(ActionEvent e) {
		int row_id = jTable.getSelectedRow();

		if (row_id < 0) return;

		Vector row = (Vector)table_data.get(row_id);
		int slink_id = Integer.parseInt((String)row.get(5));
		// The dialog is given the selected row's service link id, taken from column 5.
		Dialog_RadiusParams Rad_dlg = new Dialog_RadiusParams(this,lang.syn_for("Set RADIUS Parameters"),urfa,lang,slink_id,10000);

		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Rad_dlg.getSize();
		// Centers the dialog on screen: with a 1280-wide screen and a 400-wide dialog the x
		// position is (1280-400)/2 = 440, and y is worked out the same way.
		Rad_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		Rad_dlg.setVisible(true);
	}

	private void download()
	{
	table_data = DBA.get_all_services_for_user(urfa,lang,aid);
	}

	private void create_table()
	{
		// Every cell refuses editing, so the table is only a view of table_data and all changes go
		// through the dialogs.
		jTable = new JTableX(table_data, column_names, MyMenu) {
			public boolean isCellEditable(int rowIndex, int vColIndex) {
			return false;
			}
		};
		// Single selection makes getSelectedRow name exactly one row for the handlers, or -1 when
		// nothing is chosen.
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	}

	private void _refresh()
	{
	// The old table is taken out of the viewport before a fresh one is built on the newly
	// downloaded table_data and put back in.
	jScrollPane.getViewport().remove(jTable);
	download();
	create_table();
	jScrollPane.getViewport().add(jTable);
	}


	public void refresh_table()
	{
	jScrollPane.getViewport().remove(jTable);
	download();
	create_table();
	jScrollPane.getViewport().add(jTable);
	}

	public void IFC__refresh()
	{
	// Reloads only when the inherited visibleNow flag is set, so a hidden tab makes no server
	// request.
	if (visibleNow) refresh_table();
	}

	public void set_aid(int aid) { this.aid=aid; }


	private void Button_Prepaid_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();

		// With no row selected this returns at once, as the other row handlers do.
		if (row_id < 0) return;

		Vector del_row = null;
		del_row = (Vector)table_data.get(row_id);
		int slink_id = Integer.parseInt((String)del_row.get(5));

		int st = ServiceType.parse((String)del_row.get(2),lang);

		// Only service type code 3, the code the edit handler maps to IP-traffic links, opens the
		// prepaid dialog; any other type is ignored without a message.
		if (st==3)
		{
		Dialog_Prepaid dlg = new Dialog_Prepaid(parent_frame,lang,urfa,slink_id);

		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		}
	}

	private void Button_Add_actionPerformed(ActionEvent e)
	{
		Dialog_ShowServices dlg = new Dialog_ShowServices(parent_frame,lang.syn_for("Services list"),lang,urfa,0,uid,aid,0);

		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);

		// The list is downloaded again only when the dialog reports ok(); a cancelled dialog
		// leaves the table as it is.
		if (dlg.ok()) _refresh();


	}

	private void Button_Del_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();

		if (row_id < 0) return;

		//--- CONFIRM
		Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
		// If the operator does not confirm, nothing is sent to the server and the row stays.
		if (!dlg.confirm) return;


		Vector del_row = null;
		del_row = (Vector)table_data.get(row_id);
		int slink_id = Integer.parseInt((String)del_row.get(5));

			try {
			// delete service link
			urfa.call(FuncID.delete_slink);
			// The link id is written after call and before send, so the request carries a single
			// int argument.
			urfa.putInt(slink_id);
			urfa.send();

			// The reply integer is read and discarded; the call is closed with end_call only after
			// that read.
			urfa.getInt();

			urfa.end_call();
			} catch (Exception ex) {
			// On any failure the error is logged and the method returns, so the local row and
			// table stay unchanged.
			new Logger(null).log(0,"Error delete slink: "+ex.getMessage());
			ex.printStackTrace();
			return;
			}

		// The row is removed from the local vector and the table rebuilt without downloading the
		// list again; a failure logged above returns before this.
		table_data.removeElementAt(row_id);
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}

	private void Button_Info_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();

		if (row_id < 0) return;

		Vector row = (Vector)table_data.get(row_id);
		// A non-numeric SID or link id makes parsing throw NumberFormatException, which this
		// handler does not catch.
		int sid = Integer.valueOf((String)row.get(0)).intValue();
		String sn = (String)row.get(1);
		int st = ServiceType.parse((String)row.get(2),lang);
		int slink_id = Integer.parseInt((String)row.get(5));
		int mode=1;
		// mode starts at 1 and gains 1000 when column 3 is anything other than exactly "No": "No"
		// gives 1, "Yes" gives 1001; the value goes unchanged to whichever link dialog opens.
		if (((String)row.get(3)).compareTo("No")!=0) mode+=1000;

		// The parsed type code picks the dialog: 1 once, 2 periodic, 3 IP-traffic, 6 telephony, 4
		// hotspot, 5 dialup; any other code opens nothing.
		if (st==1)
		{
		Dialog_OnceServiceLink dlg = new Dialog_OnceServiceLink(parent_frame,lang.syn_for("Once service link"),lang,urfa,mode,slink_id,uid,aid,sid);
		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		// Each branch reloads the list only when its dialog reports ok(), the same rule as the Add
		// button.
		if (dlg.ok()) _refresh();

		} else if (st==2) {

		Dialog_PeriodicServiceLink dlg = new Dialog_PeriodicServiceLink(parent_frame,lang.syn_for("Periodic service link"),lang,urfa,mode,slink_id,uid,aid,sid);
		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if (dlg.ok()) _refresh();

		} else if (st==3)	{

		Dialog_IPTrafficServiceLink dlg = new Dialog_IPTrafficServiceLink(parent_frame,lang.syn_for("IP-traffic service link"),lang,urfa,mode,slink_id,uid,aid,sid);

		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if (dlg.ok()) _refresh();

		} else if (st==6)	{

		Dialog_TelephonyServiceLink dlg = new Dialog_TelephonyServiceLink(parent_frame,lang.syn_for("Telephony service link"),lang,urfa,mode,slink_id,uid,aid,sid);

		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if (dlg.ok()) _refresh();

		} else if (st==4)	{

		Dialog_HotspotServiceLink dlg = new Dialog_HotspotServiceLink(parent_frame,lang.syn_for("Hotspot service link"),lang,urfa,mode,slink_id,uid,aid,sid);
		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if (dlg.ok()) _refresh();

		} else if (st==5)	{
			Vector data = new Vector();
			data.add(new Integer(slink_id));
		// Like the other branches, the dialup dialog is given the mode, link id, uid, aid and SID
		// taken from the selected row.
		Dialog_DialupServiceLink dlg = new Dialog_DialupServiceLink(parent_frame,lang.syn_for("Dialup service link"),lang,urfa,mode,slink_id,uid,aid,sid);
		Dimension screen_size  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if (dlg.ok()) _refresh();
		}

	}

}
