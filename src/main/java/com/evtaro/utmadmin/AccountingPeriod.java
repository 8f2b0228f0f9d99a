/*
 * Holds one accounting period and moves it to and from the server over URFA. Each call sends a
 * function id, writes its arguments, then reads the reply fields in a fixed order before end_call.
 * Upload fills an instance from its apid and Save sends one. A static Vector caches the full
 * server list, which uploadAccountingPeriods builds and getAccountingPeriods hands out.
 * getColumnValue exposes the fields as table cells and shows the periodic type by name.
 */
package com.evtaro.utmadmin;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.util.Date;
import java.util.Vector;

public class AccountingPeriod {
	protected int apid;
	protected int static_apid;
	protected Date start_date;
	protected Date stop_date;
	protected int periodic_type;
	protected int custom_duration;
	protected int discount_interval;
	protected int next_apid;
	protected int len;
	
	public AccountingPeriod()
	{
		apid = 0;
		static_apid = 0;
	}
	
	public AccountingPeriod(int _apid)
	{
		apid = _apid;
	}
	
	/**
	 * ok() is false only for apid 0, the value the no-argument constructor sets.
	 */
	public boolean ok() { return apid!=0; }
	
	public int getStaticAPID() { return static_apid; }
	public int getAPID() { return apid; }
	public Date getStartDate() { return start_date; }
	public Date getStopDate() { return stop_date; }
	public int getPeriodicType() { return periodic_type; }
	public int getCustomDuration() { return custom_duration; }
	public int getDiscountInterval() { return discount_interval; }
	public int getNextAPID() { return next_apid; }
	public int getLen() { return len; }
	
	public void setStaticAPID(int id) { static_apid = id; }
	public void setAPID(int id) { apid = id; }
	public void setStartDate(Date sd) { start_date = sd; }
	public void setStopDate(Date sd) { stop_date = sd; }
	public void setPeriodicType(int pt) { periodic_type = pt; }
	public void setCustomDuration(int cd) { custom_duration = cd; }
	public void setDiscountInterval(int di) { discount_interval = di; }
	public void setNextAPID(int id) { next_apid = id; }
	/**
	 * len is filled only from the list reply in uploadAccountingPeriods.
	 */
	private void setLen(int l) { len = l; }

	/**
	 * Table cell for columns 0..6: apid, static apid, start, stop, periodic type name, next apid,
	 * canonical length.
	 */
	public Object getColumnValue(int col)
	{
		switch (col)
		{
			case 0: return new Integer(apid);
			case 1: return new Integer(static_apid);
			case 2: return start_date;
			case 3: return stop_date;
			case 4: return PeriodicType.getName(periodic_type, com.evtaro.common.Language.getInstance());
			case 5: return new Integer(next_apid);
			case 6: return new Integer(len);
		}
		// Any column outside 0..6 yields an empty string rather than null.
		return "";
	}
	
	public int Upload(URFAClient urfa, Logger log)
	{
		try
		{
			urfa.call(FuncID.get_discount_period);
			urfa.putInt(apid);
			urfa.send();
			// Reply fields must be read in exactly this order; this reply carries no static apid
			// or length, so those fields keep their current values.
			start_date = urfa.getDate();
	    	stop_date = urfa.getDate();
	    	periodic_type = urfa.getInt();
	    	custom_duration = urfa. getInt();
	    	discount_interval = urfa.getInt();
	    	next_apid = urfa.getInt();
	    	urfa.end_call();
	    	return 0;
		}
		catch (Exception ex) {
			log.log(0, "Error upload account period from server: "+ex.getMessage());
			return -1;
		}
	}

	public int Save(URFAClient urfa, Logger log)
	{	
		try
		{
			urfa.call(FuncID.add_discount_period);
			// Only apid and the editable fields are sent; next_apid, static_apid and len are not.
			urfa.putInt(apid);
			urfa.putDate(start_date);
			urfa.putDate(stop_date);
			urfa.putInt(periodic_type);
			urfa.putInt(custom_duration);
			urfa.putInt(discount_interval);
			urfa.send();
			urfa.end_call();
		}
		catch (Exception ex) 
		{
			log.log(0, "Error save accounting period: "+ex.getMessage());
			return -1;
		}
		return 0;
	}
	
	/**
	 * Shared by all callers; null means the list has never been loaded.
	 */
	private static Vector apids;
	
	public static Vector getAccountingPeriods(URFAClient urfa, Logger log, boolean force)
	{
		// Once loaded, the cache is reused until force is true, even if the earlier load ended in
		// an exception.
		if (apids==null || force)
			uploadAccountingPeriods(urfa, log);
		return apids;
	}
	
	public static void uploadAccountingPeriods(URFAClient urfa, Logger log)
	{
		// The Vector is replaced before the call, so a failed load leaves a new, partly filled
		// list instead of the previous one.
		apids = new Vector();
		try
		{
			urfa.call(FuncID.get_discount_periods);
			int n = urfa.getInt();
			for (int i = 0;i<n; i++)
			{
				AccountingPeriod ap = new AccountingPeriod();
				// List entries differ from the single-period reply: the static apid comes first,
				// the discount interval is absent, and the length follows the next apid.
				ap.setStaticAPID(urfa.getInt());
		    	ap.setAPID(urfa.getInt());
		    	ap.setStartDate(urfa.getDate());
		    	ap.setStopDate(urfa.getDate());
		    	ap.setPeriodicType(urfa.getInt());
		    	ap.setCustomDuration(urfa. getInt());
		    	ap.setNextAPID(urfa.getInt());
		    	ap.setLen(urfa.getInt());
		    	apids.add(ap);
			}
			urfa.end_call();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
}
