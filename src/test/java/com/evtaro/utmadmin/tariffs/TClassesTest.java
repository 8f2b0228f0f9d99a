/*
 * Creates traffic class 501 in the core, then finds it in the Traffic classes table, opens it for
 * edit, renames it and deletes it, checking the table after each step. The row is found by name at
 * first and by the id 501 after the rename, because the name changes.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AddTClassItems;
import com.evtaro.utmadmin.tclasses.TabPanel_TClasses;

/** Tariffication > Traffic classes: refresh, add with a subclass, edit, delete. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class TClassesTest {

	@Test
	void addEditDeleteATrafficClass() throws Exception {
		Tab.pane();
		// The class is created before the panel is opened, and the table already lists it.
		Tab.tclass(501, "Local net");
		TabPanel_TClasses p = Tab.panel("TClasses");
		JTable t = (JTable) Gui.get(p, "jTable_TClasses");
		int r = Tab.row(t, "Local net");
		assertTrue(r >= 0, Gui.rows(t).toString());
		// A row starts with the id and the name. Its later cells are not checked here.
		assertTrue(Gui.rows(t).get(r).startsWith("501|Local net|"), Gui.rows(t).get(r));

		// edit: the dialog loads the class with its subclass, a new name is saved
		Tab.select(p, "jTable_TClasses", r);
		Dialog_AddTClassItems d = Tab.open(Dialog_AddTClassItems.class, p, "jButton_Edit_actionPerformed", (Object) null);
		assertEquals("Local net", ((javax.swing.JTextField) Gui.get(d, "jTextField_Name")).getText());
		// The single subclass row is compared cell by cell. Only the first two cells hold an
		// address and a mask; the rest are zero values.
		assertEquals("[10.0.0.0|255.0.0.0|0|0|0|0.0.0.0|0.0.0.0|0|0|0|0|0|0.0.0.0|0|0|0.0.0.0]", Gui.rows((JTable) Gui.get(d, "jTable")).toString());
		Tab.type(d, "jTextField_Name", "Local network");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		t = (JTable) Gui.get(p, "jTable_TClasses");
		// The row is now found by the id 501, because the name has changed.
		assertTrue(Gui.rows(t).get(Tab.row(t, "501")).startsWith("501|Local network|"));

		Tab.select(p, "jTable_TClasses", Tab.row(t, "501"));
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		t = (JTable) Gui.get(p, "jTable_TClasses");
		// After Delete, the lookup by id gives -1, so no row for the class is left.
		assertEquals(-1, Tab.row(t, "501"), Gui.rows(t).toString());
	}
}
