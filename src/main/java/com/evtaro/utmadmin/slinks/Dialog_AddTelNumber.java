/*
 * Shows a modal dialog for entering or editing a telephone number entry with login, password and
 * allowed CID. The constructor stores the starting values and calls init, which lays out the
 * labelled fields and, in mode 1, fills them with those values. Ok requires a non-empty number,
 * copies every field into the result fields, sets res and disposes the dialog. After the modal
 * show returns, the caller checks ok() and reads the getters.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_AddTelNumber extends JDialog
{

	private Language lang;
	private URFAClient urfa;
	private Logger log;	

	private JPanel jPanel;
	private JTextField jNumber;	
	private JTextField jLogin;	
	private JPasswordField jPassword;	
	private JTextField jAC;	

	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;
		
	private static final Dimension vskip=new Dimension(250, 10);
	// формат отображения даты/времени
	private static final DateFormat dformat =
	   DateFormat.getDateInstance(DateFormat.MEDIUM);

	private int res; // 0 - cancel 1 - ok
	private int mode;
	private int id;
	private String number;
	private String login;
	private String pass;
	private String cid;

	public boolean ok() {return res!=0;}
	public int getID() {return id;}
	public String getNumber() {return number;}
	public String getLogin() {return login;}
	public String getPassword() {return pass;}
	public String getCID() {return cid;}
	

	public Dialog_AddTelNumber(JDialog frame, String title, Language _lang, URFAClient _urfa, int _mode,
		int _id, String _num, String _log, String _pas, String _cid) 
	{
		// The values are stored before init, because init reads them in mode 1. An exception
		// during init is printed, and the dialog may be incomplete.
		super(frame, title, true);
		setSize(400, 300);
		setResizable(true);
		this.lang = _lang;
		this.urfa = _urfa;

		this.mode = _mode;
		this.id = _id;
		this.number = _num;
		this.login = _log;
		this.pass = _pas;
		this.cid = _cid;

		try 
		{			
			init();
			pack();
		} catch (Exception ex) 
		{ex.printStackTrace();}
	}

	private void init() throws Exception 
	{
		log = new Logger(this);
		Insets insets = new Insets(10, 10, 10, 10);

		// Pads the titled panel by 10 on each side through InsetPanel's fixed insets.
		jPanel = new InsetPanel(this, insets);		
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Tel-number parameters"))); //$NON-NLS-1$
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		jPanel.setLayout(gbl);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// An empty-label rigid area adds a spacer row above the fields.
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl,gbc, jPanel); //$NON-NLS-1$

		jNumber = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Number"), jNumber, gbl, gbc,jPanel); //$NON-NLS-1$

		jLogin = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Login"), jLogin, gbl, gbc,jPanel); //$NON-NLS-1$

		jPassword = new JPasswordField("");
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Password"), jPassword, gbl, gbc,jPanel); //$NON-NLS-1$
		
		jAC = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Allowed CID"), jAC, gbl, gbc,jPanel); //$NON-NLS-1$

		// In other modes the fields start empty, while the result fields keep the constructor
		// values until Ok.
		if(mode==1)
		{
			jNumber.setText(number);
			jLogin.setText(login);
			jPassword.setText(pass);
			jAC.setText(cid);
		}
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(jPanel, BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
		jButton_Ok = new JButton(lang.syn_for("Ok")); //$NON-NLS-1$
		jButton_Cancel = new JButton(lang.syn_for("Cancel")); //$NON-NLS-1$
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jButton_Ok.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jButton_Ok_actionPerformed();
			}
		});

		jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jButton_Cancel_actionPerformed();
			}
		});		
	}
	
	/**
	 * Returns the given fixed insets in place of the insets computed from its border.
	 */
	static class InsetPanel extends JPanel 
	{
		Insets i;

		private final Dialog_AddTelNumber owner;
		
		InsetPanel(Dialog_AddTelNumber owner, Insets i)
		{
			this.owner = owner;
			this.i = i;
		}

		public Insets getInsets() {
			return i;
		}
	}
		
	/**
	 * The label takes one zero-weight column, and the component uses the caller's constraints to
	 * end the row. A null component becomes an empty label.
	 */
	private void addLabeledComponentToGBL(String name, Component c,
			GridBagLayout gbl, GridBagConstraints gbc, Container target) {
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;
		if (c == null)
			c = new JLabel(""); //$NON-NLS-1$
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}	

	private void jButton_Ok_actionPerformed() 
	{
		// Only the number is required; login, password and CID may all be empty.
		if(jNumber.getText().length()==0) 
		{
			log.log(2,"Number is empty");			
			jNumber.requestFocus();
			return;
		}
		number = jNumber.getText();
		login = jLogin.getText();
		// The password is read from the field's char array and turned into a String.
		pass = new String(jPassword.getPassword());
		cid = jAC.getText();

		// res is set to 1 only here, which makes ok() true.
		res=1;
		setVisible(false);
		dispose();
	}

  	/**
  	 * Leaves res at 0, so ok() is false and the getters return the constructor values.
  	 */
  	private void jButton_Cancel_actionPerformed() 
  	{
		setVisible(false);
		dispose();
	}	
}
