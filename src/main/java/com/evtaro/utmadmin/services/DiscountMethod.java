/*
 * Maps a discount method id to its translated label through Language.syn_for; ids other than 1, 2
 * or 3 get a fixed, untranslated text.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

/////////////////////////////////////////////////
//
// Class DiscountMethod
//

public abstract class DiscountMethod
{
	/**
	 * Ids as DMComboBox.getSelectedID gives them: 1 beginning, 2 end, 3 flow.
	 */
	public static String getName(int dm,Language lang)
	{
		if (dm == 1) return lang.syn_for("at the beginning of the period");
		if (dm == 2) return lang.syn_for("at the end of the period");
		if (dm == 3) return lang.syn_for("flow method");
		return "Unknown discount method";
	}
}
