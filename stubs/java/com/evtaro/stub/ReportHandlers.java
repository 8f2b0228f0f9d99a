package com.evtaro.stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Reports: general, services, reseller, blocks, user log, payments and timed payments here;
 * traffic and graphs in ReportTraffic, dial-up and telephony in ReportSessions.
 * Traffic, dial-up sessions, telephone calls, service charges and reseller commissions come from the seed
 * file stubs/seed.txt (format at its top); payments, blocks and the user log from what the client made.
 * Each report keeps the records of the period asked for and of its user, account and group (0 or less = any);
 * an accounting period id (apid) is not looked at.
 */
class ReportHandlers {
	static final String SEED = "stubs/seed.txt";
	static final String KINDS = "TDCSR";
	/** The seed tables: [n] = the n-th field after the kind letter in stubs/seed.txt, so [0] date, [1] uid, [2] aid, [3] login. */
	static final String[] TABLES = { "traffic", "dialup", "calls", "charges", "commissions" };
	/** Field types of each kind: d date, i int, l long, f double, s string, p IP address (an int). */
	static final String[] FORMATS = { "diisiipppiliiiiif", "diisidsspispillif", "diisidssispiiisff", "diisifsis", "diisifii" };

	static void register(final CoreServer core) {
		load(core);
		core.on(0x3000, c -> general(core, c, false));
		core.on(0x3020, c -> general(core, c, true));
		core.on(0x3002, c -> {
			TreeMap<Integer, Map<Integer, Object[]>> acc = byAccount(pick(core.table("charges"), core, ask(c, true, true), 1, 2, 0), 2);
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				c.putInt(rows.size());
				for (Object[] r : rows.values()) {
					c.putInt((Integer) r[2]);
					c.putString((String) r[3]);
					c.putDate((Date) r[0]);
					c.putInt((Integer) r[4]);
					c.putDouble((Double) r[5]);
					c.putString((String) r[6]);
					c.putInt((Integer) r[7]);
					c.putString((String) r[8]);
				}
			}
		});
		core.on(0x5017, c -> {
			int dealer = c.getInt();
			Ask q = new Ask();
			q.start = c.getDate();
			q.end = c.getDate();
			Map<Integer, Object[]> rows = pick(core.table("commissions"), core, q, 1, 2, 0);
			List<Integer> ids = new ArrayList<Integer>();
			for (Map.Entry<Integer, Object[]> e : rows.entrySet())
				if (dealer <= 0 || (Integer) e.getValue()[4] == dealer)
					ids.add(e.getKey());
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] r = rows.get(id);
				c.putInt(id);
				c.putInt((Integer) r[2]);
				c.putString((String) r[3]);
				c.putInt((Integer) r[4]);
				c.putDouble((Double) r[5]);
				c.putDate((Date) r[0]);
				c.putInt((Integer) r[6]);
				c.putInt((Integer) r[7]);
			}
		});
		core.on(0x3004, c -> {
			Ask q = ask(c, true, true);
			boolean all = c.getInt() != 0; // else only the blocks still in force at the end of the period
			Table t = core.table("blocks");
			TreeMap<Integer, Map<Integer, Object[]>> acc = new TreeMap<Integer, Map<Integer, Object[]>>();
			for (int id : t.ids()) {
				Object[] r = t.get(id);
				int aid = (Integer) r[0];
				Date end = (Date) r[2];
				if (q.user(core, uid(core, aid), aid) && ((Date) r[1]).before(q.end) && (end == null || !end.before(q.start))
						&& (all || end == null || end.after(q.end)))
					add(acc, aid, id, r);
			}
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				c.putInt(rows.size());
				for (Object[] r : rows.values()) {
					int aid = (Integer) r[0], type = (Integer) r[3];
					c.putInt(aid);
					c.putString(login(core, uid(core, aid), aid));
					c.putDate((Date) r[1]);
					c.putDate(r[2] == null ? new Date(0) : (Date) r[2]);
					c.putInt(2); // an account block
					c.putInt((type & 0x100) != 0 || type == 2 ? 2 : 1); // admin or system block
					c.putString((String) r[4]);
				}
			}
		});
		core.on(0x2025, c -> {
			Ask q = new Ask();
			q.uid = c.getInt();
			q.start = c.getDate();
			q.end = c.getDate();
			q.gid = c.getInt();
			c.getString();
			// "user_log" (written by the Users area): [0] Integer uid, [1] String what, [2] Integer who (sysuser id), [3] Date date, [4] String old, [5] String new
			Table t = core.table("user_log");
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : t.ids())
				if (q.has(core, (Integer) t.get(id)[0], 0, (Date) t.get(id)[3]))
					rows.add(t.get(id));
			c.putInt(rows.size());
			for (Object[] r : rows) {
				Object[] who = core.table("sysusers").get((Integer) r[2]);
				c.putInt((Integer) r[0]);
				c.putString(login(core, (Integer) r[0], 0));
				c.putInt((Integer) r[2]);
				c.putString(who != null ? (String) who[0] : core.conf.getProperty("admin.login"));
				c.putDate((Date) r[3]);
				c.putString((String) r[1]);
				c.putString(r[4] + " -> " + r[5]);
			}
		});
		core.on(0x3003, c -> {
			TreeMap<Integer, Map<Integer, Object[]>> acc = byAccount(payments(core, ask(c, true, true), false), 0);
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				c.putInt(rows.size());
				for (Map.Entry<Integer, Object[]> e : rows.entrySet()) {
					Object[] r = e.getValue();
					c.putInt(e.getKey());
					c.putInt((Integer) r[0]);
					c.putString(login(core, (Integer) r[1], (Integer) r[0]));
					c.putDate((Date) r[4]);
					c.putDate((Date) r[10]);
					c.putDouble((Double) r[11]);
					c.putDouble((Double) r[2]);
					c.putInt((Integer) r[3]);
					c.putInt((Integer) r[6]);
					c.putInt(0); // received by: not kept
					c.putString((String) r[7]);
					c.putString((String) r[9]);
				}
			}
		});
		core.on(0x3006, c -> {
			// one entry per timed payment: its date stands as the first and the last payment date
			Map<Integer, Object[]> rows = payments(core, ask(c, true, true), true);
			c.putInt(rows.size());
			for (Map.Entry<Integer, Object[]> e : rows.entrySet()) {
				Object[] r = e.getValue();
				c.putInt((Integer) r[0]);
				c.putInt(e.getKey());
				c.putString(login(core, (Integer) r[1], (Integer) r[0]));
				c.putDate((Date) r[4]);
				c.putDate((Date) r[4]);
				c.putDate((Date) r[5]);
				c.putDouble((Double) r[11]);
				c.putDouble(0); // already discounted: no charging here
			}
		});
		core.on(0x3111, c -> {
			Object[] r = core.table("payments").get(c.getInt());
			c.getString();
			c.getString();
			if (r != null)
				r[12] = Boolean.TRUE;
		});
		ReportTraffic.register(core);
		ReportSessions.register(core);
	}

	/** Reads the seed file into the seed tables; without it the reports show only what the client made. */
	static void load(CoreServer core) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(SEED), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\\|", -1);
					int k = f[0].length() == 1 ? KINDS.indexOf(f[0]) : -1;
					if (k < 0)
						continue;
					Object[] r = new Object[FORMATS[k].length()];
					for (int i = 0; i < r.length; i++)
						r[i] = value(FORMATS[k].charAt(i), f[i + 1].trim(), df);
					core.table(TABLES[k]).add(r);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no seed file
		} catch (ParseException e) {
			// a bad date: the records before it stay
		}
	}

	static Object value(char type, String s, SimpleDateFormat df) throws ParseException {
		switch (type) {
		case 'd': return df.parse(s);
		case 'i': return Integer.valueOf(s);
		case 'l': return Long.valueOf(s);
		case 'f': return Double.valueOf(s);
		case 'p':
			String[] b = s.split("\\.");
			return (Integer.parseInt(b[0]) << 24) | (Integer.parseInt(b[1]) << 16) | (Integer.parseInt(b[2]) << 8) | Integer.parseInt(b[3]);
		}
		return s;
	}

	/** What a report asks for: user, account, group (0 or less = any) and the period [start, end). */
	static class Ask {
		int uid, aid, gid;
		Date start, end;

		boolean user(CoreServer core, int u, int a) {
			if (uid > 0 && u != uid || aid > 0 && a != aid)
				return false;
			if (gid <= 0)
				return true;
			Table t = core.table("user_groups");
			for (int id : t.ids())
				if ((Integer) t.get(id)[0] == u && (Integer) t.get(id)[1] == gid)
					return true;
			return false;
		}

		boolean has(CoreServer core, int u, int a, Date d) {
			return !d.before(start) && d.before(end) && user(core, u, a);
		}
	}

	/** Reads uid, aid, [gid,] [apid,] start, end. */
	static Ask ask(Call c, boolean gid, boolean apid) throws IOException {
		Ask q = new Ask();
		q.uid = c.getInt();
		q.aid = c.getInt();
		if (gid)
			q.gid = c.getInt();
		if (apid)
			c.getInt();
		q.start = c.getDate();
		q.end = c.getDate();
		return q;
	}

	/** The records of t (id -> record) asked for by q; u, a, d = the columns of uid, aid and date. */
	static Map<Integer, Object[]> pick(Table t, CoreServer core, Ask q, int u, int a, int d) {
		Map<Integer, Object[]> rows = new LinkedHashMap<Integer, Object[]>();
		for (int id : t.ids()) {
			Object[] r = t.get(id);
			if (q.has(core, (Integer) r[u], (Integer) r[a], (Date) r[d]))
				rows.put(id, r);
		}
		return rows;
	}

	/** The payments asked for that are not cancelled; only those with an expire date when timed. */
	static Map<Integer, Object[]> payments(CoreServer core, Ask q, boolean timed) {
		Map<Integer, Object[]> rows = pick(core.table("payments"), core, q, 1, 0, 4);
		Map<Integer, Object[]> keep = new LinkedHashMap<Integer, Object[]>();
		for (Map.Entry<Integer, Object[]> e : rows.entrySet())
			if (!Boolean.TRUE.equals(e.getValue()[12]) && (!timed || e.getValue()[5] != null))
				keep.put(e.getKey(), e.getValue());
		return keep;
	}

	static TreeMap<Integer, Map<Integer, Object[]>> byAccount(Map<Integer, Object[]> rows, int a) {
		TreeMap<Integer, Map<Integer, Object[]>> acc = new TreeMap<Integer, Map<Integer, Object[]>>();
		for (Map.Entry<Integer, Object[]> e : rows.entrySet())
			add(acc, (Integer) e.getValue()[a], e.getKey(), e.getValue());
		return acc;
	}

	static void add(TreeMap<Integer, Map<Integer, Object[]>> acc, int aid, int id, Object[] r) {
		if (!acc.containsKey(aid))
			acc.put(aid, new LinkedHashMap<Integer, Object[]>());
		acc.get(aid).put(id, r);
	}

	/** A seed record of account aid (of user uid when aid is 0), or null. */
	static Object[] seeded(CoreServer core, int uid, int aid) {
		for (String name : TABLES) {
			Table t = core.table(name);
			for (int id : t.ids()) {
				Object[] r = t.get(id);
				if (aid != 0 ? (Integer) r[2] == aid : (Integer) r[1] == uid)
					return r;
			}
		}
		return null;
	}

	/** The user of an account: from the accounts the client made, else from the seed (0 = none). */
	static int uid(CoreServer core, int aid) {
		Object[] a = core.table("accounts").get(aid);
		Object[] r = a == null ? seeded(core, 0, aid) : null;
		return a != null ? (Integer) a[0] : r != null ? (Integer) r[1] : 0;
	}

	/** The login of a user: from the users the client made, else from the seed. */
	static String login(CoreServer core, int uid, int aid) {
		Object[] u = core.table("users").get(uid);
		Object[] r = u == null ? seeded(core, uid, aid) : null;
		return u != null ? (String) u[0] : r != null ? (String) r[3] : "";
	}

	/**
	 * Per account: the balance before the period, the charges of the period by service type (seed charges),
	 * tax (none), all charges, the payments of the period and the balance after it.
	 * Only those with charges or payments in the period when active.
	 */
	static void general(CoreServer core, Call c, boolean active) throws IOException {
		Ask q = ask(c, true, true);
		TreeMap<Integer, Integer> accounts = new TreeMap<Integer, Integer>(); // aid -> uid
		Table t = core.table("accounts");
		for (int id : t.ids())
			accounts.put(id, (Integer) t.get(id)[0]);
		Table charges = core.table("charges"), payments = core.table("payments");
		for (int id : charges.ids())
			if (!accounts.containsKey(charges.get(id)[2]))
				accounts.put((Integer) charges.get(id)[2], (Integer) charges.get(id)[1]);
		for (int id : payments.ids())
			if (!accounts.containsKey(payments.get(id)[0]))
				accounts.put((Integer) payments.get(id)[0], (Integer) payments.get(id)[1]);
		Map<Integer, double[]> rows = new LinkedHashMap<Integer, double[]>();
		for (Map.Entry<Integer, Integer> e : accounts.entrySet()) {
			int aid = e.getKey();
			if (!q.user(core, e.getValue(), aid))
				continue;
			double[] v = new double[11]; // 0 initial, 1..6 by service type, 7 tax, 8 charges, 9 payments, 10 closing
			boolean used = false;
			for (int id : charges.ids()) {
				Object[] r = charges.get(id);
				if ((Integer) r[2] != aid || !((Date) r[0]).before(q.end))
					continue;
				if (((Date) r[0]).before(q.start)) {
					v[0] -= (Double) r[5];
				} else {
					v[(Integer) r[7]] += (Double) r[5];
					v[8] += (Double) r[5];
					used = true;
				}
			}
			for (int id : payments.ids()) {
				Object[] r = payments.get(id);
				if ((Integer) r[0] != aid || Boolean.TRUE.equals(r[12]) || !((Date) r[4]).before(q.end))
					continue;
				if (((Date) r[4]).before(q.start)) {
					v[0] += (Double) r[11];
				} else {
					v[9] += (Double) r[11];
					used = true;
				}
			}
			v[10] = v[0] + v[9] - v[8];
			if (used || !active)
				rows.put(aid, v);
		}
		c.putInt(rows.size());
		for (Map.Entry<Integer, double[]> e : rows.entrySet()) {
			c.putInt(e.getKey());
			c.putString(login(core, accounts.get(e.getKey()), e.getKey()));
			for (double d : e.getValue())
				c.putDouble(d);
		}
	}
}
