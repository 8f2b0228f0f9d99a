/*
 * Collects a network address and mask from the user and returns them to the caller through public
 * fields. The constructor builds the form in init and packs it. OK validates and parses both
 * fields, fills data with two Integers (network first, then mask), sets res to 1 and disposes the
 * window. Cancel disposes it, leaving res at 0 and data unset, so a caller reads res and data once
 * the dialog has closed.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dialog_HotspotAddNetwork extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	/* панель с полями ввода */
	private JPanel jPanel;
	private javax.swing.JTextField jTextField_Net;
	private javax.swing.JTextField jTextField_Mask;
	private javax.swing.JTextField jTextField_Gateway;

	/* кнопочки */
	private javax.swing.JPanel jPanel_Buttons;
	private javax.swing.JButton jButton_Proceed;
	private javax.swing.JButton jButton_Cancel;

	/**
	 * Invisible spacer used as the first row of the form; its 250 px width sets the form's minimum
	 * width and its 10 px height adds a gap under the border title.
	 */
	private static final java.awt.Dimension vskip = new java.awt.Dimension(250,10);

	/* это поле содержит 0 если юзер отказался от предложенного и 1 если все ok*/
	public int res;

	/* за этой стрункой передаётся все что касается ввода IP */
	public Vector data;

	private JDialog parent_frame;
	
	/**
	 * If init throws, the stack trace is printed and pack is skipped.
	 */
	public Dialog_HotspotAddNetwork(JDialog frame, String title, boolean modal, Language _lang, URFAClient _urfa)
	{
		super(frame, title, modal);
		setResizable(false);

		lang=_lang;
		urfa=_urfa;
		parent_frame=frame;
		try
		{
			init();
			pack();
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}

	private void init() throws Exception
	{
		// The logger must exist before either button can fire, since every rejection in the OK
		// handler is reported through it.
		log = new Logger(this);


		/* рисуем панель с полями ввода */

		Insets insets = new Insets(10,10,10,10);
		// This panel reports a fixed 10 px inset on each side in place of the insets its titled
		// border would report.
		jPanel = new InsetPanel(insets);
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Network")));


		java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		jPanel.setLayout(gbl);

		// REMAINDER makes each added field end its row, so the label and field pairs stack one per
		// row.
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",javax.swing.Box.createRigidArea(vskip), gbl, gbc, jPanel);

		gbc.gridwidth = 1;
		jTextField_Net = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Net"),jTextField_Net, gbl, gbc, jPanel);

		gbc.gridwidth = 1;
		jTextField_Mask = new javax.swing.JTextField();
		gbc.gridwidth=java.awt.GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Mask"),jTextField_Mask, gbl, gbc, jPanel);

		gbc.gridwidth = 1;
		
		/* рисуем кнопочки*/

		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(),javax.swing.BoxLayout.Y_AXIS) );

		getContentPane().add(jPanel,java.awt.BorderLayout.NORTH);
		getContentPane().add(javax.swing.Box.createRigidArea(new Dimension(1,5)));

		jPanel_Buttons = new javax.swing.JPanel();

		jPanel_Buttons.setLayout(new javax.swing.BoxLayout(jPanel_Buttons,javax.swing.BoxLayout.X_AXIS) );
			
		jButton_Proceed=new javax.swing.JButton(lang.syn_for("OK"));
		javax.swing.JLabel jLabel_tmp= new javax.swing.JLabel("     ");
		jButton_Cancel=new javax.swing.JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Proceed);
		jPanel_Buttons.add(jLabel_tmp);	
		jPanel_Buttons.add(jButton_Cancel);

		getContentPane().add(jPanel_Buttons,java.awt.BorderLayout.SOUTH);
		getContentPane().add(javax.swing.Box.createRigidArea(new Dimension(1,5)));

		jButton_Proceed.addActionListener(new java.awt.event.ActionListener()
										{ public void actionPerformed (java.awt.event.ActionEvent e) {jButton_Proceed_actionPerformed(e); } });

		jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
										{ public void actionPerformed (java.awt.event.ActionEvent e) {jButton_Cancel_actionPerformed(e); } });

		// Only the OK handler sets res to 1, so any close other than an accepted OK leaves 0.
		res=0;
	}

	static class InsetPanel extends JPanel 
	{
		Insets i;

		InsetPanel(Insets i) 
		{
			this.i = i;
		}

		public Insets getInsets() 
		{ return i; }
	}    

	private void addLabeledComponentToGBL(	String name, Component c,
											java.awt.GridBagLayout gbl, java.awt.GridBagConstraints gbc, 
											Container target)
	{
		JLabel l = new JLabel(name);
		// The constraints are cloned so the label's own insets, single-cell width and zero weight
		// do not leak into the caller's constraints, which the component then uses unchanged; with
		// weightx 0 the label keeps its preferred width and the field takes the extra space.
		java.awt.GridBagConstraints gbcLabel = (java.awt.GridBagConstraints) gbc.clone();
		gbcLabel.insets = new java.awt.Insets(2,2,2,0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;

		// A null component becomes an empty label so the row still gets its second cell.
		if(c==null) c=new JLabel("");

		
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}
		
	private void jButton_Proceed_actionPerformed(java.awt.event.ActionEvent e)	
	{
		// Each failed check logs a message and returns with the dialog still open and res
		// unchanged; both emptiness checks run before any parsing.
		if(jTextField_Net.getText().length()==0)
		{
			log.log(2,"Net is empty");
			return;
		}
		if(jTextField_Mask.getText().length()==0)
		{
			log.log(2,"Mask is empty");
			return;
		}

		
		int Net=0;
		int Mask=0;


		try
		{
			// Any exception from the parser rejects the input, and its message is appended to the
			// logged text.
			Net=Utils.parse_ip(jTextField_Net.getText());
		}
		catch (Exception ex)
		{
			log.log(1,"Bad NET format: "+ex.getMessage());
			return;
		}

		try
		{
			Mask=Utils.parse_mask(jTextField_Mask.getText());
		}
		catch (Exception ex)
		{
			log.log(1,"Bad Mask format: "+ex.getMessage());
			return;
		}


		// data is created only on success, so it stays null until input is accepted; index 0 holds
		// the network and index 1 the mask.
		data=new Vector();

		data.add(new Integer(Net));
		data.add(new Integer(Mask));
		res=1;

		setVisible(false);
		dispose();
	}

	/**
	 * res keeps the 0 set in init, so the caller sees a refusal.
	 */
	private void jButton_Cancel_actionPerformed(java.awt.event.ActionEvent e)
	{
		setVisible(false);
		dispose();
	}
}
