/*
 * Runs a chunked job against the core on its own thread, using a cloned URFA client and reporting
 * into TabPanel_Optim. Call 69890 decides whether the user must first confirm going on without
 * transactions. Then a DoTime counter starts, and call 69888 sends the panel's date range and gets
 * back a row count and the bounds to walk. Those bounds are sent in hour-based chunks through call
 * 69889, and the returned counts are added to the panel's totals. A final call 69891 ends the run,
 * followed by set_success, or by set_fail in the catch, which also stops the timer.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

class DoOptim implements Runnable {
  TabPanel_Optim trg;
  Thread thisThread;
  URFAClient _urfa;
  DoTime dotime;
  Language _lang;
  public static final java.text.DateFormat dformat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,java.text.DateFormat.MEDIUM);
  //=========================================================================================================

  DoOptim(TabPanel_Optim _trg, Language lang)
  {
   try{
       trg=_trg;
       _lang = lang;
       _urfa = trg.urfa.urfaClone();
       thisThread = new Thread(this,"waiker");
       thisThread.start();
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
        _urfa.call(69890);
        // Any nonzero int means transactions are supported, while zero leads to the confirmation
        // dialog below.
        boolean res = _urfa.getInt() == 0 ? false : true;
        _urfa.end_call();

        if (!res) {
           String str = "<html>"+_lang.syn_for("Transactions is not supported by database!")+" <p> "+_lang.syn_for("Do you wish to continue ?")+"</html>";
           Dialog_Confirm dlg = new Dialog_Confirm(trg.parent_frame,_lang,str); //do no delete this ref
           if (!dlg.confirm) {
             trg.set_fail();
             return;
           }
         }

       dotime = new DoTime(trg);
       // Dates become seconds since the epoch, cast to int. The core replies with the row count
       // and its own first and last timestamps, which replace start and end.
       int start = (int)(trg.time_range.getFromDateTime().getTime()/1000);
       int end = (int)(trg.time_range.getToDateTime().getTime()/1000);

       _urfa.call(69888);
       _urfa.putInt(start);
       _urfa.putInt(end);
       _urfa.send();
       trg.rows_before_all= _urfa.getInt();
       start = _urfa.getInt();
       // end is set one second past the last timestamp the core reported.
       end = _urfa.getInt()+1;
       _urfa.end_call();
       trg.update_stats();

       boolean already_special = false;

       // Chunk length in seconds is the spinner value times 3600, so a value of 2 gives 7200.
       int interval=trg.model.getNumber().intValue()*3600;
       int tmp =start;

       while (tmp <= end) {
           int local_end = tmp+interval;
           // Example with start=0, end=10000 and interval=7200: the chunks are 0–7200 and
           // 7200–10000 (clipped), then tmp=14400 exceeds end and the loop stops.
           if (local_end > end) local_end = end;
           trg.result_message.setText(_lang.syn_for("Processing dates") + ": "+
               dformat.format(new java.util.Date(tmp*1000L))
               + " - "+ dformat.format(new java.util.Date(local_end*1000L)));
           System.out.println("start:"+tmp+" end:"+local_end+" tmp:"+tmp);
           // the special flag is sent only with the first interval
           _urfa.call(69889);
           _urfa.putInt(tmp); _urfa.putInt(local_end);
           if (trg.cbox.isSelected() && !already_special) {_urfa.putInt(1); already_special=true;}
           else _urfa.putInt(0);
           _urfa.send();
           // The two ints in each reply are added to the running totals, and update_stats shows
           // them after every chunk.
           trg.rows_processed += _urfa.getInt();
           trg.rows_after += _urfa.getInt();
           _urfa.end_call();
           trg.update_stats();
           tmp += interval;
       }
      _urfa.call(69891);
      // The int reply is read so the call is consumed, and its value is not used.
      _urfa.getInt();
      _urfa.end_call();
      trg.update_stats();

       dotime.stop_thread();
       trg.set_success();
    } catch (Exception ex)
  {
    System.out.println("thread interrupted ... ");
    if (dotime != null) dotime.stop_thread();
    trg.set_fail();
    ex.printStackTrace();
  }
  }
  //---------------------------------------------------------------------------------------------------
}
