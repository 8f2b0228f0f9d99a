/*
 * Drives the Services tab of Tariffication. add goes through Add, the type picker and Proceed, and
 * returns the dialog for the chosen type. Each test fills that dialog and presses OK, then checks
 * the service in two places: the listed row, found by listed, and the core's record, found by name
 * with stored. edit reopens a saved service so a test can check that its dialog loads what was
 * kept. telephony builds a VoIP service with a fee, a fixed cost, an interval and one RADIUS
 * parameter, and priceList opens that service's pricing editor.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_ShowTimeranges;
import com.evtaro.utmadmin.nas.Dialog_AddRadiusParams;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;
import com.evtaro.utmadmin.services.Dialog_AddBorder;
import com.evtaro.utmadmin.services.Dialog_AddHotspotItem;
import com.evtaro.utmadmin.services.Dialog_AddPrepaid;
import com.evtaro.utmadmin.services.Dialog_AddService;
import com.evtaro.utmadmin.services.Dialog_DialupService;
import com.evtaro.utmadmin.services.Dialog_HotspotAddNetwork;
import com.evtaro.utmadmin.services.Dialog_HotspotService;
import com.evtaro.utmadmin.services.Dialog_IPtrafficService;
import com.evtaro.utmadmin.services.Dialog_OnceService;
import com.evtaro.utmadmin.services.Dialog_PeriodicService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.TabPanel_Services;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPPriceList;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties_PanelTariff;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPpriceListEd;
import com.evtaro.utmadmin.tclasses.Dialog_ShowTClasses;
import com.evtaro.utmadmin.telzones.Dialog_SelectDirs;

/** Tariffication > Services: list, add (one per service type), edit, delete. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
@SuppressWarnings("unchecked")
class ServicesTest {

	/**
	 * Each call opens the tab and refreshes it, so the table reflects the services the core holds
	 * at that moment.
	 */
	static TabPanel_Services services() throws Exception {
		Tab.pane();
		TabPanel_Services p = Tab.panel("Services");
		Tab.now(p, "jButton_RefreshService_actionPerformed");
		return p;
	}

	static JTable table(TabPanel_Services p) throws Exception {
		return (JTable) Gui.get(p, "jTable_Services");
	}

	/** Add > type picker > Proceed: the type's own dialog. */
	static <T extends java.awt.Window> T add(TabPanel_Services p, Class<T> type, String typeName, String name, String comment) throws Exception {
		// Name, comment and type are set in the picker before Proceed opens the dialog for that
		// type. The caller passes the dialog class it expects back.
		Dialog_AddService a = Tab.open(Dialog_AddService.class, p, "jButton_AddService_actionPerformed");
		Tab.type(a, "jTextField_ServiceName", name);
		Tab.type(a, "jTextField_Comment", comment);
		Tab.pick(a, "jComboBox_ServiceType", typeName);
		return Tab.open(type, a, "jButton_Proceed_actionPerformed");
	}

	@Test
	void refreshListsEveryServiceTheCoreHolds() throws Exception {
		TabPanel_Services p = services();
		Dialog_OnceService d = add(p, Dialog_OnceService.class, "One time", "Connection fee", "once");
		Tab.type(d, "jTextField_Cost", "100");
		Tab.close(d, "jButton_Ok_actionPerformed");
		Tab.now(p, "jButton_RefreshService_actionPerformed");
		// Counts the core's service records whose field 3 is false. The refreshed table must list
		// exactly that many rows.
		int held = 0;
		com.evtaro.stub.Table t = Tab.core().table("services");
		for (int id : t.ids())
			if (!(Boolean) t.get(id)[3])
				held++;
		assertEquals(held, table(p).getRowCount());
		// A listed row ends with name, type, comment and "Common service". Its first cell is the
		// id, which varies, so only the end is compared.
		assertTrue(listed(p, "Connection fee").endsWith("|Connection fee|One time|once|Common service"));
	}

	@Test
	void addOnceService() throws Exception {
		TabPanel_Services p = services();
		Dialog_OnceService d = add(p, Dialog_OnceService.class, "One time", "Activation", "act");
		Tab.type(d, "jTextField_Cost", "15.5");
		Tab.type(d, "jTextField_Group", "4");
		Tab.close(d, "jButton_Ok_actionPerformed");
		assertTrue(listed(p, "Activation").endsWith("|Activation|One time|act|Common service"));
		// Fields 8 and 14 of the stored record are checked against the cost and group typed into
		// the dialog.
		assertEquals(15.5, stored("Activation")[8]);
		assertEquals(4, stored("Activation")[14]);
	}

	/** The stand-in's record of the service of this name. */
	static Object[] stored(String name) {
		// Scans the records for one whose field 0 equals the name and returns the first match
		// found. If none matches, the test fails with an AssertionError rather than getting null.
		com.evtaro.stub.Table t = Tab.core().table("services");
		for (int id : t.ids())
			if (name.equals(t.get(id)[0]))
				return t.get(id);
		throw new AssertionError("not stored: " + name);
	}

	static String listed(TabPanel_Services p, String name) throws Exception {
		// Tab.row gives -1 when no row matches. The assertion then prints the whole table in its
		// message.
		int r = Tab.row(table(p), name);
		assertTrue(r >= 0, name + " not in " + Gui.rows(table(p)));
		return Gui.rows(table(p)).get(r);
	}

	@Test
	void addPeriodicService() throws Exception {
		TabPanel_Services p = services();
		Dialog_PeriodicService d = add(p, Dialog_PeriodicService.class, "Periodic", "Monthly fee", "rent");
		Tab.type(d, "jTextField_Cost", "300.5");
		// The discount method chosen here is checked below as field 10 of the record.
		Tab.pick(d, "jComboBox_DiscountMethod", "at the end of the period");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		assertTrue(listed(p, "Monthly fee").endsWith("|Monthly fee|Periodic|rent|Common service"));
		Object[] r = stored("Monthly fee");
		assertEquals(300.5, r[8]);
		assertEquals(2, r[10]);
	}

	@Test
	void addIPtrafficServiceWithBorderPrepaidAndGroup() throws Exception {
		TabPanel_Services p = services();
		// Traffic class 601 is created first so that the border, prepaid and group dialogs can
		// pick "Internet".
		Tab.tclass(601, "Internet");
		Dialog_IPtrafficService d = add(p, Dialog_IPtrafficService.class, "IP-traffic", "Internet traffic", "ip");
		Dialog_AddBorder b = Tab.open(Dialog_AddBorder.class, d, "jButton_BordersAdd_actionPerformed", (Object) null);
		Tab.pick(b, "jComboBox_TClass", "Internet");
		// The size is typed into the inner field of the size component. 1M = 1048576 bytes.
		Tab.type(Gui.get(b, "jSize"), "jSize", "1M");
		Tab.type(b, "jTextField_Cost", "2.5");
		Tab.close(b, "jButton_Ok_actionPerformed");
		Dialog_AddPrepaid pp = Tab.open(Dialog_AddPrepaid.class, d, "jButton_PrepaidAdd_actionPerformed", (Object) null);
		Tab.pickText(pp, "jComboBox_TClass", "Internet");
		Tab.type(Gui.get(pp, "jSize"), "jSize", "100M");
		Tab.type(Gui.get(pp, "jSizeMax"), "jSize", "1G");
		Tab.close(pp, "jButton_Ok_actionPerformed");
		// Edit starts from the row's values, and the change is kept
		for (String size : new String[] { "200M", "100M" }) {
			Tab.select(d, "jTable_Prepaid", 0);
			pp = Tab.open(Dialog_AddPrepaid.class, d, "jButton_PrepaidEdit_actionPerformed", (Object) null);
			Tab.type(Gui.get(pp, "jSize"), "jSize", size);
			Tab.close(pp, "jButton_Ok_actionPerformed");
			// The table is checked only after the first pass. 200M = 200 × 1048576 = 209715200
			// bytes.
			if (size.equals("200M"))
				assertEquals("[Internet|209715200|1073741824]", Gui.rows((JTable) Gui.get(d, "jTable_Prepaid")).toString());
		}
		// __add_group is called by name on the service dialog and opens the class picker with its
		// group choice.
		Dialog_ShowTClasses g = Tab.open(Dialog_ShowTClasses.class, d, "__add_group");
		Tab.pick(g, "jComboBox_TClass", "Internet");
		Tab.pick(g, "jGroups", "sum");
		Tab.close(g, "jButton_Ok_actionPerformed", (Object) null);
		assertEquals("[Internet|1048576|2.5]", Gui.rows((JTable) Gui.get(d, "jTable_Borders")).toString());
		assertEquals("[Internet|104857600|1073741824]", Gui.rows((JTable) Gui.get(d, "jTable_Prepaid")).toString());
		// The group row shows the class name and "sum". In the stored record below it becomes
		// class 601 with the value 2.
		assertEquals("[Internet|sum]", Gui.rows((JTable) Gui.get(d, "group_table")).toString());
		Tab.close(d, "jButton_Ok_actionPerformed");
		assertTrue(listed(p, "Internet traffic").endsWith("|Internet traffic|IP-traffic|ip|Common service"));
		Object[] r = stored("Internet traffic");
		// Fields 15, 16 and 17 of the stored record hold the border, prepaid and group lists. Each
		// entry carries the class id 601 where the dialog tables show its name.
		assertEquals("[601, 1048576, 2.5]", java.util.Arrays.toString(((java.util.List<Object[]>) r[15]).get(0)));
		assertEquals("[601, 104857600, 1073741824]", java.util.Arrays.toString(((java.util.List<Object[]>) r[16]).get(0)));
		assertEquals("[601, 2]", java.util.Arrays.toString(((java.util.List<Object[]>) r[17]).get(0)));
	}

	/** A time range cost row added through the dialog's Add item button (Dialog_AddHotspotItem). */
	static void costRow(java.awt.Window d, String method, String range, String cost) throws Exception {
		// method names the handler of the calling dialog's add button, because the hotspot and
		// dial-up dialogs name it differently.
		Dialog_AddHotspotItem i = Tab.open(Dialog_AddHotspotItem.class, d, method);
		Tab.type(i, "jTextField_Cost", cost);
		Tab.pickText(i, "jComboBox_TimeRange", range);
		Tab.close(i, "jButton_Ok_actionPerformed");
	}

	@Test
	void addHotspotServiceWithNetworkAndTimeRangeCost() throws Exception {
		// The time range is created before the service dialog opens so that the cost row can pick
		// it by name.
		TimeRangesTest.add("Hotspot hours");
		TabPanel_Services p = services();
		Dialog_HotspotService d = add(p, Dialog_HotspotService.class, "Hotspot", "Cafe wifi", "hs");
		Dialog_HotspotAddNetwork n = Tab.open(Dialog_HotspotAddNetwork.class, d, "jButton_AddNet_actionPerformed");
		Tab.type(n, "jTextField_Net", "192.168.5.0");
		Tab.type(n, "jTextField_Mask", "255.255.255.0");
		// Proceed on the network dialog adds the net and mask as one row of jTableNet.
		Tab.close(n, "jButton_Proceed_actionPerformed", (Object) null);
		costRow(d, "jButton_AddBor_actionPerformed", "Hotspot hours", "1.5");
		Tab.type(d, "jBandwidthLimit", "512k");
		Tab.type(d, "jRadSessLimit", "3");
		assertEquals("[192.168.5.0|255.255.255.0]", Gui.rows((JTable) Gui.get(d, "jTableNet")).toString());
		// The first cell of the cost row is a number that is not fixed, so the row is matched
		// against a pattern instead of exact text.
		assertTrue(Gui.rows((JTable) Gui.get(d, "jTableBor")).toString().matches("\\[\\d+\\|Hotspot hours\\|1.5]"));
		Tab.close(d, "jButton_Ok_actionPerformed");
		assertTrue(listed(p, "Cafe wifi").endsWith("|Cafe wifi|Hotspot|hs|Common service"));
		Object[] r = stored("Cafe wifi");
		// Fields 20, 18, 21 and 22 hold the bandwidth text, the session limit, the network list
		// and the cost list. The cost is at index 1 of each cost-list entry.
		assertEquals("512k", r[20]);
		assertEquals(3, r[18]);
		assertEquals(1, ((java.util.List<?>) r[21]).size());
		assertEquals(1.5, ((java.util.List<Object[]>) r[22]).get(0)[1]);
	}

	@Test
	void addDialupServiceWithTimeRangeCost() throws Exception {
		TimeRangesTest.add("Dial-up hours");
		TabPanel_Services p = services();
		// "Dial-UP" is the type name spelled as the picker lists it.
		Dialog_DialupService d = add(p, Dialog_DialupService.class, "Dial-UP", "Modem pool", "du");
		Tab.type(d, "jTextField_PoolName", "pool1");
		Tab.type(d, "jTextField_MaxTimeout", "3600");
		Tab.type(d, "jLoginPrefix", "du_");
		costRow(d, "jButton_Add_actionPerformed", "Dial-up hours", "0.2");
		assertTrue(Gui.rows((JTable) Gui.get(d, "jTable")).toString().matches("\\[\\d+\\|Dial-up hours\\|0.2]"));
		Tab.close(d, "jButton_Ok_actionPerformed");
		assertTrue(listed(p, "Modem pool").endsWith("|Modem pool|Dial-UP|du|Common service"));
		Object[] r = stored("Modem pool");
		// Fields 23, 24 and 25 hold the pool name, the timeout and the login prefix. The cost row
		// is read from field 22, the same field the hotspot test reads.
		assertEquals("pool1", r[23]);
		assertEquals(3600, r[24]);
		assertEquals("du_", r[25]);
		assertEquals(0.2, ((java.util.List<Object[]>) r[22]).get(0)[1]);
	}

	/** A telephony service added through Add with the given monthly fee. */
	static TabPanel_Services telephony(String name, String fee) throws Exception {
		TabPanel_Services p = services();
		DlgVoIPProperties d = add(p, DlgVoIPProperties.class, "Telephony", name, "tel");
		// The tariff panel's fields are set directly on the event thread. The interval spinner is
		// given the long value 30L.
		DlgVoIPProperties_PanelTariff t = (DlgVoIPProperties_PanelTariff) Gui.get(d, "PanelTariff");
		Gui.edt(() -> {
			t.jFeeTextField.setText(fee);
			t.jFixTextField.setText("0.5");
			t.jIntervalSpinner.setValue(30L);
		});
		// One RADIUS parameter, vendor 0, attribute 27 and value 3600, is added before OK saves
		// the service.
		Dialog_AddRadiusParams r = Tab.open(Dialog_AddRadiusParams.class, d, "jRadiusAddButtonActionPerformed", (Object) null);
		Tab.type(r, "jTextField_Vendor", "0");
		Tab.type(r, "jTextField_Attr", "27");
		Tab.type(r, "jTextField_Value", "3600");
		Tab.close(r, "jButton_Ok_actionPerformed", (Object) null);
		// The list panel is returned rather than the dialog, so the caller can find the saved
		// service by name.
		Tab.close(d, "jButtonOKActionPerformed", (Object) null);
		return p;
	}

	@Test
	void addTelephonyServiceWithRadiusParameters() throws Exception {
		TabPanel_Services p = telephony("City VoIP", "99.9");
		assertTrue(listed(p, "City VoIP").endsWith("|City VoIP|Telephony|tel|Common service"));
		Object[] r = stored("City VoIP");
		assertEquals(99.9, r[8]);
		// Field 28 is the fixed cost 0.5. Field 27 is a long array whose first element is the 30
		// set on the spinner.
		assertEquals(0.5, r[28]);
		assertEquals(30L, ((long[]) r[27])[0]);
		// The service id is taken from the first cell of its listed row.
		int sid = Integer.parseInt(listed(p, "City VoIP").split("\\|")[0]);
		// the RADIUS parameters are kept for this service
		com.evtaro.stub.Table radius = Tab.core().table("radius");
		Object[] attrs = null;
		// Scans the core's radius table for a record whose field 0 is 6 and whose field 1 is the
		// service id. If several match, the last one scanned is kept.
		for (int id : radius.ids())
			if ((Integer) radius.get(id)[0] == 6 && (Integer) radius.get(id)[1] == sid)
				attrs = radius.get(id);
		assertNotNull(attrs);
		// Field 2 of that record lists the parameters as arrays of vendor, attribute and value.
		assertEquals("[0, 27, 3600]", java.util.Arrays.toString(((java.util.List<Object[]>) attrs[2]).get(0)));
	}

	/** Opens the Edit dialog of the listed service. */
	static <T extends java.awt.Window> T edit(TabPanel_Services p, Class<T> type, String name) throws Exception {
		// Selects the row by name and then opens the dialog for that type through Edit.
		Tab.select(p, "jTable_Services", Tab.row(table(p), name));
		return Tab.open(type, p, "jButton_EditService_actionPerformed");
	}

	@Test
	void editIPtrafficServiceWithItsBorderAndRadiusParameters() throws Exception {
		TabPanel_Services p = services();
		Tab.tclass(602, "Peering");
		Dialog_IPtrafficService d = add(p, Dialog_IPtrafficService.class, "IP-traffic", "Peering traffic", "ip");
		Dialog_AddBorder b = Tab.open(Dialog_AddBorder.class, d, "jButton_BordersAdd_actionPerformed", (Object) null);
		Tab.pick(b, "jComboBox_TClass", "Peering");
		// A border of size 0 and cost 1 is saved first, so the edit below starts from a stored
		// border.
		Tab.type(Gui.get(b, "jSize"), "jSize", "0");
		Tab.type(b, "jTextField_Cost", "1");
		Tab.close(b, "jButton_Ok_actionPerformed");
		Tab.close(d, "jButton_Ok_actionPerformed");

		// edit: the stored border comes back; its cost is changed and RADIUS parameters are set
		d = edit(p, Dialog_IPtrafficService.class, "Peering traffic");
		// The stored cost comes back as 1.0, though 1 was typed.
		assertEquals("[Peering|0|1.0]", Gui.rows((JTable) Gui.get(d, "jTable_Borders")).toString());
		Tab.select(d, "jTable_Borders", 0);
		b = Tab.open(Dialog_AddBorder.class, d, "jButton_BordersEdit_actionPerformed", (Object) null);
		Tab.type(b, "jTextField_Cost", "0.75");
		Tab.close(b, "jButton_Ok_actionPerformed");
		// RADIUS parameters are set through their own dialog, opened from the service dialog, and
		// saved when the service dialog's OK is pressed.
		Dialog_RadiusParams rp = Tab.open(Dialog_RadiusParams.class, d, "jButton_Radius_actionPerformed");
		Dialog_AddRadiusParams r = Tab.open(Dialog_AddRadiusParams.class, rp, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(r, "jTextField_Vendor", "9");
		Tab.type(r, "jTextField_Attr", "1");
		Tab.type(r, "jTextField_Value", "300");
		Tab.close(r, "jButton_Ok_actionPerformed", (Object) null);
		Tab.close(rp, "jButton_Ok_actionPerformed", (Object) null);
		Tab.type(d, "jTextField_Comment", "peering");
		Tab.close(d, "jButton_Ok_actionPerformed");
		// The changed comment shows in the listed row.
		assertTrue(listed(p, "Peering traffic").endsWith("|Peering traffic|IP-traffic|peering|Common service"));

		d = edit(p, Dialog_IPtrafficService.class, "Peering traffic");
		// Reopened, the dialog shows the border's edited cost 0.75, and its RADIUS dialog shows
		// the parameter 9, 1, 300.
		assertEquals("[Peering|0|0.75]", Gui.rows((JTable) Gui.get(d, "jTable_Borders")).toString());
		rp = Tab.open(Dialog_RadiusParams.class, d, "jButton_Radius_actionPerformed");
		assertEquals("[9|1|300]", Gui.rows((JTable) Gui.get(rp, "jTable_Attrs")).toString());
		Tab.close(rp, "jButton_Cancel_actionPerformed", (Object) null);
		Tab.close(d, "jButton_Cancel_actionPerformed");
	}

	@Test
	void editTelephonyServiceShowsWhatWasStored() throws Exception {
		TabPanel_Services p = telephony("Office VoIP", "10.0");
		DlgVoIPProperties d = edit(p, DlgVoIPProperties.class, "Office VoIP");
		DlgVoIPProperties_PanelTariff t = (DlgVoIPProperties_PanelTariff) Gui.get(d, "PanelTariff");
		assertEquals("10.0", t.jFeeTextField.getText());
		// The interval comes back as the Long 30, the same type it was set with.
		assertEquals(30L, t.jIntervalSpinner.getValue());
		assertEquals("[0|27|3600]", Gui.rows((JTable) Gui.get(d, "jRadiusParametersTable")).toString());
		// The fee is changed on the event thread and saved. Field 8 of the record then holds 12.5.
		Gui.edt(() -> t.jFeeTextField.setText("12.5"));
		Tab.close(d, "jButtonOKActionPerformed", (Object) null);
		assertEquals(12.5, stored("Office VoIP")[8]);
		// the list is still on screen with the service
		assertTrue(p.isVisible());
		// listed fails if the service row is no longer in the table.
		listed(p, "Office VoIP");
	}

	@Test
	void deleteACommonService() throws Exception {
		TabPanel_Services p = services();
		Dialog_OnceService d = add(p, Dialog_OnceService.class, "One time", "Old fee", "");
		Tab.type(d, "jTextField_Cost", "1");
		Tab.close(d, "jButton_Ok_actionPerformed");
		Tab.select(p, "jTable_Services", Tab.row(table(p), "Old fee"));
		Tab.now(p, "jButton_DelService_actionPerformed");
		assertEquals(-1, Tab.row(table(p), "Old fee"), Gui.rows(table(p)).toString());
	}

	/** The telephony service's pricing editor, opened from its Tariffication tab. */
	static DlgVoIPPriceList priceList(DlgVoIPProperties d) throws Exception {
		// The price list button belongs to the tariff panel, not to the properties dialog itself.
		return Tab.open(DlgVoIPPriceList.class, Gui.get(d, "PanelTariff"), "jPriceListButtonActionPerformed", (Object) null);
	}

	static JTable prices(DlgVoIPPriceList l) throws Exception {
		return (JTable) Gui.get(l, "jPriceTbl");
	}

	@Test
	void telephonyPriceListIsEditedKeptAndCopied() throws Exception {
		// Creates direction 7343 and keeps its id, the first cell of the returned row, to build
		// the expected row text.
		String dir = TelephonyTest.direction("7343", "Ekaterinburg").split("\\|")[0];
		TimeRangesTest.add("Phone day");
		TabPanel_Services p = telephony("Region VoIP", "5");
		DlgVoIPProperties d = edit(p, DlgVoIPProperties.class, "Region VoIP");
		DlgVoIPPriceList l = priceList(d);
		// a row for the direction, a column for the time range
		Dialog_SelectDirs s = Tab.open(Dialog_SelectDirs.class, l, "jMItemNewDirActionPerformed", (Object) null);
		final JTable dirs = (JTable) Gui.get(s, "jTable");
		final int row = Tab.row(dirs, "Ekaterinburg");
		Gui.edt(() -> dirs.setValueAt(Boolean.TRUE, row, 4));
		Tab.close(s, "jButton_Ok_actionPerformed", (Object) null);
		// Choosing a time range adds a column. "Phone day" is selected in the picker's inner trs
		// panel.
		Dialog_ShowTimeranges tr = Tab.open(Dialog_ShowTimeranges.class, l, "jMItemNewTRActionPerformed", (Object) null);
		Object ranges = Gui.get(tr, "trs");
		Tab.select(ranges, "jTable", Tab.row((JTable) Gui.get(ranges, "jTable"), "Phone day"));
		Tab.close(tr, "jOkBtn_actionPerformed");
		// a double click on the cell opens its cost editor
		JTable t = prices(l);
		// A MOUSE_RELEASED event 2 pixels inside cell (0, 1), with click count 2 and button 1, is
		// passed straight to the table's mouse handler.
		java.awt.Rectangle cell = t.getCellRect(0, 1, true);
		java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 2, cell.y + 2, 2,
				false, java.awt.event.MouseEvent.BUTTON1);
		DlgVoIPpriceListEd e = Tab.open(DlgVoIPpriceListEd.class, l, "jPriceTblMouseReleased", click);
		Tab.type(e, "jCost", "1.2");
		Tab.close(e, "jButton_Ok_actionPerformed");
		// The row shows the direction name with its id in brackets, then the cost 1.2 in the time
		// range's column.
		assertEquals("[Ekaterinburg (" + dir + ")|1.2]", Gui.rows(prices(l)).toString());
		// a formula that does not parse is refused and leaves the costs as they are
		Tab.type(l, "formula", "x*");
		Gui.clearMessages();
		// actionPerformed on the price list applies the formula typed above. The message must
		// start with "Error in formula".
		Tab.now(l, "actionPerformed", (Object) null);
		assertTrue(Tab.message().startsWith("Error in formula"), Tab.message());
		assertEquals("[Ekaterinburg (" + dir + ")|1.2]", Gui.rows(prices(l)).toString());
		Tab.close(l, "jOkBtnActionPerformed", (Object) null);
		Tab.close(d, "jButtonOKActionPerformed", (Object) null);
		// After both OK presses, field 26 of the service record holds one price entry.
		assertEquals(1, ((java.util.List<?>) stored("Region VoIP")[26]).size());

		// opened again, the price list shows what was kept
		d = edit(p, DlgVoIPProperties.class, "Region VoIP");
		l = priceList(d);
		assertEquals("[Ekaterinburg (" + dir + ")|1.2]", Gui.rows(prices(l)).toString());
		Tab.close(l, "jOkBtnActionPerformed", (Object) null);
		Tab.close(d, "jButtonCancelActionPerformed", (Object) null);

		// another service copies it
		telephony("Region VoIP 2", "5");
		d = edit(p, DlgVoIPProperties.class, "Region VoIP 2");
		l = priceList(d);
		assertEquals(0, prices(l).getRowCount());
		// Copy opens a service picker. Choosing "Region VoIP" should fill this list from that
		// service's prices.
		Dialog_ShowServices pick = Tab.open(Dialog_ShowServices.class, l, "jMItemCopyActionPerformed", (Object) null);
		TabPanel_Services list = (TabPanel_Services) Gui.get(pick, "services");
		Tab.select(list, "jTable_Services", Tab.row(table(list), "Region VoIP"));
		Tab.close(pick, "jOkBtn_actionPerformed");
		// The copied rows may appear later, so this polls up to 100 times at 100 ms, about 10
		// seconds, until a row shows. It then calls Gui.settle before checking.
		for (int i = 0; i < 100 && prices(l).getRowCount() == 0; i++)
			Thread.sleep(100);
		Gui.settle();
		assertEquals("[Ekaterinburg (" + dir + ")|1.2]", Gui.rows(prices(l)).toString());
		Tab.close(l, "jOkBtnActionPerformed", (Object) null);
		Tab.close(d, "jButtonCancelActionPerformed", (Object) null);
	}
}
