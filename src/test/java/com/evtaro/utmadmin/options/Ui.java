package com.evtaro.utmadmin.options;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;

/**
 * Drives the Cards and Options panels: a shown main frame, handlers run on the event thread,
 * and actions that open a modal dialog run later so the test can fill that dialog meanwhile.
 */
final class Ui {
	static final Language lang = new Language("en");

	static JFrameX frame() throws Exception {
		final JFrameX[] f = new JFrameX[1];
		Gui.edt(() -> {
			f[0] = new JFrameX(null, "main");
			f[0].setSize(300, 200);
			f[0].setVisible(true);
		});
		return f[0];
	}

	interface Action {
		void run() throws Exception;
	}

	/** Runs a on the event thread and waits for it. */
	static void edt(final Action a) throws Exception {
		// Must not be called on the event thread: the await would block the thread that has to run
		// a, until the 20 s limit.
		await(later(a));
	}

	/** Starts a on the event thread; the latch opens when it has returned. */
	static CountDownLatch later(final Action a) {
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				a.run();
			} catch (Exception e) {
				// The exception is only printed and the latch still opens, so a failing handler
				// surfaces as a later assertion.
				e.printStackTrace();
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	/** Calls a handler (taking one ActionEvent, or none) on the event thread and waits for it. */
	static void run(final Object o, final String handler) throws Exception {
		await(later(o, handler));
	}

	/** Starts a handler on the event thread; the latch opens when it has returned. */
	static CountDownLatch later(final Object o, final String handler) {
		return later(() -> {
			try {
				// Tries the one-argument handler with a null event first, and falls back to the
				// no-argument form when there is none.
				Gui.call(o, handler, (Object) null);
			} catch (NoSuchMethodException e) {
				Gui.call(o, handler);
			}
		});
	}

	static void await(CountDownLatch l) throws Exception {
		// Each wait is bounded at 20 s. Settling afterwards lets the events the handler queued run
		// before the test reads the UI.
		assertTrue(l.await(20, TimeUnit.SECONDS), "handler returned");
		Gui.settle();
	}

	/** The showing dialog or frame of this class. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		T w = Gui.window(type, 10000);
		assertNotNull(w, type.getSimpleName() + " shown");
		Gui.settle();
		return w;
	}

	static void text(final Object o, final String field, final String value) throws Exception {
		final JTextComponent t = (JTextComponent) Gui.get(o, field);
		Gui.edt(() -> t.setText(value));
	}

	static JTable table(Object panel, String field) throws Exception {
		return (JTable) Gui.get(panel, field);
	}

	/** Selects the first row with a cell that reads s; fails when none does. */
	static int select(Object panel, String field, String s) throws Exception {
		final JTable t = table(panel, field);
		// indexOf looks up the text of the first matching row, so among equal rows the first one
		// is selected.
		int i = Gui.rows(t).indexOf(row(t, s));
		assertTrue(i >= 0, "row with " + s + " in " + Gui.rows(t));
		final int r = i;
		Gui.edt(() -> t.setRowSelectionInterval(r, r));
		return r;
	}

	/** The text of the first row with a cell that reads s, or null. */
	static String row(JTable t, String s) {
		for (String r : Gui.rows(t))
			if (("|" + r + "|").contains("|" + s + "|"))
				return r;
		return null;
	}

	static void dispose(final Window w) throws Exception {
		Gui.edt(() -> w.dispose());
	}
}
