/*
 * Holds a hotspot service record in memory, with its network list and its time-range cost table,
 * and moves it to and from the server through URFAClient calls. Upload replaces the fields with
 * the server's reply. The setters and the cost and network methods edit only the local copy, and
 * Save writes the whole record back in one call. Edits to the cost table are refused while ok()
 * returns true and Service.isUsed reports the service as used. Remove deletes the record on the
 * server only when its id is positive and the service is not in use.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class HotspotService extends Service {
  private int            periodic_type;
  private int            discount_method;
  private double         cost;
  private Date           start_date;
  private Date           expire_date;
  private boolean        null_prepaid;
  private int            radius_sessions_limit;
  private double         incoming_cost;
  private String         bandwidth_limit;
  /**
   * Each element is a two-element Vector of Integer ip then Integer mask; Save casts both back to
   * Integer, so any other element type fails there.
   */
  private Vector         networks;
  /**
   * Each element is a two-element Vector of Integer time-range id then Double cost, read back
   * through getTRID and getTRCost.
   */
  private Vector         costs;
  private Language       lang;
  private Logger         log;
  
  public HotspotService(Language _lang) {
    super(4);
    lang = _lang;
    costs = new Vector();
    networks = new Vector();
    log = new Logger(null);
  }
  
  public int getPeriodicType() { return periodic_type; }
  public int getDiscountMethod() { return discount_method; }
  public double getCost() { return cost; }
  public Date getStartDate() { return start_date; }
  public Date getExpireDate() { return expire_date; }
  public boolean isNullPrepaid() { return null_prepaid; }
  public int getRadSessLimit() { return radius_sessions_limit; }
  public double getIncomingCost() { return incoming_cost; }
  public String getBandwidthLimit() { return bandwidth_limit; }
  public Vector getNetworks() { return networks; }
  public void setDiscountMethod(int _dm) { discount_method = _dm; }
  public void setCost(double _cost) { cost = _cost; }
  public void setStartDate(Date start) { start_date = start; }
  public void setExpireDate(Date expire) { expire_date = expire; }
  public void setNullPrepaid(boolean is) { null_prepaid = is; }
  public void setRadSessLimit(int t) { radius_sessions_limit = t; }
  public void setIncomingCost(double cost) { incoming_cost = cost; }
  public void setBandwidthLimit(String limit) { bandwidth_limit = limit; }

  /**
   * Appends the pair only when no stored entry matches both ip and mask by equals, and returns
   * whether it was added; adding ip 10 with mask 24 twice stores one entry, and the second call
   * returns false.
   */
  public boolean addNetwork(Integer ip, Integer mask) {
    Vector net;
    boolean add = true;
    Iterator i = networks.iterator();
    while ( i.hasNext() ) {
      net = (Vector) i.next();
      if ( net.get(0).equals(ip) && net.get(1).equals(mask))
        add = false;
    }
    if ( add ) {
      net = new Vector();
      net.add(ip);
      net.add(mask);
      networks.add(net);
    }
    return add;
  }
  
  /**
   * Row indexes are not checked here; an index outside 0 to getCostsCount()-1 throws from
   * Vector.get.
   */
  public int getTRID(int row) {  return ((Integer)((Vector)costs.get(row)).get(0)).intValue();  }
  public double getTRCost(int row) {  return ((Double)((Vector)costs.get(row)).get(1)).doubleValue();  }
  public int getCostsCount() { return costs.size(); }
  /**
   * Refuses when the lock check holds or when the time-range id already has a row, so rows added
   * through this method never share an id; accepted rows go to the end of the table.
   */
  public boolean setCosts(int _trid, double c) {
    if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log)) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    for ( int i = 0 ;i < costs.size();i++ ) {
      if ( _trid == getTRID(i)) {
        log.log(1, "Attempt to add one more cost with this timerange id.");
        return false;
      }
    }
    Vector r = new Vector();
    r.add(new Integer(_trid));
    r.add(new Double(c));
    costs.add(r);
    return true;
  }
  
  /**
   * An out-of-range row returns false before the lock check is made; a valid row is replaced
   * whole, both id and cost.
   */
  public boolean editCosts(int row, int trid, double cost) {
    Vector r;
    if ( row >= 0 && row < costs.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log)) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      r = new Vector();
      r.add(new Integer(trid));
      r.add(new Double(cost));
      costs.setElementAt(r, row);
      return true;
    }
    else return false;
  }
  
  /**
   * As in editCosts, the range is checked first and the lock second; a successful remove shifts
   * every later row down by one index.
   */
  public boolean removeCosts(int row) {
    if ( row >= 0 && row < costs.size()) {
      if ( ok() && Service.isUsed(sid, URFAClient.getInstance(), log)) {
        log.log(1, "You cant modify already used service.");
        return false;
      }
      costs.remove(row);
      return true;
    }
    else return false;
  }
  
  public int Upload(URFAClient urfa, Logger log) {
    return Upload(sid, urfa, log);
  }
  
  /**
   * Returns 0 on success, -1 for a non-positive id and -2 when any call throws. The reads must
   * stay in the order the server writes the reply, because moving one read shifts every later
   * field.
   */
  public int Upload(int _sid, URFAClient urfa, Logger _log) {
    // The cost table is cleared before the id check, so even a rejected id leaves it empty.
    costs = new Vector();
    if ( _sid <= 0 ) {
      _log.log(1, "Service ID is invalid: " + _sid);
      return -1;
    }
    sid = _sid;
    try {
      urfa.call(FuncID.get_hotspot_service);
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
      null_prepaid = urfa.getInt() != 0;
      radius_sessions_limit = urfa.getInt();
      incoming_cost = urfa.getDouble();
      bandwidth_limit = urfa.getString();
      int n = urfa.getInt();
      // The network list is replaced only when the reply gets this far; an exception earlier keeps
      // the old list while some scalar fields are already overwritten.
      networks = new Vector();
      for ( int i = 0;i < n;i++ ) {
        int iNet = urfa.getInt();
        int iMask = urfa.getInt();
        Vector network = new Vector();
        network.add(new Integer(iNet));
        network.add(new Integer(iMask));
        networks.add(network);
      }
      n = urfa.getInt();
      for ( int i = 0;i < n;i++ ) {
        // Each cost entry starts with a string that is read and discarded to keep the stream
        // aligned; the cost comes before the time-range id.
        urfa.getString();
        double cst = urfa.getDouble();
        int trid = urfa.getInt();
        Vector r = new Vector();
        r.add(new Integer(trid));
        r.add(new Double(cst));
        costs.add(r);
      }
      fictive = urfa.getInt() != 0;
      tariff_id = urfa.getInt();
      parent_id = urfa.getInt();
      urfa.end_call();
      return 0;
    }
    catch ( Exception ex ) {
      _log.log(0, "Error upload hotspot service data from server: " + ex.getMessage());      
      return -2;
    }
  }

  /**
   * Returns 0, or -1 when any call throws. Fictive flag, tariff id and sid lead the request, and
   * periodic type and discount method come before cost, unlike the reply order Upload reads; each
   * cost row goes out as cost then id.
   */
  public int Save(URFAClient urfa, Logger log) {
    try {
      urfa.call(FuncID.add_hotspot_service);
      urfa.putInt(fictive?1:0);
      urfa.putInt(tariff_id);
      urfa.putInt(sid);
      urfa.putString(service_name);
      urfa.putString(comment);
      urfa.putInt(link_by_default?1:0);
      urfa.putInt(is_dynamic?1:0);
      urfa.putInt(periodic_type);
      urfa.putInt(discount_method);
      urfa.putDouble(cost);
      urfa.putDate(start_date);
      urfa.putDate(expire_date);
      urfa.putInt(null_prepaid?1:0);
      urfa.putInt(radius_sessions_limit);
      urfa.putDouble(incoming_cost);
      urfa.putString(bandwidth_limit);
      urfa.putInt(networks.size());
      for ( int i = 0;i < networks.size();i++ ) {
        Vector network = (Vector)networks.get(i);
        urfa.putInt(((Integer)network.get(0)).intValue());
        urfa.putInt(((Integer)network.get(1)).intValue());
      }
      urfa.putInt(costs.size());
      for ( int i = 0;i < costs.size();i++ ) {
        urfa.putDouble(getTRCost(i));
        urfa.putInt(getTRID(i));
      }
      urfa.send();
      // The reply integer is read and dropped, so sid is not updated from it.
      urfa.getInt();
      urfa.end_call();
      return 0;
    }
    catch ( Exception ex ) {
      log.log(0, "Error save hotspot service data: " + ex.getMessage());      
      return -1;
    }
  }
  
  /**
   * Returns -1 for a non-positive id, -2 when the service is in use, otherwise the value of
   * __remove; the usage check here uses the client passed in rather than URFAClient.getInstance().
   */
  public int Remove(URFAClient urfa, Logger log) {
    if ( sid <= 0 ) {
      log.log(1, "Error remove hotspot service with negative id: " + sid);
      return -1;
    }
    if ( isUsed(sid, urfa, log)) {
      log.log(1, "This service is already used, you cant remove it.");
      return -2;
    }
    return __remove(sid, urfa, log);
  }
  
  public String toString() {
    return "[HSD: sid="+sid+" sn="+service_name+" c="+comment+"]";    
  }
  
  public void print() { System.out.println(toString()); }
  private void __error(String msg) { System.out.println("[Hotspot] Error: "+msg); }
}
