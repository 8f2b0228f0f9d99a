/*
 * Shows the six periodic types in a Swing combo box as localized names and converts between the
 * selected name and PeriodicType's integer codes. The constructor adds the labels in a fixed
 * order, each produced by lang.syn_for from a PeriodicType name constant. getSelectedID and
 * setSelectedID translate through the same stored lang, so both rely on syn_for giving the same
 * strings it gave when the items were added.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;

import javax.swing.JComboBox;

public class PTComboBox extends JComboBox
{
	/**
	 * Kept so the later lookups translate with the same Language that built the item labels.
	 */
	private Language lang;
	public PTComboBox(Language _lang)
	{
		super();
		lang = _lang;
		addItem(lang.syn_for(PeriodicType.ptn_every_day));
		addItem(lang.syn_for(PeriodicType.ptn_every_week));
		addItem(lang.syn_for(PeriodicType.ptn_every_month));
		addItem(lang.syn_for(PeriodicType.ptn_every_quarter));
		addItem(lang.syn_for(PeriodicType.ptn_every_year));
		addItem(lang.syn_for(PeriodicType.ptn_custom));
	}

	public int getSelectedID()
	{
		String s = (String) getSelectedItem();
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_every_day)) 		== 0 ) return PeriodicType.pt_every_day;
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_every_week)) 	== 0 ) return PeriodicType.pt_every_week;
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_every_month)) 	== 0 ) return PeriodicType.pt_every_month;
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_every_quarter)) 	== 0 ) return PeriodicType.pt_every_quarter;
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_every_year)) 		== 0 ) return PeriodicType.pt_every_year;
		if ( s.compareTo(lang.syn_for(PeriodicType.ptn_custom)) 			== 0 ) return PeriodicType.pt_custom;
		// Zero means the selected text matched no label; no pt_ constant uses that value.
		return 0;
	}


	/**
	 * An unrecognized code makes no call, so the current selection is left as it was.
	 */
	public int setSelectedID(int pt)
	{
		if 		( pt == PeriodicType.pt_every_day ) setSelectedItem(lang.syn_for(PeriodicType.ptn_every_day));
		else if ( pt == PeriodicType.pt_every_week ) setSelectedItem(lang.syn_for(PeriodicType.ptn_every_week));
		else if ( pt == PeriodicType.pt_every_month ) setSelectedItem(lang.syn_for(PeriodicType.ptn_every_month));
		else if ( pt == PeriodicType.pt_every_quarter ) setSelectedItem(lang.syn_for(PeriodicType.ptn_every_quarter));
		else if ( pt == PeriodicType.pt_every_year ) setSelectedItem(lang.syn_for(PeriodicType.ptn_every_year));
		else if ( pt == PeriodicType.pt_custom ) setSelectedItem(lang.syn_for(PeriodicType.ptn_custom));
		// The result is always 0, whatever the input code.
		return 0;
	}
}
