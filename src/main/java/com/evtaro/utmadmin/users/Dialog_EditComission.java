/*
 * Modal dialog that replaces a stored value for one account and service. It shows the current
 * value in a text field. On Ok it sends call 9992 with the two ids, then call 9991 with the ids
 * and the entered number, which is the same call the add dialog sends. Layout and Cancel work as
 * in the add dialog. res stays 0 unless Ok is pressed, becomes -1 when a step fails and the dialog
 * stays open, and becomes 1 once both calls succeed and the dialog is disposed.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class Dialog_EditComission extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel jPanel;
	private JScrollPane jScrollPane;
	private JTableX jTable;
	private Vector table_data;
	private Vector column_names;
   	private JTextField jPrepaid;
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;
	private static final Dimension vskip = new Dimension(250, 10);
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	public int res;

	private int account_id;
	private int service_id;
	/**
	 * Used only to preset the text field; the Ok handler declares its own local value, so this
	 * field is never updated.
	 */
	private double value;

	private JFrameX parent_frame;

	/**
	 * Same setup as the add dialog, plus the current value to show.
	 */
	public Dialog_EditComission(JFrameX frame,Language lang,URFAClient urfa, int account_id, int service_id, double value)
	{
		super(frame,true);
		setSize(400,300);
		setResizable(false);

		this.lang = lang;
		this.urfa = urfa;
		parent_frame = frame;
		this.account_id = account_id;
		this.service_id = service_id;
		this.value = value;

		try
		{
			init();
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void init() throws Exception
	{
		log = new Logger(this);
		Insets insets = new Insets(10,10,10,10);
		jPanel = new InsetPanel(this,insets);
		// The same string serves as the border title and as the field's label.
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Edit comission")));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0,0,0,0);

		jPanel.setLayout(gbl);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A 250x10 spacer row that fixes the panel's minimum width and puts a gap above the field.
		addLabeledComponentToGBL("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
		gbc.gridwidth = 1;
		jPrepaid = new JTextField();
		// Double's default text form, so 5 shows as "5.0" and 10000000 as "1.0E7", and both parse
		// back unchanged on Ok.
		jPrepaid.setText(""+value);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Edit comission"),jPrepaid,gbl,gbc,jPanel);
		gbc.gridwidth = 1;


		// Children are stacked in the order they are added; the BorderLayout constants have no
		// effect under BoxLayout.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(jPanel,BorderLayout.NORTH);

		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
				// кнопки
		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
		jButton_Ok = new JButton(lang.syn_for("Ok"));
		JLabel jLabel_tmp = new JLabel("     ");
		jButton_Cancel = new JButton(lang.syn_for("Cancel"));
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jLabel_tmp);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		// установка обработчиков событий
		jButton_Ok.addActionListener(new ActionListener()  { public void actionPerformed(ActionEvent e){jButton_Ok_actionPerformed(e);}});
		jButton_Cancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e){jButton_Cancel_actionPerformed(e);}});

		res = 0;
	}

	/**
	 * The label gets a cloned constraint of width 1 and weight 0, so the field fills the rest of
	 * the row; gbc itself is left unchanged.
	 */
	private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
	 {
	     JLabel l = new JLabel(name);
	     GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
	     gbcLabel.insets = new Insets(2,2,2,0);
	     gbcLabel.gridwidth = 1;
	     gbcLabel.weightx = 0.0;
	     if (c==null) c = new JLabel("");
	     gbl.setConstraints(l,gbcLabel);
	     target.add(l);
	     gbl.setConstraints(c,gbc);
	     target.add(c);
	 }
	private void addComponentToGBL(Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
	{
	    gbl.setConstraints(c,gbc);
	    target.add(c);
	}
	private void jButton_Ok_actionPerformed(ActionEvent e)
	{
		// the entered value is checked first, then the old commission is removed and the new value is added
		double value;
		try
		{
			// Only NumberFormatException is caught here; text such as "abc" returns before either
			// server call, so nothing is removed.
			value = Double.parseDouble(jPrepaid.getText().trim());
		} catch (NumberFormatException ex)
		{
			log.log(0,ex.getMessage());
			res = -1;
			return;
		}
		try
		{
			// This call sends only the two ids and no value.
			urfa.call(9992);
			urfa.putInt(account_id);
			urfa.putInt(service_id);
			urfa.send();
			urfa.end_call();

		} catch (Exception ex)
		{
			ex.printStackTrace();
			log.log(0,ex.getMessage());
			res = -1;
			return;
		}
		// If the removal succeeded but this call fails,
		// the old commission is already gone and res is -1 with the dialog left open.
		try
		{
			// Same call and argument order as in the add dialog: account id, service id, value.
			urfa.call(9991);
			urfa.putInt(account_id);
			urfa.putInt(service_id);
			urfa.putDouble(value);
			urfa.send();
			urfa.end_call();

		} catch (Exception ex)
		{
			ex.printStackTrace();
			log.log(0,ex.getMessage());
			res = -1;
			return;
		}
				// Set only after both calls complete without an exception.
				res = 1;
		setVisible(false);
		dispose();
	}
	/**
	 * res is not changed here, so it is 0, or -1 if an earlier Ok attempt failed.
	 */
	private void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}
	/**
	 * getInsets always returns the fixed insets, which the GridBag layout uses in place of the
	 * titled border's insets; owner is stored but not read.
	 */
	static class InsetPanel extends JPanel
    {
        Insets i;
				private final Dialog_EditComission owner;

        InsetPanel(Dialog_EditComission owner, Insets i)
        {
            this.owner = owner;
            this.i = i;
        }

        @Override
				public Insets getInsets()
        {
            return i;
        }
    }
}
