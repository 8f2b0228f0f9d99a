/*
 * Holds one invoice line (name, quantity, base cost, sum cost and row id), whose quantity and sum
 * can be accumulated and which can be turned into a Vector row.
 */
package com.evtaro.utmadmin.invoices;

import java.util.Vector;

public class InvoiceEntry
{
  private String name;
  private double qnt;
  private double base_cost;
  private double sum_cost;
  private int row_id;
  public String get_name() { return name; }
  public double get_qnt() { return qnt; }
  public double get_base_cost() { return base_cost; }
  public double get_sum_cost() { return sum_cost; }
  public int get_row_id() { return row_id; }
  /**
   * Accumulates instead of replacing; sum_cost is not recomputed and needs its own add_sum_cost
   * call.
   */
  public void add_qnt(double _qnt) { this.qnt += _qnt; }
  public void add_sum_cost(double _sum_cost) { this.sum_cost += _sum_cost; }
  public void set_name(String tname) { this.name = tname; }
  public void set_qnt(double tqnt) {this.qnt = tqnt; }
  public void set_base_cost(double tbcost) {this.base_cost = tbcost; }
  public void set_sum_cost(double tscost) {this.sum_cost = tscost; }
  public void set_row_id(int tid) {this.row_id = tid; }
  
  public Vector toVector()
  {
    // Row order is name, quantity, base cost, sum cost, with the numbers boxed as Double; row_id
    // is left out.
    Vector res = new Vector();
    res.add(get_name());
    res.add(new Double (get_qnt()));
    res.add(new Double (get_base_cost()));
    res.add(new Double (get_sum_cost()));
    return res;
  }

  /**
   * row_id stays 0 until set_row_id is called.
   */
  public InvoiceEntry(String _name, double _qnt, double _base_cost, double _sum_cost)
  {
    this.name = _name;
    this.qnt = _qnt;
    this.base_cost = _base_cost;
    this.sum_cost = _sum_cost;
  }
}
