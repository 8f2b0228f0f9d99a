/*
 * Exercises the Users & Groups panels through UnG: system users, resellers, user groups with their
 * group operations, and system groups. UnG reaches a panel by name and runs its handlers. A
 * handler that opens a dialog is started with UnG.later, which returns a latch. UnG.window then
 * fetches the dialog, and the test fills it, runs OK and awaits the latch before reading the
 * panel. Rows are compared as "|"-joined strings, and stored state is read from CoreFixture.core's
 * tables. After each test every showing window except the main frame is disposed, and Gui's
 * messages and confirm flag are reset; UnG.close runs once after all tests.
 */
package com.evtaro.utmadmin.users;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AddGroup;
import com.evtaro.utmadmin.Dialog_ChangeTariff;
import com.evtaro.utmadmin.Dialog_GroupOp;
import com.evtaro.utmadmin.Dialog_ShowSysGroups;
import com.evtaro.utmadmin.Dialog_SysGroup;
import com.evtaro.utmadmin.MainFrame;

/** Users & Groups > Staff, Resellers, Groups (with group operations) and Sys groups. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class StaffGroupsTest {

	@AfterAll
	static void stop() throws Exception {
		// Called once, after every test of the class has run.
		UnG.close();
	}

	@AfterEach
	void close() throws Exception {
		// Every showing window other than the MainFrame is disposed, so the next test starts with
		// only the main frame showing. Messages are cleared and confirm is set back to true in
		// case a test changed it.
		for (Window w : Window.getWindows())
			if (w.isShowing() && !(w instanceof MainFrame))
				UnG.dispose(w);
		Gui.clearMessages();
		Gui.confirm = true;
	}

	/** Adds a system group through the Sys groups tab; returns its listed row. */
	static String sysGroup(String name, String info) throws Exception {
		// Set all runs before OK, so every function of the new group is allowed, and
		// sysGroupsAddEdit depends on this. The latch is awaited so the Add handler has returned
		// before the row is read.
		Object p = UnG.tab("SysGroups");
		CountDownLatch l = UnG.later(p, "jButton_Add_actionPerformed");
		Dialog_SysGroup d = UnG.window(Dialog_SysGroup.class);
		UnG.text(d, "jTextField_Name", name);
		UnG.text(d, "jTextField_Info", info);
		UnG.run(d, "jButton_SetAll_actionPerformed");
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l);
		// The returned row starts with the group id; for example, a row "5|Cashiers|front desk"
		// split on "|" gives "5".
		return UnG.row(p, "jTable_SysGroups", name);
	}

	/** Opens a dialog by a handler of the panel; the latch opens when the handler has returned. */
	static <T extends Window> T open(Object panel, String handler, Class<T> type, CountDownLatch[] l) throws Exception {
		// The latch must be started before window is called, since the handler is what shows the
		// dialog. The one-element array hands the latch back alongside the returned dialog.
		l[0] = UnG.later(panel, handler);
		return UnG.window(type);
	}

	@Test
	void staffAddEditDelete() throws Exception {
		// The system group is made first so the new staff user can be put in it; its id is the
		// row's first field.
		String gid = sysGroup("Cashiers", "front desk").split("\\|")[0];
		Object p = UnG.tab("SysUsers");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_SysUser d = open(p, "jButton_AddUser_actionPerformed", Dialog_SysUser.class, l);
		UnG.text(d, "jTextField_Login", "cashier1");
		UnG.text(d, "jTextField_Secret", "s3cret");
		UnG.text(d, "jTextField_Ip", "10.0.0.5");
		UnG.text(d, "jTextField_Mask", "255.255.255.0");
		// Add in the user dialog opens the group list. Its latch is awaited after OK on the list,
		// so the chosen group is in the user's table before that table is checked.
		CountDownLatch pick = UnG.later(d, "jButton_Add_actionPerformed");
		Object list = Gui.get(UnG.window(Dialog_ShowSysGroups.class), "sysgroups");
		UnG.select(list, "jTable_SysGroups", "Cashiers");
		UnG.run(list, "jOkBtn_actionPerformed");
		UnG.await(pick);
		assertEquals(gid + "|Cashiers|front desk", UnG.row(d, "jTable", "Cashiers"));
		UnG.run(d, "jButton_Ok_actionPerformed");
		// The outer latch is awaited before reading the panel, so the Add handler has returned.
		UnG.await(l[0]);
		String row = UnG.row(p, "jTable_SysUsers", "cashier1");
		assertTrue(row.endsWith("|cashier1|10.0.0.5|255.255.255.0"), row);

		UnG.select(p, "jTable_SysUsers", "cashier1");
		d = open(p, "jButton_EditUser_actionPerformed", Dialog_SysUser.class, l);
		assertEquals("10.0.0.5", ((JTextField) Gui.get(d, "jTextField_Ip")).getText());
		// Edit must load the user's stored groups into the dialog as well as its fields.
		assertNotNull(UnG.row(d, "jTable", "Cashiers"), "its groups are loaded");
		UnG.text(d, "jTextField_Ip", "10.0.0.9");
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l[0]);
		assertTrue(UnG.row(p, "jTable_SysUsers", "cashier1").endsWith("|cashier1|10.0.0.9|255.255.255.0"));

		UnG.select(p, "jTable_SysUsers", "cashier1");
		// Delete runs straight through without a latch, and the user must be gone from the list
		// afterwards.
		UnG.run(p, "jButton_DelUser_actionPerformed");
		assertNull(UnG.row(p, "jTable_SysUsers", "cashier1"));
	}

	@Test
	void resellersListAndEdit() throws Exception {
		int uid = (Integer) Gui.get(UnG.add("rex", "Rex Trade"), "uid");
		JFrameX_UserInfo card = UnG.edit("rex");
		Object prefs = Gui.get(card, "jTabDealers");
		// The card's dealer tab is switched on and committed on the event thread. Gui.get throws
		// checked exceptions, so any failure is rethrown inside a RuntimeException.
		Gui.edt(() -> {
			try {
				((JCheckBox) Gui.get(prefs, "is_dealer")).doClick();
				((JButton) Gui.get(prefs, "commit")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		UnG.dispose(card);
		Object p = UnG.tab("Dealers");
		// The expected row starts with the account id, read from column 3 of the users row,
		// followed by the uid, login, name and 0.0.
		int aid = (Integer) CoreFixture.core.table("users").get(uid)[3];
		assertEquals(aid + "|" + uid + "|rex|Rex Trade|0.0", UnG.row(p, "jTable_Dealers", "rex"));
		UnG.select(p, "jTable_Dealers", "rex");
		// Edit dealer opens the dealer's own user card, which must show the same login and uid.
		UnG.run(p, "jButton_EditDealer_actionPerformed");
		card = UnG.window(JFrameX_UserInfo.class);
		assertEquals("rex", ((JTextField) Gui.get(card, "jLogin")).getText());
		assertEquals(uid, Gui.get(card, "uid"));
	}

	/** Runs a group operation (row of Dialog_GroupOp) on the selected group. */
	static CountDownLatch groupOp(Object groups, int op) throws Exception {
		// The latch covers the outer Op handler. The operation's row is selected by the text of
		// op's number.
		CountDownLatch l = UnG.later(groups, "jButton_Op_actionPerformed");
		Dialog_GroupOp d = UnG.window(Dialog_GroupOp.class);
		UnG.select(d, "jTable", "" + op);
		// OK is started with later but its latch is dropped. The caller awaits only the outer
		// latch, which opens when the Op handler returns.
		UnG.later(d, "jButton_Ok_actionPerformed");
		return l;
	}

	@Test
	void groupsAddEditOperationsDelete() throws Exception {
		UnG.add("sam", "Sam Block");
		JFrameX_UserInfo card = UnG.edit("sam");
		int uid = (Integer) Gui.get(card, "uid");
		final JComboBox blocked = (JComboBox) Gui.get(card, "jIsBlocked");
		// Index 1 of jIsBlocked is selected and saved before the group is made, so the group's
		// edit dialog later lists this blocked user.
		Gui.edt(() -> blocked.setSelectedIndex(1));
		UnG.run(card, "jButton_Ok_actionPerformed");

		Object p = UnG.tab("Groups");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddGroup d = open(p, "jButton_Add_actionPerformed", Dialog_AddGroup.class, l);
		UnG.text(d, "jTextField_GroupID", "0");
		UnG.text(d, "jTextField_GroupName", "Debtors");
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l[0]);
		String gid = UnG.row(p, "jTable_Groups", "Debtors").split("\\|")[0];
		UnG.select(p, "jTable_Groups", "Debtors");
		// Two operations run in turn, each after reselecting the group. After gop_inet_off, column
		// 8 of the user's accounts row must be 0.
		UnG.await(groupOp(p, Dialog_GroupOp.gop_group_blocked));
		UnG.select(p, "jTable_Groups", "Debtors");
		UnG.await(groupOp(p, Dialog_GroupOp.gop_inet_off));
		assertEquals(0, CoreFixture.core.table("accounts").get((Integer) CoreFixture.core.table("users").get(uid)[3])[8]);

		UnG.select(p, "jTable_Groups", "Debtors");
		// gop_next_tariff opens a change-tariff dialog inside the operation, so that dialog is
		// fetched and confirmed before the outer latch is awaited. No message may be raised.
		CountDownLatch op = groupOp(p, Dialog_GroupOp.gop_next_tariff);
		Dialog_ChangeTariff t = UnG.window(Dialog_ChangeTariff.class);
		UnG.run(t, "jButton_Ok_actionPerformed");
		UnG.await(op);
		assertTrue(Gui.messages.isEmpty(), "" + Gui.messages);

		UnG.select(p, "jTable_Groups", "Debtors");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_AddGroup.class, l);
		assertEquals(uid + "|sam", UnG.row(d, "jTable", "sam"), "the blocked user was taken in");
		UnG.text(d, "jTextField_GroupName", "Debtors 2024");
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l[0]);
		// The rename keeps the group id taken from the first row.
		assertEquals(gid + "|Debtors 2024", UnG.row(p, "jTable_Groups", "Debtors 2024"));

		UnG.select(p, "jTable_Groups", "Debtors 2024");
		UnG.run(p, "jButton_Del_actionPerformed");
		assertNull(UnG.row(p, "jTable_Groups", "Debtors 2024"));
		// Deleting the group must also leave it with no members in the core.
		assertTrue(UnG.members(Integer.parseInt(gid)).isEmpty());
	}

	@Test
	void sysGroupsAddEdit() throws Exception {
		String row = sysGroup("Auditors", "read only");
		assertTrue(row.endsWith("|Auditors|read only"), row);
		Object p = UnG.tab("SysGroups");
		UnG.select(p, "jTable_SysGroups", "Auditors");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_SysGroup d = open(p, "jButton_Edit_actionPerformed", Dialog_SysGroup.class, l);
		assertEquals("read only", ((JTextField) Gui.get(d, "jTextField_Info")).getText());
		// Every function row ends with |true because sysGroup ran Set all. After Unset all and a
		// reopen, every row must end with |false.
		assertTrue(Gui.rows(UnG.table(d, "jTable")).stream().allMatch(r -> r.endsWith("|true")), "all functions were allowed");
		UnG.text(d, "jTextField_Info", "reports only");
		UnG.run(d, "jButton_UnsetAll_actionPerformed");
		UnG.run(d, "jButton_Ok_actionPerformed");
		UnG.await(l[0]);
		assertEquals(row.split("\\|")[0] + "|Auditors|reports only", UnG.row(p, "jTable_SysGroups", "Auditors"));
		UnG.select(p, "jTable_SysGroups", "Auditors");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_SysGroup.class, l);
		assertTrue(Gui.rows(UnG.table(d, "jTable")).stream().allMatch(r -> r.endsWith("|false")));
	}

	@Test
	void staffAndGroupDialogsRefuseBadInput() throws Exception {
		Object p = UnG.tab("SysUsers");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_SysUser s = open(p, "jButton_AddUser_actionPerformed", Dialog_SysUser.class, l);
		// Each OK is refused on the first missing or wrong field, in this order: empty login,
		// empty secret, bad IP format, then a login equal to the admin login from the fixture's
		// config, which is reported as a duplicate.
		UnG.run(s, "jButton_Ok_actionPerformed");
		assertEquals("Login is empty", Gui.lastMessage());
		UnG.text(s, "jTextField_Login", "clerk");
		UnG.run(s, "jButton_Ok_actionPerformed");
		assertEquals("Secret is empty", Gui.lastMessage());
		UnG.text(s, "jTextField_Secret", "pw");
		UnG.text(s, "jTextField_Ip", "10.0.0");
		UnG.run(s, "jButton_Ok_actionPerformed");
		assertTrue(Gui.lastMessage().startsWith("IP format error: "), Gui.lastMessage());
		UnG.text(s, "jTextField_Ip", "10.0.0.1");
		UnG.text(s, "jTextField_Login", CoreFixture.conf.getProperty("admin.login"));
		UnG.run(s, "jButton_Ok_actionPerformed");
		assertEquals("Error add new system user. Possible login is dublicated.", Gui.lastMessage());
		UnG.text(s, "jTextField_Login", "clerk");
		// The core refuses function 0x4406 for this run. The message is looked for among all
		// messages, not just the last. The dialog stays open, so it is disposed by hand and the
		// outer latch awaited, and no user may be listed.
		UnG.refused(0x4406, () -> UnG.run(s, "jButton_Ok_actionPerformed"));
		assertTrue(Gui.messages.contains("Error save system user: Call failed for func: 0x4406. Permission denied or system error!"));
		assertTrue(s.isShowing());
		UnG.dispose(s);
		UnG.await(l[0]);
		assertNull(UnG.row(p, "jTable_SysUsers", "clerk"));

		Object g = UnG.tab("Groups");
		Dialog_AddGroup d = open(g, "jButton_Add_actionPerformed", Dialog_AddGroup.class, l);
		UnG.run(d, "jButton_Ok_actionPerformed");
		assertEquals("Group ID is empty", Gui.lastMessage());
		UnG.text(d, "jTextField_GroupID", "x");
		UnG.run(d, "jButton_Ok_actionPerformed");
		// The group id is parsed as a number, and the NumberFormatException's text follows "Error
		// ID format:".
		assertEquals("Error ID format:For input string: \"x\"", Gui.lastMessage());
		UnG.text(d, "jTextField_GroupID", "0");
		UnG.run(d, "jButton_Ok_actionPerformed");
		assertEquals("Group name is empty", Gui.lastMessage());
		UnG.text(d, "jTextField_GroupName", "Ghosts");
		// The core refuses function 0x2401 for this run; the dialog stays open, so it is disposed
		// by hand and the latch awaited.
		UnG.refused(0x2401, () -> UnG.run(d, "jButton_Ok_actionPerformed"));
		assertEquals("Call failed for func: 0x2401. Permission denied or system error!", Gui.lastMessage());
		assertTrue(d.isShowing());
		UnG.dispose(d);
		UnG.await(l[0]);
		// A refused list call shows its error and leaves the groups table with no rows.
		UnG.refused(0x2400, () -> UnG.run(g, "jButton_Refresh_actionPerformed"));
		assertEquals("Error get groups list: Call failed for func: 0x2400. Permission denied or system error!", Gui.lastMessage());
		assertEquals(0, UnG.table(g, "jTable_Groups").getRowCount());

		Dialog_SysGroup sg = open(UnG.tab("SysGroups"), "jButton_Add_actionPerformed", Dialog_SysGroup.class, l);
		// The system group dialog refuses OK while its name field is empty.
		UnG.run(sg, "jButton_Ok_actionPerformed");
		assertEquals("Group name is empty", Gui.lastMessage());
	}
}
