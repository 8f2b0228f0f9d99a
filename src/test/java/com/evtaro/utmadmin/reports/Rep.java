package com.evtaro.utmadmin.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.DateComboBox;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.tclasses.TClass;

/**
 * Drives the report tabs as TabbedPane_Reports builds them: the period set through their TimeRange,
 * their own Generate button, the table read as it is painted. Payments and blocks are made through
 * the program's own payment dialog and account save call.
 */
final class Rep {
	static final Language lang = new Language("en");
	static URFAClient urfa;
	static JFrameX frame;
	static TabbedPane_Reports pane;

	interface Action {
		void run() throws Exception;
	}

	/** Logs in and shows the reports pane in a main frame, as MainFrame does. */
	static void start() throws Exception {
		urfa = CoreFixture.login();
		// as in the program, whose first client is the one the panels use
		Field f = URFAClient.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, urfa);
		Gui.edt(() -> {
			frame = new JFrameX(null, "main");
			pane = new TabbedPane_Reports(frame, lang, urfa);
			frame.getContentPane().add(pane);
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
	}

	private static boolean made;

	/**
	 * The payments and blocks both report test classes rest on, made once: alice (aid 201) 100 on
	 * 2024-03-10 and 30 on 2024-04-10 (until 2024-05-01), bob (aid 202) 50 on 2024-03-20 (until
	 * 2024-06-01); blocks of alice 2024-03-05..07 and of bob 2024-04-15..20.
	 */
	static synchronized void data() throws Exception {
		// synchronized with the flag: the second test class to call reuses the data. The flag is
		// set before the calls, so a failed call is not retried.
		if (made)
			return;
		made = true;
		pay(201, 101, "alice", "100", "2024-03-10 12:00", null);
		pay(202, 102, "bob", "50", "2024-03-20 12:00", "2024-06-01 00:00");
		pay(201, 101, "alice", "30", "2024-04-10 12:00", "2024-05-01 00:00");
		block(201, "2024-03-05 00:00", "2024-03-07 00:00");
		block(202, "2024-04-15 00:00", "2024-04-20 00:00");
	}

	/** As on the program's first report: no traffic class loaded yet. */
	static void noTClasses() throws Exception {
		// Set to null rather than emptied, the state before any traffic class has been loaded.
		Field f = TClass.class.getDeclaredField("tclasses");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Not waited for: after a report that hangs, the event thread may be stuck in a call. */
	static void stop() throws Exception {
		SwingUtilities.invokeLater(() -> frame.dispose());
	}

	/** The report tab kept in the pane's field. */
	@SuppressWarnings("unchecked")
	static <T> T tab(String field) throws Exception {
		return (T) Gui.get(pane, field);
	}

	static Date d(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
	}

	static void period(Object panel, String from, String to) throws Exception {
		final TimeRange r = (TimeRange) Gui.get(panel, "time_range");
		final Date f = d(from), t = d(to);
		Gui.edt(() -> r.set_t1_t2(f, t));
	}

	/** Presses the panel's button (field) and waits until it has built its new table, enabled. */
	static JTable press(Object panel, String button) throws Exception {
		// The panel puts a new JTable in its field on each Generate. A changed field, together
		// with the button enabled again, marks the end of the run.
		Object old = Gui.get(panel, "jTable");
		final AbstractButton b = (AbstractButton) Gui.get(panel, button);
		Gui.edt(() -> b.doClick());
		// Bounded at 20 s. After that, assertNotSame fails when no new table has appeared.
		long end = System.currentTimeMillis() + 20000;
		while ((Gui.get(panel, "jTable") == old || !b.isEnabled()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Gui.settle();
		assertNotSame(old, Gui.get(panel, "jTable"), "new table");
		return (JTable) Gui.get(panel, "jTable");
	}

	/** Sets the period, presses Generate and gives the rows as the table paints them. */
	static List<String> generate(Object panel, String from, String to) throws Exception {
		period(panel, from, to);
		return shown(press(panel, "jGenerateBtn"));
	}

	/** Paints the table (so its renderers run on every cell) and gives its rows as text. */
	static List<String> shown(final JTable t) throws Exception {
		Gui.edt(() -> {
			// A width of 3000 keeps the columns from being squeezed. The height is at least one
			// row, since a BufferedImage needs sizes above 0: with 0 rows the height is one row.
			t.setSize(3000, Math.max(1, t.getRowCount()) * t.getRowHeight());
			t.doLayout();
			BufferedImage img = new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setClip(0, 0, t.getWidth(), t.getHeight());
			t.paint(g);
			g.dispose();
		});
		return Gui.rows(t);
	}

	static double num(JTable t, int row, int col) {
		// The cell must hold a Number. A text cell throws ClassCastException here.
		return ((Number) t.getValueAt(row, col)).doubleValue();
	}

	/** The index of the row that has a cell reading s; fails when none does. */
	static int row(JTable t, String s) {
		List<String> rows = Gui.rows(t);
		for (int i = 0; i < rows.size(); i++)
			if (("|" + rows.get(i) + "|").contains("|" + s + "|"))
				return i;
		throw new AssertionError("no row with " + s + " in " + rows);
	}

	static void select(final JTable t, final int row) throws Exception {
		Gui.edt(() -> t.setRowSelectionInterval(row, row));
	}

	/** Starts a on the event thread; the latch opens when it has returned. */
	static CountDownLatch later(final Action a) {
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				a.run();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	static void await(CountDownLatch l) throws Exception {
		assertTrue(l.await(20, TimeUnit.SECONDS), "handler returned");
		Gui.settle();
	}

	/** Runs a handler of o (taking an ActionEvent, or none) on the event thread and waits for it. */
	static void run(final Object o, final String handler) throws Exception {
		await(later(() -> {
			try {
				Gui.call(o, handler, (Object) null);
			} catch (NoSuchMethodException e) {
				Gui.call(o, handler);
			}
		}));
	}

	/** The file chooser a handler opened: it chooses f. */
	static void choose(java.io.File f) throws Exception {
		JFileChooser fc = null;
		while (fc == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.find((JDialog) w, JFileChooser.class) != null)
					fc = Gui.find((JDialog) w, JFileChooser.class);
		}
		final JFileChooser chooser = fc;
		Gui.edt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	/** A payment made through Dialog_AddPayment; expire null = never. */
	static void pay(final int aid, final int uid, final String login, final String sum, String date, String expire) throws Exception {
		// Dates are parsed on the calling thread, so a bad date string fails before the dialog is
		// made.
		final Date on = d(date), exp = expire == null ? null : d(expire);
		Gui.edt(() -> {
			try {
				Dialog_AddPayment dlg = new Dialog_AddPayment(frame, "Add payment", true, lang, urfa, aid, uid, login);
				((JTextField) Gui.get(dlg, "jSum")).setText(sum);
				// Sets the dialog's date field directly instead of through a widget.
				Gui.set(dlg, "date", on);
				if (exp != null)
					((DateComboBox) Gui.get(dlg, "jExpireDateSelect")).setDate(exp);
				Gui.call(dlg, "jButton_Ok_actionPerformed", (Object) null);
				// res 1 means the dialog made the payment.
				assertEquals(1, dlg.res, "payment made");
				dlg.dispose();
			} catch (Exception e) {
				// Wrapped because the lambda passed here throws no checked exceptions.
				throw new RuntimeException(e);
			}
		});
	}

	/** A new user, added with DBA's call as the user card adds one; gives its uid. */
	static int user(String login) throws Exception {
		Vector u = new Vector();
		for (char c : "ISSSIISSSSSSSSISSSSSSSSISSSDII".toCharArray())
			u.add(c == 'I' ? (Object) 0 : c == 'S' ? "" : new Date());
		u.set(1, login);
		u.set(4, 1);
		Vector res = DBA.DBA_add_user(urfa, 0, u, new Vector(), new Vector());
		assertEquals("", res.get(1));
		return (Integer) res.get(0);
	}

	/** An account block from..to, saved as the user card saves the account. */
	static void block(int aid, String from, String to) throws Exception {
		Vector a = new Vector();
		a.add(Integer.valueOf(0)); // discount period
		a.add(Double.valueOf(0)); // credit
		a.add(Integer.valueOf(0x100)); // blocked by the administrator
		a.add(d(from));
		a.add(d(to));
		a.add(Integer.valueOf(0)); // dealer
		a.add(Double.valueOf(0));
		a.add(Double.valueOf(0));
		a.add(Integer.valueOf(1)); // internet on
		a.add(Boolean.FALSE);
		a.add(Boolean.FALSE);
		a.add(Boolean.FALSE);
		// The save returns 0 when it succeeds.
		assertEquals(0, DBA.DBA_save_account(urfa, aid, a));
	}
}
