package com.evtaro.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal calendar picker. The constructor packs the dialog, so callers can centre it by its size
 * before select() shows it. A click on a day closes it and select() returns that day with the time
 * of day of the date it was opened on; Cancel or closing the window returns null.
 */
public class DateChooser extends JDialog {

	/** Index = Calendar month number, 0 is January. */
	public static final String[] MONTHS = {
		"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"
	};

	private Language lang = Language.getInstance();
	/**
	 * Holds the shown month and the date the day buttons change. select replaces it, so a picked
	 * day keeps the time of day of the date passed in.
	 */
	private Calendar cal = Calendar.getInstance();
	private Date result;
	private JComboBox jMonth = new JComboBox();
	/**
	 * Years 1 to 9999 in steps of 1. init replaces the starting 2000 with the current year.
	 */
	private JSpinner jYear = new JSpinner(new SpinnerNumberModel(2000,1,9999,1));
	/**
	 * Zero rows lets the grid add rows as needed; the seven columns are one per weekday.
	 */
	private JPanel jDays = new JPanel(new GridLayout(0,7));

	public DateChooser(Frame owner,String title) {
		super(owner,title,true);
		init();
	}

	public DateChooser(Dialog owner,String title) {
		super(owner,title,true);
		init();
	}

	private void init() {
		// Closing the window disposes the dialog, which ends the blocking setVisible in select
		// with result still null.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		for(int i=0;i<12;i++) jMonth.addItem(lang.syn_for(MONTHS[i]));
		// These values are set before the listeners are added below, so they do not run set_month.
		jMonth.setSelectedIndex(cal.get(Calendar.MONTH));
		// The "#" pattern shows the year with no grouping separator.
		jYear.setEditor(new JSpinner.NumberEditor(jYear,"#"));
		jYear.setValue(new Integer(cal.get(Calendar.YEAR)));
		jMonth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { set_month(); }
		});
		jYear.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) { set_month(); }
		});
		JPanel jPanel_Top = new JPanel();
		jPanel_Top.add(jMonth);
		jPanel_Top.add(jYear);
		JPanel jPanel_Buttons = new JPanel();
		JButton jButton_Cancel = new JButton(lang.syn_for("Cancel"));
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { dispose(); }
		});
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Top,BorderLayout.NORTH);
		getContentPane().add(jDays,BorderLayout.CENTER);
		getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
		// The grid is filled before pack, so the packed size already fits all 49 cells.
		fill_days();
		pack();
	}

	/**
	 * Moves to the month and year in the controls, keeping the day where that month has it (31
	 * Jan to February gives 28 or 29 Feb).
	 */
	private void set_month() {
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Day 1 exists in every month. If day 31 were kept while moving to April, the lenient
		// Calendar would roll over into May.
		cal.set(Calendar.DAY_OF_MONTH,1);
		cal.set(Calendar.YEAR,((Number)jYear.getValue()).intValue());
		cal.set(Calendar.MONTH,jMonth.getSelectedIndex());
		cal.set(Calendar.DAY_OF_MONTH,Math.min(day,cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		fill_days();
	}

	/**
	 * Always 7 header cells and 42 day cells, so the dialog keeps its packed size.
	 */
	private void fill_days() {
		jDays.removeAll();
		int first = cal.getFirstDayOfWeek();
		for(int i=0;i<7;i++) {
			// Calendar numbers days 1 (Sunday) to 7, so with first 2 the header takes indexes 1 to
			// 6 and then wraps to 0.
			String name = lang.syn_for(WeekDayChooser.WEEK_DAYS[(first-1+i)%7]);
			jDays.add(new JLabel(name.substring(0,Math.min(2,name.length())),JLabel.CENTER));
		}
		// Works on a clone, so moving to day 1 leaves the shown day in cal.
		Calendar c = (Calendar)cal.clone();
		c.set(Calendar.DAY_OF_MONTH,1);
		// Blank cells before day 1. With first 1 (Sunday) and day 1 on a Tuesday (3), this gives
		// (3-1+7)%7 = 2.
		int skip = (c.get(Calendar.DAY_OF_WEEK)-first+7)%7;
		int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int i=0;i<skip;i++) jDays.add(new JLabel(""));
		for(int d=1;d<=n;d++) {
			final int day = d;
			JButton b = new JButton(Integer.toString(d));
			b.setMargin(new Insets(1,1,1,1));
			if(d == cal.get(Calendar.DAY_OF_MONTH)) b.setForeground(Color.red);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cal.set(Calendar.DAY_OF_MONTH,day);
					result = cal.getTime();
					dispose();
				}
			});
			jDays.add(b);
		}
		// Pads the grid to six weeks. At most 6 blanks plus 31 days is 37, so 42 always fits.
		for(int i=skip+n;i<42;i++) jDays.add(new JLabel(""));
		jDays.revalidate();
		jDays.repaint();
	}

	/**
	 * Shows the month of date and blocks until a day is clicked (returned) or the dialog is
	 * cancelled (null).
	 */
	public Date select(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		jMonth.setSelectedIndex(c.get(Calendar.MONTH));
		jYear.setValue(new Integer(c.get(Calendar.YEAR)));
		// The listeners above moved the old calendar; the shown one is set only now.
		cal = c;
		fill_days();
		// Cleared before showing, so a second select does not return the previous pick.
		result = null;
		// The dialog is modal, so this blocks until a day button, Cancel or the window close
		// disposes it.
		setVisible(true);
		return result;
	}

	public Date select() {
		return select(new Date());
	}
}
