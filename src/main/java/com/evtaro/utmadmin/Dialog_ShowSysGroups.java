/*
 * Modal 700x500 dialog showing the system-groups tab panel, which fills the whole content area.
 * The constructor stores the parent frame, language and client, then builds and fills the panel in
 * init(). Any exception from that setup is printed, and the dialog is still constructed.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

public class Dialog_ShowSysGroups extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
  
   private TabPanel_SysGroups sysgroups;
    
	private JFrameX parent_frame;
   private Component component;
	public int res;

   	/**
   	 * Starts empty and is public, so other code can read or fill it.
   	 */
   	public Vector sysgroup_info;
	
	
	public Dialog_ShowSysGroups(JFrameX parent, String title, Language lang, URFAClient urfa){
		super(parent, title, true);
		setSize(700, 500);
		parent_frame = parent;
		this.lang = lang;
		this.urfa = urfa;
		this.log = new Logger(this);
    
		sysgroup_info = new Vector();
		try{
			init();
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}

	
	private void init() throws Exception{
		// The panel receives this dialog as its last argument, so it can refer back to its
		// container.
		sysgroups = new TabPanel_SysGroups(parent_frame, lang, urfa, 10, this);
		// The table is filled before the panel is added, so its data loads at construction rather
		// than when the dialog is shown.
		sysgroups.refresh_table();
    
       	getContentPane().setLayout(new BorderLayout(0, 0));
       	getContentPane().add(sysgroups, BorderLayout.CENTER);
	}
	
}
