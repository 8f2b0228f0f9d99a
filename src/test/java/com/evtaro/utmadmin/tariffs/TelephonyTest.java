/*
 * Exercises the Telephony directions and Telephony zones panels through their handler methods with
 * Tab's helpers. The direction helper adds one and returns its row text. One test edits and
 * deletes a direction. The other builds a zone, attaches a direction through the picker dialog,
 * detaches it and deletes the zone. The zone row's last cell goes 0, 1, 0 as the direction comes
 * and goes.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.telzones.Dialog_AddDirection;
import com.evtaro.utmadmin.telzones.Dialog_AddTelZone;
import com.evtaro.utmadmin.telzones.Dialog_SelectDirs;
import com.evtaro.utmadmin.telzones.TabPanel_Directions;
import com.evtaro.utmadmin.telzones.TabPanel_TelZones;

/** Tariffication > Telephony directions and Telephony zones. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class TelephonyTest {

	/**
	 * The panels and dialogs used here all keep their table in a field named jTable, so one getter
	 * serves them.
	 */
	static JTable table(Object panel) throws Exception {
		return (JTable) Gui.get(panel, "jTable");
	}

	/** A direction added through the Telephony directions tab; returns its row text. */
	static String direction(String prefix, String name) throws Exception {
		Tab.pane();
		TabPanel_Directions p = Tab.panel("Directions");
		// Refreshed so the Add dialog and the row lookup work on the current list.
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddDirection d = Tab.open(Dialog_AddDirection.class, p, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(d, "jTextField_Prefix", prefix);
		Tab.type(d, "jTextField_Name", name);
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		// Tab.row returns the first row showing the name as a whole cell.
		int r = Tab.row(table(p), name);
		assertTrue(r >= 0, Gui.rows(table(p)).toString());
		// The whole row, id first; callers split off the id or match the rest.
		return Gui.rows(table(p)).get(r);
	}

	@Test
	void addEditDeleteADirection() throws Exception {
		// Id, prefix, name, then at least one more cell.
		assertTrue(direction("7495", "Moscow").matches("\\d+\\|7495\\|Moscow\\|.+"));
		TabPanel_Directions p = Tab.panel("Directions");
		Tab.select(p, "jTable", Tab.row(table(p), "Moscow"));
		Dialog_AddDirection d = Tab.open(Dialog_AddDirection.class, p, "jButton_Edit_actionPerformed", (Object) null);
		// The edit dialog is filled from the selected row, so the prefix shows unchanged.
		assertEquals("7495", ((javax.swing.JTextField) Gui.get(d, "jTextField_Prefix")).getText());
		Tab.type(d, "jTextField_Name", "Moscow city");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		int r = Tab.row(table(p), "Moscow city");
		assertTrue(Gui.rows(table(p)).get(r).matches("\\d+\\|7495\\|Moscow city\\|.+"), Gui.rows(table(p)).toString());
		Tab.select(p, "jTable", r);
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(-1, Tab.row(table(p), "Moscow city"));
	}

	@Test
	void addZoneThenAddAndRemoveItsDirections() throws Exception {
		// Only the id is kept, to be matched against the zone's direction row.
		String dir = direction("7812", "Saint Petersburg").split("\\|")[0];
		TabPanel_TelZones p = Tab.panel("TelZones");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddTelZone d = Tab.open(Dialog_AddTelZone.class, p, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(d, "jTextField_Name", "North-West");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		int r = Tab.row(table(p), "North-West");
		// A new zone row: id, name, any middle cells, and 0 as its last cell.
		assertTrue(Gui.rows(table(p)).get(r).matches("\\d+\\|North-West\\|.+\\|0"), Gui.rows(table(p)).toString());

		// edit the zone: add the direction through the direction picker, rename
		Tab.select(p, "jTable", r);
		d = Tab.open(Dialog_AddTelZone.class, p, "jButton_Edit_actionPerformed", (Object) null);
		Dialog_SelectDirs s = Tab.open(Dialog_SelectDirs.class, d, "jButton_AddDir_actionPerformed", (Object) null);
		final JTable pick = table(s);
		final int row = Tab.row(pick, "Saint Petersburg");
		// Setting column 4 to TRUE ticks the direction in the picker; after its Ok the zone
		// dialog's table starts with that direction.
		Gui.edt(() -> pick.setValueAt(Boolean.TRUE, row, 4));
		Tab.close(s, "jButton_Ok_actionPerformed", (Object) null);
		assertTrue(Gui.rows(table(d)).toString().startsWith("[" + dir + "|7812|Saint Petersburg|"), Gui.rows(table(d)).toString());
		Tab.type(d, "jTextField_Name", "North-West region");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		r = Tab.row(table(p), "North-West region");
		// The zone's last cell is now 1.
		assertTrue(Gui.rows(table(p)).get(r).endsWith("|1"), Gui.rows(table(p)).toString());

		// remove the direction again
		Tab.select(p, "jTable", r);
		d = Tab.open(Dialog_AddTelZone.class, p, "jButton_Edit_actionPerformed", (Object) null);
		Tab.select(d, "jTable", 0);
		// Deletes the zone's only direction row, leaving the dialog's table empty.
		Tab.now(d, "jButton_DelDir_actionPerformed", (Object) null);
		assertEquals(0, table(d).getRowCount());
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		r = Tab.row(table(p), "North-West region");
		// Back to 0 after saving the zone without it.
		assertTrue(Gui.rows(table(p)).get(r).endsWith("|0"), Gui.rows(table(p)).toString());

		Tab.select(p, "jTable", r);
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		assertEquals(-1, Tab.row(table(p), "North-West region"));
	}
}
