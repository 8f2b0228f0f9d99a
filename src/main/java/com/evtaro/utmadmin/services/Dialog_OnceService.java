/*
 * Modal dialog that edits one one-time service and either saves it to the server or hands it back
 * to the caller. Both constructors delegate to ctor, which seeds an OnceService from the arguments
 * and then runs init. init loads the full record through URFA when the service already exists or
 * has a parent, fills the form and wires the buttons. The OK handler validates the fields, copies
 * them into the service and, outside tariff mode, calls Save before closing. The caller then
 * checks ok() and, in tariff mode, takes the edited object from getService().
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dialog_OnceService extends JDialog implements java.awt.event.KeyListener
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private OnceService service;

	/* панель с полями ввода */
	private JPanel jPanel;
	private javax.swing.JTextField jTextField_Name;
	private javax.swing.JTextField jTextField_Comment;
	private javax.swing.JTextField jTextField_Cost;
	private javax.swing.JTextField jTextField_Group;
	private javax.swing.JCheckBox jLinkByDefault;

	/* кнопочки */
	private javax.swing.JPanel jPanel_Buttons;
	private javax.swing.JButton jButton_Ok;
	private javax.swing.JButton jButton_Cancel;


	private static final java.awt.Dimension vskip = new java.awt.Dimension(250,10);

	/**
	 * Only MODE_TARIFF changes behaviour in this code: ctor turns the given id into a parent id,
	 * and the OK handler skips the server save.
	 */
	private int show_mode;
	private static final int MODE_ADD=1;
	private static final int MODE_EDIT=2;
	private static final int MODE_TARIFF=301;

	/**
	 * Stays 0 until OK succeeds; Cancel sets it back to 0.
	 */
	private int res;

	/**
	 * True only after the OK handler has accepted the input, and outside tariff mode only after
	 * Save has been called.
	 */
	public boolean ok()
	{
		return res!=0;
	}

	private void ctor(Language _lang, URFAClient _urfa, int _mode, int _sid, String _sname, String _scom, boolean fictive)
	{
		enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
		setResizable(true);

		lang=_lang;
		urfa=_urfa;
		show_mode=_mode;
		// The logger is built before init because init's server calls and the failure branch below
		// both write to it.
		log = new Logger(this);
		res=0;

		service=new OnceService(lang);
		service.setSID(_sid);
		service.setName(_sname);
		service.setComment(_scom);
		service.setFictive(fictive);

		// In tariff mode the passed id becomes the parent id and the service's own id is cleared,
		// so init loads its data from the parent.
		if(_mode==MODE_TARIFF)
		{
			service.setSID(0);
			service.setParentID(_sid);
		}

		// A failure in init is logged at level 0 with the exception message, and pack is then
		// skipped.
		try
		{
			init();
			pack();
		}
		catch(Exception ex) { log.log(0,"Error add/edit once service: "+ex.getMessage()); ex.printStackTrace(); }
	}

	public Dialog_OnceService(JDialog dlg, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive)
	{
		super(dlg, title, true);
		ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
	}

	public Dialog_OnceService(JFrameX dlg, String title, Language _lang, URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive)
	{
		super(dlg, title, true);
		ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
	}

	private void init() throws Exception
	{
		// The record is loaded from the server only for a service that is already known or that
		// has a parent; otherwise the form starts from the constructor values.
		if(service.ok() || (service.getParentID()!=0))
		{
			if(service.ok())
				service.Upload(urfa,log);
			else
			{
				// After loading from the parent, the id is zeroed again so the copy does not carry
				// the parent's id.
				service.Upload(service.getParentID(), urfa, log);
				service.setSID(0);
			}
		}

		/* рисуем панель с полями ввода */

		Insets insets = new Insets(10,10,10,10);
		jPanel = new InsetPanel(this, insets);
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("One time service parameters")));


		java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		jPanel.setLayout(gbl);

		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(vskip), gbl, gbc, jPanel);

		gbc.gridwidth = 1;
		jTextField_Name = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Name"),jTextField_Name, gbl, gbc, jPanel);

		jTextField_Comment = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Comment"),jTextField_Comment, gbl, gbc, jPanel);

		jTextField_Cost = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Cost"),jTextField_Cost, gbl, gbc, jPanel);

		jTextField_Group = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Drop from group"),jTextField_Group, gbl, gbc, jPanel);

		// The checkbox starts disabled and is enabled below only for a service with a parent.
		jLinkByDefault = new javax.swing.JCheckBox(lang.syn_for("Link service by default"), false);
		jLinkByDefault.setEnabled(false);
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL("",jLinkByDefault, gbl, gbc, jPanel);

		// Cost and group are filled only when data was loaded; for a new service those fields
		// start empty.
		if(service.ok() || (service.getParentID()!=0))
		{
			jTextField_Name.setText(service.getName());
			jTextField_Comment.setText(service.getComment());
			jTextField_Cost.setText(service.getCost()+"");
			jTextField_Group.setText(service.getGroup()+"");
		}

		// Name and comment are always shown from the service, which for a new service still holds
		// the constructor's values.
		jTextField_Name.setText(service.getName());
		jTextField_Comment.setText(service.getComment());

		if(service.getParentID()!=0)
		{
			jLinkByDefault.setEnabled(true);
			jLinkByDefault.setSelected(service.isLinkByDefault());
		}

		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(),javax.swing.BoxLayout.Y_AXIS) );

		/* рисуем кнопочки*/

		getContentPane().add(jPanel,java.awt.BorderLayout.NORTH);
		getContentPane().add(javax.swing.Box.createRigidArea(new Dimension(1,5)));

		jPanel_Buttons = new javax.swing.JPanel();

		jPanel_Buttons.setLayout(new javax.swing.BoxLayout(jPanel_Buttons,javax.swing.BoxLayout.X_AXIS) );

		jButton_Ok=new javax.swing.JButton(lang.syn_for("Ok"));
		javax.swing.JLabel jLabel_tmp= new javax.swing.JLabel("     ");
		jButton_Cancel=new javax.swing.JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jLabel_tmp);	
		jPanel_Buttons.add(jButton_Cancel);

		getContentPane().add(jPanel_Buttons,java.awt.BorderLayout.SOUTH);
		getContentPane().add(javax.swing.Box.createRigidArea(new Dimension(1,5)));

		jButton_Ok.addActionListener(new java.awt.event.ActionListener()
										{ public void actionPerformed (java.awt.event.ActionEvent e) {jButton_Ok_actionPerformed(); } });
		jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
										{ public void actionPerformed (java.awt.event.ActionEvent e) {jButton_Cancel_actionPerformed(); } });
	}

	static class InsetPanel extends JPanel 
	{
		Insets i;
		private final Dialog_OnceService owner;

		InsetPanel(Dialog_OnceService owner, Insets i) 
		{
			this.owner = owner;
			this.i = i;
		}

		public Insets getInsets() 
		{ return i; }
	}    
	
	public void keyTyped (java.awt.event.KeyEvent e)		{}
	public void keyReleased (java.awt.event.KeyEvent e)	{}
	/**
	 * Enter runs the OK handler and Escape runs the cancel handler, the same ones the buttons use;
	 * every key code is also printed to standard output.
	 */
	public void keyPressed (java.awt.event.KeyEvent e)
	{
		int key=e.getKeyCode();
		System.out.println("key "+key);
		if(key==KeyEvent.VK_ENTER)			jButton_Ok_actionPerformed();
		else if(key==KeyEvent.VK_ESCAPE)	jButton_Cancel_actionPerformed();
	}

	private void jButton_Ok_actionPerformed()	
	{
		// An existing service that Service.isUsed reports as in use is refused, and the dialog
		// stays open.
		if(service.ok())
		{
			if(Service.isUsed(service.getSID(),urfa,log))
			{
				log.log(2,"This service is already used, you cant edit it.");
				return;
			}
		}
		if(jTextField_Name.getText().length()==0)
		{
			log.log(2,"Name is empty");
			return;
		}
		// Name and comment are written into the service before the cost check, so a later
		// rejection leaves them already changed in the object.
		service.setName(jTextField_Name.getText());
		service.setComment(jTextField_Comment.getText());

		if(jTextField_Cost.getText().length()==0)
		{
			log.log(2,"Cost is empty");
			return;
		}
		double cost=0;
		// For example, "12.5" gives 12.5, while "12,5" makes Double.valueOf throw
		// NumberFormatException, which is logged and leaves the dialog open.
		try { cost=(Double.valueOf(jTextField_Cost.getText())).doubleValue(); }
		catch (Exception ex)
		{
			log.log(1,"Illegal cost format: "+ex.getMessage());
			return;
		}

		int group=0;
		// Group is optional: empty text keeps 0, "3" gives 3, and non-integer text such as "3.0"
		// is rejected.
		if(jTextField_Group.getText().length()>0)
		{
			try { group=Integer.valueOf(jTextField_Group.getText()).intValue(); }
			catch (Exception ex)
			{
				log.log(1,"Illegal group format: "+ex.getMessage());
				return;
			}
		}

		service.setCost(cost);
		service.setGroup(group);
		service.setLinkByDefault(jLinkByDefault.isSelected());

		// Tariff mode hands the edited object back without saving, clearing its fictive flag
		// first.
		if(show_mode==MODE_TARIFF)
		{
			service.setFictive(false);
			res=1;
			setVisible(false);
			dispose();
			return;
		}

		// Save runs before res is set, so ok() turns true only after the save call has returned.
		service.Save(urfa,log);
		res=1;

		setVisible(false);
		dispose();
	}

	public OnceService getService()
	{
		return service;
	}

	private void jButton_Cancel_actionPerformed()
	{
		res=0;
		setVisible(false);
		dispose();
	}

	private void addLabeledComponentToGBL(	String name, Component c,
											java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc,
											Container target, int f)
	{
		// When f is 1 the component is added alone, with no label cell; any other value delegates
		// to the labelled variant.
		if(f==1)
		{
			gbl.setConstraints(c, gbc);
			target.add(c);
		}
		else	addLabeledComponentToGBL(name,c,gbl,gbc,target);
	}

	private void addLabeledComponentToGBL(	String name, Component c,
											java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc,
											Container target)
	{
		JLabel l = new JLabel(name);
		// The clone keeps the label's insets, single-cell width and zero weight out of the
		// caller's constraints, which the component then uses as given.
		java.awt.GridBagConstraints gbcLabel = (java.awt.GridBagConstraints) gbc.clone();
		gbcLabel.insets = new java.awt.Insets(2,2,2,0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;

		// A null component is replaced with an empty label so the row keeps its second cell.
		if(c==null) c=new JLabel("");
		
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}
}
