/*
 * Checks the data the report panels rest on: traffic totals per hour, day, month and IP, the
 * half-open period and the user and account a panel is built for, the Filter dialog's AND/OR
 * conditions with sorting and XML export, limiting a report to a group, and that reports repaint
 * only on the event thread and leave no extra sessions open. Data is prepared once by Rep.start
 * and Rep.data and torn down by Rep.stop. The tests use the statically imported Rep helpers and
 * shared frame, lang, urfa and pane. Rows are compared as pipe-joined strings; summary rows are
 * read by totals(), which formats the key and rounds the summed value to four places.
 */
package com.evtaro.utmadmin.reports;

import static com.evtaro.utmadmin.reports.Rep.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.common.TableFilter;
import com.evtaro.utmadmin.Dialog_AddGroup;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.users.accounts.Account;

/**
 * What the reports rest on: the period and user they ask for, the client's totals per hour, day,
 * month and IP, the filter dialog's conditions and the XML export, the group list.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class ReportRulesTest {

	@BeforeAll
	static void data() throws Exception {
		Rep.start();
		Rep.data();
	}

	@AfterAll
	static void end() throws Exception {
		Rep.stop();
	}

	/** The total rows: "key=sum" of the grouping column and the summed one. */
	private static List<String> totals(JTable t, int key, int sum) {
		// Only rows whose first cell is Summary or Total are kept; the grand total row has an
		// empty key, which is why each expected list ends with an entry starting with "=".
		List<String> l = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++)
			if ("Summary".equals(t.getValueAt(r, 0)) || "Total".equals(t.getValueAt(r, 0))) {
				Object k = t.getValueAt(r, key);
				// Date keys are formatted to the minute, other keys by string conversion (null
				// prints as null); the summed cell must be a Number and is rounded half up to four
				// places, e.g. 1.65432 → Math.round(16543.2) = 16543 → 1.6543.
				l.add((k instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) k) : k) + "="
						+ Math.round(((Number) t.getValueAt(r, sum)).doubleValue() * 10000) / 10000.0);
			}
		return l;
	}

	private static JTable traffic(Tab_TrafficReport p, final String type, String from, String to) throws Exception {
		// The report type is chosen by its item text on the event thread before generating.
		final JComboBox c = (JComboBox) Gui.get(p, "jReportType");
		Gui.edt(() -> c.setSelectedItem(type));
		generate(p, from, to);
		return (JTable) Gui.get(p, "jTable");
	}

	@Test
	void trafficIsTotalledPerHourDayMonthAndIp() throws Exception {
		noTClasses();
		Tab_TrafficReport p = tab("Traffic");
		JTable t = traffic(p, "Grouped by hour", "2024-03-01 00:00", "2024-03-02 00:00");
		assertEquals(6, t.getRowCount(), Gui.rows(t).toString());
		assertEquals(d("2024-03-01 14:00"), t.getValueAt(2, 2));
		assertEquals(3.0E-4, num(t, 2, 4), 1e-9); // 300 bytes in MB, to 4 places
		// Two hourly summaries and the grand total: 1.65 + 0.01 = 1.66.
		assertEquals("[2024-03-01 10:00=1.65, 2024-03-01 14:00=0.01, =1.66]", totals(t, 2, 6).toString());

		t = traffic(p, "Grouped by day", "2024-03-01 00:00", "2024-03-03 00:00");
		assertEquals(7, t.getRowCount(), Gui.rows(t).toString());
		// Per-day totals 1.66 + 3.06 = 4.72; the first day's total equals the hourly grand total
		// over that day.
		assertEquals("[2024-03-01 00:00=1.66, 2024-03-02 00:00=3.06, =4.72]", totals(t, 2, 6).toString());

		t = traffic(p, "Grouped by month", "2024-03-01 00:00", "2024-05-01 00:00");
		assertEquals(10, t.getRowCount(), Gui.rows(t).toString());
		// Per-month totals 9.72 + 2.01 = 11.73.
		assertEquals("[2024-03-01 00:00=9.72, 2024-04-01 00:00=2.01, =11.73]", totals(t, 2, 6).toString());

		t = traffic(p, "Grouped by IP", "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(9, t.getRowCount(), Gui.rows(t).toString());
		// Per-IP totals 1.66 + 3.06 + 5.0 = 9.72, equal to the first month's total because the
		// period is the same month.
		assertEquals("[10.0.0.2=1.66, 10.0.0.3=3.06, 10.0.0.4=5.0, =9.72]", totals(t, 2, 6).toString());

		t = traffic(p, "Grouped by IP (old)", "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(9, t.getRowCount(), Gui.rows(t).toString());
		assertTrue(Gui.rows(t).get(4).startsWith("203|carol|10.0.0.4|"), Gui.rows(t).toString());
		// The old IP grouping is summed from column 4 rather than 6: 1.5738 + 2.922 + 4.7684 =
		// 9.2642.
		assertEquals("[10.0.0.2=1.5738, 10.0.0.3=2.922, 10.0.0.4=4.7684, =9.2642]", totals(t, 2, 4).toString());
	}

	@Test
	void reportsKeepThePeriodAndTheUserTheyAskFor() throws Exception {
		// the period is [from, to): alice's 10:15 record is in, her 10:40 one is not
		List<String> rows = generate(tab("TrafficDetailed"), "2024-03-01 10:15", "2024-03-01 10:40");
		assertEquals(1, rows.size(), rows.toString());
		// The one row kept is the record whose value is 150000.
		assertTrue(rows.get(0).contains("|150000|"), rows.get(0));

		// the user card builds the same panels for its user and account
		final Tab_TrafficReportDetailed[] card = new Tab_TrafficReportDetailed[1];
		// Built for user 102 and account 202, as the user card builds it; every row must carry
		// that account.
		Gui.edt(() -> card[0] = new Tab_TrafficReportDetailed(frame, lang, urfa, 102, 202));
		rows = generate(card[0], "2024-03-01 00:00", "2024-05-01 00:00");
		assertEquals(3, rows.size(), rows.toString());
		for (String r : rows)
			assertTrue(r.contains("|2|202|"), r);

		final Tab_PaymentReport[] pay = new Tab_PaymentReport[1];
		// The payment panel for user 101 and account 201 shows that user's row first.
		Gui.edt(() -> pay[0] = new Tab_PaymentReport(frame, lang, urfa, 101, 201));
		rows = generate(pay[0], "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("201|alice|"), rows.get(0));
	}

	/** Opens the panel's Filter dialog, sets its conditions [column, criteria, pattern]... and presses Ok. */
	private static JFrameX_SearchReport filter(Object panel, boolean or, String... cond) throws Exception {
		// The Filter handler is started through later so the dialog can be driven while it is
		// open; cond is read in triples of column, criteria and pattern, and a trailing incomplete
		// triple is ignored.
		final CountDownLatch l = later(() -> Gui.call(panel, "Button_Filter_actionPerformed", (Object) null));
		JFrameX_SearchReport d = Gui.window(JFrameX_SearchReport.class, 10000);
		Gui.edt(() -> {
			try {
				Gui.button(d.getContentPane(), "Add All Fields").doClick();
				((JRadioButton) Gui.get(d, or ? "jRadio_Or" : "jRadio_And")).doClick();
				Vector patterns = (Vector) Gui.get(d, "patterns");
				// Criteria rows are added until there is one per triple; rows beyond that keep
				// their current settings.
				while (patterns.size() < cond.length / 3)
					((JButton) Gui.get(d, "jButton_AddCriteria")).doClick();
				for (int i = 0; i < cond.length / 3; i++) {
					((JComboBox) Gui.get(patterns.get(i), "what")).setSelectedItem(cond[3 * i]);
					((JComboBox) Gui.get(patterns.get(i), "criteria")).setSelectedItem(cond[3 * i + 1]);
					((JTextField) Gui.get(patterns.get(i), "pattern")).setText(cond[3 * i + 2]);
				}
				((JButton) Gui.get(d, "jButton_Ok")).doClick();
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so lookup failures are rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		});
		// If the handler has not returned within 2 seconds the condition is taken to have been
		// rejected and the reopened dialog is returned; otherwise the table is settled and null
		// returned.
		if (!l.await(2, TimeUnit.SECONDS))
			return Gui.window(JFrameX_SearchReport.class, 10000);
		Gui.settle();
		return null;
	}

	@Test
	void filterDialogConditionsSelectRowsAndTotalsAndExportWritesThem() throws Exception {
		Tab_GeneralReport p = tab("General");
		generate(p, "2024-03-01 00:00", "2024-04-01 00:00");
		// AND: login contains "ali" and payments above 50, which keeps one user plus the Summary
		// row.
		assertNull(filter(p, false, "Login", "contains", "ali", "Payments", "higher", "50"));
		List<String> rows = shown((JTable) Gui.get(p, "jTable"));
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("201|alice|"), rows.get(0));
		// The Summary row totals only the rows the filter kept.
		assertEquals("Summary||0.0|5.0|10.0|1.66|0.0|0.0|0.0|0.0|16.66|100.0|83.34", rows.get(1));

		// OR: login equals "bob" or payments above 90 keeps two users plus Summary.
		assertNull(filter(p, true, "Login", "equals", "bob", "Payments", "higher", "90"));
		assertEquals(3, shown((JTable) Gui.get(p, "jTable")).size());
		final TableFilter sorter = (TableFilter) Gui.get(p, "sorter");
		Gui.edt(() -> sorter.setSortingStatus(1, -1)); // as a second click on the Login header
		rows = shown((JTable) Gui.get(p, "jTable"));
		// Descending by login puts that user first while Summary stays last.
		assertTrue(rows.get(0).startsWith("202|bob|") && rows.get(2).startsWith("Summary|"), rows.toString());

		File f = File.createTempFile("general", ".xml");
		CountDownLatch l = later(() -> Gui.call(p, "Button_Export_actionPerformed", (Object) null));
		choose(f);
		await(l);
		String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		f.delete();
		// Splitting on <ROW> gives one more piece than there are rows, hence the minus one; three
		// rows matches the three shown, Summary included.
		assertEquals(3, xml.split("<ROW>").length - 1, xml);
		// The export keeps the sorted order, so its first row is the first row shown.
		assertTrue(xml.contains("<ROW><ACCOUNT_ID>202</ACCOUNT_ID><LOGIN>bob</LOGIN>"), xml);

		Gui.clearMessages();
		// "lots" is not a number for the Payments condition, so the dialog reports the format
		// error and opens again.
		final JFrameX_SearchReport again = filter(p, false, "Login", "contains", "ali", "Payments", "higher", "lots");
		assertEquals("Incorrect data format", Gui.lastMessage());
		assertNotNull(again, "the dialog opens again on the bad condition");
		final JButton cancel = (JButton) Gui.get(again, "jButton_Cancel");
		Gui.edt(() -> cancel.doClick());
		Gui.settle();
		// Cancel on the reopened dialog leaves the earlier OR filter in place, still three rows.
		assertEquals(3, shown((JTable) Gui.get(p, "jTable")).size());
	}

	@Test
	void groupChosenFromTheGroupListLimitsTheReportToItsMembers() throws Exception {
		int uid = user("reports-member");
		int aid = DBA.DBA_add_account(urfa, uid, 1, new Account());
		// A new user and account with one payment of 7, inside the period the group report asks
		// for.
		pay(aid, uid, "reports-member", "7", "2024-02-15 12:00", null);
		Gui.edt(() -> {
			try {
				// The group is created with id 4711, which the call below uses; the report's combo
				// later selects it by name.
				Dialog_AddGroup g = new Dialog_AddGroup(frame, "Add group", true, lang, urfa, 0, null);
				((JTextField) Gui.get(g, "jTextField_GroupID")).setText("4711");
				((JTextField) Gui.get(g, "jTextField_GroupName")).setText("reports-group");
				Gui.call(g, "jButton_Ok_actionPerformed", (Object) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		urfa.call(0x2552); // puts the user in the group, as the user card's groups tab does
		// The user id and then the group id are written before send, and end_call closes the call.
		urfa.putInt(uid);
		urfa.putInt(4711);
		urfa.send();
		urfa.end_call();

		final Tab_PaymentReport[] p = new Tab_PaymentReport[1];
		Gui.edt(() -> p[0] = new Tab_PaymentReport(frame, lang, urfa, 0));
		assertEquals(4, generate(p[0], "2024-02-01 00:00", "2024-04-01 00:00").size()); // alice, bob, the member, the total
		final JComboBox groups = (JComboBox) Gui.get(p[0], "jGroups");
		Gui.edt(() -> groups.setSelectedItem("reports-group"));
		// The selection holds only if the new group is among the combo's items.
		assertEquals("reports-group", groups.getSelectedItem());
		List<String> rows = generate(p[0], "2024-02-01 00:00", "2024-04-01 00:00");
		assertEquals(2, rows.size(), rows.toString());
		// With the group chosen only the member's row and the total remain.
		assertTrue(rows.get(0).startsWith(aid + "|reports-member|"), rows.get(0));
	}

	@Test
	void reportsAreShownOnTheEventThreadAndCloseTheirOwnConnections() throws Exception {
		// Written from whatever thread repaints and read on the test thread, hence a copy-on-write
		// list.
		final List<String> off = new java.util.concurrent.CopyOnWriteArrayList<String>();
		RepaintManager manager = RepaintManager.currentManager((JComponent) null);
		// Records the class of every component under pane marked dirty off the event thread; super
		// still performs the normal repaint.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.isDescendingFrom(c, pane))
					off.add(c.getClass().getSimpleName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			// Session threads open before the reports run, the baseline for the check below.
			int open = sessions();
			for (String tab : new String[] { "Payment", "Tel", "General", "Traffic" })
				generate(tab(tab), "2024-03-01 00:00", "2024-04-01 00:00");
			// Waits up to 5 seconds for sessions opened by the four reports to end.
			for (long end = System.currentTimeMillis() + 5000; sessions() > open && System.currentTimeMillis() < end;)
				Thread.sleep(50);
			assertTrue(sessions() <= open, "sessions left open by the reports");
			assertEquals("[]", off.toString(), "repainted from the report thread");
		} finally {
			// Restored in finally so later tests get the original manager even when an assertion
			// fails.
			RepaintManager.setCurrentManager(manager);
		}
	}

	/**
	 * Counts live threads with the session thread name, taken from Thread.getAllStackTraces.
	 */
	private static int sessions() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("core-stub-session"))
				n++;
		return n;
	}
}
