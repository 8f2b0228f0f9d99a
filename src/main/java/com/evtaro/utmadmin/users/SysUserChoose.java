/*
 * Shows every cached system user in a modal table dialog and leaves the pick in su. The
 * constructor force-reloads the SysUser cache and wires an Ok and a Cancel handler. It calls
 * setVisible(true) last, and because the dialog is modal that call returns only after a handler
 * disposes it or the window is closed, so a caller reads su right after construction.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Modal picker of a system user; the constructor returns once it is closed. su is the chosen
 * user, or an empty SysUser (UID 0) when nothing was chosen.
 */
public class SysUserChoose extends JDialog
{
	/**
	 * Stays the empty SysUser with UID 0 unless Ok is pressed with a row selected, so a caller can
	 * test getUID() for 0.
	 */
	public SysUser su = new SysUser();

	private Vector users;
	private Vector columnNames = new Vector();
	private JTableX jTable;

	public SysUserChoose(Dialog owner, Language lang, URFAClient urfa)
	{
		super(owner, lang.syn_for("Staff"), true);
		// force is true, so the list is fetched from the server each time the picker opens; if
		// that call fails the cache is an empty Vector and the table shows no rows.
		users = SysUser.getSysUsers(urfa, new Logger(this), true);
		columnNames.add(lang.syn_for("UID"));
		columnNames.add(lang.syn_for("Login"));
		jTable = new JTableX(new AbstractTableModel()
		{
			public int getColumnCount() { return columnNames.size(); }
			public int getRowCount() { return users.size(); }
			public String getColumnName(int col) { return (String)columnNames.get(col); }
			public Object getValueAt(int row, int col)
			{
				SysUser u = (SysUser)users.get(row);
				return col == 0 ? (Object)new Integer(u.getUID()) : u.getALogin();
			}
		});
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JButton jButton_Ok = new JButton(lang.syn_for("Ok"));
		JButton jButton_Cancel = new JButton(lang.syn_for("Cancel"));
		jButton_Ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = jTable.getSelectedRow();
				// With no row selected Ok does nothing and the dialog stays open.
				if(row < 0) return;
				// su becomes the very object held in the shared cache, not a copy of it.
				su = (SysUser)users.get(row);
				dispose();
			}
		});
		jButton_Cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { dispose(); }
		});
		JPanel jPanel_Buttons = new JPanel();
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(new JScrollPane(jTable), BorderLayout.CENTER);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		setSize(350, 300);
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
