/*
 * Telephony direction record (id, prefix, name, creation date) with a static, process-wide cache
 * of all directions. uploadTelDirs clears the cache and refills it from the server; getTelDirs
 * refills it only when it is empty or force is set. Lookups by row or by id read the cached
 * Vector, so they see data only after a load. Save and removeDir send changes through URFAClient,
 * and removeDir also drops the matching cached entry.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.TreeMap;
import java.util.Vector;

public class TelDir
{

  public TelDir()
  {
  }

  /**
   * Zero means no id has been assigned yet; ok() tests exactly this.
   */
  private int id =0;
  private String prefix;
  private String name;
  private java.util.Date create_date;

  public boolean ok() { return id!=0; }
  public int getID() { return id; }
  public String getPrefix() { return prefix; }
  public String getName() { return name; }
  public java.util.Date getCreateDate() { return create_date; }

  public void setID(int _id) { id=_id; }
  public void setPrefix(String pr) { prefix=pr; }
  public void setName(String n) { name=n; }
  private void setCreateDate(java.util.Date d) { create_date=d; }

  /**
   * Sends one add_direction call with id, prefix and name whether or not id is zero. An exception
   * from any step is printed, logged and turned into false.
   */
  public boolean Save(URFAClient urfa, Logger log) {
    try {
      urfa.call(FuncID.add_direction);
      urfa.putInt(id);
      urfa.putString(prefix);
      urfa.putString(name);
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      log.log(0,"Error save direction: " + ex.getMessage());
      return false;
    }
    return true;
  }

  //// static part
  public static int getDirsCount() { return dirs.size(); }
  /**
   * The row is a position in the cached Vector; an out-of-range row throws from Vector.get.
   */
  public static TelDir getTelDir(int row) { return (TelDir) dirs.get(row); }
  /**
   * Linear scan of the cache. Returns null when no cached direction has that id, including when
   * nothing has been loaded yet.
   */
  public static TelDir getTelDirByID(int id) {
    for (int i=0; i<dirs.size(); i++) {
      TelDir td = getTelDir(i);
      if (td.getID()==id) return td;
    }
    return null;
  }
  /**
   * Returns the shared Vector itself. Because uploadTelDirs clears and refills that same object, a
   * caller's reference reflects later reloads.
   */
  public static Vector getTelDirs(URFAClient urfa, Logger log, boolean force) {
    if (dirs.size()==0 || force) uploadTelDirs(urfa,log);
    return dirs;
  }
  public TreeMap getTelDirs_map(URFAClient urfa, Logger log, boolean force) {
    if (dirs.size()==0 || force) uploadTelDirs(urfa,log);
    return dirs_map;
  }
  /**
   * The cache is cleared before the call, so a failure leaves it empty or holding only the
   * directions read before the error.
   */
  public static void uploadTelDirs(URFAClient urfa, Logger log) {
    dirs.clear();
    try {
      urfa.call(FuncID.get_directions);
      int n = urfa.getInt();
      for (int i=0; i<n; i++) {
        TelDir td = new TelDir();
        td.setID( urfa.getInt() );
        td.setPrefix( urfa.getString() );
        td.setName( urfa.getString() );
        td.setCreateDate( urfa.getDate() );
        dirs.add(td);
      }
      urfa.end_call();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      log.log(0,"Error upload tel directions: " + ex.getMessage());
    }
  }

  public static boolean removeDirAt(int row, URFAClient urfa, Logger log) {
    TelDir td = (TelDir)dirs.get(row);
    return removeDir(td.getID(), urfa, log);
  }
  /**
   * The server call comes first; on failure the result is false and the cache is left untouched.
   * On success the first cached entry with that id is removed and true is returned. If the id is
   * not cached, the result is false even though the server call went through.
   */
  public static boolean removeDir(int dir, URFAClient urfa, Logger log) {
    try {
      urfa.call(FuncID.del_dir);
      urfa.putInt(dir);
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex) {
      log.log(0,"Error remove direction: " + ex.getMessage());
      return false;
    }
    for (int i=0; i<dirs.size(); i++) {
      TelDir td = (TelDir) dirs.get(i);
      if (td.getID()==dir) {
        dirs.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Shared by every TelDir instance and caller.
   */
  private static Vector dirs = new Vector();
  private static java.util.TreeMap dirs_map;

}
