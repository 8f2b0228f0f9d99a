/*
 * Exercises the options tabs of TabbedPane_Options through their handlers. Each test builds a
 * fresh TabbedPane_Options, takes one panel by field name and refreshes it. It then adds, edits
 * and deletes entries via the panels' modal dialogs and reads the results back from the panel
 * tables, the core tables or DBA. Small helpers wrap the Ui calls; opening a dialog returns it
 * while the handler that opened it is still blocked, and passes that handler's latch back in a
 * one-element array so the test awaits it after closing the dialog. The rules tests check exact
 * refusal messages and that refused input reaches no core table.
 */
package com.evtaro.utmadmin.options;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.JFrameX;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_AddHouse;
import com.evtaro.utmadmin.Dialog_AddIPZone;
import com.evtaro.utmadmin.Dialog_AddIPZoneDetail;
import com.evtaro.utmadmin.Dialog_AddPool;
import com.evtaro.utmadmin.Dialog_EditFWRules;
import com.evtaro.utmadmin.Dialog_EditFirewall;
import com.evtaro.utmadmin.Dialog_ShowIPZones;
import com.evtaro.utmadmin.TabbedPane_Options;
import com.evtaro.utmadmin.misc.Dialog_AddUAParam;
import com.evtaro.utmadmin.misc.Dialog_EditSetting;
import com.evtaro.utmadmin.misc.Dialog_EditUAParam;
import com.evtaro.utmadmin.nas.Dialog_AddRadiusParams;
import com.evtaro.utmadmin.nas.Dialog_EditNAS;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;

/** Options: settings, user parameters, firewalls, rules, NAS, IP zones, buildings and IP pools. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class OptionsTest {
	/**
	 * Logged-in client opened once before all tests and passed to every TabbedPane_Options and to
	 * DBA.
	 */
	static URFAClient urfa;
	/**
	 * Shown main frame owning each TabbedPane_Options; it is disposed after all tests.
	 */
	static JFrameX frame;

	@BeforeAll
	static void start() throws Exception {
		urfa = CoreFixture.login();
		frame = Ui.frame();
	}

	@AfterAll
	static void stop() throws Exception {
		Ui.dispose(frame);
	}

	/** The tab kept in this field of TabbedPane_Options, refreshed once. */
	static Object tab(String field) throws Exception {
		// A new TabbedPane_Options is built on each call, so every test starts from a freshly
		// loaded panel. The panel is kept as Object and reached only by field and handler names.
		final TabbedPane_Options[] t = new TabbedPane_Options[1];
		Gui.edt(() -> t[0] = new TabbedPane_Options(frame, Ui.lang, urfa));
		Object p = Gui.get(t[0], field);
		Ui.run(p, "jButton_Refresh_actionPerformed");
		return p;
	}

	/** Opens a dialog through the panel's handler; returns it while the handler waits for it. */
	static <T extends java.awt.Window> T open(Object panel, String handler, Class<T> type, CountDownLatch[] done) throws Exception {
		// The latch goes into done[0] before the dialog is looked up, so the caller can await it
		// after closing the dialog. Reusing one array for a later open overwrites the earlier
		// latch, so each latch must be awaited first.
		done[0] = Ui.later(panel, handler);
		return Ui.window(type);
	}

	/**
	 * Sets the named check box on the event thread; setSelected changes its state without firing
	 * an action event.
	 */
	static void check(Object dlg, String box, boolean on) throws Exception {
		final JCheckBox b = (JCheckBox) Gui.get(dlg, box);
		Gui.edt(() -> b.setSelected(on));
	}

	/**
	 * Row text with a cell that reads cell exactly, or null, which is used both to find an entry
	 * and to prove it was removed.
	 */
	static String row(Object panel, String table, String cell) throws Exception {
		return Ui.row(Ui.table(panel, table), cell);
	}

	@Test
	void settingsAddEditDelete() throws Exception {
		Object p = tab("Settings");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_EditSetting d = open(p, "jButton_Add_actionPerformed", Dialog_EditSetting.class, l);
		Ui.text(d, "jTextField_Variable", "max_sessions");
		Ui.text(d, "jTextField_Value", "10");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		// Only the end of the row, variable then value, is checked; the leading cells are not.
		assertTrue(row(p, "jTable_Settings", "max_sessions").endsWith("|max_sessions|10"));
		Ui.select(p, "jTable_Settings", "max_sessions");
		// Edit needs the row selected first and must preload the stored value, 10, before it is
		// changed to 20.
		d = open(p, "jButton_Edit_actionPerformed", Dialog_EditSetting.class, l);
		assertEquals("10", ((JTextField) Gui.get(d, "jTextField_Value")).getText());
		Ui.text(d, "jTextField_Value", "20");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable_Settings", "max_sessions").endsWith("|max_sessions|20"));
		Ui.select(p, "jTable_Settings", "max_sessions");
		// Delete opens no dialog, so Ui.run waits for it directly.
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable_Settings", "max_sessions"));
	}

	@Test
	void userParametersAddEditDelete() throws Exception {
		Object p = tab("UAParams");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddUAParam a = open(p, "jButton_Add_actionPerformed", Dialog_AddUAParam.class, l);
		Ui.text(a, "jTextField_Id", "7");
		Ui.text(a, "jTextField_Name", "passport");
		Ui.text(a, "jTextField_DisplayName", "Passport");
		check(a, "jCheckBox_Visible", true);
		Ui.run(a, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		// The visible box shows as Yes, and as No after the edit clears it.
		assertEquals("7|passport|Passport|Yes", row(p, "jTable_UAParams", "passport"));
		Ui.select(p, "jTable_UAParams", "passport");
		Dialog_EditUAParam e = open(p, "jButton_Edit_actionPerformed", Dialog_EditUAParam.class, l);
		Ui.text(e, "jTextField_DisplayName", "Passport no.");
		check(e, "jCheckBox_Visible", false);
		Ui.run(e, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertEquals("7|passport|Passport no.|No", row(p, "jTable_UAParams", "passport"));
		Ui.select(p, "jTable_UAParams", "passport");
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable_UAParams", "passport"));
	}

	@Test
	void firewallsAddEditDelete() throws Exception {
		Object p = tab("Firewalls");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_EditFirewall d = open(p, "jButton_Add_actionPerformed", Dialog_EditFirewall.class, l);
		((JComboBox) Gui.get(d, "ctype")).setSelectedItem("Remote Unix");
		Ui.text(d, "jname", "edge");
		Ui.text(d, "jip", "10.0.0.1");
		Ui.text(d, "jlogin", "root");
		Ui.text(d, "jpassword", "pw");
		Ui.text(d, "jcomments", "rack 1");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		// The row must end with a 1 followed by name, login, password, comment and address, in
		// that order.
		assertTrue(row(p, "jTable_Firewalls", "edge").endsWith("|1|edge|root|pw|rack 1|10.0.0.1"), row(p, "jTable_Firewalls", "edge"));
		Ui.select(p, "jTable_Firewalls", "edge");
		// The edit dialog reloads the stored address, and only the name changes, so the row is
		// then found by core.
		d = open(p, "jButton_Edit_actionPerformed", Dialog_EditFirewall.class, l);
		assertEquals("10.0.0.1", ((JTextField) Gui.get(d, "jip")).getText());
		Ui.text(d, "jname", "core");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable_Firewalls", "core").endsWith("|1|core|root|pw|rack 1|10.0.0.1"));
		Ui.select(p, "jTable_Firewalls", "core");
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable_Firewalls", "core"));
	}

	@Test
	void firewallRulesAddEditDelete() throws Exception {
		Object p = tab("Fwrules");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_EditFWRules d = open(p, "jButton_Add_actionPerformed", Dialog_EditFWRules.class, l);
		Ui.text(d, "jrouter_id", "3");
		Ui.text(d, "jrule_on", "allow @IP@");
		Ui.text(d, "jrule_off", "deny @IP@");
		check(d, "add_user", true);
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		String r = row(p, "jTable_FWRules", "allow @IP@");
		// The rule row must end with the cells shown, with both commands followed by router id 3.
		assertTrue(r.endsWith("|1|0|0|0|allow @IP@|deny @IP@|3|0|1|0|0"), r);
		Ui.select(p, "jTable_FWRules", "allow @IP@");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_EditFWRules.class, l);
		// The edit dialog must reload the add_user box as ticked.
		assertTrue(((JCheckBox) Gui.get(d, "add_user")).isSelected());
		Ui.text(d, "jrule_on", "permit @IP@");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable_FWRules", "permit @IP@").endsWith("|permit @IP@|deny @IP@|3|0|1|0|0"));
		Ui.select(p, "jTable_FWRules", "permit @IP@");
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable_FWRules", "permit @IP@"));
	}

	@Test
	void nasAddEditWithRadiusParametersDelete() throws Exception {
		Object p = tab("NAS");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_EditNAS d = open(p, "jButton_Add_actionPerformed", Dialog_EditNAS.class, l);
		Ui.text(d, "jTextField_ID", "nas-1");
		Ui.text(d, "jTextField_AuthSecret", "a1");
		Ui.text(d, "jTextField_AcctSecret", "b1");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable_NAS", "nas-1").endsWith("|nas-1|0|a1|b1"), row(p, "jTable_NAS", "nas-1"));
		Ui.select(p, "jTable_NAS", "nas-1");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_EditNAS.class, l);
		assertEquals("nas-1", ((JTextField) Gui.get(d, "jTextField_ID")).getText());
		// The RADIUS dialog is opened twice from the NAS edit dialog. The first round adds vendor
		// 0, attribute 11 as a string; the second only checks that the attribute is still there
		// when the dialog reopens. Each nested dialog gets its own latch array so the outer latch
		// is not lost.
		for (int round = 0; round < 2; round++) {
			CountDownLatch[] r = new CountDownLatch[1];
			Dialog_RadiusParams rp = open(d, "jButton_Radius_actionPerformed", Dialog_RadiusParams.class, r);
			if (round == 0) {
				CountDownLatch[] a = new CountDownLatch[1];
				Dialog_AddRadiusParams ap = open(rp, "jButton_Add_actionPerformed", Dialog_AddRadiusParams.class, a);
				Ui.text(ap, "jTextField_Vendor", "0");
				Ui.text(ap, "jTextField_Attr", "11");
				Ui.text(ap, "jTextField_Value", "Filter-1");
				// The string type is chosen by clicking its radio button on the event thread so
				// that its listeners run.
				Ui.edt(() -> ((JRadioButton) Gui.get(ap, "jRadioButton_String")).doClick());
				Ui.run(ap, "jButton_Ok_actionPerformed");
				Ui.await(a[0]);
			}
			// The attribute table must hold just the one attribute in both rounds, since round 1
			// adds nothing.
			assertEquals("[0|11|Filter-1]", Gui.rows((JTable) Gui.get(rp, "jTable_Attrs")).toString(), "round " + round);
			Ui.run(rp, "jButton_Ok_actionPerformed");
			Ui.await(r[0]);
		}
		Ui.text(d, "jTextField_AuthSecret", "a2");
		Ui.text(d, "jTextField_AcctSecret", "b2");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		// The edited secrets show as a2 and b2 once the NAS dialog's OK has returned.
		assertTrue(row(p, "jTable_NAS", "nas-1").endsWith("|nas-1|0|a2|b2"), row(p, "jTable_NAS", "nas-1"));
		// a secret field left empty keeps the stored secret
		Ui.select(p, "jTable_NAS", "nas-1");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_EditNAS.class, l);
		Ui.text(d, "jTextField_AuthSecret", "a3");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		// Only the auth secret was typed, a3, while the accounting secret still reads b2.
		assertTrue(row(p, "jTable_NAS", "nas-1").endsWith("|nas-1|0|a3|b2"), row(p, "jTable_NAS", "nas-1"));
		Ui.select(p, "jTable_NAS", "nas-1");
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable_NAS", "nas-1"));
	}

	/** Adds an IP zone with one subnet through the IP zones tab; returns the tab. */
	static Object addZone(String name, String net, String mask, String gw) throws Exception {
		// Opens the zone dialog and then its nested subnet dialog. The subnet dialog must close,
		// and its latch be awaited, before the zone's OK saves the zone with its one subnet.
		Object p = tab("IPZones");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddIPZone z = open(p, "jButton_Add_actionPerformed", Dialog_AddIPZone.class, l);
		Ui.text(z, "jTextField_Name", name);
		CountDownLatch[] s = new CountDownLatch[1];
		Dialog_AddIPZoneDetail sd = open(z, "jButton_Add_actionPerformed", Dialog_AddIPZoneDetail.class, s);
		Ui.text(sd, "jTextField_Net", net);
		Ui.text(sd, "jTextField_Mask", mask);
		Ui.text(sd, "jTextField_Gateway", gw);
		// Proceed is the confirming handler of the subnet dialog.
		Ui.run(sd, "jButton_Proceed_actionPerformed");
		Ui.await(s[0]);
		Ui.run(z, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		return p;
	}

	@Test
	void ipZonesAddWithSubnetAndEdit() throws Exception {
		Object p = addZone("office", "192.168.1.0", "24", "192.168.1.1");
		assertNotNull(row(p, "jTable", "office"), Gui.rows(Ui.table(p, "jTable")).toString());
		Ui.select(p, "jTable", "office");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddIPZone z = open(p, "jButton_Edit_actionPerformed", Dialog_AddIPZone.class, l);
		// The mask entered as prefix length 24 is shown back in dotted form, 255.255.255.0.
		assertEquals("[192.168.1.0|255.255.255.0|192.168.1.1]", Gui.rows(Ui.table(z, "jTable")).toString());
		Ui.text(z, "jTextField_Name", "office-2");
		Ui.run(z, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertNotNull(row(p, "jTable", "office-2"), "the list shows the new name after the edit");
		assertNull(row(p, "jTable", "office"));
	}

	@Test
	void buildingsAddWithZoneEditAndFreeAddresses() throws Exception {
		addZone("house-net", "10.5.0.0", "30", "10.5.0.1");
		Object p = tab("Houses");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddHouse h = open(p, "jButton_Add_actionPerformed", Dialog_AddHouse.class, l);
		Ui.text(h, "jTextField_PostCode", "101000");
		Ui.text(h, "jTextField_Country", "RU");
		Ui.text(h, "jTextField_Region", "Central");
		Ui.text(h, "jTextField_City", "Moscow");
		Ui.text(h, "jTextField_Street", "Tverskaya");
		Ui.text(h, "jTextField_Number", "1");
		Ui.text(h, "jTextField_Building", "2");
		CountDownLatch[] z = new CountDownLatch[1];
		// The zone picker is modal inside the building dialog, and its table lives in the picker's
		// field named ipzones.
		Dialog_ShowIPZones sz = open(h, "jButton_Add_actionPerformed", Dialog_ShowIPZones.class, z);
		Ui.select(Gui.get(sz, "ipzones"), "jTable", "house-net");
		Gui.edt(() -> Gui.button(sz, "OK").doClick());
		Ui.await(z[0]);
		assertEquals("house-net", Ui.table(h, "jTable").getValueAt(0, 1));
		// The zone id from column 0 of the building's zone table must reappear as the second cell
		// of the saved building row.
		String zone = (String) Ui.table(h, "jTable").getValueAt(0, 0);
		Ui.run(h, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		String r = row(p, "jTable", "Tverskaya");
		// The regex fixes the cell order: id, zone id, one cell of any text, then post code,
		// country, region, city, street, number and building.
		assertTrue(r.matches("\\d+\\|" + zone + "\\|[^|]+\\|101000\\|RU\\|Central\\|Moscow\\|Tverskaya\\|1\\|2"), r);
		int id = Integer.parseInt(r.split("\\|")[0]);
		Ui.select(p, "jTable", "Tverskaya");
		h = open(p, "jButton_Edit_actionPerformed", Dialog_AddHouse.class, l);
		assertEquals("Moscow", ((JTextField) Gui.get(h, "jTextField_City")).getText());
		Ui.text(h, "jTextField_Number", "3");
		Ui.run(h, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable", "Tverskaya").endsWith("|Tverskaya|3|2"));
		assertEquals("[10.5.0.2 (house-net)]", DBA.get_free_ips_for_house(urfa, id).toString());
	}

	@Test
	void ipPoolsAddEditDelete() throws Exception {
		Object p = tab("Pools");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddPool d = open(p, "jButton_Add_actionPerformed", Dialog_AddPool.class, l);
		Ui.text(d, "jTextField_Name", "dialup");
		Ui.text(d, "jTextField_Address", "10.1.0.0");
		Ui.text(d, "jTextField_Mask", "16");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable", "dialup").endsWith("|dialup|10.1.0.0|255.255.0.0"), row(p, "jTable", "dialup"));
		Ui.select(p, "jTable", "dialup");
		d = open(p, "jButton_Edit_actionPerformed", Dialog_AddPool.class, l);
		assertEquals("255.255.0.0", ((JTextField) Gui.get(d, "jTextField_Mask")).getText());
		Ui.text(d, "jTextField_Name", "vpn");
		Ui.text(d, "jTextField_Mask", "255.255.255.0");
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(l[0]);
		assertTrue(row(p, "jTable", "vpn").endsWith("|vpn|10.1.0.0|255.255.255.0"), row(p, "jTable", "vpn"));
		Ui.select(p, "jTable", "vpn");
		Ui.run(p, "jButton_Del_actionPerformed");
		assertNull(row(p, "jTable", "vpn"));
	}

	/** Sets the fields, presses OK and returns the message it gave; the dialog must stay open. */
	static String refused(JDialog d, String ok, String... fields) throws Exception {
		// Fields come as name and value pairs, so the loop steps by two: a, 1, b, 2 sets a to 1
		// and b to 2, and an odd count fails on the missing value. Values set in earlier calls
		// stay in the dialog.
		for (int i = 0; i < fields.length; i += 2)
			Ui.text(d, fields[i], fields[i + 1]);
		// Clearing first means a null result shows that OK gave no message.
		Gui.clearMessages();
		Ui.run(d, ok);
		// Fails if OK closed the dialog, that is if the input was accepted.
		assertTrue(d.isShowing(), "still open after " + Gui.lastMessage());
		return Gui.lastMessage();
	}

	@Test
	void rules_ipAndMaskParsing() throws Exception {
		Object p = tab("IPZones");
		CountDownLatch[] l = new CountDownLatch[1];
		Dialog_AddIPZone z = open(p, "jButton_Add_actionPerformed", Dialog_AddIPZone.class, l);
		CountDownLatch[] s = new CountDownLatch[1];
		Dialog_AddIPZoneDetail sd = open(z, "jButton_Add_actionPerformed", Dialog_AddIPZoneDetail.class, s);
		String ok = "jButton_Proceed_actionPerformed";
		// Each call adds to what earlier calls left in the fields, so once a field is valid the
		// next message concerns the next field checked.
		assertEquals("Net is empty", refused(sd, ok));
		assertEquals("Mask is empty", refused(sd, ok, "jTextField_Net", "10.0.0.0"));
		// A three-part net and a part above 255 give the same message.
		assertEquals("Bad NET format: Source addres format error", refused(sd, ok, "jTextField_Net", "10.0.0", "jTextField_Mask", "8"));
		assertEquals("Bad NET format: Source addres format error", refused(sd, ok, "jTextField_Net", "10.0.0.256"));
		// Prefix 33 is out of range; a dotted mask then passes, and the still empty gateway
		// becomes the refused field.
		assertEquals("Bad Mask format: mask out of range", refused(sd, ok, "jTextField_Net", "10.0.0.0", "jTextField_Mask", "33"));
		assertEquals("Bad Gateway format: Source addres format error", refused(sd, ok, "jTextField_Mask", "255.0.0.0"));
		Ui.run(sd, "jButton_Cancel_actionPerformed");
		Ui.await(s[0]);
		// Cancelling the subnet dialog leaves the zone's subnet table empty.
		assertEquals(0, Ui.table(z, "jTable").getRowCount());
		Ui.run(z, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);

		p = tab("Pools");
		int pools = CoreFixture.core.table("ippools").size();
		Dialog_AddPool d = open(p, "jButton_Add_actionPerformed", Dialog_AddPool.class, l);
		ok = "jButton_Ok_actionPerformed";
		// Only the message prefix is checked for the two-part address and the three-part mask,
		// while mask -1 gives the full out-of-range text.
		assertTrue(refused(d, ok, "jTextField_Name", "x", "jTextField_Address", "10.1", "jTextField_Mask", "16")
				.startsWith("Bad ip-pool address format: "));
		assertEquals("Bad ip-pool mask format: mask out of range", refused(d, ok, "jTextField_Address", "10.1.0.0", "jTextField_Mask", "-1"));
		assertTrue(refused(d, ok, "jTextField_Mask", "255.255.0").startsWith("Bad ip-pool mask format: "));
		Ui.run(d, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);
		// The ippools count must be unchanged after the refusals and the cancel.
		assertEquals(pools, CoreFixture.core.table("ippools").size());

		p = tab("Firewalls");
		int fws = CoreFixture.core.table("firewalls").size();
		Dialog_EditFirewall f = open(p, "jButton_Add_actionPerformed", Dialog_EditFirewall.class, l);
		// A non-numeric firewall address gives no message, so the null return shows the dialog
		// stayed open without one.
		assertNull(refused(f, ok, "jname", "fw", "jip", "router"), "a bad firewall address only takes the focus");
		Ui.run(f, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);
		assertEquals(fws, CoreFixture.core.table("firewalls").size());
	}

	@Test
	void rules_requiredFieldsGiveTheirMessages() throws Exception {
		CountDownLatch[] l = new CountDownLatch[1];
		String ok = "jButton_Ok_actionPerformed";
		Dialog_EditSetting s = open(tab("Settings"), "jButton_Add_actionPerformed", Dialog_EditSetting.class, l);
		assertEquals("Variable is empty", refused(s, ok));
		assertEquals("Value is empty", refused(s, ok, "jTextField_Variable", "v"));
		Ui.run(s, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);

		Dialog_AddUAParam u = open(tab("UAParams"), "jButton_Add_actionPerformed", Dialog_AddUAParam.class, l);
		assertEquals("Id is empty", refused(u, ok));
		assertEquals("Illegal Id", refused(u, ok, "jTextField_Id", "seven"));
		assertEquals("Name is empty", refused(u, ok, "jTextField_Id", "7"));
		assertEquals("Display name is empty", refused(u, ok, "jTextField_Name", "n"));
		Ui.run(u, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);

		Dialog_EditFWRules r = open(tab("Fwrules"), "jButton_Add_actionPerformed", Dialog_EditFWRules.class, l);
		assertEquals("Router is empty!", refused(r, ok));
		// a user id that is not a number is refused before the call starts, so the session goes on
		assertEquals("For input string: \"abc\"", refused(r, ok, "jrouter_id", "3", "juid", "abc"));
		// With a numeric user id the same dialog saves, adding one fwrules row, and its handler
		// returns.
		int rules = CoreFixture.core.table("fwrules").size();
		Ui.text(r, "juid", "0");
		Ui.run(r, ok);
		Ui.await(l[0]);
		assertEquals(rules + 1, CoreFixture.core.table("fwrules").size());

		Dialog_EditNAS n = open(tab("NAS"), "jButton_Add_actionPerformed", Dialog_EditNAS.class, l);
		assertEquals("NAS ID is empty", refused(n, ok));
		Ui.run(n, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);

		Object zones = tab("IPZones");
		int nz = CoreFixture.core.table("ipzones").size();
		Dialog_AddIPZone z = open(zones, "jButton_Add_actionPerformed", Dialog_AddIPZone.class, l);
		Gui.clearMessages();
		// Apply checks the name first, then that the subnet table has rows; OK refuses the empty
		// table with the same message, and no zone is stored.
		Ui.run(z, "jButton_Apply_actionPerformed");
		assertEquals("Name is empty", Gui.lastMessage());
		Ui.text(z, "jTextField_Name", "empty");
		Ui.run(z, "jButton_Apply_actionPerformed");
		assertEquals("Table is empty", Gui.lastMessage());
		assertEquals("Table is empty", refused(z, "jButton_Ok_actionPerformed"));
		assertEquals(nz, CoreFixture.core.table("ipzones").size());
		Ui.run(z, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);

		// dup-net is added so the building dialog can pick it twice.
		addZone("dup-net", "172.16.0.0", "12", "172.16.0.1");
		Dialog_AddHouse h = open(tab("Houses"), "jButton_Add_actionPerformed", Dialog_AddHouse.class, l);
		// With no zone picked, OK reports the missing zone id.
		assertEquals("IP-zone ID is empty", refused(h, ok));
		for (int i = 0; i < 2; i++) {
			CountDownLatch[] c = new CountDownLatch[1];
			Dialog_ShowIPZones sz = open(h, "jButton_Add_actionPerformed", Dialog_ShowIPZones.class, c);
			Ui.select(Gui.get(sz, "ipzones"), "jTable", "dup-net");
			Gui.clearMessages();
			Gui.edt(() -> Gui.button(sz, "OK").doClick());
			Ui.await(c[0]);
		}
		// Messages are cleared before each pick, so this message comes from the second pick of the
		// same zone, and the table keeps one row.
		assertEquals("Duplicated ip zone", Gui.lastMessage());
		assertEquals(1, Ui.table(h, "jTable").getRowCount());
		Ui.run(h, "jButton_Cancel_actionPerformed");
		Ui.await(l[0]);
	}
}
