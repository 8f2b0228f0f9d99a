/*
 * Drives the user card's Tariff plans and Comissions tabs through their own buttons and handlers,
 * then checks both what the tabs show and the stub core's tables (tplinks, tariffs,
 * commissions_set). The shared data comes from other helpers. plan() builds the tariff plan, and
 * Seed.services() and Seed.period() supply the services and the accounting period. Each of these
 * guards itself with static state, so the tests may run in any order. Each test opens its own card
 * with card() and disposes it at the end, and closeLeftovers hands any leftover windows to
 * closeAll after every test.
 */
package com.evtaro.utmadmin.usercard;

import static com.evtaro.utmadmin.usercard.Card.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_LinkTarifServices;
import com.evtaro.utmadmin.Dialog_ShowDiscountPeriods;
import com.evtaro.utmadmin.Dialog_TariffHistory;
import com.evtaro.utmadmin.services.Dialog_PeriodicService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.users.Dialog_AddComission;
import com.evtaro.utmadmin.users.Dialog_EditComission;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

/** The user card's Tariff plans and Comissions tabs. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CardTariffsTest {
	/**
	 * Runs after every test, failed ones included, so windows that a failing assertion left open
	 * are handed to closeAll before the next test starts.
	 */
	@AfterEach
	void closeLeftovers() throws Exception {
		closeAll();
	}

	/**
	 * Set only once plan() has finished, so the plan is built once for the life of this class in
	 * the JVM and shared by every test that calls plan().
	 */
	private static boolean plan;

	/** A plan "Card plan" holding a copy of a fictive periodic service, made on Tariffication. */
	static synchronized void plan() throws Exception {
		// The method is synchronized together with this check, so two callers cannot both seed the
		// plan, and any later call returns at once.
		if (plan)
			return;
		// A fictive periodic service costing 40 is made first as the template. Seed.plan then adds
		// a plan named Card plan and copies that template onto it, leaving the copy's dialog open
		// so it can be renamed Card plan rent before saving.
		Dialog_PeriodicService f = Seed.service(Dialog_PeriodicService.class, "Periodic", "Card plan template", true);
		type(f, "jTextField_Cost", "40");
		close(f, "jButton_Ok_actionPerformed", (Object) null);
		Dialog_PeriodicService s = Seed.plan("Card plan", "Card plan template", Dialog_PeriodicService.class);
		type(s, "jTextField_Name", "Card plan rent");
		close(s, "jButton_Ok_actionPerformed", (Object) null);
		// Seed.plan leaves the plan's own edit dialog open in planDialog, so it is closed last,
		// after the copy's dialog. The flag is set only afterwards, so a failure partway leaves
		// plan false.
		close(Seed.planDialog, "jButton_Ok_actionPerformed", (Object) null);
		plan = true;
	}

	/**
	 * Finds the button by field name, clicks it on the event thread, then calls Gui.settle before
	 * returning, so the test reads the GUI only after the click's work.
	 */
	static void click(Object o, String button) throws Exception {
		final AbstractButton b = get(o, button);
		Gui.edt(() -> b.doClick());
		Gui.settle();
	}

	@Test
	void tariffPlanCommitLinkServicesHistoryRemove() throws Exception {
		plan();
		String period = Seed.period();
		JFrameX_UserInfo c = card();
		// Add appends an item to the tab's items vector, and the test takes element 0, so it
		// expects the new card to have had no plan items before.
		Object tab = CardTabsTest.tab(c, "jTabTariffs");
		Gui.edt(() -> Gui.button((java.awt.Container) tab, "Add").doClick());
		Vector<?> items = get(tab, "items");
		Object item = items.get(0);

		// no current plan: the code's own message
		Gui.clearMessages();
		click(item, "commit");
		assertEquals("Current TP is undefined", message());

		// The plan is chosen in the item's combo box by its shown name; the discount-period button
		// then opens the period list, where the seeded period id is selected.
		final javax.swing.JComboBox<?> current = get(item, "current");
		Gui.edt(() -> current.setSelectedItem("Card plan"));
		Dialog_ShowDiscountPeriods p = open(Dialog_ShowDiscountPeriods.class, get(item, "APIDBtn"), "doClick");
		Object periods = get(p, "discount_periods");
		select(periods, "jTable", period);
		closeOn(p, periods, "jOkBtn_actionPerformed", (Object) null);
		// OK on the period list copies the chosen id into the item's APID field, read back as
		// text.
		assertEquals(period, ((JTextField) get(item, "APID")).getText());
		click(item, "commit");
		// After commit the item holds the new link id. In that tplinks row, column 1 must be the
		// card's account id and column 2 the id of the tariffs row named Card plan.
		int tplink = (Integer) get(item, "tplink_id");
		Object[] t = table("tplinks").get(tplink);
		assertEquals(c.get_aid(), t[1]);
		assertEquals("Card plan", table("tariffs").get((Integer) t[2])[0]);

		// the plan's services: the one of the plan is linked through its own link dialog
		Dialog_LinkTarifServices l = open(Dialog_LinkTarifServices.class, get(item, "current_select"), "doClick");
		select(l, "table", "Card plan rent");
		// link_service on the list dialog opens the periodic link dialog for the selected row. The
		// regex leaves the id columns as any digits and requires the row to end with a true flag.
		Dialog_PeriodicServiceLink sl = open(Dialog_PeriodicServiceLink.class, l, "link_service");
		close(sl, "Button_Ok_actionPerformed");
		assertTrue(rows(l, "table").matches("\\[\\d+\\|Card plan rent\\|Periodic\\|\\|\\d+\\|true]"), rows(l, "table"));
		close(l, "close_action");
		Object services = CardTabsTest.tab(c, "uTabServices");
		// refresh_table is called before the row is read, so the Services tab shows the link just
		// made; the row must name Card plan as the service's plan.
		now(services, "refresh_table");
		assertTrue(CardServicesTest.row(c, "Card plan rent").contains("|Card plan rent|Periodic|Card plan|"), CardServicesTest.row(c, "Card plan rent"));

		// shown again after the tab reloads; the history has the plan
		Object again = CardTabsTest.tab(c, "jTabTariffs");
		// refresh_gui rebuilds the tab's items, so items is read again. Exactly one item must come
		// back, with Card plan selected.
		now(again, "refresh_gui");
		items = get(again, "items");
		assertEquals(1, items.size());
		assertEquals("Card plan", ((javax.swing.JComboBox<?>) get(items.get(0), "current")).getSelectedItem());
		Dialog_TariffHistory h = open(Dialog_TariffHistory.class, Gui.button((java.awt.Container) again, "History"), "doClick");
		assertTrue(rows(h, "jTable").contains("|Card plan]"), rows(h, "jTable"));
		close(h, "jButton_Ok_actionPerformed", (Object) null);

		// remove takes the item out of the same vector the test holds, and the tplinks row is gone
		// by its id.
		click(items.get(0), "remove");
		assertEquals(0, items.size());
		assertNull(table("tplinks").get(tplink));
		dispose(c);
	}

	@Test
	void comissionsAddEditDelete() throws Exception {
		Seed.services();
		JFrameX_UserInfo c = card();
		Object tab = CardTabsTest.tab(c, "tab_Comissions");
		Dialog_ShowServices s = open(Dialog_ShowServices.class, tab, "Button_Add_actionPerformed", (Object) null);
		// Seed.services supplies Card rent. Choosing it in the Add list opens the commission
		// dialog, and the saved prepaid 5.5 shows as the last column.
		select(get(s, "services"), "jTable_Services", "Card rent");
		Dialog_AddComission a = open(Dialog_AddComission.class, s, "jOkBtn_actionPerformed");
		type(a, "jPrepaid", "5.5");
		close(a, "jButton_Ok_actionPerformed", (Object) null);
		assertTrue(rows(tab, "jTable").matches("\\[\\d+\\|Card rent\\|Periodic\\|No\\|5.5]"), rows(tab, "jTable"));

		select(tab, "jTable", "Card rent");
		Dialog_EditComission e = open(Dialog_EditComission.class, tab, "Button_Edit_actionPerformed", (Object) null);
		assertEquals("5.5", ((JTextField) get(e, "jPrepaid")).getText());
		type(e, "jPrepaid", "7.25");
		close(e, "jButton_Ok_actionPerformed", (Object) null);
		// Only the row's tail is compared here, so the leading id is not checked after the edit.
		assertTrue(rows(tab, "jTable").endsWith("|Card rent|Periodic|No|7.25]"), rows(tab, "jTable"));

		// text that is not a number is refused before the old commission is removed
		select(tab, "jTable", "Card rent");
		Dialog_EditComission bad = open(Dialog_EditComission.class, tab, "Button_Edit_actionPerformed", (Object) null);
		type(bad, "jPrepaid", "abc");
		// now runs OK without expecting the dialog to close, since the non-numeric text leaves it
		// open; Cancel then closes it.
		now(bad, "jButton_Ok_actionPerformed", (Object) null);
		close(bad, "jButton_Cancel_actionPerformed", (Object) null);
		// Counting commissions_set rows whose column 0 is this card's account id must give exactly
		// 1, which shows the refused edit left the 7.25 commission in place.
		int kept = 0;
		for (int id : table("commissions_set").ids())
			if (java.util.Objects.equals(c.get_aid(), table("commissions_set").get(id)[0])) kept++;
		assertEquals(1, kept);

		select(tab, "jTable", "Card rent");
		// Delete must empty the tab's table and leave no commissions_set row for this account.
		now(tab, "Button_Del_actionPerformed", (Object) null);
		assertEquals("[]", rows(tab, "jTable"));
		for (int id : table("commissions_set").ids())
			assertNotEquals(c.get_aid(), table("commissions_set").get(id)[0]);
		dispose(c);
	}

	@Test
	void emptyOrRefusedComissionShowsTheErrorAndStaysOpen() throws Exception {
		Seed.services();
		JFrameX_UserInfo c = card();
		Object tab = CardTabsTest.tab(c, "tab_Comissions");
		Dialog_ShowServices s = open(Dialog_ShowServices.class, tab, "Button_Add_actionPerformed", (Object) null);
		select(get(s, "services"), "jTable_Services", "Card rent");
		Dialog_AddComission a = open(Dialog_AddComission.class, s, "jOkBtn_actionPerformed");
		Gui.clearMessages();
		type(a, "jPrepaid", "");
		// An empty prepaid field yields the message "empty String" and leaves res at -1, with the
		// dialog still open.
		now(a, "jButton_Ok_actionPerformed", (Object) null);
		assertEquals("empty String", message());
		assertEquals(-1, a.res);
		type(a, "jPrepaid", "3");
		// refused makes the core refuse function 0x2707 while this handler runs. The failure comes
		// back as the message asserted below, and the dialog keeps showing.
		refused(0x2707, () -> now(a, "jButton_Ok_actionPerformed", (Object) null));
		assertEquals("Call failed for func: 0x2707. Permission denied or system error!", message());
		assertTrue(a.isShowing());
		// the session goes on: the same dialog saves once the core takes the call
		close(a, "jButton_Ok_actionPerformed", (Object) null);
		// Saving the commission also closes the services list it was opened from, and the prepaid
		// 3 is listed as 3.0.
		assertFalse(s.isShowing());
		assertTrue(rows(tab, "jTable").endsWith("|Card rent|Periodic|No|3.0]"), rows(tab, "jTable"));
		dispose(c);
	}
}
