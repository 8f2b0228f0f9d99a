package com.evtaro.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the service links of accounts (with their IP addresses, quotas, numbers, prepaid traffic), RADIUS parameters,
 * the tariff plans of accounts and their history, and reseller commissions.
 */
class UsersLinks {
	/*
	 * "slinks": [0] Integer uid, [1] Integer aid, [2] Integer sid, [3] Integer service type (1 once .. 6 telephony),
	 * [4] Integer tariff link, [5] Integer block, [6] Integer accounting period, [7] Date start, [8] Date expire,
	 * [9] Integer unabon, [10] Integer unprepay, [11] Date discount date (once), [12] String login, [13] String password,
	 * [14] String allowed CID, [15] String allowed CSID, [16] Integer callback (dial-up),
	 * [17] List<Object[]> IP addresses {Integer ip, Integer mask, String mac, String login, String password, String cid,
	 * Integer not VPN, Integer use firewall, Integer router}, [18] Map<Integer, Long> quotas by traffic class,
	 * [19] List<Object[]> numbers {Integer id, String number, String login, String password, String cid},
	 * [20] Map<Integer, Long> prepaid bytes added by traffic class.
	 * "tplinks": [0] Integer uid, [1] Integer aid, [2] Integer current plan, [3] Integer next plan, [4] Integer accounting period.
	 * "tariff_history": [0] Integer aid, [1] Integer plan, [2] Date from, [3] Date to (null = still).
	 * "commissions_set": [0] Integer aid, [1] Integer sid, [2] Double commission.
	 * "radius": [0] Integer object type, [1] Integer object id, [2] List<Object[]> {Integer vendor, Integer attr, Integer or String value}.
	 */
	static final int MB = 1048576;

	static void register(final CoreServer core) {
		final Table slinks = core.table("slinks");
		core.on(0x2700, c -> {
			int aid = c.getInt();
			Map<Integer, Object[]> links = new LinkedHashMap<Integer, Object[]>();
			for (int id : slinks.ids())
				if ((Integer) slinks.get(id)[1] == aid)
					links.put(id, slinks.get(id));
			c.putInt(links.size());
			for (Map.Entry<Integer, Object[]> e : links.entrySet()) {
				Object[] s = e.getValue(), srv = core.table("services").get((Integer) s[2]);
				c.putInt((Integer) s[2]);
				c.putInt((Integer) s[3]);
				c.putString(serviceName(core, (Integer) s[2]));
				c.putString(tariffName(core, (Integer) s[4]));
				c.putDouble(srv != null && srv[8] instanceof Double ? (Double) srv[8] : 0);
				c.putInt(e.getKey());
				c.putInt((Integer) s[6]);
			}
		});
		// one save for every type: uid, aid, sid, type, name, tariff link, slink (0 = new; telephony sends it negated), then the type's fields
		core.on(0x2551, c -> {
			int uid = c.getInt(), aid = c.getInt(), sid = c.getInt(), type = c.getInt();
			c.getString();
			int tplink = c.getInt(), id = Math.abs(c.getInt());
			Object[] s = new Object[] { uid, aid, sid, type, tplink, 0, 0, new Date(), UsersHandlers.INFINITY, 0, 0, new Date(), "", "", "", "",
					0, new ArrayList<Object[]>(), new TreeMap<Integer, Long>(), new ArrayList<Object[]>(), new TreeMap<Integer, Long>() };
			Object[] old = slinks.get(id);
			if (old != null)
				s[20] = old[20];
			if (type == 1)
				s[11] = c.getDate();
			else {
				s[5] = c.getInt();
				s[6] = c.getInt();
				s[7] = c.getDate();
				s[8] = c.getDate();
				if (type == 4 || type == 5) {
					s[12] = c.getString();
					s[13] = c.getString();
				}
				if (type == 5) {
					s[14] = c.getString();
					s[15] = c.getString();
					s[16] = c.getInt();
				}
				s[9] = c.getInt();
				s[10] = c.getInt();
			}
			if (type == 3) {
				for (int n = c.getInt(); n > 0; n--)
					items(s).add(new Object[] { c.getInt(), c.getInt(), c.getString(), c.getString(), c.getString(), c.getString(), c.getInt(),
							c.getInt(), c.getInt() });
				for (int n = c.getInt(); n > 0; n--)
					quotas(s).put(c.getInt(), c.getLong());
			}
			if (type == 6)
				for (int n = c.getInt(); n > 0; n--)
					numbers(s).add(new Object[] { c.getInt(), c.getString(), c.getString(), c.getString(), c.getString() });
			slinks.put(old != null ? id : 0, s);
			c.putString("");
		});
		core.on(0x2704, c -> c.putDate((Date) slink(core, c.getInt())[11]));
		core.on(0x2701, c -> period(core, c, slink(core, c.getInt()), 2));
		core.on(0x2703, c -> period(core, c, slink(core, c.getInt()), 4));
		core.on(0x2705, c -> period(core, c, slink(core, c.getInt()), 5));
		core.on(0x2702, c -> {
			Object[] s = slink(core, c.getInt());
			period(core, c, s, 2);
			c.putInt(items(s).size());
			for (Object[] it : items(s)) {
				c.putInt((Integer) it[0]);
				c.putInt((Integer) it[1]);
				c.putString((String) it[2]);
				c.putString((String) it[3]);
				c.putString((String) it[4]);
				c.putString((String) it[5]);
				c.putInt((Integer) it[6]);
				c.putInt((Integer) it[7]);
				c.putInt((Integer) it[8]);
			}
			c.putInt(quotas(s).size());
			for (Map.Entry<Integer, Long> q : quotas(s).entrySet()) {
				Object[] tc = core.table("tclasses").get(q.getKey());
				c.putInt(q.getKey());
				c.putString(tc == null ? "" : String.valueOf(tc[0]));
				c.putLong(q.getValue());
			}
		});
		core.on(0x5058, c -> {
			Object[] s = slink(core, c.getInt());
			period(core, c, s, 2);
			c.putInt(numbers(s).size());
			for (Object[] n : numbers(s)) {
				c.putInt((Integer) n[0]);
				for (int i = 1; i < 5; i++)
					c.putString((String) n[i]);
			}
		});
		core.on(0x5100, c -> {
			int id = c.getInt();
			slinks.remove(id);
			Table tp = core.table("techparams");
			for (int t : tp.ids())
				if ((Integer) tp.get(t)[1] == id)
					tp.remove(t);
			c.putInt(0);
		});
		core.on(0x5101, c -> {
			List<Object[]> items = items(slink(core, c.getInt()));
			int ip = c.getInt(), mask = c.getInt();
			for (int i = items.size() - 1; i >= 0; i--)
				if ((Integer) items.get(i)[0] == ip && (Integer) items.get(i)[1] == mask)
					items.remove(i);
			c.putInt(0);
		});
		core.on(0x20ff, c -> {
			quotas(slink(core, c.getInt())).remove(c.getInt());
			c.putInt(0);
		});
		// prepaid traffic per traffic class: the service's prepaid plus what was added (0x5501 adds megabytes)
		core.on(0x5500, c -> {
			Object[] s = slink(core, c.getInt()), srv = core.table("services").get((Integer) s[2]);
			Table tclasses = core.table("tclasses");
			c.putInt(MB);
			c.putInt(tclasses.size());
			for (int tc : tclasses.ids()) {
				long sum = prepaid(s).containsKey(tc) ? prepaid(s).get(tc) : 0;
				for (Object o : srv != null && srv[16] instanceof List ? (List<?>) srv[16] : new ArrayList<Object>())
					if (((Object[]) o)[0].equals(tc))
						sum += (Long) ((Object[]) o)[1];
				c.putInt(tc);
				c.putLong(0);
				c.putLong(sum);
			}
		});
		core.on(0x5501, c -> {
			Map<Integer, Long> p = prepaid(slink(core, c.getInt()));
			int tc = c.getInt();
			p.put(tc, (p.containsKey(tc) ? p.get(tc) : 0) + c.getLong() * MB);
		});
		core.on(0x2814, c -> c.putInt(0)); // the core's ARP cache: the stand-in sees no network

		// RADIUS parameters as the client sends them, per (object id, object type)
		final Table radius = core.table("radius");
		core.on(0x10101, c -> {
			int sid = c.getInt(), st = c.getInt();
			List<Object[]> attrs = new ArrayList<Object[]>();
			for (int id : radius.ids())
				if ((Integer) radius.get(id)[0] == st && (Integer) radius.get(id)[1] == sid)
					attrs = attrs(radius.get(id));
			c.putInt(attrs.size());
			for (Object[] a : attrs) {
				c.putInt((Integer) a[0]);
				c.putInt((Integer) a[1]);
				c.putInt(a[2] instanceof Integer ? 0 : 1);
				UsersHandlers.put(c, a[2]);
			}
		});
		core.on(0x10100, c -> {
			int sid = c.getInt(), st = c.getInt();
			List<Object[]> attrs = new ArrayList<Object[]>();
			for (int n = c.getInt(); n > 0; n--)
				attrs.add(new Object[] { c.getInt(), c.getInt(), c.getInt() == 0 ? (Object) c.getInt() : c.getString() });
			int id = 0;
			for (int r : radius.ids())
				if ((Integer) radius.get(r)[0] == st && (Integer) radius.get(r)[1] == sid)
					id = r;
			radius.put(id, st, sid, attrs);
		});

		final Table tplinks = core.table("tplinks"), history = core.table("tariff_history");
		core.on(0x3017, c -> {
			c.getInt();
			int aid = c.getInt();
			List<Integer> ids = tplinks.ids();
			for (int i = ids.size() - 1; i >= 0; i--)
				if ((Integer) tplinks.get(ids.get(i))[1] != aid)
					ids.remove(i);
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] t = tplinks.get(id);
				c.putInt((Integer) t[2]);
				c.putInt((Integer) t[3]);
				c.putInt((Integer) t[4]);
				c.putInt(id);
			}
		});
		// tplink 0 adds; a new current plan starts a new history entry
		core.on(0x3018, c -> {
			int uid = c.getInt(), aid = c.getInt(), cur = c.getInt(), next = c.getInt(), ap = c.getInt(), id = c.getInt();
			Object[] old = tplinks.get(id);
			if (old == null || !old[2].equals(cur)) {
				endHistory(core, aid, old == null ? 0 : (Integer) old[2]);
				history.add(aid, cur, new Date(), null);
			}
			c.putInt(tplinks.put(old != null ? id : 0, uid, aid, cur, next, ap));
		});
		core.on(0x3019, c -> {
			c.getInt();
			int aid = c.getInt(), id = c.getInt();
			Object[] t = tplinks.get(id);
			if (t != null && tplinks.remove(id))
				endHistory(core, aid, (Integer) t[2]);
		});
		core.on(0x301c, c -> {
			int aid = c.getInt();
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : history.ids())
				if ((Integer) history.get(id)[0] == aid)
					rows.add(history.get(id));
			c.putInt(rows.size());
			for (Object[] h : rows) {
				c.putInt((Integer) h[1]);
				c.putDate((Date) h[2]);
				c.putDate(h[3] == null ? UsersHandlers.INFINITY : (Date) h[3]);
				c.putString(tariffNameOf(core, (Integer) h[1]));
			}
		});
		// the services of a plan, and whether the account has a link to each under this tariff link
		core.on(0x301a, c -> {
			c.getInt();
			int aid = c.getInt(), tp = c.getInt(), tplink = c.getInt();
			c.getInt();
			Table services = core.table("services");
			List<Integer> sids = services.ids();
			for (int i = sids.size() - 1; i >= 0; i--) {
				Object[] r = services.get(sids.get(i));
				if (!Integer.valueOf(tp).equals(r[4]) || Boolean.TRUE.equals(r[3]))
					sids.remove(i);
			}
			c.putInt(sids.size());
			for (int sid : sids) {
				Object[] r = services.get(sid);
				int link = 0;
				for (int id : slinks.ids())
					if ((Integer) slinks.get(id)[1] == aid && (Integer) slinks.get(id)[2] == sid && (Integer) slinks.get(id)[4] == tplink)
						link = id;
				c.putInt(sid);
				c.putString(String.valueOf(r[0]));
				c.putInt(r[1] instanceof Integer ? (Integer) r[1] : 0);
				c.putString(r[2] == null ? "" : String.valueOf(r[2]));
				c.putInt(link);
				c.putInt(link > 0 ? 1 : 0);
			}
		});

		final Table commissions = core.table("commissions_set");
		core.on(0x2706, c -> {
			int aid = c.getInt();
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int id : commissions.ids())
				if ((Integer) commissions.get(id)[0] == aid)
					rows.add(commissions.get(id));
			c.putInt(rows.size());
			for (Object[] r : rows) {
				Object[] srv = core.table("services").get((Integer) r[1]);
				c.putInt((Integer) r[1]);
				c.putString(serviceName(core, (Integer) r[1]));
				c.putInt(srv != null && srv[1] instanceof Integer ? (Integer) srv[1] : 0);
				c.putString(srv != null && srv[4] instanceof Integer ? tariffNameOf(core, (Integer) srv[4]) : "No");
				c.putDouble((Double) r[2]);
			}
		});
		core.on(0x2707, c -> {
			int aid = c.getInt(), sid = c.getInt();
			commissions.put(commission(commissions, aid, sid), aid, sid, c.getDouble());
		});
		core.on(0x2708, c -> commissions.remove(commission(commissions, c.getInt(), c.getInt())));
		core.on(0x2709, c -> {
			c.getInt();
			c.putInt(1); // every account may take commissions
		});
	}

	/** The links of a user (aid 0 = of every account), by slink id. */
	static Map<Integer, Object[]> slinksOf(CoreServer core, int uid, int aid) {
		Table t = core.table("slinks");
		Map<Integer, Object[]> links = new LinkedHashMap<Integer, Object[]>();
		for (int id : t.ids())
			if ((Integer) t.get(id)[0] == uid && (aid <= 0 || (Integer) t.get(id)[1] == aid))
				links.put(id, t.get(id));
		return links;
	}

	/** A link; an unknown one as an empty periodic link. */
	static Object[] slink(CoreServer core, int id) {
		Object[] s = core.table("slinks").get(id);
		return s != null ? s : new Object[] { 0, 0, 0, 2, 0, 0, 0, new Date(), UsersHandlers.INFINITY, 0, 0, new Date(), "", "", "", "", 0,
				new ArrayList<Object[]>(), new TreeMap<Integer, Long>(), new ArrayList<Object[]>(), new TreeMap<Integer, Long>() };
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> items(Object[] s) {
		return (List<Object[]>) s[17];
	}

	@SuppressWarnings("unchecked")
	static Map<Integer, Long> quotas(Object[] s) {
		return (Map<Integer, Long>) s[18];
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> numbers(Object[] s) {
		return (List<Object[]>) s[19];
	}

	@SuppressWarnings("unchecked")
	static Map<Integer, Long> prepaid(Object[] s) {
		return (Map<Integer, Long>) s[20];
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> attrs(Object[] r) {
		return (List<Object[]>) r[2];
	}

	/**
	 * The fields the periodic, IP, hotspot, dial-up and telephony uploads share: tariff link, block, period, start,
	 * expire, [login, password (hotspot 4, dial-up 5), CID, CSID, callback (dial-up)], unabon, unprepay, plan, parent service.
	 */
	static void period(CoreServer core, Call c, Object[] s, int type) throws IOException {
		c.putInt((Integer) s[4]);
		c.putInt((Integer) s[5]);
		c.putInt((Integer) s[6]);
		c.putDate((Date) s[7]);
		c.putDate((Date) s[8]);
		for (int i = 12; type == 4 && i < 14 || type == 5 && i < 16; i++)
			c.putString((String) s[i]);
		if (type == 5)
			c.putInt((Integer) s[16]);
		c.putInt((Integer) s[9]);
		c.putInt((Integer) s[10]);
		Object[] t = core.table("tplinks").get((Integer) s[4]);
		c.putInt(t == null ? 0 : (Integer) t[2]);
		c.putInt((Integer) s[2]);
	}

	static String serviceName(CoreServer core, int sid) {
		Object[] r = core.table("services").get(sid);
		return r == null ? "" : String.valueOf(r[0]);
	}

	static String tariffNameOf(CoreServer core, int tp) {
		Object[] r = core.table("tariffs").get(tp);
		return r == null ? "No" : String.valueOf(r[0]);
	}

	/** "No" when the link is not under a tariff link, else the name of its current plan. */
	static String tariffName(CoreServer core, int tplink) {
		Object[] t = core.table("tplinks").get(tplink);
		return t == null ? "No" : tariffNameOf(core, (Integer) t[2]);
	}

	static void endHistory(CoreServer core, int aid, int tp) {
		Table h = core.table("tariff_history");
		for (int id : h.ids())
			if ((Integer) h.get(id)[0] == aid && (Integer) h.get(id)[1] == tp && h.get(id)[3] == null)
				h.get(id)[3] = new Date();
	}

	static int commission(Table t, int aid, int sid) {
		for (int id : t.ids())
			if ((Integer) t.get(id)[0] == aid && (Integer) t.get(id)[1] == sid)
				return id;
		return 0;
	}
}
