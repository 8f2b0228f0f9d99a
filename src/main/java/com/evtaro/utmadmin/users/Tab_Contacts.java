/*
 * Shows one user's contacts in a read-only, single-selection table with Add, Edit, Refresh and Del
 * buttons. Contacts are loaded through DBA into two parallel vectors. allContacts holds the full
 * records passed to the edit dialog. table_data holds the rows shown, and its first column gives
 * the contact ID used for deletion. Each reload runs upload_contacts and then refresh_table, which
 * replaces the table in the scroll pane.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Tab_Contacts  extends JPanel {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
  	private JPanel jPanel_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;
	private Vector table_data;
	private Vector column_names;
	/**
	 * Full contact records, indexed by the same row number as table_data; Edit passes the selected
	 * entry to the dialog.
	 */
	private Vector allContacts;
	private JButton jEditButton;
	private JButton jDeleteButton;
	private JButton jRefreshButton;
	private JButton jAddButton;
	private JFrameX parent_frame;
	/**
	 * ID of the user whose contacts are listed; it is sent with every load and passed to the
	 * dialogs.
	 */
	private int uid;
	
	private static final java.text.DateFormat dformat = DateFormat.getDateTimeInstance();
	
  public Tab_Contacts(JFrameX parent, Language lang,URFAClient urfa, int uid) {
    super();
    this.lang = lang;
    this.urfa = urfa;
    this.uid = uid;
    parent_frame = parent;
    log = new Logger(this);
    
    try {
      init();
    } catch (Exception ex) {
    	// A failure in init is only logged, so the panel may be left with only part of its
    	// controls.
    	log.log(0,"Error get general report for this user: " + ex.getMessage());
    }
  }
  
    private void init() throws Exception{
      setLayout(new BorderLayout(5,5));

      jPanel = new JPanel();
      jPanel.setLayout(new BorderLayout(0, 0));
      add(jPanel,BorderLayout.CENTER);
      
      jPanel_up = new JPanel();
      jPanel.add(jPanel_up,BorderLayout.NORTH);
      
      jPanel_down = new JPanel();
      jPanel_down.setLayout(new BorderLayout(0, 0));
      jPanel.add(jPanel_down,BorderLayout.CENTER);
      
      jScrollPane = new JScrollPane();
      jPanel_down.add(jScrollPane,BorderLayout.CENTER);
      
      jAddButton = new JButton(lang.syn_for("Add"));
      jPanel_up.add(jAddButton);
      
      jEditButton = new JButton(lang.syn_for("Edit"));
      jPanel_up.add(jEditButton);
      
      jRefreshButton = new JButton(lang.syn_for("Refresh"));
      jPanel_up.add(jRefreshButton);
      
      jDeleteButton = new JButton(lang.syn_for("Del"));
      jPanel_up.add(jDeleteButton);

      column_names = new Vector();
      column_names.add(lang.syn_for("ID"));
      column_names.add(lang.syn_for("Person's name"));
      column_names.add(lang.syn_for("Position"));
      column_names.add(lang.syn_for("Contact"));
      column_names.add(lang.syn_for("Email"));
      column_names.add(lang.syn_for("Birthday"));
      
      	// table_data is still unset at this point, so the first table is built before any contacts
      	// have been fetched; rows appear only after a refresh.
      	create_table();
    	
    	jEditButton.addActionListener(new java.awt.event.ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		Button_Edit_actionPerformed(e);
    	}
    	});
      	
      	jDeleteButton.addActionListener(new java.awt.event.ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		Button_Delete_actionPerformed(e);
    	}
    	});
    	
    	jAddButton.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		Button_Add_actionPerformed(e);
        	}
        	});
    	
    	jRefreshButton.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		Button_Refresh_actionPerformed(e);
        	}
        	});
    	
      	// Edit and Del index the loaded vectors, so they stay off until Refresh has filled them;
      	// Add is held back with them, and Refresh itself stays on.
      	jEditButton.setEnabled(false);
    	jDeleteButton.setEnabled(false);
    	jAddButton.setEnabled(false);
    	
    	

    }
    
    private void create_table(){
    	//не позволяет редактировать ячейки в таблице
    	jTable = new JTableX(table_data,column_names){
    		 public boolean isCellEditable(int rowIndex, int vColIndex) {
    		      return false;
    		    }
    	};
    	jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	jScrollPane.getViewport().add(jTable, null);
    }

    private void refresh_table(){
    	// The table is built directly from the current vectors, so a reload swaps in a new table
    	// instead of updating the old one, and the previous selection is lost.
    	jScrollPane.getViewport().remove(jTable);
    	jTable = new JTableX(table_data,column_names){
     		 public boolean isCellEditable(int rowIndex, int vColIndex) {
     		      return false;
     		    }
     	};
    	jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	jScrollPane.getViewport().add(jTable, null);
    }

    //по нажатию на рядок изменить
    private void Button_Edit_actionPerformed(ActionEvent e) {
	   //MODIFY = 0, ADD = 1
       int show_mode = 0;
       int rowNum = jTable.getSelectedRow();
       if (rowNum < 0)
         return;
       Vector EdCont  = new Vector();
       // The view row number indexes allContacts directly, which relies on allContacts and
       // table_data listing contacts in the same order.
       EdCont = get_contact(rowNum);
       Dialog_UserInfo_Contacts dlg = new Dialog_UserInfo_Contacts(this, parent_frame, lang, urfa,  uid, EdCont, show_mode, "Edit");
       Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = dlg.getSize();
       // Centres the dialog on screen: for a 1920x1080 screen and a 400x300 dialog, the location
       // is (760, 390).
       dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
       dlg.show();
       }

    //по нажатию на рядок удалить
    private void Button_Delete_actionPerformed(ActionEvent e) {
    	Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
	    // Confirmation is asked before the selection is checked, so with no row selected the user
	    // still sees the dialog, and nothing is deleted.
	    if (!dlg.confirm)
	    return;
	    
	    int rowNum = jTable.getSelectedRow();
	    if (rowNum < 0)
	    return;
	    del_contact(rowNum);

    }

    //по нажатию добавить контакт
    private void Button_Add_actionPerformed(ActionEvent e) {
    	//MODIFY = 0, ADD = 1
        int show_mode = 1;
	    Vector NoData  = new Vector();
        // Mode 1 with a null record opens the dialog empty, for a new contact.
        Dialog_UserInfo_Contacts dlg = new Dialog_UserInfo_Contacts(this, parent_frame, lang, urfa, uid, null, show_mode, "Add");
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2,(screen_size.height - dlg_size.height) / 2);
        dlg.show();
       
    }

    //по нажатию на копку обновить
    private void Button_Refresh_actionPerformed(ActionEvent e) {
    	__refresh();
    	// Buttons are enabled on every Refresh click, after the data they depend on has been
    	// loaded.
    	jEditButton.setEnabled(true);
    	jDeleteButton.setEnabled(true);
    	jAddButton.setEnabled(true);
    }
    
    private Vector get_contact(int contInd){
    	Vector onecontact = new Vector();
    	onecontact = (Vector)allContacts.get(contInd);
    	return onecontact;
    }
    
    private int del_contact(int rowNum){
    	// Column 0 of the shown row holds the contact ID; going through String.valueOf accepts
    	// either a number or its text, and a non-numeric value throws NumberFormatException.
    	int cid = Integer.valueOf(String.valueOf(((Vector)table_data.get(rowNum)).get(0)));
    	DBA.DBA_user_del_contact(log,urfa,cid);
        // Reloads after deleting so the table no longer shows the removed row; the method always
        // returns 0.
        __refresh();
        
        return 0;
    }
    
    private void __refresh(){ 	
    	upload_contacts();
    	refresh_table();
    }
    
    //IFC
    public void IFC__refresh(){ 
    	// Public entry for other classes to reload this tab, like Refresh but without enabling the
    	// buttons.
    	__refresh();
    }

    private int upload_contacts(){
    	Vector upload_contacts  = new Vector();
    	// DBA returns a two-element vector: element 0 holds the full records and element 1 holds
    	// the table rows.
    	upload_contacts = DBA.DBA_user_upload_contacts(log,urfa,uid);
    	
		// Both vectors are replaced together so table row numbers keep matching allContacts.
		allContacts = (Vector)upload_contacts.get(0);
		table_data = (Vector)upload_contacts.get(1);

       	return 0;
    }
}
