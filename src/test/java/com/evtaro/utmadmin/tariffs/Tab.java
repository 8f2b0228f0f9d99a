package com.evtaro.utmadmin.tariffs;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.stub.CoreServer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.TabbedPane_Tariffing;

/** The Tariffication tab as the main window builds it, logged in to the stand-in, and a few moves on its windows. */
class Tab {
	static URFAClient urfa;
	static Language lang;
	static JFrameX frame;
	static TabbedPane_Tariffing pane;

	/**
	 * Built once and shared by every test in the package, whichever test runs first. Synchronized,
	 * so two first calls still build one pane.
	 */
	static synchronized TabbedPane_Tariffing pane() throws Exception {
		if (pane == null) {
			lang = new Language("en");
			urfa = CoreFixture.login();
			// the program's first client is the one every static helper uses (URFAClient.getInstance)
			Gui.set(urfa, "_instance", urfa);
			// The frame and the pane are Swing components, so they are made on the event thread.
			Gui.edt(() -> {
				frame = new JFrameX(null, "main");
				pane = new TabbedPane_Tariffing(frame, lang, urfa);
			});
		}
		return pane;
	}

	static CoreServer core() {
		return CoreFixture.core;
	}

	/** The tab's panel kept in the given field. */
	@SuppressWarnings("unchecked")
	static <T> T panel(String field) throws Exception {
		// Unchecked cast. If the caller's type does not match the field, the ClassCastException is
		// raised at the caller's assignment.
		return (T) Gui.get(pane(), field);
	}

	/** Runs a handler on the event thread and waits for it and what it left queued. */
	static Object now(final Object o, final String method, final Object... args) throws Exception {
		// A one-element array carries the result out of the lambda, because locals captured by it
		// must stay effectively final.
		final Object[] r = new Object[1];
		Gui.edt(() -> {
			try {
				r[0] = Gui.call(o, method, args);
			} catch (Exception e) {
				// Wrapped so that the checked exceptions of the reflective call can leave the
				// Runnable.
				throw new RuntimeException(e);
			}
		});
		Gui.settle();
		return r[0];
	}

	/** Starts a handler that opens a modal window, and waits for that window. */
	static <T extends Window> T open(Class<T> type, final Object o, final String method, final Object... args) throws Exception {
		// invokeLater, not a waiting call. A modal window blocks its handler until it closes, so
		// waiting here would hang the test.
		SwingUtilities.invokeLater(() -> {
			try {
				Gui.call(o, method, args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Waits up to 20000 ms. The error lists the messages shown, which tells a refusal apart
		// from a slow window.
		T w = Gui.window(type, 20000);
		if (w == null)
			throw new AssertionError("no window " + type.getSimpleName() + "; messages " + Gui.messages);
		Gui.settle();
		return w;
	}

	/** Presses a button (or any handler) that closes the dialog, and waits until the caller has gone on. */
	static void close(Window w, String method, Object... args) throws Exception {
		now(w, method, args);
		// Polls 200 times at 50 ms, about 10 s in all, then goes on even if the window still
		// shows.
		for (int i = 0; i < 200 && w.isShowing(); i++)
			Thread.sleep(50);
		Gui.settle();
	}

	static void type(final Object o, final String field, final String text) throws Exception {
		final JTextComponent t = (JTextComponent) Gui.get(o, field);
		Gui.edt(() -> t.setText(text));
	}

	static void pick(final Object o, final String field, final Object item) throws Exception {
		@SuppressWarnings("rawtypes")
		final JComboBox b = (JComboBox) Gui.get(o, field);
		Gui.edt(() -> b.setSelectedItem(item));
	}

	/** Selects the item shown with this text. */
	static void pickText(final Object o, final String field, final String text) throws Exception {
		@SuppressWarnings("rawtypes")
		final JComboBox b = (JComboBox) Gui.get(o, field);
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

	static void select(final Object o, final String field, final int row) throws Exception {
		final JTable t = (JTable) Gui.get(o, field);
		Gui.edt(() -> t.setRowSelectionInterval(row, row));
	}

	/** The row of the table showing this text in a column, or -1. */
	static int row(JTable t, String text) {
		java.util.List<String> rows = Gui.rows(t);
		for (int i = 0; i < rows.size(); i++)
			if (("|" + rows.get(i) + "|").contains("|" + text + "|"))
				return i;
		return -1;
	}

	/** The last message shown since the list was cleared (fails when none was). */
	static String message() {
		String m = Gui.lastMessage();
		if (m == null)
			throw new AssertionError("no message shown");
		return m;
	}

	static void dispose(final Window w) throws Exception {
		Gui.edt(() -> w.dispose());
	}

	/** A traffic class added through the Traffic classes tab's Add dialog, with one subclass. */
	static void tclass(int id, String name) throws Exception {
		com.evtaro.utmadmin.tclasses.TabPanel_TClasses p = panel("TClasses");
		// Refreshed before Add, so the table lists what the core holds.
		now(p, "jButton_Refresh_actionPerformed", (Object) null);
		com.evtaro.utmadmin.Dialog_AddTClassItems d = open(com.evtaro.utmadmin.Dialog_AddTClassItems.class, p, "jButton_Add_actionPerformed", (Object) null);
		type(d, "jTextField_ID", "" + id);
		type(d, "jTextField_Name", name);
		// The subclass dialog is opened from the class dialog, so it has to close before the class
		// dialog's OK.
		com.evtaro.utmadmin.Dialog_AddTSubclass s = open(com.evtaro.utmadmin.Dialog_AddTSubclass.class, d, "jButton_Add_actionPerformed", (Object) null);
		type(s, "jTextField_saddr", "10.0.0.0");
		type(s, "jTextField_smask", "255.0.0.0");
		type(s, "jTextField_daddr", "0.0.0.0");
		type(s, "jTextField_dmask", "0.0.0.0");
		close(s, "jButton_Ok_ActionPerformed", (Object) null);
		// Saved only after the subclass dialog has closed, so the class is stored with its
		// subclass.
		close(d, "jButton_Ok_actionPerformed", (Object) null);
	}
}
