/*
 * Running totals for one traffic class: summed value, sample count, smallest, largest and average.
 */
package com.evtaro.utmadmin.reports;

class AVG{
    double mbytes;
    double avg;
    double min;
    double max;
    int count;
}
