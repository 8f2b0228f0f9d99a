/*
 * Exercises the Options tabbed pane against a logged-in client: the bank list (add, edit, XML
 * import, update from file, delete), document templates (add, edit, make default, delete, tag
 * insertion) and company preferences saved with a bank picked from the list. One client and one
 * frame are created in start before any test and the frame is disposed in stop. Each test builds a
 * fresh TabbedPane_Options through pane() and drives its panels by component field names and
 * action-handler method names. Table rows are compared as pipe-joined cell strings whose first
 * cell is the generated id, so ids are read back from a row rather than assumed.
 */
package com.evtaro.utmadmin.options;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_BankList_Import;
import com.evtaro.utmadmin.Dialog_BankList_Refresh;
import com.evtaro.utmadmin.Dialog_ShowBanks;
import com.evtaro.utmadmin.TabbedPane_Options;
import com.evtaro.utmadmin.acts.Dialog_docTemplView;
import com.evtaro.utmadmin.acts.TagValue;

/** Options: banks list, templates of documents and company preferences. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class OptionsDocsTest {
	/**
	 * Shared by every test and passed to each new options pane; set once in start.
	 */
	static URFAClient urfa;
	static JFrameX frame;

	@BeforeAll
	static void start() throws Exception {
		urfa = CoreFixture.login();
		// Owner frame for every pane and dialog the tests open.
		frame = Ui.frame();
	}

	@AfterAll
	static void stop() throws Exception {
		Ui.dispose(frame);
	}

	static TabbedPane_Options pane() throws Exception {
		// A one-element array lets the lambda run through Gui.edt store the pane, since a lambda
		// can capture only effectively final locals; the pane is read from it after Gui.edt
		// returns.
		final TabbedPane_Options[] t = new TabbedPane_Options[1];
		Gui.edt(() -> t[0] = new TabbedPane_Options(frame, Ui.lang, urfa));
		return t[0];
	}

	static Object banks() throws Exception {
		// Takes the pane's BankList panel and invokes its refresh handler, so the table holds the
		// current banks before any row is selected.
		Object p = Gui.get(pane(), "BankList");
		Ui.run(p, "jButton_Refresh_actionPerformed");
		return p;
	}

	/** Add (id "0"), or Edit on the row of that id: the list's own form, filled with these values and OK'd. */
	static void saveBank(Object p, String... bank) throws Exception {
		// Id "0" means a new bank; only an existing id needs its row selected first, so that Edit
		// acts on that bank.
		if (!bank[0].equals("0"))
			Ui.select(p, "jTable", bank[0]);
		// The button label follows the same id rule; the click goes through Ui.later and its latch
		// is awaited only after Gui.fillForm, so the form is filled while the click is still
		// pending.
		CountDownLatch done = Ui.later(() -> Gui.button((java.awt.Container) p, bank[0].equals("0") ? "Add" : "Edit").doClick());
		// Indexes 1 to 4 are the values after the id (BIN, name, city and account in the callers);
		// copyOfRange stops before index 5, so any further values are ignored.
		Gui.fillForm(Arrays.copyOfRange(bank, 1, 5));
		Ui.await(done);
	}

	/** Presses a button that asks for a file and chooses f in the chooser. */
	static void chooseFile(Object panel, String button, File f) throws Exception {
		Ui.later(() -> Gui.button((java.awt.Container) panel, button).doClick());
		// Polls every 50 ms over all windows for a showing JDialog that contains a JFileChooser;
		// the loop has no bound of its own, so the class-level 60-second timeout ends a test whose
		// chooser never appears.
		JFileChooser fc = null;
		while (fc == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.find((JDialog) w, JFileChooser.class) != null)
					fc = Gui.find((JDialog) w, JFileChooser.class);
		}
		// Copied into a final local so the lambda below can capture it.
		final JFileChooser chooser = fc;
		Gui.edt(() -> {
			// The chooser is a Swing component, so the file is set and approved on the event
			// thread; approveSelection closes the chooser with that file as its choice.
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	static File xml(String banks) throws Exception {
		File f = File.createTempFile("banks", ".xml");
		// Wraps the given BANK elements in a BANKS root with an XML declaration and writes them as
		// UTF-8; an empty argument gives a file with no banks.
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><BANKS>" + banks + "</BANKS>").getBytes("UTF-8"));
		return f;
	}

	static String bank(String bin, String name, String city, String acc) {
		// One BANK element with BIN, NAME, CITY and SCHET children, in that order, holding the
		// four arguments as given.
		return "<BANK><BIN>" + bin + "</BIN><NAME>" + name + "</NAME><CITY>" + city + "</CITY><SCHET>" + acc + "</SCHET></BANK>";
	}

	/** Waits until the list shows a row with this cell. */
	static String waitRow(Object p, String cell) throws Exception {
		// Waits at most 200 × 50 ms = 10 seconds for the row to appear; Gui.settle then runs
		// before the row is read again, and the result can still be null if it never appeared.
		for (int i = 0; i < 200 && Ui.row(Ui.table(p, "jTable"), cell) == null; i++)
			Thread.sleep(50);
		Gui.settle();
		return Ui.row(Ui.table(p, "jTable"), cell);
	}

	@Test
	void banksAddEditImportUpdateDelete() throws Exception {
		Object p = banks();
		saveBank(p, "0", "040000001", "North bank", "Tver", "30101");
		String r = Ui.row(Ui.table(p, "jTable"), "040000001");
		assertTrue(r.endsWith("|040000001|North bank|Tver|30101"), r);
		// The first cell is the id the list gave the new bank; Edit is then called with it.
		String id = r.split("\\|")[0];
		// Same BIN with a new city and account: the expected row below keeps the same id, which
		// shows Edit changed the bank in place.
		saveBank(p, id, "040000001", "North bank", "Tula", "30102");
		assertEquals(id + "|040000001|North bank|Tula|30102", Ui.row(Ui.table(p, "jTable"), "040000001"));

		// Two banks in one file, so the import must add both; each is waited for separately
		// because the order of their arrival is not assumed.
		File f = xml(bank("040000002", "South bank", "Sochi", "30103") + bank("040000003", "East bank", "Omsk", "30104"));
		chooseFile(p, "Import", f);
		assertTrue(waitRow(p, "040000003").endsWith("|East bank|Omsk|30104"));
		assertTrue(waitRow(p, "040000002").endsWith("|South bank|Sochi|30103"));
		// The import dialog stays open after the import and is closed here.
		Ui.dispose(Ui.window(Dialog_BankList_Import.class));

		// Rewritten without an XML declaration, with a BIN already in the list and a new city and
		// account.
		Files.write(f.toPath(), ("<BANKS>" + bank("040000003", "East bank", "Tomsk", "30105") + "</BANKS>").getBytes("UTF-8"));
		// The id is taken before the update so the assertion can show the existing bank was
		// overwritten rather than a new one added.
		String east = Ui.row(Ui.table(p, "jTable"), "040000003").split("\\|")[0];
		chooseFile(p, "Update from file", f);
		assertEquals(east + "|040000003|East bank|Tomsk|30105", waitRow(p, "Tomsk"), "updated over the bank with that BIN");
		Ui.dispose(Ui.window(Dialog_BankList_Refresh.class));
		f.delete();

		Ui.select(p, "jTable", "040000002");
		// The delete handler is run through Ui.later and awaited, unlike the refresh handlers
		// called through Ui.run.
		Ui.await(Ui.later(p, "jButton_Del_actionPerformed"));
		assertNull(Ui.row(Ui.table(p, "jTable"), "040000002"));
	}

	@Test
	void documentTemplatesAddEditDefaultDelete() throws Exception {
		final JTabbedPane pane = pane();
		// The templates panel is taken by tab index 9, so the title is checked first; a change in
		// tab order fails here instead of driving the wrong panel.
		assertEquals("Templates of documents", pane.getTitleAt(9));
		Object p = pane.getComponentAt(9);
		Ui.run(p, "jButton_Refresh_actionPerformed");
		Ui.run(p, "jButton_Add_actionPerformed");
		Dialog_docTemplView v = Ui.window(Dialog_docTemplView.class);
		Ui.text(v, "actName", "Monthly act");
		Ui.text(v, "actArea", "Act for @USR_LOGIN@");
		Ui.run(v, "OkButton_actionPerformed");
		String r = Ui.row(Ui.table(p, "jTable"), "Monthly act");
		// The row ends with an empty cell, the name and false in the default column.
		assertTrue(r.endsWith("||Monthly act|false"), r);
		int id = Integer.parseInt(r.split("\\|")[0]);
		// The template body is read from column 2 of the core's doc_templates record with that id,
		// so the saved text is checked where it is stored, not only in the table.
		assertEquals("Act for @USR_LOGIN@", CoreFixture.core.table("doc_templates").get(id)[2]);

		Ui.select(p, "jTable", "Monthly act");
		Ui.run(p, "jButton_Edit_actionPerformed");
		v = Ui.window(Dialog_docTemplView.class);
		// Edit reloads the stored body into the editor before it is replaced.
		assertEquals("Act for @USR_LOGIN@", ((JEditorPane) Gui.get(v, "actArea")).getText());
		Ui.text(v, "actArea", "Act for @USR_FULL_NAME@");
		Ui.run(v, "OkButton_actionPerformed");
		assertEquals("Act for @USR_FULL_NAME@", CoreFixture.core.table("doc_templates").get(id)[2]);

		Ui.select(p, "jTable", "Monthly act");
		Ui.run(p, "jButton_Default_actionPerformed");
		// Default flips the last column to true for the selected template.
		assertTrue(Ui.row(Ui.table(p, "jTable"), "Monthly act").endsWith("|Monthly act|true"));
		Ui.select(p, "jTable", "Monthly act");
		Ui.await(Ui.later(p, "jButton_Delete_actionPerformed"));
		assertNull(Ui.row(Ui.table(p, "jTable"), "Monthly act"));

		// an invoice template's personal coefficient tag inserts the coefficient, not the subtotal
		pick((JComboBox) Gui.get(p, "typeComboBox"), "Invoice");
		Ui.run(p, "jButton_Add_actionPerformed");
		v = Ui.window(Dialog_docTemplView.class);
		pick((JComboBox) Gui.get(v, "tagComboBox"), "Invoice - User:Personal coefficient");
		Ui.run(v, "InsertButton_actionPerformed");
		// The editor was empty, so after Insert its whole text is the one tag.
		assertEquals("@PAY_USER_PERS_COEF@", ((JEditorPane) Gui.get(v, "actArea")).getText());
		Ui.dispose(v);
	}

	/**
	 * Selects by TagValue name rather than by the item's string form; every item is cast to
	 * TagValue, a repeated name leaves the last match selected and no match leaves the selection
	 * unchanged.
	 */
	private static void pick(final JComboBox c, final String name) throws Exception {
		Ui.edt(() -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (((TagValue) c.getItemAt(i)).getName().equals(name))
					c.setSelectedIndex(i);
		});
	}

	@Test
	void companyPreferencesSaveWithBankFromList() throws Exception {
		// The bank is added to the list first so the bank picker can offer it.
		saveBank(banks(), "0", "040000009", "Supplier bank", "Kazan", "30109");
		Object p = Gui.get(pane(), "SupplierInfo");
		Ui.run(p, "refreshButton_actionPerformed");
		Ui.run(p, "editButton_actionPerformed");
		Ui.text(p, "suppName", "Net Ltd");
		Ui.text(p, "suppInn", "7701");
		Ui.text(p, "suppAccount", "40702");
		// The bank-picker handler is started through Ui.later and awaited only after OK is pressed
		// in Dialog_ShowBanks.
		CountDownLatch pick = Ui.later(p, "editBankButton_actionPerformed");
		Dialog_ShowBanks sb = Ui.window(Dialog_ShowBanks.class);
		Ui.select(Gui.get(sb, "banks"), "jTable", "040000009");
		Gui.edt(() -> Gui.button(sb, "OK").doClick());
		Ui.await(pick);
		// The chosen bank's name is copied into the preferences form.
		assertEquals("Supplier bank", ((JTextField) Gui.get(p, "bankName")).getText());
		Ui.run(p, "saveButton_actionPerformed");

		// A fresh pane and refresh read the values back, so they come from what was saved and not
		// from the panel that was edited.
		Object q = Gui.get(pane(), "SupplierInfo");
		Ui.run(q, "refreshButton_actionPerformed");
		String[][] shown = { { "suppName", "Net Ltd" }, { "suppInn", "7701" }, { "suppAccount", "40702" }, { "bankBin", "040000009" },
				{ "bankName", "Supplier bank" }, { "bankCity", "Kazan" }, { "bankAccount", "30109" } };
		// Each pair is a field name and its expected text; the field name is the assertion
		// message, so a failure names the field.
		for (String[] s : shown)
			assertEquals(s[1], ((JTextField) Gui.get(q, s[0])).getText(), s[0]);
	}
}
