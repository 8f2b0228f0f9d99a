/*
 * Modal 700x500 dialog for picking a time range from a table panel, with OK and Cancel buttons
 * below it. Both constructors build the same layout through init(). OK with a selected row stores
 * that row's time range and sets the result to 1, then closes the dialog. Cancel sets the result
 * to 0 and closes it. Callers read ok() and getTR() after the modal dialog returns.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Dialog_ShowTimeranges extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
  
   private TabPanel_TimeRanges trs;
   private JPanel jPanel_down;
   private JButton jOkBtn;
   private JButton jCancelBtn;
    
	public JFrameX parent_frame;
   private Component component;
   
   private int res;
   /**
    * res starts at 0 and only OK sets it to 1 in this class, unless setRes changed it. So closing
    * the window any other way reads as not OK.
    */
   public boolean ok() {
     return res != 0;
   }
   public void setRes(int r) {
     res = r;
   }

   
   /**
    * Set only by OK; until then getTR returns 0.
    */
   private int tr;
   public int getTR() {
     return tr;
   }
	
	public Dialog_ShowTimeranges(JFrameX parent, String title, Language lang, URFAClient urfa){
		super(parent, title, true);
		setSize(700, 500);
		parent_frame = parent;
		this.lang = lang;
		this.urfa = urfa;
		this.log = new Logger(this);
    
		try{
			init();
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}
	public Dialog_ShowTimeranges(JDialog parent, String title, Language lang, URFAClient urfa){
		super(parent, title, true);
		setSize(700, 500);
		// No owning frame is available here, so the panel is built with a null frame.
		parent_frame = null;
		this.lang = lang;
		this.urfa = urfa;
		this.log = new Logger(this);
    
		try{
			init();
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}

	
	private void init() throws Exception{
		trs = new TabPanel_TimeRanges(parent_frame, lang, urfa, 10, this);
		trs.refresh_table();
    
       	getContentPane().setLayout(new BorderLayout(0, 0));
       	getContentPane().add(trs, BorderLayout.CENTER);
      jPanel_down = new JPanel();
      getContentPane().add(jPanel_down, BorderLayout.SOUTH);
      jOkBtn = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));
      jPanel_down.add(jOkBtn);
      jPanel_down.add(jCancelBtn);
      
    	jOkBtn.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent e) {
			jOkBtn_actionPerformed();
    		}});
      
    	jCancelBtn.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(java.awt.event.ActionEvent e) {
			jCancelBtn_actionPerformed();
    		}});
	}

   private void jOkBtn_actionPerformed() {
     int row_id = trs.getSelectedRow();
     // With no row selected, OK does nothing and the dialog stays open.
     if (row_id<0) return;
     tr = trs.getSelectedTR();
     res = 1;
     setVisible(false);
     dispose();
   }

   private void jCancelBtn_actionPerformed() {
     res = 0;
     setVisible(false);
     dispose();
   }
	
}
