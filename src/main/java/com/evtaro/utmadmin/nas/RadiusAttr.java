package com.evtaro.utmadmin.nas;

/**
 * One RADIUS attribute: vendor, attribute number and an int or string value. strval always
 * holds the value as text, so tables can show it for both types.
 */
public class RadiusAttr
{
  public static final boolean vt_int=true;
  public static final boolean vt_str=false;

  public int vendor;
  public int attr;
  public String strval;
  private int intval;
  /**
   * New attributes are string-typed until setValType changes it.
   */
  private boolean type=vt_str;

  public RadiusAttr()
  {
  }
  public int getVendor()
  {
    return vendor;
  }
  public void setVendor(int v)
  {
    vendor=v;
  }
  public int getAttr()
  {
    return attr;
  }
  public void setAttr(int a)
  {
    attr=a;
  }
  public boolean isInt()
  {
    return type==vt_int;
  }
  public void setValType(boolean t)
  {
    type=t;
  }
  public int getValInt()
  {
    return intval;
  }
  public String getValStr()
  {
    return strval;
  }
  /**
   * Also sets strval, so ok() becomes true and tables show the number, e.g. 7 gives "7".
   */
  public void setVal(int v)
  {
    intval=v;
    strval=String.valueOf(v);
  }
  /**
   * Leaves intval and the type as they were. setValType must be called separately.
   */
  public void setVal(String s)
  {
    strval=s;
  }
  /**
   * True once a value has been set, i.e. the attribute holds data.
   */
  public boolean ok()
  {
    return strval!=null;
  }
  public Object getValue(int col)
  {
    if(col==0) return new Integer(vendor);
    if(col==1) return new Integer(attr);
    if(col==2) return isInt() ? (Object)new Integer(intval) : strval;
    return null;
  }
}
