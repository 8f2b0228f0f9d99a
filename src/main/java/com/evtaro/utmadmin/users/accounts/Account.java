/*
 * Holds one account's fields in memory, with getters and setters, a list of service link IDs and a
 * list of tariff entries, plus a list of accounts shared by the whole class. removeSlink asks the
 * server through URFAClient to delete a service link, and drops it from the local list only if
 * that call raises no exception. getAccounts returns the shared list and reloads it through
 * uploadAccounts when it is still null or when force is true.
 */
package com.evtaro.utmadmin.users.accounts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.tariffs.TariffPlan;

import java.util.Vector;

/**
 * Class for account entity.
 */
public class Account 
{
 
 /**
  * Inner non-static class, so each instance needs an enclosing Account.
  */
 public class tariff_pair 
 {
  public int current_tpid;
  public int next_tpid;
  public int acc_pid;
 }
 
 /**
  * Zero means no ID has been set yet; ok() tests for exactly this.
  */
 private int account_id=0;
 private String name;
 private double balance;
 private double credit;
 private int block_t;
 private int accounting_period_id;
 private int dealer_account_id;
 private double comission_coef;
 private double default_comission_value;
 private boolean is_dealer;
 private double vat_rate;
 private double sale_tax_rate;
 private boolean int_status;
 /**
  * getSlinkID casts each element to Integer, so any other element type throws ClassCastException.
  */
 private Vector slinks=new Vector();
 private Vector tariffs=new Vector();
 /**
  * One list shared by all instances; it stays null until the first getAccounts call.
  */
 private static Vector accounts=null;
  
 public Account()
 {
 }
 
 public boolean ok()
 {
  return account_id !=0;
 }
 public int getID()
 {
  return account_id;
 }
 public String getName()
 {
  return name;
 }
 public double getBalance()
 {
  return balance;
 }
 public double getCredit()
 {
  return credit;
 }
 public int getBlock()
 {
  return block_t;
 }
 public int getAPID()
 {
  return accounting_period_id;
 }
 public int getDealerAID()
 {
  return dealer_account_id;
 }
 public double getComissCoef()
 {
  return comission_coef;
 }
 public double getDefComissVal()
 {
  return default_comission_value;
 }
 public boolean isDealer()
 {
  return is_dealer;
 }
 public double getVatRate()
 {
  return vat_rate;
 }
 public double getSaleTAXRate()
 {
  return sale_tax_rate;
 }
 public boolean isIntOn()
 {
  return int_status;
 }
 public void setAID(int id)
 {
  account_id=id;
 }
 public void setName(String s)
 {
  name=s;
 }
 public void setBalance(double b)
 {
  balance=b;
 }
 public void setCredit(double cr)
 {
  credit=cr;
 }
 public void setBlock(boolean block,boolean unabon,boolean unprepay)
 {
  // The three flags are stored as a single int built by Block.create_block_t.
  block_t=com.evtaro.utmadmin.services.Block.create_block_t(block,unabon,unprepay);
 }
 public void setAPID(int id)
 {
  accounting_period_id=id;
 }
 public void setDealerAID(int id)
 {
  dealer_account_id=id;
 }
 public void setComissCoef(double c)
 {
  comission_coef=c;
 }
 public void setDefComissVal(double c)
 {
  default_comission_value=c;
 }
 public void setDealer(boolean is)
 {
  is_dealer=is;
 }
 public void setVatRate(double r)
 {
  vat_rate=r;
 }
 public void setSaleTAXRate(double r)
 {
  sale_tax_rate=r;
 }
 public void setIntStatus(boolean s)
 {
  int_status=s;
 }
 
 public int getSlinksCount()
 {
  return slinks.size();
 }
 public int getTariffsCount()
 {
  return tariffs.size();
 }
 
 /**
  * row is a position in slinks; an out-of-range row throws ArrayIndexOutOfBoundsException.
  */
 public int getSlinkID(int row)
 {
  return ((Integer)slinks.get(row)).intValue();
 }
   
 public boolean setSlink(int slink,URFAClient urfa,Logger log)
 {
  //TODO
  return true;
 }
 
 public boolean removeSlink(int row,URFAClient urfa,Logger log)
 {
  // The steps run in this order: call, put the argument, send, read the result, end_call. The int
  // read back is discarded. Any exception, including a bad row from getSlinkID, is logged at level
  // 0 and returns false with slinks unchanged.
  try
  {
   // unlink service from account
   urfa.call(FuncID.delete_slink);
   urfa.putInt(getSlinkID(row));
   urfa.send();
   urfa.getInt();
   urfa.end_call();
  }
  catch (Exception ex)
  {
   log.log(0,"Error unlink service from account: "+ex.getMessage());
   return false;
  }
  // Runs only after the remote call succeeds, so a failed call leaves the local list as it was.
  slinks.removeElementAt(row);
  return true;
 } 
 
 public boolean setTariff(TariffPlan tp,URFAClient urfa,Logger log)
 {
  //TODO
  return true;
 }
 
 public boolean removeTariff(int row,URFAClient urfa,Logger log)
 {
  //TODO
  tariffs.removeElementAt(row);
  return true;
 }
 
 public static Vector getAccounts(URFAClient urfa,Logger log,boolean force)
 { 
  // With force false, the first call loads the list and later calls return the same Vector; force
  // true reloads it.
  if (Account.accounts==null || force) uploadAccounts(urfa,log);
  return accounts;
 }
  
 public static void uploadAccounts(URFAClient urfa,Logger log)
 {
  // Assigns a new Vector, so callers holding the old reference keep the previous list.
  Account.accounts=new Vector();
  //TODO
 }
 
}
