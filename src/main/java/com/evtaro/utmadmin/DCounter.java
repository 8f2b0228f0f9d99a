package com.evtaro.utmadmin;

/**
 * Accumulates a sum of doubles and shows it rounded to four decimals.
 */
class DCounter
{
  double sum;

  public DCounter(){}

  public void plus(double val)
  {
    sum += val;
  }

  public String toString()
  {
    // Rounds half up to four decimals. For example, 1.23456 becomes 1.2346.
    return String.valueOf(Math.round(sum*10000)/10000.0);
  }
}
