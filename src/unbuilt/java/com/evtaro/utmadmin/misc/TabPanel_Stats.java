/*
 * Shows core statistics as a read-only two-column Parameter/Value table, filled from one URFA call
 * either on a button press or periodically. The Refresh button calls refresh_table, which runs
 * download and puts a freshly built table into the scroll pane. The checkbox and spinner drive
 * periodic refresh: ticking the box or changing the spinner goes through do_refresh, which stops
 * any existing ObtainStatsFromCore and builds a new one with this panel, while unticking calls
 * stop_refresh. sleep_time, in milliseconds, is set by the spinner listener.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabPanel_Stats extends JPanel implements ItemListener {
	
	private Language lang;
	public URFAClient urfa;
	private Logger log;
	/**
	 * Refresh interval in milliseconds; the spinner shows it in whole seconds, so the default 5000
	 * appears as 5.
	 */
	public int sleep_time = 5000;
	private JCheckBox do_refresh;
	private JTextField refresh_s;
	private JLabel seconds;
	private JSpinner refresh_spinner;
	private SpinnerNumberModel model;
	/**
	 * Current periodic-refresh worker, or null before periodic refresh is first switched on;
	 * replaced on each do_refresh.
	 */
	ObtainStatsFromCore osfc;
	
	private JFrameX parent_frame;
	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Refresh = new JButton();
	private JScrollPane jScrollPane_Stats = new JScrollPane();
	private JTableX jTable_Stats; 
	private Vector table_data;
	private Vector columnNames;
	public TabPanel_Stats(JFrameX parent_frame,Language lang,URFAClient urf) {
		super();
		this.lang=lang;
		this.parent_frame=parent_frame;
		urfa=urf;
		try {
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void init() throws Exception {
		log =new Logger(this);
		this.setLayout(new BorderLayout(10,10));
		jButton_Refresh.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
		jButton_Refresh_actionPerformed(e);
	}
	});
		jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());	
		jButton_Refresh.setText(lang.syn_for("Refresh"));
		jPanel_Buttons.add(jButton_Refresh);
		do_refresh = new JCheckBox(lang.syn_for("Refresh every"));
		do_refresh.addItemListener(this);
		jPanel_Buttons.add(do_refresh);
		// The spinner starts at sleep_time/1000 seconds, steps by 1 and cannot go below 3, so
		// sleep_time set from it is at least 3000 ms.
		model = new SpinnerNumberModel(sleep_time/1000, 3, Integer.MAX_VALUE, 1);
                refresh_spinner = new JSpinner(model);
                refresh_spinner.setEditor(new JSpinner.NumberEditor(refresh_spinner, "#"));
                // changeListener is a field initializer, which Java runs before the constructor
                // body, so it is already set when init runs here.
                refresh_spinner.addChangeListener(changeListener);
                // The spinner stays disabled until periodic refresh is switched on with the
                // checkbox.
                refresh_spinner.setEnabled(false);
                jPanel_Buttons.add(refresh_spinner);
		seconds = new JLabel(lang.syn_for("sec."));
		jPanel_Buttons.add(seconds);
		this.add(jPanel_Buttons,"North");
		columnNames = new Vector();
		columnNames.add(new String(lang.syn_for("Parameter")));
		columnNames.add(new String(lang.syn_for("Value")));
		// Built from table_data before any download has filled it; cells are never editable.
		jTable_Stats = new JTableX(table_data,columnNames) {
               public boolean isCellEditable(int rowIndex, int vColIndex) {
               return false;
               }
               };
		jTable_Stats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.add(jScrollPane_Stats, null);
		jScrollPane_Stats.getViewport().add(jTable_Stats, null);
	
	}
	void jButton_Refresh_actionPerformed(ActionEvent e) {
		refresh_table(urfa);	
	}
	
	public void refresh_table(URFAClient _urfa) {
		// Each refresh builds a new JTableX from the downloaded rows instead of updating an
		// existing model.
		table_data = download(_urfa);
		jTable_Stats = new JTableX(table_data,columnNames) {
               public boolean isCellEditable(int rowIndex, int vColIndex) {
               return false;
               }
               };
               jScrollPane_Stats.getViewport().remove(jTable_Stats);
               jScrollPane_Stats.getViewport().add(jTable_Stats, null);
	}
	
	private Vector download(URFAClient _urfa) {
		Vector res = new Vector();
		Vector row;
		try {
			// Request is call code 71 with one int argument 0, and the reply starts with a status
			// int. The six ints after a zero status must be read in this exact order, since each
			// one is bound to its row label only by position.
			_urfa.call(71);
			_urfa.putInt(0);
			_urfa.send();
			int status=_urfa.getInt();
			// On a nonzero status no rows are added, so the tab shows an empty table.
			if(status!=0) {
				_urfa.end_call();
			}
			else {
				int uptime=_urfa.getInt();
                                row=new Vector();
                                row.add(new String(lang.syn_for("Uptime")));
                                // Splits seconds into h:m:s with no zero padding; e.g. 3725 gives
                                // 3725%3600=125, hour=(3725-125)/3600=1, sec=125%60=5,
                                // min=(3725-3600-5)/60=2, shown as "1:2:5".
                                int hour=(uptime-uptime%3600)/ 3600;
                                int sec=uptime%3600%60;
                                int min=(uptime-hour*3600-sec)/60;
                                String uptime_s=new StringBuffer().append(new Integer(hour).toString()).append(":").append(new Integer(min).toString()).append(":").append(new Integer(sec).toString()).toString();
                                row.add(uptime_s);
                                res.add(row);
				int uptime_last=_urfa.getInt();
				row=new Vector();
				row.add(new String(lang.syn_for("Uptime from last reload")));
				hour=(uptime_last-uptime_last%3600)/ 3600;
				sec=uptime_last%3600%60;
				min=(uptime_last-hour*3600-sec)/60;
				String uptime_last_s=new StringBuffer().append(new Integer(hour).toString()).append(":").append(new Integer(min).toString()).append(":").append(new Integer(sec).toString()).toString();
				row.add(uptime_last_s);
				res.add(row);
				int events=_urfa.getInt();
				row=new Vector();
				row.add(new String(lang.syn_for("NetFlow events")));
				// Event and error counts are stored as Integer values, unlike the uptime rows,
				// which hold formatted strings.
				row.add(new Integer(events));
				res.add(row);
				int events_last=_urfa.getInt();
				row=new Vector();
				row.add(new String(lang.syn_for("NetFlow events from last reload")));
				row.add(new Integer(events_last));
				res.add(row);
				int errors=_urfa.getInt();
				row=new Vector();
				row.add(new String(lang.syn_for("NetFlow errors")));
				row.add(new Integer(errors));
				res.add(row);
				int errors_last=_urfa.getInt();
				row=new Vector();
				row.add(new String(lang.syn_for("NetFlow errors from last reload")));
				row.add(new Integer(errors_last));
				res.add(row);
				_urfa.end_call();
			}
		}	
		catch(Exception e) {
			// On an exception the rows read so far are still returned and shown.
			e.printStackTrace();

		}
		return res;
	}
	
	String get_refresh_time() {
		// Returns the interval in whole seconds as text; integer division drops any leftover
		// milliseconds.
		return (new Integer(sleep_time/1000)).toString(); 
	}
	
	public void do_refresh() {
		System.out.println("doing refresh ...");
		if (osfc != null) {
			// The existing worker is stopped and dropped before a new one is created with this
			// panel.
			osfc.stop_thread();
			osfc = null;
		}
		osfc = new ObtainStatsFromCore(this);
		refresh_spinner.setEnabled(true);
	}
	public void stop_refresh() {
		// osfc keeps pointing at the stopped worker, so the next do_refresh calls stop_thread on
		// it again before replacing it.
		if (osfc != null) osfc.stop_thread();
		System.out.println("stopping refresh ...");
		refresh_spinner.setEnabled(false);
	}
	public void itemStateChanged(ItemEvent ie) {
		// Fires on both tick and untick; the box's current state decides whether periodic refresh
		// is restarted or stopped.
		if (do_refresh.isSelected()) do_refresh();
		else 
			stop_refresh();
	}
	ChangeListener changeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent changeEvent) {
			System.out.println("spinner changed");
			// Converts the spinner's seconds to milliseconds, e.g. 10 becomes 10000, and only then
			// restarts the worker if periodic refresh is on, so the new worker is created after
			// the interval has changed.
			sleep_time = 1000*((SpinnerNumberModel)model).getNumber().intValue();
			if (do_refresh.isSelected()) do_refresh();
			else stop_refresh();
		}
	};
}
