/*
 * Fetches graph data for one report from the core through a URFA client on a background thread and
 * stores it in the Tab_TrafficReportGraph it was given. The constructor starts the thread. run
 * picks the IP-traffic, Dial-UP or Telephony request by trg.cur_report, replaces that report's
 * map, fills it, then calls trg.ReportDone. Each request sends uid, aid and the date range, then
 * reads a count of timestamps, each followed by a count of rows.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.tclasses.TClass;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

class ObtainReportFromCore implements Runnable{
    private URFAClient urfa;
    byte[] imageData;
    int image_size;
    Date start,stop;
    Tab_TrafficReportGraph trg;
    int uid;
    int aid = 0;
    /**
     * Every field is assigned before the thread starts, so run sees them; the caller gets control
     * back while the request is still in progress.
     */
    ObtainReportFromCore(Tab_TrafficReportGraph trg,URFAClient urfa,int uid,int aid,Date start,Date stop){
        this.trg = trg;
        this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
        this.start = start;
        this.stop = stop;
        new Thread(this,"create image").start();
        
    }
    private void urfa_traffic(){
        try{
            TClass.getTClasses(urfa,new Logger(null),true);
            urfa.call(FuncID.get_graph_data_iptraffic);
            urfa.putInt(uid);
            urfa.putInt(aid);
            urfa.putDate(start);
            urfa.putDate(stop);
            urfa.send();
            // Keyed by class id in a TreeMap, so the summary table comes out in ascending id
            // order; each AVG accumulates raw values across all timestamps.
            TreeMap avg = new TreeMap();
            int num = urfa.getInt();
            System.out.println("num="+num);
            // Reads must follow the reply layout exactly: timestamp, row count, then per row a
            // class id and a double.
            for ( ; num-- > 0 ; ) {
                TreeMap tmp_m = new TreeMap();
                int time_t = urfa.getInt();
                int num_rows = urfa.getInt();
                for (; num_rows-- > 0 ; ) {
                    int tc_id = urfa.getInt();
                    // The id is appended so classes sharing a name stay separate keys.
                    String tclass_name = TClass.getTClassName(tc_id,false)+" ("+tc_id+")";
                    double mbytes = urfa.getDouble();
                    // The graph value is scaled by 8/3600, so 36 becomes 0.08.
                    tmp_m.put(tclass_name,new Double(mbytes*8.0/3600));
                    // Only the first color seen for a name is recorded.
                    if(!trg.tclass_colors.containsKey(tclass_name)){
                        trg.tclass_colors.put(tclass_name,new Integer(TClass.getTClassColor(tc_id,false)));
                        System.out.println("RECV TCLASS ID:"+tc_id+" NAME:"+tclass_name+" COLOR:"+TClass.getTClassColor(tc_id,false));
                    }
                    if(avg.containsKey(new Integer(tc_id))){
                        ((AVG)avg.get(new Integer(tc_id))).mbytes+=mbytes;
                        ((AVG)avg.get(new Integer(tc_id))).count++;
                        // Min and max stay unscaled here; scaling happens once per class in the
                        // summary loop.
                        if(mbytes<((AVG)avg.get(new Integer(tc_id))).min)
                             ((AVG)avg.get(new Integer(tc_id))).min=mbytes;
                        if(mbytes>((AVG)avg.get(new Integer(tc_id))).max)
                             ((AVG)avg.get(new Integer(tc_id))).max=mbytes;
                    }else{
                        AVG a = new AVG();
                        a.mbytes=mbytes;
                        a.min=mbytes;
                        a.max=mbytes;
                        a.count=1;
                        avg.put(new Integer(tc_id),a);
                    }
                }
                // time_t is in seconds; the long cast comes before multiplying, so a value like
                // 2,000,000,000 doesn't overflow int when turned into milliseconds.
                Date d2 = new Date((long)time_t*1000);
                // A repeated timestamp replaces the earlier row map.
                trg.report_data.put(d2,tmp_m);
            }
            trg.table_data.clear();
            Set set = avg.entrySet();
            Iterator i = set.iterator();
            while(i.hasNext()) {
               Map.Entry me = (Map.Entry)i.next();
               int tclass = ((Integer)me.getKey()).intValue(); 
               AVG a = (AVG)me.getValue();
               // Average of the scaled values: samples 36 and 72 give 108*8/(3600*2) = 0.12.
               a.avg=a.mbytes*8.0/(3600*a.count);
               a.min=a.min*8.0/3600;
               a.max=a.max*8.0/3600;
               Vector row = new Vector();
               String tclass_name = TClass.getTClassName(tclass,false);
               row.add(new Integer(tclass).toString());
               row.add(tclass_name);
               // Rounded to four decimals: 0.123456 becomes 1235/10000 = 0.1235.
               row.add(new Double((double)Math.round(a.min*10000)/10000).toString());
               row.add(new Double((double)Math.round(a.avg*10000)/10000).toString());
               row.add(new Double((double)Math.round(a.max*10000)/10000).toString());
               // Each row holds id, name, min, average and max, all as strings.
               trg.table_data.add(row.toArray());
            }
            
            System.out.println("done obtaining data");
            // Any exception is printed and swallowed, so run still calls ReportDone with whatever
            // was read before the failure.
            urfa.end_call();
        }catch (Exception ex){ ex.printStackTrace(); }
    }


     /**
      * Uses the same request and reply framing as the IP-traffic call, but rows are keyed by a
      * string and values are stored unscaled. A repeated key within one timestamp keeps the last
      * value.
      */
     public void urfa_dialup(){
        try{
           
            urfa.call(FuncID.get_graph_data_dialup);
            urfa.putInt(uid);
            urfa.putInt(aid);
            urfa.putDate(start);
            urfa.putDate(stop);
            urfa.send();
            int num = urfa.getInt();
            System.out.println("num="+num);
            for ( ; num-- > 0 ; ) {
                TreeMap tmp_m = new TreeMap();
                int time_t = urfa.getInt();
                int num_rows = urfa.getInt();
                for (; num_rows-- > 0 ; ) {
                    String set_name = urfa.getString();
                    double val = urfa.getDouble();
                    tmp_m.put(set_name, new Double(val));
                }
                Date d2 = new Date((long)time_t*1000);
                trg.report_data_dialup.put(d2,tmp_m);
            }
            
            System.out.println("done obtaining data");
            urfa.end_call();
        }catch (Exception ex){ ex.printStackTrace(); }
    }

     /**
      * Identical to urfa_dialup except for the function id and the destination map.
      */
     public void urfa_telephony(){
        try{
           
            urfa.call(FuncID.get_graph_data_telephony);
            urfa.putInt(uid);
            urfa.putInt(aid);
            urfa.putDate(start);
            urfa.putDate(stop);
            urfa.send();
            int num = urfa.getInt();
            System.out.println("num="+num);
            for ( ; num-- > 0 ; ) {
                TreeMap tmp_m = new TreeMap();
                int time_t = urfa.getInt();
                int num_rows = urfa.getInt();
                for (; num_rows-- > 0 ; ) {
                    String set_name = urfa.getString();
                    double val = urfa.getDouble();
                    tmp_m.put(set_name, new Double(val));
                }
                Date d2 = new Date((long)time_t*1000);
                trg.report_data_telephony.put(d2,tmp_m);
            }
            
            System.out.println("done obtaining data");
            urfa.end_call();
        }catch (Exception ex){ ex.printStackTrace(); }
    }
   

    public void run() {
       try{
        Thread curr_thread = Thread.currentThread();
            System.out.println("run called. obtain data from core ... report:"+trg.cur_report);
            // Strings are compared with ==, so a report matches only when cur_report is the same
            // instance that syn_for returns.
            if(trg.cur_report==trg.lang.syn_for("IP-traffic")){
                trg.report_data.clear();
                // A fresh map replaces the cleared one before filling.
                trg.report_data = new TreeMap();
                urfa_traffic();
            }
            else if(trg.cur_report==trg.lang.syn_for("Dial-UP")){
                trg.report_data_dialup.clear();
                trg.report_data_dialup = new TreeMap();
                urfa_dialup();
            }
            else if(trg.cur_report==trg.lang.syn_for("Telephony")){
                trg.report_data_telephony.clear();
                trg.report_data_telephony = new TreeMap();
                urfa_telephony();
            }
            // Called even when no report matched or the fetch failed.
            trg.ReportDone();
        }
        catch (Exception ex){  new Logger(null).log(0,"Error get report: "+ex.getMessage());ex.printStackTrace(); }
    }                 
}
