/*
 * Holds an IP-traffic service record in memory with three tables keyed by traffic class (borders,
 * prepaid amounts and class groups) and exchanges it with the server through URFAClient. Upload
 * fills the tables and records in old_tclasses each class that came with a border or prepaid row.
 * On a service that ok() and Service.isUsed report as used, rows of those classes are locked while
 * other classes stay editable. Group membership also limits which classes may receive borders or
 * prepaid rows, with parent_tcid and parent_tcid2 holding the first class seen for group ids 1 and
 * 2. Save sends the header and all three tables back.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

public class IPtrafficService extends Service {
  private int            discount_method;
  private double         cost;
  private int            periodic_type;
  private Date           start_date;
  private Date           expire_date;
  private int            null_prepaid;
  /**
   * Rows are Vectors of Integer class, Long size and Double cost; several rows may share one
   * class, matching Upload, which reads a count of rows per class.
   */
  private Vector         borders;
  /**
   * Rows are Vectors of Integer class, Long size and Long max; setPrepaid keeps at most one row
   * per class.
   */
  private Vector         prepaid;
  /**
   * Rows are Vectors of Integer class and Integer group id.
   */
  private Vector         groups;
  /**
   * First class added or read with group id 1, or 0 when none is set; setBorder and setPrepaid
   * skip the group check while it is 0.
   */
  private int            parent_tcid;
  /**
   * Same role as parent_tcid for group id 2.
   */
  private int            parent_tcid2;
  /**
   * Classes passed to setBorder, setPrepaid or setGroup that were not loaded; contains is not
   * checked against this list, so a class can appear more than once.
   */
  private Vector         new_tclasses;
  /**
   * Classes that had border or prepaid rows in the last Upload; every lock check compares against
   * this list.
   */
  private Vector         old_tclasses;
  private Language       lang;
  /**
   * Static, so each constructor call replaces the logger shared by all instances.
   */
  private static Logger  log;
  
  public IPtrafficService(Language _lang) {
    super(3);
    lang = _lang;
    // isNullPrepaid reads this as true until set otherwise; it is kept as an int because Upload
    // and Save move it as one.
    null_prepaid = 1;
    parent_tcid = 0;
    log = new Logger(null);    
    borders = new Vector();
    prepaid = new Vector();
    groups = new Vector();
    new_tclasses = new Vector();
    old_tclasses = new Vector();
  }
  
  public int getDiscountMethod() { return discount_method; }
  public double getCost() { return cost; }
  public Date getStartDate() { return start_date; }
  public Date getExpireDate() { return expire_date; }
  public boolean isNullPrepaid() { return null_prepaid!=0; }
  public int getPeriodicType() { return periodic_type; }
  public void setDiscountMethod(int _dm) { discount_method = _dm; }
  public void setCost(double _cost) { cost = _cost; }
  public void setStartDate(Date start) { start_date = start; }
  public void setExpireDate(Date expire) { expire_date = expire; }
  public void setNullPrepaid(boolean is) { null_prepaid = is?1:0; }
  
  public int getBordersCount() { return borders.size(); }
  public int getBorderTClass(int row) {  return ((Integer)((Vector)borders.get(row)).get(0)).intValue();  }
  public long getBorderSize(int row) {  return ((Long)((Vector)borders.get(row)).get(1)).longValue();  }
  public double getBorderCost(int row) {  return ((Double)((Vector)borders.get(row)).get(2)).doubleValue();  }
  public boolean setBorder(int tc, long s, double c) {
    Vector r;
    
    // The class is recorded as new before any check, so it stays recorded even when this call then
    // returns false.
    if ( !old_tclasses.contains(new Integer(tc)))
      new_tclasses.add(new Integer(tc));

    // On a used service only classes loaded from the server are refused; a class first added after
    // Upload may still get borders.
    if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log)) {
      System.out.println("tc="+tc+" old="+old_tclasses.toString());
      if ( old_tclasses.contains(new Integer(tc))) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
    }
    
    // Once a group-1 parent exists, a non-parent class listed in groups with a gid other than 2
    // cannot get borders; with groups holding (5,1) and (7,1), parent_tcid is 5, so setBorder(7,
    // ...) fails and setBorder(5, ...) passes.
    if ( tc != parent_tcid && parent_tcid != 0 )
      for ( int i = 0;i < groups.size();i++ )
        if ( tc == getGroupTClass(i) && getGroupGID(i) != 2) {
          log.log(1,"Cannot add traffic class into a borders group because its group was defined explicitly");
          return false; 
        }

    r = new Vector();
    r.add(new Integer(tc));
    r.add(new Long(s));
    r.add(new Double(c));
    borders.add(r);
    return true;
  }
  
  /**
   * Only size and cost change. tc is used only for the lock check and does not replace the row's
   * class. The lock check applies only when ok() is true.
   */
  public boolean editBorder(int row, int tc, long s, double c) {
    Vector r;
    if ( row >= 0 && row < borders.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) && old_tclasses.contains(new Integer(tc))) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      r = (Vector)borders.get(row);
      r.setElementAt(new Long(s), 1);
      r.setElementAt(new Double(c), 2);
      return true;
    }
    else return false;
  }
  
  /**
   * The lock is tested against the class stored in the row itself, not against a caller's
   * argument.
   */
  public boolean removeBorder(int row) {
    if ( row >= 0 && row < borders.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) && 
           old_tclasses.contains((Integer)((Vector)borders.get(row)).get(0))) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      borders.remove(row);
      return true;
    }
    else return false;
  }

  public int getPrepaidCount() { return prepaid.size(); }
  public int getPrepaidTClass(int row) {  return ((Integer)((Vector)prepaid.get(row)).get(0)).intValue();  }
  public long getPrepaidSize(int row) {  return ((Long)((Vector)prepaid.get(row)).get(1)).longValue();  }
  public long getPrepaidSizeMax(int row) {  return ((Long)((Vector)prepaid.get(row)).get(2)).longValue();  }
  
  /**
   * Applies the same new-class recording, lock and group rules as setBorder, and also refuses a
   * second prepaid row for a class already listed.
   */
  public boolean setPrepaid(int tc, long s, long max) {
    Vector r;
    
    if ( !old_tclasses.contains(new Integer(tc)))
      new_tclasses.add(new Integer(tc));

    if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) && old_tclasses.contains(new Integer(tc))) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    
    if ( tc != parent_tcid && parent_tcid != 0 )
      for ( int i = 0;i < groups.size();i++ )
        if ( tc == getGroupTClass(i) && getGroupGID(i) != 2) {
          log.log(1,"Cannot add traffic class into a prepaid group because its group was defined explicitly");
          return false; 
        }

    for ( int i = 0 ;i < prepaid.size();i++ ) {
      if ( tc == getPrepaidTClass(i)) {
        log.log(1, "Attempt to add one more prepaid value for tclass "+tc);
        return false;
      }
    }

    r = new Vector();
    r.add(new Integer(tc));
    r.add(new Long(s));
    r.add(new Long(max));
    prepaid.add(r);
    return true;
  }

  /**
   * As in editBorder, tc feeds only the lock check; the row keeps its class and only size and max
   * change.
   */
  public boolean editPrepaid(int row, int tc, long s, long max) {
    Vector r;
    if ( row >= 0 && row < prepaid.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) && old_tclasses.contains(new Integer(tc))) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      r = (Vector)prepaid.get(row);
      r.setElementAt(new Long(s), 1);
      r.setElementAt(new Long(max), 2);
      return true;
    }
    else return false;
  }

  public boolean removePrepaid(int row) {
    if ( row >= 0 && row < prepaid.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) &&
           old_tclasses.contains((Integer)((Vector)prepaid.get(row)).get(0))) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      prepaid.remove(row);
      return true;
    }
    else return false;
  }
  
  public int getGroupsCount() { return groups.size(); }
  public int getGroupTClass(int row) {  return ((Integer)((Vector)groups.get(row)).get(0)).intValue();  }
  public int getGroupGID(int row) {  return ((Integer)((Vector)groups.get(row)).get(1)).intValue();  }

  /**
   * With an empty table, the first class for gid 1 or 2 becomes that parent and is added with no
   * further checks. Otherwise the call returns false, without logging, when tc is already the
   * parent for its gid. Next an unset parent is filled, and a non-parent class that has border or
   * prepaid rows cannot join with a gid other than 2.
   */
  public boolean setGroup(int tc, int gid) {
    Vector r;

    if ( !old_tclasses.contains(new Integer(tc)))
      new_tclasses.add(new Integer(tc));

    if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) && old_tclasses.contains(new Integer(tc))) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    
    if ( groups.size() == 0 ) {
      if ( gid == 1 ) parent_tcid = tc;
      if ( gid == 2 ) parent_tcid2 = tc;
    }
    else {
      if ( gid == 1 && tc == parent_tcid ||
           gid == 2 && tc == parent_tcid2)
        return false;
      
      if ( gid == 1 && parent_tcid == 0 ) parent_tcid = tc;
      if ( gid == 2 && parent_tcid2 == 0 ) parent_tcid2 = tc;

      // With parent_tcid 5 and a border row for class 7, setGroup(7, 1) fails here, while
      // setGroup(7, 2) skips this check because gid is 2.
      for ( int i = 0;i < borders.size();i++ )
        if ( tc != parent_tcid && tc == getBorderTClass(i) && gid != 2) {
          log.log(1,"Cannot add traffic class into a group because its borders was defined explicitly");
          return false; 
        }

      for ( int i = 0;i < prepaid.size();i++ )
        if ( tc != parent_tcid && tc == getPrepaidTClass(i) && gid != 2) {
          log.log(1,"Cannot add traffic class into a group because its prepaid was defined explicitly");
          return false; 
        }

    }
    r = new Vector();
    r.add(new Integer(tc));
    r.add(new Integer(gid));
    groups.add(r);
    return true;
  }
  
  /**
   * Any row is locked on a used service, whatever its class; emptying the table resets parent_tcid
   * to 0 but leaves parent_tcid2 as it was.
   */
  public boolean removeGroup(int row) {
    if ( row >= 0 && row < groups.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log) ) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      groups.remove(row);
      if ( groups.size() == 0 ) parent_tcid = 0;
      return true;
    }
    else return false;
  }
  
  public int Upload(URFAClient urfa, Logger log) {
    return Upload(sid, urfa, log);
  }
  
  /**
   * Returns 0, -1 for a non-positive id, or -2 when any call throws; all five tables are emptied
   * first, even when the id is rejected.
   */
  public int Upload(int _sid, URFAClient urfa, Logger _log) {
    borders = new Vector();
    prepaid = new Vector();
    groups = new Vector();
    new_tclasses = new Vector();
    old_tclasses = new Vector();
    if ( _sid <= 0 ) {
      _log.log(1, "Service ID is invalid: " + _sid);
      return -1;
    }
    sid = _sid;
    try {
      urfa.call(FuncID.get_iptraffic_service);
      urfa.putInt(sid);
      urfa.send();
      service_name = urfa.getString();
      comment = urfa.getString();
      link_by_default = urfa.getInt() != 0;
      is_dynamic = urfa.getInt() != 0;
      cost = urfa.getDouble();
      periodic_type = urfa.getInt();
      discount_method = urfa.getInt();
      start_date = urfa.getDate();
      expire_date = urfa.getDate();
      null_prepaid = urfa.getInt();
      int n = urfa.getInt();
      // A class of -1 marks an entry with nothing after it; otherwise a long count follows with
      // that many size and cost pairs, and each pair becomes its own border row.
      for ( int i = 0;i < n;i++ ) {
        int tclass = urfa.getInt();
        if ( tclass != -1 ) {
          old_tclasses.add(new Integer(tclass));
          long tclass_cnt = urfa.getLong();
          for ( int j = 0;j < tclass_cnt;j++ ) {
            long size = urfa.getLong();
            double cost = urfa.getDouble();
            Vector border = new Vector();
            border.add(new Integer(tclass));
            border.add(new Long(size));
            border.add(new Double(cost));
            borders.add(border);
          }
        }
      }
      n = urfa.getInt();
      for ( int i = 0;i < n;i++ ) {
        int tclass = urfa.getInt();
        if ( tclass != -1 ) {
          // Prepaid classes join old_tclasses too, without duplicates, so they are locked on a
          // used service just like border classes.
          if ( !old_tclasses.contains(new Integer(tclass)))
            old_tclasses.add(new Integer(tclass));
          long size = urfa.getLong();
          long max = urfa.getLong();
          Vector row = new Vector();
          row.add(new Integer(tclass));
          row.add(new Long(size));
          row.add(new Long(max));
          prepaid.add(row);
        }
      }
      n = urfa.getInt();
      // Only parent_tcid is cleared before the groups are read; parent_tcid2 is filled only while
      // it is still 0, so a value from before this call is kept.
      parent_tcid = 0;
      for ( int i = 0;i < n;i++ ) {
        int tclass = urfa.getInt();
        int gid = urfa.getInt();
        if ( gid == 1 && parent_tcid == 0 ) parent_tcid = tclass;
        if ( gid == 2 && parent_tcid2 == 0 ) parent_tcid2 = tclass;
        Vector row = new Vector();
        row.add(new Integer(tclass));
        row.add(new Integer(gid));
        groups.add(row);
      }
      fictive = urfa.getInt() != 0;
      tariff_id = urfa.getInt();
      parent_id = urfa.getInt();
      urfa.end_call();
      return 0;
    }
    catch ( Exception ex ) {
      _log.log(0, "Error upload ip-traffic service data from server: " + ex.getMessage());      
      return -2;
    }
  }

  /**
   * Writes the header and sends it, then writes the border, prepaid and group tables and sends
   * again before ending the call; returns 0, or -1 when anything throws. Fictive flag, tariff id
   * and sid lead the request, while Upload reads fictive flag, tariff id and parent id at the end
   * of the reply.
   */
  public int Save(URFAClient urfa, Logger log) {
    try {
      urfa.call(FuncID.add_iptraffic_service);
      urfa.putInt(fictive?1:0);
      urfa.putInt(tariff_id);
      urfa.putInt(sid);
      urfa.putString(service_name);
      urfa.putString(comment);
      urfa.putInt(link_by_default?1:0);
      urfa.putInt(is_dynamic?1:0);
      urfa.putDouble(cost);
      urfa.putInt(periodic_type);
      urfa.putInt(discount_method);
      urfa.putDate(start_date);
      urfa.putDate(expire_date);
      urfa.putInt(null_prepaid);
      urfa.send();
      urfa.putInt(borders.size());
      // Each border row goes out flat as class, size and cost, unlike the per-class grouping with
      // a row count that Upload reads.
      for ( int i = 0;i < borders.size();i++ ) {
        Vector row = (Vector)borders.get(i);
        Integer tclass = (Integer)row.get(0);
        Long size = (Long)row.get(1);
        Double cost = (Double)row.get(2);
        urfa.putInt(tclass.intValue());
        urfa.putLong(size.longValue());
        urfa.putDouble(cost.doubleValue());
      }
      urfa.putInt(prepaid.size());
      System.out.println("Prepaid size:"+prepaid.size());
      // Each prepaid row goes out as class, size and max, the same field order Upload reads.
      for ( int i = 0;i < prepaid.size();i++ ) {
        Vector row = (Vector)prepaid.get(i);
        Integer tclass = (Integer)row.get(0);
        Long size = (Long)row.get(1);
        Long size_max = (Long)row.get(2);
        urfa.putInt(tclass.intValue());
        urfa.putLong(size.longValue());
        urfa.putLong(size_max.longValue());
      }
      urfa.putInt(groups.size());
      for ( int i = 0;i < groups.size();i++ ) {
        Vector row = (Vector)groups.get(i);
        Integer tclass = (Integer)row.get(0);
        Integer gid = (Integer)row.get(1);
        urfa.putInt(tclass.intValue());
        urfa.putInt(gid.intValue());
      }
      urfa.send();
      urfa.end_call();
      return 0;
    }
    catch ( Exception ex ) {
      log.log(0, "Error save ip-traffic service data: " + ex.getMessage());      
      return -1;
    }
  }
  
  /**
   * Returns -1 for a non-positive id, -2 when the service is in use, otherwise the value of
   * __remove; usage is checked with the client passed in.
   */
  public int Remove(URFAClient urfa, Logger log) {
    if ( sid <= 0 ) {
      log.log(1, "Error remove iptraffic service with negative id: " + sid);
      return -1;
    }
    if ( isUsed(sid, urfa, log)) {
      log.log(1, "This service is already used, you cant remove it.");
      return -2;
    }
    return __remove(sid, urfa, log);
  }
  
  public String toString() {
    return "[IPtSD: sid="+sid+" sn="+service_name+" c="+comment+"]";
  }
  
  public void print() { System.out.println(toString()); }
  private void __error(String msg) { System.out.println("[IPtrafficService] Error: "+msg); }
}
