package com.evtaro.utmadmin.tclasses;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

/**
 * Class TClass is a class that represents Traffic Class.
 * Method Upload uploads tclass data from server. Static method UploadTClasses
 * uploads list of all tclasses, and their reference information.
 */
public class TClass {
  /** pointer to URFAClient. */
  protected URFAClient urfa;
  /** language support. */
  protected Language lang;
  /** logger. */
  protected Logger log;
  
  /** Traffic class ID. */
  protected int id;
  /** Traffic class name. */
  protected String name;
  /** Traffic class color. */
  protected int graph_color;
  /** Traffic class display. */
  protected int is_display;
  /** Is traffic class "filled". */
  protected int is_fill;
  /** Traffic class time range. */
  protected int time_range_id;
  /** traffic class subclasses. */
  protected Vector subclasses;
  /** static list of tclassess. */
  protected static Vector tclasses;
  /** constructor. */
  public TClass(URFAClient _urfa,Language _lang,Logger _log)
  {
	urfa=_urfa; lang=_lang; log=_log;
	id=0;
	subclasses=new Vector();
  }
  /** getters. */
  public int getID()
  {return id;}
  public String getName()
  {return name;}
  public int getColor()
  {return graph_color;}
  public boolean isDisplay()
  {return (is_display!=0);}
  public boolean isFill()
  {return (is_fill!=0);}
  public int getTRID()
  {return time_range_id;}
  /** Setters. */
  public void setID(int _id)
  {id=_id;}
  public void setName(String _name)
  {name=_name;}
  public void setColor(int _color)
  {graph_color=_color;}
  public void setIsDisplay(boolean is)
  {is_display=(is ? 1 : 0);}
  public void setIsFill(boolean is)
  {is_fill=(is ? 1 : 0);}
  public void setTRID(int _trid)
  {time_range_id=_trid;}
  /**
   * Uploads data of traffic class from server.
   * @return <b>0</b> if operation was successful,<br>
   *         <b>-1</b> if id is negative or 0,<br>
   *         <b>-2</b> if exception occured.<br>
   * <i>id</i> must be previously set.
   */
  public int Upload()
  {
    // Cleared before the ID check, so a failed or rejected call leaves no stale subclasses.
    subclasses=new Vector();
	if (id<=0)
	{
	 log.log(1,"TClass ID is negative");
	 return -1;
	}
	try {
	  // Request 8962: sends the ID, then reads name, color, display, fill and time range, then a
	  // count followed by that many subclass records.
	  urfa.call(FuncID.get_tclass);
	  urfa.putInt(id);
	  urfa.send();
	  // parse output
	  name=urfa.getString();
	  graph_color=urfa.getInt();
	  is_display=urfa.getInt();
	  is_fill=urfa.getInt();
	  time_range_id=urfa.getInt();
	  int n=urfa.getInt();
	  for (int i=0; i<n; i++)
	  {
	    // Each record has 14 values followed by 10 use_* flags, and must be read in exactly this
	    // order; any change shifts every later field.
	    TSubclass sub=new TSubclass();
		sub.saddr=urfa.getInt();
		sub.saddr_mask=urfa.getInt();
		sub.sport=urfa.getInt();
		sub.input=urfa.getInt();
		sub.src_as=urfa.getInt();
		sub.daddr=urfa.getInt();
		sub.daddr_mask=urfa.getInt();
		sub.dport=urfa.getInt();
		sub.output=urfa.getInt();
		sub.dst_as=urfa.getInt();
		sub.proto=urfa.getInt();
		sub.tos=urfa.getInt();
		sub.nexthop=urfa.getInt();
		sub.tcp_flags=urfa.getInt();
		sub.use_sport=(urfa.getInt()!=0);
		sub.use_input=(urfa.getInt()!=0);
		sub.use_src_as=(urfa.getInt()!=0);
		sub.use_dport=(urfa.getInt()!=0);
		sub.use_output=(urfa.getInt()!=0);
		sub.use_dst_as=(urfa.getInt()!=0);
		sub.use_proto=(urfa.getInt()!=0);
		sub.use_tos=(urfa.getInt()!=0);
		sub.use_nexthop=(urfa.getInt()!=0);
		sub.use_tcp_flags=(urfa.getInt()!=0);
		subclasses.add(sub);
	  }
      urfa.end_call();
	}
	catch (Exception ex) {
	  // On failure the fields may already be partly filled, and end_call() is skipped.
	  log.log(0,"Error upload tclasses from server: "+ex.getMessage());
	  return -2;
	}
	return 0;
  }
  /**
   * Remove specified traffic class.
   */
  public static boolean Remove(int _id,URFAClient urfa,Logger log)
  {
    if (_id<=0)
    {
      log.log(1,"Attempt to remove tclass with negative ID.");
      return false;
    }
    try {
      // Request 8964 returns 1 on success; any other value or an exception makes this return
      // false.
      urfa.call(FuncID.remove_tclass);
      urfa.putInt(_id);
      urfa.send();
      // parse output
      int res=urfa.getInt();
      urfa.end_call();
      if (res!=1)
        return false;
    }
    catch (Exception ex) {
      log.log(0,"Error remove TClass: "+ex.getMessage());
      return false;
    }
    return true;
  }
  /** Upload list of available classes, and returns id, name, color values of them. 
   * It is normally sufficient for presentation. */  
  public static Vector getTClasses()
  {
    return getTClasses(false);
  }
  public static Vector getTClasses(boolean force)
  {
    // Builds a logger with no owner for callers that have neither a client nor a logger.
    return getTClasses(URFAClient.getInstance(),new Logger(null),force);
  }
  /**
   * Shared static cache: any caller passing force replaces the list for every holder of the old
   * reference.
   */
  public static Vector getTClasses(URFAClient urfa,Logger log,boolean force)
  {
    if ( (tclasses==null) || force)
      UploadTClasses(urfa,log,true);
    return tclasses;
  }
  public static void UploadTClasses(URFAClient urfa,Logger log,boolean brief)
  {
    // Replaced before the request, so a failure leaves an empty or partial list, never null, and
    // never the previous one.
    tclasses=new Vector();
	try {
      // Request 8960: a count, then for each class its ID, name, color, display and fill; time
      // range and subclasses are not loaded here.
      urfa.call(FuncID.get_tclass_list);
      int n=urfa.getInt();
      for (int i=0; i<n; i++)
      {
        // Entries share the given client and logger and use the global language instance.
        TClass tc=new TClass(urfa,Language.getInstance(),log);
		tc.id=urfa.getInt();
		tc.name=urfa.getString();
		tc.graph_color=urfa.getInt();
		tc.is_display=urfa.getInt();
		tc.is_fill=urfa.getInt();
		tclasses.add(tc);
      }
      urfa.end_call();
	}
	catch (Exception ex) {
      log.log(0,"Error get tclasses list from server: "+ex.getMessage());
    }
  }
  public static String getTClassName(int _tcid,boolean force)
  {
    getTClasses(force);
    for (int i=0; i<tclasses.size(); i++)
    {
      TClass tc=(TClass)tclasses.get(i);
      if (tc.getID()==_tcid)
        return tc.getName();
    }
    // Unknown IDs give a bracketed localized placeholder instead of null.
    return "["+Language.getInstance().syn_for("tclass undefined")+"]";
  }
  public static int getTClassColor(int _tcid,boolean force)
  {
    getTClasses(force);
    for (int i=0; i<tclasses.size(); i++)
    {
      TClass tc=(TClass)tclasses.get(i);
      if (tc.getID()==_tcid)
        return tc.getColor();
    }
    // 0 for an unknown ID, which is the same value as the color black.
    return 0;
  }
  /**
   * Exact, case-sensitive name match; the first match wins if names repeat, and 0 is returned when
   * none matches.
   */
  public static int parseTCID(String tcn,boolean force)
  {
    getTClasses(force);
    for (int i=0; i<tclasses.size(); i++)
    {
      TClass tc=(TClass)tclasses.get(i);
      if (tc.getName().compareTo(tcn)==0)
        return tc.getID();
    }
    return 0;
  }
  /** class represents tclass subclass rule. */
  protected class TSubclass {
     int saddr; // source address
	 int saddr_mask; // source address mask
	 int sport; // source port
	 int daddr; 
	 int daddr_mask;
	 int dport;
	 int input; // SNMP input interface
	 int output; // SNMP output interface
	 int src_as; // source BGP AS
	 int dst_as; // destination BGP AS
	 int nexthop; // BGP nexthop
	 int tcp_flags; // TCP flags
	 int proto; // IP protocol
	 int tos; // TOS
	 boolean use_sport=false;
	 boolean use_dport=false;
	 boolean use_input=false;
	 boolean use_output=false;
	 boolean use_src_as=false;
	 boolean use_dst_as=false;
	 boolean use_nexthop=false;
	 boolean use_tcp_flags=false;
	 boolean use_proto=false;
	 boolean use_tos=false;
  }
}
