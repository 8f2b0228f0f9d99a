/*
 * Exercises each Additional features tab and the About pages against the core run by CoreFixture,
 * driving the panels' private handlers and fields through Gui. One session, frame and
 * TabbedPane_Additional are built once and shared by all tests, so server tables such as the
 * loaded libraries carry over between them. Handlers that open a modal dialog are queued with
 * later and the dialog is then found with dialog. now queues a handler and settles, and rows
 * settles before reading a table.
 */
package com.evtaro.utmadmin.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.Common;
import com.evtaro.common.Dialog_About;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TabbedPane_About;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;

/** Additional features and About, each job through the panel as TabbedPane_Additional / MainFrame build it. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class AdditionalTest {
	static Language lang;
	static URFAClient urfa;
	static JFrameX frame;
	static TabbedPane_Additional tabs;

	@BeforeAll
	static void build() throws Exception {
		lang = new Language("en");
		urfa = CoreFixture.login();
		// Built on the event thread with the one shared session.
		Gui.edt(() -> {
			frame = new JFrameX(null, "main");
			tabs = new TabbedPane_Additional(frame, lang, urfa);
		});
	}

	@AfterAll
	static void close() throws Exception {
		Gui.edt(() -> frame.dispose());
	}

	static JPanel tab(String name) throws Exception {
		return (JPanel) Gui.get(tabs, name);
	}

	/** Runs a handler on the event thread, later (it may open a modal dialog). */
	static void later(final Object o, final String handler) {
		SwingUtilities.invokeLater(() -> {
			try {
				// The (Object) cast passes a single null argument, standing for the ActionEvent,
				// so Gui.call matches the one-parameter handler; without it the varargs array
				// itself would be null and no method would match.
				Gui.call(o, handler, (Object) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static void now(final Object o, final String handler) throws Exception {
		later(o, handler);
		// settle returns after the queued handler has run, or, if the handler opened a modal
		// dialog, once that dialog's event loop reaches the empty runnable.
		Gui.settle();
	}

	static List<String> rows(Object panel, String table) throws Exception {
		Gui.settle();
		return Gui.rows((JTable) Gui.get(panel, table));
	}

	static <T extends Window> T dialog(Class<T> type) throws Exception {
		T d = Gui.window(type, 10000);
		assertNotNull(d, type.getSimpleName() + " opened");
		return d;
	}

	/** Waits until n messages were shown and their handler went on. */
	static void messages(int n) throws Exception {
		// Gui.messages grows on the answerer thread; the settle after it lets the handler go on
		// past its message box before the test reads any state.
		while (Gui.messages.size() < n)
			Thread.sleep(50);
		Gui.settle();
	}

	/** Opens the Load dialog of a panel, types the path and presses OK. */
	static Dialog_LoadLibURFA load(JPanel panel, String path) throws Exception {
		// Load opens a modal dialog, so the handler is queued and the dialog is polled for.
		later(panel, "jButton_Load_actionPerformed");
		Dialog_LoadLibURFA d = dialog(Dialog_LoadLibURFA.class);
		((JTextField) Gui.get(d, "jTextField_Path")).setText(path);
		now(d, "jButton_Ok_actionPerformed");
		return d;
	}

	@Test
	void messagesAddReplyAndRefresh() throws Exception {
		JPanel p = tab("Messages");
		later(p, "jButton_Add_actionPerformed");
		Dialog_AddMessage d = dialog(Dialog_AddMessage.class);
		((JTextField) Gui.get(d, "jTo")).setText("7");
		((JTextField) Gui.get(d, "jSubject")).setText("Backup");
		((JTextArea) Gui.get(d, "jBody")).setText("Tonight at 2");
		now(d, "jButton_Ok_actionPerformed");
		assertFalse(d.isShowing());
		// the default range is "now to now": widen it to see the message
		((TimeRange) Gui.get(p, "time_range")).set_t1_t2(new Date(System.currentTimeMillis() - 3600000L), new Date(System.currentTimeMillis() + 3600000L));
		now(p, "jButton_Refresh_actionPerformed");
		List<String> r = rows(p, "jTable_Messages");
		int n = r.size();
		int row = n - 1;
		// Searches from the newest row for the added message, whose last three columns are 1, the
		// subject and the body.
		while (row >= 0 && !r.get(row).endsWith("|1|Backup|Tonight at 2"))
			row--;
		assertTrue(row >= 0, r.toString());

		((JTable) Gui.get(p, "jTable_Messages")).setRowSelectionInterval(row, row);
		// Reply prefills To with that row's 1 and prefixes the subject with Re:.
		later(p, "jButton_Reply_actionPerformed");
		d = dialog(Dialog_AddMessage.class);
		assertEquals("1", ((JTextField) Gui.get(d, "jTo")).getText());
		assertEquals("Re:Backup", ((JTextField) Gui.get(d, "jSubject")).getText());
		now(d, "jButton_Ok_actionPerformed");
		now(p, "jButton_Refresh_actionPerformed");
		r = rows(p, "jTable_Messages");
		assertEquals(n + 1, r.size(), r.toString());
		assertTrue(r.get(n).endsWith("|1|Re:Backup|Tonight at 2"), r.get(n));
		// Reads the core's messages table directly; the newest row's first column is the reply's
		// recipient.
		java.util.List<Integer> ids = CoreFixture.core.table("messages").ids();
		Object[] sent = CoreFixture.core.table("messages").get(ids.get(ids.size() - 1));
		assertEquals(1, sent[0]); // the reply goes to the sender
	}

	@Test
	void libUrfaLoadUnloadReload() throws Exception {
		JPanel p = tab("LibList");
		Dialog_LoadLibURFA d = load(p, "/opt/core/lib/libquotas.so");
		assertEquals("Load", d.getTitle());
		// res 1 marks a successful load; in the row the middle column is empty.
		assertEquals(1, d.res);
		assertEquals(Arrays.asList("libquotas||/opt/core/lib/libquotas.so"), rows(p, "jTable_LibList"));
		load(p, "/opt/core/lib/libcards.so");
		JTable t = (JTable) Gui.get(p, "jTable_LibList");
		t.setRowSelectionInterval(0, 0);
		now(p, "jButton_Reload_actionPerformed");
		// After Reload both libraries are listed, libcards first, so row 0 below selects libcards
		// for Unload.
		assertEquals(Arrays.asList("libcards||/opt/core/lib/libcards.so", "libquotas||/opt/core/lib/libquotas.so"), rows(p, "jTable_LibList"));
		((JTable) Gui.get(p, "jTable_LibList")).setRowSelectionInterval(0, 0);
		now(p, "jButton_Unload_actionPerformed");
		assertEquals(Arrays.asList("libquotas||/opt/core/lib/libquotas.so"), rows(p, "jTable_LibList"));
	}

	@Test
	void symtabListsTheFunctionsServed() throws Exception {
		JPanel p = tab("Symtab");
		now(p, "jButton_Refresh_actionPerformed");
		List<String> r = rows(p, "jTable_Symtab");
		// Function ids are matched as the text the table shows; 53 is the licence import refused
		// in the next test, and it has no row.
		assertTrue(r.size() > 20, r.toString());
		assertTrue(r.stream().anyMatch(s -> s.startsWith("44|") && s.endsWith("|MiscHandlers")), r.toString());
		assertFalse(r.stream().anyMatch(s -> s.startsWith("53|")), "the refused licence import is not served");
	}

	@Test
	void licenceImportIsRefusedAndShown() throws Exception {
		JPanel p = tab("License");
		Gui.clearMessages();
		Dialog_LoadLibURFA d = load(p, "/opt/core/license.key");
		// Waits for the refusal message; the dialog then holds res -1 and stays showing.
		messages(1);
		assertEquals("Load license", d.getTitle());
		assertEquals("Call failed for func: 0x53. Permission denied or system error!", Gui.lastMessage());
		assertEquals(-1, d.res);
		assertTrue(d.isShowing(), "the dialog stays open to correct the path");
		now(d, "jButton_Ok_actionPerformed"); // again: refused again
		messages(2);
		// The second refusal repeats the first text.
		assertEquals(Gui.messages.get(0), Gui.lastMessage());
		Gui.edt(() -> d.dispose());
		now(p, "jButton_Refresh_actionPerformed");
		// Nothing was added: the License table is empty and no liburfa row has the key's path in
		// column 2.
		assertEquals(0, rows(p, "jTable_License").size());
		assertTrue(CoreFixture.core.table("liburfa").ids().stream()
				.noneMatch(id -> CoreFixture.core.table("liburfa").get(id)[2].equals("/opt/core/license.key")));
	}

	@Test
	void dbAccessRunsTheSql() throws Exception {
		JPanel p = tab("dbaccessPanel");
		((JTextArea) Gui.get(p, "jSQL_Request")).setText("select x, x+x from system_range(1,3)");
		// Proceed runs synchronously and opens no dialog, so the table can be read right after.
		Gui.edt(() -> Gui.button(p, "Proceed").doClick());
		JTable t = (JTable) Gui.get(p, "jTable");
		// Column names are taken from the select expressions.
		assertEquals("x", t.getColumnName(0));
		assertEquals("x+x", t.getColumnName(1));
		assertEquals(Arrays.asList("1|2", "2|4", "3|6"), Gui.rows(t));
	}

	@Test
	void dbAccessErrorsAndEmptyResult() throws Exception {
		final JPanel p = tab("dbaccessPanel");
		String[][] cases = { { "select nothing from nowhere", "Syntax error" }, // H2 error
				{ "delete from users", "Syntax error" }, // not a select: never sent
				{ "select x from system_range(1,0)", "No data" } };
		for (String[] c : cases) {
			((JTextArea) Gui.get(p, "jSQL_Request")).setText(c[0]);
			Gui.edt(() -> Gui.button(p, "Proceed").doClick());
			// Each case leaves a one-row table holding only the error or No data text.
			assertEquals(Arrays.asList(c[1]), Gui.rows((JTable) Gui.get(p, "jTable")), c[0]);
		}
		((JTextArea) Gui.get(p, "jSQL_Request")).setText("select 7 from dual");
		Gui.edt(() -> Gui.button(p, "Proceed").doClick());
		assertEquals(Arrays.asList("7"), Gui.rows((JTable) Gui.get(p, "jTable")), "the session goes on after an error");
	}

	@Test
	void statisticRefreshAndRefreshEvery() throws Exception {
		final JPanel p = tab("Stats");
		now(p, "jButton_Refresh_actionPerformed");
		List<String> r = rows(p, "jTable_Stats");
		// Six statistic rows: row 0 is Uptime as h:m:s, and row 2 equals the core's calls counter
		// read through Gui.
		assertEquals(6, r.size(), r.toString());
		assertTrue(r.get(0).matches("Uptime\\|\\d+:\\d+:\\d+"), r.get(0));
		assertEquals("NetFlow events|" + Gui.get(CoreFixture.core, "calls"), r.get(2)); // the stand-in's calls served

		final JTable before = (JTable) Gui.get(p, "jTable_Stats");
		final JCheckBox every = Gui.find(p, JCheckBox.class);
		assertEquals("Refresh every", every.getText());
		Gui.edt(() -> every.setSelected(true));
		Object osfc = Gui.get(p, "osfc");
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds until the worker has replaced the table object and started its
		// thread.
		while ((Gui.get(p, "jTable_Stats") == before || Gui.get(osfc, "thisThread") == null) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertNotSame(before, Gui.get(p, "jTable_Stats"), "the worker refreshed the table");
		URFAClient clone = (URFAClient) Gui.get(osfc, "_urfa");
		// The worker holds its own URFAClient object, not the shared session.
		assertNotSame(urfa, clone);
		assertEquals(6, rows(p, "jTable_Stats").size());
		Gui.edt(() -> every.setSelected(false));
		((Thread) Gui.get(osfc, "thisThread")).join(5000);
		assertFalse(((Thread) Gui.get(osfc, "thisThread")).isAlive());
	}

	@Test
	void optimizationRunsToItsEnd() throws Exception {
		JPanel p = tab("Optim");
		// Gui answers any Dialog_Confirm by clicking its first button.
		Gui.confirm = true;
		// Queued because Start opens that confirmation before optimizing.
		later(p, "jButton_Start_actionPerformed");
		JLabel msg = (JLabel) Gui.get(p, "result_message");
		// Polls the result label until it shows either outcome; only the class timeout bounds this
		// wait.
		while (!"Optimization successfully passed!".equals(msg.getText()) && !msg.getText().startsWith("Optimization failed"))
			Thread.sleep(50);
		assertEquals("Optimization successfully passed!", msg.getText());
		// rows_before_all must equal the number of rows in the core's traffic table.
		assertEquals(CoreFixture.core.table("traffic").size(), ((TabPanel_Optim) p).rows_before_all);
		assertTrue(Gui.button(p, "Start").isEnabled());
	}

	@Test
	void aboutTabRegistersAndHelpAboutShowsTheVersion() throws Exception {
		final TabbedPane_About[] about = new TabbedPane_About[1];
		Gui.edt(() -> about[0] = new TabbedPane_About(frame, lang, urfa));
		assertEquals("Version info", about[0].getTitleAt(0));
		Object v = about[0].getComponentAt(0);
		String[] f = { "jname", "jcountry", "jregion", "jcity", "jaddress", "jemail", "jtel", "jweb" };
		// Fills the eight registration fields, each with its own name plus " value".
		for (String n : f)
			((JTextField) Gui.get(v, n)).setText(n + " value");
		Gui.clearMessages();
		Gui.edt(() -> Gui.button((JPanel) v, "Register").doClick());
		assertEquals("Registration complete. Thanks for choosing UTM!", Gui.lastMessage());
		// A fresh tab reads the registration back: each field holds the saved text and is no
		// longer editable.
		Gui.edt(() -> about[0] = new TabbedPane_About(frame, lang, urfa));
		Object v2 = about[0].getComponentAt(0);
		for (String n : f) {
			assertEquals(n + " value", ((JTextField) Gui.get(v2, n)).getText());
			assertFalse(((JTextField) Gui.get(v2, n)).isEditable());
		}

		// Help > About, as MainFrame opens it
		final Dialog_About[] ab = new Dialog_About[1];
		Gui.edt(() -> {
			ab[0] = new Dialog_About(frame, lang, urfa);
			ab[0].setVisible(true);
		});
		assertEquals("About", ab[0].getTitle());
		assertTrue(Gui.all(ab[0].getContentPane(), JLabel.class).stream()
				.anyMatch(l -> l.getText().equals("Version " + Common.java_version + ". Build " + Common.build_num + ".")));
		// Ok closes the About dialog.
		Gui.edt(() -> Gui.button(ab[0].getContentPane(), "Ok").doClick());
		assertFalse(ab[0].isShowing());
	}
}
