/*
 * Adds values into a long total and renders it as the total divided by the square of a stored
 * divisor, rounded to four decimals.
 */
package com.evtaro.utmadmin;

class Counter
{
  long count;
  double bytes_in_kbyte;

  public Counter(){}

  public void plus(long val)
  {
    count += val;
  }

  public void put(double bin)
  {
    bytes_in_kbyte = bin;
  }

  public String toString()
  {
    return String.valueOf(Math.round((count*10000)/(bytes_in_kbyte*bytes_in_kbyte))/10000.0);
  }
}
