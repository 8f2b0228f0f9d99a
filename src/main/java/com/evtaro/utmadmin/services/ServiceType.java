/*
 * Holds the six service type ids and the Language keys for their names. getName maps an id to
 * translated text and parse maps that text back to an id, both testing the ids in the same order.
 * A label therefore round-trips only while the same Language is used on both sides.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

/////////////////////////////////////////////////
//
// Class ServiceType
//

public abstract class ServiceType
{
	public static final int st_once			= 1;
	public static final int st_periodic		= 2;
	public static final int st_iptraffic	= 3;
	public static final int st_hotspot		= 4;
	public static final int st_dialup		= 5;
	public static final int st_telephony	= 6;

	/**
	 * Keys looked up through Language.syn_for, not the text shown to the user.
	 */
	public static final String stn_once			= "One time";
	public static final String stn_periodic		= "Periodic";
	public static final String stn_iptraffic	= "IP-traffic";
	public static final String stn_hotspot		= "Hotspot";
	public static final String stn_dialup		= "Dial-UP";
	public static final String stn_telephony	= "Telephony";

	/**
	 * Inverse of getName: text must come from the same Language. Unmatched text returns 0.
	 */
	public static int parse(String text,Language lang)
	{
		// The text is compared with translated names, so parse(getName(3, lang), lang) gives 3,
		// while the raw key "IP-traffic" matches only if syn_for returns the key unchanged.
		if (text.compareTo(lang.syn_for(stn_once))		== 0 ) return st_once;
		if (text.compareTo(lang.syn_for(stn_periodic))	== 0 ) return st_periodic;
		if (text.compareTo(lang.syn_for(stn_iptraffic))	== 0 ) return st_iptraffic;
		if (text.compareTo(lang.syn_for(stn_hotspot))	== 0 ) return st_hotspot;
		if (text.compareTo(lang.syn_for(stn_dialup))	== 0 ) return st_dialup;
		if (text.compareTo(lang.syn_for(stn_telephony))	== 0 ) return st_telephony;

		return 0;
	}

	public static String getName(int st,Language lang)
	{
		if (st == st_once)		return lang.syn_for(stn_once);
		if (st == st_periodic)	return lang.syn_for(stn_periodic);
		if (st == st_iptraffic)	return lang.syn_for(stn_iptraffic);
		if (st == st_hotspot)	return lang.syn_for(stn_hotspot);
		if (st == st_dialup)	return lang.syn_for(stn_dialup);
		if (st == st_telephony)	return lang.syn_for(stn_telephony);
		// Ids outside 1..6, including the 0 that parse returns, give this fixed text, which is not
		// passed through syn_for.
		return "Unknown service type";
	}
}
