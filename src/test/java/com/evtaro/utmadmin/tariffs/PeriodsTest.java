/*
 * Adds an accounting period that starts at midnight on 1 March 2031 and is monthly, and checks
 * that the table shows its end as 1 April. It then edits only the end, to 2 April 12:00, and
 * checks the table again. It finishes on the message from the unsupported Delete. The period is
 * found by its start text throughout, because the edit does not change that column.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.common.DateButton;
import com.evtaro.utmadmin.Dialog_AccountingPeriod;
import com.evtaro.utmadmin.TabPanel_AccountingPeriods;

/** Tariffication > Accounting periods: refresh, add, edit the end; delete is not supported. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class PeriodsTest {

	/**
	 * Builds a local-time Date to the hour. clear() first zeroes the minutes, seconds and
	 * milliseconds, so two calls with the same arguments give equal toString() text, which is
	 * compared with the table cells.
	 */
	static Date date(int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d, h, 0, 0);
		return c.getTime();
	}

	@Test
	void addEditAnAccountingPeriod() throws Exception {
		Tab.pane();
		TabPanel_AccountingPeriods p = Tab.panel("DiscountPeriods");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AccountingPeriod d = Tab.open(Dialog_AccountingPeriod.class, p, "jButton_Add_actionPerformed", (Object) null);
		final DateButton start = (DateButton) Gui.get(d, "jStartDate");
		// The date button is set on the Swing event thread because this changes component state.
		Gui.edt(() -> start.setDate(date(2031, Calendar.MARCH, 1, 0)));
		Tab.pick(d, "jComboBox_PeriodicType", "monthly");
		Tab.close(d, "jButton_Ok_actionPerformed");
		JTable t = (JTable) Gui.get(p, "jTable");
		// Both strings use Date.toString(), the form the table cells are compared in. A monthly
		// period from 1 March ends on 1 April.
		String begin = date(2031, Calendar.MARCH, 1, 0).toString(), end = date(2031, Calendar.APRIL, 1, 0).toString();
		int r = Tab.row(t, begin);
		assertTrue(r >= 0, Gui.rows(t).toString());
		String[] row = Gui.rows(t).get(r).split("\\|");
		// Counting from 0 in the bar-split row, cell 3 holds the end and cell 4 the period type.
		assertEquals(end, row[3]);
		assertEquals("monthly", row[4]);

		// edit: only the end can change
		Tab.select(p, "jTable", r);
		d = Tab.open(Dialog_AccountingPeriod.class, p, "jButton_Edit_actionPerformed", (Object) null);
		assertEquals("monthly", ((javax.swing.JComboBox<?>) Gui.get(d, "jComboBox_PeriodicType")).getSelectedItem());
		final DateButton stop = (DateButton) Gui.get(d, "jExpireDate");
		final JSpinner hour = (JSpinner) Gui.get(Gui.get(d, "jExpireTime"), "jHour");
		// Date and hour are set together on the event thread. The expected end is 2 April plus 12
		// hours, that is 2031-04-02 12:00.
		Gui.edt(() -> {
			stop.setDate(date(2031, Calendar.APRIL, 2, 0));
			hour.setValue(12);
		});
		Tab.close(d, "jButton_Ok_actionPerformed");
		// The row is looked up again by its start, which the edit leaves as it was.
		assertEquals(date(2031, Calendar.APRIL, 2, 12).toString(), Gui.rows(t).get(Tab.row(t, begin)).split("\\|")[3]);

		Gui.clearMessages();
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		// Delete refuses even with a row selected.
		assertEquals("This function is not supported", Tab.message());
	}
}
