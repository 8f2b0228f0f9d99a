/*
 * Shows the list of NAS entries in a table, with buttons to add, edit, delete and reload them.
 * init builds the buttons and a read-only table model over the nas Vector, and it leaves Add, Edit
 * and Del disabled. The first Refresh loads the entries through NAS.getNASs and then enables those
 * three buttons. Add and Edit open Dialog_EditNAS, and Delete asks for confirmation first. Each of
 * the three reloads the list through _refresh only when its dialog or call reports success.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_NAS extends JPanel {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	Vector nas;
	private JFrameX parent_frame;
	private JPanel jPanel_Buttons=new JPanel();
	private JButton jButton_Add=new JButton();
	private JButton jButton_Edit=new JButton();
	private JButton jButton_Del=new JButton();
	private JButton jButton_Refresh=new JButton();
	/**
	 * True until the first Refresh, which is when the edit buttons get enabled.
	 */
	private boolean first_time;
	private JScrollPane jScrollPane_Settings=new JScrollPane();
	private JTableX jTable_NAS;
	private TableModel table_model;
	Vector columnNames;
	public TabPanel_NAS(JFrameX parent, Language lang,URFAClient urf){
		this.lang=lang;
		parent_frame=parent;
		this.urfa=urf;
		nas=new Vector();
	    // An exception in init is printed and not rethrown, so the panel may show without its
	    // table.
	    try {
	      init();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	}
	public void init() throws Exception{
		log=new Logger(this);
		this.setLayout(new BorderLayout(10,10));
		//Add actions
		jButton_Add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Add_actionPerformed(e);
			}});
		jButton_Edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Edit_actionPerformed(e);
			}});	
		jButton_Del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Del_actionPerformed(e);
			}});	
		jButton_Refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Refresh_actionPerformed(e);
			}});	
		//entry buttons
		jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
		jButton_Add.setText(lang.syn_for("Add"));
		jButton_Edit.setText(lang.syn_for("Edit"));
		jButton_Del.setText(lang.syn_for("Del"));
		jButton_Refresh.setText(lang.syn_for("Refresh"));
		this.add(jPanel_Buttons,BorderLayout.NORTH);
		jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);
		//table of NAS entries
		columnNames=new Vector();
		columnNames.add(lang.syn_for("ID"));
		columnNames.add(lang.syn_for("NAS ID"));
		columnNames.add(lang.syn_for("Type"));
		columnNames.add(lang.syn_for("Auth Secret"));
		columnNames.add(lang.syn_for("Acct Secret"));
		// The model reads the nas field on each call, so _refresh only has to assign a new Vector.
		table_model=new AbstractTableModel(){
	        public int getColumnCount() { return columnNames.size(); }
	        public int getRowCount() { return nas.size();}
	        public String getColumnName(int col) { return (String)columnNames.get(col); }
	        public Object getValueAt(int row, int col){
	        	Object ret=null;
	        	NAS n=(NAS)nas.get(row);
	        	switch (col){
	        	// A negative ID shows as an empty cell.
	        	case 0:ret=(n.getID()>=0)?new Integer(n.getID()):null;break;
	        	case 1:ret=n.get_nas_id();break;
	        	// The type is shown as text by concatenating it with an empty string.
	        	case 2:ret=n.get_type()+"";break;
	        	case 3:ret=n.get_auth_secret();break;
	        	case 4:ret=n.get_acct_secret();break;
	        	}
	        	return ret;
	        }
	        public boolean isCellEditable(int row, int col) {return false; }
	      };
	    jTable_NAS = new JTableX(table_model);
	    jTable_NAS.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // Stored table settings are keyed by the class name plus "t1".
	    jTable_NAS.loadProperties(getClass().getName()+"t1");
		this.add(jScrollPane_Settings, null);
		jScrollPane_Settings.getViewport().add(jTable_NAS, null);
		// Editing stays off until data is loaded, since the handlers index into nas.
		jButton_Add.setEnabled(false);
		jButton_Edit.setEnabled(false);
		jButton_Del.setEnabled(false);
		first_time=true;
	}
	private void _refresh(){
		nas=NAS.getNASs(urfa,log,true);
		// Removing and re-adding the same table makes the viewport redisplay it with the reloaded
		// rows.
		jScrollPane_Settings.getViewport().remove(jTable_NAS);
		jScrollPane_Settings.getViewport().add(jTable_NAS, null);
	}
	void jButton_Refresh_actionPerformed(ActionEvent e) {
		_refresh();
		if(first_time){
			jButton_Add.setEnabled(true);
			jButton_Edit.setEnabled(true);
			jButton_Del.setEnabled(true);
			first_time=false;
		}
	}
	void jButton_Edit_actionPerformed(ActionEvent e) {
		// The selected row is used as an index into nas; -1, when nothing is selected, makes the
		// handler return.
		int row_id=jTable_NAS.getSelectedRow();
		if(row_id < 0)
			return;
		int id=((NAS)nas.get(row_id)).getID();
		// Mode 1 with the entry's ID opens the dialog for editing; Add uses mode 0 and ID 0.
		Dialog_EditNAS add_dlg = new Dialog_EditNAS(parent_frame,
        	    	   lang.syn_for("Edit NAS"),lang,urfa,1,id);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = add_dlg.getSize();
		add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		add_dlg.setVisible(true);
		if(add_dlg.ok())
			_refresh();
	}
	void jButton_Del_actionPerformed(ActionEvent e) {
		int row_id=jTable_NAS.getSelectedRow();
		if(row_id < 0)
			return;
		Dialog_Confirm confirm_dlg=new Dialog_Confirm(parent_frame,lang);
		// Dialog_Confirm is read as soon as it is constructed, so its constructor must block until
		// the user answers.
		if(!confirm_dlg.confirm)
			return;
		// The list is reloaded only when NAS.removeNAS reports success.
		if(NAS.removeNAS(row_id,urfa,log))
			_refresh();
	}
	void jButton_Add_actionPerformed(ActionEvent e) {
		Dialog_EditNAS add_dlg = new Dialog_EditNAS(parent_frame,
	    	   	lang.syn_for("Add NAS"),lang,urfa,0,0);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = add_dlg.getSize();
		add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		add_dlg.setVisible(true);
		// A cancelled dialog leaves the list as it was.
		if(add_dlg.ok())
			_refresh();
	}
}
