package com.evtaro.stub;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Users & Groups: users, accounts, the user list and search, payments, system settings.
 * Groups, system users, resellers, contacts and the user's settings are in UsersGroups; service links,
 * tariff links and commissions in UsersLinks; documents and invoices in UsersDocs.
 */
class UsersHandlers {
	/*
	 * "users": [0] String login, [1] String password, [2] String full_name, [3] Integer basic aid, [4] Date created,
	 * [5] Date changed, [6] Integer who created, [7] Integer who changed (sysuser ids), [8] Integer is_juridical,
	 * [9] juridical address, [10] actual address, [11] work phone, [12] home phone, [13] mobile phone, [14] web page,
	 * [15] ICQ, [16] tax number, [17] KPP, [18] Integer bank_id, [19] bank account, [20] comments, [21] personal manager,
	 * [22] Date connect date, [23] email, [24] Integer send invoice, [25] Integer advance payment, [26] Integer house_id,
	 * [27] flat, [28] entrance, [29] floor, [30] district, [31] building, [32] passport,
	 * [33] Map<Integer, String> additional parameters, [34] Integer card user (1 = made from a prepaid card).
	 * [0..32] are in the order 0x2006 sends them (but [2] full name, sent after [3]); TYPES gives their kinds.
	 * "accounts": [0] Integer uid, [1] Integer block word, [2] Integer dealer (aid), [3] Integer discount period,
	 * [4] Double VAT, [5] Double sale tax, [6] Double credit, [7] Double balance, [8] Integer internet status (1 on),
	 * [9] Integer unabon, [10] Integer unprepay (as 0x2032 sends them: 0 = recalculate), [11] Integer unlimited.
	 * "user_groups": [0] Integer uid, [1] Integer gid.
	 * "user_log": [0] Integer uid, [1] String what, [2] Integer who, [3] Date date, [4] String old, [5] String new.
	 */
	static final String TYPES = "sss" + "i" + "tt" + "iii" + "sssssssss" + "i" + "sss" + "t" + "s" + "iii" + "ssssss";
	/** The users columns in the order 0x2005 sends them after uid, login, password, full name [, auto account]. */
	static final int[] SAVE = { 8, 9, 10, 27, 28, 29, 30, 31, 32, 26, 11, 12, 13, 14, 15, 16, 17, 23, 18, 19, 20, 21, 22, 24, 25 };
	static final String[] NAMES = ("login,password,full name,basic account,created,changed,who created,who changed,juridical,"
			+ "juridical address,actual address,work phone,home phone,mobile phone,web page,ICQ,tax number,KPP,bank,bank account,"
			+ "comments,personal manager,connect date,email,send invoice,advance payment,house,flat,entrance,floor,district,"
			+ "building,passport").split(",");
	/** The system user every change is made by: the admin of core.properties, seeded as system user 1. */
	static final int WHO = 1;
	static final Date INFINITY = new Date(2130706431000L);

	static void register(final CoreServer core) {
		final Table users = core.table("users"), accounts = core.table("accounts");
		core.table("sysusers").put(WHO, core.conf.getProperty("admin.login"), core.conf.getProperty("admin.password"), 0, 0,
				new ArrayList<Integer>());

		core.on(0x2035, c -> {
			c.putInt(1);
			c.putInt(1);
			c.putDouble(0);
		});
		core.on(0x60, c -> {
			int n = c.getInt();
			String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			SecureRandom rnd = new SecureRandom();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < n; i++)
				sb.append(chars.charAt(rnd.nextInt(chars.length())));
			c.putString("");
			c.putString(sb.toString());
		});

		core.on(0x2011, c -> c.putInt(list(core, c.getInt()).size()));
		core.on(0x2001, c -> {
			int from = c.getInt(), to = c.getInt();
			List<Integer> ids = list(core, c.getInt());
			from = Math.max(0, Math.min(from, ids.size()));
			ids = ids.subList(from, Math.max(from, Math.min(to, ids.size())));
			c.putInt(ids.size());
			for (int uid : ids) {
				Object[] a = head(core, c, uid);
				ips(core, c, uid, false);
				c.putInt(a == null ? 0 : (Integer) a[8]);
			}
		});

		core.on(0x2006, c -> {
			int uid = c.getInt();
			Object[] u = user(core, uid);
			c.putInt(uid);
			List<Integer> acc = accountsOf(core, uid);
			c.putInt(acc.size());
			for (int aid : acc) {
				c.putInt(aid);
				c.putString("");
			}
			c.putString((String) u[0]);
			c.putString((String) u[1]);
			c.putInt((Integer) u[3]);
			c.putString((String) u[2]);
			for (int i = 4; i < TYPES.length(); i++)
				put(c, u[i]);
			c.putInt(uap(u).size());
			for (Map.Entry<Integer, String> e : uap(u).entrySet()) {
				c.putInt(e.getKey());
				c.putString(e.getValue());
			}
		});
		// uid 0 adds (then an auto-create-account flag follows the full name); a login taken by another user is refused
		core.on(0x2005, c -> {
			int uid = c.getInt();
			Object[] u = user(core, 0);
			u[0] = c.getString();
			u[1] = c.getString();
			u[2] = c.getString();
			if (uid == 0)
				c.getInt();
			for (int col : SAVE)
				u[col] = TYPES.charAt(col) == 's' ? c.getString() : TYPES.charAt(col) == 'i' ? (Object) c.getInt() : c.getDate();
			int n = c.getInt();
			for (int i = 0; i < n; i++)
				uap(u).put(c.getInt(), c.getString());
			for (int id : users.ids())
				if (id != uid && users.get(id)[0].equals(u[0])) {
					c.putInt(0);
					c.putString("login " + u[0] + " is already used");
					return;
				}
			Object[] old = users.get(uid);
			if (old != null) {
				for (int i : new int[] { 3, 4, 6, 34 })
					u[i] = old[i];
				for (int i = 0; i < NAMES.length; i++)
					if (i != 1 && i != 5 && !String.valueOf(old[i]).equals(String.valueOf(u[i])))
						log(core, uid, NAMES[i], old[i], u[i]);
			}
			uid = users.put(old != null ? uid : 0, u);
			if (old == null)
				log(core, uid, "user created", "", u[0]);
			c.putInt(uid);
			c.putString("");
		});
		// a user with service links is not removed (answer non-zero, the client asks to unlink them first)
		core.on(0x200e, c -> {
			int uid = c.getInt();
			if (!UsersLinks.slinksOf(core, uid, 0).isEmpty()) {
				c.putInt(uid);
				return;
			}
			for (int aid : accountsOf(core, uid))
				accounts.remove(aid);
			Table ug = core.table("user_groups");
			for (int id : ug.ids())
				if ((Integer) ug.get(id)[0] == uid)
					ug.remove(id);
			users.remove(uid);
			c.putInt(0);
		});
		// 0 turns internet on, 1 off, on every account of the user
		core.on(0x2003, c -> {
			int uid = c.getInt(), off = c.getInt();
			for (int aid : accountsOf(core, uid))
				accounts.get(aid)[8] = off == 0 ? 1 : 0;
		});

		core.on(0x2033, c -> {
			List<Integer> acc = accountsOf(core, c.getInt());
			c.putInt(acc.size());
			for (int aid : acc) {
				c.putInt(aid);
				c.putString("");
			}
		});
		core.on(0x2030, c -> {
			int aid = c.getInt();
			Object[] a = account(core, aid);
			c.putInt(aid);
			c.putInt((Integer) a[1]);
			c.putInt((Integer) a[2]);
			c.putInt((Integer) a[3]);
			c.putDouble((Double) a[4]);
			c.putDouble((Double) a[5]);
			c.putDouble(0);
			c.putDouble(0);
			c.putDouble((Double) a[6]);
			c.putDouble((Double) a[7]);
			for (int i = 8; i < 12; i++)
				c.putInt((Integer) a[i]);
		});
		// uid, basic-account flag, then zeros but the VAT rate and the dealer; the first account is the basic one
		core.on(0x2031, c -> {
			int uid = c.getInt();
			skip(c, "iisddiiddi");
			double vat = c.getDouble();
			skip(c, "d");
			int dealer = c.getInt();
			Object[] u = users.get(uid);
			if (u == null) {
				c.putInt(0);
				return;
			}
			int aid = accounts.add(uid, 0, dealer, 1, vat, 0.0, 0.0, 0.0, 1, 0, 0, 0);
			if ((Integer) u[3] == 0)
				u[3] = aid;
			c.putInt(aid);
		});
		// block word 8192 = unchanged (the dates follow anyway); another non-zero word is a new block from..to
		core.on(0x2032, c -> {
			int aid = c.getInt();
			Object[] a = account(core, aid);
			a[3] = c.getInt();
			a[6] = c.getDouble();
			int block = c.getInt();
			Date from = block != 0 ? c.getDate() : null, to = block != 0 ? c.getDate() : null;
			if (block != 8192) {
				closeBlocks(core, aid);
				Date start = block != 0 && from.getTime() != 0 ? from : new Date();
				if (block != 0)
					core.table("blocks").add(aid, start, to.after(start) ? to : null, block, "");
				a[1] = block;
			}
			a[2] = c.getInt();
			a[4] = c.getDouble();
			a[5] = c.getDouble();
			for (int i = 8; i < 12; i++)
				a[i] = c.getInt();
		});
		core.on(0x2034, c -> {
			int aid = c.getInt();
			Object[] a = accounts.get(aid);
			boolean basic = a != null && users.get((Integer) a[0]) != null && (Integer) users.get((Integer) a[0])[3] == aid;
			c.putInt(a != null && !basic && accounts.remove(aid) ? 0 : -1);
		});

		core.on(0x1205, c -> search(core, c));

		// a payment: into "payments" and onto the balance; a taken external number is refused (-1)
		core.on(0x3113, c -> {
			int aid = c.getInt(), uid = c.getInt();
			double sum = c.getDouble();
			int cur = c.getInt();
			Date date = c.getDate();
			int exp = c.getInt();
			int method = c.getInt();
			String forAdmin = c.getString(), forUser = c.getString(), ext = c.getString();
			int invoice = c.getInt(), inet = c.getInt();
			skip(c, "is"); // notify by mail, ""
			Table payments = core.table("payments");
			for (int id : payments.ids())
				if (ext.length() > 0 && ext.equals(payments.get(id)[9]) && !Boolean.TRUE.equals(payments.get(id)[12])) {
					c.putInt(-1);
					return;
				}
			double inSystem = sum * rate(core, cur);
			int id = payments.add(aid, uid, sum, cur, date, exp == 0 ? null : new Date(1000L * exp), method, forAdmin, forUser, ext,
					new Date(), inSystem, false);
			Object[] a = accounts.get(aid);
			if (a != null) {
				a[7] = (Double) a[7] + inSystem;
				if (inet != 0)
					a[8] = 1;
			}
			Object[] inv = core.table("invoices").get(invoice);
			if (inv != null) {
				inv[3] = id;
				inv[4] = date;
			}
			c.putInt(id);
		});
		core.on(0x8003, c -> {
			c.getDate();
			c.putDouble(rate(core, c.getInt()));
		});

		UsersGroups.register(core);
		UsersLinks.register(core);
		UsersDocs.register(core);
	}

	/** The users of the list (card users or the others), by uid. */
	static List<Integer> list(CoreServer core, int card) {
		Table users = core.table("users");
		List<Integer> ids = users.ids();
		for (int i = ids.size() - 1; i >= 0; i--)
			if ((Integer) users.get(ids.get(i))[34] != card)
				ids.remove(i);
		return ids;
	}

	/** A user; an unknown one as a blank record. */
	static Object[] user(CoreServer core, int uid) {
		Object[] u = core.table("users").get(uid);
		if (u != null)
			return u;
		u = new Object[35];
		for (int i = 0; i < TYPES.length(); i++)
			u[i] = TYPES.charAt(i) == 's' ? "" : TYPES.charAt(i) == 'i' ? (Object) 0 : new Date();
		u[33] = new TreeMap<Integer, String>();
		u[34] = 0;
		u[6] = u[7] = WHO;
		return u;
	}

	@SuppressWarnings("unchecked")
	static Map<Integer, String> uap(Object[] u) {
		return (Map<Integer, String>) u[33];
	}

	/** An account; an unknown one as a blank record. */
	static Object[] account(CoreServer core, int aid) {
		Object[] a = core.table("accounts").get(aid);
		return a != null ? a : new Object[] { 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0, 0, 0, 0 };
	}

	static List<Integer> accountsOf(CoreServer core, int uid) {
		Table t = core.table("accounts");
		List<Integer> ids = t.ids();
		for (int i = ids.size() - 1; i >= 0; i--)
			if ((Integer) t.get(ids.get(i))[0] != uid)
				ids.remove(i);
		return ids;
	}

	/** Reads and drops values of the kinds given (i int, d double, s string). */
	static void skip(Call c, String kinds) throws IOException {
		for (char k : kinds.toCharArray())
			if (k == 'i')
				c.getInt();
			else if (k == 'd')
				c.getDouble();
			else
				c.getString();
	}

	static void put(Call c, Object v) throws IOException {
		if (v instanceof Integer)
			c.putInt((Integer) v);
		else if (v instanceof Date)
			c.putDate((Date) v);
		else if (v instanceof Double)
			c.putDouble((Double) v);
		else
			c.putString(String.valueOf(v));
	}

	static void log(CoreServer core, int uid, String what, Object old, Object now) {
		core.table("user_log").add(uid, what, WHO, new Date(), String.valueOf(old), String.valueOf(now));
	}

	/** Ends the account's blocks that are still running now. */
	static void closeBlocks(CoreServer core, int aid) {
		Table t = core.table("blocks");
		Date now = new Date();
		for (int id : t.ids()) {
			Object[] b = t.get(id);
			if ((Integer) b[0] == aid && (b[2] == null || ((Date) b[2]).after(now)))
				b[2] = now;
		}
	}

	/** The rate of a currency ("currencies" of the Tariffication area: [2] Double rate), 1 when unknown. */
	static double rate(CoreServer core, int cur) {
		Object[] r = core.table("currencies").get(cur);
		return r != null && r[2] instanceof Double && (Double) r[2] > 0 ? (Double) r[2] : 1;
	}

	/** uid, login, basic account, full name, block word and balance of a list row; returns the basic account. */
	static Object[] head(CoreServer core, Call c, int uid) throws IOException {
		Object[] u = user(core, uid);
		Object[] a = core.table("accounts").get((Integer) u[3]);
		c.putInt(uid);
		c.putString((String) u[0]);
		c.putInt((Integer) u[3]);
		c.putString((String) u[2]);
		c.putInt(a == null ? 0 : (Integer) a[1]);
		c.putDouble(a == null ? 0 : (Double) a[7]);
		return a;
	}

	/** The IP addresses of the user's IP-traffic links: per link, its addresses (type 1 = not VPN). */
	static void ips(CoreServer core, Call c, int uid, boolean typeFirst) throws IOException {
		List<List<Object[]>> groups = new ArrayList<List<Object[]>>();
		for (Object[] s : UsersLinks.slinksOf(core, uid, 0).values())
			if ((Integer) s[3] == 3)
				groups.add(UsersLinks.items(s));
		c.putInt(groups.size());
		for (List<Object[]> g : groups) {
			c.putInt(g.size());
			for (Object[] it : g) {
				int type = (Integer) it[6] != 0 ? 1 : 0;
				if (typeFirst)
					c.putInt(type);
				c.putInt((Integer) it[0]);
				c.putInt((Integer) it[1]);
				if (!typeFirst)
					c.putInt(type);
			}
		}
	}

	/** Simple fields of the search (field code -> users column). */
	static final int[][] FIELDS = { { 2, 0 }, { 3, 3 }, { 5, 2 }, { 6, 4 }, { 7, 5 }, { 8, 6 }, { 9, 7 }, { 10, 8 }, { 11, 9 },
			{ 12, 10 }, { 13, 11 }, { 14, 12 }, { 15, 13 }, { 16, 14 }, { 17, 15 }, { 18, 16 }, { 19, 17 }, { 21, 26 }, { 22, 27 },
			{ 23, 28 }, { 24, 29 }, { 25, 23 }, { 26, 32 }, { 32, 21 }, { 33, 22 }, { 34, 20 }, { 40, 30 }, { 41, 31 } };

	/** The values of a search field of a user (several for groups, addresses, links...). */
	static List<Object> field(CoreServer core, int uid, int code) {
		Object[] u = user(core, uid);
		List<Object> v = new ArrayList<Object>();
		for (int[] f : FIELDS)
			if (f[0] == code)
				v.add(u[f[1]]);
		Object[] a = core.table("accounts").get((Integer) u[3]);
		if (code == 1)
			v.add(uid);
		if (a != null && (code == 4 || code == 31 || code == 35))
			v.add(a[code == 4 ? 3 : code == 31 ? 7 : 8]);
		Table ug = core.table("user_groups");
		for (int id : code == 30 ? ug.ids() : new ArrayList<Integer>())
			if ((Integer) ug.get(id)[0] == uid)
				v.add(ug.get(id)[1]);
		Table tp = core.table("tplinks");
		for (int id : code == 36 || code == 39 ? tp.ids() : new ArrayList<Integer>())
			if ((Integer) tp.get(id)[0] == uid)
				v.add(code == 36 ? tp.get(id)[2] : (Object) id);
		Table docs = core.table("documents");
		for (int id : code == 29 ? docs.ids() : new ArrayList<Integer>())
			if ((Integer) docs.get(id)[0] == 3 && (Integer) docs.get(id)[2] == uid)
				v.add(id);
		for (Map.Entry<Integer, Object[]> e : UsersLinks.slinksOf(core, uid, 0).entrySet()) {
			Object[] s = e.getValue();
			if (code == 37 || code == 38)
				v.add(code == 37 ? s[2] : e.getKey());
			if (code == 43 && s[12] != null && ((String) s[12]).length() > 0)
				v.add(s[12]);
			for (Object[] it : UsersLinks.items(s))
				if (code == 28 || code == 42 || code == 43)
					v.add(code == 28 ? ip((Integer) it[0]) : it[code == 42 ? 2 : 3]);
			for (Object[] n : UsersLinks.numbers(s))
				if (code == 43)
					v.add(n[2]);
		}
		return v;
	}

	static String ip(int ip) {
		return (ip >>> 24) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255);
	}

	/** Does one value meet the criterion (1 contains, 11 not, 3 equals, 4 not, 7 >, 8 <, 9 >=, 10 <=)? */
	static boolean meets(Object v, int crit, Object pattern) {
		int cmp;
		if (v instanceof Date || pattern instanceof Date) {
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
			String d = v instanceof Date ? day.format((Date) v) : String.valueOf(v);
			cmp = d.compareTo(pattern instanceof Date ? day.format((Date) pattern) : String.valueOf(pattern));
			if (crit == 1 || crit == 11)
				crit = crit == 1 ? 3 : 4;
		} else {
			String s = String.valueOf(v), p = String.valueOf(pattern);
			if (crit == 1 || crit == 11)
				return s.toLowerCase().contains(p.toLowerCase()) == (crit == 1);
			try {
				cmp = Double.compare(Double.parseDouble(s.trim()), Double.parseDouble(p.trim()));
			} catch (NumberFormatException e) {
				cmp = s.compareToIgnoreCase(p);
			}
		}
		switch (crit) {
		case 3: return cmp == 0;
		case 4: return cmp != 0;
		case 7: return cmp > 0;
		case 8: return cmp < 0;
		case 9: return cmp >= 0;
		case 10: return cmp <= 0;
		default: return false;
		}
	}

	/** Search: the extra columns, AND (0) / OR (1), the conditions; answers the matching users with the columns asked for. */
	static void search(CoreServer core, Call c) throws IOException {
		int[] poles = new int[c.getInt()];
		for (int i = 0; i < poles.length; i++)
			poles[i] = c.getInt();
		int or = c.getInt();
		Object[][] conds = new Object[c.getInt()][];
		for (int i = 0; i < conds.length; i++) {
			int what = c.getInt(), crit = c.getInt();
			conds[i] = new Object[] { what, crit, what == 33 || what == 6 || what == 7 ? (Object) c.getDate() : c.getString() };
		}
		List<Integer> found = new ArrayList<Integer>();
		for (int uid : core.table("users").ids()) {
			boolean all = true, any = false;
			for (Object[] q : conds) {
				int crit = (Integer) q[1];
				boolean neg = crit == 11 || crit == 4, hit = neg;
				for (Object v : field(core, uid, (Integer) q[0]))
					if (neg ? !meets(v, crit, q[2]) : meets(v, crit, q[2]))
						hit = !neg;
				all &= hit;
				any |= hit;
			}
			if (or == 1 ? any : all)
				found.add(uid);
		}
		c.putInt(found.size());
		for (int uid : found) {
			head(core, c, uid);
			ips(core, c, uid, true);
			for (int p : poles) {
				List<Object> v = field(core, uid, p);
				if (p == 6 || p == 7)
					c.putDate((Date) v.get(0));
				else if (p == 21)
					c.putInt((Integer) v.get(0));
				else if (p != 4 && (p < 8 || p > 10)) {
					StringBuffer sb = new StringBuffer();
					for (Object o : v)
						sb.append(sb.length() > 0 ? ", " : "").append(o instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) o) : o);
					c.putString(sb.toString());
				}
			}
		}
	}
}
