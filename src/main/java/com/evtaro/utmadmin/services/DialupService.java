/*
 * Client-side model of a dial-up service: its charging and access settings plus a table of
 * time-range costs, moved to and from the server over URFAClient. Upload reads the service by ID
 * and Save writes it back, each as one call whose values must follow the fixed order the server
 * function uses. The cost-editing methods refuse changes when ok() holds and Service.isUsed
 * reports the service in use, and Remove refuses while it is in use. setCosts also rejects a
 * time-range ID that already has a row.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

public class DialupService extends Service {
  private int periodic_type;
  private int discount_method;
  private double cost;
  private Date start_date;
  private Date expire_date;
  private boolean null_prepaid;
  private int radius_sessions_limit;
  private String login_prefix;
  private String pool_name;
  private int max_timeout;

  /**
   * Each element is a two-item Vector, with an Integer time-range ID at index 0 and a Double cost
   * at index 1. getTRID and getTRCost read these by row and throw if the row is out of range.
   */
  private Vector costs; // array of vectors: time range id, cost
  
  private Language lang;
  private Logger log;

  public DialupService(Language _lang) {
    super(5);
    lang = _lang;
    costs = new Vector();
    // Logger with no owner, used by the cost-editing methods; Upload, Save and Remove log through
    // the Logger passed to them instead.
    log = new Logger(null);
    login_prefix = new String("");
  }
  
  public int getPeriodicType() {return periodic_type;}
  public int getDiscountMethod() {return discount_method;}
  public double getCost()  {return cost;}
  public Date getStartDate() {return start_date;}
  public Date getExpireDate() {return expire_date;}
  public boolean isNullPrepaid() {return null_prepaid;}
  public String getPoolName() {return pool_name;}
  public int getMaxTimeout() {return max_timeout;}
  public int getRadSessLimit() {return radius_sessions_limit;}
  public String getLoginPrefix() {return login_prefix;}
  
  public void setDiscountMethod(int _dm) {discount_method = _dm;}
  public void setCost(double _cost) {cost = _cost;}
  public void setStartDate(Date start) {start_date = start;}
  public void setExpireDate(Date expire) {expire_date = expire;}
  public void setNullPrepaid(boolean is) {null_prepaid = is;}
  public void setPoolName(String _pname) {pool_name = _pname;}
  public void setMaxTimeout(int mto) {max_timeout = mto;}
  public void setRadSessLimit(int t) {radius_sessions_limit = t;}
  public void setLoginPrefix(String lp) {login_prefix = lp;}

  /**
   * For a row holding [3, 1.5] this returns 3.
   */
  public int getTRID(int row) {
    return ((Integer)((Vector)costs.get(row)).get(0)).intValue();
  }
  public double getTRCost(int row) {
    return ((Double)((Vector)costs.get(row)).get(1)).doubleValue();
  }
  public int getCostsCount() {return costs.size();}
  
  /**
   * Appends a time range with its cost. Returns false without changing anything when the service
   * passes ok() and is already used, or when the ID already has a row; for example, adding ID 3
   * twice keeps a single row.
   */
  public boolean setCosts(int _trid, double c) {
    if (ok()&&(Service.isUsed(sid,URFAClient.getInstance(),log))) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    for (int i=0;i<costs.size();i++)
      if (_trid == getTRID(i)) {
        log.log(1, "Attempt to add one more cost with this timerange id.");
        return false;
      }
    Vector r = new Vector();
    r.add(new Integer(_trid));
    r.add(new Double(c));
    costs.add(r); return true;
  }
  /**
   * Replaces the row in place; unlike setCosts, it does not check for a duplicate time-range ID.
   */
  public boolean editCosts(int row, int trid, double cost) {
    if ((row<0)||(row>=costs.size())) return false;
    if (ok()&&Service.isUsed(sid,URFAClient.getInstance(),log)) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    Vector r = new Vector();
    r.add(new Integer(trid));
    r.add(new Double(cost));
    costs.setElementAt(r,row);
    return true;
  }
  /**
   * An out-of-range row returns false before the used-service check, so no server call is made for
   * it.
   */
  public boolean removeCosts(int row) {
    if ((row<0)||(row>=costs.size())) return false;
    if (ok()&&Service.isUsed(sid,URFAClient.getInstance(),log)) {
      log.log(1, "You cant modify already used service.");
      return false;
    }
    costs.remove(row);
    return true;
  }

  public int Upload(URFAClient urfa,Logger log) {
    return Upload(sid,urfa,log);
  }
  /**
   * The cost table is cleared before the ID check, so even a rejected ID leaves it empty. Returns
   * 0 on success, -1 for an ID of 0 or less, and -2 if the call fails; fields read before a
   * failure keep their new values.
   */
  public int Upload(int _sid, URFAClient urfa,Logger _log) {
    costs = new Vector();
    if (_sid<=0) {
      _log.log(1,"Service ID is invalid: "+_sid);
      return -1;
    }
    sid = _sid;
    try {
      urfa.call(FuncID.get_dialup_service);
      urfa.putInt(sid);
      urfa.send();
      service_name = urfa.getString();
      comment = urfa.getString();
      link_by_default = urfa.getInt()!=0;
      is_dynamic = urfa.getInt()!=0;
      cost = urfa.getDouble();
      periodic_type = urfa.getInt();
      discount_method = urfa.getInt();
      start_date = urfa.getDate();
      expire_date = urfa.getDate();
      pool_name = urfa.getString();
      max_timeout = urfa.getInt();
      null_prepaid = urfa.getInt()!=0;
      radius_sessions_limit = urfa.getInt();
      login_prefix = urfa.getString();
      int n = urfa.getInt();
      // Each cost entry arrives as a string that is read and discarded, then the cost, then the
      // time-range ID. The reads must follow the reply exactly, or every later field shifts.
      for (int i=0;i<n;i++) {
        urfa.getString();
        double cst = urfa.getDouble();
        int trid = urfa.getInt();
        Vector r = new Vector();
        r.add(new Integer(trid));
        r.add(new Double(cst));
        costs.add(r);
      }
      fictive = urfa.getInt()!=0;
      tariff_id = urfa.getInt();
      parent_id = urfa.getInt();
      urfa.end_call();
    } catch (Exception ex) {
      _log.log(0,"Error upload dial-up service data from server: " + ex.getMessage());
      return -2;
    }
    return 0;
  }
  
  /**
   * Sends the fields in the order add_dialup_service expects, which differs from the Upload reply
   * order: fictive, tariff ID and SID come first, and cost rows go out as cost then ID. The
   * integer reply is read and discarded. Returns 0, or -1 after logging any exception.
   */
  public int Save(URFAClient urfa,Logger log) {
    try {
      urfa.call(FuncID.add_dialup_service);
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
      urfa.putString(pool_name);
      urfa.putInt(max_timeout);
      urfa.putInt(null_prepaid?1:0);
      urfa.putInt(radius_sessions_limit);
      urfa.putString(login_prefix);
      urfa.putInt(costs.size());
      for (int i=0;i<costs.size();i++) {
        urfa.putDouble(getTRCost(i));
        urfa.putInt(getTRID(i));
      }
      urfa.send(); urfa.getInt();
      urfa.end_call();
    } catch (Exception ex) {
      log.log(0,"Error save dial-up service data: " + ex.getMessage());
      return -1;
    }
    return 0;
  }
  
  /**
   * Returns -1 for an ID of 0 or less, -2 if the service is in use, and otherwise whatever
   * Service.__remove returns.
   */
  public int Remove(URFAClient urfa,Logger log) {
    if (sid<=0) {
      log.log(1,"Error remove hotspot service with negative id: "+sid);
      return -1;
    }
    if (Service.isUsed(sid,urfa,log)) {
      log.log(1, "This service is already used, you cant remove it.");
      return -2;
    }
    return Service.__remove(sid,urfa,log);
  }
  
  /**
   * For example "[DSD: sid=7 sn=Dial c=note]".
   */
  public String toString() {
    return "[DSD: sid="+sid+" sn="+service_name+" c="+comment+"]"; 
  }
  public void print() {
    System.out.println(toString());
  }

  private void __error(String msg) {
    System.out.println("[DialupService] Error: "+msg);
  }
}
