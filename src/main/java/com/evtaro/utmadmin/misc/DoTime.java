/*
 * Counts whole seconds on a background thread started by the constructor, writing each count into
 * the target panel's elapsed field and calling update_counters after every write. The loop stops
 * when the thread is interrupted. stop_thread does the interrupting through thisThread, which run
 * assigns on the running thread.
 */
package com.evtaro.utmadmin.misc;

class DoTime implements Runnable {
  TabPanel_Optim trg;
  Thread thisThread;

  //=========================================================================================================

  DoTime(TabPanel_Optim _trg)
  {
   try{
       trg=_trg;
       new Thread(this,"dotime").start();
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
      long i=0;
      while(true)
      {
        // elapsed is 0 on the first pass and rises by one after each one-second sleep, so it can
        // trail real time by up to a second.
        trg.elapsed = i;
        trg.update_counters();
        try {
          thisThread=Thread.currentThread();
          thisThread.sleep(1000);
        } catch (InterruptedException e)
        {
          System.out.println("thread interrupted ... ");
          // An interrupt that arrives while update_counters runs is kept as a flag, and the next
          // sleep throws at once and ends the loop.
          break;
        }
        i++;
      }
    } catch (Exception ex)
  {
    System.out.println("thread interrupted ... ");
    ex.printStackTrace();
  }
  }
  //---------------------------------------------------------------------------------------------------
}
