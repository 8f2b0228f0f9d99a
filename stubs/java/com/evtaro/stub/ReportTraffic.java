package com.evtaro.stub;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the traffic reports (general, by hour, day, month or IP, detailed) and the hourly graph data
 * of IP traffic, dial-up sessions and telephone calls, from the seed records (see ReportHandlers).
 */
class ReportTraffic {
	static void register(final CoreServer core) {
		core.on(0x3009, c -> {
			int type = c.getInt();
			TreeMap<Integer, Map<Integer, Object[]>> acc = traffic(core, ReportHandlers.ask(c, true, true));
			c.putDouble(1024);
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				TreeMap<Long, TreeMap<Integer, double[]>> g = group(rows.values(), type);
				Object[] first = rows.values().iterator().next();
				int n = 0;
				for (TreeMap<Integer, double[]> m : g.values())
					n += m.size();
				c.putInt(n);
				for (Map.Entry<Long, TreeMap<Integer, double[]>> k : g.entrySet())
					for (Map.Entry<Integer, double[]> e : k.getValue().entrySet()) {
						c.putInt((Integer) first[2]);
						c.putString((String) first[3]);
						if (type >= 1 && type <= 3)
							c.putDate(new Date(k.getKey()));
						if (type == 4)
							c.putInt((int) (long) k.getKey());
						c.putInt(e.getKey());
						c.putDouble(e.getValue()[1]);
						c.putLong((long) e.getValue()[0]);
						c.putDouble(e.getValue()[1]); // discount: the whole cost is written off
					}
			}
		});
		core.on(0x3007, c -> {
			TreeMap<Integer, Map<Integer, Object[]>> acc = traffic(core, ReportHandlers.ask(c, true, true));
			c.putDouble(1024);
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				TreeMap<Long, TreeMap<Integer, double[]>> g = group(rows.values(), 4);
				Object[] first = rows.values().iterator().next();
				c.putInt((Integer) first[2]);
				c.putString((String) first[3]);
				c.putInt(g.size());
				for (Map.Entry<Long, TreeMap<Integer, double[]>> k : g.entrySet()) {
					c.putInt((int) (long) k.getKey());
					c.putInt(k.getValue().size());
					for (Map.Entry<Integer, double[]> e : k.getValue().entrySet()) {
						c.putInt(e.getKey());
						c.putLong((long) e.getValue()[0]);
					}
				}
			}
		});
		core.on(0x5091, c -> {
			Map<Integer, Object[]> rows = ReportHandlers.pick(core.table("traffic"), core, ReportHandlers.ask(c, false, false), 1, 2, 0);
			TreeMap<Long, TreeMap<Integer, double[]>> g = group(rows.values(), 1);
			c.putInt(g.size());
			for (Map.Entry<Long, TreeMap<Integer, double[]>> k : g.entrySet()) {
				c.putInt((int) (k.getKey() / 1000));
				c.putInt(k.getValue().size());
				for (Map.Entry<Integer, double[]> e : k.getValue().entrySet()) {
					c.putInt(e.getKey());
					c.putDouble(e.getValue()[0] / (1024 * 1024)); // megabytes in the hour
				}
			}
		});
		core.on(0x5092, c -> count(c, ReportHandlers.pick(core.table("dialup"), core, ReportHandlers.ask(c, false, false), 1, 2, 0).values(), "Sessions"));
		core.on(0x5093, c -> count(c, ReportHandlers.pick(core.table("calls"), core, ReportHandlers.ask(c, false, false), 1, 2, 0).values(), "Calls"));
		core.on(0x5014, c -> {
			Map<Integer, Object[]> rows = ReportHandlers.pick(core.table("traffic"), core, ReportHandlers.ask(c, false, true), 1, 2, 0);
			c.putInt(rows.size());
			for (Object[] r : rows.values()) {
				c.putDate((Date) r[0]);
				c.putInt((Integer) r[4]); // slink
				c.putInt((Integer) r[2]);
				c.putInt((Integer) r[5]); // tclass
				c.putInt((Integer) r[7]); // source ip
				c.putInt((Integer) r[8]); // destination ip
				c.putInt((Integer) r[9]); // packets
				c.putInt((int) (long) (Long) r[10]); // bytes
				for (int i = 11; i <= 15; i++) // ports, tcp flags, protocol, tos
					c.putInt((Integer) r[i]);
			}
		});
	}

	static TreeMap<Integer, Map<Integer, Object[]>> traffic(CoreServer core, ReportHandlers.Ask q) {
		return ReportHandlers.byAccount(ReportHandlers.pick(core.table("traffic"), core, q, 1, 2, 0), 2);
	}

	/**
	 * Sums bytes [0] and cost [1] of traffic records by key and traffic class.
	 * Key by type: 0 none, 1 2 3 the start of the hour, day or month (ms), 4 the account's IP.
	 */
	static TreeMap<Long, TreeMap<Integer, double[]>> group(Collection<Object[]> rows, int type) {
		TreeMap<Long, TreeMap<Integer, double[]>> g = new TreeMap<Long, TreeMap<Integer, double[]>>();
		for (Object[] r : rows) {
			long k = type == 4 ? (Integer) r[6] & 0xffffffffL : type == 0 ? 0 : start(type, (Date) r[0]);
			if (!g.containsKey(k))
				g.put(k, new TreeMap<Integer, double[]>());
			if (!g.get(k).containsKey(r[5]))
				g.get(k).put((Integer) r[5], new double[2]);
			double[] s = g.get(k).get(r[5]);
			s[0] += (Long) r[10];
			s[1] += (Double) r[16];
		}
		return g;
	}

	/** The start of the hour (1), day (2) or month (3) of d, in ms. */
	static long start(int type, Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		if (type > 1)
			cal.set(Calendar.HOUR_OF_DAY, 0);
		if (type > 2)
			cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}

	/** Graph data: per hour, the number of records that start in it, as the one set name. */
	static void count(Call c, Collection<Object[]> rows, String name) throws java.io.IOException {
		TreeMap<Long, Integer> n = new TreeMap<Long, Integer>();
		for (Object[] r : rows) {
			long k = start(1, (Date) r[0]);
			n.put(k, n.containsKey(k) ? n.get(k) + 1 : 1);
		}
		c.putInt(n.size());
		for (Map.Entry<Long, Integer> e : n.entrySet()) {
			c.putInt((int) (e.getKey() / 1000));
			c.putInt(1);
			c.putString(name);
			c.putDouble(e.getValue());
		}
	}
}
