/*
 * Exercises the card lots tab end to end. Each test builds a fresh TabbedPane_Cards over the
 * shared logged-in client and shown frame, and refreshes its Cards panel. It then drives handlers
 * and dialogs through Ui and checks both the panel tables and the core's cards table. An action
 * that opens a modal dialog is started with Ui.later, the dialog is fetched with Ui.window and
 * filled, and Ui.await only then waits for the opening handler, so every dialog must be closed
 * before its latch is awaited. Tests find their own lot by the id it got, not by row position.
 */
package com.evtaro.utmadmin.options;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;
import com.evtaro.Gui;
import com.evtaro.common.DateComboBox;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_AddCardPool;
import com.evtaro.utmadmin.Dialog_PoolInfo;
import com.evtaro.utmadmin.JFrameX_SearchCard;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.TabPanel_Cards;
import com.evtaro.utmadmin.TabbedPane_Cards;
import com.evtaro.utmadmin.tariffs.Dialog_ShowTariffs;
import com.evtaro.utmadmin.tariffs.TariffPlan;
import com.evtaro.utmadmin.users.SysUser;
import com.evtaro.utmadmin.users.SysUserChoose;

/** Prepaid cards: the card lots tab as TabbedPane_Cards builds it, against the stand-in. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class CardsTest {
	/**
	 * Logged-in client opened once before all tests; every panel and every saved tariff or user in
	 * this class goes through it.
	 */
	static URFAClient urfa;
	/**
	 * Shown main frame that owns each TabbedPane_Cards; it is disposed once after all tests.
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

	/**
	 * Builds a new TabbedPane_Cards on the event thread, takes the panel kept in its field named
	 * Cards and presses Refresh. The lots table then reflects the core at that moment. The
	 * one-element array carries the object out of the lambda, which cannot assign a local.
	 */
	private TabPanel_Cards panel() throws Exception {
		final TabbedPane_Cards[] t = new TabbedPane_Cards[1];
		Gui.edt(() -> t[0] = new TabbedPane_Cards(frame, Ui.lang, urfa));
		TabPanel_Cards p = (TabPanel_Cards) Gui.get(t[0], "Cards");
		// Ui.run waits for the refresh handler to return, so the table is filled before callers
		// read it.
		Ui.run(p, "jButton_Refresh_actionPerformed");
		return p;
	}

	/**
	 * Date n days from now at the current time of day; a negative n gives a past date, e.g.
	 * days(-1) is yesterday, used for an already expired lot.
	 */
	private static Date days(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/** Fills the shown add dialog and presses its OK. */
	private void fill(Dialog_AddCardPool d, String size, String balance, Date expire) throws Exception {
		Ui.text(d, "jTextField_Size", size);
		Ui.text(d, "jTextField_Balance", balance);
		// The expiry is set through the DateComboBox kept in the field named
		// jButton_ExpireDateSelect, on the event thread.
		final DateComboBox date = (DateComboBox) Gui.get(d, "jButton_ExpireDateSelect");
		Gui.edt(() -> date.setDate(expire));
		// OK runs through Ui.run and is waited for, but the handler that opened this dialog is
		// still blocked, so the caller must await that handler's own latch afterwards.
		Ui.run(d, "jButton_Ok_actionPerformed");
	}

	/** Adds a lot through the tab's Add dialog; returns the new lot's row id (the highest one). */
	private String addLot(TabPanel_Cards p, String size, Date expire) throws Exception {
		// The Add handler blocks while its dialog is shown, so it is started with Ui.later and the
		// dialog is filled meanwhile; the balance is always 10 here.
		CountDownLatch add = Ui.later(p, "jButton_Add_actionPerformed");
		fill(Ui.window(Dialog_AddCardPool.class), size, "10", expire);
		Ui.await(add);
		// Row text is the cells joined by |, so the first field is the lot id, and the new lot is
		// taken as the largest id: rows 4|... and 7|... give 7.
		int max = 0;
		for (String r : Gui.rows(Ui.table(p, "jTable_Cards")))
			max = Math.max(max, Integer.parseInt(r.split("\\|")[0]));
		return String.valueOf(max);
	}

	/**
	 * Matches the id field exactly, since the trailing | keeps id 1 from matching row 12|...;
	 * returns null once the lot is gone, which the clear test relies on.
	 */
	private static String lotRow(TabPanel_Cards p, String id) throws Exception {
		for (String r : Gui.rows(Ui.table(p, "jTable_Cards")))
			if (r.startsWith(id + "|"))
				return r;
		return null;
	}

	/**
	 * Fires entry item of the popup menu held in the named field by calling each of its action
	 * listeners directly, with an ACTION_PERFORMED event labelled as the item, so no popup has to
	 * be shown; callers run it on the event thread.
	 */
	private static void menu(Object dlg, String menu, int item) throws Exception {
		MenuItem mi = ((PopupMenu) Gui.get(dlg, menu)).getItem(item);
		for (ActionListener a : mi.getActionListeners())
			a.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getLabel()));
	}

	@Test
	void refreshListsLotsAndClearDropsExpiredOnes() throws Exception {
		TabPanel_Cards p = panel();
		String live = addLot(p, "2", days(30));
		String old = addLot(p, "1", days(-1));
		// A second, freshly refreshed panel proves the lots were stored in the core and are not
		// merely shown in the first table; each row begins with its id, the size added and a 0.
		TabPanel_Cards q = panel();
		assertTrue(lotRow(q, live).startsWith(live + "|2|0|"), lotRow(q, live));
		assertTrue(lotRow(q, old).startsWith(old + "|1|0|"), lotRow(q, old));
		// Clear must remove the lot that expired yesterday and keep the one expiring in 30 days.
		Ui.run(q, "jButton_Clear_actionPerformed");
		assertNotNull(lotRow(q, live));
		assertNull(lotRow(q, old), "expired lot cleared");
	}

	@Test
	void addLotWithTariffFromPicker() throws Exception {
		// A tariff is saved first so the picker offers a row named Card tariff; Save returning 0
		// counts as success.
		TariffPlan tp = new TariffPlan();
		tp.setName("Card tariff");
		tp.setExpireDate(days(365));
		assertEquals(0, tp.Save(urfa, new Logger(null), Ui.lang));
		TabPanel_Cards p = panel();
		CountDownLatch add = Ui.later(p, "jButton_Add_actionPerformed");
		Dialog_AddCardPool d = Ui.window(Dialog_AddCardPool.class);
		((JComboBox) Gui.get(d, "jComboBox_SecretSize")).setSelectedItem(12);
		((JCheckBox) Gui.get(d, "jCB_Uniq")).setSelected(true);
		// The service button opens Dialog_ShowTariffs modally from inside the add dialog, so it
		// too starts through Ui.later and is awaited after the picker's OK.
		CountDownLatch pick = Ui.later(d, "jButton_ServiceIDBtn_actionPerformed");
		Dialog_ShowTariffs st = Ui.window(Dialog_ShowTariffs.class);
		// The tariffs table lives in the picker's field named tariffs, not in the dialog itself.
		Ui.select(Gui.get(st, "tariffs"), "jTable_Tariffs", "Card tariff");
		Gui.edt(() -> Gui.button(st, "OK").doClick());
		Ui.await(pick);
		String chosen = ((JTextField) Gui.get(d, "jServiceID")).getText();
		assertTrue(chosen.startsWith("Card tariff ("), chosen);
		// The chosen tariff reads as name (id), and the regex keeps only the digits in
		// parentheses, e.g. Card tariff (5) gives 5.
		int tariff = Integer.parseInt(chosen.replaceAll(".*\\((\\d+)\\)", "$1"));
		fill(d, "3", "12.5", days(30));
		Ui.await(add);
		int id = 0;
		for (String r : Gui.rows(Ui.table(p, "jTable_Cards")))
			id = Math.max(id, Integer.parseInt(r.split("\\|")[0]));
		assertTrue(lotRow(p, "" + id).startsWith(id + "|3|0|"), lotRow(p, "" + id));
		int n = 0;
		// Each core cards row is an array whose index 0 is matched to the lot id. For each card of
		// the lot, index 1 must have the 12 characters chosen, index 2 must be the 12.5 balance
		// and index 7 the picked tariff id.
		for (int cid : CoreFixture.core.table("cards").ids()) {
			Object[] k = CoreFixture.core.table("cards").get(cid);
			if ((Integer) k[0] == id) {
				n++;
				assertEquals(12, ((String) k[1]).length());
				assertEquals(12.5, (Double) k[2]);
				assertEquals(tariff, k[7]);
			}
		}
		// Three cards, the size entered, must belong to the lot.
		assertEquals(3, n);
	}

	@Test
	void lotInfoBlocksCardsKeepsOwnersAddsCardsAndExports() throws Exception {
		// A system user is saved first so the owner picker can offer it.
		SysUser su = new SysUser();
		su.setName("cardkeeper");
		su.setPass("secret");
		assertTrue(su.Save(urfa, new Logger(null)));
		TabPanel_Cards p = panel();
		String lot = addLot(p, "2", days(30));
		final JTable lots = Ui.table(p, "jTable_Cards");
		// The lot's row is selected by its index so that More opens this lot's details.
		final int r = Gui.rows(lots).indexOf(lotRow(p, lot));
		Gui.edt(() -> lots.setRowSelectionInterval(r, r));
		// More opens Dialog_PoolInfo modally; its latch is awaited only after that dialog's OK at
		// the end, and its table starts with the lot's two cards.
		CountDownLatch more = Ui.later(p, "jButton_More_actionPerformed");
		final Dialog_PoolInfo d = Ui.window(Dialog_PoolInfo.class);
		assertEquals(2, Ui.table(d, "jTable_Cards").getRowCount());

		Ui.edt(() -> ((JTable) Gui.get(d, "jTable_Cards")).setRowSelectionInterval(0, 0));
		// The first card's id, read from column 0, looks up its core row, whose index 8 must read
		// 1 after item 0 of MyMenu and 0 after item 1.
		int card = (Integer) Ui.table(d, "jTable_Cards").getValueAt(0, 0);
		Ui.edt(() -> menu(d, "MyMenu", 0));
		assertEquals(1, CoreFixture.core.table("cards").get(card)[8], "blocked");
		Ui.edt(() -> ((JTable) Gui.get(d, "jTable_Cards")).setRowSelectionInterval(0, 0));
		Ui.edt(() -> menu(d, "MyMenu", 1));
		assertEquals(0, CoreFixture.core.table("cards").get(card)[8], "unblocked");

		// Item 0 of OwnersMenu opens SysUserChoose modally, so the menu call itself runs through
		// Ui.later.
		CountDownLatch owner = Ui.later(() -> menu(d, "OwnersMenu", 0));
		SysUserChoose suc = Ui.window(SysUserChoose.class);
		Ui.select(suc, "jTable", "cardkeeper");
		Gui.edt(() -> Gui.button(suc, "Ok").doClick());
		Ui.await(owner);
		assertNotNull(Ui.row(Ui.table(d, "jTable_Owners"), "cardkeeper"), Gui.rows(Ui.table(d, "jTable_Owners")).toString());
		// Item 1 acts on the selected owner, so cardkeeper is selected first and must be gone
		// afterwards.
		Ui.select(d, "jTable_Owners", "cardkeeper");
		Ui.edt(() -> menu(d, "OwnersMenu", 1));
		assertNull(Ui.row(Ui.table(d, "jTable_Owners"), "cardkeeper"));

		// Adding from the info dialog reuses Dialog_AddCardPool with its pool field preset to this
		// lot's id; one more card makes three.
		CountDownLatch add = Ui.later(d, "jButton_Add_actionPerformed");
		Dialog_AddCardPool a = Ui.window(Dialog_AddCardPool.class);
		assertEquals(lot, ((JTextField) Gui.get(a, "jTextField_Pool")).getText());
		fill(a, "1", "5", days(30));
		Ui.await(add);
		assertEquals(3, Ui.table(d, "jTable_Cards").getRowCount());

		// The export handler shows a JFileChooser inside a JDialog, found by polling all windows
		// every 50 ms until a showing one contains it; if none ever appears, the class timeout
		// ends the test.
		File f = File.createTempFile("pool", ".xml");
		CountDownLatch export = Ui.later(d, "jButton_Export_actionPerformed");
		JFileChooser fc = null;
		while (fc == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.find((JDialog) w, JFileChooser.class) != null)
					fc = Gui.find((JDialog) w, JFileChooser.class);
		}
		final JFileChooser chooser = fc;
		// Selecting the temp file and approving it on the event thread closes the chooser, so
		// export writes into that file.
		Gui.edt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		Ui.await(export);
		String xml = new String(Files.readAllBytes(f.toPath()));
		f.delete();
		// The XML must name the lot as a std pool and hold one card element per card; splitting on
		// <card gives one piece more than there are matches, so 3 cards give 4 pieces.
		assertTrue(xml.contains("<pool id='" + lot + "' type='std'>"), xml);
		assertEquals(3, xml.split("<card ").length - 1, xml);

		// Closing the info dialog releases the More handler, after which the lots row shows size
		// 3.
		Ui.run(d, "jButton_Ok_actionPerformed");
		Ui.await(more);
		assertTrue(lotRow(p, lot).startsWith(lot + "|3|"), lotRow(p, lot));
	}

	@Test
	void searchFindsCardsOfALotAndSortsByHeader() throws Exception {
		TabPanel_Cards p = panel();
		String lot = addLot(p, "2", days(30));
		Ui.run(p, "jButton_Search_actionPerformed");
		JFrameX_SearchCard s = Ui.window(JFrameX_SearchCard.class);
		// The search frame keeps its criteria rows in a Vector field named patterns; the first
		// row's what, criteria and pattern fields are set to look cards up by pool id.
		Object pg = ((Vector) Gui.get(s, "patterns")).get(0);
		Ui.edt(() -> {
			((JComboBox) Gui.get(pg, "what")).setSelectedItem("Pool ID");
			((JComboBox) Gui.get(pg, "criteria")).setSelectedItem("equals");
			((JTextField) Gui.get(pg, "pattern")).setText(lot);
		});
		Ui.run(s, "jButton_Search_actionPerformed");
		final JTableX t = (JTableX) Gui.get(s, "jTable");
		List<String> rows = Gui.rows(t);
		// Both cards of the new lot must match and no other card, with the lot id as the second
		// field of each row.
		assertEquals(2, rows.size(), rows.toString());
		for (String r : rows)
			assertEquals(lot, r.split("\\|")[1]);
		int first = (Integer) t.getValueAt(0, 0), second = (Integer) t.getValueAt(1, 0);
		// columnSelected on column 0 must reverse the order by card id, so the two first-column
		// values swap places.
		Gui.edt(() -> t.columnSelected(0));
		assertEquals(second, t.getValueAt(0, 0), "sorted the other way by card ID");
		assertEquals(first, t.getValueAt(1, 0));
		Ui.dispose(s);
	}

	@Test
	void rules_lotSizeAndBalanceMustBeNumbersAndSearchNeedsAPattern() throws Exception {
		TabPanel_Cards p = panel();
		// The card count is taken before any attempt so the refused input can be shown to add
		// nothing.
		int cards = CoreFixture.core.table("cards").size();
		CountDownLatch add = Ui.later(p, "jButton_Add_actionPerformed");
		Dialog_AddCardPool d = Ui.window(Dialog_AddCardPool.class);
		Gui.clearMessages();
		Ui.text(d, "jTextField_Balance", "10");
		Ui.text(d, "jTextField_Size", "ten");
		Ui.run(d, "jButton_Ok_actionPerformed");
		// A size that is not a number shows the Integer parse error text as the message, and a
		// non-numeric balance gives the same form.
		assertEquals("For input string: \"ten\"", Gui.lastMessage());
		Ui.text(d, "jTextField_Size", "2");
		Ui.text(d, "jTextField_Balance", "ten");
		Ui.run(d, "jButton_Ok_actionPerformed");
		assertEquals("For input string: \"ten\"", Gui.lastMessage());
		Gui.clearMessages();
		// Messages are cleared first, so the null check proves an empty size shows no message at
		// all.
		Ui.text(d, "jTextField_Size", "");
		Ui.run(d, "jButton_Ok_actionPerformed");
		assertNull(Gui.lastMessage(), "an empty size only takes the focus");
		assertTrue(d.isShowing(), "refused input keeps the dialog open");
		assertEquals(cards, CoreFixture.core.table("cards").size(), "nothing sent");
		Ui.run(d, "jButton_Cancel_actionPerformed");
		Ui.await(add);

		Ui.run(p, "jButton_Search_actionPerformed");
		JFrameX_SearchCard s = Ui.window(JFrameX_SearchCard.class);
		// Searching with no pattern set is refused with Nothing to search.
		Ui.run(s, "jButton_Search_actionPerformed");
		assertEquals("Nothing to search", Gui.lastMessage());
		Ui.dispose(s);
	}
}
