/*
 * Shows settings as ID, variable and value rows in a read-only, single-selection table loaded by
 * URFA call 17408. Add and Edit open Dialog_EditSetting and reload the table when its res is
 * positive. Del sends the selected row's ID with call 17411 and reloads. Add and Edit stay
 * disabled until the first Refresh, which is also the first load.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.misc.Dialog_EditSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_Settings
	extends JPanel
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JFrameX parent_frame;

	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_Edit = new JButton();
	private JButton jButton_Del = new JButton();
	private JButton jButton_Refresh = new JButton();
	/**
	 * True until the first Refresh, which enables Add and Edit and clears it.
	 */
	private boolean first_time =true;

	private JScrollPane jScrollPane_Settings = new JScrollPane();
	private JTableX jTable_Settings;
	/**
	 * Replaced with a fresh Vector on every refresh.
	 */
	private Vector table_data;
	private Vector columnNames;

	/**
	 * The exception from init is printed, so a failure leaves the panel partly built.
	 */
	public TabPanel_Settings(JFrameX parent_frame,Language lang,URFAClient urf)
	{
		this.lang=lang;
		this.parent_frame=parent_frame;
		urfa=urf;
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void init()
		throws Exception
	{
		// Created before the table exists, so download can log failures.
		log=new Logger(this);
		setLayout(new BorderLayout(10,10));

		jButton_Add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_Add_actionPerformed(e);
			}
		});

		jButton_Edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_Edit_actionPerformed(e);
			}
		});

		jButton_Del.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_Del_actionPerformed(e);
			}
		});

		jButton_Refresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_Refresh_actionPerformed(e);
			}
		});

		jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
		jButton_Add.setText(lang.syn_for("Add"));
		jButton_Edit.setText(lang.syn_for("Edit"));
		jButton_Del.setText(lang.syn_for("Del"));
		jButton_Refresh.setText(lang.syn_for("Refresh"));

		add(jPanel_Buttons, BorderLayout.NORTH);
		jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
		jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

        columnNames = new Vector();
        columnNames.add(lang.syn_for("ID"));
        columnNames.add(lang.syn_for("Variable"));
        columnNames.add(lang.syn_for("Value"));

        table_data=new Vector();

        // Cells are never editable in place; values change only through the dialog.
        jTable_Settings = new JTableX(table_data,columnNames)
        {
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return false;
            }
        };

        jTable_Settings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A null constraint puts the scroll pane in BorderLayout's centre.
        add(jScrollPane_Settings,null);
        jScrollPane_Settings.getViewport().add(jTable_Settings, null);



		jButton_Add.setEnabled(false);
		jButton_Edit.setEnabled(false);
	}

	void jButton_Refresh_actionPerformed(ActionEvent e)
	{
		refresh();
    	if(first_time)
    	{
    		jButton_Add.setEnabled(true);
    		jButton_Edit.setEnabled(true);
    		first_time=false;
    	}
	}

	/**
	 * Column 0 holds the Integer that download created. Any exception from the call is discarded,
	 * and the table is reloaded either way.
	 */
	void jButton_Del_actionPerformed(ActionEvent e)
	{
		int row=jTable_Settings.getSelectedRow();
		if(row<0) return;
		int id=((Integer)jTable_Settings.getValueAt(row,0)).intValue();

		try
		{
			urfa.call(17411);
			urfa.putInt(id);

			urfa.send();
			urfa.end_call();
		}
		catch(Exception ex){}

		refresh();
	}

	/**
	 * Passes the selected row's id, variable and value to the dialog; the table is reloaded only
	 * when the dialog's res is positive.
	 */
	void jButton_Edit_actionPerformed(ActionEvent e)
	{
		int row=jTable_Settings.getSelectedRow();
		if(row<0) return;
		int id=((Integer)jTable_Settings.getValueAt(row,0)).intValue();
		String variable=(String)jTable_Settings.getValueAt(row,1);
		String old_value=(String)jTable_Settings.getValueAt(row,2);

		Dialog_EditSetting add_dlg=new Dialog_EditSetting(parent_frame,lang.syn_for("Edit setting"),true,lang,urfa,id,variable,old_value);
		Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size=add_dlg.getSize();
		add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		add_dlg.setVisible(true);
		if(add_dlg.res>0)
		{
			refresh();
		}
	}

	void jButton_Add_actionPerformed(ActionEvent e)
	{
		// Opens the same dialog with id 0 and an empty variable and value.
		Dialog_EditSetting add_dlg=new Dialog_EditSetting(parent_frame,lang.syn_for("Add setting"),true,lang,urfa,0,"","");
		Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size=add_dlg.getSize();
		add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		add_dlg.setVisible(true);
		if(add_dlg.res>0)
		{
			refresh();
		}
	}

	/**
	 * The first int is the row count, followed by an int and two strings per row; a count of 3
	 * yields three rows. On an exception it logs the message and returns the rows gathered before
	 * the failure.
	 */
	private Vector download()
	{
		Vector res=new Vector();

		try
		{
			urfa.call(17408);
			int tmp=urfa.getInt();
			DateFormat.getDateInstance(DateFormat.MEDIUM);
			while(tmp>0)
			{
				Vector row=new Vector();
				row.add(new Integer(urfa.getInt()));
				row.add(urfa.getString());
				row.add(urfa.getString());
				res.add(row);
				tmp--;
			}
			urfa.end_call();

		}
		catch(Exception e)
		{
    	    e.printStackTrace();
			log.log(0,e.getMessage());
		}

		return res;
	}

	/**
	 * Builds a new table around the downloaded rows. A JViewport shows one view, so adding the new
	 * table replaces the one on screen.
	 */
	private void refresh()
	{
		table_data=download();

        jTable_Settings= new JTableX(table_data,columnNames)
        {
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return false;
            }
        };

        jScrollPane_Settings.getViewport().remove(jTable_Settings);
        jScrollPane_Settings.getViewport().add(jTable_Settings, null);
	}
}
