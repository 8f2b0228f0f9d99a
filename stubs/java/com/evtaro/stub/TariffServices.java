package com.evtaro.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the core server (for running and testing the client):
 * the services of every type (once, periodic, IP traffic, hotspot, dial-up, telephony) and the tariff plans that hold copies of them.
 */
class TariffServices {
	/*
	 * "services": [0] String name, [1] Integer type (1 once .. 6 telephony), [2] String comment, [3] Boolean fictive,
	 * [4] Integer tariff_id (0 = none), [5] Integer parent_id, [6] Boolean link_by_default, [7] Boolean is_dynamic,
	 * [8] Double cost (telephony: periodic cost), [9] Integer periodic_type, [10] Integer discount_method, [11] Date start,
	 * [12] Date expire, [13] Integer null_prepaid, [14] Integer drop_from_group (once),
	 * [15] List<Object[]> borders {Integer tclass, Long size, Double cost}, [16] List<Object[]> prepaid {Integer tclass, Long size, Long max},
	 * [17] List<Object[]> tclass groups {Integer tclass, Integer gid} (IP traffic), [18] Integer radius_sessions_limit,
	 * [19] Double incoming_cost, [20] String bandwidth_limit, [21] List<Object[]> networks {Integer net, Integer mask} (hotspot),
	 * [22] List<Object[]> time range costs {Integer trid, Double cost} (hotspot, dial-up), [23] String pool_name, [24] Integer max_timeout,
	 * [25] String login_prefix (dial-up), [26] List<Object[]> price list {Integer dir or zone, List<Object[]> borders {Long, Double},
	 * List<Object[]> costs {Integer trid, Double}}, [27] long[] {unit_size, free_time, size_begin_interval, first_interval,
	 * incremental_interval}, [28] Double fixed_call_cost (telephony).
	 * "tariffs": [0] String name, [1] Date created, [2] Integer who_created, [3] String who_created_login, [4] Date changed,
	 * [5] Integer who_changed, [6] String who_changed_login, [7] Date expire, [8] Integer block_type, [9] Integer balance_rollover.
	 */
	static final int COLUMNS = 29;

	static void register(final CoreServer core) {
		final Table services = core.table("services");
		final Table tariffs = core.table("tariffs");
		final String admin = core.conf.getProperty("admin.login");

		// -1: every service with its status; otherwise the non-fictive services of that tariff plan (0 = common ones)
		core.on(0x2101, c -> {
			int tp = c.getInt();
			List<Integer> ids = services.ids();
			for (int i = ids.size() - 1; i >= 0; i--) {
				Object[] r = services.get(ids.get(i));
				if (tp != -1 && ((Boolean) r[3] || (Integer) r[4] != tp))
					ids.remove(i);
			}
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] r = services.get(id);
				head(c, id, r);
				if (tp != -1)
					continue;
				int status = (Boolean) r[3] ? 1 : (Integer) r[4] > 0 ? 2 : 0;
				c.putInt(status);
				if (status == 2)
					c.putString(tariffs.get((Integer) r[4]) == null ? "" : (String) tariffs.get((Integer) r[4])[0]);
			}
		});
		core.on(0x2110, c -> {
			List<Integer> ids = services.ids();
			for (int i = ids.size() - 1; i >= 0; i--)
				if (!(Boolean) services.get(ids.get(i))[3])
					ids.remove(i);
			c.putInt(ids.size());
			for (int id : ids)
				head(c, id, services.get(id));
		});
		// a service is used while a link of an account to it is held ("slinks" [2] Integer sid)
		core.on(0x10001, c -> {
			int sid = c.getInt(), used = 0;
			Table slinks = core.table("slinks");
			for (int id : slinks.ids())
				if ((Integer) slinks.get(id)[2] == sid)
					used++;
			c.putInt(used);
		});
		core.on(0x10002, c -> c.putInt(1024));
		core.on(0x210e, c -> services.remove(c.getInt()));

		core.on(0x2116, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 1);
			r[8] = c.getDouble();
			r[14] = c.getInt();
			services.put(sid[0], r);
		});
		core.on(0x2115, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			c.putDouble(dbl(r[8]));
			c.putInt(num(r[14]));
			tail(c, r);
		});
		core.on(0x2106, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 2);
			r[8] = c.getDouble();
			r[9] = c.getInt();
			r[10] = c.getInt();
			r[11] = c.getDate();
			r[12] = c.getDate();
			services.put(sid[0], r);
		});
		core.on(0x2104, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			period(c, r);
			tail(c, r);
		});
		core.on(0x2107, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 3);
			r[7] = c.getInt() != 0;
			r[8] = c.getDouble();
			r[9] = c.getInt();
			r[10] = c.getInt();
			r[11] = c.getDate();
			r[12] = c.getDate();
			r[13] = c.getInt();
			r[15] = borders(c);
			List<Object[]> prepaid = new ArrayList<Object[]>();
			for (int n = c.getInt(); n > 0; n--)
				prepaid.add(new Object[] { c.getInt(), c.getLong(), c.getLong() });
			r[16] = prepaid;
			r[17] = groups(c);
			services.put(sid[0], r);
		});
		core.on(0x2105, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			c.putInt(flag(r[7]));
			period(c, r);
			c.putInt(num(r[13]));
			// borders grouped by class, in the order the classes first come
			List<Integer> classes = new ArrayList<Integer>();
			for (Object[] b : list(r[15]))
				if (!classes.contains(b[0]))
					classes.add((Integer) b[0]);
			c.putInt(classes.size());
			for (Integer tc : classes) {
				c.putInt(tc);
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Object[] b : list(r[15]))
					if (tc.equals(b[0]))
						rows.add(b);
				c.putLong(rows.size());
				for (Object[] b : rows) {
					c.putLong((Long) b[1]);
					c.putDouble((Double) b[2]);
				}
			}
			c.putInt(list(r[16]).size());
			for (Object[] p : list(r[16])) {
				c.putInt((Integer) p[0]);
				c.putLong((Long) p[1]);
				c.putLong((Long) p[2]);
			}
			c.putInt(list(r[17]).size());
			for (Object[] g : list(r[17])) {
				c.putInt((Integer) g[0]);
				c.putInt((Integer) g[1]);
			}
			tail(c, r);
		});
		core.on(0x2108, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 4);
			r[7] = c.getInt() != 0;
			r[9] = c.getInt();
			r[10] = c.getInt();
			r[8] = c.getDouble();
			r[11] = c.getDate();
			r[12] = c.getDate();
			r[13] = c.getInt();
			r[18] = c.getInt();
			r[19] = c.getDouble();
			r[20] = c.getString();
			List<Object[]> nets = new ArrayList<Object[]>();
			for (int n = c.getInt(); n > 0; n--)
				nets.add(new Object[] { c.getInt(), c.getInt() });
			r[21] = nets;
			r[22] = costs(c);
			c.putInt(services.put(sid[0], r));
		});
		core.on(0x2109, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			c.putInt(flag(r[7]));
			period(c, r);
			c.putInt(num(r[13]));
			c.putInt(num(r[18]));
			c.putDouble(dbl(r[19]));
			c.putString((String) r[20]);
			c.putInt(list(r[21]).size());
			for (Object[] n : list(r[21])) {
				c.putInt((Integer) n[0]);
				c.putInt((Integer) n[1]);
			}
			costs(c, core, r);
			tail(c, r);
		});
		core.on(0x210d, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 5);
			r[7] = c.getInt() != 0;
			r[9] = c.getInt();
			r[10] = c.getInt();
			r[8] = c.getDouble();
			r[11] = c.getDate();
			r[12] = c.getDate();
			r[23] = c.getString();
			r[24] = c.getInt();
			r[13] = c.getInt();
			r[18] = c.getInt();
			r[25] = c.getString();
			r[22] = costs(c);
			c.putInt(services.put(sid[0], r));
		});
		core.on(0x210c, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			c.putInt(flag(r[7]));
			period(c, r);
			c.putString((String) r[23]);
			c.putInt(num(r[24]));
			c.putInt(num(r[13]));
			c.putInt(num(r[18]));
			c.putString((String) r[25]);
			costs(c, core, r);
			tail(c, r);
		});
		core.on(0x5055, c -> {
			int[] sid = new int[1];
			Object[] r = save(c, services, sid, 6);
			r[8] = c.getDouble();
			r[10] = c.getInt();
			r[11] = c.getDate();
			r[12] = c.getDate();
			r[18] = c.getInt();
			telephony(c, r);
			c.putInt(services.put(sid[0], r));
		});
		core.on(0x5056, c -> {
			Object[] r = get(services, c.getInt());
			c.putString((String) r[0]);
			c.putString((String) r[2]);
			c.putInt(flag(r[6]));
			c.putDouble(dbl(r[8]));
			c.putInt(num(r[10]));
			c.putDate(date(r[11]));
			c.putDate(date(r[12]));
			c.putInt(num(r[18]));
			c.putInt(list(r[26]).size());
			for (Object[] d : list(r[26])) {
				c.putInt((Integer) d[0]);
				c.putInt(list(d[1]).size());
				for (Object[] b : list(d[1])) {
					c.putLong((Long) b[0]);
					c.putDouble((Double) b[1]);
				}
				c.putInt(list(d[2]).size());
				for (Object[] t : list(d[2])) {
					c.putInt((Integer) t[0]);
					c.putDouble((Double) t[1]);
				}
			}
			long[] s = r[27] == null ? new long[5] : (long[]) r[27];
			c.putLong(s[1]);
			c.putLong(s[2]);
			c.putLong(s[3]);
			c.putLong(s[4]);
			c.putLong(s[0]);
			c.putDouble(dbl(r[28]));
			tail(c, r);
		});
		// copies the price list of one telephony service into another
		core.on(0x5080, c -> {
			Object[] src = services.get(c.getInt()), dst = services.get(c.getInt());
			boolean ok = src != null && dst != null && (Integer) src[1] == 6 && (Integer) dst[1] == 6;
			if (ok)
				dst[26] = src[26];
			c.putInt(ok ? 1 : 0);
		});

		core.on(0x3010, c -> {
			c.putInt(tariffs.size());
			for (int id : tariffs.ids()) {
				c.putInt(id);
				tariff(c, tariffs.get(id));
			}
		});
		core.on(0x3011, c -> {
			int id = c.getInt();
			Object[] t = tariffs.get(id);
			tariff(c, t != null ? t : new Object[] { "", new Date(0), 0, "", new Date(0), 0, "", new Date(0), 0, 0 });
			List<Integer> ids = services.ids();
			for (int i = ids.size() - 1; i >= 0; i--)
				if ((Integer) services.get(ids.get(i))[4] != id || (Boolean) services.get(ids.get(i))[3])
					ids.remove(i);
			c.putInt(ids.size());
			for (int sid : ids) {
				Object[] r = services.get(sid);
				c.putInt(sid);
				c.putInt((Integer) r[1]);
				c.putString((String) r[0]);
				c.putString((String) r[2]);
				c.putInt(flag(r[6]));
				c.putInt(flag(r[7]));
			}
		});
		core.on(0x3012, c -> {
			Date now = new Date();
			c.putInt(tariffs.add(c.getString(), now, 0, admin, now, 0, admin, c.getDate(), c.getInt(), c.getInt()));
		});
		core.on(0x3013, c -> {
			int id = c.getInt();
			Object[] t = tariffs.get(id);
			Date now = new Date();
			tariffs.put(id, c.getString(), t == null ? now : t[1], t == null ? 0 : t[2], t == null ? admin : t[3], now, 0, admin,
					c.getDate(), c.getInt(), c.getInt());
			c.putInt(1);
		});
		// a service put on a plan: a copy of its parent with the fields the plan sends
		core.on(0x3014, c -> {
			int tid = c.getInt(), parent = c.getInt();
			Object[] p = services.get(parent);
			Object[] r = p == null ? new Object[COLUMNS] : p.clone();
			r[5] = parent;
			r[0] = c.getString();
			r[1] = c.getInt();
			r[2] = c.getString();
			r[6] = c.getInt() != 0;
			r[7] = c.getInt() != 0;
			r[3] = false;
			r[4] = tid;
			int type = (Integer) r[1];
			r[8] = c.getDouble();
			if (type > 1) {
				r[9] = c.getInt();
				r[10] = c.getInt();
				r[11] = c.getDate();
				r[12] = c.getDate();
			}
			if (type == 3) {
				r[13] = c.getInt();
				r[15] = borders(c);
				List<Object[]> prepaid = new ArrayList<Object[]>();
				for (int n = c.getInt(); n > 0; n--)
					prepaid.add(new Object[] { c.getInt(), c.getLong(), 0L }); // the plan sends no maximum
				r[16] = prepaid;
				r[17] = groups(c);
			} else if (type == 4) {
				r[13] = c.getInt();
				r[22] = costs(c);
			} else if (type == 5) {
				r[13] = c.getInt();
				r[23] = c.getString();
				r[24] = c.getInt();
				r[25] = c.getString();
				r[22] = costs(c);
			} else if (type == 6) {
				r[18] = c.getInt();
				telephony(c, r);
			}
			services.add(r);
		});
		core.on(0x3015, c -> {
			c.getInt();
			services.remove(c.getInt());
			c.putInt(0);
		});
		core.on(0x301b, c -> {
			int id = c.getInt();
			tariffs.remove(id);
			for (int sid : services.ids())
				if ((Integer) services.get(sid)[4] == id)
					services.remove(sid);
			c.putInt(0);
		});
	}

	/** Reads what every Save sends first (fictive, tariff_id, sid, name, comment, link_by_default); the row keeps its parent. */
	private static Object[] save(Call c, Table services, int[] sid, int type) throws IOException {
		boolean fictive = c.getInt() != 0;
		int tariff = c.getInt();
		sid[0] = c.getInt();
		Object[] old = services.get(sid[0]);
		Object[] r = old == null ? new Object[COLUMNS] : old.clone();
		if (old == null) {
			r[5] = 0;
			r[7] = false;
		}
		r[1] = type;
		r[3] = fictive;
		r[4] = tariff;
		r[0] = c.getString();
		r[2] = c.getString();
		r[6] = c.getInt() != 0;
		return r;
	}

	/** A fictive service (a template for tariff plans) answers as its own parent: the dialogs that put a copy of it on a plan keep the parent they load. */
	private static Object[] get(Table services, int sid) {
		Object[] r = services.get(sid);
		if (r == null)
			return new Object[COLUMNS];
		if ((Boolean) r[3] && num(r[5]) == 0) {
			r = r.clone();
			r[5] = sid;
		}
		return r;
	}

	private static void head(Call c, int id, Object[] r) throws IOException {
		c.putInt(id);
		c.putString((String) r[0]);
		c.putInt((Integer) r[1]);
		c.putString((String) r[2]);
	}

	private static void period(Call c, Object[] r) throws IOException {
		c.putDouble(dbl(r[8]));
		c.putInt(num(r[9]));
		c.putInt(num(r[10]));
		c.putDate(date(r[11]));
		c.putDate(date(r[12]));
	}

	private static void tail(Call c, Object[] r) throws IOException {
		c.putInt(flag(r[3]));
		c.putInt(num(r[4]));
		c.putInt(num(r[5]));
	}

	private static void tariff(Call c, Object[] t) throws IOException {
		c.putString((String) t[0]);
		c.putDate((Date) t[1]);
		c.putInt((Integer) t[2]);
		c.putString((String) t[3]);
		c.putDate((Date) t[4]);
		c.putInt((Integer) t[5]);
		c.putString((String) t[6]);
		c.putDate((Date) t[7]);
		c.putInt((Integer) t[8]);
		c.putInt((Integer) t[9]);
	}

	private static List<Object[]> borders(Call c) throws IOException {
		List<Object[]> l = new ArrayList<Object[]>();
		for (int n = c.getInt(); n > 0; n--)
			l.add(new Object[] { c.getInt(), c.getLong(), c.getDouble() });
		return l;
	}

	private static List<Object[]> groups(Call c) throws IOException {
		List<Object[]> l = new ArrayList<Object[]>();
		for (int n = c.getInt(); n > 0; n--)
			l.add(new Object[] { c.getInt(), c.getInt() });
		return l;
	}

	/** Time range costs as the hotspot and dial-up saves send them: cost, then time range id. */
	private static List<Object[]> costs(Call c) throws IOException {
		List<Object[]> l = new ArrayList<Object[]>();
		for (int n = c.getInt(); n > 0; n--) {
			double cost = c.getDouble();
			l.add(new Object[] { c.getInt(), cost });
		}
		return l;
	}

	/** Time range costs as the hotspot and dial-up loads read them: time range name, cost, id. */
	private static void costs(Call c, CoreServer core, Object[] r) throws IOException {
		c.putInt(list(r[22]).size());
		for (Object[] t : list(r[22])) {
			Object[] tr = core.table("timeranges").get((Integer) t[0]);
			c.putString(tr == null ? "" : (String) tr[0]);
			c.putDouble((Double) t[1]);
			c.putInt((Integer) t[0]);
		}
	}

	/** The price list and call intervals of a telephony service, as its Save sends them. */
	private static void telephony(Call c, Object[] r) throws IOException {
		List<Object[]> dirs = new ArrayList<Object[]>();
		for (int n = c.getInt(); n > 0; n--) {
			List<Object[]> b = new ArrayList<Object[]>(), t = new ArrayList<Object[]>();
			for (int m = c.getInt(); m > 0; m--)
				b.add(new Object[] { c.getLong(), c.getDouble() });
			int dir = c.getInt();
			for (int m = c.getInt(); m > 0; m--)
				t.add(new Object[] { c.getInt(), c.getDouble() });
			dirs.add(new Object[] { dir, b, t });
		}
		r[26] = dirs;
		r[27] = new long[] { c.getLong(), c.getLong(), c.getLong(), c.getLong(), c.getLong() };
		r[28] = c.getDouble();
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> list(Object o) {
		return o == null ? new ArrayList<Object[]>() : (List<Object[]>) o;
	}

	static int num(Object o) { return o == null ? 0 : (Integer) o; }
	static int flag(Object o) { return o != null && (Boolean) o ? 1 : 0; }
	static double dbl(Object o) { return o == null ? 0 : (Double) o; }
	static Date date(Object o) { return o == null ? new Date(0) : (Date) o; }
}
