package com.evtaro.utmadmin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.Language;
import com.evtaro.utmadmin.misc.Dialog_Login;

/** The program's start: the login dialog's proceed path opens the main window. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class StartTest {

	private Dialog_Login fill(String password) throws Exception {
		final int port = CoreFixture.start();
		final Dialog_Login[] d = new Dialog_Login[1];
		Gui.edt(() -> d[0] = new Dialog_Login(null, "login", new Language("en")));
		Dialog_Login dlg = d[0];
		((JComboBox) Gui.get(dlg, "jServer")).setSelectedItem("localhost");
		((JComboBox) Gui.get(dlg, "jLogin")).setSelectedItem(CoreFixture.conf.getProperty("admin.login"));
		((JPasswordField) Gui.get(dlg, "Password")).setText(password);
		((JTextField) Gui.get(dlg, "Port")).setText(String.valueOf(port));
		((JComboBox) Gui.get(dlg, "Secure")).setSelectedItem("None");
		((JCheckBox) Gui.get(dlg, "Save")).setSelected(false);
		return dlg;
	}

	@Test
	void loginOpensMainWindowWithItsSevenTabs() throws Exception {
		final Dialog_Login dlg = fill(CoreFixture.conf.getProperty("admin.password"));
		Gui.edt(() -> dlg.setVisible(true));
		javax.swing.SwingUtilities.invokeLater(() -> {
			try {
				Gui.call(dlg, "jButton_Proceed_actionPerformed");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		MainFrame main = Gui.window(MainFrame.class, 40000);
		assertNotNull(main, "main window opened");
		JTabbedPane tabs = (JTabbedPane) Gui.get(main, "jTabbedPane1");
		while (tabs.getTabCount() < 7)
			Thread.sleep(100);
		String[] titles = { "Users & Groups", "Tariffication", "Prepaid cards", "Options", "Reports", "Additional features", "About" };
		for (int i = 0; i < 7; i++)
			assertEquals(titles[i], tabs.getTitleAt(i));
		assertFalse(dlg.isShowing());
		Gui.edt(() -> main.dispose());
	}

	@Test
	void wrongPasswordKeepsLoginDialogOpenWithTheError() throws Exception {
		final Dialog_Login dlg = fill("wrong");
		Gui.edt(() -> dlg.setVisible(true));
		Gui.clearMessages();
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
