/*
 * Drives the Tariff plans panel end to end through its own handler methods, using Tab's helpers to
 * open each modal dialog and to wait for it to close. A fictive one-time service is made on the
 * Services tab first. A plan is then added, given that service under its own name and cost, and
 * the service is edited and taken off again. Last, the plan is renamed and deleted, with each step
 * checked against the panel's rows or the stored service record.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.services.Dialog_AddService;
import com.evtaro.utmadmin.services.Dialog_OnceService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.TabPanel_Services;
import com.evtaro.utmadmin.tariffs.Dialog_AddTariff;
import com.evtaro.utmadmin.tariffs.TabPanel_Tariffs;

/** Tariffication > Tariff plans: add, put a service on the plan, edit and remove it, rename, delete the plan. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class TariffPlansTest {

	/**
	 * Gui.rows gives each row as its cells joined by '|', which the assertions below split and
	 * match.
	 */
	static JTable table(TabPanel_Tariffs p) throws Exception {
		return (JTable) Gui.get(p, "jTable_Tariffs");
	}

	@Test
	void planWithAServiceFromAFictiveParent() throws Exception {
		// the parent: a fictive one-time service, added on the Services tab
		TabPanel_Services s = ServicesTest.services();
		Dialog_AddService a = Tab.open(Dialog_AddService.class, s, "jButton_AddService_actionPerformed");
		Tab.type(a, "jTextField_ServiceName", "Setup template");
		final JCheckBox fictive = (JCheckBox) Gui.get(a, "jFictive");
		// Ticked before Proceed, so the service made here is the fictive parent the plan takes
		// later.
		Gui.edt(() -> fictive.setSelected(true));
		Dialog_OnceService o = Tab.open(Dialog_OnceService.class, a, "jButton_Proceed_actionPerformed");
		Tab.type(o, "jTextField_Cost", "50");
		// Tab.close runs Ok, then polls isShowing up to 200 times at 50 ms, about 10 seconds at
		// most.
		Tab.close(o, "jButton_Ok_actionPerformed");

		TabPanel_Tariffs p = Tab.panel("Tariffs");
		// Refreshed first so the table holds the current plans before one is added.
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddTariff d = Tab.open(Dialog_AddTariff.class, p, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(d, "jName", "Home");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		// Tab.row looks for '|Home|' in the row wrapped in '|', so only a whole cell matches and
		// "Home plus" would not.
		int r = Tab.row(table(p), "Home");
		assertTrue(r >= 0, Gui.rows(table(p)).toString());
		// The first cell, the plan's id, stays the same after the rename and finds the row again
		// below.
		String id = Gui.rows(table(p)).get(r).split("\\|")[0];

		// edit the plan: put the fictive service on it with its own cost
		Tab.select(p, "jTable_Tariffs", r);
		d = Tab.open(Dialog_AddTariff.class, p, "jButton_Edit_actionPerformed", (Object) null);
		Dialog_ShowServices ss = Tab.open(Dialog_ShowServices.class, d, "jButton_Add_actionPerformed", (Object) null);
		TabPanel_Services list = (TabPanel_Services) Gui.get(ss, "services");
		Tab.select(list, "jTable_Services", Tab.row(ServicesTest.table(list), "Setup template"));
		o = Tab.open(Dialog_OnceService.class, ss, "jOkBtn_actionPerformed");
		// The one-time dialog opens with the parent's cost of 50, shown as "50.0".
		assertEquals("50.0", ((javax.swing.JTextField) Gui.get(o, "jTextField_Cost")).getText());
		Tab.type(o, "jTextField_Name", "Setup");
		Tab.type(o, "jTextField_Cost", "75");
		Tab.close(o, "jButton_Ok_actionPerformed");
		JTable services = (JTable) Gui.get(d, "jTable");
		// Exactly one row: a number, "One time", the new name "Setup", then an empty cell.
		assertTrue(Gui.rows(services).toString().matches("\\[\\d+\\|One time\\|Setup\\|]"), Gui.rows(services).toString());
		// Column 8 of the stored "Setup" record holds the cost typed here, as a double.
		assertEquals(75.0, ServicesTest.stored("Setup")[8]);

		// edit the plan's service in its own dialog
		Tab.select(d, "jTable", 0);
		o = Tab.open(Dialog_OnceService.class, d, "jButton_Edit_actionPerformed", (Object) null);
		Tab.type(o, "jTextField_Cost", "80");
		Tab.close(o, "jButton_Ok_actionPerformed");
		assertEquals(80.0, ServicesTest.stored("Setup")[8]);

		// take it off the plan, rename the plan
		Tab.select(d, "jTable", 0);
		Tab.now(d, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(0, services.getRowCount());
		Tab.type(d, "jName", "Home plus");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		// Looked up by id because the name has changed.
		r = Tab.row(table(p), id);
		assertTrue(Gui.rows(table(p)).get(r).startsWith(id + "|Home plus|"), Gui.rows(table(p)).toString());

		Tab.select(p, "jTable_Tariffs", r);
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(-1, Tab.row(table(p), "Home plus"));
	}
}
