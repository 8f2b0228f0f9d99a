/*
 * Telephony zone record holding an id, a name, a creation date and the ids of its directions, plus
 * a static cache of all zones loaded from the server. uploadTelZones builds a new Vector, reading
 * for each zone its id, name, date, a count and then that many direction ids. getTelZones,
 * parseTZName and getTZName load the cache only when it is absent or when forced. Instance methods
 * send changes for one zone by numeric call id and keep its local direction list in step. Upload
 * reloads the whole cache and copies the matching zone's fields into this object.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class TelZone
{

  protected int id=0;
  protected String name;
  protected java.util.Date create_date;
  /**
   * Direction ids stored as Integer objects, in the order the server sent them.
   */
  protected Vector dirs = new Vector();
  /**
   * Stays null until the first load; the lazy loaders use null to tell "never loaded" apart from
   * an empty list.
   */
  protected static Vector telzones;

  public boolean ok() {      return id!=0;    }
  public int getTZID() {    return id;  }
  public String getName() { return name; }
  public java.util.Date getCreateDate() { return create_date; }
  public int getDirsCnt() { return dirs.size(); }
  public int getDir(int n) { return ((Integer)dirs.get(n)).intValue(); }
  public Vector getDirs() { return dirs; }

  public void setTZID(int _id) { id=_id; }
  public void setName(String _name) { name=_name; }
  private void setCreateDate(java.util.Date d) { create_date=d; }
  private void addDir(int id) { dirs.add(new Integer(id)); }

  public boolean containsDir(int id) {
    for (int j=0; j<dirs.size(); j++) {
      if (id==((Integer)dirs.get(j)).intValue()) return true;
    }
    return false;
  }

  // adds only non existing in tel zone direction from td, and add to server only new
  public boolean addDir(Vector tds, URFAClient urfa, Logger log) {
    // Ids already in the zone are filtered out, so tds [3,5] against dirs [5] sends only 3.
    // Duplicates within tds itself are not filtered. Empty input, or nothing new to add, returns
    // true without a server call. On failure the result is false and dirs is left unchanged.
    if (tds.size()>0) {
      Vector tmp = new Vector();
      for (int i=0; i<tds.size(); i++) {
        int new_dir_id = ((Integer)tds.get(i)).intValue();
        if (!containsDir(new_dir_id)) tmp.add(new Integer(new_dir_id));
      }
      if (tmp.size()>0) { // adds only non existing direction
        try {
          urfa.call(20564);
          urfa.putInt(id);
          urfa.putInt(tmp.size());
          for (int i=0; i<tmp.size(); i++) {
            int dir = ((Integer)tmp.get(i)).intValue();
            urfa.putInt(dir);
          }
          urfa.send();
          urfa.end_call();
          // The local list is extended only after the request has gone through.
          dirs.addAll(tmp);
        }
        catch (Exception ex) {
          log.log(0,"Error add direction to tel zone: " + ex.getMessage());
          return false;
        }
      }
    }
    return true;
  }

  /**
   * When the zone has a nonzero id the server is asked first, and a failure returns false without
   * touching dirs. A zone with id 0 changes only locally. The first matching local entry is
   * removed, and the result is true whether or not one was found.
   */
  public boolean removeDir(int dir, URFAClient urfa, Logger log) {
    if (this.ok()) {
      try {
        urfa.call(20576);
        urfa.putInt(id);
        urfa.putInt(dir);
        urfa.send();
        urfa.end_call();
      }
      catch (Exception ex) {
        log.log(0,"Error remove direction from zone: " + ex.getMessage());
        return false;
      }
    }
    for (int i=0; i<dirs.size(); i++) {
      if ( getDir(i)==dir ) { dirs.removeElementAt(i); return true; }
    }
    return true;
  }

  /**
   * Sends id and name in one call and maps any exception to -1.
   */
  public int Save(URFAClient urfa, Logger log) { // returns  0 - ok, -1 - error
    try {
      urfa.call(20563);
      urfa.putInt(id);
      urfa.putString(name);
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex) {
      log.log(0,"Error save tel zone at server: " + ex.getMessage());
      return -1;
    }
    return 0;
  }
  /**
   * Always reloads the full cache, then takes name, date and direction list from the entry with
   * this zone's id. The direction Vector is then shared with the cached zone, not copied. Returns
   * -1 when no loaded zone has this id.
   */
  public int Upload(URFAClient urfa, Logger log) {
    uploadTelZones(urfa,log);
    for (int i=0; i<telzones.size(); i++) {
      TelZone tz = (TelZone) telzones.get(i);
      if (tz.getTZID()==id) {
        setTZID(tz.getTZID()); setName(tz.getName()); setCreateDate(tz.getCreateDate()); dirs=tz.dirs;
        return 0;
      }
    }
    return -1;
  }

  //// static part
  public static int parseTZName(String str, URFAClient urfa, Logger log, boolean force) {
    uploadTelZones(urfa,log,force);
    for (int i=0; i<telzones.size(); i++) {
      TelZone tz = (TelZone) telzones.get(i);
      if (str.compareTo(tz.getName())==0) return tz.getTZID();
    }
    return 0;
  }
  /**
   * The fixed text "Unknown tel zone" is returned when no loaded zone has the id.
   */
  public static String getTZName(int tzid, URFAClient urfa, Logger log, boolean force) {
    uploadTelZones(urfa,log,force);
    for (int i=0; i<telzones.size(); i++) {
      TelZone tz = (TelZone) telzones.get(i);
      if (tzid==tz.getTZID()) return tz.getName();
    }
    return "Unknown tel zone";
  }

  /**
   * Returns the shared cache Vector, not a copy.
   */
  public static Vector getTelZones(URFAClient urfa, Logger log, boolean force) {
    if (telzones==null || force) uploadTelZones(urfa,log);
    return telzones;
  }

  public static void uploadTelZones(URFAClient urfa, Logger log, boolean force) {
    if (telzones==null || force) uploadTelZones(urfa,log);
  }

  /**
   * The cache is replaced by a fresh Vector before the call. On failure it holds only the zones
   * read completely before the error, and since it is no longer null the lazy loaders will not
   * retry.
   */
  public static void uploadTelZones(URFAClient urfa, Logger log) {
    telzones = new Vector();
    try {
      urfa.call(20562);
      int n = urfa.getInt();
      for (int i=0; i<n; i++) {
        TelZone tz = new TelZone();
        tz.setTZID( urfa.getInt() );
        tz.setName( urfa.getString() );
        tz.setCreateDate( urfa.getDate() );
        int m = urfa.getInt();
        for (int j=0; j<m; j++) tz.addDir( urfa.getInt() );
        telzones.add(tz);
      }
      urfa.end_call();
    }
    catch (Exception ex) {
      log.log(0,"Error upload tel zones from server: " + ex.getMessage());
    }
  }

  /**
   * Sends the zone id and reads back an integer. 0 gives true; any other value is logged at level
   * 1 as a zone still in use and gives false, as does any exception. The local cache is not
   * changed here, so the panel reloads after a success.
   */
  public static boolean removeTelZone(int zone_id, URFAClient urfa, Logger log) {
    try {
      urfa.call(20567);
      urfa.putInt(zone_id);
      urfa.send();
      int res = urfa.getInt();
      urfa.end_call();
      if (res==0) return true;
      else log.log(1, "Attempt to remove still used tel zone");
    }
    catch (Exception ex) {
      log.log(0,"Error remove tel zone: " + ex.getMessage());
    }
    return false;
  }

}
