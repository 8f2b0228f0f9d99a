package com.evtaro.utmadmin.users;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.Language;
import com.evtaro.stub.Table;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.MainFrame;
import com.evtaro.utmadmin.misc.Dialog_Splash;

/**
 * Drives the Users & Groups tab of a main window built as the login dialog builds it: handlers run
 * on the event thread, actions that open a modal dialog run later so the test can fill it meanwhile.
 */
final class UnG {
	static final Language lang = new Language("en");
	static URFAClient urfa;
	static MainFrame main;

	/** The main window (one per test run), shown with all its tabs. */
	static synchronized MainFrame main() throws Exception {
		// Built again when missing or disposed, with a fresh login.
		if (main == null || !main.isDisplayable()) {
			urfa = CoreFixture.login();
			main = new MainFrame(lang, urfa, "localhost", new Dialog_Splash(null, "EN"));
			// The frame is not showing when the constructor returns. The loop polls every 100 ms
			// for up to 40 s.
			long end = System.currentTimeMillis() + 40000;
			while (!main.isShowing() && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertTrue(main.isShowing(), "main window shown");
			Gui.settle();
		}
		return main;
	}

	/** Closes the main window, so other tests waiting for a main window of their own do not find this one. */
	static synchronized void close() throws Exception {
		if (main != null)
			dispose(main);
		// Cleared even when there is no window, so the next main() builds one.
		main = null;
	}

	/** A panel of TabbedPane_UnG by its field name, refreshed once. */
	static Object tab(String field) throws Exception {
		Object p = Gui.get(main().UnG, field);
		// Every tab() call refreshes the panel and waits for the refresh to finish.
		run(p, "jButton_Refresh_actionPerformed");
		return p;
	}

	/** Adds a user through the Users panel's Add button, its card (fields set by name) and OK; returns the card. */
	static JFrameX_UserInfo add(String login, String name, String... fields) throws Exception {
		TabPanel_Users users = main().UnG.Users;
		run(users, "jButton_AddUser_actionPerformed");
		JFrameX_UserInfo f = window(JFrameX_UserInfo.class);
		text(f, "jLogin", login);
		text(f, "jFullName", name);
		// Extra fields come as name, value pairs; an odd count throws on the last name.
		for (int i = 0; i < fields.length; i += 2)
			text(f, fields[i], fields[i + 1]);
		run(f, "jButton_Ok_actionPerformed");
		// The card stays open when OK is refused, and the assert message then shows why.
		assertFalse(f.isDisplayable(), "card closed after OK: " + Gui.messages);
		return f;
	}

	/** Opens the card of the user listed with this cell through the Users panel's Edit button. */
	static JFrameX_UserInfo edit(String cell) throws Exception {
		TabPanel_Users users = main().UnG.Users;
		select(users, "jTable_Users", cell);
		run(users, "jButton_EditUser_actionPerformed");
		return window(JFrameX_UserInfo.class);
	}

	interface Action {
		void run() throws Exception;
	}

	/** Starts a on the event thread; the latch opens when it has returned. */
	static CountDownLatch later(final Action a) {
		final CountDownLatch done = new CountDownLatch(1);
		// An exception is only printed, and countDown sits in finally, so a failing action still
		// opens the latch; the failure shows up only in later asserts.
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

	/** Starts a handler (taking one ActionEvent, or none) on the event thread. */
	static CountDownLatch later(final Object o, final String handler) {
		// The one-argument handler form is tried first, with a null event; the no-argument form is
		// tried only when that method is missing.
		return later(() -> {
			try {
				Gui.call(o, handler, (Object) null);
			} catch (NoSuchMethodException e) {
				Gui.call(o, handler);
			}
		});
	}

	static void run(Object o, String handler) throws Exception {
		await(later(o, handler));
	}

	static void await(CountDownLatch l) throws Exception {
		// Waits up to 20 s, then lets the event queue settle before the test reads the GUI.
		assertTrue(l.await(20, TimeUnit.SECONDS), "handler returned");
		Gui.settle();
	}

	/** Fires the item of a popup menu kept in a field, later (it may open a modal dialog). */
	static CountDownLatch menu(Object o, String field, String label) throws Exception {
		PopupMenu m = (PopupMenu) Gui.get(o, field);
		for (int i = 0; i < m.getItemCount(); i++) {
			final MenuItem mi = m.getItem(i);
			// The first item with that label is fired, with the label as the action command.
			if (label.equals(mi.getLabel()))
				return later(() -> {
					for (ActionListener l : mi.getActionListeners())
						l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, label));
				});
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The showing window of this class. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// Waits up to 10 s for the window to show.
		T w = Gui.window(type, 10000);
		assertNotNull(w, type.getSimpleName() + " shown");
		Gui.settle();
		return w;
	}

	static void text(Object o, String field, String value) throws Exception {
		final JTextComponent t = (JTextComponent) Gui.get(o, field);
		Gui.edt(() -> t.setText(value));
	}

	static JTable table(Object o, String field) throws Exception {
		return (JTable) Gui.get(o, field);
	}

	/** The text of the first row with a cell that reads s, or null. */
	static String row(Object o, String field, String s) throws Exception {
		for (String r : Gui.rows(table(o, field)))
			if (("|" + r + "|").contains("|" + s + "|"))
				return r;
		return null;
	}

	/** Selects the first row with a cell that reads s. */
	static void select(Object o, String field, String s) throws Exception {
		final JTable t = table(o, field);
		// When no row matches, indexOf(null) gives -1 and the assert below fails.
		final int i = Gui.rows(t).indexOf(row(o, field, s));
		assertTrue(i >= 0, "row with " + s + " in " + Gui.rows(t));
		Gui.edt(() -> t.setRowSelectionInterval(i, i));
	}

	/** Refuses function fid while a runs, as the core refuses a call it does not allow. */
	@SuppressWarnings("unchecked")
	static void refused(int fid, Action a) throws Exception {
		Map<Integer, Object> h = (Map<Integer, Object>) Gui.get(CoreFixture.core, "handlers");
		// The handler for fid is nulled only while a runs; finally puts the old one back even if a
		// throws.
		Object old = h.put(fid, null);
		try {
			a.run();
		} finally {
			h.put(fid, old);
		}
	}

	/** The uids the stand-in holds as members of the group. */
	static List<Integer> members(int gid) {
		Table t = CoreFixture.core.table("user_groups");
		List<Integer> l = new ArrayList<Integer>();
		// Column 1 holds the group id and column 0 the uid; the cast Integer is unboxed, so ==
		// compares values.
		for (int id : t.ids())
			if ((Integer) t.get(id)[1] == gid)
				l.add((Integer) t.get(id)[0]);
		return l;
	}

	static void dispose(final Window w) throws Exception {
		// Disposed on the event thread, and the caller waits until that is done.
		await(later(() -> w.dispose()));
	}
}
