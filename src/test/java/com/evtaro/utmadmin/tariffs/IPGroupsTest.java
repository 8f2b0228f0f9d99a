package com.evtaro.utmadmin.tariffs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.TabPanel_IPGroups;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.slinks.IPtrafficServiceLink;

/** Tariffication > IP groups: Refresh lists the IP addresses of the accounts' IP-traffic service links. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class IPGroupsTest {

	@Test
	void refreshListsTheIPGroupsOfServiceLinks() throws Exception {
		Tab.pane();
		// an IP-traffic service linked to an account, saved as the account's service link dialog saves it
		IPtrafficServiceLink l = new IPtrafficServiceLink();
		l.setUID(1);
		l.setAID(1);
		l.setSID(1);
		l.setStartDate(new Date());
		l.setExpireDate(new Date());
		l.setIPGroupItem(Utils.parse_ip("10.20.30.40"), Utils.parse_mask("255.255.255.255"), "00:11:22:33:44:55", "vpnuser", "secret", "cid7",
				false, false, 0);
		// Save returns 0 when the link is stored. It must be stored before Refresh, or the panel
		// has nothing to list.
		assertEquals(0, l.Save(Tab.urfa, new Logger(null), Tab.lang));

		TabPanel_IPGroups p = Tab.panel("IPGroups");
		Tab.now(p, "jButton_Refresh_actionPerformed", (Object) null);
		JTable t = (JTable) Gui.get(p, "jTable");
		int r = Tab.row(t, "10.20.30.40");
		assertTrue(r >= 0, Gui.rows(t).toString());
		// The leading id is matched by \d+ because the core assigns it. The password is not one of
		// the listed columns.
		assertTrue(Gui.rows(t).get(r).matches("\\d+\\|10.20.30.40\\|255.255.255.255\\|00:11:22:33:44:55\\|vpnuser\\|cid7"), Gui.rows(t).get(r));
	}
}
