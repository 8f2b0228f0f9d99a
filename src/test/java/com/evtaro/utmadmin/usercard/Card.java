package com.evtaro.utmadmin.usercard;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.stub.Table;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

/** The user card as the program opens it, logged in to the stand-in, and a few moves on its windows. */
final class Card {
	static URFAClient urfa;
	static Language lang;
	static JFrameX frame;
	/**
	 * Counts the cards made in this run and numbers their logins and full names.
	 */
	private static int users;

	/**
	 * Logs in once per run. Synchronized, so two first calls still log in once.
	 */
	static synchronized void login() throws Exception {
		if (urfa == null) {
			lang = new Language("en");
			urfa = CoreFixture.login();
			// the program's first client is the one every static helper uses (URFAClient.getInstance)
			Gui.set(urfa, "_instance", urfa);
			// The frame is made on the event thread.
			Gui.edt(() -> frame = new JFrameX(null, "main"));
		}
	}

	/** A new user made through the card in add mode (Users > Add): login typed, Apply; the card then turns into the edit card. */
	static JFrameX_UserInfo card() throws Exception {
		login();
		final JFrameX_UserInfo[] c = new JFrameX_UserInfo[1];
		// Add mode takes 0 and 0 here, where edit passes 1 and the uid.
		Gui.edt(() -> c[0] = new JFrameX_UserInfo(frame, "Add", lang, urfa, 0, 0));
		// The counter plus the last five digits of nanoTime, for example "card3_41872", so that no
		// two cards share a login.
		type(c[0], "jLogin", "card" + (++users) + "_" + System.nanoTime() % 100000);
		type(c[0], "jFullName", "Card User " + users);
		now(c[0], "jButton_Apply_actionPerformed", (Object) null);
		// Apply must leave both a uid and an aid above 0. Otherwise the user was not made, and the
		// messages shown tell why.
		if (c[0].get_uid() <= 0 || c[0].get_aid() <= 0)
			throw new AssertionError("user not made: " + Gui.messages);
		return c[0];
	}

	/** The card opened again for the user (Users > Edit). */
	static JFrameX_UserInfo edit(int uid) throws Exception {
		final JFrameX_UserInfo[] c = new JFrameX_UserInfo[1];
		// Only builds the card. Nothing is saved and no handler is run.
		Gui.edt(() -> c[0] = new JFrameX_UserInfo(frame, "Edit...", lang, urfa, 1, uid));
		return c[0];
	}

	static Table table(String name) {
		return CoreFixture.core.table(name);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String field) throws Exception {
		// Unchecked cast. A wrong type fails at the caller's assignment.
		return (T) Gui.get(o, field);
	}

	/** Runs a handler on the event thread and waits for it and what it left queued. */
	static Object now(final Object o, final String method, final Object... args) throws Exception {
		final Object[] r = new Object[1];
		Gui.edt(() -> {
			try {
				r[0] = Gui.call(o, method, args);
			} catch (Exception e) {
				// The message names the class and the handler, so a failure shows which press went
				// wrong.
				throw new RuntimeException(o.getClass().getSimpleName() + "." + method, e);
			}
		});
		Gui.settle();
		return r[0];
	}

	/** Starts a handler that opens a modal window, and waits for that window. */
	static <T extends Window> T open(Class<T> type, final Object o, final String method, final Object... args) throws Exception {
		// invokeLater, because a modal window blocks the handler until it closes.
		SwingUtilities.invokeLater(() -> {
			try {
				Gui.call(o, method, args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Waits up to 20000 ms. The error lists the messages shown.
		T w = Gui.window(type, 20000);
		if (w == null)
			throw new AssertionError("no window " + type.getSimpleName() + "; messages " + Gui.messages);
		Gui.settle();
		return w;
	}

	/** Runs a handler that closes its window, and waits until the caller has gone on. */
	static void close(Window w, String method, Object... args) throws Exception {
		closeOn(w, w, method, args);
	}

	/** Runs a handler of a panel inside the window that closes it, and waits until the caller has gone on. */
	static void closeOn(Window w, Object panel, String method, Object... args) throws Exception {
		now(panel, method, args);
		// Polls 200 times at 50 ms, about 10 s, then goes on even if the window still shows.
		for (int i = 0; i < 200 && w.isShowing(); i++)
			Thread.sleep(50);
		Gui.settle();
	}

	static void type(Object o, String field, final String text) throws Exception {
		final JTextComponent t = get(o, field);
		Gui.edt(() -> t.setText(text));
	}

	/** Selects the combo item shown with this text. */
	static void pick(Object o, String field, final String text) throws Exception {
		@SuppressWarnings("rawtypes")
		final JComboBox b = get(o, field);
		Gui.edt(() -> {
			for (int i = 0; i < b.getItemCount(); i++)
				if (String.valueOf(b.getItemAt(i)).equals(text))
					b.setSelectedIndex(i);
		});
		// Checked after the loop. With no match the old selection stays and this fails. With
		// several matches the last one is selected.
		if (!text.equals(String.valueOf(b.getSelectedItem())))
			throw new AssertionError("no item " + text + " in " + field);
	}

	/** Selects the row of the table showing this text in a column. */
	static void select(Object o, String field, String text) throws Exception {
		final JTable t = get(o, field);
		final int r = row(t, text);
		// Fails instead of acting on whatever row was selected before.
		if (r < 0)
			throw new AssertionError(text + " not in " + Gui.rows(t));
		Gui.edt(() -> t.setRowSelectionInterval(r, r));
	}

	/** The row of the table showing this text in a column, or -1. */
	static int row(JTable t, String text) {
		java.util.List<String> rows = Gui.rows(t);
		for (int i = 0; i < rows.size(); i++)
			if (("|" + rows.get(i) + "|").contains("|" + text + "|"))
				return i;
		return -1;
	}

	static String rows(Object o, String field) throws Exception {
		return Gui.rows((JTable) get(o, field)).toString();
	}

	/** The last message shown since the list was cleared (fails when none was). */
	static String message() {
		String m = Gui.lastMessage();
		if (m == null)
			throw new AssertionError("no message shown");
		return m;
	}

	interface Action {
		void run() throws Exception;
	}

	/** Refuses function fid while a runs, as the core refuses a call it does not allow. */
	@SuppressWarnings("unchecked")
	static void refused(int fid, Action a) throws Exception {
		// A null entry for fid makes the core refuse that function. The old entry is put back in
		// finally, even when a throws.
		java.util.Map<Integer, Object> h = (java.util.Map<Integer, Object>) Gui.get(CoreFixture.core, "handlers");
		Object old = h.put(fid, null);
		try {
			a.run();
		} finally {
			h.put(fid, old);
		}
	}

	/** Closes what a failed test left showing, so the next test does not find it. */
	static void closeAll() throws Exception {
		// Runs on the event thread and disposes only the windows still showing.
		Gui.edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					w.dispose();
		});
	}

	static void dispose(final Window w) throws Exception {
		Gui.edt(() -> w.dispose());
	}
}
