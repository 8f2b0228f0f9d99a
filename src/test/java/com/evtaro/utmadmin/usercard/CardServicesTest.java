/*
 * Drives the user card's Services tab: each link type's dialog is opened from Dialog_ShowServices
 * through link(), reopened through edit(), and checked against both the tab's table row and the
 * slinks record found by stored(). Also covers the sub-dialogs for accounting period, telephone
 * numbers, IP addresses, quotas, prepaid traffic and RADIUS attributes, the refusal to delete a
 * service that is still linked, tech params of a link, and a refused link save. closeLeftovers
 * runs closeAll after each test. Messages are cleared before each action whose message is then
 * asserted.
 */
package com.evtaro.utmadmin.usercard;

import static com.evtaro.utmadmin.usercard.Card.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.stub.Table;
import com.evtaro.utmadmin.Dialog_DiscountPeriods;
import com.evtaro.utmadmin.Dialog_Prepaid;
import com.evtaro.utmadmin.Dialog_PrepaidSet;
import com.evtaro.utmadmin.nas.Dialog_AddRadiusParams;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.services.Dialog_OnceService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.TabPanel_Services;
import com.evtaro.utmadmin.slinks.Dialog_AddIPsubgroup;
import com.evtaro.utmadmin.slinks.Dialog_AddTelNumber;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_Quotas;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;
import com.evtaro.utmadmin.users.Dialog_UserInfo_Techparams;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

/** The user card's Services tab with every link dialog and their sub-dialogs, and the tech params of a link. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CardServicesTest {
	@AfterEach
	void closeLeftovers() throws Exception {
		closeAll();
	}

	/**
	 * Medium date style of the default locale; dates are typed and compared with this same format,
	 * so the expected and shown texts agree in any locale.
	 */
	static final DateFormat day = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/** Services > Add: the service picked in Dialog_ShowServices opens the link dialog of its type. */
	static <T extends Window> T link(JFrameX_UserInfo c, String service, Class<T> dialog) throws Exception {
		// Runs before every link is opened, then Add on the Services tab opens the service picker.
		Seed.services();
		Object tab = CardTabsTest.tab(c, "uTabServices");
		Dialog_ShowServices s = open(Dialog_ShowServices.class, tab, "Button_Add_actionPerformed", (Object) null);
		select(get(s, "services"), "jTable_Services", service);
		// OK in the picker opens the link dialog; the caller names the dialog class that matches
		// the chosen service's type.
		return open(dialog, s, "jOkBtn_actionPerformed");
	}

	/** Services > Edit on the row of the service: the link dialog loads the link. */
	static <T extends Window> T edit(JFrameX_UserInfo c, String service, Class<T> dialog) throws Exception {
		// Unlike link(), the tab is taken with get rather than CardTabsTest.tab, and Info on the
		// selected row opens the existing link.
		Object tab = get(c, "uTabServices");
		select(tab, "jTable", service);
		return open(dialog, tab, "Button_Info_actionPerformed", (Object) null);
	}

	/** The link dialog's accounting period chosen in Dialog_DiscountPeriods. */
	static void period(Window link) throws Exception {
		// The period id from Seed is selected in Dialog_DiscountPeriods and must then appear in
		// the link dialog's jDiscountPeriod field.
		String id = Seed.period();
		Dialog_DiscountPeriods d = open(Dialog_DiscountPeriods.class, link, "Button_SelectDP_actionPerformed");
		select(get(d, "discount_periods"), "jTable", id);
		close(d, "jButton_Ok_actionPerformed", (Object) null);
		assertEquals(id, ((JTextField) get(link, "jDiscountPeriod")).getText());
	}

	static String row(JFrameX_UserInfo c, String service) throws Exception {
		JTable t = get(get(c, "uTabServices"), "jTable");
		// A negative index means no row for that service, returned as null.
		int r = Card.row(t, service);
		return r < 0 ? null : Gui.rows(t).get(r);
	}

	/** The stand-in's link of the user's account to the service of this name. */
	static Object[] stored(JFrameX_UserInfo c, String service) {
		// Scans slinks for a record whose column 1 equals the card's account id and whose column 2
		// is the id of a services record named service in its column 0; the first match is
		// returned, null if none.
		Table s = table("slinks");
		for (int id : s.ids())
			if (s.get(id)[1].equals(c.get_aid()) && service.equals(table("services").get((Integer) s.get(id)[2])[0]))
				return s.get(id);
		return null;
	}

	@Test
	void periodicLinkAddEditDelete() throws Exception {
		JFrameX_UserInfo c = card();
		Dialog_PeriodicServiceLink d = link(c, "Card rent", Dialog_PeriodicServiceLink.class);
		// no accounting period: the code's own message, the dialog stays
		Gui.clearMessages();
		// OK without an accounting period gives the code's message and the dialog stays showing.
		now(d, "Button_Ok_actionPerformed");
		assertEquals("Accounting period is not defined", message());
		assertTrue(d.isShowing());
		period(d);
		close(d, "Button_Ok_actionPerformed");
		String r = row(c, "Card rent");
		// Row shape: id, name, type Periodic, No, cost 300.0, a number, then the period id.
		assertTrue(r != null && r.matches("\\d+\\|Card rent\\|Periodic\\|No\\|300.0\\|\\d+\\|" + Seed.period()), r);

		d = edit(c, "Card rent", Dialog_PeriodicServiceLink.class);
		assertEquals(Seed.period(), ((JTextField) get(d, "jDiscountPeriod")).getText());
		Calendar end = Calendar.getInstance();
		// A stop date three months ahead, typed in the medium format.
		end.add(Calendar.MONTH, 3);
		type(d, "jStopDate", day.format(end.getTime()));
		close(d, "Button_Ok_actionPerformed");
		// Column 8 of the stored link holds the stop date as a Date; both sides are formatted to
		// compare at day precision.
		assertEquals(day.format(end.getTime()), day.format((Date) stored(c, "Card rent")[8]));
		d = edit(c, "Card rent", Dialog_PeriodicServiceLink.class);
		assertEquals(day.format(end.getTime()), ((JTextField) get(d, "jStopDate")).getText());
		close(d, "Button_Cancel_actionPerformed");

		Object tab = get(c, "uTabServices");
		select(tab, "jTable", "Card rent");
		// Delete must remove both the table row and the stored link.
		now(tab, "Button_Del_actionPerformed", (Object) null);
		assertNull(row(c, "Card rent"));
		assertNull(stored(c, "Card rent"));
		dispose(c);
	}

	@Test
	void onceHotspotDialupAndTelephonyLinks() throws Exception {
		JFrameX_UserInfo c = card();
		Dialog_OnceServiceLink o = link(c, "Card setup", Dialog_OnceServiceLink.class);
		Calendar when = Calendar.getInstance();
		// A stop date ten days ahead for the one-time link.
		when.add(Calendar.DAY_OF_MONTH, 10);
		type(o, "jStopDate", day.format(when.getTime()));
		close(o, "Button_Ok_actionPerformed");
		assertTrue(row(c, "Card setup").contains("|Card setup|One time|No|100.0|"), row(c, "Card setup"));
		o = edit(c, "Card setup", Dialog_OnceServiceLink.class);
		assertEquals(day.format(when.getTime()), ((JTextField) get(o, "jStopDate")).getText());
		close(o, "Button_Cancel_actionPerformed");

		Dialog_HotspotServiceLink h = link(c, "Card wifi", Dialog_HotspotServiceLink.class);
		Gui.clearMessages();
		// Validation order: an empty login is reported before the password check.
		now(h, "Button_Ok_actionPerformed");
		assertEquals("Login is empty", message());
		type(h, "jLogin", "wifi1");
		type(h, "jPassword", "pw1");
		type(h, "jPassword2", "pw2");
		now(h, "Button_Ok_actionPerformed");
		// Different passwords are refused before the accounting period is asked for.
		assertEquals("Password mismatch", message());
		type(h, "jPassword2", "pw1");
		period(h);
		close(h, "Button_Ok_actionPerformed");
		h = edit(c, "Card wifi", Dialog_HotspotServiceLink.class);
		assertEquals("wifi1", ((JTextField) get(h, "jLogin")).getText());
		close(h, "Button_Cancel_actionPerformed");

		Dialog_DialupServiceLink u = link(c, "Card modem", Dialog_DialupServiceLink.class);
		type(u, "jLogin", "modem1");
		type(u, "jPassword", "pw");
		type(u, "jPassword2", "pw");
		type(u, "jAllowedCid", "84951234567");
		period(u);
		close(u, "Button_Ok_actionPerformed");
		u = edit(c, "Card modem", Dialog_DialupServiceLink.class);
		assertEquals("modem1", ((JTextField) get(u, "jLogin")).getText());
		assertEquals("84951234567", ((JTextField) get(u, "jAllowedCid")).getText());
		close(u, "Button_Cancel_actionPerformed");

		Dialog_TelephonyServiceLink t = link(c, "Card phone", Dialog_TelephonyServiceLink.class);
		// A telephone number and its login are added through Dialog_AddTelNumber before the period
		// is chosen.
		Dialog_AddTelNumber n = open(Dialog_AddTelNumber.class, t, "jButton_Add_actionPerformed");
		type(n, "jNumber", "4951112233");
		type(n, "jLogin", "tel1");
		close(n, "jButton_Ok_actionPerformed");
		period(t);
		close(t, "Button_Ok_actionPerformed");
		t = edit(c, "Card phone", Dialog_TelephonyServiceLink.class);
		assertTrue(rows(t, "jTable").startsWith("[4951112233|tel1|"), rows(t, "jTable"));
		close(t, "Button_Cancel_actionPerformed");

		assertNotNull(row(c, "Card wifi"));
		assertNotNull(row(c, "Card modem"));
		assertNotNull(row(c, "Card phone"));
		// Column 12 of the stored hotspot link holds its login.
		assertEquals("wifi1", stored(c, "Card wifi")[12]);
		dispose(c);
	}

	@Test
	void linkedServiceIsNotDeletedUntilItsLinkIsGone() throws Exception {
		// A new one-time service with cost 5, used only by this test so its delete can be checked.
		Window w = Seed.service(Dialog_OnceService.class, "One time", "Card extra", false);
		type(w, "jTextField_Cost", "5");
		close(w, "jButton_Ok_actionPerformed");
		JFrameX_UserInfo c = card();
		Dialog_OnceServiceLink o = link(c, "Card extra", Dialog_OnceServiceLink.class);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 10);
		type(o, "jStopDate", day.format(when.getTime()));
		close(o, "Button_Ok_actionPerformed");

		// The tariffing Services panel is refreshed so the new service is listed.
		TabPanel_Services s = get(Seed.tariffing(), "Services");
		now(s, "jButton_RefreshService_actionPerformed");
		select(s, "jTable_Services", "Card extra");
		Gui.clearMessages();
		now(s, "jButton_DelService_actionPerformed");
		// Deleting a service still linked to an account is refused and the service stays listed.
		assertEquals("This service is already used, you cant remove it.", message());
		assertTrue(rows(s, "jTable_Services").contains("|Card extra|"), rows(s, "jTable_Services"));

		Object tab = get(c, "uTabServices");
		select(tab, "jTable", "Card extra");
		// Once the link is deleted from the card, the same delete removes the service.
		now(tab, "Button_Del_actionPerformed", (Object) null);
		select(s, "jTable_Services", "Card extra");
		now(s, "jButton_DelService_actionPerformed");
		assertFalse(rows(s, "jTable_Services").contains("|Card extra|"), rows(s, "jTable_Services"));
		dispose(c);
	}

	@Test
	void ipTrafficLinkWithAddressQuotaPrepaidAndRadius() throws Exception {
		JFrameX_UserInfo c = card();
		// The card gets a building and is applied first; the address picked below is one of that
		// building's.
		CardTabsTest.house(c);
		now(c, "jButton_Apply_actionPerformed", (Object) null);
		Dialog_IPTrafficServiceLink d = link(c, "Card internet", Dialog_IPTrafficServiceLink.class);
		period(d);
		Gui.clearMessages();
		now(d, "Button_Ok_actionPerformed");
		// OK with an empty address table is refused.
		assertEquals("Table is empty", message());

		// an address of the user's building (0x2813), then edited
		Dialog_AddIPsubgroup a = open(Dialog_AddIPsubgroup.class, d, "jButton_Add_actionPerformed");
		pick(a, "jIP", "10.77.0.2 (card-net)");
		type(a, "jMAC", "00:11:22:33:44:55");
		close(a, "jButton_Ok_actionPerformed");
		// The row shows a full 32-bit mask though none was typed.
		assertTrue(rows(d, "jTable").startsWith("[10.77.0.2|255.255.255.255|00:11:22:33:44:55|"), rows(d, "jTable"));
		select(d, "jTable", "10.77.0.2");
		a = open(Dialog_AddIPsubgroup.class, d, "jButton_Edit_actionPerformed");
		type(a, "jLogin", "ipuser");
		type(a, "jPassword", "x");
		type(a, "jPassword2", "x");
		type(a, "jAllowedCID", "5550101");
		close(a, "jButton_Ok_actionPerformed");
		// Edit keeps the address and mask and adds the login.
		assertTrue(rows(d, "jTable").startsWith("[10.77.0.2|255.255.255.255|00:11:22:33:44:55|ipuser|"), rows(d, "jTable"));

		Dialog_Quotas q = open(Dialog_Quotas.class, d, "jButton_QuotaAdd_actionPerformed");
		pick(q, "jComboBox_TClass", "Card traffic");
		// 1048576 = 1024 × 1024.
		type(q, "jQuota", "1048576");
		close(q, "jButton_Ok_actionPerformed");
		// The quota row begins with the traffic class id 7701.
		assertTrue(rows(d, "quotas_table").startsWith("[7701|Card traffic|"), rows(d, "quotas_table"));
		close(d, "Button_Ok_actionPerformed");
		assertTrue(row(c, "Card internet").contains("|Card internet|IP-traffic|No|"), row(c, "Card internet"));

		// edit: the link comes back with its address and quota; both are removed
		d = edit(c, "Card internet", Dialog_IPTrafficServiceLink.class);
		assertTrue(rows(d, "jTable").startsWith("[10.77.0.2|255.255.255.255|00:11:22:33:44:55|ipuser|5550101|"), rows(d, "jTable"));
		select(d, "quotas_table", "Card traffic");
		now(d, "jButton_QuotaDel_actionPerformed");
		assertEquals("[]", rows(d, "quotas_table"));
		select(d, "jTable", "10.77.0.2");
		now(d, "jButton_Del_actionPerformed");
		assertEquals("[]", rows(d, "jTable"));
		close(d, "Button_Cancel_actionPerformed");
		// Column 17 holds the link's addresses and column 18 its quotas; both are empty after the
		// deletions even though the dialog was closed with Cancel.
		assertTrue(((java.util.List<?>) stored(c, "Card internet")[17]).isEmpty());
		assertTrue(((java.util.Map<?, ?>) stored(c, "Card internet")[18]).isEmpty());

		// prepaid traffic: 100 MB added to the traffic class
		Object tab = get(c, "uTabServices");
		select(tab, "jTable", "Card internet");
		Dialog_Prepaid p = open(Dialog_Prepaid.class, tab, "Button_Prepaid_actionPerformed", (Object) null);
		select(p, "jTable", "7701");
		Dialog_PrepaidSet ps = open(Dialog_PrepaidSet.class, p, "jButton_Set_actionPerformed", (Object) null);
		Gui.clearMessages();
		type(ps, "jPrepaid", "");
		now(ps, "jButton_Ok_actionPerformed", (Object) null);
		// An empty prepaid field fails number parsing and the message is that exception's text.
		assertEquals("For input string: \"\"", message());
		type(ps, "jPrepaid", "100");
		close(ps, "jButton_Ok_actionPerformed", (Object) null);
		// Traffic class 7701 now has 100 prepaid.
		assertTrue(rows(p, "jTable").contains("7701|0|100"), rows(p, "jTable"));
		close(p, "jButton_Ok_actionPerformed", (Object) null);

		// RADIUS parameters of the link (row popup)
		select(tab, "jTable", "Card internet");
		Dialog_RadiusParams r = open(Dialog_RadiusParams.class, tab, "Button_Radius_actionPerformed", (Object) null);
		Dialog_AddRadiusParams ar = open(Dialog_AddRadiusParams.class, r, "jButton_Add_actionPerformed", (Object) null);
		// Vendor 0, attribute 11, with a string value.
		type(ar, "jTextField_Vendor", "0");
		type(ar, "jTextField_Attr", "11");
		type(ar, "jTextField_Value", "Card-filter");
		final javax.swing.JRadioButton str = get(ar, "jRadioButton_String");
		// The radio button is clicked on the event thread.
		Gui.edt(() -> str.doClick());
		close(ar, "jButton_Ok_actionPerformed", (Object) null);
		close(r, "jButton_Ok_actionPerformed", (Object) null);
		select(tab, "jTable", "Card internet");
		r = open(Dialog_RadiusParams.class, tab, "Button_Radius_actionPerformed", (Object) null);
		// Reopening shows the one attribute that was saved.
		assertEquals("[0|11|Card-filter]", rows(r, "jTable_Attrs"));
		close(r, "jButton_Cancel_actionPerformed", (Object) null);
		dispose(c);
	}

	@Test
	void techParamsAddEditDelete() throws Exception {
		JFrameX_UserInfo c = card();
		Object tp = CardTabsTest.tab(c, "tab_TechParams");
		now(tp, "Button_Refresh_actionPerformed", (Object) null);
		// no service linked yet: the dialog's own reason
		Gui.clearMessages();
		// Tech params cannot be added while the user has no linked service.
		now(tp, "Button_Add_actionPerformed", (Object) null);
		assertEquals("The user has no service linked", message());

		Dialog_PeriodicServiceLink l = link(c, "Card rent", Dialog_PeriodicServiceLink.class);
		period(l);
		close(l, "Button_Ok_actionPerformed");
		// The tab is fetched and refreshed again after the link is saved.
		tp = CardTabsTest.tab(c, "tab_TechParams");
		now(tp, "Button_Refresh_actionPerformed", (Object) null);
		now(tp, "Button_Add_actionPerformed", (Object) null);
		Dialog_UserInfo_Techparams d = Gui.window(Dialog_UserInfo_Techparams.class, 20000);
		pick(d, "selType", "MAC address");
		now(d, "jButton_Add_actionPerformed", (Object) null);
		// Add with no value gives this message and leaves the dialog open for the value.
		assertEquals("ERROR: Not set 'VALUE'!", message());
		type(d, "textValue", "00:aa:bb:cc:dd:ee");
		close(d, "jButton_Add_actionPerformed", (Object) null);
		String r = rows(tp, "jTable");
		// Row shape: id, value, type, a number, then the linked service name.
		assertTrue(r.matches("\\[\\d+\\|00:aa:bb:cc:dd:ee\\|MAC address\\|\\d+\\|Card rent]"), r);

		select(tp, "jTable", "00:aa:bb:cc:dd:ee");
		now(tp, "Button_Edit_actionPerformed", (Object) null);
		d = Gui.window(Dialog_UserInfo_Techparams.class, 20000);
		type(d, "textValue", "00:aa:bb:cc:dd:ff");
		close(d, "jButton_Add_actionPerformed", (Object) null);
		assertTrue(rows(tp, "jTable").contains("|00:aa:bb:cc:dd:ff|MAC address|"), rows(tp, "jTable"));

		select(tp, "jTable", "00:aa:bb:cc:dd:ff");
		now(tp, "Button_Delete_actionPerformed", (Object) null);
		assertEquals("[]", rows(tp, "jTable"));
		dispose(c);
	}

	@Test
	void refusedLinkSaveShowsTheError() throws Exception {
		JFrameX_UserInfo c = card();
		Dialog_PeriodicServiceLink d = link(c, "Card rent", Dialog_PeriodicServiceLink.class);
		period(d);
		Gui.clearMessages();
		// The save is run under refused with that call code; the error message must start with
		// "Error link service" and no link may be stored.
		refused(0x2551, () -> close(d, "Button_Ok_actionPerformed"));
		assertTrue(message().startsWith("Error link service"), message());
		assertNull(stored(c, "Card rent"));
		dispose(c);
	}
}
