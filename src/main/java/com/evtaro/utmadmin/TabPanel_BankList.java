package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Panel with the bank list: rows of [id, BIN, name, city, correspondent account] strings from
 * DBA.get_banks. Banks are added and edited through 0x6001, deleted through 0x6003, and loaded
 * from an XML file (BANK elements with BIN, NAME, CITY, SCHET) by Import (all rows added) or
 * Update (rows whose BIN is listed are saved over that bank, the others added).
 * Mode 10 is the pick-a-bank mode of Dialog_ShowBanks.
 */
public class TabPanel_BankList extends JPanel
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
	private JButton jButton_Import = new JButton();
	private JButton jButton_Update = new JButton();
	private boolean first_time = true;
	private JScrollPane jScrollPane = new JScrollPane();
	private JTableX jTable;
	/**
	 * Rows are Vectors of Strings with the id at index 0. __refresh replaces the whole Vector
	 * rather than changing it.
	 */
	private Vector table_data = new Vector();
	private Vector columnNames;
	private int show_mode;
	/**
	 * owner is null from the three-argument constructor, so only widgets built in mode 10 may
	 * touch it.
	 */
	private Dialog_ShowBanks owner;

	public TabPanel_BankList(JFrameX parent_frame, Language lang, URFAClient urfa)
	{
		// Mode 0 with no owner gives the plain tab, whose editing buttons start disabled.
		this(parent_frame, lang, urfa, 0, null);
	}

	public TabPanel_BankList(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, Dialog_ShowBanks owner)
	{
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.show_mode = mode;
		this.owner = owner;
		// An exception from init is printed and swallowed, which can leave a partly built panel.
		try
		{
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init() throws Exception
	{
		log = new Logger(this);
		this.setLayout(new BorderLayout(10, 10));
		// A null row tells edit_bank to add a new bank under id "0".
		jButton_Add.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { edit_bank(null); }});
		jButton_Edit.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Edit_actionPerformed(e); }});
		jButton_Del.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(e); }});
		jButton_Refresh.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Refresh_actionPerformed(e); }});
		jButton_Import.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { load_file(false); }});
		jButton_Update.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { load_file(true); }});

		jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
		jButton_Add.setText(lang.syn_for("Add"));
		jButton_Edit.setText(lang.syn_for("Edit"));
		jButton_Del.setText(lang.syn_for("Del"));
		jButton_Refresh.setText(lang.syn_for("Refresh"));
		jButton_Import.setText(lang.syn_for("Import"));
		jButton_Update.setText(lang.syn_for("Update from file"));
		this.add(jPanel_Buttons, BorderLayout.NORTH);
		jPanel_Buttons.add(jButton_Add);
		jPanel_Buttons.add(jButton_Edit);
		jPanel_Buttons.add(jButton_Del);
		jPanel_Buttons.add(jButton_Refresh);
		jPanel_Buttons.add(jButton_Import);
		jPanel_Buttons.add(jButton_Update);

		columnNames = new Vector();
		columnNames.add(lang.syn_for("db_ID"));
		columnNames.add(lang.syn_for("BIN"));
		columnNames.add(lang.syn_for("Bank name"));
		columnNames.add(lang.syn_for("City"));
		columnNames.add(lang.syn_for("Correspondent account"));
		this.add(jScrollPane, BorderLayout.CENTER);
		// columnNames must be complete before make_table builds the table over it. edit_bank also
		// takes its entries 1 to 4 as form labels.
		make_table();

		// Mode 10 picks a bank for the owner dialog, which loads the list itself. In other modes
		// the editing buttons stay disabled until the first Refresh.
		if(show_mode == 10)
		{
			JPanel jPanel_down = new JPanel();
			JButton jOkBtn = new JButton(lang.syn_for("OK"));
			JButton jCancelBtn = new JButton(lang.syn_for("Cancel"));
			jPanel_down.add(jOkBtn);
			jPanel_down.add(jCancelBtn);
			this.add(jPanel_down, BorderLayout.SOUTH);
			jOkBtn.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jOkBtn_actionPerformed(e); }});
			jCancelBtn.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { owner.res = 0; owner.setVisible(false); }});
		}
		else
			enable_buttons(false);
	}

	/**
	 * Refresh is left out here, so it is the one button that always works.
	 */
	private void enable_buttons(boolean b)
	{
		jButton_Add.setEnabled(b);
		jButton_Edit.setEnabled(b);
		jButton_Del.setEnabled(b);
		jButton_Import.setEnabled(b);
		jButton_Update.setEnabled(b);
	}

	private void make_table()
	{
		// Each call builds a new table and swaps it into the viewport, so the selection is lost on
		// every reload.
		jScrollPane.getViewport().removeAll();
		jTable = new JTableX(table_data, columnNames)
		{
			public boolean isCellEditable(int rowIndex, int vColIndex)
			{
				return false;
			}
		};
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every rebuilt table uses the same properties key, which keeps column settings across
		// reloads.
		jTable.loadProperties(getClass().getName()+"t1");
		// The double-click listener is added to each new table, so every table has exactly one.
		if(show_mode == 10)
			jTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// A double click acts like OK.
					if(e.getClickCount() == 2) jOkBtn_actionPerformed(null);
				}
			});
		jScrollPane.getViewport().add(jTable, null);
	}

	/**
	 * Reloads the bank list from the server and rebuilds the table.
	 */
	public void __refresh()
	{
		table_data = DBA.get_banks(urfa);
		make_table();
	}

	void jButton_Refresh_actionPerformed(ActionEvent e)
	{
		__refresh();
		if(first_time)
		{
			enable_buttons(true);
			first_time = false;
		}
	}

	void jButton_Edit_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();
		if(row_id < 0)
			return;
		edit_bank((Vector)table_data.get(row_id));
	}

	/**
	 * Asks for BIN, name, city and account in a small form; a null row adds a new bank.
	 */
	private void edit_bank(Vector row)
	{
		// The form works on a copy, so cancelling leaves the table row untouched.
		Vector bank = new Vector();
		if(row == null)
		{
			// The five entries match the five columns. Id "0" makes put_bank add a bank.
			bank.add("0"); bank.add(""); bank.add(""); bank.add(""); bank.add("");
		}
		else
			bank.addAll(row);
		// There are four label and field pairs for columns 1 to 4. Index 0, the id, is not
		// editable.
		JPanel form = new JPanel(new GridLayout(4, 2, 5, 5));
		JTextField[] fields = new JTextField[4];
		for(int i = 0; i < 4; i++)
		{
			fields[i] = new JTextField((String)bank.get(i+1), 20);
			form.add(new JLabel((String)columnNames.get(i+1)));
			form.add(fields[i]);
		}
		String title = lang.syn_for(row == null ? "New bank" : "Edit bank");
		if(JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		for(int i = 0; i < 4; i++)
			bank.set(i+1, fields[i].getText());
		// The list is reloaded only when put_bank did not report -1.
		if(put_bank(Integer.parseInt((String)bank.get(0)), bank) >= 0)
			__refresh();
	}

	/**
	 * Saves a bank through 0x6001: id (0 adds a new one), BIN, name, city, account. The server
	 * answers with the bank's id; -1 is returned when the call fails.
	 */
	private int put_bank(int id, Vector bank)
	{
		try
		{
			// Arguments go in the order the call reads them: the id, then BIN, name, city and
			// account as columns 1 to 4.
			urfa.call(FuncID.put_banks);
			urfa.putInt(id);
			for(int i = 1; i < 5; i++)
				urfa.putString((String)bank.get(i));
			urfa.send();
			// From here on, id holds the server's answer, not the id that was sent.
			id = urfa.getInt();
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error save bank: " + ex.getMessage());
			return -1;
		}
		return id;
	}

	void jButton_Del_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();
		if(row_id < 0)
			return;
		// The id is parsed before confirmation, so a non-numeric id throws before the dialog
		// shows.
		int id = Integer.parseInt((String)((Vector)table_data.get(row_id)).get(0));
		Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
		// Nothing is deleted unless the dialog ends with confirm set.
		if(!dlg.confirm)
			return;
		try
		{
			urfa.call(FuncID.del_bank);
			urfa.putInt(id);
			urfa.send();
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error remove bank: " + ex.getMessage());
			return;
		}
		__refresh();
	}

	/**
	 * Reads BANK elements of a chosen XML file into rows of ["", BIN, NAME, CITY, SCHET];
	 * null when no file was chosen or it could not be read.
	 */
	private Vector read_file()
	{
		JFileChooser chooser = new JFileChooser();
		// A cancelled chooser and an unreadable file both give null, and load_file stops for
		// either.
		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		Vector rows = new Vector();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE declaration fails to parse, is logged and yields null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(chooser.getSelectedFile());
			// BANK elements are taken at any depth, in document order.
			NodeList list = doc.getElementsByTagName("BANK");
			String[] tags = {"BIN", "NAME", "CITY", "SCHET"};
			for(int i = 0; i < list.getLength(); i++)
			{
				Vector row = new Vector();
				// This is a placeholder for the id. load_file overwrites it with put_bank's
				// result.
				row.add("");
				for(int j = 0; j < tags.length; j++)
				{
					// Only the first matching element inside the BANK is used, and its text is not
					// trimmed. A missing tag gives an empty field.
					NodeList l = ((Element)list.item(i)).getElementsByTagName(tags[j]);
					row.add(l.getLength() > 0 ? l.item(0).getTextContent() : "");
				}
				rows.add(row);
			}
		}
		catch(Exception ex)
		{
			log.log(0, "Error read bank list: " + ex.getMessage());
			return null;
		}
		return rows;
	}

	/**
	 * Saves the rows of a file in a background thread while a progress dialog shows them:
	 * Dialog_BankList_Import (can be cancelled) adds every row, Dialog_BankList_Refresh saves a
	 * row over the listed bank with the same BIN, or adds it.
	 */
	private void load_file(final boolean update)
	{
		final Vector rows = read_file();
		if(rows == null)
			return;
		// banks holds the list as it was loaded before the file was read. Later reloads replace
		// table_data and do not affect it.
		final Vector banks = table_data;
		// Exactly one of imp and ref is created, so every use below is guarded by update.
		final Dialog_BankList_Import imp = update ? null : new Dialog_BankList_Import(parent_frame, lang, rows.size(), rows);
		final Dialog_BankList_Refresh ref = update ? new Dialog_BankList_Refresh(parent_frame, lang, rows.size()) : null;
		new Thread()
		{
			public void run()
			{
				// Cancellation is checked before each row, and only for Import. Update always runs
				// every row.
				for(int i = 0; i < rows.size() && (update || !imp.isCancle()); i++)
				{
					Vector row = (Vector)rows.get(i);
					int id = 0;
					// If several listed banks share the BIN, the last one wins, and no match
					// leaves id 0, which adds the row. banks is not updated during the loop, so
					// two file rows with a BIN that is not listed are both added.
					for(int j = 0; update && j < banks.size(); j++)
						if(((Vector)banks.get(j)).get(1).equals(row.get(1)))
							id = Integer.parseInt((String)((Vector)banks.get(j)).get(0));
					// Column 0 becomes the saved id, or "-1" when the save failed.
					row.set(0, String.valueOf(put_bank(id, row)));
					if(update) ref.getPBI(i, row); else imp.getPBI(i);
				}
				// The progress dialog is finished even after a cancel.
				if(update) ref.getPBI_ew(); else imp.getPBI_ew();
				// __refresh rebuilds Swing components, so it is queued to the event thread instead
				// of being run on this thread.
				SwingUtilities.invokeLater(new Runnable() { public void run() { __refresh(); }});
			}
		}.start();
	}

	/**
	 * Hands the selected row to the owner as bank_info and hides it with res = 1; nothing
	 * happens without a selection.
	 */
	private void jOkBtn_actionPerformed(ActionEvent e)
	{
		int row_id = jTable.getSelectedRow();
		if(row_id < 0)
			return;
		// The owner receives the row Vector itself, not a copy.
		owner.bank_info = (Vector)table_data.get(row_id);
		owner.res = 1;
		owner.setVisible(false);
	}
}
