/*
 * Puts one currency, id 840, through the Currency tab: added, edited twice, then deleted. Dialogs
 * are opened and closed through their handlers with the Tab helpers, and the tab's table row is
 * read back as id|brief name|full name|percent|rate. The rate history is checked both in the edit
 * dialog's table and in the server's currencies record.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AddCurrency;
import com.evtaro.utmadmin.TabPanel_Currency;

/** Tariffication > Currency: refresh, add, edit with the rate history and the online update, delete. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CurrencyTest {

	static JTable table(TabPanel_Currency p) throws Exception {
		return (JTable) Gui.get(p, "jTable");
	}

	/**
	 * Refreshed first, so the table shows what the server holds before any row is looked up.
	 */
	static TabPanel_Currency panel() throws Exception {
		Tab.pane();
		TabPanel_Currency p = Tab.panel("Currency");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		return p;
	}

	@Test
	void addEditDeleteACurrency() throws Exception {
		TabPanel_Currency p = panel();
		Dialog_AddCurrency d = Tab.open(Dialog_AddCurrency.class, p, "jButton_Add_actionPerformed", (Object) null);
		Tab.type(d, "jID", "840");
		Tab.type(d, "jBriefName", "USD");
		Tab.type(d, "jFullName", "US dollar");
		Tab.type(d, "jRate", "90.0");
		Tab.type(d, "jPercent", "2");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		// The percent column comes before the rate column, so the typed 90.0 and 2 read as
		// 2.0|90.0.
		assertEquals("840|USD|US dollar|2.0|90.0", Gui.rows(table(p)).get(Tab.row(table(p), "840")));

		// edit: the dialog shows the stored rate and percent and the rate history; a new rate is added to it
		Tab.select(p, "jTable", Tab.row(table(p), "840"));
		d = Tab.open(Dialog_AddCurrency.class, p, "jButton_Edit_actionPerformed", (Object) null);
		assertEquals("90.0", ((JTextField) Gui.get(d, "jRate")).getText());
		assertEquals("2.0", ((JTextField) Gui.get(d, "jPercent")).getText());
		// One history entry: the rate given when the currency was added.
		assertEquals(1, ((JTable) Gui.get(d, "jTable")).getRowCount());
		Tab.type(d, "jFullName", "United States dollar");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		assertEquals("840|USD|United States dollar|2.0|90.0", Gui.rows(table(p)).get(Tab.row(table(p), "840")));

		// the online update takes the held rate and adds the percent
		Tab.select(p, "jTable", Tab.row(table(p), "840"));
		d = Tab.open(Dialog_AddCurrency.class, p, "jButton_Edit_actionPerformed", (Object) null);
		assertTrue(((JButton) Gui.get(d, "jRateCBRF")).isEnabled());
		Tab.now(Gui.get(d, "jRateCBRF"), "doClick");
		// The held 90.0 plus 2 percent gives 90.0*1.02=91.8.
		assertEquals("91.8", ((JTextField) Gui.get(d, "jRate")).getText());
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		assertEquals("840|USD|United States dollar|2.0|91.8", Gui.rows(table(p)).get(Tab.row(table(p), "840")));
		// The stored record keeps the rate history at index 4; after the rates 90.0 and then 91.8
		// it has two entries.
		assertEquals(2, ((java.util.List<?>) Tab.core().table("currencies").get(840)[4]).size());

		Tab.select(p, "jTable", Tab.row(table(p), "840"));
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		// Tab.row gives -1 when no row reads 840.
		assertEquals(-1, Tab.row(table(p), "840"));
	}
}
