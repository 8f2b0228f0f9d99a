/*
 * Copies a VoIP price list from one service id to another through one server call on a background
 * thread. It then reports the server's integer result to the owning dialog through CopyDone.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

class DlgVoIPPriceListCopy implements Runnable
{
    DlgVoIPPriceList trg;
    private URFAClient urfa;
    int src_sid = 0;
    int dst_sid = 0;

    DlgVoIPPriceListCopy(DlgVoIPPriceList trg,URFAClient urfa, int src_sid, int dst_sid)
    {
    this.trg=trg;
    this.urfa=urfa;
    this.src_sid=src_sid;
    this.dst_sid=dst_sid;
    // The copy starts as soon as the object is built, and CopyDone is called from this thread
    // rather than from the Swing event thread.
    new Thread(this,"copy voip price").start();
    }

    public void run()
    {
        int res = 0;

    try
    {
      Thread.currentThread();
      System.out.println("run called. Copying price list from sid:"+src_sid+" to sid:"+dst_sid);
      urfa.call(0x5080);
      urfa.putInt(src_sid);
      urfa.putInt(dst_sid);
      urfa.send();
      res = urfa.getInt();
      urfa.end_call();

    // Waits one second before reporting the result.
    Thread.sleep(1000);
      trg.CopyDone(res);
    }
        catch(Exception ex)
        {
            // Any failure is reported as result 0.
            trg.CopyDone(0);
            new Logger(null).log(0,"Error copy voip rice list: "+ex.getMessage());
        ex.printStackTrace();
    }
    }
}
