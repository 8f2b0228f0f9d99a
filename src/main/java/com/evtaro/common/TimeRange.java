package com.evtaro.common;

import com.evtaro.utmadmin.Dialog_SelectPeriod;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * From/to date-time range of a report. Each end is a date button plus a time chooser. The
 * period button opens Dialog_SelectPeriod (day, month, quarter, ...); for an account (aid != 0)
 * it also lists the accounting periods, and picking one sets getAPID() instead of the dates.
 */
public class TimeRange extends JPanel {

	private Language lang;
	private JFrameX parent;
	private int aid;
	private int apid = 0;
	private DateButton jFromDate;
	private DateButton jToDate;
	private TimeChooser jFromTime = new TimeChooser();
	private TimeChooser jToTime = new TimeChooser();
	private JButton jButton_Period;

	/**
	 * title: border title, none when null.
	 */
	public TimeRange(String title,String fromLbl,String toLbl,Date from,Date to,
			JFrameX parent,Language lang,int aid) {
		this.parent = parent;
		this.lang = lang;
		this.aid = aid;
		if( title != null ) setBorder(BorderFactory.createTitledBorder(title));
		jFromDate = new DateButton(from,lang);
		jToDate = new DateButton(to,lang);
		jButton_Period = new JButton(lang.syn_for("Select period"));
		jButton_Period.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { jButton_Period_actionPerformed(); }
		});
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1,2,1,2);
		Component[][] rows = {{new JLabel(fromLbl),jFromDate,jFromTime},{new JLabel(toLbl),jToDate,jToTime}};
		for(int y=0;y<2;y++)
			for(int x=0;x<3;x++) {
				gbc.gridx = x;
				gbc.gridy = y;
				add(rows[y][x],gbc);
			}
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		add(jButton_Period,gbc);
		set_t1_t2(from,to);
	}

	/**
	 * The dialog is modal and shows itself in its constructor. A chosen accounting period keeps
	 * the dates as they are (the dialog gives none for it).
	 */
	private void jButton_Period_actionPerformed() {
		Dialog_SelectPeriod dlg = new Dialog_SelectPeriod(parent,lang,aid == 0 ? 0 : 2);
		if( !dlg.isReady ) return;
		apid = dlg.getAPID();
		if( apid == 0 ) {
			set_t1_t2(dlg.getDate1(),dlg.getDate2());
			jButton_Period.setText(lang.syn_for("Select period"));
		}
		else jButton_Period.setText(lang.syn_for("Acc. period")+" "+apid);
	}

	private static Date join(DateButton date,TimeChooser time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date.getDate());
		cal.set(Calendar.HOUR_OF_DAY,time.getHour());
		cal.set(Calendar.MINUTE,time.getMin());
		cal.set(Calendar.SECOND,time.getSec());
		cal.set(Calendar.MILLISECOND,0);
		return cal.getTime();
	}

	public Date getFromDateTime() {
		return join(jFromDate,jFromTime);
	}

	public Date getToDateTime() {
		return join(jToDate,jToTime);
	}

	/**
	 * 0 unless an accounting period was picked in the period dialog.
	 */
	public int getAPID() {
		return apid;
	}

	public void set_t1_t2(Date t1,Date t2) {
		jFromDate.setDate(t1);
		jFromTime.setTime(t1);
		jToDate.setDate(t2);
		jToTime.setTime(t2);
	}
}
