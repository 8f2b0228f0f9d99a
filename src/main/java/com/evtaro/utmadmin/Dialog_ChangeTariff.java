/*
 * Modal dialog that lets the user pick a source and a destination tariff plan from two TPComboBox
 * selectors and hands the pair back to the caller. The constructor builds the form through init
 * and packs it. The caller shows the dialog and, once it closes, reads ok(), getTPFrom() and
 * getTPTo(). Ok copies both selected ids into fields and sets res to 0. Cancel, or closing the
 * window, leaves res at 1, so ok() is false and the id getters still return 0.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.tariffs.TPComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dialog_ChangeTariff extends JDialog
{
	private Language		lang;
	private URFAClient		urfa;
	private Logger			log;
	private JPanel			jPanel;
	private TPComboBox		tp_from;
	private TPComboBox		tp_to;
    private JPanel			jPanel_Buttons;
	private JButton			jButton_Ok;
	private JButton			jButton_Cancel;
	private final static Dimension vskip =	new Dimension(250,10);
	/**
	 * Is 0 after Ok and 1 otherwise; init starts it at 1, so closing the window without a button
	 * counts as a cancel.
	 */
	private int				res;
	private int				tpid_from;
	private int				tpid_to;
		
	/**
	 * True only when the Ok handler has run, because that handler is the only place that sets res
	 * to 0.
	 */
	public boolean ok(){return((res==0)? true:false);}
	/**
	 * Filled only by the Ok handler; after a cancel this and getTPTo return the int default 0.
	 */
	public int getTPFrom(){return(tpid_from);}
	public int getTPTo(){return(tpid_to);}

	public Dialog_ChangeTariff(JDialog frame, String title, Language lang, URFAClient urfa)
	{
		// Modal, so the caller's setVisible(true) blocks until a button handler hides the dialog,
		// and the results can be read right after it.
		super(frame, title, true);
		// This size is replaced by pack() in the constructor, which sizes the dialog to the
		// layout's preferred size.
		this.setSize(400,300);
		this.setResizable(false);
		
		this.lang=lang;
		this.urfa=urfa;
		// Any exception from init is only printed, so construction still returns a dialog even if
		// its form is incomplete.
		try
		{
			init();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception
	{		
		log=new Logger(this);
		
		Insets insets = new Insets(10,10,10,10);
		
		
		jPanel=new InsetPanel(this,insets);
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Change tarif plan")));
		
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=gbc.BOTH;
		gbc.weightx=1;
		gbc.insets=new Insets(0,0,0,0);
		jPanel.setLayout(gbl);
		
		//vskip
		gbc.gridwidth=gbc.REMAINDER;
		// An empty label beside a 250x10 rigid area fills the first row, giving a top gap and a
		// minimum grid width.
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
		
		//tariff_from
		tp_from=new TPComboBox(urfa,lang,log,true);
		// With gridwidth 1 the "from" box does not end its row, so the "   ->   Tarif to" label
		// and the "to" box follow on the same row; the REMAINDER set below closes that row.
		gbc.gridwidth=1;		
		addLabeledComponentToGBL(lang.syn_for("Tarif from"),tp_from,gbl,gbc,jPanel);
		
		//tariff_to
		tp_to=new TPComboBox(urfa,lang,log,false);
		gbc.gridwidth=gbc.REMAINDER;

		addLabeledComponentToGBL(new StringBuffer().append("   ->   ").append(lang.syn_for("Tarif to")).toString(),tp_to,gbl,gbc,jPanel);

		//add all elements
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		// BoxLayout ignores the BorderLayout constraint, so the panel, spacer, buttons and spacer
		// stack vertically in the order they are added.
		getContentPane().add(jPanel,BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		
		jPanel_Buttons=new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
		
		jButton_Ok=new JButton(lang.syn_for("Ok"));
		jButton_Cancel=new JButton(lang.syn_for("Cancel"));
		
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		
		getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

		
		//listeners
		jButton_Ok.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_Ok_actionPerformed(e);
				} 
			} 
		);
		
		jButton_Cancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_Cancel_actionPerformed(e);
				} 
			} 
		);
		
		// Default result is "cancelled" until Ok is pressed.
		res=1;	
	}
	
	private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl, GridBagConstraints gbc,Container target)
	{
		JLabel l=new JLabel(name);
	
		// The label gets a clone so its own insets, width and weight do not change the caller's
		// gbc, which still applies to component c.
		GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
		gbcLabel.insets=new Insets(2,2,2,0);
		gbcLabel.gridwidth=1;
		gbcLabel.weightx=0;
		// A null component becomes an empty label so the row still fills its grid cells.
		if(c==null) c=new JLabel("");
		gbl.setConstraints(l,gbcLabel);
		target.add(l);
		gbl.setConstraints(c,gbc);
		target.add(c);
	}
	
	
	private void jButton_Ok_actionPerformed(ActionEvent e)
	{
		// Selections are read before dispose so the ids survive after the window is released.
		tpid_from=tp_from.getSelectedTP();
		tpid_to=tp_to.getSelectedTP();
	
		res=0;
		setVisible(false);
		dispose();
	}
	
	private void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		res=1;
		setVisible(false);
		dispose();		
	}
	
	/**
	 * Panel whose layout margin is the fixed Insets given here instead of the insets of its titled
	 * border.
	 */
	static class InsetPanel extends JPanel
	{
		Insets i;
		private final Dialog_ChangeTariff dialog;
		
		InsetPanel(Dialog_ChangeTariff dialog, Insets i){
			super();
			this.dialog = dialog;
			this.i = i;
		}
		public Insets getInsets() { return i; }
	}
}
