/*
 * Holds one accounting period and moves it to and from the server over a URFAClient. Upload reads
 * one period by its ID with call 9730, and Save writes the editable fields back with call 9731. A
 * static list, filled by uploadAccountingPeriods through call 9728, caches every period the server
 * reports and is shared by all callers until it is reloaded. Each instance method reports failure
 * by logging and returning -1 rather than throwing.
 */
package com.evtaro.utmadmin;

import com.evtaro.urfa.URFAClient;

import java.util.Date;
import java.util.Vector;

public class AccountingPeriod 
{
	protected int apid;
	protected int static_apid;
	protected Date start_date;
	protected Date stop_date;
	protected int periodic_type;
	protected int custom_duration;
	protected int next_apid;
	protected int len;
	
	public AccountingPeriod()
		{
		 this.apid = 0;
		 this.static_apid = 0;
		}
	public AccountingPeriod(int _apid)
		{
		 this.apid = _apid;
		}
	
	/**
	 * A nonzero ID marks a period that already exists on the server; the no-argument constructor
	 * yields one that is not ok.
	 */
	public boolean ok() {return(this.apid != 0);}
	
	public int  getStaticAPID() {return this.static_apid;}
	public int  getAPID() {return this.apid;}
	public Date getStartDate() {return this.start_date;}
	public Date getStopDate() {return this.stop_date;}
	public int  getPeriodicType() {return this.periodic_type;}
	public int  getCustomDuration() {return this.custom_duration;}
	public int  getNextAPID() {return this.next_apid;}
	public int  getLen() {return this.len;}
	
	public void setStaticAPID(int id) {this.static_apid = id;}
	public void setAPID(int id) {this.apid = id;}
	public void setStartDate(Date sd) {this.start_date = sd;}
	public void setStopDate(Date sd) {this.stop_date = sd;}
	public void setPeriodicType(int pt) {this.periodic_type = pt;}
	public void setCustomDuration(int cd) {this.custom_duration = cd;}
	public void setNextAPID(int id) {this.next_apid = id;}
	private void setLen(int l) {this.len = l;}
	
	/**
	 * Reads the five fields in the exact order the server sends them after the ID; static_apid and
	 * len are left untouched.
	 */
	public int Upload(URFAClient urfa, Logger log)
		{
		 try {
		 	 urfa.call(9730);
		 	 urfa.putInt(apid);
		 	 urfa.send();
		 	 this.start_date      = urfa.getDate();
		 	 this.stop_date       = urfa.getDate();
		 	 this.periodic_type   = urfa.getInt();
		 	 this.custom_duration = urfa.getInt();
		 	 this.next_apid       = urfa.getInt();
		 	 urfa.end_call();
		 	 return 0;
		 } catch (Exception ex) 
		 	 {
		 	  log.log(0, "Error upload account period from server: "+ex.getMessage()); 
		 	  return -1;
		 	 }
		}
	
	/**
	 * Sends only the ID, both dates, the type and the custom duration; next_apid and len are never
	 * written back.
	 */
	public int Save(URFAClient urfa, Logger log)
		{
		 try { 
			  urfa.call(9731);
			  urfa.putInt(this.apid);
			  urfa.putDate(this.start_date);
			  urfa.putDate(this.stop_date);
			  urfa.putInt(this.periodic_type);
			  urfa.putInt(this.custom_duration);
			  
			  urfa.send();
			  urfa.end_call();
			  return 0;
			} catch (Exception ex) 
			 	 {
			 	  log.log(0, "Error save accounting period: "+ex.getMessage()); 
			 	  return -1;
			 	 }
		}
	
	/**
	 * Shared by every caller; stays null until the first load, and a null value is what triggers
	 * that load.
	 */
	private static Vector apids = null;
	/**
	 * Returns the cached list, loading it only when nothing is cached yet or force is true.
	 */
	static public Vector getAccountingPeriods(URFAClient urfa, Logger log, boolean force)
	   {
	   	if (apids == null || force) 
			{
			 uploadAccountingPeriods(urfa, log);
			}

		return apids;
	   }
	   
	static public void uploadAccountingPeriods(URFAClient urfa, Logger log)
		{
		 // The list is replaced before the call, so after a failure it holds only the periods read
		 // so far and, being non-null, is not reloaded unless forced.
		 apids = new Vector();

		 try {
		 	  AccountingPeriod ap;
		 	  urfa.call(9728);
		 	  // The reply is a count n followed by n records of eight fields, read in the order of
		 	  // the setters below.
		 	  int n = urfa.getInt();
		 	  for (int i = 0; i < n; i++) 
		 	  	{
		 	  	 ap = new AccountingPeriod();
		 	  	 ap.setStaticAPID(urfa.getInt());
		 	  	 ap.setAPID(urfa.getInt());
		 	  	 ap.setStartDate(urfa.getDate());
		 	  	 ap.setStopDate(urfa.getDate());
		 	  	 ap.setPeriodicType(urfa.getInt());
		 	  	 ap.setCustomDuration(urfa.getInt());
		 	  	 ap.setNextAPID(urfa.getInt());
		 	  	 ap.setLen(urfa.getInt());
		 	  	 apids.add(ap);
		 	  	}
		 	  urfa.end_call(); 	  
		 } 
		 catch (Exception ex) 
		 	{
		 	 log.log(0, "Error upload accounting periods from server: "+ex.getMessage()); 
		 	}
		}
	
}
