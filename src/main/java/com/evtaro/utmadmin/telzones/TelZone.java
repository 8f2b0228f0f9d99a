/*
 * Models a telephone zone as an id, a name, a creation date and a list of direction ids, and
 * mirrors changes to it on the server through URFAClient calls. A static list caches the zones
 * read by uploadTelZones. The lookup helpers reload it only when it is null or force is set, while
 * Upload always reloads it. Errors are caught and logged rather than thrown, and callers see
 * false, -1 or an empty cache.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

public class TelZone
{
    /**
     * Zero means the zone has no id yet; ok() and removeDir depend on that.
     */
    protected int id = 0;
    protected String name;
    protected Date create_date;
    /**
     * Direction ids boxed as Integer; getDir and containsDir cast each element back.
     */
    protected Vector dirs = new Vector();
    /**
     * Shared by all instances and null until the first load; a failed load leaves it empty or
     * partial rather than null.
     */
    protected static Vector telzones;
    
    public boolean ok() 
    {
        return (id != 0);
    }

    public int getTZID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
    public Date getCreateDate()
    {
        return create_date;
    }
    public int getDirsCnt()
    {
        return dirs.size();
    }	
    public int getDir(int n)
    {
        return ((Integer)dirs.get(n)).intValue();
    }
    public Vector getDirs()
    {
        return dirs;
    }	
    public void setTZID(int _id) 
    {
        id = _id;
    }
    public void setName(String _name)
    {
        name = _name;
    }
    private void setCreateDate(Date d)
    {
        create_date = d;
    }
    private void addDir(int dir_id)
    {
        dirs.add(new Integer(dir_id));
    }
    public boolean containsDir(int dir_id) {
        for (int j=0;j<dirs.size();j++) {
            if (dir_id == ((Integer)dirs.get(j)).intValue()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sends only ids not already in dirs and returns true with no server call when nothing is left
     * to add. Repeats within tds are not checked against each other: with dirs {3} and tds {3, 5,
     * 5}, the request carries 5 twice.
     */
    public boolean addDir(Vector tds, URFAClient urfa, Logger log) 
    {
        if(tds.size()>0) {
            Vector tmp = new Vector();
            for (int i=0; i<tds.size();i++) {
                int new_dir_id = ((Integer)tds.get(i)).intValue();
                if (!containsDir(new_dir_id)) {
                    tmp.add(new Integer(new_dir_id));
                }
            }
            if(tmp.size()>0) {
                try 
                {
                    urfa.call(FuncID.add_direction_to_zone);
                    urfa.putInt(id);
                    urfa.putInt(tmp.size());
                    for (int i=0;i<tmp.size();i++) {
                        int dir = ((Integer)tmp.get(i)).intValue();
                        urfa.putInt(dir);
                    }
                    urfa.send(); urfa.end_call();
                    // The local list is extended only after the request has gone through, so if
                    // the send fails the ids are not added here and false is returned.
                    dirs.addAll(tmp);
                }  catch (Exception ex) {
                    log.log(0, "Error add direction to tel zone: "+ex.getMessage());
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * For a zone with an id, the server is asked first, and a failure returns false with dirs
     * untouched; for id 0 only the local list changes. Only the first match is removed, and true
     * is returned even when dir was absent.
     */
    public boolean removeDir ( int dir, URFAClient urfa, Logger log)
    {
        if (this.ok()) {
            try { 
                urfa.call(FuncID.del_dir_from_zone);
                urfa.putInt(id);
                urfa.putInt(dir);
                urfa.send(); 
                urfa.end_call();
            } catch (Exception ex) {
                log.log(0, "Error remove direction from zone: "+ex.getMessage());
                return false;
            }
        }
        for (int i=0;i<dirs.size();i++) 
        {
            if ( getDir(i) == dir ) {
                dirs.removeElementAt(i); 
                return true;
            }
        }
        return true;
    }
    /**
     * Reads no reply, so 0 only means no exception was thrown.
     */
    public int Save(URFAClient urfa, Logger log)
    {
        try 
        {
            urfa.call(FuncID.add_zone);
            urfa.putInt(id);
            urfa.putString(name);
            urfa.send(); urfa.end_call();
            return 0;
        } catch (Exception ex) {	
            log.log(0, "Error save tel zone at server: "+ex.getMessage());
        }
        return -1;
    }

    /**
     * dirs then refers to the cached zone's own Vector, so later addDir or removeDir calls on this
     * object also change the cached entry. Returns -1 when no cached zone has this id, including
     * after a failed load.
     */
    public int Upload(URFAClient urfa, Logger log) {
        uploadTelZones(urfa, log);
        for (int i = 0; i<telzones.size(); i++) {
            TelZone tz = (TelZone)telzones.get(i);
            if (tz.getTZID() == id) {
                setTZID(tz.getTZID());
                setName(tz.getName());
                setCreateDate(tz.getCreateDate());
                dirs = tz.dirs;
                return 0;
            }
        }
        return -1;
    }
    /**
     * Returns the id of the first zone whose name equals str exactly, or 0 when none does.
     */
    public static int parseTZName(String str, URFAClient urfa, Logger log,boolean force) {
        uploadTelZones(urfa, log, force);
        for (int i = 0; i<telzones.size(); i++) {
            TelZone tz = (TelZone)telzones.get(i);
            if (str.compareTo(tz.getName()) == 0) {
                return tz.getTZID();
            }
        } 
        return 0;
    }
    public static String getTZName(int tzid, URFAClient urfa,Logger log,boolean force) {
        uploadTelZones(urfa, log, force);
        for (int i = 0; i<telzones.size(); i++) {
            TelZone tz = (TelZone)telzones.get(i);
            if (tzid == tz.getTZID()) {
                return tz.getName();
            }
        } 
        return "Unknown tel zone";
    }
 	
    public static Vector getTelZones(URFAClient urfa,Logger log,boolean force) {
        if (telzones == null || force) {
            uploadTelZones(urfa, log);
        }
        return telzones;
    }
    
    public static void uploadTelZones(URFAClient urfa,Logger log, boolean force) {
        if (telzones == null || force) {
            uploadTelZones(urfa,log);
        }
    }
    
    /**
     * The cache is replaced before the call, so a failure partway through keeps only the zones
     * read so far, and later non-forced lookups use that list without retrying. Each zone arrives
     * as id, name, date, direction count, then that many ids.
     */
    public static void uploadTelZones(URFAClient urfa,Logger log)
    {
        telzones = new Vector();
        try {
            urfa.call(FuncID.get_tel_zones);
            int n = urfa.getInt();
            for (int i=0; i<n;i++) 
            {
                TelZone tz = new TelZone();
                tz.setTZID(urfa.getInt());
                tz.setName(urfa.getString());
                tz.setCreateDate(urfa.getDate());
                int m = urfa.getInt();
                for (int j=0; j<m;j++) {
                    tz.addDir(urfa.getInt());
                }
                telzones.add(tz);
            }
            urfa.end_call();
        } catch (Exception ex) {
            log.log(0, "Error upload tel zones from server: "+ex.getMessage());
        }
    }	
    /**
     * A reply of 0 means removed; any other value is logged at level 1 as a zone still in use and
     * gives false.
     */
    public static boolean removeTelZone(int zone_id, URFAClient urfa, Logger log) {
        try {
            urfa.call(FuncID.del_zone);
            urfa.putInt(zone_id);
            urfa.send(); 
            int res = urfa.getInt();
            urfa.end_call();
            if (res == 0)
                return true;
            else 
                log.log(1,"Attempt to remove still used tel zone");
            return false;
        } catch (Exception ex) {
            log.log(0, "Error remove tel zone: "+ex.getMessage());
        }
        return false;
    }   
}
