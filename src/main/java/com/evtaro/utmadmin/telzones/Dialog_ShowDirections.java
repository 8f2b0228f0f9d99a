/*
 * Shows a modal dialog that lets the user pick one direction from a directions table panel. Both
 * constructors set a fixed size and call init, which builds the panel, loads its rows and adds OK
 * and Cancel buttons. Any exception from init is only printed. Once the modal dialog closes,
 * callers read ok() and getDir(): OK stores the selected direction and sets res to 1, while Cancel
 * sets res to 0.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Dialog_ShowDirections extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private TabPanel_Directions dirs;

	private JPanel jPanel_down;
	private JButton jOkBtn;
	private JButton jCancelBtn;

	public JFrameX parent_frame;
	private Component component;

	private int res;
	private int dir;
	
	/**
	 * res starts at 0, so closing the window by its frame also reports false unless setRes was
	 * called.
	 */
	public boolean ok(){return res!=0;}
	public void setRes(int r){res=r;}
	public int getDir(){return dir;}


	public Dialog_ShowDirections(JFrameX parent,
							  String title,
							  Language lang,
							  URFAClient urfa)
	{
		super(parent,title, true);
		setSize(700,500);
		parent_frame = parent;
		this.lang = lang;
		this.urfa = urfa;
		log = new Logger(this);
		try{
			init();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public Dialog_ShowDirections(JDialog parent,
			  String title,
			  Language lang,
			  URFAClient urfa)
	{
		super(parent,title, true);
		setSize(700,500);
		// With a dialog as owner there is no frame, so the directions panel is built with a null
		// frame.
		parent_frame = null;
		this.lang = lang;
		this.urfa = urfa;
		log = new Logger(this);
		try	{
			init();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	
	private void init() throws Exception
	{
		dirs = new TabPanel_Directions(parent_frame, lang, urfa, 10, this);
		dirs.refresh_table();
		getContentPane().setLayout(new BorderLayout(0,0));
		getContentPane().add(dirs,BorderLayout.CENTER);

		jPanel_down = new JPanel();
		getContentPane().add(jPanel_down, BorderLayout.SOUTH);

		jOkBtn = new JButton(lang.syn_for("OK"));
		jCancelBtn = new JButton(lang.syn_for("Cancel"));
		jPanel_down.add(jOkBtn);
		jPanel_down.add(jCancelBtn);

		jOkBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jOkBtn_actionPerformed();
			}});

		jCancelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jCancelBtn_actionPerformed();
			}});

	}

	private void jOkBtn_actionPerformed()
	{
		int row_id = dirs.getSelectedRow();
		// With no row selected, OK is ignored and the dialog stays open.
		if (row_id < 0) return;

		dir = dirs.getSelectedDir();
		res = 1;
		setVisible(false);
		dispose();
	}
	
	private void jCancelBtn_actionPerformed()
	{
		res = 0;
		setVisible(false);
		dispose();
	}		
}
