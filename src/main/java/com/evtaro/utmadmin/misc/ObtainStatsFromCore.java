/*
 * Refreshes the stats panel's table on a background thread. Each pass calls refresh_table with a
 * cloned URFA client owned by this thread, then sleeps for the panel's sleep_time in milliseconds.
 * An interrupt during the sleep closes the clone's session and ends the thread, and stop_thread
 * sends that interrupt.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.urfa.URFAClient;

class ObtainStatsFromCore implements Runnable {
  TabPanel_Stats trg;
  Thread thisThread;
  URFAClient _urfa;
  //=========================================================================================================

  ObtainStatsFromCore(TabPanel_Stats _trg)
  {
   try{
       trg=_trg;
       // If cloning throws, the catch only prints the error and the thread is never started.
       _urfa = trg.urfa.urfaClone();
       new Thread(this,"waiker").start();
      } catch (Exception ex)
  {
     ex.printStackTrace();
  }
  }
  //------------------------------------------------------

  public void stop_thread() {
    System.out.println("thread stop called ... interrupting thread:"+thisThread.toString());
    thisThread.interrupt();
  }
  //------------------------------------------------------------------------------------


  public void run()
  {
    try{
       while (true) {
         trg.refresh_table(_urfa);
         try {
          thisThread=Thread.currentThread();
          System.out.println("thread sleep started:"+thisThread.toString());
          // sleep_time is read anew on each pass, so a change made on the panel applies from the
          // next sleep.
          thisThread.sleep(trg.sleep_time);
        } catch (InterruptedException e)
        {
          // The cloned session is closed here, on the interrupt path.
          _urfa.closeSession();
          System.out.println("thread interrupted ... ");
          break;
        }
      }
    } catch (Exception ex)
  {
    System.out.println("thread interrupted ... ");
    ex.printStackTrace();
  }
  }
  //---------------------------------------------------------------------------------------------------
}
