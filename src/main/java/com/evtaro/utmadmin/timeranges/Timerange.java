/*
 * Holds named time ranges that are loaded through URFAClient. Each Timerange has an id, a name, a
 * list of TimerangeDetail rows and a map of days keyed by internal id; each row holds a start and
 * a stop second, minute, hour and weekday. Every loaded range sits in one static TreeMap keyed by
 * range id, which all callers share. getTimeranges and getTRName fill that map through
 * uploadTimeranges only when it is empty or force is true. The per-row getters and TRDtoString
 * read the detail list by position for display.
 */
package com.evtaro.utmadmin.timeranges;

import com.evtaro.common.Language;
import com.evtaro.common.WeekDayChooser;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.TreeMap;
import java.util.Vector;

public class Timerange
{
	/**
	 * Stays 0 until setTRID is called; uploadTimeranges sets it to the id read from the server
	 * reply.
	 */
	protected int id;
	protected String name;
	/**
	 * TimerangeDetail objects in the order they were added; the row argument of every getter is a
	 * position in this Vector, and a row outside 0..size-1 throws ArrayIndexOutOfBoundsException.
	 */
	protected Vector trd;
	/**
	 * Integer internal id to TimerangeDetailDays, filled by addDays; public, so callers read it
	 * directly.
	 */
	public TreeMap days;

	protected URFAClient urfa;
	protected Language lang;
	protected Logger log;

	/**
	 * Shared cache for the whole class, Integer range id to Timerange; uploadTimeranges replaces
	 * the whole map on each load rather than updating it.
	 */
	protected static TreeMap tranges_storage = new TreeMap();

	/**
	 * A new range has id 0, an empty detail list and a null name, so toString returns null until
	 * setName is called.
	 */
	public Timerange(URFAClient _urfa,Language _lang,Logger _log)
	{
		days = new TreeMap();
		urfa = _urfa;
		lang = _lang;
		log  = _log;
		id = 0;
		trd = new Vector();
	}
	public int getTRID()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	public void setTRID(int _id)
	{
		id = _id;
	}
	public void setName(String n)
	{
		name = n;
	}
	public int getTRDSize()
	{
		return trd.size();
	}
	public int getTRDaysSize()
	{
		return days.size();
	}
	/**
	 * Each of these getters casts the element at row and reads one field of it directly.
	 */
	public int getTRDSecStart(int row)
	{
		return ((TimerangeDetail)trd.get(row)).sec_start;
	}
	public int getTRDSecStop(int row)
	{
		return ((TimerangeDetail)trd.get(row)).sec_stop;
	}
	public int getTRDMinStart(int row)
	{
		return ((TimerangeDetail)trd.get(row)).min_start;
	}
	public int getTRDMinStop(int row)
	{
		return ((TimerangeDetail)trd.get(row)).min_stop;
	}
	public int getTRDHourStart(int row)
	{
		return ((TimerangeDetail)trd.get(row)).hour_start;
	}
	public int getTRDHourStop(int row)
	{
		return ((TimerangeDetail)trd.get(row)).hour_stop;
	}
	public int getTRDWdayStart(int row)
	{
		return ((TimerangeDetail)trd.get(row)).wday_start;
	}
	public int getTRDWdayStop(int row)
	{
		return ((TimerangeDetail)trd.get(row)).wday_stop;
	}
	/**
	 * wday indexes WeekDayChooser.WEEK_DAYS and the entry is translated through lang; an index
	 * outside that array throws ArrayIndexOutOfBoundsException.
	 */
	public String getWDayName(int wday)
	{
		return lang.syn_for(WeekDayChooser.WEEK_DAYS[wday]);
	}
	/**
	 * Joins one segment per detail row, each ending in ';'; an empty list gives "".
	 */
	public String TRDtoString()
	{
		String result="";

		for (int row=0; row<trd.size(); row++)
		{
			result+=getWDayName(getTRDWdayStart(row))+" - "+getWDayName(getTRDWdayStop(row))+" ";
			// Numbers are not zero-padded, so a row with hour 9, minute 5 and second 0 prints as
			// "9:5:0".
			result+=(new Integer(getTRDHourStart(row)).toString())+":"+(new Integer(getTRDMinStart(row)).toString())+":"+(new Integer(getTRDSecStart(row)).toString())+" - "+(new Integer(getTRDHourStop(row)).toString())+":"+(new Integer(getTRDMinStop(row)).toString())+":"+(new Integer(getTRDSecStop(row)).toString());
			result+=";";
		}
		return result;
	}
	public String toString()
	{
		return name;
	}
	protected TimerangeDetail getTRD(int row)
	{
		return (TimerangeDetail)trd.get(row);
	}
	public int getTRDid(int row)
	{
		return ((TimerangeDetail)trd.get(row)).id;
	}
	/**
	 * Drops the most recently added row; on an empty list trd.remove(-1) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void removeLastDetail()
	{
		trd.remove(trd.size()-1);
	}
	/**
	 * Keyed by internal_id, so a second call with the same id replaces the earlier entry.
	 */
	public void addDays(int internal_id, int mday, int month)
	{
		TimerangeDetailDays tmp = new TimerangeDetailDays(internal_id,mday,month);
		days.put(new Integer(internal_id), tmp);
	}
	/**
	 * Arguments come as start/stop pairs for seconds, minutes, hours and weekdays, in the same
	 * order as the TimerangeDetail constructor; rows added here get id 0, while rows loaded by
	 * uploadTimeranges carry the server's id.
	 */
	public boolean setTRD(int s1, int s2,int m1,int m2,int h1,int h2,int w1,int w2)
	{
		TimerangeDetail tr;
		tr = new TimerangeDetail(0,s1,s2,m1,m2,h1,h2,w1,w2);

		for (int i=0; i<trd.size(); i++)
		{
			if (tr.intersectWith(getTRD(i)))
			{
				log.log(1,"Attempt to add timerange which cover one more timerange.");
				return false;
			}
		}
		trd.add(tr);
		return true;

	}
	/**
	 * Always goes through uploadTimeranges, which reloads only if the cache is empty or force is
	 * true, then looks the id up in the cache.
	 */
	public static String getTRName(int id,URFAClient urfa,Logger log, boolean force)
	{
		uploadTimeranges(urfa,log,force);
		if (tranges_storage.containsKey(new Integer(id)))
				return ((Timerange)tranges_storage.get(new Integer(id))).getName();
		else
				return "["+Language.getInstance().syn_for("Unknown time range")+"]";

	}
	/**
	 * Returns the shared map itself, so edits by the caller change the cache; a later reload swaps
	 * in a new map, and a map returned earlier does not see it.
	 */
	public static TreeMap getTimeranges(URFAClient urfa,Logger log, boolean force)
	{
		if (Timerange.tranges_storage.size()==0 || force) Timerange.uploadTimeranges(urfa,log,force);
		return Timerange.tranges_storage;
	}
	public static void uploadTimeranges(URFAClient urfa,Logger log, boolean force)
	{
		if (Timerange.tranges_storage.size()==0 || force)
			Timerange.uploadTimeranges(urfa,log);
	}
	/**
	 * Reads the reply in a fixed order: a range count, then for each range its id, name, detail
	 * count and details, then its day count and days.
	 */
	public static void uploadTimeranges(URFAClient urfa,Logger log)
	{
		Timerange tr;
		// The map is replaced before the call, so after a failure it holds only the ranges stored
		// before the error.
		tranges_storage = new TreeMap();
		int timerange_id;
		int n,m,j,i;
		int _id;
		int s1,s2,m1,m2,h1,h2,w1,w2;
		TimerangeDetail _trd;

		try
		{
			urfa.call(FuncID.get_time_ranges);
			n = urfa.getInt();

			for (i=0; i<n; i++)
			{
				tr = new Timerange(urfa,Language.getInstance(),log);
				timerange_id = urfa.getInt();
				tr.setTRID(timerange_id);
				tr.setName(urfa.getString());
				m = urfa.getInt();
				// Each detail is nine ints: its id, then the start and stop pairs in the same
				// order setTRD takes them.
				for (j=0; j<m; j++)
				{
					_id = urfa.getInt();
					s1 = urfa.getInt();
					s2 = urfa.getInt();
					m1 = urfa.getInt();
					m2 = urfa.getInt();
					h1 = urfa.getInt();
					h2 = urfa.getInt();
					w1 = urfa.getInt();
					w2 = urfa.getInt();
					_trd = new TimerangeDetail(_id,s1,s2,m1,m2,h1,h2,w1,w2);
					tr.trd.add(_trd);
				}
				// Each day entry is three ints: internal id, day of month and month.
				int sz = urfa.getInt();
				Vector row;
				row = new Vector();
				for (j=0; j<sz; j++)
				{
					row = new Vector();
					int int_id=urfa.getInt();
					int mday=urfa.getInt();
					int month=urfa.getInt();
					row.add(new Integer(int_id));
					row.add(new Integer(mday));
					row.add(new Integer(month));
					System.out.println("Received days for timerange. id:"+int_id+" mday:"+mday+" month:"+month);
					tr.addDays(int_id,mday,month);
				}
				// A range id that comes twice overwrites the earlier Timerange.
				tranges_storage.put(new Integer(timerange_id), tr);
			}
			// Reached only when every read has succeeded; an exception skips straight to the
			// catch.
			urfa.end_call();

		}
		catch (Exception ex)
		{
			// The error is logged at level 0 and not rethrown, so callers go on with whatever the
			// map holds.
			ex.printStackTrace();
			log.log(0,"Error upload timeranges from server: "+ex.getMessage());
		}
	}



	/**
	 * The fields are package-visible and Timerange's getters read them directly.
	 */
	public static class TimerangeDetail
	{
		int id;
		int sec_start;
		int sec_stop;
		int min_start;
		int min_stop;
		int hour_start;
		int hour_stop;
		int wday_start;
		int wday_stop;

		public TimerangeDetail(int _id, int s1, int s2, int m1, int m2, int h1, int h2, int w1, int w2)
		{
			id = _id;
			sec_start = s1;
			sec_stop  = s2;
			min_start = m1;
			min_stop  = m2;
			hour_start= h1;
			hour_stop = h2;
			wday_start= w1;
			wday_stop = w2;
		}
		public TimerangeDetail()
		{
			id = 0;
			sec_stop  = 0;
			sec_start = 0;
			min_stop = 0;
			min_start = 0;
			hour_stop= 0;
			hour_start = 0;
			wday_stop = 0;
			wday_start= 0;
		}

		// overlap checking is not implemented: no detail is ever reported as intersecting
		public boolean intersectWith(TimerangeDetail tr)
		{
			return false;
		}
	}
}
