/*
 * Holds the line items of one invoice, grouped first by item name and then by base cost, so one
 * name can carry several rows with different base costs. addItem either creates a row or passes
 * its quantity and sum into the row with the same name and base cost. setValueAt, deleteValueAt
 * and recalculate_sum_cost edit rows in place. toString, toVector and get_size walk the same
 * two-level map in name order, then ascending base cost. SaveInvoice streams the rows to the
 * server and stores the id it returns for get_id.
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class Invoice {

  private int account_id;
  private Date gen_date;
  /**
   * Server-assigned id; stays 0, the int default, until SaveInvoice completes.
   */
  private int id;

  // name -> base cost (double) -> InvoiceEntry
  private TreeMap data;

  public Invoice(int _account_id, Date _gen_date) {
    data = new TreeMap();
    account_id = _account_id;
    gen_date = _gen_date;
  }

  public int get_id() {
    return id;
  }

  public String toString() {
    String result = new String();
    Set set = data.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      TreeMap tm = (TreeMap) me.getValue();
      Set set1 = tm.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        result += " [name:" + invoice_entry.get_name() +
                  " qnt:" + invoice_entry.get_qnt() +
                  " base_cost:" + invoice_entry.get_base_cost() +
                  " sum_cost:" + invoice_entry.get_sum_cost() + "] ";
      }
    }
    return result;
  }

  /**
   * One element per row, each the entry's own toVector, in name order and then ascending base cost
   * within a name.
   */
  public Vector toVector() {
    Vector result = new Vector();
    Set set = data.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      TreeMap tm = (TreeMap) me.getValue();
      Set set1 = tm.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        result.add(invoice_entry.toVector());
      }
    }
    return result;
  }

  /**
   * Replaces any inner map the name had with a fresh one holding only this row; addItem calls it
   * only when the name is absent.
   */
  private void add_new_row(String _name, double _qnt, double _bc, double _sc) {
    InvoiceEntry ie = new InvoiceEntry(_name, _qnt, _bc, _sc);
    TreeMap tm = new TreeMap();
    tm.put(new Double(_bc), ie);
    data.put(_name, tm);
  }

  /**
   * Keys the row by its current name and base cost, so setValueAt calls it only after set_name.
   */
  private void add_new_row(InvoiceEntry _ie) {
    TreeMap tm = new TreeMap();
    tm.put(new Double(_ie.get_base_cost()), _ie);
    data.put(_ie.get_name(), tm);
  }

  /**
   * Precondition: the name is already a key; otherwise data.get returns null and the put throws
   * NullPointerException, which is why addItem checks containsKey first.
   */
  private void add_new_row_with_base_cost(String _name, double _qnt, double _bc, double _sc) {
    InvoiceEntry ie = new InvoiceEntry(_name, _qnt, _bc, _sc);
    TreeMap tm = (TreeMap) data.get(_name);
    tm.put(new Double(_bc), ie);
    data.put(_name, tm);
  }

  public void addItem(String _name) {
    addItem(_name, 0.0, 0.0, 0.0);
  }

  /**
   * Rows match on the exact name and the exact double base cost. Example: addItem("x",1,10,10)
   * then addItem("x",1,12,12) leaves two rows under "x", keyed 10.0 and 12.0, so get_size returns
   * 2. A third call with base cost 10 hands its quantity and sum to add_qnt and add_sum_cost on
   * the first row and adds no new row.
   */
  public void addItem(String _name, double _qnt, double _bc, double _sc) {
    if (data.containsKey(_name)) {
      System.out.println("name:" + _name + " exist!");
      if (((TreeMap) data.get(_name)).containsKey(new Double(_bc))) {
        System.out.println("name:" + _name + " base_cost:" + _bc + " exist!");
        ((InvoiceEntry) ((TreeMap) data.get(_name)).get(new Double(_bc))).add_qnt(_qnt);
        ((InvoiceEntry) ((TreeMap) data.get(_name)).get(new Double(_bc))).add_sum_cost(_sc);
      }
      else {
        System.out.println("name:" + _name + " base_cost:" + _bc + " not exist!");
        add_new_row_with_base_cost(_name, _qnt, _bc, _sc);
      }
    }
    else {
      System.out.println("name:" + _name + " not exist!");
      add_new_row(_name, _qnt, _bc, _sc);
    }
  }

  /**
   * Counts rows across all inner maps, not names; a name whose rows were all deleted adds 0.
   */
  public int get_size() {
    int result = 0;

    Set set = data.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      TreeMap tm = (TreeMap) me.getValue();
      Set set1 = tm.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        result++;
      }
    }

    return result;
  }

  /**
   * Finds the row by name and exact base-cost equality, then edits column _col: 0 name, 1
   * quantity, 2 base cost, 3 sum cost; other columns do nothing. _data is cast to String, and
   * columns 1 to 3 parse it with new Double, so non-numeric text throws NumberFormatException.
   */
  public void setValueAt(String _name, Double _bc, int _col, Object _data) {
    TreeMap map_tmp;
    if ((map_tmp = (TreeMap) data.get(_name)) != null) {
      Set set1 = map_tmp.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        if (invoice_entry.get_base_cost() == _bc.doubleValue()) {
          switch(_col) {
            // Removing the name key drops every row stored under the old name; only this entry is
            // re-added under the new name. The return keeps the loop from advancing over the
            // detached map.
            case 0:
              data.remove(invoice_entry.get_name());
                invoice_entry.set_name((String) _data);
                add_new_row(invoice_entry);
                System.out.println("Name of invoice entry updated to:" + (String) _data );
                return;
            // Quantity and base-cost edits recompute the sum, e.g. quantity 3 at base cost 2.5
            // gives 7.5. A sum set directly in case 3 lasts until recalculate_sum_cost runs.
            case 1:
                invoice_entry.set_qnt(new Double((String) _data));
                invoice_entry.set_sum_cost(invoice_entry.get_qnt() * invoice_entry.get_base_cost());
                return;
            case 2:
                invoice_entry.set_base_cost(new Double((String) _data));
                invoice_entry.set_sum_cost(invoice_entry.get_qnt() * invoice_entry.get_base_cost());
                return;
            case 3:
                invoice_entry.set_sum_cost(new Double((String) _data));
                return;
          }

        }
      }
    }
  }

  /**
   * Removes the first row whose base cost equals _bc exactly, through the iterator. The name key
   * stays, possibly with an empty map, so a later addItem for that name takes the existing-name
   * branch.
   */
  public void deleteValueAt(String _name, Double _bc) {
    TreeMap map_tmp;
    if ((map_tmp = (TreeMap) data.get(_name)) != null) {
      Set set1 = map_tmp.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        if (invoice_entry.get_base_cost() == _bc.doubleValue()) {
          it1.remove();
          return;
        }
      }
    }
  }

  /**
   * Overwrites every row's sum with quantity times base cost, replacing sums that were accumulated
   * by addItem or set through column 3.
   */
  public void recalculate_sum_cost() {
    Set set = data.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      TreeMap tm = (TreeMap) me.getValue();
      Set set1 = tm.entrySet();
      Iterator it1 = set1.iterator();
      while (it1.hasNext()) {
        Map.Entry me1 = (Map.Entry) it1.next();
        InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();
        invoice_entry.set_sum_cost(invoice_entry.get_qnt() * invoice_entry.get_base_cost());
      }
    }
  }

  /**
   * Wire order: header (account, date, row count), then one name, qnt, base, sum record per row,
   * then the server returns the new id. The count sent must match the rows sent, so the map must
   * not change during the call. Errors are printed and rethrown unchecked, so the caller learns
   * that the invoice was not saved.
   */
  public void SaveInvoice(URFAClient urfa_client) {
    try {
      int cur = 0;
      Set set;
      Iterator it;
      Map.Entry me;


      urfa_client.call(FuncID.new_invoice);

      urfa_client.putInt(account_id);
      urfa_client.putDate(gen_date);
      urfa_client.putInt(get_size());
      urfa_client.send();

      set = data.entrySet();
      it = set.iterator();
      while (it.hasNext()) {
        me = (Map.Entry) it.next();
        TreeMap tm = (TreeMap) me.getValue();
        Set set1 = tm.entrySet();
        Iterator it1 = set1.iterator();
        while (it1.hasNext()) {
          cur++;
          System.out.println("invoice sz:" + get_size() + " cur:" + cur);
          Map.Entry me1 = (Map.Entry) it1.next();
          InvoiceEntry invoice_entry = (InvoiceEntry) me1.getValue();

          urfa_client.putString(invoice_entry.get_name());
          urfa_client.putDouble(invoice_entry.get_qnt());
          urfa_client.putDouble(invoice_entry.get_base_cost());
          urfa_client.putDouble(invoice_entry.get_sum_cost());
          urfa_client.send();
        }
      }

      // Read only after every row is sent; if anything throws earlier, id keeps its previous
      // value.
      id = urfa_client.getInt();

      urfa_client.end_call();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
}
