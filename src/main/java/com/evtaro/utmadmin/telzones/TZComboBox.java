package com.evtaro.utmadmin.telzones;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box of all telephone zones, reloaded from the server whenever one is built. Items are
 * the zone names; ids holds the zone id of each item at the same index.
 */
public class TZComboBox extends JComboBox {
	private Language lang;
	private Logger log;
	private URFAClient urfa;
	private Vector ids = new Vector();

	public TZComboBox(URFAClient _urfa,Language _lang,Logger _log) {
		super();
		urfa = _urfa;
		lang = _lang;
		log = _log;
		Vector tzs = TelZone.getTelZones(urfa,log,true);
		for (int i = 0; i < tzs.size(); i++) {
			TelZone tz = (TelZone) tzs.get(i);
			// Ids and names are appended in the same step, so an item's index finds its id even
			// when two zones share a name.
			ids.add(new Integer(tz.getTZID()));
			this.addItem(tz.getName());
		}
	}
	/**
	 * Returns 0 when nothing is selected.
	 */
	public int getSelectedID() {
		int i = this.getSelectedIndex();
		if (i < 0)
			return 0;
		return ((Integer) ids.get(i)).intValue();
	}
	/**
	 * An id not in the list leaves the selection as it was.
	 */
	public void setSelectedItem(int tzid) {
		// indexOf compares Integer values with equals, so a new Integer with the same id matches.
		int i = ids.indexOf(new Integer(tzid));
		if (i >= 0)
			this.setSelectedIndex(i);
	}
}
