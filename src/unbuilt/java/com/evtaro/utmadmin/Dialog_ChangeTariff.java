/*
 * Asks the user for a source and a target tariff plan in a modal dialog. Each plan is picked from
 * its own TPComboBox loaded through the URFA client. The caller constructs the dialog and shows
 * it, which blocks because it is modal. It then checks ok() and reads getTPFrom() and getTPTo().
 * Ok copies both selections and sets res to 0. Cancel sets res to 1. Both dispose the window.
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

public class Dialog_ChangeTariff extends JDialog {
	private Language lang;
	private URFAClient urfa;                 // указатель на объект сервер-биллинг
	private Logger log;                      // журнал сообщений
	private JPanel jPanel;
	private TPComboBox tp_from;
	private TPComboBox tp_to;
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;
	/**
	 * Invisible spacer filling a whole grid row above the combo boxes; it keeps the panel at least
	 * 250 pixels wide and adds a 10-pixel gap.
	 */
	private static final Dimension vskip =new Dimension(250,10);
	/**
	 * 0 means confirmed and 1 cancelled. It starts at 1, so closing the window by its frame button
	 * also makes ok() false.
	 */
	private int res;
	/**
	 * Set only by Ok; after Cancel both ids keep their default of 0.
	 */
	private int tpid_from;
	private int tpid_to;
	
	public boolean ok() {
		return (res==0);
	}
	
	public int getTPFrom() {
		return tpid_from;
	}
	
	public int getTPTo() {
		return tpid_to;
	}
	
	public Dialog_ChangeTariff(JDialog frame, String title,Language lang, URFAClient urfa) {
		super(frame, title, true);
		// pack() in the constructor later replaces this size with the preferred size.
		setSize(400, 300);
		setResizable(false);
		this.lang=lang;
		this.urfa=urfa;
		res=1;
		try {
			init();
			// Any exception from init or pack is only printed, leaving a possibly half-built
			// dialog.
			pack();
		} catch (Exception ex) {ex.printStackTrace();}
	}
	
	private void init() throws Exception {
		log=new Logger(this);
		Insets insets = new Insets(10,10,10,10);
		jPanel = new InsetPanel(this,insets);
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Change tarif plan")));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill=gbc.BOTH;
		gbc.weightx=1.0;
		gbc.insets=new Insets(0,0,0,0);
		jPanel.setLayout(gbl);
		// REMAINDER closes the row, so the spacer row holds just its empty label and rigid area.
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
		tp_from = new TPComboBox(urfa, lang, log);
		// Width 1 keeps tp_from on the same row as the second label and tp_to. The row reads:
		// "Tarif from" label, tp_from, "-> Tarif to" label, tp_to, with REMAINDER below ending the
		// row.
		gbc.gridwidth=1;
		addLabeledComponentToGBL(lang.syn_for("Tarif from"), tp_from, gbl, gbc, jPanel);
		tp_to = new TPComboBox(urfa, lang, log);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL("   ->   "+lang.syn_for("Tarif to"), tp_to, gbl, gbc, jPanel);
		
		// BoxLayout ignores the BorderLayout constraints passed to add, so children stack top to
		// bottom in add order: panel, 5-pixel strut, buttons, 5-pixel strut.
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().add(jPanel,BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		
		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
		jButton_Ok = new JButton(lang.syn_for("Ok"));
		jButton_Cancel = new JButton(lang.syn_for("Cancel"));
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		
		getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		
		
		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed(e);
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Cancel_actionPerformed(e);
			}
		});
		res=1;
	}
	
	/**
	 * Adds a label then its component in one grid row. The label gets a cloned constraint with
	 * width 1, no horizontal weight and its own insets. The component uses the caller's gbc
	 * unchanged, so the caller's gridwidth decides whether the row ends. A null component becomes
	 * an empty label so the cell is still filled.
	 */
	private void addLabeledComponentToGBL(final String name, Component c, final GridBagLayout gbl,
			GridBagConstraints gbc, final Container target) {
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		gbcLabel.insets=new Insets(2,2,2,0);
		gbcLabel.gridwidth=1;
		gbcLabel.weightx=0;
		if (c==null) c=new JLabel("");
		gbl.setConstraints(l,gbcLabel);
		target.add(l);
		gbl.setConstraints(c,gbc);
		target.add(c);
	}
	
	
	/**
	 * Selections are read before dispose so the getters have values after the modal call returns.
	 */
	private void jButton_Ok_actionPerformed(ActionEvent e) {
		tpid_from=tp_from.getSelectedTP();
		tpid_to=tp_to.getSelectedTP();
		res=0;
		setVisible(false);
		dispose();
	}
	
	private void jButton_Cancel_actionPerformed(ActionEvent e) {
		res=1;
		setVisible(false);
		dispose();
	}

	/**
	 * Layout places children inside these fixed 10-pixel insets rather than the insets the titled
	 * border would report.
	 */
	static class InsetPanel extends JPanel {
		Insets i;
		private final Dialog_ChangeTariff dialog;
		InsetPanel(Dialog_ChangeTariff dialog,Insets i) {
			this.dialog = dialog;
			this.i=i;
		}
		
		public Insets getInsets() {return i;}
		
	}
	
}
