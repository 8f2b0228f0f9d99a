/*
 * Keeps an ordered list of RadiusAttr entries for one owner, identified by an owner id and owner
 * type, and loads or stores the whole list through URFAClient. Upload and Save use the same
 * layout: owner id and type, then a count, then for each entry the vendor, the attribute, a type
 * flag and the value.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class RadiusAttrsV 
{
  private int     sid;  // owner id
  private int     st;   // owner type
  private Vector  ra;

  public RadiusAttrsV(int _sid, int _st)
  {
    sid=_sid;
    st=_st;
    ra=new Vector();
  }
  public int getOwnerID()
  {
    return sid;
  }
  public int getOwnerType()
  {
    return st;
  }
  public void setOwnerID(int id)
  {
    sid=id;
  }
  public void setOwnerType(int t)
  {
    st=t;
  }
  public int getCount()
  {
    return ra.size();
  }
  public RadiusAttr getRadAttr(int n)
  {
    return (RadiusAttr)ra.get(n);
  }
  public void addRadAttr(RadiusAttr r)
  {
    ra.add(r);
  }
  public void removeRadAttr(int row)
  {
    ra.removeElementAt(row);
  }
  public void editRadAttr(int row, RadiusAttr r)
  {
    ra.setElementAt(r, row);
  }
  public int Upload(URFAClient urfa, Logger log)
  {
    boolean is_int;
    // The list is cleared first, so on failure it holds only the entries read before the error.
    ra.clear();
    try
      {
        urfa.call(FuncID.get_radius_attr);
        urfa.putInt(sid);
        urfa.putInt(st);
        urfa.send();
        int num=urfa.getInt();
        for(int i=0;i<num; i++)
        {
          RadiusAttr r=new RadiusAttr();
          r.setVendor(urfa.getInt());
          r.setAttr(urfa.getInt());
          // A flag of 0 means an integer value follows; any other flag means a string value
          // follows.
          is_int=urfa.getInt()==0;
          r.setValType(is_int);
          if(is_int)
            r.setVal(urfa.getInt());
          else
            r.setVal(urfa.getString());
          ra.add(r);
        }
        urfa.end_call();
      }
    catch (Exception ex)
      {
        log.log(0, "Error upload radius attributes: "+ex.getMessage());
        return -1;
      }
    return 0;
  }
  public int Save(URFAClient urfa, Logger log)
  {
    try
    {
      urfa.call(FuncID.set_radius_attr);
      urfa.putInt(sid);
      urfa.putInt(st);
      // The entire list goes in one call; an empty list sends a count of 0 followed by no entries.
      urfa.putInt(ra.size());
      for(int i=0;i<ra.size(); i++)
      {
        RadiusAttr r=(RadiusAttr)ra.get(i);
        urfa.putInt(r.getVendor());
        urfa.putInt(r.getAttr());
        if(r.isInt())
        {
          urfa.putInt(0);
          urfa.putInt(r.getValInt());
        }
        else
        {
          urfa.putInt(1);
          urfa.putString(r.getValStr());
        }
      }
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      log.log(0, "Error save radius attributes: "+ex.getMessage());
      return -1;
    }
   return 0; 
  }
}
