/*
 * Drives the login dialog against the in-process core. fill sets the dialog's private fields
 * through Gui, and proceed runs its Proceed handler on the event thread and waits for MainFrame. A
 * right password opens the seven tabs and the core-time strip; a wrong one leaves the dialog open
 * with the rejection message, which Gui answers from its background thread.
 */
package com.evtaro.utmadmin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.Language;
import com.evtaro.utmadmin.misc.Dialog_Login;

/** The program's start: the login dialog's proceed path opens the main window. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class StartTest {

	@BeforeAll
	static void core() throws Exception {
		CoreFixture.start();
	}

	private Dialog_Login fill(String password) throws Exception {
		return fill(password, "eng");
	}

	private Dialog_Login fill(String password, String language) throws Exception {
		final int port = CoreFixture.start();
		final Dialog_Login[] d = new Dialog_Login[1];
		// Built on the event thread, as Swing requires; the one-slot array carries it out of the
		// lambda.
		Gui.edt(() -> d[0] = new Dialog_Login(null, "login", new Language("en")));
		Dialog_Login dlg = d[0];
		((JComboBox) Gui.get(dlg, "jServer")).setSelectedItem("localhost");
		((JComboBox) Gui.get(dlg, "jLogin")).setSelectedItem(CoreFixture.conf.getProperty("admin.login"));
		((JPasswordField) Gui.get(dlg, "Password")).setText(password);
		((JTextField) Gui.get(dlg, "Port")).setText(String.valueOf(port));
		((JComboBox) Gui.get(dlg, "Secure")).setSelectedItem("None");
		((JCheckBox) Gui.get(dlg, "Save")).setSelected(false);
		((JComboBox) Gui.get(dlg, "Lang")).setSelectedItem(language);
		return dlg;
	}

	private MainFrame main;

	private JTabbedPane proceed(final Dialog_Login dlg) throws Exception {
		Gui.edt(() -> dlg.setVisible(true));
		// Queued with invokeLater so this test thread does not wait on the handler itself and
		// stays free to poll for the main window for up to 40 seconds.
		javax.swing.SwingUtilities.invokeLater(() -> {
			try {
				Gui.call(dlg, "jButton_Proceed_actionPerformed");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main = Gui.window(MainFrame.class, 40000);
		assertNotNull(main, "main window opened");
		JTabbedPane tabs = (JTabbedPane) Gui.get(main, "jTabbedPane1");
		// The window can show before all tabs are added; this wait has no limit of its own and is
		// bounded only by the class's 60-second timeout.
		while (tabs.getTabCount() < 7)
			Thread.sleep(100);
		return tabs;
	}

	@Test
	void loginOpensMainWindowWithItsSevenTabs() throws Exception {
		Dialog_Login dlg = fill(CoreFixture.conf.getProperty("admin.password"));
		JTabbedPane tabs = proceed(dlg);
		String[] titles = { "Users & Groups", "Tariffication", "Prepaid cards", "Options", "Reports", "Additional features", "About" };
		for (int i = 0; i < 7; i++)
			assertEquals(titles[i], tabs.getTitleAt(i));
		assertFalse(dlg.isShowing());
		JPanel status = (JPanel) Gui.get(main, "sbpanel");
		assertTrue(status.isShowing(), "currency strip and core time");
		JLabel clock = (JLabel) Gui.get(main, "timeField");
		// The clock label starts empty; this polls it for up to 5 seconds (50 x 100 ms).
		for (int i = 0; i < 50 && clock.getText().length() == 0; i++)
			Thread.sleep(100);
		assertTrue(clock.getText().startsWith("Server time"), clock.getText());
		JMenuItem time = (JMenuItem) Gui.get(main, "jMenuTime");
		assertEquals("Hide core time", time.getText());
		// Hiding the core time hides the status strip and flips the menu text.
		Gui.edt(() -> time.doClick());
		assertFalse(status.isShowing());
		assertEquals("Show core time", time.getText());
		Gui.edt(() -> main.dispose());
	}

	@Test
	void russianShowsRussianLabels() throws Exception {
		JTabbedPane tabs = proceed(fill(CoreFixture.conf.getProperty("admin.password"), "ru"));
		Gui.edt(() -> main.dispose());
		// The expected first tab title, written as Unicode escapes.
		assertEquals("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0438 \u0438 \u0433\u0440\u0443\u043f\u043f\u044b", tabs.getTitleAt(0));
		// An English Language is built again after the Russian run; the other tests here assert
		// English texts.
		new Language("en");
	}

	@Test
	void wrongPasswordKeepsLoginDialogOpenWithTheError() throws Exception {
		final Dialog_Login dlg = fill("wrong");
		Gui.edt(() -> dlg.setVisible(true));
		Gui.clearMessages();
		// Run with invokeAndWait: Gui records and answers the rejection box while the handler
		// waits on it, so the message is already in Gui.messages when this returns.
		Gui.edt(() -> {
			try {
				Gui.call(dlg, "jButton_Proceed_actionPerformed");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(Gui.lastMessage().startsWith("Access rejected"), Gui.lastMessage());
		assertTrue(dlg.isShowing());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof MainFrame && w.isShowing());
		Gui.edt(() -> dlg.dispose());
	}
}
