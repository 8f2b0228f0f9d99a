/*
 * Runs one aggregation pass for a TabPanel_Optim on its own thread, using a cloned URFA client.
 * The constructor clones the client and starts the thread. Run checks whether the database is
 * transactional and may ask the user to continue, starts DoTime, then fetches the row count and
 * time bounds. It then calls do_agg over successive slices of the chosen number of hours, adding
 * each result to the panel's counters and refreshing its stats. It optionally optimizes tables and
 * ends with set_success, or with set_fail on refusal or any exception.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.text.DateFormat;
import java.util.Date;

class DoOptim implements Runnable
{

    TabPanel_Optim 	trg;
    Thread 			thisThread;
    URFAClient 		_urfa;
    DoTime 			dotime;
    Language 		_lang;

    /**
     * Formats slice bounds for the progress message.
     */
    public final static DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    DoOptim(TabPanel_Optim _trg, Language lang){
        try{
            this.trg=_trg;
            _lang=lang;
            // If cloning fails, no thread is started and the exception is only printed.
            _urfa= trg.urfa.urfaClone();
            // create thread
            thisThread = new Thread(this,"waiker");
            thisThread.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * stop thread and clean up
     */
    public void stop_thread()
    {
        System.out.println("thread stop called ... interrupting thread:" + thisThread.toString());
        // Interrupts the worker started by the constructor.
        thisThread.interrupt();
    }

    public void run(){
        try {
            _urfa.call(FuncID.is_db_transactional);
            int status=_urfa.getInt();
            _urfa.end_call();

            // Zero means no transaction support; declining marks the run failed before any
            // aggregation.
            if (status==0){
                String str=new String("<html>"+_lang.syn_for("Transactions is not supported by database!")+" <p> "+_lang.syn_for("Do you wish to continue ?")+"</html>");
                Dialog_Confirm dlg=new Dialog_Confirm(trg.parent_frame, _lang, str);
                if (!dlg.confirm){
                    trg.set_fail();
                    return;
                }
            }

            dotime = new DoTime(trg);

            //Start the process!
            int start=(int)(trg.time_range.getFromDateTime().getTime()/1000);
            // Bounds are sent as whole seconds since the epoch in an int.
            int end=(int)(trg.time_range.getToDateTime().getTime()/1000);

			//get boundary
            _urfa.call(FuncID.get_agg_count);
            _urfa.putInt(start);
            _urfa.putInt(end);
            _urfa.send();

            trg.rows_before_all=_urfa.getInt();
            // The core returns its own bounds, which replace the requested ones; end is the
            // returned value plus 1.
            start=_urfa.getInt();
            end=_urfa.getInt()+1;
            _urfa.end_call();

            trg.update_stats();

			//request by hours
            int already_special=0;
            // Slice length in seconds; e.g. 24 hours gives 86400.
            int interval=(trg.model.getNumber()).intValue()*3600;

            for(int tmp=start; tmp<=end; tmp+=interval){

                // The last slice is cut at end; e.g. start 0, end 200000 and interval 86400 give
                // 0–86400, 86400–172800 and 172800–200000.
                int local_end=tmp+interval;
                if(local_end>end){
                    local_end=end;
                }

                trg.result_message.setText(_lang.syn_for("Processing dates") +
                                           ": " +
                                           dformat.format(new Date(tmp*1000L))+" - "+dformat.format(new Date(local_end*1000L)));

                System.out.println("start:"+tmp+" end:"+local_end+" tmp:"+tmp);

                _urfa.call(FuncID.do_agg);
                _urfa.putInt(tmp);
                _urfa.putInt(local_end);

                // When the box is ticked, the flag is 1 only for the first slice and 0 afterwards.
                if(trg.cbox.isSelected() && already_special==0){
                    _urfa.putInt(1);
                    already_special=1;
                }
                else{
                    _urfa.putInt(0);
                }

                _urfa.send();

                // Both counts are added to the panel's running totals.
                trg.rows_processed+=_urfa.getInt();
                trg.rows_after+=_urfa.getInt();

                _urfa.end_call();
                trg.update_stats();
            }

            if(trg.opt.isSelected()==true){
                _urfa.call(FuncID.optimize_tables);
                status=_urfa.getInt();
                _urfa.end_call();
            }

            trg.update_stats();

            // DoTime is stopped on both success and failure paths.
            dotime.stop_thread();
            trg.set_success();
        }
        catch (Exception ex){
            System.out.println("thread interrupted ... ");
            if (dotime!=null) {
                dotime.stop_thread();
            }
            trg.set_fail();
            ex.printStackTrace();
        }
    }
}
