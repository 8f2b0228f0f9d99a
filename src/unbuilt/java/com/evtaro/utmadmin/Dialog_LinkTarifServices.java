/*
 * Shows, in a modal dialog, the services of one tariff plan link for a user and lets the operator
 * include, exclude or configure each one. upload_data sends uid, aid, tpid, tplink and current
 * through the URFAClient and rebuilds table_data from the reply. The anonymous table model reads
 * that field on every call, so replacing the vector is enough for the table to show new rows. The
 * three top buttons read the selected row: include and configure open a dialog chosen by the
 * service type, exclude sends the slink id back to the server, and include and exclude then reload
 * the list.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;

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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The dialog is built once in the constructor; any later refresh only replaces table_data.
 */
public class Dialog_LinkTarifServices extends JDialog {

	URFAClient urfa;
	Language lang;
	JFrameX parent;
	Logger log=new Logger(this);
	/**
	 * aid, uid, tpid, tplink and current are written to the server in this order by upload_data;
	 * uid, aid and tplink are also passed to every link dialog.
	 */
	int aid,uid,tpid,tplink,current,show_mode;
	JButton link_btn,unlink_btn,config_btn;
	JScrollPane scroll_pane;
	JTable table;
	TableModel dataModel;
	/**
	 * Each element of table_data is a Vector of six entries: SID Integer, name String, type
	 * Integer, comment String, slink id Integer and linked Boolean, matching the six column names.
	 */
	Vector table_data,column_names;
	JButton close_btn;
	
	public Dialog_LinkTarifServices(JFrameX _parent, Language _lang, URFAClient _urfa, int _uid, int _aid, int _tpid, int _tplink, int _current, int _mode) {
		super(_parent, _lang.syn_for("List of services in TP"), true);
		parent=_parent;
		urfa=_urfa;
		lang=_lang;
		uid=_uid;
		aid=_aid;
		tpid=_tpid;
		tplink=_tplink;
		current=_current;
		show_mode=_mode;
		try {
			// A tplink or uid of zero or less skips init and pack, so the dialog gets no content;
			// the exception is only logged.
			if(tplink <= 0) throw new Exception("TP link is not valid ("+tplink+")");
			if(uid <= 0) throw new Exception("UID is not valid ("+uid+")");
			init();
			pack();
		} catch(Exception ex) {
			log.log(0, "[com.evtaro.utmadmin.Dialog_LinkTarifServices] break: "+ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	private void init() {
		getContentPane().setLayout(new BorderLayout(5,5));
		
		JPanel panel_up=new JPanel();
		panel_up.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(panel_up, BorderLayout.NORTH);

		link_btn=new JButton(lang.syn_for("Include service"));
		link_btn.addActionListener(
			new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e)
						{ link_service(); } } );
		panel_up.add(link_btn);

		unlink_btn=new JButton(lang.syn_for("Exclude service"));
		unlink_btn.addActionListener(
			new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e)
						{ unlink_service(); } } );
		panel_up.add(unlink_btn);

		config_btn=new JButton(lang.syn_for("Configure link"));
		config_btn.addActionListener(
			new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e)
						{ config_service(); } } );
		panel_up.add(config_btn);

		JPanel panel=new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		scroll_pane=new JScrollPane();
		panel.add(scroll_pane);
		
		// This must run before the model is created and shown, since getRowCount calls
		// table_data.size() and would fail on a null field.
		upload_data();
		column_names=new Vector();
		column_names.add(lang.syn_for("SID"));
		column_names.add(lang.syn_for("Service name"));
		column_names.add(lang.syn_for("Service type"));
		column_names.add(lang.syn_for("Comment"));
		column_names.add(lang.syn_for("Slink ID"));
		column_names.add(lang.syn_for("Is linked"));
		dataModel=new AbstractTableModel() {
        		public int getColumnCount() { return column_names.size(); }
        		public int getRowCount() { return table_data.size(); }
        		// Column 2 holds the raw type number; only the display is turned into a name, so
        		// the handlers can still cast it to Integer.
        		public Object getValueAt(int row, int col) {
        			Object o=((Vector)table_data.get(row)).get(col);
        			if(col==2) return ServiceType.getName(((Integer)o).intValue(), lang);
        			return o;
			}
			// Declaring column 5 as Boolean makes the standard JTable renderer draw the linked
			// flag as a check box.
			public Class getColumnClass(int col) { if(col==5) return Boolean.class; else return super.getColumnClass(col); }
			public String getColumnName(int column) { return (String)column_names.get(column); }
			// No cell can be edited in the table; setValueAt still writes straight into the row
			// vector.
			public boolean isCellEditable(int row, int col) { return false; }
			public void setValueAt(Object o, int row, int col)
				{ ((Vector)table_data.get(row)).set(col, o); } };
		table=new JTableX(dataModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scroll_pane.getViewport().add(table);

		JPanel panel_down=new JPanel();
		getContentPane().add(panel_down, BorderLayout.SOUTH);
		close_btn=new JButton(lang.syn_for("OK"));
		close_btn.addActionListener(
			new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e)
						{ close_action(); } } );
		panel_down.add(close_btn);
	}

	void upload_data() {
		table_data=new Vector();
		try {
			// The five putInt calls must follow this order, and the reply is read as a count and
			// then six values per row, in the same order as the columns.
			urfa.call(12314);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putInt(tpid);
			urfa.putInt(tplink);
			urfa.putInt(current);
			urfa.send();
			int n=urfa.getInt();
			for(int i=0;i < n; ++i) {
				Vector row=new Vector();
				row.add(new Integer(urfa.getInt()));
				row.add(urfa.getString());
				row.add(new Integer(urfa.getInt()));
				row.add(urfa.getString());
				row.add(new Integer(urfa.getInt()));
				// Only a value of exactly 1 marks the row as linked; 0 or any other number gives
				// false.
				row.add(new Boolean(urfa.getInt()==1));
				table_data.add(row);
			}
			urfa.end_call();
		} catch(Exception ex) {
			log.log(0, "Error upload data: "+ex.getMessage());
			ex.printStackTrace();
		}
	}

	void link_service() {
		// getSelectedRow gives -1 when nothing is selected; otherwise the row number is used
		// directly as an index into table_data.
		int row_id = table.getSelectedRow();
		if(row_id < 0) return;
		Vector row=(Vector)table_data.get(row_id);
		int sid=((Integer)row.get(0)).intValue();
		int service_type=((Integer)row.get(2)).intValue();
		boolean is_linked=((Boolean)row.get(5)).booleanValue();
		JFrameX parent_frame=parent;
		// Including is only offered for rows not yet linked; a linked row makes the button do
		// nothing.
		if(is_linked) return;
		Vector data=new Vector();
		// A new link passes slink id 0 and mode 0 to the type dialog.
		open_link_dialog(sid, service_type, 0, 0, data, parent_frame);
		// The list is reloaded after open_link_dialog returns, so the linked flag and slink id
		// show the server's state.
		upload_data();
		repaint();
	}

	void open_link_dialog(int sid, int service_type, int slink_id, int mode, Vector data, JFrameX parent_frame) {
		// Types 1 to 6 each open their own dialog class; any other type opens nothing. Each dialog
		// is centred: on a 1280x1024 screen a 400x300 dialog goes to ((1280-400)/2, (1024-300)/2)
		// = (440, 362).
		if(service_type==1) {
			Dialog_OnceServiceLink dlg=new Dialog_OnceServiceLink(parent_frame, lang.syn_for("Once service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} else if(service_type==2) {
			Dialog_PeriodicServiceLink dlg=new Dialog_PeriodicServiceLink(parent_frame, lang.syn_for("Periodic service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} else if(service_type==3) {
			Dialog_IPTrafficServiceLink dlg=new Dialog_IPTrafficServiceLink(parent_frame, lang.syn_for("IP-traffic service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} else if(service_type==6) {
			Dialog_TelephonyServiceLink dlg=new Dialog_TelephonyServiceLink(parent_frame, lang.syn_for("Telephony service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} else if(service_type==4) {
			Dialog_HotspotServiceLink dlg=new Dialog_HotspotServiceLink(parent_frame, lang.syn_for("Hotspot service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} else if(service_type==5) {
			Dialog_DialupServiceLink dlg=new Dialog_DialupServiceLink(parent_frame, lang.syn_for("Dialup service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
			Dimension screen_size = (Toolkit.getDefaultToolkit()).getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		} 
	}
	
	void unlink_service() {
		int row_id = table.getSelectedRow();
		if(row_id < 0) return;
		Vector row=(Vector)table_data.get(row_id);
		boolean is_linked=((Boolean)row.get(5)).booleanValue();
		// Excluding uses the slink id in column 4, not the SID, and is skipped for rows that are
		// not linked.
		int slink=((Integer)row.get(4)).intValue();
		if(!is_linked) return;
		try {
			// The call carries only the slink id and reads no reply values before end_call.
			urfa.call(20736);
			urfa.putInt(slink);
			urfa.send();
			urfa.end_call();
		} catch(Exception ex) {
			log.log(0, "Error unlink service: "+ex.getMessage());
			ex.printStackTrace();
		}
		
		// The reload runs even when the call failed, so the table keeps matching what the server
		// reports.
		upload_data();
		// The table is told that the reloaded data replaced the old rows.
		((AbstractTableModel)dataModel).fireTableDataChanged();
		repaint();
	}
	
	void config_service() {
		int row_id = table.getSelectedRow();
		if(row_id < 0) return;
		Vector row=(Vector)table_data.get(row_id);
		int sid=((Integer)row.get(0)).intValue();
		int service_type=((Integer)row.get(2)).intValue();
		int slink_id=((Integer)row.get(4)).intValue();
		boolean is_linked=((Boolean)row.get(5)).booleanValue();
		JFrameX parent_frame=parent;
		// Only a linked row can be configured; its slink id and mode 1000 are passed instead of
		// the 0, 0 used for a new link.
		if(!is_linked) return;
		Vector data=new Vector();
		data.add(new Integer(slink_id));
		// No reload follows, so changes made in the type dialog are not shown until another action
		// reloads the list.
		open_link_dialog(sid, service_type, slink_id, 1000, data, parent_frame);
	}
	
	void close_action() {
		// The dialog is hidden and then disposed, which frees its window resources.
		setVisible(false);
		dispose();
	}

	
}
