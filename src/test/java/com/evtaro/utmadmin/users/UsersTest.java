/*
 * Exercises the Users panel of the Users & Groups tab end to end, plus the Card users list and the
 * user search window. Each test adds its own users through UnG, then presses handlers and popup
 * items on the event thread and checks two things: the "|"-joined rows the panel shows, and the
 * records CoreFixture.core keeps. Actions that open a modal dialog are started with UnG.later or
 * UnG.menu, so the test can fill the dialog and then await the returned latch. The panel is
 * fetched once before all tests, and the shared main window is closed after them.
 */
package com.evtaro.utmadmin.users;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.stub.Table;
import com.evtaro.utmadmin.Dialog_AddGroup;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Dialog_ShowGroups;
import com.evtaro.utmadmin.MainFrame;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.invoices.Dialog_Invoice_Select;
import com.evtaro.utmadmin.invoices.Dialog_New_Invoice;
import com.evtaro.utmadmin.misc.Dialog_AddMessage;

/** Users & Groups > Users (and Card users): the list, the user card's save, payments, invoices, messages, export, search. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class UsersTest {
	/**
	 * The Users panel, set once in start and read by every test and helper below.
	 */
	static TabPanel_Users users;

	@BeforeAll
	static void start() throws Exception {
		// UnG.tab also presses Refresh, so the list is loaded before the first test reads it.
		users = (TabPanel_Users) UnG.tab("Users");
	}

	@AfterAll
	static void stop() throws Exception {
		// Drops the shared main window, so a later UnG.main call builds and logs in a fresh one.
		UnG.close();
	}

	@AfterEach
	void close() throws Exception {
		// Window.getWindows also returns disposed windows, hence the isShowing filter; the
		// MainFrame is kept because all tests share it.
		for (Window w : Window.getWindows())
			if (w.isShowing() && !(w instanceof MainFrame))
				UnG.dispose(w);
		// Clearing here keeps a later Gui.lastMessage or Gui.messages check from seeing an error
		// left by another test.
		Gui.clearMessages();
	}

	/**
	 * The card's uid field, filled once the user is saved; it is the key into the core's users
	 * table.
	 */
	static int uid(JFrameX_UserInfo f) throws Exception {
		return (Integer) Gui.get(f, "uid");
	}

	static String row(String cell) throws Exception {
		return UnG.row(users, "jTable_Users", cell);
	}

	static void select(String cell) throws Exception {
		UnG.select(users, "jTable_Users", cell);
	}

	/**
	 * searchPolesEditAddToGroupRemove expects null here for a user that was removed.
	 */
	static Object[] stored(String table, int id) {
		return CoreFixture.core.table(table).get(id);
	}

	@Test
	void listPagesAndCardUsers() throws Exception {
		// Two users are added so that one record per page gives at least two pages.
		int ann = uid(UnG.add("ann", "Ann Lee")), bob = uid(UnG.add("bob", "Bob Roe"));
		UnG.run(users, "jButton_Refresh_actionPerformed");
		// Index 3 of the stored user record holds the account id that the list shows in its third
		// column.
		int aid = (Integer) stored("users", ann)[3];
		assertEquals(ann + "|ann|" + aid + "|Ann Lee|not blocked|0.0||", row("ann"));
		assertNotNull(row("bob"));
		List<String> all = Gui.rows(UnG.table(users, "jTable_Users"));
		// With one record per page, a 1-based row number is also a page number: if bob is the
		// third row, he is on page 3.
		final int bobPage = all.indexOf(row("bob")) + 1;
		final JTextField per = (JTextField) Gui.get(users, "jTextField_RecordsPerPage");
		// postActionEvent fires the field's action listeners as Enter would, which reloads the
		// list with the new page size.
		Gui.edt(() -> {
			per.setText("1");
			per.postActionEvent();
		});
		// `all` was read at the larger page size, so at one row per page the page count must equal
		// its length.
		assertEquals("" + all.size(), ((JLabel) Gui.get(users, "jLabel_PageCnt")).getText());
		final JComboBox page = (JComboBox) Gui.get(users, "jComboBox_Page");
		Gui.edt(() -> page.setSelectedItem(new Integer(bobPage)));
		assertEquals(1, UnG.table(users, "jTable_Users").getRowCount());
		assertTrue(row("bob").startsWith(bob + "|bob|"));
		Gui.edt(() -> {
			per.setText("100");
			per.postActionEvent();
		});
		// Going back to 100 per page must restore the same rows in the same order.
		assertEquals(all, Gui.rows(UnG.table(users, "jTable_Users")));
		Object card = UnG.tab("CardUsers");
		assertNull(UnG.row(card, "jTable_Users", "ann"), "a regular user is not a card user");
	}

	@Test
	void addUserWithItsAccountApplyThenOk() throws Exception {
		// The card is opened by hand rather than through UnG.add, so Apply can be pressed before
		// OK.
		UnG.run(users, "jButton_AddUser_actionPerformed");
		JFrameX_UserInfo f = UnG.window(JFrameX_UserInfo.class);
		// The password is generated when the card opens; it is kept here to compare with the
		// stored record.
		String generated = ((JTextField) Gui.get(f, "jDefaultPassword")).getText();
		assertFalse(generated.isEmpty());
		UnG.text(f, "jLogin", "carl");
		UnG.text(f, "jFullName", "Carl Poe");
		UnG.text(f, "jPassport", "AB 123");
		// Apply saves without closing. The card then holds the new aid and switches to show_mode
		// 1, so the later OK edits this user instead of adding another.
		UnG.run(f, "jButton_Apply_actionPerformed");
		int aid = (Integer) Gui.get(f, "aid");
		assertEquals("" + aid, ((JTextField) Gui.get(f, "jBasicAccount")).getText(), "the card turns into the user's card");
		assertEquals(1, Gui.get(f, "show_mode"));
		assertEquals(uid(f) + "|carl|" + aid + "|Carl Poe|not blocked|0.0||", row("carl"), "listed after Apply");
		UnG.text(f, "jFullName", "Carl Poe Jr");
		UnG.run(f, "jButton_Ok_actionPerformed");
		assertFalse(f.isDisplayable());
		// Same uid and aid with only the name changed shows that OK updated the user.
		assertEquals(uid(f) + "|carl|" + aid + "|Carl Poe Jr|not blocked|0.0||", row("carl"), "saved again, not added twice");
		Object[] u = stored("users", uid(f));
		// Index 1 of the user record is the password and index 32 the passport.
		assertEquals(generated, u[1], "the generated password is kept");
		assertEquals("AB 123", u[32]);
		assertEquals(aid, u[3], "the first account is the master account");
	}

	@Test
	void editUserAndAccount() throws Exception {
		int uid = uid(UnG.add("dora", "Dora Fay"));
		JFrameX_UserInfo f = UnG.edit("dora");
		assertEquals("dora", ((JTextField) Gui.get(f, "jLogin")).getText());
		assertEquals("Dora Fay", ((JTextField) Gui.get(f, "jFullName")).getText());
		UnG.text(f, "jFullName", "Dora Fay-Lin");
		UnG.text(f, "jCredit", "25.5");
		final JComboBox blocked = (JComboBox) Gui.get(f, "jIsBlocked");
		// Block index 1 is listed with the text and flags checked below.
		Gui.edt(() -> blocked.setSelectedIndex(1));
		UnG.run(f, "jButton_Ok_actionPerformed");
		assertFalse(f.isDisplayable());
		assertTrue(row("dora").startsWith(uid + "|dora|"));
		assertTrue(row("dora").contains("|Dora Fay-Lin|Admin block (Rec. rec. fee=true, Rec. prep. res.=true)|0.0|"), row("dora"));
		// Reopening the card checks that credit and block state come back from the core, not from
		// the closed card.
		f = UnG.edit("dora");
		assertEquals("25.5", ((JTextField) Gui.get(f, "jCredit")).getText());
		assertEquals(1, ((JComboBox) Gui.get(f, "jIsBlocked")).getSelectedIndex());
	}

	/** The background the list paints under the UID cell of the row with this cell. */
	static Color uidColor(String cell) throws Exception {
		// prepareRenderer runs the table's own renderer, so the background reflects the row's
		// state; it is called on the event thread and the result is passed out through the array.
		final JTable t = UnG.table(users, "jTable_Users");
		final int r = Gui.rows(t).indexOf(row(cell));
		final Color[] c = new Color[1];
		Gui.edt(() -> c[0] = t.prepareRenderer(t.getCellRenderer(r, 0), r, 0).getBackground());
		return c[0];
	}

	@Test
	void internetOffOnAndDelete() throws Exception {
		UnG.add("ed", "Ed Moss");
		select("ed");
		// The menu item acts on the selected row. Off must paint the UID cell red and On green.
		UnG.await(UnG.menu(users, "MyMenu", "Internet / Off"));
		assertEquals(Color.red, uidColor("ed"));
		select("ed");
		UnG.await(UnG.menu(users, "MyMenu", "Internet / On"));
		assertEquals(Color.green, uidColor("ed"));
		select("ed");
		// Delete asks for confirmation first; Gui.confirm is set before pressing it.
		Gui.confirm = true;
		UnG.run(users, "jButton_DelUser_actionPerformed");
		assertNull(row("ed"));
	}

	/** Opens the payment dialog for the row with this cell, through New payment. */
	static Dialog_AddPayment payment(String cell) throws Exception {
		// New payment works on the selected row, so the selection must come first.
		select(cell);
		UnG.run(users, "jButton_Payment_actionPerformed");
		return UnG.window(Dialog_AddPayment.class);
	}

	@Test
	void newPaymentWithPaymentPaper() throws Exception {
		int uid = uid(UnG.add("fay", "Fay Dunn"));
		Dialog_AddPayment p = payment("fay");
		UnG.text(p, "jSum", "150.5");
		UnG.text(p, "jCommentForAdmin", "cash at desk");
		UnG.run(p, "jButton_Ok_actionPerformed");
		assertFalse(p.isDisplayable());
		// The whole sum shows up in the balance column.
		assertTrue(row("fay").contains("|Fay Dunn|not blocked|150.5|"), row("fay"));
		p = payment("fay");
		UnG.text(p, "jSum", "20");
		((JCheckBox) Gui.get(p, "jNeedKvit")).setSelected(true);
		UnG.run(p, "jButton_Ok_actionPerformed");
		// 150.5 plus 20 gives the balance 170.5.
		assertTrue(row("fay").contains("|170.5|"), row("fay"));
		// Ticking jNeedKvit makes OK open a document view of the payment paper.
		Dialog_docView v = UnG.window(Dialog_docView.class);
		Table docs = CoreFixture.core.table("documents");
		// The last id in the documents table is the newest document; its field 2 names the
		// payment.
		Object[] d = docs.get(docs.ids().get(docs.size() - 1));
		assertEquals(4, d[0]);
		assertEquals(d[4], Gui.get(v, "doc_text"), "the view shows the payment paper the core made");
		Object[] paid = stored("payments", (Integer) d[2]);
		assertEquals(uid, paid[1]);
		assertEquals(20.0, paid[2]);
		// View, then edit, then Save writes the text back into the core's record. The assertion
		// reads it through the same array d.
		UnG.run(v, "ViewButton_actionPerformed");
		UnG.text(v, "actArea", "Received 20 from Fay Dunn");
		UnG.run(v, "SaveButton_actionPerformed");
		assertEquals("Received 20 from Fay Dunn", d[4]);
	}

	/** Makes an invoice for the row with this cell through the popup Invoice; returns its document view. */
	static Dialog_docView invoice(String cell, String quantity) throws Exception {
		select(cell);
		// Invoice opens a modal Dialog_New_Invoice, so it is started with a latch and the dialog
		// is filled meanwhile.
		CountDownLatch l = UnG.menu(users, "MyMenu", "Invoice");
		Dialog_New_Invoice d = UnG.window(Dialog_New_Invoice.class);
		final JTable t = (JTable) Gui.get(d, "jTable");
		Gui.edt(() -> {
			// Column 1 of the first position is the quantity. Stopping the edit commits it, so
			// with quantity 3 the row reads 3.0|1.0|3.0.
			t.editCellAt(0, 1);
			((JTextField) t.getEditorComponent()).setText(quantity);
			t.getCellEditor().stopCellEditing();
		});
		final JTable shown = (JTable) Gui.get(d, "jTable");
		assertEquals("ISP service fee|" + quantity + ".0|1.0|" + quantity + ".0", Gui.rows(shown).get(0));
		Gui.edt(() -> {
			for (int c = 0; c < 4; c++)
				shown.prepareRenderer(shown.getCellRenderer(1, c), 1, c); // the blank row for a new position
		});
		// OK ends the invoice dialog and the menu action goes on to show the document view, which
		// is why the latch is awaited before looking for it.
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l);
		return UnG.window(Dialog_docView.class);
	}

	@Test
	void invoiceFromPopup() throws Exception {
		int uid = uid(UnG.add("gil", "Gil Hart"));
		Dialog_docView v = invoice("gil", "3");
		Table inv = CoreFixture.core.table("invoices");
		Object[] i = inv.get(inv.ids().get(inv.size() - 1));
		// Index 0 of the invoice record is the user's master account from index 3 of the user
		// record.
		assertEquals(stored("users", uid)[3], i[0], "the invoice of the master account");
		Table docs = CoreFixture.core.table("documents");
		Object[] d = docs.get(docs.ids().get(docs.size() - 1));
		assertEquals(5, d[0]);
		// The newest document points through field 2 to the newest invoice.
		assertEquals(inv.ids().get(inv.size() - 1), d[2]);
		assertEquals(d[4], Gui.get(v, "doc_text"), "the view shows the invoice paper the core made");
		// Index 2 of the invoice holds the list of positions, each an array of name, quantity,
		// price and total.
		Object[] entry = (Object[]) ((List<?>) i[2]).get(0);
		assertArrayEquals(new Object[] { "ISP service fee", 3.0, 1.0, 3.0 }, entry, "the position as entered");
	}

	@Test
	void paymentToPickedInvoice() throws Exception {
		UnG.add("hana", "Hana Oak");
		// The invoice of 2 is made and its view closed, leaving only the invoice record to pay.
		UnG.dispose(invoice("hana", "2"));
		Table inv = CoreFixture.core.table("invoices");
		int invoice = inv.ids().get(inv.size() - 1);
		Dialog_AddPayment p = payment("hana");
		// The select button opens a modal Dialog_Invoice_Select, so it runs later while the test
		// picks the row.
		CountDownLatch l = UnG.later(p, "jButton_PaymentToInvoiceSelect_actionPerformed");
		Dialog_Invoice_Select s = UnG.window(Dialog_Invoice_Select.class);
		UnG.select(s, "jTable", "" + invoice);
		UnG.run(s, "jButton_Ok_actionPerformed");
		UnG.await(l);
		// Picking an invoice fills its reference and sets the sum from the invoice total, 2 shown
		// as "2.00".
		assertTrue(((JTextField) Gui.get(p, "jPaymentToInvoice")).getText().startsWith(invoice + " from "));
		assertEquals("2.00", ((JTextField) Gui.get(p, "jSum")).getText());
		UnG.run(p, "jButton_Ok_actionPerformed");
		assertFalse(p.isDisplayable(), "" + Gui.messages);
		assertTrue(row("hana").contains("|2.0|"), row("hana"));
		// Index 3 of the invoice record holds the id of the payment that paid it.
		Object[] pay = stored("payments", (Integer) inv.get(invoice)[3]);
		assertEquals(2.0, pay[2], "the invoice is paid by this payment");

		// an invoice picked and then cancelled again leaves a free payment of the typed sum
		UnG.dispose(invoice("hana", "4"));
		// A second invoice, of 4, is made only to be picked and then cancelled.
		int second = inv.ids().get(inv.size() - 1);
		p = payment("hana");
		l = UnG.later(p, "jButton_PaymentToInvoiceSelect_actionPerformed");
		s = UnG.window(Dialog_Invoice_Select.class);
		UnG.select(s, "jTable", "" + second);
		UnG.run(s, "jButton_Ok_actionPerformed");
		UnG.await(l);
		UnG.run(p, "jButton_PaymentToInvoiceCancel_actionPerformed");
		UnG.text(p, "jSum", "3");
		UnG.run(p, "jButton_Ok_actionPerformed");
		// Cancelling frees the sum, so 3 is paid instead of 4: the balance goes from 2.0 to 5.0.
		assertTrue(row("hana").contains("|5.0|"), row("hana"));
	}

	@Test
	void addMessageAndExportList() throws Exception {
		// The full name carries <, > and & so that the export's XML escaping can be checked.
		int uid = uid(UnG.add("ida", "Ida <Ray> & Co"));
		select("ida");
		CountDownLatch l = UnG.menu(users, "MyMenu", "Add message");
		Dialog_AddMessage m = UnG.window(Dialog_AddMessage.class);
		// The message dialog is addressed to the selected user's uid.
		assertEquals("" + uid, ((JTextField) Gui.get(m, "jTo")).getText());
		UnG.text(m, "jSubject", "Maintenance");
		UnG.text(m, "jBody", "Off at night");
		UnG.run(m, "jButton_Ok_actionPerformed");
		UnG.await(l);
		Table msgs = CoreFixture.core.table("messages");
		Object[] msg = msgs.get(msgs.ids().get(msgs.size() - 1));
		assertEquals(uid, msg[0]);
		assertEquals("Maintenance", msg[1]);
		assertEquals("Off at night", msg[2]);

		// A temporary file serves as the export target and is removed when the JVM exits.
		File out = File.createTempFile("users", ".xml");
		out.deleteOnExit();
		l = UnG.menu(users, "MyMenu", "Export");
		JFileChooser fc = null;
		// Polls for up to 10 seconds (100 tries, 100 ms apart) for a showing dialog that contains
		// a JFileChooser.
		for (int i = 0; i < 100 && fc == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && Gui.find(((JDialog) w).getContentPane(), JFileChooser.class) != null)
					fc = Gui.find(((JDialog) w).getContentPane(), JFileChooser.class);
		assertNotNull(fc, "file chooser shown");
		final JFileChooser chooser = fc;
		// Setting the file and approving it on the event thread acts as the Save press and lets
		// the export continue.
		Gui.edt(() -> {
			chooser.setSelectedFile(out);
			chooser.approveSelection();
		});
		UnG.await(l);
		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UTM>\n"), xml);
		assertTrue(xml.contains("<USER><UID>" + uid + "</UID>"), xml);
		assertTrue(xml.contains("<FULL_NAME>Ida &lt;Ray&gt; &amp; Co</FULL_NAME>"), xml);
		// Splitting on "<USER>" gives one more piece than there are tags, e.g. "a<USER>b<USER>c"
		// gives 3 pieces for 2 users, so every listed row must be exported.
		assertEquals(Gui.rows(UnG.table(users, "jTable_Users")).size(), xml.split("<USER>").length - 1);
	}

	/** Searches for logins containing s; returns the count line shown. */
	static String search(JFrameX_SearchUser f, String s) throws Exception {
		// The first entry of the patterns vector holds the login pattern field.
		final JTextField pattern = (JTextField) Gui.get(((Vector) Gui.get(f, "patterns")).get(0), "pattern");
		final JLabel count = (JLabel) Gui.get(f, "jLabel_Count");
		Gui.edt(() -> {
			pattern.setText(s);
			// The count is cleared so that the wait below can tell when the new result has
			// arrived.
			count.setText("");
		});
		UnG.run(f, "jButton_Search_actionPerformed");
		// An empty pattern shows "Nothing to search" and no count, so the wait is skipped for it;
		// otherwise it waits up to 10 seconds.
		for (int i = 0; i < 100 && s.length() > 0 && count.getText().length() == 0; i++)
			Thread.sleep(100);
		Gui.settle();
		return count.getText();
	}

	@Test
	void searchPolesEditAddToGroupRemove() throws Exception {
		// The extra name and value pair fills the TAX number field through UnG.add.
		int uid = uid(UnG.add("jules", "Jules Verne", "jTAXNumber", "500100"));
		UnG.run(users, "jButton_Search_actionPerformed");
		JFrameX_SearchUser f = UnG.window(JFrameX_SearchUser.class);
		// Poles opens a modal column picker; ticking TAX number adds that column to the results.
		CountDownLatch l = UnG.later(f, "jButton_Poles_actionPerformed");
		Dialog_SelectPole poles = UnG.window(Dialog_SelectPole.class);
		for (JCheckBox b : Gui.all(poles.getContentPane(), JCheckBox.class))
			if (b.getText().equals("TAX number"))
				Gui.edt(() -> b.doClick());
		UnG.run(poles, "jButton_Ok_actionPerformed");
		UnG.await(l);
		assertEquals("  1 rows found", search(f, "jules"));
		int aid = (Integer) stored("users", uid)[3];
		// The two empty cells before 500100 belong to columns that are shown but left blank for
		// this user.
		assertEquals(uid + "|jules|" + aid + "|Jules Verne|not blocked|0.0|||500100", Gui.rows(UnG.table(f, "jTable")).get(0));
		// a column whose value the reply does not carry gets an empty cell
		l = UnG.later(f, "jButton_Poles_actionPerformed");
		Dialog_SelectPole more = UnG.window(Dialog_SelectPole.class);
		for (JCheckBox b : Gui.all(more.getContentPane(), JCheckBox.class))
			if (b.getText().equals("Created by"))
				Gui.edt(() -> b.doClick());
		UnG.run(more, "jButton_Ok_actionPerformed");
		UnG.await(l);
		assertEquals("  1 rows found", search(f, "jules"));
		// Splitting with limit -1 keeps trailing empty strings, so the cell count matches the
		// column count even when the last cells are empty.
		assertEquals(UnG.table(f, "jTable").getColumnCount(), Gui.rows(UnG.table(f, "jTable")).get(0).split("\\|", -1).length);

		UnG.select(f, "jTable", "jules");
		UnG.run(f, "jButton_Edit_actionPerformed");
		JFrameX_UserInfo card = UnG.window(JFrameX_UserInfo.class);
		assertEquals("Jules Verne", ((JTextField) Gui.get(card, "jFullName")).getText());
		UnG.dispose(card);

		Object groups = UnG.tab("Groups");
		l = UnG.later(groups, "jButton_Add_actionPerformed");
		Dialog_AddGroup g = UnG.window(Dialog_AddGroup.class);
		// The group is typed in with id 0; the id it gets is read back from the Groups list below.
		UnG.text(g, "jTextField_GroupID", "0");
		UnG.text(g, "jTextField_GroupName", "Readers");
		UnG.run(g, "jButton_Ok_actionPerformed");
		UnG.await(l);
		// GroupOp adds the selected found user to the group picked in Dialog_ShowGroups; the uid
		// is then checked in the core's user_groups table.
		l = UnG.later(f, "jButton_GroupOp_actionPerformed");
		Dialog_ShowGroups sg = UnG.window(Dialog_ShowGroups.class);
		Object list = Gui.get(sg, "groups");
		UnG.select(list, "jTable_Groups", "Readers");
		UnG.run(list, "jOkBtn_actionPerformed");
		UnG.await(l);
		int gid = Integer.parseInt(UnG.row(groups, "jTable_Groups", "Readers").split("\\|")[0]);
		assertTrue(UnG.members(gid).contains(uid), "the found user joined the group");

		UnG.select(f, "jTable", "jules");
		Gui.confirm = true;
		// Remove in the search popup deletes the selected user, and the results refresh to zero
		// rows; the loop waits up to 10 seconds for that.
		UnG.await(UnG.menu(f, "menu", "Remove"));
		for (int i = 0; i < 100 && !"  0 rows found".equals(((JLabel) Gui.get(f, "jLabel_Count")).getText()); i++)
			Thread.sleep(100);
		assertEquals("  0 rows found", ((JLabel) Gui.get(f, "jLabel_Count")).getText());
		assertNull(stored("users", uid));
	}

	@Test
	void userCardRequiredFieldsAndRefusedSave() throws Exception {
		UnG.add("kim", "Kim Ash");
		UnG.run(users, "jButton_AddUser_actionPerformed");
		JFrameX_UserInfo f = UnG.window(JFrameX_UserInfo.class);
		// The checks run in this order: empty login, empty password, password mismatch, login
		// already used, then the core call.
		UnG.run(f, "jButton_Ok_actionPerformed");
		assertEquals("Login is empty", Gui.lastMessage());
		UnG.text(f, "jLogin", "kim");
		// Only the confirmation is changed, so it no longer matches the generated password.
		UnG.text(f, "jPassword2", "other");
		UnG.run(f, "jButton_Ok_actionPerformed");
		assertEquals("Password mismatch", Gui.lastMessage());
		UnG.text(f, "jPassword", "");
		UnG.run(f, "jButton_Ok_actionPerformed");
		// Both fields now differ and the first is empty, yet the message is about the empty
		// password, so emptiness is checked before the match.
		assertEquals("Password is empty", Gui.lastMessage());
		UnG.text(f, "jPassword", "other");
		UnG.run(f, "jButton_Ok_actionPerformed");
		assertEquals("Error add user: login kim is already used", Gui.lastMessage());
		UnG.text(f, "jLogin", "kim2");
		// refused removes the core's handler for 0x2005 only while the OK runs, and restores it
		// afterwards.
		UnG.refused(0x2005, () -> UnG.run(f, "jButton_Ok_actionPerformed"));
		assertEquals("Error add user: while calling core function", Gui.lastMessage());
		// The detailed error is recorded before the short one, so it is found in Gui.messages
		// rather than as the last message.
		assertTrue(Gui.messages.contains("Error add user (DBA): Call failed for func: 0x2005. Permission denied or system error!"));
		assertTrue(f.isShowing(), "the card stays open with the input");
		assertNull(row("kim2"));
	}

	@Test
	void refusedAndRejectedCallsShowTheirErrors() throws Exception {
		UnG.add("lou", "Lou Reed");
		select("lou");
		Gui.confirm = true;
		// Refusing the remove call leaves the user listed and shows the core's error.
		UnG.refused(0x200e, () -> UnG.run(users, "jButton_DelUser_actionPerformed"));
		assertEquals("Error remove user: Call failed for func: 0x200e. Permission denied or system error!", Gui.lastMessage());
		assertNotNull(row("lou"));

		Dialog_AddPayment p = payment("lou");
		UnG.refused(0x8002, () -> UnG.run(p, "jButton_PaymentToInvoiceSelect_actionPerformed"));
		assertEquals("Call failed for func: 0x8002. Permission denied or system error!", Gui.lastMessage());
		// When listing invoices is refused, no invoice is picked and the sum stays editable.
		assertTrue(((JTextField) Gui.get(p, "jSum")).isEditable(), "no invoice picked: the sum stays free");
		UnG.run(p, "jButton_Ok_actionPerformed");
		assertEquals("Sum is empty", Gui.lastMessage());
		UnG.text(p, "jSum", "ten");
		UnG.run(p, "jButton_Ok_actionPerformed");
		// The format error passes on the NumberFormatException text.
		assertEquals("Sum format error: For input string: \"ten\"", Gui.lastMessage());
		UnG.text(p, "jSum", "10");
		UnG.text(p, "jPaymentExtNumber", "EXT-1");
		UnG.refused(0x3113, () -> UnG.run(p, "jButton_Ok_actionPerformed"));
		assertEquals("Error add new payment: Call failed for func: 0x3113. Permission denied or system error!", Gui.lastMessage());
		assertTrue(p.isShowing());
		// The dialog stayed open after the refusal, so pressing OK again with the same input pays
		// 10.
		UnG.run(p, "jButton_Ok_actionPerformed");
		assertTrue(row("lou").contains("|10.0|"), row("lou"));
		Dialog_AddPayment again = payment("lou");
		UnG.text(again, "jSum", "10");
		UnG.text(again, "jPaymentExtNumber", "EXT-1");
		// A second payment with the same external number is rejected, and the balance stays at
		// 10.0.
		UnG.run(again, "jButton_Ok_actionPerformed");
		assertEquals("Error add new payment! Duplicate hash or external payment id.", Gui.lastMessage());
		assertTrue(row("lou").contains("|10.0|"), "a duplicate external number is not paid twice");

		UnG.run(users, "jButton_Search_actionPerformed");
		JFrameX_SearchUser f = UnG.window(JFrameX_SearchUser.class);
		search(f, "");
		assertEquals("Nothing to search", Gui.lastMessage());
		// A refused search still sets the count line, and the error is recorded as the last
		// message.
		UnG.refused(0x1205, () -> assertEquals("  0 rows found", search(f, "lou")));
		assertEquals("Search error: Call failed for func: 0x1205. Permission denied or system error!", Gui.lastMessage());

		final JTextField per = (JTextField) Gui.get(users, "jTextField_RecordsPerPage");
		Gui.edt(() -> {
			// An empty records-per-page field is rejected with a message; setting 100 afterwards
			// brings the list back.
			per.setText("");
			per.postActionEvent();
		});
		assertEquals("record per page is empty!", Gui.lastMessage());
		Gui.edt(() -> {
			per.setText("100");
			per.postActionEvent();
		});
		assertNotNull(row("lou"));
	}
}
