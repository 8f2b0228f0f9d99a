/*
 * Holds one network access server record (ID, NAS identifier, type, and authentication and
 * accounting secrets) and moves it to and from the server through URFAClient. Each exchange runs
 * in the same order: call with a function ID, put arguments, send, read the reply, then end_call.
 * A static Vector caches the list loaded by uploadNASs. getNASs hands out that same Vector, and
 * removeNAS deletes by row index into it, so row numbers must come from the latest load.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class NAS 
{
  /**
   * Zero marks a record not yet stored on the server; ok() tests exactly this.
   */
  private int     id=0;
  private String  nas_id;
  private String  auth_secret;
  private String  acct_secret;
  private int     nas_type;
  private RadiusAttrsV ra;

  public NAS()
    {
      ra=new RadiusAttrsV(0,0);
    }

  public boolean ok()
  {
    return id!=0;
  }
  public int getID()
  {
    return id;
  }
  public int getNASType()
  {
    return nas_type;
  }
  public String getNASID()
  {
    return nas_id;
  }
  public String getAuth()
  {
    return auth_secret;
  }
  public String getAcct()
  {
    return acct_secret;
  }
  public void setID(int _id)
  {
    id=_id;
  }
  public void setNASType(int t)
  {
    nas_type=t;
  }
  public void setNASID(String _id)
  {
    nas_id=_id;
  }
  public void setAuth(String a)
  {
    auth_secret=a;
  }
  public void setAcct(String a)
  {
    acct_secret=a;
  }
  /**
   * Fills only nas_id and nas_type for the current id; the secrets keep their previous values.
   * Returns 0, or -1 after logging a failure.
   */
  public int Upload(URFAClient urfa, Logger log)
  {
    try
      {
        urfa.call(FuncID.get_nas_info);
        urfa.putInt(id);
        urfa.send();
        nas_id=urfa.getString();
        nas_type=urfa.getInt();
        // trailing value sent by the server is read and ignored
        urfa.getInt();
        urfa.end_call();
      }
    catch (Exception ex)
      {
        ex.printStackTrace();
        log.log(0, "Error upload NAS: "+ex.getMessage());
        return -1;
      }
    return 0;
  }
  public int Save(URFAClient urfa, Logger log)
  {
    try
    {
      urfa.call(FuncID.put_nas_info);
      // The leading flag is 1 when the record has a non-zero id and 0 otherwise, e.g. a new NAS
      // with id 0 sends 0 then 0.
      urfa.putInt((ok()?1:0));
      urfa.putInt(id);
      urfa.putString(nas_id);
      urfa.putInt(nas_type);
      urfa.putString(auth_secret);
      urfa.putString(acct_secret);
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      log.log(0, "Error save NAS: "+ex.getMessage());
      return -1;
    }
   return 0; 
  }
  public static int getNASCount()
  {
    return __nas.size();
  }
  public static Vector getNASs(URFAClient urfa, Logger log, boolean upload)
  {
    if (upload)
      uploadNASs(urfa, log);
    return __nas;
  }
  public static void uploadNASs(URFAClient urfa, Logger log)
  {
    int num;
    // The cache is emptied before the call, so a failed read leaves it empty or holding only the
    // records read so far.
    __nas.clear();
    try
      {
        urfa.call(FuncID.get_nas_list);
        num=urfa.getInt();
        for(int i=0;i<num; i++)
        {
          NAS n=new NAS();
          n.setID(urfa.getInt());
          n.setNASID(urfa.getString());
          n.setNASType(urfa.getInt());
          n.setAuth(urfa.getString());
          n.setAcct(urfa.getString());
          __nas.add(n);
        }
        urfa.end_call();
      }
    catch (Exception ex)
      {
        log.log(0, "Error upload NAS's list: "+ex.getMessage());
      }
  }
  static boolean removeNAS(int row, URFAClient urfa, Logger log)
  {
    try
    {
      urfa.call(FuncID.del_nas_info);
      urfa.putInt(((NAS)__nas.get(row)).getID());
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      log.log(0, "Error remove NAS: "+ex.getMessage());
      return false;
    }
    // The cached row is dropped only after the server call succeeds, keeping the cache in step
    // with the server.
    __nas.removeElementAt(row);
    return true;
  }
  private static Vector __nas= new Vector();
}
