/*
 * One invoice line. Name and base cost are fixed once constructed, while add_qnt and add_sum_cost
 * accumulate quantity and total when Invoice merges a line with the same name and base cost.
 */
package com.evtaro.utmadmin.invoices;

public class InvoiceEntry
{
    private String name;
    private double qnt;
    private double base_cost;
    private double sum_cost;

    public String get_name( ) { return name; }
    public double get_qnt( ) { return qnt; }
    public double get_base_cost( ) { return base_cost; }
    public double get_sum_cost( )  { return sum_cost; }

    public void add_qnt( double _qnt )
    {
        qnt += _qnt;
    }

    public void add_sum_cost( double _sum_cost )
    {
        sum_cost += _sum_cost;
    }

    public InvoiceEntry( String  _name, double _qnt, double _base_cost, double _sum_cost )
    {
        name = _name;
        qnt = _qnt;
        base_cost = _base_cost;
        sum_cost = _sum_cost;
    }
}
