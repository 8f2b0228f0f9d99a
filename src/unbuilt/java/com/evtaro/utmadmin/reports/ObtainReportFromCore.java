/*
 * Runs one report query on a background thread and fills the owning Tab_TrafficReportGraph with
 * the results. The constructor stores its inputs and starts the thread, and run() chooses the
 * IP-traffic, Dial-UP or Telephony fetch by comparing trg.cur_report with the translated report
 * names. Each fetch method sends uid, aid and the date range, then reads a count of time points,
 * each holding a count of named values. The results go into trg's report maps. The traffic fetch
 * also fills trg.tclass_colors and the per-class min/avg/max rows in trg.table_data. run() then
 * calls trg.ReportDone().
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.tclasses.TClass;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

class ObtainReportFromCore implements Runnable {
	private URFAClient urfa;
	byte[] imageData;
	int image_size;
	Date start, stop;

	Tab_TrafficReportGraph trg;
	int uid, aid = 0;

	ObtainReportFromCore(Tab_TrafficReportGraph trg, URFAClient urfa, int uid,
			int aid, Date start, Date stop) {
		this.trg = trg;
		this.urfa = urfa;
		this.uid = uid;
		this.aid = aid;
		this.start = start;
		this.stop = stop;
		// The thread is started as the last step, so every field above is already set when run()
		// reads it.
		new Thread(this, "create image").start();
	}

	private void urfa_traffic() {
		try {
			urfa.call(20625);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putDate(start);
			urfa.putDate(stop);
			urfa.send();
			// Keyed by Integer class id, so the summary rows built below come out in ascending id
			// order.
			TreeMap avg = new TreeMap();

			int num = urfa.getInt();
			System.out.println("num=" + num);
			// A count of zero or less skips the loop, leaving the report map empty.
			for (; num > 0; --num) {
				TreeMap tmp_m = new TreeMap();
				int time_t = urfa.getInt();
				for (int num_rows = urfa.getInt(); num_rows > 0; --num_rows) {
					int tc_id = urfa.getInt();
					String tclass_name = TClass.getTClassName(tc_id, false)
							+ " (" + tc_id + ")";
					double mbytes = urfa.getDouble();
					// The value is multiplied by 8 and divided by 3600: 450 becomes 1.0. A
					// repeated class name within one time point replaces the earlier value here,
					// but both are still added to the running totals below.
					tmp_m.put(tclass_name, new Double(mbytes * 8 / 3600));
					// A color is recorded only the first time a class name is seen, so later
					// reports reuse it.
					if (!trg.tclass_colors.containsKey(tclass_name)) {
						trg.tclass_colors.put(tclass_name, new Integer(TClass
								.getTClassColor(tc_id, false)));
						System.out.println("RECV TCLASS ID:" + tc_id
								+ " NAME:" + tclass_name + " COLOR:"
								+ TClass.getTClassColor(tc_id, false));
					}

					// avg
					if (avg.containsKey(new Integer(tc_id))) {
						((AVG) avg.get(new Integer(tc_id))).mbytes += mbytes;
						++((AVG) avg.get(new Integer(tc_id))).count;
						if (mbytes < ((AVG) avg.get(new Integer(tc_id))).min)
							((AVG) avg.get(new Integer(tc_id))).min = mbytes;
						if (mbytes > ((AVG) avg.get(new Integer(tc_id))).max)
							((AVG) avg.get(new Integer(tc_id))).max = mbytes;
						continue;
					}
					AVG a = new AVG();
					a.mbytes = mbytes;
					a.min = mbytes;
					a.max = mbytes;
					a.count = 1;
					avg.put(new Integer(tc_id), a);
				}
				// The int seconds value is widened to long before multiplying, so large times do
				// not overflow: 3600 becomes 3,600,000 ms. Two time points with the same value
				// leave only the last map.
				Date d2 = new Date((time_t * 1000L));
				trg.report_data.put(d2, tmp_m);
			}

			trg.table_data.clear();
			Set set = avg.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				int tclass = ((Integer) me.getKey()).intValue();
				AVG a = ((AVG) me.getValue());
				// For two rows of 900 and 1800: sum 2700, count 2, so avg = 2700*8/7200 = 3.0, min
				// becomes 2.0 and max becomes 4.0.
				a.avg = a.mbytes * 8 / (3600 * a.count);
				a.min = a.min * 8 / 3600;
				a.max = a.max * 8 / 3600;
				
				Vector row = new Vector();
				String tclass_name = TClass.getTClassName(tclass, false);
				row.add(new Integer(tclass).toString());
				row.add(tclass_name);
				// Math.round(x*10000)/10000d keeps four decimals: 1.234567 becomes 1.2346.
				row.add(new Double(Math.round(a.min * 10000) / 10000d)
						.toString());
				row.add(new Double(Math.round(a.avg * 10000) / 10000d)
						.toString());
				row.add(new Double(Math.round(a.max * 10000) / 10000d)
						.toString());
				trg.table_data.add(row);
			}

			System.out.println("done obtaining data");
			urfa.end_call();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void urfa_dialup() {
		try {
			urfa.call(20626);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putDate(start);
			urfa.putDate(stop);
			urfa.send();
			int num = urfa.getInt();
			System.out.println("num=" + num);
			for (; num > 0; --num) {
				TreeMap tmp_m = new TreeMap();
				int time_t = urfa.getInt();
				for (int num_rows = urfa.getInt(); num_rows > 0; --num_rows) {
					String set_name = urfa.getString();
					double val = urfa.getDouble();
					tmp_m.put(set_name, new Double(val));
				}
				Date d2 = new Date((time_t * 1000L));
				trg.report_data_dialup.put(d2, tmp_m);
			}
			System.out.println("done obtaining data");
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void urfa_telephony() {
		try {
			urfa.call(20627);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putDate(start);
			urfa.putDate(stop);
			urfa.send();
			int num = urfa.getInt();
			System.out.println("num=" + num);
			for (; num > 0; --num) {
				TreeMap tmp_m = new TreeMap();
				int time_t = urfa.getInt();
				for (int num_rows = urfa.getInt(); num_rows > 0; --num_rows) {
					String set_name = urfa.getString();
					double val = urfa.getDouble();
					tmp_m.put(set_name, new Double(val));
				}
				Date d2 = new Date((time_t * 1000L));
				trg.report_data_telephony.put(d2, tmp_m);
			}
			System.out.println("done obtaining data");
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each fetch method catches and prints its own exceptions, so ReportDone() is still reached
	 * after a failed fetch. It is also reached when cur_report matches none of the three names and
	 * nothing is fetched.
	 */
	public void run() {
		try {
			Thread.currentThread();
			System.out.println("run called. obtain data from core ... report:"
					+ trg.cur_report);
			if (trg.cur_report == trg.lang.syn_for("IP-traffic")) {
				// The map is emptied and then replaced with a new TreeMap before the fetch refills
				// it.
				trg.report_data.clear();
				trg.report_data = new TreeMap();
				urfa_traffic();
			} else if (trg.cur_report == trg.lang.syn_for("Dial-UP")) {
				trg.report_data_dialup.clear();
				trg.report_data_dialup = new TreeMap();
				urfa_dialup();
			} else if (trg.cur_report == trg.lang.syn_for("Telephony")) {
				trg.report_data_telephony.clear();
				trg.report_data_telephony = new TreeMap();
				urfa_telephony();
			}
			trg.ReportDone();

		} catch (Exception ex) {
			new Logger(null).log(0,
					"Error get report: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
