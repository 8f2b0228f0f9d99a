package com.evtaro.utmadmin.slinks;

import com.evtaro.utmadmin.tclasses.TClass;

/**
 * One quota of an IP traffic service link: a traffic class and its limit in bytes.
 */
public class TClassQ
{
  private int tclass_id;
  /**
   * Stored as given; getDispayQuota returns it unchanged.
   */
  private long quota;

  public TClassQ(int _tclass_id, long _quota)
  {
    tclass_id = _tclass_id;
    quota = _quota;
  }

  public int getTClassID() { return tclass_id; }
  /** Named from the cached traffic class list. */
  public String getTClassName() { return TClass.getTClassName(tclass_id, false); }
  public long getDispayQuota() { return quota; }
}
