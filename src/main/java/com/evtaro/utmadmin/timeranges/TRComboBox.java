/*
 * Combo box listing the time ranges fetched from the server on each construction, in the map's key
 * order, after a blank first entry.
 */
package com.evtaro.utmadmin.timeranges;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComboBox;

public class TRComboBox extends JComboBox {
	private Language lang;	
	private Logger log;
	private URFAClient urfa;	
	private TreeMap trs;
	
	public TRComboBox(URFAClient _urfa,Language _lang,Logger _log) {
		super();
		urfa = _urfa;
		lang = _lang;
		log = _log;
		trs = Timerange.getTimeranges(urfa,log,true);
		// The blank item at index 0 stands for no selection: getSelectedID returns 0 for it, and
		// setSelectedItem uses index 0 as its not-found marker.
		this.addItem("");
			
			Set set = trs.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry)i.next();
				Timerange tr = (Timerange) me.getValue();
				this.addItem(tr);
			}
			
	}
	public int getSelectedID() {
		Object tr = this.getSelectedItem();
		if (tr instanceof Timerange)
			return ((Timerange)tr).getTRID();
		
		return 0;
	}
	public void setSelectedItem(int trid) {
		int toSelect = 0;
		for (int i = 0; i < this.getItemCount(); i++) {
			Object obj = this.getItemAt(i);
			if (obj instanceof Timerange && ((Timerange)obj).getTRID() == trid) {
				toSelect = i;
				break;
			} 
		}
		// When trid matches no item, the current selection is left unchanged.
		if (toSelect != 0)
			this.setSelectedIndex(toSelect);
	}
}
