/*
 * Declares the integer codes and base names of the periodic types and converts between codes and
 * localized names through a Language. parse maps a localized name back to its code by exact string
 * comparison, and getName maps a code to its localized name. PTComboBox builds its items from the
 * same syn_for calls, so the two stay in step.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;

/////////////////////////////////////////////////
//
// Class PeriodicType
//

public abstract class PeriodicType
{
    public static final int pt_every_day			= 1;
    public static final int pt_every_week			= 2;
    public static final int pt_every_month			= 3;
    public static final int pt_every_quarter		= 4;
    public static final int pt_every_year			= 5;
    /**
     * Custom is set far apart from the contiguous codes 1 to 5 used by the fixed periods.
     */
    public static final int pt_custom				= 0x100000;
    
    /**
     * These are the keys passed to syn_for; displayed and parsed text is what syn_for returns for
     * them.
     */
    public static final String ptn_every_day		= "daily";
    public static final String ptn_every_week		= "weekly";
    public static final String ptn_every_month		= "monthly";
    public static final String ptn_every_quarter	= "quarterly";
    public static final String ptn_every_year		= "annual";
    public static final String ptn_custom			= "custom duration ...";
	
	public static int parse(String text,Language lang)
	{
		// compareTo is exact and case-sensitive, so text that differs from a synonym only in case
		// or spacing matches none and falls through to 0.
		if (text.compareTo(lang.syn_for(ptn_every_day)) 	== 0 ) return pt_every_day;
		if (text.compareTo(lang.syn_for(ptn_every_week)) 	== 0 ) return pt_every_week;
		if (text.compareTo(lang.syn_for(ptn_every_month)) 	== 0 ) return pt_every_month;
		if (text.compareTo(lang.syn_for(ptn_every_quarter)) == 0 ) return pt_every_quarter;
		if (text.compareTo(lang.syn_for(ptn_every_year)) 	== 0 ) return pt_every_year;
		if (text.compareTo(lang.syn_for(ptn_custom)) 		== 0 ) return pt_custom;
		
		// Zero signals no match; no declared type uses that code.
		return 0;
	}
	
	public static String getName(int pt,Language lang)
	{
		if (pt == pt_every_day)		return lang.syn_for(ptn_every_day);
		if (pt == pt_every_week) 	return lang.syn_for(ptn_every_week);
		if (pt == pt_every_month) 	return lang.syn_for(ptn_every_month);
		if (pt == pt_every_quarter) return lang.syn_for(ptn_every_quarter);
		if (pt == pt_every_year) 	return lang.syn_for(ptn_every_year);
		if (pt == pt_custom) 		return lang.syn_for(ptn_custom);
		// Unknown codes, such as the 0 that parse returns, get this fixed text, which is not
		// passed through lang.
		return "Unknown periodic type";
	}
}
