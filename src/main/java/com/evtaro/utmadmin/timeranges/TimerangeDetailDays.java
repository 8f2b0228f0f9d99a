/*
 * Holds a day-of-month and month pair with its internal id.
 */
package com.evtaro.utmadmin.timeranges;

public class TimerangeDetailDays {
	public int internal_id;
	public int mday;
	public int month;
	
	public TimerangeDetailDays(int _internel_id,int _mday,int _month) {
		internal_id = _internel_id;
		mday = _mday;
		month = _month;
	}

}
