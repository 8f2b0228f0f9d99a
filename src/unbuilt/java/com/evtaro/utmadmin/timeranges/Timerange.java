/*
 * Holds a named time range as a list of TimerangeDetail rows, each with weekday, hour, minute and
 * second start and stop values, plus day entries keyed by internal id. It also keeps a static
 * cache of every range read from the server, keyed by range id. uploadTimeranges replaces the
 * cache and fills it from one URFA call, reading a count and then, for each range, its id, name,
 * detail rows and day entries in a fixed order. getTimeranges and getTRName reload only when the
 * cache is empty or force is true. setTRD appends a detail row unless intersectWith reports an
 * overlap with an existing one.
 */
package com.evtaro.utmadmin.timeranges;

import com.evtaro.common.Language;
import com.evtaro.common.WeekDayChooser;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.TreeMap;
import java.util.Vector;

/**
 * This class contains timerange data
 * 
 */

public class Timerange
  {

  protected int id;
  protected String name;
  /**
   * Holds TimerangeDetail objects; the row argument of every getTRD accessor indexes this vector,
   * and an out-of-range row makes Vector.get throw.
   */
  protected Vector trd; 
  /**
   * Keyed by Integer internal id, so adding an id that is already present replaces the earlier
   * entry.
   */
  public TreeMap days = new TreeMap();
  protected URFAClient urfa;
  protected Language lang;
  protected Logger log;

  /**
   * Shared by all callers; the TreeMap keeps range ids in ascending order.
   */
  protected static TreeMap tranges_storage = new TreeMap();

  public Timerange(URFAClient _urfa, Language _lang, Logger _log)
    {
    urfa = _urfa;
    lang = _lang;
    log = _log;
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
    this.id = _id;
    }

  public void setName(String n)
    {
    this.name = n;
    }

  public int getTRDSize()
    {
    return trd.size();
    }

  public int getTRDaysSize()
    {
    return days.size();
    }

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

  public String getWDayName(int wday)
    {
    // wday indexes WeekDayChooser.WEEK_DAYS directly, so it must be a valid index of that array.
    return lang.syn_for(WeekDayChooser.WEEK_DAYS[wday]);
    }

  public String TRDtoString()
    {
    String result="";
    // Each row becomes "<start day> - <stop day> h:m:s - h:m:s;" without zero padding, so 8:00:00
    // to 17:30:00 prints as "8:0:0 - 17:30:0". An empty trd gives "".
    for (int row=0;row<trd.size();row++)
      {
      result=result+this.getWDayName(this.getTRDWdayStart(row))+" - "+this.getWDayName(this.getTRDWdayStop(row))+" ";
      result=result+(new Integer(this.getTRDHourStart(row))).toString()+":"+
                    (new Integer(this.getTRDMinStart(row))).toString()+":"+
                     (new Integer(this.getTRDSecStart(row))).toString()+" - "+
                     (new Integer(this.getTRDHourStop(row))).toString()+":"+
                     (new Integer(this.getTRDMinStop(row))).toString()+":"+
                     (new Integer(this.getTRDSecStop(row))).toString();
      result+=";";
      }
    return result;
    }

  protected TimerangeDetail getTRD(int row)
    {
    return (TimerangeDetail)trd.get(row);
    }

  public int getTRDid(int row)
    {
    return ((TimerangeDetail)trd.get(row)).id;
    }

  public void removeLastDetail()
    {
    // On an empty trd the index is -1, and Vector.remove throws.
    trd.remove(trd.size()-1);
    }

  public void addDays(int internal_id, int mday, int month)
    {
    TimerangeDetailDays tmp = new TimerangeDetailDays(internal_id, mday, month);
    this.days.put(new Integer(internal_id), tmp);
    }

  public boolean setTRD(int s1, int s2, int m1, int m2, int h1, int h2, int w1, int w2)
    {
    // New rows get detail id 0, because only uploadTimeranges sets server ids. The first overlap
    // found logs at level 1 and returns false without adding the row.
    TimerangeDetail tr = new TimerangeDetail(0, s1, s2, m1, m2, h1, h2, w1, w2);
    for (int i = 0; i < trd.size(); i++) 
      if (tr.intersectWith(getTRD(i))) 
        {
        log.log(1,"Attempt to add timerange which cover one more timerange."); 
        return false;
        }
    trd.add(tr);
    return true;
    }

  public static String getTRName(int id, URFAClient urfa, Logger log, boolean force)
    {
    uploadTimeranges(urfa, log, force);
    if (tranges_storage.containsKey(new Integer(id)))
      return ((Timerange)tranges_storage.get(new Integer(id))).getName();
    // Returned when the id is not cached, which includes the case where the load failed.
    return "[Unknown time range]";
    }

  public static TreeMap getTimeranges(URFAClient urfa, Logger log, boolean force)
    {
    // Returns the live cache, not a copy. A later reload assigns a new map to the field, so a
    // reference taken earlier keeps the old data.
    if ((Timerange.tranges_storage.size()==0)||(force)) uploadTimeranges(urfa,log,force);
    return Timerange.tranges_storage;
    }

  public static void uploadTimeranges(URFAClient urfa, Logger log, boolean force)
    {
    if ((Timerange.tranges_storage.size()==0)||(force)) uploadTimeranges(urfa,log);
    }

  public static void uploadTimeranges(URFAClient urfa, Logger log)
    {
    // The cache is replaced before the call, so a failure partway through leaves only the ranges
    // read before it, possibly none.
    Timerange.tranges_storage = new TreeMap();
    try 
      {
      urfa.call(8192+512); 
      // The reads must follow the order of the server's reply: count, then for each range its id,
      // name, detail count, details, day count and days.
      int n = urfa.getInt(); 
      for (int i = 0; i < n; i++) 
        { 
        Timerange tr = new Timerange(urfa,Language.getInstance(),log);
        int timerange_id = urfa.getInt(); 
        tr.setTRID(timerange_id);
        tr.setName(urfa.getString());
        // Each detail row is nine ints: its id, then start and stop for seconds, minutes, hours
        // and weekdays.
        int m = urfa.getInt();
        for (int j=0; j<m; j++)
          {
          int _id = urfa.getInt();
          int s1 = urfa.getInt(); 
          int s2 = urfa.getInt(); 
          int m1 = urfa.getInt(); 
          int m2 = urfa.getInt(); 
          int h1 = urfa.getInt(); 
          int h2 = urfa.getInt(); 
          int w1 = urfa.getInt(); 
          int w2 = urfa.getInt(); 
          TimerangeDetail _trd = new TimerangeDetail(_id, s1, s2, m1, m2, h1, h2, w1, w2);
          tr.trd.add(_trd); 
          } 
        int sz = urfa.getInt(); 
        Vector vd = new Vector(); 
        for (int j=0; j<sz; j++) 
          { 
          Vector row = new Vector(); 
          // Each day entry is three ints: internal id, day of month and month.
          int int_id = urfa.getInt(); 
          int mday = urfa.getInt(); 
          int month = urfa.getInt(); 
          row.add(new Integer(int_id)); 
          row.add(new Integer(mday)); 
          row.add(new Integer(month)); 
          System.out.println("Received days for timerange. id:"+int_id+" mday:"+mday+" month:"+month);
          tr.addDays(int_id, mday,month);
          } 
        Timerange.tranges_storage.put(new Integer(timerange_id), tr);
        } 
      // end_call is reached only on success; on any exception the trace is printed and the error
      // is logged at level 0.
      urfa.end_call();
      } 
    catch (Exception ex) 
      { 
      ex.printStackTrace();
      log.log(0,"Error upload timeranges from server: "+ex.getMessage());
      } 
    }

  /**
   * One interval of a range; its package-private fields are read by the Timerange accessors.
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

    /**
     * The parameters pair start and stop for each unit, in the same order as the server's reply in
     * uploadTimeranges.
     */
    public TimerangeDetail(int _id, int s1, int s2, int m1, int m2, int h1, int h2, int w1, int w2)
      {
      id = _id;
      sec_start = s1;
      sec_stop = s2;
      min_start = m1;
      min_stop = m2;
      hour_start = h1;
      hour_stop = h2;
      wday_start = w1;
      wday_stop = w2;
      }

    public TimerangeDetail()
      {
      id = 0;
      sec_stop = 0;
      sec_start = 0;
      min_stop = 0;
      min_start = 0;
      hour_stop = 0;
      hour_start = 0;
      wday_stop = 0;
      wday_start = 0;
      }

    public boolean intersectWith(TimerangeDetail tr)
      {
      return false;
      }

    }
 }
