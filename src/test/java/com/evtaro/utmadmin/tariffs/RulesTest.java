/*
 * Opens each Tariffication dialog and presses OK with one field wrong at a time. Each time it
 * checks the refusal message and that the dialog stayed open, then fixes that field and moves on
 * to the next check. Once everything is filled, it checks what the dialog's table or the core's
 * stored record holds. refused clears old messages before the press, so the message read is the
 * one that press produced. size types into the inner jSize field of a size component.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.common.TimeChooser;
import com.evtaro.utmadmin.Dialog_AddCurrency;
import com.evtaro.utmadmin.Dialog_AddTimeRange;
import com.evtaro.utmadmin.TabPanel_Currency;
import com.evtaro.utmadmin.TabPanel_TimeRanges;
import com.evtaro.utmadmin.services.Dialog_AddBorder;
import com.evtaro.utmadmin.services.Dialog_AddPrepaid;
import com.evtaro.utmadmin.services.Dialog_IPtrafficService;
import com.evtaro.utmadmin.services.TabPanel_Services;

/** What the Tariffication dialogs check before they send: borders, prepaid sizes, time-range days and hours, currency rates. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class RulesTest {

	/** Presses OK and returns the message it showed (the dialog stays open). */
	static String refused(java.awt.Window d, String ok, Object... args) throws Exception {
		// Cleared first, so a message left by an earlier step cannot be read as this press's.
		Gui.clearMessages();
		Tab.now(d, ok, args);
		// If OK accepted the input, the dialog would close and this fails with "dialog closed".
		assertTrue(d.isShowing(), "dialog closed");
		return Tab.message();
	}

	/**
	 * Each size component holds its own inner field named jSize, so field picks the component and
	 * the text goes into that inner field.
	 */
	static void size(Object dialog, String field, String text) throws Exception {
		Tab.type(Gui.get(dialog, field), "jSize", text);
	}

	@Test
	void bordersNeedASizeAndACostAndAnIPtrafficServiceNeedsABorder() throws Exception {
		TabPanel_Services p = ServicesTest.services();
		Tab.tclass(701, "Rules class");
		Dialog_IPtrafficService d = ServicesTest.add(p, Dialog_IPtrafficService.class, "IP-traffic", "Rules traffic", "");
		// A service with no border rows is refused before any border exists.
		assertEquals("Border table is empty", refused(d, "jButton_Ok_actionPerformed"));
		Dialog_AddBorder b = Tab.open(Dialog_AddBorder.class, d, "jButton_BordersAdd_actionPerformed", (Object) null);
		Tab.pick(b, "jComboBox_TClass", "Rules class");
		size(b, "jSize", "");
		assertEquals("Size is empty", refused(b, "jButton_Ok_actionPerformed"));
		size(b, "jSize", "5X");
		assertEquals("Error size format", refused(b, "jButton_Ok_actionPerformed"));
		// 2G 5M is accepted as a size, so the next refusal is about the missing cost.
		size(b, "jSize", "2G 5M");
		assertEquals("Cost is empty", refused(b, "jButton_Ok_actionPerformed"));
		// A comma decimal is refused. Only the dot form, 1.5, is taken.
		Tab.type(b, "jTextField_Cost", "1,5");
		assertEquals("Error cost", refused(b, "jButton_Ok_actionPerformed"));
		Tab.type(b, "jTextField_Cost", "1.5");
		Tab.close(b, "jButton_Ok_actionPerformed");
		// sizes in G/M/K/b count 1024 bytes in a kilobyte (the core's setting)
		assertEquals("[Rules class|2152726528|1.5]", Gui.rows((JTable) Gui.get(d, "jTable_Borders")).toString());
		// With a border in place, clearing the service's own cost field makes OK refuse on the
		// cost again.
		Tab.type(d, "jTextField_Cost", "");
		assertEquals("Cost is empty", refused(d, "jButton_Ok_actionPerformed"));
		Tab.close(d, "jButton_Cancel_actionPerformed");
	}

	@Test
	void prepaidNeedsASizeAndALimit() throws Exception {
		TabPanel_Services p = ServicesTest.services();
		Tab.tclass(702, "Prepaid class");
		Dialog_IPtrafficService d = ServicesTest.add(p, Dialog_IPtrafficService.class, "IP-traffic", "Prepaid traffic", "");
		Dialog_AddPrepaid pp = Tab.open(Dialog_AddPrepaid.class, d, "jButton_PrepaidAdd_actionPerformed", (Object) null);
		// The class is chosen by its text with pickText here, while the border dialog uses pick.
		Tab.pickText(pp, "jComboBox_TClass", "Prepaid class");
		size(pp, "jSize", "");
		assertEquals("Size is empty", refused(pp, "jButton_Ok_actionPerformed"));
		size(pp, "jSize", "ten");
		assertEquals("Error prepaid size!", refused(pp, "jButton_Ok_actionPerformed"));
		size(pp, "jSize", "10M");
		size(pp, "jSizeMax", "");
		assertEquals("Size max is empty", refused(pp, "jButton_Ok_actionPerformed"));
		// 1 T is refused as a max size, while 1G below is taken.
		size(pp, "jSizeMax", "1 T");
		assertEquals("Error prepaid max size!", refused(pp, "jButton_Ok_actionPerformed"));
		size(pp, "jSizeMax", "1G");
		Tab.close(pp, "jButton_Ok_actionPerformed");
		// 10M = 10 × 1048576 = 10485760 bytes and 1G = 1073741824 bytes.
		assertEquals("[Prepaid class|10485760|1073741824]", Gui.rows((JTable) Gui.get(d, "jTable_Prepaid")).toString());
		Tab.close(d, "jButton_Cancel_actionPerformed");
	}

	@Test
	void timeRangeNeedsANameKeepsOneWeekDayRowAndTakesOnlyClockHours() throws Exception {
		Tab.pane();
		TabPanel_TimeRanges p = Tab.panel("TimeRanges");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddTimeRange d = Tab.open(Dialog_AddTimeRange.class, p, "jButton_Add_actionPerformed", (Object) null);
		// The name is checked before anything else, so no other field needs filling for this
		// message.
		assertEquals("Name is empty", refused(d, "jButton_Ok_actionPerformed", (Object) null));
		// the one week-day row stays
		assertFalse(((JButton) Gui.get(d, "jButton_Del")).isEnabled());
		// Pressing Delete anyway still leaves one row in TR.
		Tab.now(d, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(1, ((Vector<?>) Gui.get(d, "TR")).size());
		// an hour past 23 is not taken: the last valid one stays
		TimeChooser stop = (TimeChooser) ((Vector<?>) ((Vector<?>) Gui.get(d, "TR")).get(0)).get(3);
		final JSpinner hour = (JSpinner) Gui.get(stop, "jHour");
		Gui.edt(() -> {
			hour.setValue(23);
			// Writing 24 into the spinner's text field and committing goes through the spinner's
			// own parsing. A ParseException is ignored, so the test goes on to check which hour
			// remains.
			JFormattedTextField f = ((JSpinner.DefaultEditor) hour.getEditor()).getTextField();
			f.setText("24");
			try {
				f.commitEdit();
			} catch (java.text.ParseException e) {
			}
		});
		assertEquals(23, stop.getHour());
		// a calendar day row that is deleted is not sent
		TimeRangesTest.day(d, 8, 2);
		TimeRangesTest.day(d, 9, 2);
		Tab.now(d, "jButton_Del_days_actionPerformed", (Object) null);
		Tab.type(d, "jTextField_Name", "Late hours");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		JTable t = (JTable) Gui.get(p, "jTable");
		// The new range's id is the first cell of its row and is the key into the core's
		// timeranges table.
		String id = Gui.rows(t).get(Tab.row(t, "Late hours")).split("\\|")[0];
		List<?> days = (List<?>) Tab.core().table("timeranges").get(Integer.parseInt(id))[2];
		assertEquals(1, days.size());
		// Each stored day is an int array. Elements 1 and 2 are compared with the 8 and 2 given to
		// day above.
		assertEquals("[8, 2]", java.util.Arrays.toString(java.util.Arrays.copyOfRange((int[]) days.get(0), 1, 3)));
	}

	@Test
	void currencyNeedsAPositiveIdAndANameAndAnUnreadableRateCountsAsZero() throws Exception {
		TabPanel_Currency p = CurrencyTest.panel();
		Dialog_AddCurrency d = Tab.open(Dialog_AddCurrency.class, p, "jButton_Add_actionPerformed", (Object) null);
		assertEquals("ID is empty", refused(d, "jButton_Ok_actionPerformed", (Object) null));
		Tab.type(d, "jID", "-3");
		// A negative id is refused with a format message before the name is checked.
		assertEquals("ID format error:negative value", refused(d, "jButton_Ok_actionPerformed", (Object) null));
		Tab.type(d, "jID", "978");
		assertEquals("Name is empty", refused(d, "jButton_Ok_actionPerformed", (Object) null));
		// the core holds no rate for a currency it does not know yet
		Gui.clearMessages();
		// The rate button is pressed through doClick. When no rate is found, jRate is left at 0.0.
		Tab.now(Gui.get(d, "jRateCBRF"), "doClick");
		assertEquals("Error get currency rate: Unknown currency", Tab.message());
		assertEquals("0.0", ((JTextField) Gui.get(d, "jRate")).getText());
		Tab.type(d, "jBriefName", "EUR");
		// An unreadable rate and an empty percent are both accepted. They show as 0.0 in the last
		// two cells of the row.
		Tab.type(d, "jRate", "ninety");
		Tab.type(d, "jPercent", "");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		JTable t = (JTable) Gui.get(p, "jTable");
		assertEquals("978|EUR||0.0|0.0", Gui.rows(t).get(Tab.row(t, "978")));
	}
}
