/*
 * Drives the payment-methods tab through its button handlers, called by name. A refresh must list
 * method 1 first. Add opens a dialog, and its id is read back to find the new row. Edit is refused
 * on row 0 but reopens the added method with its name. Delete only shows a message. The steps
 * share one panel and run in this order, because the edit and the id lookup depend on the row
 * added earlier.
 */
package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AddPaymentMethod;
import com.evtaro.utmadmin.TabPanel_PaymentMethods;

/** Tariffication > Payment methods: refresh, add, edit (not the core's own), no delete. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class PaymentMethodsTest {

	@Test
	void addAndEditAPaymentMethod() throws Exception {
		Tab.pane();
		TabPanel_PaymentMethods p = Tab.panel("PaymentMethods");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		JTable t = (JTable) Gui.get(p, "jTable");
		// Rows come back with their cells joined by a bar, so the first row must be the method
		// with id 1.
		assertEquals("1|Cash in office", Gui.rows(t).get(0));
		Dialog_AddPaymentMethod d = Tab.open(Dialog_AddPaymentMethod.class, p, "jButton_Add_actionPerformed", (Object) null);
		// The dialog fills its id field before anything is typed. The id is kept to find the new
		// row, which OK leaves as the table's last.
		String id = ((javax.swing.JTextField) Gui.get(d, "jID")).getText();
		Tab.type(d, "jName", "Bank card");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		t = (JTable) Gui.get(p, "jTable");
		assertEquals(id + "|Bank card", Gui.rows(t).get(t.getRowCount() - 1));

		// the core's own methods are not edited
		Gui.clearMessages();
		Tab.select(p, "jTable", 0);
		Tab.now(p, "jButton_Edit_actionPerformed", (Object) null);
		assertEquals("You can't edit payment methods with id < 100", Tab.message());

		// The row is found by the saved id, so the edit targets the added method wherever it sits
		// in the table.
		Tab.select(p, "jTable", Tab.row(t, id));
		d = Tab.open(Dialog_AddPaymentMethod.class, p, "jButton_Edit_actionPerformed", (Object) null);
		assertEquals("Bank card", ((javax.swing.JTextField) Gui.get(d, "jName")).getText());
		Tab.type(d, "jName", "Bank card online");
		Tab.close(d, "jButton_Ok_actionPerformed", (Object) null);
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		t = (JTable) Gui.get(p, "jTable");
		// Refresh comes first, so the row checked is what the core now holds, not only what the
		// dialog wrote into the table.
		assertEquals(id + "|Bank card online", Gui.rows(t).get(Tab.row(t, id)));

		// Delete is pressed with the edited row still selected and only shows the message checked
		// below.
		Tab.now(p, "jButton_Del_actionPerformed", (Object) null);
		assertEquals("This function is not supported", Tab.message());
	}
}
