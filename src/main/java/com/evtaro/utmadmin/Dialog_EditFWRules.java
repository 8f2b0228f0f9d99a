/*
 * Form, modal or not as the caller chooses, for creating or editing a firewall rule and saving it
 * to the server through URFAClient. rule_info is a Vector of Strings read by position: 0 id, 1
 * all-users flag, 2 user id, 3 group id, 4 tariff id, 5 "on" rule, 6 "off" rule, 7 router id, 8
 * all-match, and 9–11 the add, edit and delete flags. An id of "0" means a new rule: only element
 * 0 is read, the text fields start empty and "All users affected" starts checked. OK validates the
 * input, sends one put_fwrule call and closes with res 1. Cancel closes without sending.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_EditFWRules extends JDialog
{
	
	private Language		lang;
	private URFAClient		urfa;
	private Logger			log;
	private JPanel			jPanel;
	private JTextField		jid;
	private JTextField		jis_for_all;
	private JTextField		juid;
	private JTextField		jgroup_id;
	private JTextField		jtariff_id;
	private JTextField		jrule_on;
	private JTextField		jrule_off;
	private JTextField		jrouter_id;
	private JCheckBox		cis_for_all;
	private JCheckBox		and_logic;
	private JCheckBox		add_user;
	private JCheckBox		edit_user;
	private JCheckBox		del_user;
	private JPanel			jPanel_Buttons;
	private JButton			jButton_Ok;
	private JButton			jButton_Cancel;
	private final static Dimension vskip =	new Dimension(250,10);
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * Is 0 after init, 1 after a successful save and -1 after a failed save attempt; Cancel leaves
	 * it as it was.
	 */
	public int res;

	private String jid_i;
	/**
	 * Read by position in init; the numeric entries go through Integer.valueOf, so they must be
	 * decimal strings.
	 */
	Vector rule_info;


	public Dialog_EditFWRules(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, Vector rule_info)
	{
		// If modal is false, setVisible returns at once and the caller must read res later, after
		// the dialog has closed.
		super(frame, title, modal);

		this.setSize(400,300);
		this.setResizable(false);

		this.lang=lang;
		this.urfa=urfa;
		this.rule_info=rule_info;
		// Element 0 must be a String; a non-numeric id makes Integer.valueOf in init throw, and
		// the constructor only prints that exception.
		jid_i=(String)rule_info.elementAt(0);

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
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Rule parameters")));

		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=gbc.BOTH;
		gbc.weightx=1;
		gbc.insets=new Insets(0,0,0,0);
		jPanel.setLayout(gbl);

		//vskip
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

		//id
		gbc.gridwidth=1;
		jid=new JTextField();
		jid.setText(jid_i);
		// Disabled so the id cannot be edited; OK sends it back unchanged as the first put_fwrule
		// value.
		jid.setEnabled(false);

		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Rule ID"),jid,gbl,gbc,jPanel);

		//cis_for_all
		gbc.gridwidth=1;
		cis_for_all=new JCheckBox();
		// For id "0" the box is checked. For id "12" it is checked only when element 1 is "1", for
		// example "0" leaves it unchecked.
		if(Integer.valueOf(jid_i).intValue() == 0) cis_for_all.setSelected(true);
			else if(Integer.valueOf((String)rule_info.elementAt(1)).intValue() == 1) cis_for_all.setSelected(true);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("All users affected"),cis_for_all,gbl,gbc,jPanel);

		//and_logic
		and_logic=new JCheckBox();
		// For a new rule the explicit false matches the default; for an existing rule the box is
		// checked only when element 8 is "1", and elements 9–11 below work the same way.
		if(Integer.valueOf(jid_i).intValue() == 0) and_logic.setSelected(false);
			else if(Integer.valueOf((String)rule_info.elementAt(8)).intValue() == 1) and_logic.setSelected(true);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("All match"),and_logic,gbl,gbc,jPanel);

		//add_user
		add_user=new JCheckBox();
		if(Integer.valueOf(jid_i).intValue() == 0) add_user.setSelected(false);
			else if(Integer.valueOf((String)rule_info.elementAt(9)).intValue() == 1) add_user.setSelected(true);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Execute when adding user"),add_user,gbl,gbc,jPanel);

		//edit_user
		edit_user=new JCheckBox();
		if(Integer.valueOf(jid_i).intValue() == 0) edit_user.setSelected(false);
			else if(Integer.valueOf((String)rule_info.elementAt(10)).intValue() == 1) edit_user.setSelected(true);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Execute when editing user"),edit_user,gbl,gbc,jPanel);

		//del_user
		del_user=new JCheckBox();
		if(Integer.valueOf(jid_i).intValue() == 0) del_user.setSelected(false);
			else if(Integer.valueOf((String)rule_info.elementAt(11)).intValue() == 1) del_user.setSelected(true);
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Execute when deleting user"),del_user,gbl,gbc,jPanel);

		//uid
		juid=new JTextField();
		// A new rule leaves these id fields blank; on OK, a blank user, group or tariff id is
		// turned into "0".
		if(Integer.valueOf(jid_i).intValue() != 0) juid.setText((String)rule_info.elementAt(2));
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("User id"),juid,gbl,gbc,jPanel);

		//group_id
		jgroup_id=new JTextField();
		if(Integer.valueOf(jid_i).intValue() != 0)  jgroup_id.setText((String)rule_info.elementAt(3));
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Group id"),jgroup_id,gbl,gbc,jPanel);

		//tariff_id
		jtariff_id=new JTextField();
		if(Integer.valueOf(jid_i).intValue() != 0) jtariff_id.setText((String)rule_info.elementAt(4));
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Tariff id"),jtariff_id,gbl,gbc,jPanel);

		//rule_on
		jrule_on=new JTextField();
		if(Integer.valueOf(jid_i).intValue() != 0) jrule_on.setText((String)rule_info.elementAt(5));
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("\"On\" rule"),jrule_on,gbl,gbc,jPanel);

		//rule_off
		jrule_off=new JTextField();
		if(Integer.valueOf(jid_i).intValue() != 0) jrule_off.setText((String)rule_info.elementAt(6));
		gbc.gridwidth=gbc.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("\"Off\" rule"),jrule_off,gbl,gbc,jPanel);

		//router_id
		jrouter_id=new JTextField();
		if(Integer.valueOf(jid_i).intValue() != 0) jrouter_id.setText((String)rule_info.elementAt(7));
		gbc.gridwidth=gbc.REMAINDER;
		// Router ID is the one required field; OK refuses to continue while it is empty.
		addLabeledComponentToGBL(lang.syn_for("Router ID"),jrouter_id,gbl,gbc,jPanel);

		//add all elements
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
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

		// Starting at 0 means a Cancel or window close reports 0 to the caller.
		res=0;
	}

	private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl, GridBagConstraints gbc,Container target)
	{
		JLabel l=new JLabel(name);

		GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
		gbcLabel.insets=new Insets(2,2,2,0);
		gbcLabel.gridwidth=1;
		gbcLabel.weightx=0;
		if(c==null) c=new JLabel("");
		gbl.setConstraints(l,gbcLabel);
		target.add(l);
		gbl.setConstraints(c,gbc);
		target.add(c);
	}

	private void jButton_Ok_actionPerformed(ActionEvent e)
	{
//		check router
		if(jrouter_id.getText().length()==0)
		{
			log.log(2,"Router is empty!");
			jrouter_id.requestFocus();
			return;
		}
//		check empty params
		if(juid.getText().length()==0) juid.setText("0");
		if(jgroup_id.getText().length()==0) jgroup_id.setText("0");
		if(jtariff_id.getText().length()==0) jtariff_id.setText("0");
//		send params to server
		try
		{
			// trim allows padded input, so " 5 " parses to 5; jid still holds jid_i because the
			// field is disabled.
			int id_v=Integer.parseInt(jid.getText().trim());
			int uid_v=Integer.parseInt(juid.getText().trim());
			int group_v=Integer.parseInt(jgroup_id.getText().trim());
			int tariff_v=Integer.parseInt(jtariff_id.getText().trim());
			int router_v=Integer.parseInt(jrouter_id.getText().trim());
			// The values are sent in this order: id, all-users, uid, group, tariff, router,
			// all-match, add, edit, delete, then the two rule strings. This differs from
			// rule_info's index order, where the router comes after the rule texts.
			urfa.call(FuncID.put_fwrule);
			urfa.putInt(id_v);
			// Each checkbox is sent as an int, 1 when checked and 0 when not.
			if(cis_for_all.isSelected()) urfa.putInt(1);
			 else urfa.putInt(0);
			urfa.putInt(uid_v);
			urfa.putInt(group_v);
			urfa.putInt(tariff_v);
			urfa.putInt(router_v);
			if(and_logic.isSelected()) urfa.putInt(1);
			 else urfa.putInt(0);
			if(add_user.isSelected()) urfa.putInt(1);
			 else urfa.putInt(0);
			if(edit_user.isSelected()) urfa.putInt(1);
			 else urfa.putInt(0);
			if(del_user.isSelected()) urfa.putInt(1);
			 else urfa.putInt(0);
			// The rule texts are sent exactly as typed, without trim and without a check for empty
			// text.
			urfa.putString(jrule_on.getText());
			urfa.putString(jrule_off.getText());
			urfa.send();
			urfa.end_call();
		}
		catch(Exception ex)
		{
			// On failure the dialog stays open with res -1 so the user can correct the input and
			// retry; numeric fields are parsed before call() starts.
			ex.printStackTrace();
			log.log(0,ex.getMessage());
			res=-1;
			return;
		}
		
		// Reached only when every put, send and end_call finished without an exception.
		res=1;
		setVisible(false);
		dispose();
	}



	private void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		// Cancel does not change res, so the caller sees 0, or -1 if an earlier OK attempt failed.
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

		private final Dialog_EditFWRules dialog;

		InsetPanel(Dialog_EditFWRules dialog, Insets i)
		{

			super();
			this.dialog = dialog;
			this.i = i;
		}

		public Insets getInsets() { return i; }
	}
}
