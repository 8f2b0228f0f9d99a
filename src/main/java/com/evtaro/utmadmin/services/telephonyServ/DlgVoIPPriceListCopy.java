/*
 * Copies a VoIP price list from one sid to another on a background thread through one URFA call,
 * then hands the server's status to the dialog's CopyDone, or 0 if anything throws.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

class DlgVoIPPriceListCopy implements Runnable{
  private		  URFAClient urfa;
  DlgVoIPPriceList trg;
  int src_sid=0,dst_sid=0;

  DlgVoIPPriceListCopy(DlgVoIPPriceList trg,URFAClient urfa,
  	                   int src_sid, int dst_sid)
  	{
  	  this.trg = trg;
  	  this.urfa = urfa;
  	  this.src_sid=src_sid;
  	  this.dst_sid=dst_sid;

       (new Thread(this, "copy voip price")).start();
  	}

  public
  void run()
  {
    try{
       Thread.currentThread();
       System.out.println("run called. Copying price list from sid:"+src_sid+" to sid:"+dst_sid);
	 // The request is built as call, two ints, send; then the status is read before end_call.
	 urfa.call(FuncID.copy_voip_price);
	 urfa.putInt(src_sid);
	 urfa.putInt(dst_sid);
	 urfa.send();
	 
	 int status = urfa.getInt();
	 urfa.end_call();
        Thread.sleep(1000);
	trg.CopyDone(status);
    }
    catch(Exception ex){
    	// Any failure reports status 0 to the dialog.
    	trg.CopyDone(0);
      (new Logger(null)).log(0,
                                      "Error copy voip rice list: "+ex.getMessage());
        ex.printStackTrace();
    }

  }

}
