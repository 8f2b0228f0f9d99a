package com.evtaro.utmadmin;

/**
 * Sort directions used with ColumnSorter.
 */
public class Globals
{
	public static final int ASCENDING=1;
	/**
	 * The card search flips sort_dir between these two values only.
	 */
	public static final int DESCENDING=-1;
}
