/*
 * Tests each report of the reports pane against the server's seeded data and the payments and
 * blocks that Rep.data makes once. Each test sets a period on the tab's TimeRange, presses the
 * tab's button and reads the rows as the painted text of their cells joined by "|", so checks
 * compare whole rows, prefixes or fragments. All tests share one pane and one server. Tests that
 * add their own users, payments or invoices give them periods or logins that the shared-data tests
 * do not report on, so the other row counts hold.
 */
package com.evtaro.utmadmin.reports;

import static com.evtaro.utmadmin.reports.Rep.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.common.TimeRange;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.invoices.Invoice;

/**
 * Every report of the Reports tab, generated for a chosen period against the stand-in: the rows of
 * the period and not the others, with the code's own totals. Traffic, sessions, calls, charges and
 * commissions come from stubs/seed.txt (alice aid 201, bob 202, carol 203); payments and blocks are
 * made through the program (Rep.data).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class ReportsTest {

	/**
	 * Rep.start must come first, because the payment dialogs that Rep.data opens are parented on
	 * Rep.frame and call through Rep.urfa; Rep.data only makes its records on its first call.
	 */
	@BeforeAll
	static void data() throws Exception {
		Rep.start();
		Rep.data();
	}

	@AfterAll
	static void end() throws Exception {
		Rep.stop();
	}

	/**
	 * Only March payments count: alice's 30 of April 10 falls outside. Alice's total is
	 * 5.0+10.0+1.66=16.66 and her last column is 100.0-16.66=83.34. For bob it is 10.0+3.06=13.06
	 * and 50.0-13.06=36.94. The Summary row adds these to 29.72 and 150.0.
	 */
	@Test
	void generalReportShowsActiveAccountsOfThePeriodWithTotals() throws Exception {
		Tab_GeneralReport p = tab("General");
		assertTrue(((JCheckBox) Gui.get(p, "box_new")).isSelected());
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(3, rows.size(), rows.toString());
		assertEquals("201|alice|0.0|5.0|10.0|1.66|0.0|0.0|0.0|0.0|16.66|100.0|83.34", rows.get(0));
		assertEquals("202|bob|0.0|0.0|10.0|3.06|0.0|0.0|0.0|0.0|13.06|50.0|36.94", rows.get(1));
		JTable t = (JTable) Gui.get(p, "jTable");
		assertEquals("Summary", t.getValueAt(2, 0));
		assertEquals(29.72, num(t, 2, 10), 1e-9);
		assertEquals(150.0, num(t, 2, 11), 1e-9);
	}

	@Test
	void blocksReportShowsTheBlocksOfThePeriod() throws Exception {
		// Alice's block of March 5..7 is inside the period; bob's of April 15..20 is not.
		List<String> rows = generate(tab("Blocks"), "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(1, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("201|alice|"), rows.get(0));
		assertTrue(rows.get(0).endsWith("|Account blocked|Admin block|"), rows.get(0));
	}

	@Test
	void paymentsReportShowsThePaymentsOfThePeriodWithTotals() throws Exception {
		Tab_PaymentReport p = tab("Payment");
		// Alice's 100 and bob's 50 of March give a third, total row of 150 in column 4; alice's
		// April payment is left out.
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(3, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("201|alice|"), rows.get(0));
		assertTrue(rows.get(1).startsWith("202|bob|"), rows.get(1));
		JTable t = (JTable) Gui.get(p, "jTable");
		assertEquals(100.0, num(t, 0, 4), 1e-9);
		assertEquals(150.0, num(t, 2, 4), 1e-9);
	}

	@Test
	void timedPaymentsReportShowsOneRowPerTimedPaymentWithTotals() throws Exception {
		Tab_PaymentTimedReport p = tab("TimedPayment");
		// The 30 (until May 1) and bob's 50 (until June 1) are timed payments; alice's 100 has no
		// expiry date, so the rows are two payments and a total of 30+50=80. The payment rows are
		// found by login, as their order is not checked.
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-05-01 00:00");
		assertEquals(3, rows.size(), rows.toString());
		JTable t = (JTable) Gui.get(p, "jTable");
		int a = row(t, "alice");
		assertEquals(201, t.getValueAt(a, 0));
		assertEquals(d("2024-05-01 00:00"), t.getValueAt(a, 4));
		assertEquals(30.0, num(t, a, 5), 1e-9);
		assertEquals(202, t.getValueAt(row(t, "bob"), 0));
		assertEquals(80.0, num(t, 2, 5), 1e-9);
	}

	@Test
	void timedPaymentUndoCancelsThatPaymentOnlyThenRegenerates() throws Exception {
		// an account whose id is also the id its ordinary payment gets
		int aid = Collections.max(CoreFixture.core.table("payments").ids()) + 1;
		int uid = user("reports-timed");
		// This first payment has no expiry date, so only the payments report lists it. The two
		// after it are timed, and only the 50.5 one is undone; the last check confirms that the 40
		// still stands.
		pay(aid, uid, "reports-timed", "40", "2023-10-12 12:00", null);
		pay(aid, uid, "reports-timed", "50.5", "2023-10-20 12:00", "2024-06-01 00:00");
		pay(aid, uid, "reports-timed", "7", "2023-10-22 12:00", "2024-06-01 00:00");
		Tab_PaymentTimedReport p = tab("TimedPayment");
		generate(p, "2023-10-01 00:00", "2023-11-01 00:00");
		JTable t = (JTable) Gui.get(p, "jTable");
		select(t, row(t, "50.5"));
		// press waits until the undo has rebuilt the table, which then holds the 7.0 payment and
		// the total.
		t = press(p, "jUndoBtn");
		List<String> rows = shown(t);
		assertEquals(2, rows.size(), rows.toString()); // the other timed payment and the total
		row(t, "7.0");
		rows = generate(tab("Payment"), "2023-10-01 00:00", "2023-11-01 00:00");
		assertTrue(rows.toString().contains("|40.0|") && !rows.toString().contains("|50.5|"), rows.toString());
	}

	@Test
	void trafficReportShowsTheTrafficOfThePeriodByClassWithTotals() throws Exception {
		// Clears the loaded traffic classes so that the report loads them itself. The one-day
		// period holds only alice's records.
		noTClasses();
		Tab_TrafficReport p = tab("Traffic");
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-03-02 00:00");
		JTable t = (JTable) Gui.get(p, "jTable");
		// The grand total sums both classes: 0.1433+1.4305=1.5738, and cost 0.16+1.5=1.66, the
		// traffic charge that the general report shows for alice.
		assertEquals(5, rows.size(), rows.toString()); // alice's two classes, a total per class, the grand total
		assertTrue(rows.get(0).startsWith("201|alice|") && rows.get(0).contains(" (1)|0.1433|0.16|"), rows.get(0));
		assertTrue(rows.get(1).startsWith("201|alice|") && rows.get(1).contains(" (2)|1.4305|1.5|"), rows.get(1));
		assertFalse(rows.toString().contains("bob"), rows.toString());
		assertEquals("Total", t.getValueAt(4, 0));
		assertEquals(1.5738, num(t, 4, 3), 1e-9);
		assertEquals(1.66, num(t, 4, 5), 1e-9);
	}

	@Test
	void graphicalReportDrawsTheChartsOfThePeriod() throws Exception {
		noTClasses();
		final Tab_TrafficReportGraph p = tab("TrafficGraph");
		period(p, "2024-03-01 00:00", "2024-03-02 00:00");
		List<String> rows = shown(press(p, "jGenerateBtn"));
		assertEquals(2, rows.size(), rows.toString());
		// One row per traffic class, matching the two series of the chart.
		assertTrue(rows.get(0).startsWith("1|") && rows.get(1).startsWith("2|"), rows.toString());
		JPanel jp = (JPanel) Gui.get(p, "jp");
		assertEquals("IP-traffic report", chart(jp).getChart().getTitle().getText());
		assertEquals(2, chart(jp).getChart().getXYPlot().getDataset().getSeriesCount());

		final JComboBox type = (JComboBox) Gui.get(p, "JCombo_report_type");
		// The check below expects no chart on jp right after the type changes, until Generate is
		// clicked again.
		Gui.edt(() -> type.setSelectedItem("Dial-UP"));
		assertNull(Gui.find(jp, ChartPanel.class), "no dial-up data yet");
		final JButton b = (JButton) Gui.get(p, "jGenerateBtn");
		// Clicked directly rather than through press, and the wait is on the chart that chart()
		// polls for.
		Gui.edt(() -> b.doClick());
		ChartPanel c = chart(jp);
		assertEquals("Dialup report", c.getChart().getTitle().getText());
		assertEquals(1, c.getChart().getXYPlot().getDataset().getItemCount(0)); // alice's 08:00 session only
	}

	/** The chart the report's thread puts on the panel. */
	private static ChartPanel chart(JPanel jp) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, and gives null if no chart has
		// appeared.
		for (int i = 0; i < 200 && Gui.find(jp, ChartPanel.class) == null; i++)
			Thread.sleep(50);
		return Gui.find(jp, ChartPanel.class);
	}

	@Test
	void detailedTrafficReportShowsTheRecordsOfThePeriodAndWritesThemToAFile() throws Exception {
		noTClasses();
		Tab_TrafficReportDetailed p = tab("TrafficDetailed");
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-03-02 00:00");
		assertEquals(3, rows.size(), rows.toString());
		// Two records of the period are checked in full or in part; the third row is another of
		// alice's flows.
		assertTrue(rows.get(0).contains("|1|201|") && rows.get(0).contains("|10.0.0.2|93.184.216.34|120|150000|40000|80|24|6|0"), rows.get(0));
		assertTrue(rows.get(2).contains("|10.0.0.2|8.8.8.8|4|300|"), rows.get(2));

		File f = File.createTempFile("detailed", ".xml");
		// Deleted so that the file exists only once the report writes it, which the read loop
		// below relies on.
		f.delete();
		((JCheckBox) Gui.get(p, "jGenerateToFile")).setSelected(true);
		// later does not block, because the handler opens a modal file chooser on the event
		// thread; choose finds that chooser and approves f, and await then waits for the handler
		// to return.
		CountDownLatch l = later(() -> Gui.call(p, "Button_Generate_actionPerformed", (Object) null));
		choose(f);
		await(l);
		String xml = "";
		// The write may finish after the handler returns, so the file is reread every 50 ms, up to
		// about ten seconds, until the closing tag appears, decoded as windows-1251.
		for (int i = 0; i < 200 && !xml.contains("</UTM>"); i++, Thread.sleep(50))
			xml = f.exists() ? new String(Files.readAllBytes(f.toPath()), "windows-1251") : "";
		f.delete();
		((JCheckBox) Gui.get(p, "jGenerateToFile")).setSelected(false);
		// Splitting on "<slink " gives one piece more than there are records, so 3 records match
		// the 3 table rows.
		assertEquals(3, xml.split("<slink ").length - 1, xml);
		assertTrue(xml.contains("account_id=\"201\" tclass=\"") && xml.contains("bytes=\"1500000\""), xml);
	}

	@Test
	void servicesReportShowsTheChargesOfThePeriodTotalledByServiceType() throws Exception {
		List<String> rows = generate(tab("Service"), "2024-03-01 00:00", "2024-04-01 00:00");
		// Totals per type: IP-traffic 1.66+3.06=4.72 and Periodic 10.0+10.0=20.0. With the
		// one-time 5.0 they give 29.72, the same total as the general report.
		assertEquals(9, rows.size(), rows.toString()); // 5 charges, a total per service type, the grand total
		assertTrue(rows.get(0).startsWith("201|alice|") && rows.get(0).endsWith("|1|10.0|Monthly fee|Periodic|"), rows.get(0));
		assertTrue(rows.get(4).startsWith("202|bob|") && rows.get(4).endsWith("|3.06|Internet|IP-traffic|traffic of March"), rows.get(4));
		assertEquals("[Summary||||4.72||IP-traffic|, Summary||||5.0||One time|, Summary||||20.0||Periodic|, Total||||29.72|||]",
				rows.subList(5, 9).toString());
	}

	@Test
	void resellerReportShowsTheCommissionsOfThePeriod() throws Exception {
		List<String> rows = generate(tab("Dealer"), "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(1, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("1|202|bob|201|1.0|") && rows.get(0).endsWith("|11|12"), rows.get(0));
	}

	@Test
	void userLogShowsWhatWasDoneToUsersInThePeriod() throws Exception {
		int uid = user("reports-log");
		// Taken after the user is made, so the window of one minute either side of now covers its
		// creation. The March period asked for first lists nothing.
		Date now = new Date();
		Tab_UserLog p = tab("UserLog");
		period(p, "2024-03-01 00:00", "2024-04-01 00:00");
		assertEquals(0, shown(press(p, "jGenerateBtn")).size());
		final TimeRange r = (TimeRange) Gui.get(p, "time_range");
		Gui.edt(() -> r.set_t1_t2(new Date(now.getTime() - 60000), new Date(now.getTime() + 60000)));
		List<String> rows = shown(press(p, "jGenerateBtn"));
		assertTrue(rows.toString().contains(uid + "|reports-log|"), rows.toString());
		assertTrue(rows.get(row((JTable) Gui.get(p, "jTable"), "reports-log")).contains("|user created|"), rows.toString());
	}

	@Test
	void dialupReportShowsTheSessionsOfThePeriodAndDropsOne() throws Exception {
		Tab_DialupReport p = tab("Dialup");
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-04-01 00:00");
		JTable t = (JTable) Gui.get(p, "jTable");
		// Column 12, 16 and 18 totals are sums over the three sessions of March.
		assertEquals(4, rows.size(), rows.toString()); // 3 sessions and the total
		assertTrue(rows.get(0).startsWith("1|201|") && rows.get(0).contains("|5551000|5552001|10.1.0.10|1|00000001|"), rows.get(0));
		assertEquals(4300000, num(t, 3, 12), 0);
		assertEquals(11700, num(t, 3, 16), 0);
		assertEquals(1.95, num(t, 3, 18), 1e-9);

		rows = generate(p, "2024-04-01 00:00", "2024-05-01 00:00");
		// Carol's April session is still running; Button_RIP is run with an ActionEvent of null,
		// or with no argument if the handler takes none, and must rebuild the table with the
		// session stopped.
		assertTrue(rows.get(0).startsWith("4|203|") && rows.get(0).contains("|Started (1)|"), rows.toString());
		select((JTable) Gui.get(p, "jTable"), 0);
		Object old = Gui.get(p, "jTable");
		run(p, "Button_RIP_actionPerformed");
		assertNotSame(old, Gui.get(p, "jTable"));
		assertTrue(shown((JTable) Gui.get(p, "jTable")).get(0).contains("|Stopped (2)|"));
	}

	@Test
	void telephonyReportShowsTheCallsOfThePeriodAndMakesTheirInvoices() throws Exception {
		Tab_TelReport p = tab("Tel");
		List<String> rows = generate(p, "2024-03-01 00:00", "2024-04-01 00:00");
		JTable t = (JTable) Gui.get(p, "jTable");
		// The total cost in column 18 is 2.5+0.5+0.0=3.0; the busy call costs nothing.
		assertEquals(5, rows.size(), rows.toString()); // 3 calls, the total of their zone, the grand total
		assertTrue(rows.get(0).startsWith("1|201|") && rows.get(0).endsWith("|300|300|0.5|2.5|NORMAL_CLEARING"), rows.get(0));
		assertTrue(rows.get(2).endsWith("|0|0|0.0|0.0|USER_BUSY"), rows.get(2));
		assertEquals("Total", t.getValueAt(4, 0));
		assertEquals(3.0, num(t, 4, 18), 1e-9);

		run(p, "Button_Graph_actionPerformed");
		Tab_TelReportGraph g = Gui.window(Tab_TelReportGraph.class, 10000);
		assertNotNull(g, "disconnect causes chart");
		Gui.edt(() -> g.dispose());

		run(p, "create_invoices");
		JFrameX f = null;
		// Polls every 50 ms, up to about ten seconds, for the frame that create_invoices opens.
		for (int i = 0; i < 200 && f == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JFrameX && w.isShowing() && "Invoices".equals(((JFrameX) w).getTitle()))
					f = (JFrameX) w;
		assertNotNull(f, "invoices frame");
		List<String> inv = shown((JTable) Gui.get(Gui.find(f.getContentPane(), Tab_Invoices.class), "jTable"));
		final JFrameX frame = f;
		// Disposed before the checks, so that a failed check does not leave the frame open.
		Gui.edt(() -> frame.dispose());
		assertEquals(2, inv.size(), inv.toString());
		// One invoice per account with calls: 2.5 for alice and 0.5 for bob, adding up to the 3.0
		// total.
		assertTrue(inv.get(0).contains("|201|") && inv.get(0).endsWith("|false|2.5|false"), inv.toString());
		assertTrue(inv.get(1).contains("|202|") && inv.get(1).endsWith("|false|0.5|false"), inv.toString());
	}

	@Test
	void paymentIsShownOnItsPaperAndUndone() throws Exception {
		// December 2023 is outside every other test's period, so the report shows carol's payment
		// and a total row.
		pay(203, 103, "carol", "12.5", "2023-12-05 10:00", null);
		Tab_PaymentReport p = tab("Payment");
		List<String> rows = generate(p, "2023-12-01 00:00", "2024-01-01 00:00");
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(rows.get(0).startsWith("203|carol|"), rows.get(0));
		select((JTable) Gui.get(p, "jTable"), 0);
		run(p, "showPaymentPaper");
		Dialog_docView paper = Gui.window(Dialog_docView.class, 10000);
		assertNotNull(paper, "payment paper");
		Gui.edt(() -> paper.dispose());

		Object old = Gui.get(p, "jTable");
		run(p, "Button_Undo_actionPerformed");
		// No limit of its own: the class timeout of 60 seconds ends a wait for a table that is
		// never replaced.
		while (Gui.get(p, "jTable") == old)
			Thread.sleep(50);
		// Once the undo is done the period has no payments, and the report then has no total row
		// either.
		assertEquals(0, shown((JTable) Gui.get(p, "jTable")).size());
	}

	@Test
	void invoicesTabShowsTheInvoicesOfThePeriodAndViewsOne() throws Exception {
		Invoice in = new Invoice(203, d("2024-02-10 12:00"));
		in.addItem("Monthly fee", 1, 10, 10);
		in.SaveInvoice(urfa);
		// Saved in January, outside the February period, so only the first invoice may be listed.
		Invoice out = new Invoice(203, d("2024-01-10 12:00"));
		out.addItem("Monthly fee", 1, 10, 10);
		out.SaveInvoice(urfa);
		Tab_Invoices p = tab("tab_Invoices");
		period(p, "2024-02-01 00:00", "2024-03-01 00:00");
		List<String> rows = shown(press(p, "jRefreshButton"));
		assertEquals(1, rows.size(), rows.toString());
		assertTrue(rows.get(0).contains("|203|") && rows.get(0).endsWith("|false|10.0|false"), rows.get(0));
		select((JTable) Gui.get(p, "jTable"), 0);
		run(p, "Button_SeeInvc_actionPerformed");
		Dialog_docView doc = Gui.window(Dialog_docView.class, 10000);
		assertNotNull(doc, "invoice document");
		Gui.edt(() -> doc.dispose());
		// Cleared first so that any message found afterwards comes from the e-mail handler.
		Gui.clearMessages();
		run(p, "Button_Send2mail_actionPerformed");
		assertNull(Gui.lastMessage(), "sent by e-mail without an error");
	}
}
