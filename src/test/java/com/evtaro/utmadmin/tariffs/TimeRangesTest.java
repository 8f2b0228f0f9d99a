package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.common.TimeChooser;
import com.evtaro.utmadmin.Dialog_AddTimeRange;
import com.evtaro.utmadmin.TabPanel_TimeRanges;

/** Tariffication > Time ranges: refresh, add with week days, hours and calendar days, edit, delete. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class TimeRangesTest {

	/**
	 * Sets the chooser's hour and minute spinners directly. The ints are boxed to Integer.
	 */
	static void time(Object chooser, int h, int m) throws Exception {
		final JSpinner hour = (JSpinner) Gui.get(chooser, "jHour"), min = (JSpinner) Gui.get(chooser, "jMin");
		Gui.edt(() -> {
			hour.setValue(h);
			min.setValue(m);
		});
	}

	/** Row i of the dialog: start week day, stop week day, start time, stop time. */
	static void detail(Dialog_AddTimeRange d, int i, int wday1, int wday2, int h1, int m1, int h2, int m2) throws Exception {
		// TR holds one vector per week-day row: the start and stop week-day combos at 0 and 1, and
		// the start and stop TimeChoosers at 2 and 3.
		final Vector<?> row = (Vector<?>) ((Vector<?>) Gui.get(d, "TR")).get(i);
		Gui.edt(() -> {
			((JComboBox<?>) row.get(0)).setSelectedIndex(wday1);
			((JComboBox<?>) row.get(1)).setSelectedIndex(wday2);
		});
		time((TimeChooser) row.get(2), h1, m1);
		time((TimeChooser) row.get(3), h2, m2);
	}

	/** Adds a calendar day row and sets its day and month. */
	static void day(Dialog_AddTimeRange d, int mday, int month) throws Exception {
		// Each press appends a day row, so the last row is the new one. Column 1 is the day index
		// and column 2 the month index.
		Tab.now(d, "jButton_Add_days_actionPerformed", (Object) null);
		Vector<?> days = (Vector<?>) Gui.get(d, "TR_days");
		final Vector<?> row = (Vector<?>) days.get(days.size() - 1);
		Gui.edt(() -> {
			((JComboBox<?>) row.get(1)).setSelectedIndex(mday);
			((JComboBox<?>) row.get(2)).setSelectedIndex(month);
		});
	}

	static JTable table(TabPanel_TimeRanges p) throws Exception {
		return (JTable) Gui.get(p, "jTable");
	}

	/** A time range added through the tab's Add dialog; returns the panel. */
	static TabPanel_TimeRanges add(String name) throws Exception {
		Tab.pane();
		TabPanel_TimeRanges p = Tab.panel("TimeRanges");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddTimeRange d = Tab.open(Dialog_AddTimeRange.class, p, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(d, "jTextField_Name", name);
		// Row 0 runs from week-day index 1 to 5, 8:00 to 18:30. The table shows it as "Monday -
		// Friday 8:0:0 - 18:30:0;".
		detail(d, 0, 1, 5, 8, 0, 18, 30);
		// Two calendar-day rows, day indexes 1 and 7, both with month index 0.
		day(d, 1, 0);
		day(d, 7, 0);
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		return p;
	}

	@Test
	void addEditDeleteATimeRange() throws Exception {
		TabPanel_TimeRanges p = add("Working hours");
		int r = Tab.row(table(p), "Working hours");
		assertTrue(r >= 0, Gui.rows(table(p)).toString());
		String id = Gui.rows(table(p)).get(r).split("\\|")[0];
		// Exact text. The times are not padded, so 8:00 is shown as "8:0:0".
		assertEquals(id + "|Working hours|Monday - Friday 8:0:0 - 18:30:0;", Gui.rows(table(p)).get(r));
		// both calendar days, entered one after the other, are kept
		List<?> days = (List<?>) Tab.core().table("timeranges").get(Integer.parseInt(id))[2];
		assertEquals(2, days.size());

		// edit: the dialog shows the stored days; a second week-day row is added and the name changed
		Tab.select(p, "jTable", r);
		Dialog_AddTimeRange d = Tab.open(Dialog_AddTimeRange.class, p, "jButton_Edit_actionPerformed", (Object) null);
		Vector<?> rows = (Vector<?>) Gui.get(d, "TR_days");
		assertEquals(2, rows.size());
		// The second day row still shows day index 7, as it was entered.
		assertEquals(7, ((JComboBox<?>) ((Vector<?>) rows.get(1)).get(1)).getSelectedIndex());
		Tab.type(d, "jTextField_Name", "Work and weekend");
		// Add appends a second week-day row, filled as row 1: indexes 6 to 0, 10:00 to 14:00,
		// shown as "Saturday - Sunday".
		Tab.now(d, "jButton_Add_actionPerformed", (Object) null);
		detail(d, 1, 6, 0, 10, 0, 14, 0);
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		// Found by id because the name has changed.
		r = Tab.row(table(p), id);
		assertEquals(id + "|Work and weekend|Monday - Friday 8:0:0 - 18:30:0;Saturday - Sunday 10:0:0 - 14:0:0;", Gui.rows(table(p)).get(r));
		// Adding a week-day row leaves the two calendar days as they were.
		assertEquals(2, ((List<?>) Tab.core().table("timeranges").get(Integer.parseInt(id))[2]).size());

		Tab.select(p, "jTable", r);
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(-1, Tab.row(table(p), "Work and weekend"));
	}
}
