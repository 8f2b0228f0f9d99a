package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Service;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Implements service provided by UTM
 * IP Telephony service
 */
public class TelephonyService
extends Service
{

	private static final boolean debug = true;
	// services common data.
	// some of it can be common for per/day services

	/**
	 * Periodic type of service
	 */
	private int periodic_type;

	/**
	 * Discount method
	 */
	private int discount_method;

	/**
	 * Date service started
	 */
	private java.util.Date start_date;

	/**
	 * Expire date of the service
	 */
	private java.util.Date expire_date;

	/**
	 * Max. timeout for a session
	 */
	private int max_timeout;

	/**
	 * Periodic cost for this service
	 */
	private double periodic_cost;

	/**
	 * Radius session limit
	 */
	private int radius_sessions_limit;

	// TelephonyService specific things
	/**
	 * Tariffed directions list
	 * each key is Integer, corresonds to
	 * dir key
	 * each value is TreeMap
	 * this TreeMap corresonds to one dir
	 * and has keys equal to tr.key
	 * each value is Double cost for each minute
	 * for dir and tr.
	 */
	private TreeMap costs;

	/**
	 * available TimeRanges for tariffication
	 * we need it to quickly access TRs from GUI
	 */
	private Vector trs;

	/**
	 * each key is integer, corresonds to dir.key
	 * each value is another treemap
	 * key of the treemap corresonds to
	 * traffic amount in a dir
	 * and it's Long
	 * value of a treemap corresonds to cost of the
	 * traffic in a dir
	 * and it's Double
	 */
	private TreeMap borders;

	/**
	 * Unit size
	 */
	private long unit_size;


	/**
	 * Free time before call begins
	 */
	private long free_time;

	/**
	 * Size of the beginning interval
	 */
	private long size_begin_interval;

	/**
	 * Length of first size interval
	 */
	private long first_interval;

	/**
	 * Increment for every next interval
	 */
	private long incremental_interval;


	/**
	 * Fixed call cost 
	 */
	private double fixed_call_cost;

	/**
	 * Local Language object
	 */

	private Language lang;
	private Logger log;

	public TelephonyService (Language _lang)
	{
		super(6);
		lang = _lang;
		log = new Logger(null);

		costs = new TreeMap ();
		trs   = new Vector ();
		borders = new TreeMap ();
	}

	/************************************************************
	 ****************** Getters/Setters *************************
	 ************************************************************
	 */

	/**
	 * Returns periodic type of service
	 */
	public int getPeriodicType ()
	{
		return periodic_type;
	}

	/**
	 * Returns discount method
	 */
	public int getDiscountMethod ()
	{
		return discount_method;
	}

	/**
	 * Returns start date of the service
	 */
	public Date getStartDate ()
	{
		return start_date;
	}

	/**
	 * Returns expire date of the service
	 */
	public Date getExpireDate ()
	{
		return expire_date;
	}

	/**
	 * Returns max. is timeout for a session
	 */
	public int getMaxTimeout ()
	{
		return max_timeout;
	}

	/**
	 * Returns fixed call talking cost of the service
	 */
	public double getFixCallCost()
	{
		return fixed_call_cost;
	}

	public long getFreeTime ()
	{
		return free_time;
	}
	public long getUnitSize ()
	{
		return unit_size;
	}

	public long getSizeBegInt ()
	{
		return size_begin_interval;
	}
	public long getFirstInt ()
	{
		return first_interval;
	}
	public long getIncrInt ()
	{
		return incremental_interval;
	}
	/**
	 * Returns radius session limit
	 *
	 */
	public int getRadSessLimit ()
	{
		return radius_sessions_limit;
	}

	public void setDiscountMethod (int _dm)
	{
		discount_method = _dm;
	}

	public void setStartDate (java.util.Date start)
	{
		start_date = start;
	}

	public void setExpireDate (java.util.Date expire)
	{
		expire_date = expire;
	}

	public void setMaxTimeout (int mto)
	{
		max_timeout = mto;
	}

	/**
	 * Sets fixed call cost
	 */
	public void setFixCallCost (double _cost)
	{
		fixed_call_cost = _cost;
	}
	public void setFreeTime (long a)
	{
		free_time = a;
	}
	public void setUnitSize (long a)
	{
		unit_size = a;
	}
	public void setSizeBegInt (long a)
	{
		size_begin_interval = a;
	}
	public void setFirstInt (long a)
	{
		first_interval = a;
	}
	public void setIncrInt (long a)
	{
		incremental_interval = a;
	}
	public void setRadSessLimit (int t)
	{
		radius_sessions_limit = t;
	}
	/**
	 * Sets periodic cost
	 */
	public void setPeriodicCost (double c)
	{
		periodic_cost = c;
	}
	/**
	 * Gets periodic cost
	 *
	 */
	public double getPeriodicCost ()
	{
		return periodic_cost;
	}
	/*******************************************************
	 *******************************************************
	 ****************** Functions **************************
	 *******************************************************
	 *******************************************************
	 */

	/**
	 * Returns dir rows count
	 *
	 */
	public int getDirsCount ()
	{
		return costs.size();
	}
	public int getTRsCount ()
	{
		return trs.size();
	}
	public int getDirID (int _row)
	{

		// An empty table answers 0 for any row, the same value given for an out-of-range row.
		if (costs.size() == 0)
		{
			return 0;
		}
		int i = _row;

		// Rows follow the ascending key order of costs. Row 0 is the smallest dir id, and row 2 of
		// dirs {3, 7, 9} gives 9.
		Iterator iter = costs.keySet().iterator();
		while (iter.hasNext())
		{
			Integer dir = (Integer) iter.next();
			if (i-- == 0){
				return dir.intValue();
			}
		}
		System.out.println(new StringBuffer().append("request for illegal row ").append(_row).toString());
		return 0;

	}

	public int getTRID (int _col)
	{
		// Columns arrive 1-based, so column 1 maps to trs index 0. A column of 0 or less leaves a
		// negative index, which Vector.get rejects.
		_col--; // table columns are numbered from 1

		// Columns past the last time range return 0 rather than failing.
		if (trs.size() <= _col)
		{
			return 0;
		}
		return ((Integer) trs.get(_col)).intValue();
	}


	public Double getCost (int dir,int tr)
	{
		// The dir must already be in costs, or the lookup on the missing inner map throws. A time
		// range absent for that dir yields null.
		return (Double) ((TreeMap) costs.get(new Integer(dir))).get(new Integer(tr));
	}

	public TreeMap getBorders (int dir)
	{
		if (borders.containsKey(new Integer(dir)))
		{
			return (TreeMap) borders.get(new Integer(dir));
		}
		else
		{
			// A dir without stored borders gets a fresh one-entry map {0 -> 1.0}. Changes to that
			// map are not kept in borders.
			TreeMap _b = new TreeMap();
			_b.put(new Long(0), new Double(1));
			return _b;
		}
	}
	public boolean setBorders (int dir,TreeMap _borders)
	{
		Integer _dir = new Integer (dir);
		if (!borders.containsKey(_dir)) borders.remove(_dir);
		// Any map already stored for this dir is replaced. The caller's map is stored as passed,
		// so later edits to it show up here.
		borders.put (_dir,_borders);
		return true;
	}

	public boolean setCost (int _dir,int _tr, double _cst)
	{
		Integer dir = new Integer(_dir);
		Integer tr  = new Integer(_tr);
		Double  cst = new Double (_cst);

		// Adding a missing dir or time range first keeps every inner map keyed by the full trs
		// list. Only then is this one cell overwritten.
		if(!costs.containsKey(dir) ) 
		{
			addDir(_dir);
		}

		if(!trs.contains(tr)) 
		{
			addTR(_tr);
		}
		((TreeMap) costs.get(dir)).put(tr,cst);
		return true;
	}

	/**
	 * Rebuilds the cost table so that it holds exactly the given
	 * dirs/zones, keeping existing costs and adding zero costs for new ones
	 */
	public void addDirZonesMultiple(Vector ids)
	{
		// The new table holds only the ids given, so dirs left out are dropped. Borders of dropped
		// dirs stay in borders.
		TreeMap new_tree = new TreeMap();

		Iterator iter = ids.iterator();

		while(iter.hasNext())
		{
			Integer cur_dir = (Integer) iter.next();

			// Existing dirs keep their inner maps and costs. New dirs get 0 for every known time
			// range.
			if(!costs.containsKey (cur_dir))
			{
				print("Adding to tel service dir/zone:"+cur_dir);
				TreeMap tm = new TreeMap();
				Double dzero = new Double (0);
				for (int i=0;i<trs.size();i++)
					tm.put ((Integer) trs.get(i),dzero);

				new_tree.put (cur_dir,tm);
			}
			else new_tree.put(cur_dir,costs.get(cur_dir)); 
		}

		costs = new_tree;
	}

	/**
	 * Returns vector of values of dir keys
	 * filled by integers
	 */
	public Vector getCostKeys ()
	{
		Vector result = new Vector();
		Iterator iter = costs.keySet().iterator();
		while (iter.hasNext())
		{
			result.add((Integer) iter.next());
		}
		return result;
	}
	/**
	 * Row label for the price list: ids below 1000000 are zones, larger ones directions, both
	 * named from the caches the price list loads.
	 */
	public Object getCostKey (int _row)
	{
		int dir = getDirID(_row);
		if (dir < 1000000) return com.evtaro.utmadmin.telzones.TelZone.getTZName(dir,null,log,false)+" ("+dir+")";
		com.evtaro.utmadmin.telzones.TelDir td = com.evtaro.utmadmin.telzones.TelDir.getTelDirByID(dir);
		return (td == null ? "" : td.getName())+" ("+dir+")";
	}
	/**
	 * Adds new direction
	 * @param _dir direction id 
	 */
	public boolean addDir (int _dir)
	{
		Integer dir = new Integer (_dir);

		if(costs.containsKey(dir))
		{
			System.out.println(new StringBuffer().append("Attempt to add one more dir/zone ").append(_dir).toString());
			return false;
		}

		// A new dir starts with a zero cost for every time range already known, so each row has
		// the same columns.
		TreeMap tm = new TreeMap();
		Double dzero = new Double (0);
		for (int i=0;i<trs.size();i++)
		{
			tm.put ((Integer) trs.get(i),dzero);
		}
		costs.put (dir,tm);		
		return true;
	}

	/**
	 * Adds tariffication range
	 * @param _tr time ranges id
	 */

	public boolean addTR (int _tr)
	{
		Integer tr  = new Integer(_tr);

		if(trs.contains(tr))
		{
			System.out.println(new StringBuffer().append( "Attempt to add one more timerange ").append(_tr).toString());
			return false;
		}

		Double dzero = new Double(0);
		Iterator iter = costs.keySet().iterator();

		while (iter.hasNext())
		{
			Integer dir = (Integer) iter.next();
			TreeMap tm = (TreeMap) costs.get(dir);
			tm.put(tr,dzero);
		}

		// keep trs sorted in ascending order
		if (trs.size() != 0)
		{
			boolean ok = false;

			// The new id goes before the first larger one, keeping trs ascending. Inserting 5 into
			// [2, 8] gives [2, 5, 8]. With no larger id it goes at the end.
			for (int i=0;i<trs.size();i++)
			{
				int j = ((Integer) trs.get(i)).intValue();
				if (_tr < j) 
				{
					ok = true;
					trs.add (i,tr);
					break;
				}
			} // end of for
			if (!ok) trs.add(tr);
		} // end of if
		else trs.add(tr);
		return true;
	}

	/**
	 * Removes direction/zone
	 */
	public boolean removeDir (int dir_id)
	{
		Integer dir = new Integer (dir_id);

		if (!costs.containsKey(dir))
		{
			System.out.println(new StringBuffer().append("Attempt to remove not existing direction ").append(dir_id).toString());
			return false;
		}
		// Only the cost row is removed. Any borders for this dir remain.
		costs.remove(dir);
		return true;
	}
	/**
	 * Removes timerange
	 */
	public boolean removeTR (int tr_id)
	{
		Integer  tr = new Integer (tr_id);

		if (!trs.contains(tr))
		{
			System.out.println(new StringBuffer().append("Attempt to remove not existing timerange ").append(tr_id).toString());
			return false;
		}
		// The time range is taken out of every dir row as well as trs, so no row keeps a cost for
		// it.
		Iterator iter = costs.keySet().iterator();
		while (iter.hasNext())
		{
			Integer dir = (Integer) iter.next();
			TreeMap tm = (TreeMap) costs.get(dir);
			tm.remove(tr);
		}
		trs.remove (tr);
		return true;
	}

	/**
	 * Uploads service`s full data from the server
	 *
	 * Protocol:
	 * sent:
	 * int    Service Id
	 * received:
	 * String Service name
	 * String Comment
	 * int    Link by default
	 * double Cost per period
	 * int    Discount mode
	 * Date   Start date
	 * Date   Expire date
	 * int    Radius session limit
	 * int    Dirs count
	 * <D>
	 *   int    Dir id
	 *   int    Borders count
	 *   <B>
	 *    long   border
	 *    double cost
	 *   </B>
	 *   int TR-s count
	 *   <TR>
	 *     int    Time range id
	 *     double Cost
	 *   </TR>
	 * </D>
	 * long   Free time
	 * long   Size of the beginning interval
	 * long   Length of the first size interval
	 * long   Increment for every next interval
	 * long   Unit size
	 * double Fixed call cost
	 * int    Fictive flag, not 0 means - fictive
	 * int    Tariff plan Id
	 * int    Parent service Id
	 *
	 */
	public int Upload (URFAClient urfa,Logger log)
	{
		return Upload(this.sid,urfa,log);
	}

	public int Upload(int _sid,URFAClient urfa,Logger _log)
	{
		// The cost table and trs are cleared; borders keep earlier entries, and setCost fills trs
		// again as rows arrive.
		costs.clear();
		trs.clear();

		// A non-positive id is refused before any call, and the current sid is left unchanged.
		if (_sid <= 0)
		{
			_log.log(1,new StringBuffer().append("Service ID is invalid: ").append(_sid).toString());
			return -1;
		}

		sid = _sid;

		try
		{
			// Reads must follow the order the server sends, listed above. Skipping or reordering
			// one value shifts all later fields.
			urfa.call(FuncID.get_telephony_service);
			urfa.putInt(sid);
			urfa.send();

			service_name = urfa.getString();
			comment      = urfa.getString();
			link_by_default = urfa.getInt() != 0;

			periodic_cost = urfa.getDouble();
			discount_method = urfa.getInt();
			start_date      = urfa.getDate();
			expire_date     = urfa.getDate();

			radius_sessions_limit = urfa.getInt();

			int dirs = urfa.getInt();

			for (int i=0;i<dirs;i++)
			{
				int dir = urfa.getInt();
				TreeMap _b = new TreeMap ();
				int b_cnt = urfa.getInt();

				for (int j=0;j<b_cnt;j++)
				{
					long k = urfa.getLong();
					double v = urfa.getDouble();
					_b.put(new Long(k),new Double(v));
				}

				// Borders for a dir are read before its time-range costs, matching the server
				// order.
				setBorders(dir,_b);

				int trs_cnt = urfa.getInt();

				for (int j=0;j<trs_cnt;j++)
				{
					int tr = urfa.getInt();
					double cst = urfa.getDouble();
					// Each cost goes through setCost, so every time range named by the server is
					// added to trs and to all dirs.
					setCost(dir,tr,cst);
				}
			}

			free_time = urfa.getLong();
			size_begin_interval = urfa.getLong();
			first_interval  = urfa.getLong();
			incremental_interval = urfa.getLong();
			unit_size = urfa.getLong();
			fixed_call_cost = urfa.getDouble();

			fictive   = urfa.getInt() != 0;
			tariff_id = urfa.getInt();
			parent_id = urfa.getInt();

			urfa.end_call();

		}
		catch (Exception ex)
		{
			_log.log(0,new StringBuffer().append("Error upload ip-telephony service data from server: ").append(ex.getMessage()).toString());
			// A failed read can leave fields partly filled, because values were assigned as they
			// arrived.
			return -2;
		}
		return 0;
	}

	/**
	 * Sends service data to the server and
	 * stores the service id it returns
	 */
	public int Save(URFAClient urfa,Logger log)
	{
		try
		{
			urfa.call(FuncID.add_telephony_service);

			// The header order is fictive flag, tariff id, sid. After that come the fields in the
			// same order Upload reads them.
			urfa.putInt(fictive ? 1:0);
			urfa.putInt(tariff_id);
			urfa.putInt(sid);

			urfa.putString(service_name);
			urfa.putString(comment);
			urfa.putInt(link_by_default ? 1:0);
			urfa.putDouble(periodic_cost);
			urfa.putInt(discount_method);
			urfa.putDate(start_date);
			urfa.putDate(expire_date);
			urfa.putInt(radius_sessions_limit);

			// Costs must be written before the interval fields. __save_stuff ends with send, and
			// the new sid is read back only after that.
			__save_costs(urfa);

			__save_stuff(urfa);

			// The server returns the service id, which replaces sid so a new service gets its
			// assigned id.
			sid = urfa.getInt();

			urfa.end_call();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(); 
			log.log(0,new StringBuffer().append("Error save ip-telephony service data: ").append(ex.getMessage()).toString());
			return -1;
		}

		return 0;
	}

	public void __save_stuff(URFAClient urfa)
	throws Exception
	{
		// Unit size is written first here, while Upload reads it after the four interval values.
		urfa.putLong (unit_size);
		urfa.putLong(free_time);
		urfa.putLong(size_begin_interval);
		urfa.putLong(first_interval);
		urfa.putLong(incremental_interval);
		urfa.putDouble(fixed_call_cost);
		// this is the end of sending data basically. 
		urfa.send();
	}

	public void __save_costs(URFAClient urfa)
	throws Exception
	{
		// For each dir this writes the border count and pairs, then the dir id, then the
		// time-range count and pairs. A send follows each dir.
		urfa.putInt (costs.size());
		Iterator iter = costs.keySet().iterator();

		while (iter.hasNext())
		{
			int dir = ((Integer) iter.next()).intValue();


			TreeMap lborders = (TreeMap) borders.get(new Integer (dir));

			// A dir with no stored borders is sent with a border count of 0.
			if (lborders == null) lborders = new TreeMap();
			
			urfa.putInt(lborders.size());

			Iterator jter = lborders.keySet().iterator();

			while (jter.hasNext())
			{
				long border = ((Long) jter.next()).longValue();

				urfa.putLong(border);
				urfa.putDouble(((Double) lborders.get(new Long(border))).doubleValue());
			}

			TreeMap tm = (TreeMap) costs.get(new Integer(dir));
			urfa.putInt (dir);
			urfa.putInt (tm.size());

			jter = tm.keySet().iterator();

			while (jter.hasNext())
			{
				int tr = ((Integer) jter.next()).intValue();
				urfa.putInt (tr);

				urfa.putDouble (((Double) tm.get(new Integer (tr))).doubleValue());
			}
			urfa.send();
		}
	}

	public int Remove(URFAClient urfa, Logger log)
	{
		// Only a positive sid can be removed. A service still in use is refused with -2 before any
		// removal call.
		if (sid <= 0)
		{
			log.log(1,new StringBuffer().append("Error remove ip-telephony service with negative id: ").append(sid).toString());
			return -1;
		}

		if (Service.isUsed(sid,urfa,log))
		{
			log.log(1,"This service is already used, you cant remove it.");
			return -2;
		}
		return Service.__remove(sid,urfa,log);
	}

	public String toString()
	{
		return new StringBuffer().append("[TSD: sid=").append(sid).append(" sn=").append(service_name).append(" c=").append(comment).append("]").toString();
	}

	/*
	 * Just a logging method
	 */
	public void print (String str)
	{
		System.out.println(str);
	}

	private void __error (String msg)
	{
		print("[TelephonyService] Error: "+msg);
	}

	private void debug (String str)
	{
		// The constant debug is true, so these messages are always printed.
		if (debug) print(str);
	}

	private void dump()
	{
		print("Dump TelephonyService cost table:");
		print("Dirs count: "+costs.size());
		print("TRs count:  "+trs.size());

		Iterator iter = costs.keySet().iterator();

		Iterator jter;

		while (iter.hasNext())
		{
			Integer dir = (Integer) iter.next();

			TreeMap tm = (TreeMap) costs.get(dir);

			print(" Dir: "+dir.toString());

			jter = tm.keySet().iterator();

			while (jter.hasNext())
			{
				Integer tr = (Integer) jter.next();
				Double  cst = (Double) tm.get(tr);

				print("   Dir: "+dir.toString()+" tr: "+tr.toString()+" cost: "+cst.toString());
			}
		}

		print("Dump end.");
	}
}
