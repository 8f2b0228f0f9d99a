/*
 * Tests the user card's account controls, its pickers and several tabs of its lower pane, each
 * test on a fresh user made by Card.card(). Dialogs are opened and closed through Card's helpers
 * and worked through their handler methods. The checks look at what the card shows and at the rows
 * the core holds, read through Card.table. Several tests reopen the card with edit to see saved
 * values come back. The logged-in client and frame are shared by all tests, and so is the building
 * added once by house().
 */
package com.evtaro.utmadmin.usercard;

import static com.evtaro.utmadmin.usercard.Card.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AddGroup;
import com.evtaro.utmadmin.Dialog_AddHouse;
import com.evtaro.utmadmin.Dialog_SelectTimeRange;
import com.evtaro.utmadmin.Dialog_ShowBanks;
import com.evtaro.utmadmin.Dialog_ShowDealers;
import com.evtaro.utmadmin.Dialog_ShowGroups;
import com.evtaro.utmadmin.Dialog_ShowHouses;
import com.evtaro.utmadmin.Dialog_ShowIPZones;
import com.evtaro.utmadmin.acts.Dialog_SelectDocTemplates;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.users.Dialog_UC_SelPos;
import com.evtaro.utmadmin.users.Dialog_UserInfo_Contacts;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

/** The user card's account controls with their pickers, and its contracts, contacts, instructions, groups, other settings and reseller tabs. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CardTabsTest {
	/**
	 * Runs after each test, passed or failed, so a dialog left open is not picked up by Gui.window
	 * in the next test.
	 */
	@AfterEach
	void closeLeftovers() throws Exception {
		closeAll();
	}


	/** Shows a tab of the card's lower pane, as clicking it does (its panel then refreshes itself). */
	static <T> T tab(JFrameX_UserInfo c, String field) throws Exception {
		// Making the panel the lower pane's current component is what makes it refresh; settle
		// then waits for that work.
		final T p = get(c, field);
		final JTabbedPane down = get(c, "jTabPane_down");
		Gui.edt(() -> down.setSelectedComponent((java.awt.Component) p));
		Gui.settle();
		return p;
	}

	@Test
	void accountsAddSwitchAndDelete() throws Exception {
		// card() has already saved the user with one account, so this aid is the basic one.
		JFrameX_UserInfo c = card();
		int basic = c.get_aid();
		// Adding an account switches the card to it, so get_aid now returns the new id.
		now(c, "jAddAccount_actionPerformed", (Object) null);
		int added = c.get_aid();
		JComboBox<?> accounts = get(c, "jSetAccount");
		// The combo lists the basic account first, then the added one.
		assertEquals("[" + basic + ", " + added + "]", items(accounts));
		// Column 0 of the account row holds the owning user's id.
		assertEquals(c.get_uid(), table("accounts").get(added)[0]);

		// the combo loads the chosen account (its credit as typed and saved)
		type(c, "jCredit", "250.0");
		// Apply saves the credit on the current, added account before the combo switches away.
		now(c, "jButton_Apply_actionPerformed", (Object) null);
		// Selecting in the combo loads that account into the card: the basic one shows 0.0, the
		// added one the 250.0 saved.
		Gui.edt(() -> accounts.setSelectedItem(basic));
		assertEquals(basic, c.get_aid());
		assertEquals("0.0", ((JTextField) get(c, "jCredit")).getText());
		Gui.edt(() -> accounts.setSelectedItem(added));
		assertEquals("250.0", ((JTextField) get(c, "jCredit")).getText());

		// Deletes the current account, the added one, from the combo and from the core's table.
		now(c, "jDelAccount_actionPerformed", (Object) null);
		assertEquals("[" + basic + "]", items(accounts));
		assertNull(table("accounts").get(added));

		// the basic account is not removed: the code's own message
		Gui.clearMessages();
		// With only the basic account left, the handler shows a message and keeps the account.
		now(c, "jDelAccount_actionPerformed", (Object) null);
		assertEquals("Removing of the basic account is not supported yet.", message());
		assertNotNull(table("accounts").get(basic));

		// a value stored for a parameter that is no longer shown does not stop the card loading
		table("uaparams").put(90, "old_param", "Old param", 0);
		// Parameter 90 is downloaded into the program's list, then a value for it is put in the
		// map at column 33 of the user row.
		com.evtaro.utmadmin.TabPanel_UAParamsList.download(urfa, new com.evtaro.utmadmin.Logger(null), lang);
		@SuppressWarnings("unchecked")
		java.util.Map<Integer, String> values = (java.util.Map<Integer, String>) table("users").get(c.get_uid())[33];
		values.put(90, "kept");
		// The card must still open and load its account list.
		JFrameX_UserInfo e = edit(c.get_uid());
		assertEquals("[" + basic + "]", items(get(e, "jSetAccount")));
		// Removed so later tests do not see the parameter.
		table("uaparams").remove(90);
		dispose(e);
		dispose(c);
	}

	/**
	 * Shared by every test in the class, so the building is added only on the first house() call
	 * and picked afterwards.
	 */
	private static boolean houseAdded;

	/** The card's building chosen in Dialog_ShowHouses (added there the first time, with the seeded IP zone); the field's text. */
	static String house(JFrameX_UserInfo c) throws Exception {
		Dialog_ShowHouses h = open(Dialog_ShowHouses.class, c, "Button_HouseSelect_actionPerformed", (Object) null);
		Object houses = get(h, "houses");
		if (!houseAdded) {
			// The building needs an IP zone; Seed.zone gives the text to select it by.
			String zone = Seed.zone();
			Dialog_AddHouse a = open(Dialog_AddHouse.class, houses, "jButton_Add_actionPerformed", (Object) null);
			type(a, "jTextField_Street", "Card street");
			type(a, "jTextField_Number", "7");
			Dialog_ShowIPZones z = open(Dialog_ShowIPZones.class, a, "jButton_Add_actionPerformed", (Object) null);
			select(get(z, "ipzones"), "jTable", zone);
			// The zone picker is confirmed by clicking its button labelled OK on the event thread.
			Gui.edt(() -> Gui.button(z, "OK").doClick());
			close(a, "jButton_Ok_actionPerformed", (Object) null);
			houseAdded = true;
		}
		select(houses, "jTable", "Card street");
		// The OK handler belongs to the houses panel inside the dialog, so closeOn runs it there
		// and waits on the dialog.
		closeOn(h, houses, "jOkBtn_actionPerformed", (Object) null);
		return ((JTextField) get(c, "jHouseID")).getText();
	}

	/**
	 * The combo's items in order as list text, e.g. "[12, 13]".
	 */
	static String items(JComboBox<?> b) {
		java.util.List<Object> l = new java.util.ArrayList<Object>();
		for (int i = 0; i < b.getItemCount(); i++)
			l.add(b.getItemAt(i));
		return l.toString();
	}

	@Test
	void pickersForBuildingResellerBankAndBlockPeriod() throws Exception {
		// A second user made a reseller first, so the reseller picker has an entry to choose.
		JFrameX_UserInfo dealer = card();
		DealerTab.reseller(dealer, "1.5", "0.5");
		// a bank on Options > Banks (the card maps the bank's name back to its id through the list it loaded when it opened)
		final com.evtaro.utmadmin.TabPanel_BankList[] bl = new com.evtaro.utmadmin.TabPanel_BankList[1];
		Gui.edt(() -> bl[0] = new com.evtaro.utmadmin.TabPanel_BankList(frame, lang, urfa));
		now(bl[0], "jButton_Refresh_actionPerformed", (Object) null);
		// Add opens a modal form, so it is clicked later on the event thread and Gui.fillForm
		// types the four values; all this happens before card() below.
		SwingUtilities.invokeLater(() -> Gui.button(bl[0], "Add").doClick());
		Gui.fillForm("044525999", "Card bank", "Omsk", "30109810");
		JFrameX_UserInfo c = card();

		String house = house(c);
		assertTrue(house.matches("\\d+ \\(Card street, 7\\)"), house);

		// reseller: the reseller's account id goes into the field
		Dialog_ShowDealers d = open(Dialog_ShowDealers.class, c, "Button_DealerSelect_actionPerformed", (Object) null);
		Object dealers = get(d, "dealers");
		select(dealers, "jTable_Dealers", ((JTextField) get(dealer, "jLogin")).getText());
		closeOn(d, dealers, "jOkBtn_actionPerformed", (Object) null);
		// The field takes the reseller's account id, not its login.
		assertEquals("" + dealer.get_aid(), ((JTextField) get(c, "jDealerName")).getText());

		// bank: chosen in the embedded bank list
		Dialog_ShowBanks b = open(Dialog_ShowBanks.class, c, "Button_BankSelect_actionPerformed", (Object) null);
		Object banks = get(b, "banks");
		select(banks, "jTable", "Card bank");
		closeOn(b, banks, "jOkBtn_actionPerformed", (Object) null);
		assertEquals("Card bank", ((JTextField) get(c, "jBankName")).getText());

		// block period, then a block: saved with the account
		Dialog_SelectTimeRange t = open(Dialog_SelectTimeRange.class, c, "Button_BlockedPeriod_actionPerformed", (Object) null);
		// The block period dialog is accepted as it opens.
		close(t, "jButton_Ok_actionPerformed", (Object) null);
		pick(c, "jIsBlocked", "Yes");
		now(c, "jButton_Apply_actionPerformed", (Object) null);

		Object[] u = table("users").get(c.get_uid()), acc = table("accounts").get(c.get_aid());
		// Column 26 of the user row must equal the number before the space in the house field, and
		// column 18 must name the bank row "Card bank".
		assertEquals(Integer.valueOf(house.split(" ")[0]), u[26]);
		assertEquals("Card bank", table("banks").get((Integer) u[18])[1]);
		// Column 2 of the account row holds the reseller's account id.
		assertEquals(dealer.get_aid(), acc[2]);
		assertEquals(0x100, acc[1]);
		boolean blocked = false;
		// Any blocks row whose column 0 is this account counts; the loop ORs over all rows.
		for (int id : table("blocks").ids())
			blocked |= table("blocks").get(id)[0].equals(c.get_aid());
		assertTrue(blocked);

		// the card opened again shows them
		JFrameX_UserInfo e = edit(c.get_uid());
		assertEquals("Card bank", ((JTextField) get(e, "jBankName")).getText());
		assertEquals("" + dealer.get_aid(), ((JTextField) get(e, "jDealerName")).getText());
		assertEquals("Yes", ((JComboBox<?>) get(e, "jIsBlocked")).getSelectedItem());
		dispose(e);
		dispose(c);
		dispose(dealer);
	}

	@Test
	void contractsGenerateEditSignDelete() throws Exception {
		// The template holds @USR_LOGIN@, which must appear replaced by the user's login in the
		// generated text.
		Seed.template("Contract", "Card contract", "<html><body>Contract with @USR_LOGIN@</body></html>");
		JFrameX_UserInfo c = card();
		String login = ((JTextField) get(c, "jLogin")).getText();
		Object docs = get(c, "contractsListPanel_NEW");
		now(docs, "Button_Refresh_actionPerformed", (Object) null);
		// A new user has no contracts, so the refreshed list is empty.
		assertEquals("[]", rows(docs, "jTable"));

		Dialog_SelectDocTemplates s = open(Dialog_SelectDocTemplates.class, docs, "jButton_Generate_actionPerformed", (Object) null);
		Object templates = get(s, "templates");
		select(templates, "jTable", "Card contract");
		// Run with now, not open; the document view is then looked up with Gui.window.
		now(templates, "jButton_Select_actionPerformed", (Object) null);
		Dialog_docView v = Gui.window(Dialog_docView.class, 20000);
		assertNotNull(v);
		assertTrue(((JEditorPane) get(v, "actArea")).getText().contains("Contract with " + login));
		dispose(v);
		String row = rows(docs, "jTable");
		// Two numbers, a non-empty cell, then false; the first cell is the document id.
		assertTrue(row.matches("\\[\\d+\\|\\d+\\|[^|]+\\|false]"), row);
		int id = Integer.parseInt(row.substring(1).split("\\|")[0]);

		// edit the source and save it
		select(docs, "jTable", "" + id);
		now(docs, "Button_Edit_actionPerformed", (Object) null);
		v = Gui.window(Dialog_docView.class, 20000);
		// The view button is pressed before the source is typed; OK then stores it in column 4 of
		// the document row.
		now(v, "ViewButton_actionPerformed", (Object) null);
		type(v, "actArea", "<html><body>Signed contract with " + login + "</body></html>");
		now(v, "OkButton_actionPerformed", (Object) null);
		assertEquals("<html><body>Signed contract with " + login + "</body></html>", table("documents").get(id)[4]);

		select(docs, "jTable", "" + id);
		now(docs, "jButton_Sign_actionPerformed", (Object) null);
		// Signing turns the row's last cell to true.
		assertTrue(rows(docs, "jTable").endsWith("|true]"), rows(docs, "jTable"));
		select(docs, "jTable", "" + id);
		now(docs, "jButton_Del_actionPerformed", (Object) null);
		assertEquals("[]", rows(docs, "jTable"));
		// Deleting removes both the row and the core's document.
		assertNull(table("documents").get(id));
		dispose(c);
	}

	@Test
	void contactsAddWithPositionEditDelete() throws Exception {
		JFrameX_UserInfo c = card();
		Object contacts = get(c, "tab_Contacts");
		now(contacts, "Button_Refresh_actionPerformed", (Object) null);
		now(contacts, "Button_Add_actionPerformed", (Object) null);
		// Add is run with now, and the contact dialog is found afterwards with Gui.window.
		Dialog_UserInfo_Contacts d = Gui.window(Dialog_UserInfo_Contacts.class, 20000);
		type(d, "textPerson", "Ivan Petrov");
		type(d, "textContact", "+7 900 111");
		type(d, "textEmail", "ivan@example.org");
		type(d, "textPersonShort", "I. Petrov");
		type(d, "textBDay", "1980-05-01");
		final JCheckBox key = get(d, "checkPosition");
		// doClick ticks the box so its listeners run, as a click would, before the position picker
		// opens.
		Gui.edt(() -> key.doClick());
		Dialog_UC_SelPos p = open(Dialog_UC_SelPos.class, d, "jButton_SelPos_actionPerformed", (Object) null);
		select(p, "jTable", "Manager");
		close(p, "jButton_Ok_actionPerformed", (Object) null);
		close(d, "jButton_Add_actionPerformed", (Object) null);
		String row = rows(contacts, "jTable");
		// Cells: id, person, position, phone, email, birth date; the short name is not among them.
		assertTrue(row.matches("\\[\\d+\\|Ivan Petrov\\|Manager\\|\\+7 900 111\\|ivan@example.org\\|1980-05-01]"), row);

		select(contacts, "jTable", "Ivan Petrov");
		now(contacts, "Button_Edit_actionPerformed", (Object) null);
		Dialog_UserInfo_Contacts e = Gui.window(Dialog_UserInfo_Contacts.class, 20000);
		// The edit dialog shows the short name typed earlier, which the table does not.
		assertEquals("I. Petrov", ((JTextField) get(e, "textPersonShort")).getText());
		type(e, "textContact", "+7 900 222");
		close(e, "jButton_Add_actionPerformed", (Object) null);
		assertTrue(rows(contacts, "jTable").contains("|Manager|+7 900 222|"), rows(contacts, "jTable"));

		select(contacts, "jTable", "Ivan Petrov");
		now(contacts, "Button_Delete_actionPerformed", (Object) null);
		assertEquals("[]", rows(contacts, "jTable"));
		dispose(c);
	}

	@Test
	void contactWithoutNamesGetsTheDialogsMessages() throws Exception {
		JFrameX_UserInfo c = card();
		Object contacts = get(c, "tab_Contacts");
		now(contacts, "Button_Refresh_actionPerformed", (Object) null);
		now(contacts, "Button_Add_actionPerformed", (Object) null);
		Dialog_UserInfo_Contacts d = Gui.window(Dialog_UserInfo_Contacts.class, 20000);
		// Cleared so message() returns only what this dialog shows.
		Gui.clearMessages();
		now(d, "jButton_Add_actionPerformed", (Object) null);
		// With nothing typed the person name is checked first, then the short name; with both set,
		// a missing email gives a warning.
		assertEquals("ERROR: Not set 'Person name'!", message());
		type(d, "textPerson", "Anna");
		now(d, "jButton_Add_actionPerformed", (Object) null);
		assertEquals("ERROR: Not set 'Short person name'!", message());
		type(d, "textPersonShort", "A.");
		now(d, "jButton_Add_actionPerformed", (Object) null);
		assertEquals("WARNING: Not set 'Email', Email notice set to FALSE", message());
		// After all three presses the dialog is still open and no contact was saved.
		assertTrue(d.isShowing());
		assertEquals("[]", rows(contacts, "jTable"));
		dispose(d);
		dispose(c);
	}

	@Test
	void instructionsShowTheUsersDocument() throws Exception {
		Seed.template("User instruction", "Card instruction", "<html><body>Instruction for @USR_LOGIN@</body></html>");
		JFrameX_UserInfo c = card();
		String login = ((JTextField) get(c, "jLogin")).getText();
		Object tab = get(c, "tab_UserInstruct");
		// Refresh loads the user's instruction into the editor pane with the login filled in.
		now(tab, "Button_Refresh_actionPerformed", (Object) null);
		JEditorPane pane = get(tab, "editorPane");
		assertTrue(pane.getText().contains("Instruction for " + login), pane.getText());
		dispose(c);
	}

	@Test
	void groupsAddThroughThePickerAndDelete() throws Exception {
		JFrameX_UserInfo c = card();
		Object groups = get(c, "uTabGroups");
		Dialog_ShowGroups s = open(Dialog_ShowGroups.class, groups, "Button_Add_actionPerformed", (Object) null);
		Object list = get(s, "groups");
		// Group 7017 is added inside the picker's own list and then chosen there.
		Dialog_AddGroup a = open(Dialog_AddGroup.class, list, "jButton_Add_actionPerformed", (Object) null);
		type(a, "jTextField_GroupID", "7017");
		type(a, "jTextField_GroupName", "Card group");
		close(a, "jButton_Ok_actionPerformed", (Object) null);
		select(list, "jTable_Groups", "Card group");
		closeOn(s, list, "jOkBtn_actionPerformed", (Object) null);
		// The card's groups table shows the group's id and name.
		assertEquals("[7017|Card group]", rows(groups, "jTable"));

		select(groups, "jTable", "Card group");
		now(groups, "Button_Del_actionPerformed", (Object) null);
		assertEquals("[]", rows(groups, "jTable"));
		// After the delete, no user_groups row keeps this user in column 0.
		for (int id : table("user_groups").ids())
			assertNotEquals(c.get_uid(), table("user_groups").get(id)[0]);
		dispose(c);
	}

	@Test
	void otherSettingsSaveAndShowAgain() throws Exception {
		// Seeded so the currency combo offers TRY.
		Seed.currency("949", "TRY");
		JFrameX_UserInfo c = card();
		// Opened with tab() because this panel refreshes when shown.
		Object other = tab(c, "tab_OtherSets");
		now(other, "Button_Refresh_actionPerformed", (Object) null);
		pick(other, "jComboSwitch", "Switch 2");
		type(other, "jPortNumber", "12");
		pick(other, "jComboPlusMinus", "-");
		type(other, "jPercent", "10");
		pick(other, "jComboCurrency", "TRY");
		now(other, "Button_Save_actionPerformed", (Object) null);

		JFrameX_UserInfo e = edit(c.get_uid());
		Object again = tab(e, "tab_OtherSets");
		now(again, "Button_Refresh_actionPerformed", (Object) null);
		assertEquals("Switch 2", ((JComboBox<?>) get(again, "jComboSwitch")).getSelectedItem());
		assertEquals("12", ((JTextField) get(again, "jPortNumber")).getText());
		assertEquals("-", ((JComboBox<?>) get(again, "jComboPlusMinus")).getSelectedItem());
		assertEquals("10", ((JTextField) get(again, "jPercent")).getText());
		assertEquals("TRY", ((JComboBox<?>) get(again, "jComboCurrency")).getSelectedItem());

		// a negative port is refused: the field turns red and nothing is sent
		type(again, "jPortNumber", "-3");
		now(again, "Button_Save_actionPerformed", (Object) null);
		assertEquals(java.awt.Color.red, ((JTextField) get(again, "jPortNumber")).getBackground());
		assertEquals(12, ((int[]) table("othersets").get(c.get_uid())[0])[1]);

		// a coefficient of 1.15 shows again as 15 percent
		type(again, "jPortNumber", "12");
		pick(again, "jComboPlusMinus", "+");
		type(again, "jPercent", "15");
		// Saved with "+" and 15; the refresh must read 15 back into the percent field.
		now(again, "Button_Save_actionPerformed", (Object) null);
		now(again, "Button_Refresh_actionPerformed", (Object) null);
		assertEquals("15", ((JTextField) get(again, "jPercent")).getText());
		dispose(e);
		dispose(c);
	}

	@Test
	void resellerPreferencesSaveAndShowAgain() throws Exception {
		JFrameX_UserInfo c = card();
		// Coef 2.5 and payments 0.75 are saved, then the card is reopened to show them.
		DealerTab.reseller(c, "2.5", "0.75");
		JFrameX_UserInfo e = edit(c.get_uid());
		Object d = tab(e, "jTabDealers");
		assertTrue(((JCheckBox) get(d, "is_dealer")).isSelected());
		assertEquals("2.5", ((JTextField) get(d, "comission_coef")).getText());
		assertEquals("0.75", ((JTextField) get(d, "default_comission_value")).getText());

		Gui.clearMessages();
		type(d, "comission_coef", "x");
		// save_data takes no arguments, so none are passed.
		now(d, "save_data");
		assertEquals("Commision coefficient format error", message());
		// The bad coef leaves column 1 of the dealer row at 2.5.
		assertEquals(2.5, table("dealers").get(c.get_uid())[1]);
		dispose(e);
		dispose(c);
	}

	/** The Reseller preferences tab of a card. */
	static class DealerTab {
		/**
		 * Shows the Reseller tab, ticks is_dealer with doClick so its listener runs, types both
		 * values and calls save_data directly.
		 */
		static void reseller(JFrameX_UserInfo c, String coef, String payments) throws Exception {
			Object d = tab(c, "jTabDealers");
			final JCheckBox is = get(d, "is_dealer");
			Gui.edt(() -> is.doClick());
			type(d, "comission_coef", coef);
			type(d, "default_comission_value", payments);
			now(d, "save_data");
		}
	}
}
