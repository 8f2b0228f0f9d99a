/*
 * Holds one IP-telephony service's settings in memory and moves them to and from the server over a
 * URFAClient. At its core is a pricing grid: costs maps each direction id to a map from time-range
 * id to cost. The trs list keeps the time-range ids that give each direction row its cells, and
 * borders holds, per direction, a map of long thresholds to double values. Upload clears the grid
 * and refills it through setBorders and setCost in the order the server's reply arrives. Save
 * writes the header fields, then calls __save_costs and then __save_stuff, and finally reads back
 * the service id.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Service;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class TelephonyService extends Service {
    /**
     * Being a compile-time true constant, every if (debug) guard below passes, so the misuse
     * messages always reach standard output.
     */
    private static final boolean debug = true;
    private int periodic_type, discount_method;
    private Date start_date, expire_date;
    private int max_timeout;
    private double periodic_cost;
    private int radius_sessions_limit;
    /**
     * costs is keyed by direction id (Integer), each value a TreeMap of time-range id (Integer) to
     * cost (Double), and its keys stay ascending, which getDirID relies on; borders is keyed by
     * direction id, each value a TreeMap of Long threshold to Double.
     */
    private TreeMap costs, borders;
    /**
     * Time-range ids as Integers, kept ascending and free of duplicates by addTR; getTRID reads it
     * by position.
     */
    private Vector trs;
    private long 
            unit_size,
            free_time, 
            size_begin_interval,
            first_interval, 
            incremental_interval;
    private double fixed_call_cost;
    private Language lang;
    private Logger log;
    
    /**
     * Starts with an empty grid, no time ranges and no borders.
     */
    public TelephonyService(Language _lang) {
        super(6);
        lang = _lang;
        log = new Logger(null);
        costs = new TreeMap();
        trs = new Vector();
        borders = new TreeMap();
    }
    public int getPeriodicType() { return periodic_type; }
    public int getDiscountMethod() { return discount_method; }
    public Date getStartDate() { return start_date; }
    public Date getExpireDate() { return expire_date; }
    public int getMaxTimeout() { return max_timeout; }
    public double getFixCallCost() { return fixed_call_cost; }
    public long getFreeTime() { return free_time; }
    public long getUnitSize() { return unit_size; }
    public long getSizeBegInt() { return size_begin_interval; }
    public long getFirstInt() { return first_interval; }
    public long getIncrInt() { return incremental_interval; }
    public int getRadSessLimit() { return radius_sessions_limit; }
    
    public void setDiscountMethod(int _dm) { discount_method = _dm; } 
    public void setStartDate(Date start) { start_date = start; }
    public void setExpireDate(Date expire) { expire_date = expire; }
    public void setMaxTimeout(int mto) { max_timeout = mto; }
    public void setFixCallCost(double _cost) { fixed_call_cost = _cost; }
    public void setFreeTime(long time) { free_time = time; }
    public void setUnitSize(long size) { unit_size = size; }
    public void setSizeBegInt(long size) { size_begin_interval = size; }
    public void setFirstInt(long interval) { first_interval = interval; }
    public void setIncrInt(long interval) { incremental_interval = interval; }
    public void setRadSessLimit(int limit) { radius_sessions_limit = limit; }
    public void setPeriodicCost(double cost) { periodic_cost = cost; }
    public double getPeriodicCost() { return periodic_cost; }
    public int getDirsCount() { return costs.size(); }
    public int getTRsCount() { return trs.size(); }
    
    /**
     * Maps a table row to a direction id by walking costs' keys in ascending order and counting
     * _row down; with keys {3, 7, 9}, row 1 yields 7. An empty grid or a row past the end gives 0,
     * which cannot be told apart from a real direction id 0.
     */
    public int getDirID(int _row) {
        if ( costs.size() == 0 ) 
            return 0;
        int i = _row;
        Iterator iter = costs.keySet().iterator();
        while( iter.hasNext() ) {
            Integer dir = (Integer) iter.next();
            if ( i-- == 0 )
                return dir.intValue();
        }
        if (debug) System.out.println("request for illegal row "+_row);
        return 0;
    }
    /**
     * Columns are one-based against trs: with trs = [2, 4, 5], col 1 reads index 0 and yields 2,
     * col 3 yields 5, and col 4 returns 0. _col must be at least 1.
     */
    public int getTRID(int _col) {
        int col = _col-1;
        if (trs.size() <= col) 
            return 0;
        return ((Integer) trs.get(col)).intValue();
    }
    /**
     * The direction must already be in costs, otherwise the inner lookup runs on null and throws;
     * a known direction with an unknown tr returns null.
     */
    public Double getCost(int dir, int tr) {
        return (Double) ((TreeMap) costs.get(new Integer(dir))).
                get(new Integer(tr));
    }
    /**
     * A direction with no stored borders gets a fresh one-entry map {0 → 1.0} that is not kept, so
     * edits to it are lost; a stored map is returned itself, so edits go straight into this
     * object.
     */
    public TreeMap getBorders(int dir) {
        if (borders.containsKey(new Integer(dir))) {
            return (TreeMap) borders.get(new Integer(dir));
        } else {
            TreeMap _b = new TreeMap();
            _b.put(new Long(0),new Double(1.0));
            return _b;
        }
    }
    /**
     * put replaces any map already stored for dir, and the supplied map is kept by reference, so
     * later changes by the caller show up here.
     */
    public boolean setBorders(int dir, TreeMap _borders) {
        Integer _dir = new Integer(dir);
        if ( !borders.containsKey(_dir) ) {
            borders.remove(_dir);
        }
        borders.put(_dir,_borders);
        return true;
    }
    /**
     * Creating a missing direction or time range first fills every other cell of the new row or
     * column with 0.0, keeping the grid rectangular before this one cell is set.
     */
    public boolean setCost(int _dir, int _tr, double _cst) {
        Integer dir = new Integer(_dir),
                tr  = new Integer(_tr);
        Double  cst = new Double (_cst);
        if ( !costs.containsKey(dir) ) {
            addDir(_dir);
        }
        if ( !trs.contains(tr) ) {
            addTR(_tr);
        }
        ((TreeMap) costs.get(dir)).put(tr,cst);
        return true;
    }
    /**
     * A new direction row gets a 0.0 cell for every existing time range; a duplicate id leaves the
     * grid untouched and returns false.
     */
    public boolean addDir(int _dir) {
        Integer dir = new Integer(_dir);
        if ( costs.containsKey(dir) ) {
            if (debug) System.out.println("Attempt to add one more dir/zone "+_dir);
            return false;
        }
        TreeMap tm = new TreeMap();
        Double dzero = new Double(0);
        for(int i = 0; i < trs.size(); i++)
            tm.put((Integer) trs.get(i), dzero);
        costs.put(dir, tm);
        return true;
    }
    /**
     * Adds a 0.0 cell for the new range to every direction first, then places the id in trs.
     */
    public boolean addTR(int _tr) {
        Integer tr = new Integer(_tr);
        if ( trs.contains(tr) ) {
            if (debug) System.out.println("Attempt to add one more timerange "+_tr);
            return false;
        }
        Double dzero = new Double(0);
        Iterator iter = costs.keySet().iterator();
        while( iter.hasNext() ) {
            Integer dir = (Integer) iter.next();
            TreeMap tm = (TreeMap) costs.get(dir);
            tm.put(tr, dzero);
        }
        // keep time ranges sorted ascending
        if (trs.size() != 0) {
            boolean ok = false;
            // Inserts before the first larger id: with trs = [2, 5], adding 4 stops at index 1 and
            // gives [2, 4, 5]; an id larger than all of them falls through to the append.
            for(int i = 0; i < trs.size(); i++) {
                int j = ((Integer) trs.get(i)).intValue();
                if (_tr < j) {
                    trs.add(i,tr);
                    ok = true;
                    break;
                }
            }
            if (!ok)
                trs.add(tr);
            return true;
        } else {
            trs.add(tr);
            return true;
        }
    }
    /**
     * Drops only the direction's row of costs; its entry in borders stays, so re-adding the same
     * id later brings the old borders back through getBorders.
     */
    public boolean removeDir(int dir_id) {
        Integer dir = new Integer(dir_id);
        if ( costs.containsKey(dir) ) {
            costs.remove(dir);
            return true;
        }
        if (debug) System.out.println("Attempt to remove not existing direction "+dir_id);
        return false;
    }
    public boolean removeTR(int tr_id) {
        Integer tr = new Integer(tr_id);
        if ( trs.contains(tr) ) {
            Iterator iter = costs.keySet().iterator();
            while( iter.hasNext() ) {
                Integer dir = (Integer) iter.next();
                TreeMap tm = (TreeMap) costs.get(dir);
                tm.remove(tr);
            }
            // tr is an Integer, so Vector.remove(Object) removes the matching element, not the
            // element at index tr_id.
            trs.remove(tr);
            return true;
        } else {
            if (debug) System.out.println("Attempt to remove not existing timerange "+tr_id);
            return false;
        }
    }
    /**
     * Reloads using the id this object already holds; return codes are those of the three-argument
     * form.
     */
    public int Upload(URFAClient urfa, Logger log) {
        return Upload(this.sid, urfa, log);
    }
    /**
     * Returns 0 on success, -1 for a non-positive id (nothing is sent), and -2 when any call or
     * read fails, which can leave the grid partly filled. The get calls must match the server's
     * reply field by field, so none can be reordered on its own.
     */
    public int Upload(int _sid, URFAClient urfa, Logger _log) {
        // The cost grid and trs are cleared before the id check, so even a rejected call wipes
        // them. borders are not cleared.
        costs.clear();
        trs.clear();
        if (_sid <= 0) {
            _log.log(1, 
                "Service ID is invalid: "+_sid);
            return -1;
        } else sid = _sid;
        try {
            urfa.call(20566);
            urfa.putInt(sid);
            urfa.send();
            service_name = urfa.getString();
            comment = urfa.getString();
            link_by_default = (urfa.getInt() != 0);
            periodic_cost = urfa.getDouble();
            discount_method = urfa.getInt();
            start_date = urfa.getDate();
            expire_date = urfa.getDate();
            radius_sessions_limit = urfa.getInt();
            //call costs
            int dirs = urfa.getInt();
            // Each direction arrives as its id, a count of (long, double) border pairs, then a
            // count of (time range, cost) pairs; setCost creates the row and any new time range as
            // they appear.
            for(int i = 0; i < dirs; i++) {
                int dir = urfa.getInt();
                TreeMap _b = new TreeMap();
                int b_cnt = urfa.getInt();
                for(int j = 0; j < b_cnt; j++) {
                    long k = urfa.getLong();
                    double v = urfa.getDouble();
                    _b.put(new Long(k),new Double(v));
                }
                setBorders(dir,_b);
                int trs_cnt = urfa.getInt();
                for(int j = 0; j < trs_cnt; j++) {
                    int tr = urfa.getInt();
                    double cst = urfa.getDouble();
                    setCost(dir, tr, cst);
                }
            }
            // These trailing fields follow the whole direction block, so they can only be read
            // after every direction has been consumed.
            free_time = urfa.getLong();
            size_begin_interval = urfa.getLong();
            first_interval = urfa.getLong();
            incremental_interval = urfa.getLong();
            unit_size = urfa.getLong();
            fixed_call_cost = urfa.getDouble();
            fictive = (urfa.getInt() != 0);
            tariff_id = urfa.getInt();
            parent_id = urfa.getInt();
            urfa.end_call();
        } catch (Exception ex) {
            _log.log(0, 
                "Error upload ip-telephony service data from server: "+ex.getMessage());
            return -2;
        }
        return 0;
    }
    /**
     * Sends the header in the field order the server expects, then the grid, then the timing
     * fields; the last send happens in __save_stuff, after which the reply supplies the service
     * id. Returns 0, or -1 after printing the stack trace and logging.
     */
    public int Save(URFAClient urfa, Logger log) {
        try {
            urfa.call(20565);
            urfa.putInt(fictive?1:0);
            urfa.putInt(tariff_id);
            urfa.putInt(sid);
            urfa.putString(service_name);
            urfa.putString(comment);
            urfa.putInt(link_by_default?1:0);
            urfa.putDouble(periodic_cost);
            urfa.putInt(discount_method);
            urfa.putDate(start_date);
            urfa.putDate(expire_date);
            urfa.putInt(radius_sessions_limit);            
            //call control fees table
            __save_costs(urfa);
            //call other costs and data flags
            __save_stuff(urfa);
            // Read only after __save_stuff has sent the final part of the request, so a newly
            // created service receives its id here.
            this.sid = urfa.getInt(); 
            urfa.end_call();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.log(0, 
                "Error save ip-telephony service data: "+ex.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Writes the timing fields in this call's layout, unit size first, then sends, completing the
     * request that Save began.
     */
    public void __save_stuff(URFAClient urfa) throws Exception {
        urfa.putLong(unit_size);
        urfa.putLong(free_time);
        urfa.putLong(size_begin_interval);
        urfa.putLong(first_interval);
        urfa.putLong(incremental_interval);
        urfa.putDouble(fixed_call_cost);
        urfa.send();
    }
    /**
     * Writes the direction count, then for each direction its border count and pairs, its id, its
     * cell count and its (time range, cost) pairs, sending after every direction. A direction with
     * no stored borders still sends the default pair {0, 1.0} taken from getBorders.
     */
    public void __save_costs(URFAClient urfa) throws Exception {
        urfa.putInt(costs.size());    
        Iterator iter = costs.keySet().iterator(), jter;
        while( iter.hasNext() ) {
            int dir = ((Integer) iter.next()).intValue();
            TreeMap lborders = getBorders(dir);
            urfa.putInt(lborders.size());
            jter = lborders.keySet().iterator();
            while( jter.hasNext() ) {
                long border = ((Long) jter.next()).longValue();
                urfa.putLong(border);
                urfa.putDouble(((Double) lborders.get(new Long(border))).doubleValue());
            }
            TreeMap tm = (TreeMap) costs.get(new Integer(dir));
            urfa.putInt(dir);
            urfa.putInt(tm.size());
            jter = tm.keySet().iterator();
            while( jter.hasNext() ) {
                int tr = ((Integer) jter.next()).intValue();
                urfa.putInt(tr);
                urfa.putDouble(((Double) tm.get(new Integer(tr))).doubleValue());
            }
            urfa.send();
        }        
    }    
    /**
     * Returns -1 for a non-positive id and -2 when Service.isUsed reports the service in use, both
     * without removing anything; otherwise the result of Service.__remove is passed through.
     */
    public int Remove(URFAClient urfa, Logger log) {
        if (sid <= 0) {
            log.log(1, "Error remove ip-telephony service with negative id: "+sid);
            return -1;
        }
        if (Service.isUsed(sid, urfa, log)) {
            log.log(1, "This service is already used, you cant remove it.");
            return -2;
        }

        return Service.__remove(sid, urfa, log);
    } 
    public String toString() {
        return "[TSD: sid="+this.sid+" sn="+service_name+" c="+comment+"]";
    }
    
    public void print(String str) { System.out.println(str); }
    
    private void __error(String msg) {
        System.out.println("[TelephonyService] Error: "+msg);
    }
    /**
     * Prints only while debug is true, which with the constant as set means every call.
     */
    private void DM(String str) { if (debug) print(str); }
    
    /**
     * Prints each direction and its time-range costs in ascending key order, walking the same
     * nested maps the grid methods maintain.
     */
    private void dump() {
        print("Dump TelephonyService cost table:");
        print("Dirs count: "+costs.size());
        print("TRs count:  "+trs.size());
        Iterator iter = costs.keySet().iterator();
        while( iter.hasNext() ) {
            Integer dir = (Integer) iter.next();
            TreeMap tm = (TreeMap) costs.get(dir);
            print(" Dir: "+dir.toString());
            Iterator jter = tm.keySet().iterator();
            while( jter.hasNext() ) {
                Integer tr = (Integer) jter.next();
                Double cst = (Double) tm.get(tr);
                print("   Dir: "+dir.toString()+" tr: "+
                        tr.toString()+" cost: "+cst.toString());
            }
        }
        print("Dump end.");
    }
}
