/*
 * Builds a Swing dialog that collects a currency's ID, abbreviation, full name, rate and provider
 * percent, shows its rate history in a read-only table, and on OK sends the fields to the server
 * through the URFA client. init lays out two inset panels inside a titled panel plus an OK/Cancel
 * row; in edit mode it fills the fields from data and loads the history through DBA before the
 * table is created. The online-update button fetches a rate for the typed ID and applies the
 * percent markup to it. The OK handler checks the ID first, then the abbreviation, then parses
 * rate and percent; only after the server call succeeds does it set res to 1 and close, and
 * callers read res afterwards.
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
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Editor dialog for one currency; show_mode 0 adds a new currency, 1 edits the one described by
 * data (ID, abbreviation, full name, percent and rate as strings, in that order).
 */
public class Dialog_AddCurrency extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private  Logger log;

	private JPanel		jPanel;

	private JPanel		 jPanel_up;
	private JPanel		 jPanel_down;

	private JPanel		  jPanel_down_up;
	private JPanel		  jPanel_down_down;

// currency data
	private JTextField jID;
	private JTextField jBriefName;
	private JTextField jFullName;
	private JTextField jRate;
	private JButton jRateCBRF;
	private JTextField jPercent;
	/**
	 * Holds the percent as typed (2 means 2%), shared by the online-update listener and the OK
	 * handler; it is divided by 100 only when sent.
	 */
	private double		percent=0.0;

// rate change history table
	private JTable				jTable;
	private JScrollPane	 jScrollPane;
	private Vector		 table_data;
	private Vector column_names;

// OK, cancel buttons
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;

	/**
	 * Size of the spacer areas in the top grid row; the 80-pixel width also gives the spacer
	 * columns a minimum width.
	 */
	private static final Dimension vskip=new Dimension(80,10);
	private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	/**
	 * Stays 0 on cancel or failed save; set to 1 only after a successful server call.
	 */
	public int res;
	private int show_mode;
	private Vector data;

	// creates currency editor
	public Dialog_AddCurrency(JFrameX frame,String title,boolean modal,Language lang_,URFAClient urfa_,int mode_,Vector data_) {
		super(frame, title, modal);
		setSize(400, 300);
			setResizable(false);
		lang=lang_;
		urfa=urfa_;
		show_mode=mode_;
		data=data_;
		// An exception from init, including a failed history load, is only logged here, so the
		// constructor still returns normally.
		try {
			init();
			pack();
		} catch (Exception ex) {
			log.log(0,"Unable to add/edit currency: "+ex.getMessage());
		}
	}
	private void init() throws Exception {
		log=new Logger(this);

		Insets insets=new Insets(1,10,10,10);

// container initialise
		jPanel=new JPanel();
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Currency parameters")));
				jPanel.setLayout(new BorderLayout(5,5));

			GridBagLayout gbl=new GridBagLayout();
			GridBagConstraints gbc=new GridBagConstraints();
			gbc.fill=GridBagConstraints.BOTH;
			gbc.weightx=1.0;
			gbc.insets=new Insets(0,0,0,0);

		jPanel_up=new InsetPanel(this,insets);
		jPanel_down=new InsetPanel(this,insets);
		jPanel.add(jPanel_up,"North");
		jPanel.add(jPanel_down,"Center");

// upper panel with currency data initialise
		jPanel_up.setLayout(gbl);

		// Three label/spacer pairs make one six-cell row that sets the grid's columns; the third
		// pair ends the row through REMAINDER.
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
			gbc.gridwidth=1;

			jID=new JTextField();
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Currency ID"), jID,gbl,gbc,jPanel_up);
			jBriefName=new JTextField();
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Abbreviation"), jBriefName,gbl,gbc,jPanel_up);
			jFullName=new JTextField();
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Entire")+"",jFullName,gbl,gbc,jPanel_up);

			jRate=new JTextField();
		// Width 3 plus the label's one column leaves the rest of the row for the online-update
		// button added next with REMAINDER.
		gbc.gridwidth=3;
		addLabeledComponentToGBL(lang.syn_for("Currency rate"),jRate,gbl,gbc,jPanel_up);
		jRateCBRF=new JButton(lang.syn_for("Online update"));
		// online rate update is only available when the system currency is 810
		if (get_system_currency()!=810) jRateCBRF.setEnabled(false);

		
		// The button takes a text field's preferred height so this row is no taller than the other
		// field rows.
		Dimension dim1=jFullName.getPreferredSize();
		Dimension dim2=jRateCBRF.getPreferredSize();
		jRateCBRF.setPreferredSize(new Dimension(dim2.width,dim1.height));
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbl.setConstraints(jRateCBRF, gbc);
		jPanel_up.add(jRateCBRF);

			jPercent=new JTextField();
		gbc.gridwidth=3;
		addLabeledComponentToGBL(lang.syn_for("Provider %"),jPercent,gbl,gbc,jPanel_up);
		
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		// An empty label ends the percent row, because the percent field did not use REMAINDER.
		addLabeledComponentToGBL("", new JLabel(),gbl,gbc,jPanel_up);

// down panel with currency rate history initialise
		jPanel_down.setLayout(new BorderLayout(5,5));
			jPanel_down_up=new JPanel();
		jPanel_down_up.setLayout(new BorderLayout(0,0));
		jPanel_down_down=new JPanel();
		jPanel_down_down.setLayout(new BorderLayout(0,0));
		jPanel_down.add(jPanel_down_up,"North");
		jPanel_down.add(jPanel_down_down,"Center");

		JLabel jLabel_border_title=new JLabel(lang.syn_for("Currency rate history"));
		JPanel jPanel_1=new JPanel();
		jPanel_1.setLayout(new BorderLayout(0,0));
		jPanel_down_up.add(jPanel_1,"North");

		JPanel jPanel_1l=new JPanel();
		jPanel_1.add(jPanel_1l,"West");
		jPanel_1l.add(jLabel_border_title);

		jScrollPane=new JScrollPane();
		Dimension dim=jScrollPane.getPreferredSize();
		jScrollPane.setPreferredSize(new Dimension(dim.width,140));

		jPanel_down_up.add(jScrollPane,"Center");
		column_names=new Vector();
		column_names.add(new String(lang.syn_for("Date")));
		column_names.add(new String(lang.syn_for("Rate")));

		if (show_mode==1) {
			jID.setText((String)data.get(0));
				jID.setEditable(false);
			jBriefName.setText((String)data.get(1));
			jFullName.setText((String)data.get(2));
			jPercent.setText((String)data.get(3));
			jRate.setText((String)data.get(4));
			// The history is looked up by the ID parsed from data element 0; a non-numeric ID
			// throws NumberFormatException, which reaches the constructor's catch.
			table_data=DBA.get_currency_rate_history(urfa,Integer.valueOf((String)data.get(0)));
		} else table_data=new Vector();
		
		// The table is backed directly by the table_data and column_names vectors, and the
		// override makes every cell read-only.
		jTable=new JTable(table_data,column_names) {
			public boolean isCellEditable(int xCell,int yCell) { return false; }
		};
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.getViewport().add(jTable);

// buttons panel initialise
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().add(jPanel,"North");
			getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

		jPanel_Buttons=new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
			jButton_Ok=new JButton(lang.syn_for("OK"));
			jButton_Cancel=new JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(new JLabel("    "));
		jPanel_Buttons.add(jButton_Cancel);

		getContentPane().add(jPanel_Buttons,"South");
			getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

// local actionListeners
		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); }
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); }
		});
		jRateCBRF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int id=0;
				double __percent;

				// If the ID field does not parse as an integer, the listener returns without
				// changing anything.
				try {
					id=Integer.valueOf(jID.getText());
					__percent=0.0;
				} catch (Exception ex) { return; }
				
				// An unparsable percent is treated as 0, and the field is reset to "0" so it shows
				// the value used.
				try {
					__percent=Double.parseDouble(jPercent.getText());
				} catch (Exception ex) {
					__percent=0.0;
					percent=0.0;
					jPercent.setText("0");
				}
				percent=__percent;
						// Example: percent 2 and a fetched rate of 30.0 give (1 + 2/100) * 30.0 =
						// 30.6, written into the rate field as text.
						jRate.setText((1+percent/100)*DBA.get_currency_rate_rbc(urfa,id)+"");
			}
		});
	}

	// refresh change history table
	private void _refresh_table() {
		jScrollPane.getViewport().remove(jTable);
		jTable=new JTable(table_data,column_names) {
			public boolean isCellEditable(int xCell,int yCell) { return false; }
		};
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.getViewport().add(jTable);
	}
	// get system billing currency
	private int get_system_currency() {
		// Stays 0 if the call fails, and any value other than 810 disables the online-update
		// button in init.
		int currency_id=0;
		try {
			// The call, the integer read and end_call must run in this order on the shared client.
			urfa.call(FuncID.get_system_currency);
			currency_id=urfa.getInt();
			urfa.end_call();
		} catch (Exception ex) { ; };
		return currency_id;
	}
	// saves the currency
	private void jButton_Ok_actionPerformed(ActionEvent e) {
		if (jID.getText().length()==0) {
			log.log(2,lang.syn_for("ID is empty"));
			jID.requestFocus();
			return;
		}
		int id=0;
		try {
			id=Integer.valueOf(jID.getText());
			// Zero is rejected along with negatives; the thrown message is appended to the logged
			// format error.
			if (id<=0) throw new Exception("negative value");
		} catch (Exception ex) {
			log.log(1,lang.syn_for("ID format error")+":"+ex.getMessage());
			jID.requestFocus();
			return;
		}

		if (jBriefName.getText().length()==0) {
			log.log(2,lang.syn_for("Name is empty"));
			jBriefName.requestFocus();
			return;
		}

		double rate=0;
		// An empty or unparsable rate is sent as 0.
		if (jRate.getText().length()!=0) {
			try { rate=Double.valueOf(jRate.getText()).doubleValue(); } catch (Exception ex) { rate=0; };
		}

		// The percent is read from its field the same way: an empty or unparsable one is sent as 0.
		try { percent=Double.valueOf(jPercent.getText()).doubleValue(); } catch (Exception ex) { percent=0; };
		try {
			// Add and edit take the same argument sequence; only the function chosen by show_mode
			// differs.
			if (show_mode==0) urfa.call(FuncID.add_currency);
			else if (show_mode==1)  urfa.call(FuncID.edit_currency);
			// Arguments go in the order ID, abbreviation, full name, current date, rate, percent
			// fraction.
			urfa.putInt(id);
			urfa.putString(jBriefName.getText());
			urfa.putString(new String(jFullName.getText()));
			urfa.putDate(Calendar.getInstance().getTime());
			urfa.putDouble(rate);
			// Dividing by 100 turns 2 into 0.02.
			urfa.putDouble(percent/100);
			urfa.send();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			log.log(0,"Error add new currency: "+ex.getMessage());
			return;
		}

		res=1;
		setVisible(false);
		dispose();
	}
	// exit...
	private void jButton_Cancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
	/**
	 * The label gets a copy of gbc with width 1, no horizontal weight and small insets, so only
	 * the component takes gbc's width and stretch; a null component is replaced by an empty label.
	 */
	private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target) {
		JLabel l=new JLabel(name);
		GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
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
	 * Reports the fixed insets given at construction as its insets.
	 */
	static class InsetPanel extends JPanel {
		Insets i;
		private final Dialog_AddCurrency owner;

		InsetPanel(Dialog_AddCurrency owner, Insets i) {
			this.owner = owner;
			this.i=i;
		}
		public Insets getInsets() { return i; }
	}
}
