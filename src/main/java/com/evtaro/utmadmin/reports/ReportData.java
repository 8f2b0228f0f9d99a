/*
 * Holds one report's name, identifier, processing flag, table rows with column names and
 * SummIndxs, plus filter index, saved filter parameters and sorter.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.TableFilter;

import java.util.Vector;

public class ReportData {
public String name = "";
    public int report_ex_id = 0;
    public boolean is_processing = false;
    public Vector table_data = new Vector(),column_names = new Vector(),SummIndxs = new Vector();
    public int filter_indexGrp;
    public Vector FilterSavedParams;
    public TableFilter sorter;

}
