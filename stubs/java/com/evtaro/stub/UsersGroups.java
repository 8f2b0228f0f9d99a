package com.evtaro.stub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the core server (for running and testing the client):
 * user groups and group operations, system groups, system users (staff), resellers, and of a user:
 * contacts, other settings (switch, currency) and technical parameters.
 */
class UsersGroups {
	/** Positions of contacts (0x2024), technical parameter types (0x9002) and switches (0x9020): the core's fixed lists. */
	static final Object[][] POSITIONS = { { 1, "Director" }, { 2, "Chief accountant" }, { 3, "Manager" } };
	static final Object[][] TECH_TYPES = { { 1, "Switch port" }, { 2, "MAC address" }, { 3, "Modem serial number" } };
	static final Object[][] SWITCHES = { { 1, "Switch 1" }, { 2, "Switch 2" } };

	static void register(final CoreServer core) {
		// "groups": [0] String name
		final Table groups = core.table("groups"), members = core.table("user_groups"), users = core.table("users");
		core.on(0x2400, c -> {
			c.getInt();
			c.putInt(groups.size());
			for (int id : groups.ids()) {
				c.putInt(id);
				c.putString((String) groups.get(id)[0]);
			}
		});
		core.on(0x2401, c -> groups.put(c.getInt(), c.getString()));
		core.on(0x2402, c -> groups.put(c.getInt(), c.getString()));
		core.on(0x2409, c -> {
			int gid = c.getInt();
			c.putString(groups.get(gid) == null ? "" : (String) groups.get(gid)[0]);
			List<Integer> uids = members(core, gid);
			c.putInt(uids.size());
			for (int uid : uids) {
				c.putInt(uid);
				c.putString((String) UsersHandlers.user(core, uid)[0]);
			}
		});
		core.on(0x240b, c -> {
			int gid = c.getInt();
			groups.remove(gid);
			for (int id : members.ids())
				if ((Integer) members.get(id)[1] == gid)
					members.remove(id);
		});
		core.on(0x2550, c -> {
			int uid = c.getInt();
			List<Integer> gids = new ArrayList<Integer>();
			for (int id : members.ids())
				if ((Integer) members.get(id)[0] == uid && groups.get((Integer) members.get(id)[1]) != null)
					gids.add((Integer) members.get(id)[1]);
			c.putInt(gids.size());
			for (int gid : gids) {
				c.putInt(gid);
				c.putString((String) groups.get(gid)[0]);
			}
		});
		core.on(0x2552, c -> join(core, c.getInt(), c.getInt()));
		core.on(0x2407, c -> {
			int gid = c.getInt(), n = c.getInt();
			for (int i = 0; i < n; i++)
				join(core, c.getInt(), gid);
		});
		core.on(0x2408, c -> {
			int uid = c.getInt(), gid = c.getInt();
			for (int id : members.ids())
				if ((Integer) members.get(id)[0] == uid && (Integer) members.get(id)[1] == gid)
					members.remove(id);
		});
		// 1 internet on, 2 off, 3 take in every user with a blocked account, 4 next tariff plan from (0 = any) to
		core.on(0x240a, c -> {
			int gid = c.getInt(), op = c.getInt();
			int from = op == 4 ? c.getInt() : 0, to = op == 4 ? c.getInt() : 0;
			Table accounts = core.table("accounts"), tplinks = core.table("tplinks");
			for (int aid : accounts.ids()) {
				Object[] a = accounts.get(aid);
				if (op == 3 && (Integer) a[1] != 0)
					join(core, (Integer) a[0], gid);
				if ((op == 1 || op == 2) && members(core, gid).contains(a[0]))
					a[8] = op == 1 ? 1 : 0;
			}
			for (int id : op == 4 ? tplinks.ids() : new ArrayList<Integer>()) {
				Object[] t = tplinks.get(id);
				if (members(core, gid).contains(t[0]) && (from == 0 || (Integer) t[2] == from))
					t[3] = to;
			}
			c.putInt(0);
			c.putString("");
		});

		// "sysgroups": [0] String name, [1] String info, [2] Set<Integer> allowed function ids
		final Table sysgroups = core.table("sysgroups");
		core.on(0x2403, c -> {
			c.putInt(sysgroups.size());
			for (int id : sysgroups.ids()) {
				c.putInt(id);
				c.putString((String) sysgroups.get(id)[0]);
				c.putString((String) sysgroups.get(id)[1]);
			}
		});
		// the functions are those the stand-in serves, named after the client's FuncID constants
		core.on(0x2406, c -> {
			Object[] g = sysgroups.get(c.getInt());
			c.putString(g == null ? "" : (String) g[0]);
			c.putString(g == null ? "" : (String) g[1]);
			Map<Integer, String> names = new TreeMap<Integer, String>();
			try {
				for (Field f : Class.forName("com.evtaro.urfa.FuncID").getFields())
					if (f.getType() == int.class)
						names.put(f.getInt(null), f.getName());
			} catch (Exception e) {
				// no names
			}
			List<Integer> fids = new ArrayList<Integer>(core.handlers.keySet());
			c.putInt(fids.size());
			for (int fid : fids) {
				c.putInt(fid);
				c.putString(names.containsKey(fid) ? names.get(fid) : "");
				c.putString("core");
				c.putInt(g != null && ((Set<?>) g[2]).contains(fid) ? 1 : 0);
			}
		});
		Handler saveSysGroup = c -> {
			int gid = c.getInt();
			String name = c.getString(), info = c.getString();
			Set<Integer> allowed = new TreeSet<Integer>();
			for (int n = c.getInt(); n > 0; n--) {
				int fid = c.getInt();
				if (c.getInt() != 0)
					allowed.add(fid);
			}
			sysgroups.put(gid, name, info, allowed);
		};
		core.on(0x2404, saveSysGroup);
		core.on(0x2405, saveSysGroup);

		// "sysusers": [0] String login, [1] String password, [2] Integer allowed IP, [3] Integer mask, [4] List<Integer> sysgroups
		final Table sysusers = core.table("sysusers");
		core.on(0x4405, c -> {
			c.putInt(sysusers.size());
			for (int id : sysusers.ids()) {
				Object[] s = sysusers.get(id);
				c.putInt(id);
				c.putString((String) s[0]);
				c.putInt((Integer) s[2]);
				c.putInt((Integer) s[3]);
			}
		});
		core.on(0x4409, c -> {
			Object[] s = sysusers.get(c.getInt());
			c.putString(s == null ? "" : (String) s[0]);
			c.putInt(s == null ? 0 : (Integer) s[2]);
			c.putInt(s == null ? 0 : (Integer) s[3]);
			@SuppressWarnings("unchecked")
			List<Integer> gids = s == null ? new ArrayList<Integer>() : (List<Integer>) s[4];
			c.putInt(gids.size());
			for (int gid : gids) {
				Object[] g = sysgroups.get(gid);
				c.putInt(gid);
				c.putString(g == null ? "" : (String) g[0]);
				c.putString(g == null ? "" : (String) g[1]);
			}
		});
		// add (0x4406) or save (0x4407, uid first); an empty or taken login is refused with 0, an empty password keeps the old one
		core.on(0x4406, c -> saveSysUser(core, c, 0));
		core.on(0x4407, c -> saveSysUser(core, c, c.getInt()));
		core.on(0x4410, c -> sysusers.remove(c.getInt()));

		// "dealers" (by uid): [0] Integer is reseller, [1] Double commission coefficient, [2] Double default commission
		final Table dealers = core.table("dealers");
		core.on(0x2553, c -> {
			Object[] d = dealers.get(c.getInt());
			c.putInt(d == null ? 0 : (Integer) d[0]);
			c.putDouble(d == null ? 0 : (Double) d[1]);
			c.putDouble(d == null ? 0 : (Double) d[2]);
		});
		core.on(0x2554, c -> {
			int uid = c.getInt();
			dealers.put(uid, c.getInt(), c.getDouble(), c.getDouble());
		});
		core.on(0x2750, c -> {
			List<Integer> uids = new ArrayList<Integer>();
			for (int uid : dealers.ids())
				if ((Integer) dealers.get(uid)[0] != 0 && users.get(uid) != null)
					uids.add(uid);
			c.putInt(uids.size());
			for (int uid : uids) {
				Object[] u = users.get(uid);
				c.putInt((Integer) u[3]);
				c.putInt(uid);
				c.putString((String) u[0]);
				c.putString((String) u[2]);
				c.putDouble((Double) UsersHandlers.account(core, (Integer) u[3])[7]);
			}
		});

		// "contacts": [0] Integer uid, [1] company, [2] person, [3] phone, [4] address, [5] Integer email type, [6] email,
		// [7] contact date, [8] Integer key person position
		final Table contacts = core.table("contacts");
		core.on(0x2021, c -> {
			int uid = c.getInt();
			List<Integer> ids = contacts.ids();
			for (int i = ids.size() - 1; i >= 0; i--)
				if ((Integer) contacts.get(ids.get(i))[0] != uid)
					ids.remove(i);
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] r = contacts.get(id);
				c.putInt(id);
				for (int i = 1; i < 9; i++)
					UsersHandlers.put(c, i == 2 && "".equals(r[2]) ? position((Integer) r[8]) : r[i]);
			}
		});
		core.on(0x2022, c -> {
			int id = c.getInt(), uid = c.getInt();
			contacts.put(id, uid, c.getString(), c.getString(), c.getString(), c.getString(), c.getInt(), c.getString(), c.getString(),
					c.getInt());
		});
		core.on(0x2023, c -> contacts.remove(c.getInt()));
		core.on(0x2024, c -> list(c, POSITIONS, false));

		// "othersets" (by uid): [0] int[] {switch, port} or null, [1] Double currency coefficient or null, [2] Integer bound currency or null
		final Table othersets = core.table("othersets");
		core.on(0x9020, c -> {
			c.getInt();
			Table currencies = core.table("currencies");
			Object[][] cur = new Object[currencies.size()][];
			for (int i = 0; i < cur.length; i++)
				cur[i] = new Object[] { currencies.ids().get(i), currencies.get(currencies.ids().get(i))[0] };
			c.putInt(2);
			c.putInt(1);
			list(c, SWITCHES, true);
			c.putInt(3);
			list(c, cur, true);
		});
		core.on(0x9021, c -> {
			Object[] s = othersets.get(c.getInt());
			int n = 0;
			for (int i = 0; s != null && i < 3; i++)
				n += s[i] != null ? 1 : 0;
			c.putInt(n);
			if (n > 0 && s[0] != null) {
				c.putInt(1);
				c.putInt(((int[]) s[0])[0]);
				c.putInt(((int[]) s[0])[1]);
			}
			if (n > 0 && s[1] != null) {
				c.putInt(2);
				c.putDouble((Double) s[1]);
			}
			if (n > 0 && s[2] != null) {
				Object[] cur = core.table("currencies").get((Integer) s[2]);
				c.putInt(3);
				c.putInt((Integer) s[2]);
				c.putString(cur == null ? "" : String.valueOf(cur[0]));
			}
		});
		core.on(0x9022, c -> {
			int uid = c.getInt();
			Object[] s = new Object[3];
			for (int n = c.getInt(); n > 0; n--) {
				int type = c.getInt();
				if (type == 1)
					s[0] = new int[] { c.getInt(), c.getInt() };
				else if (type == 2)
					s[1] = c.getDouble();
				else if (type == 3)
					s[2] = c.getInt();
			}
			othersets.put(uid, s);
		});

		// "techparams": [0] Integer type, [1] Integer slink, [2] String value, [3] Date registered, [4] String password
		final Table techparams = core.table("techparams");
		core.on(0x9002, c -> list(c, TECH_TYPES, false));
		core.on(0x9003, c -> {
			Map<Integer, Object[]> links = UsersLinks.slinksOf(core, c.getInt(), c.getInt());
			c.putInt(links.size());
			for (Map.Entry<Integer, Object[]> e : links.entrySet()) {
				c.putInt(e.getKey());
				c.putString(UsersLinks.serviceName(core, (Integer) e.getValue()[2]));
			}
		});
		core.on(0x9000, c -> {
			Map<Integer, Object[]> links = UsersLinks.slinksOf(core, c.getInt(), c.getInt());
			List<Integer> ids = techparams.ids();
			for (int i = ids.size() - 1; i >= 0; i--)
				if (!links.containsKey(techparams.get(ids.get(i))[1]))
					ids.remove(i);
			c.putInt(1);
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] t = techparams.get(id);
				String type = "";
				for (Object[] tt : TECH_TYPES)
					if (tt[0].equals(t[0]))
						type = (String) tt[1];
				c.putInt(id);
				c.putInt((Integer) t[0]);
				c.putString(type);
				c.putString((String) t[2]);
				c.putDate((Date) t[3]);
				c.putInt((Integer) t[1]);
				c.putString(UsersLinks.serviceName(core, (Integer) links.get(t[1])[2]));
				c.putString((String) t[4]);
			}
		});
		core.on(0x9004, c -> {
			techparams.add(c.getInt(), c.getInt(), c.getString(), c.getDate(), c.getString());
			c.putInt(0);
		});
		core.on(0x9005, c -> {
			int type = c.getInt(), slink = c.getInt(), id = c.getInt();
			techparams.put(id, type, slink, c.getString(), c.getDate(), c.getString());
			c.putInt(0);
		});
		core.on(0x9001, c -> {
			techparams.remove(c.getInt());
			c.getInt();
		});
	}

	/** A fixed list: its size, then per row id and name (or name and id). */
	static void list(Call c, Object[][] rows, boolean nameFirst) throws java.io.IOException {
		c.putInt(rows.length);
		for (Object[] r : rows) {
			if (nameFirst)
				c.putString(String.valueOf(r[1]));
			c.putInt((Integer) r[0]);
			if (!nameFirst)
				c.putString(String.valueOf(r[1]));
		}
	}

	/** A key person is sent without a position text: the list shows the name of the position picked (0 = none). */
	static String position(int id) {
		for (Object[] p : POSITIONS)
			if (p[0].equals(id))
				return (String) p[1];
		return "";
	}

	static List<Integer> members(CoreServer core, int gid) {
		Table t = core.table("user_groups");
		List<Integer> uids = new ArrayList<Integer>();
		for (int id : t.ids())
			if ((Integer) t.get(id)[1] == gid && core.table("users").get((Integer) t.get(id)[0]) != null)
				uids.add((Integer) t.get(id)[0]);
		return uids;
	}

	/** Puts a user in a group once. */
	static void join(CoreServer core, int uid, int gid) {
		if (!members(core, gid).contains(uid) && core.table("users").get(uid) != null)
			core.table("user_groups").add(uid, gid);
	}

	static void saveSysUser(CoreServer core, Call c, int uid) throws java.io.IOException {
		Table sysusers = core.table("sysusers");
		String login = c.getString(), pass = c.getString();
		int ip = c.getInt(), mask = c.getInt();
		List<Integer> gids = new ArrayList<Integer>();
		for (int n = c.getInt(); n > 0; n--)
			gids.add(c.getInt());
		boolean taken = login.length() == 0;
		for (int id : sysusers.ids())
			taken |= id != uid && sysusers.get(id)[0].equals(login);
		Object[] old = sysusers.get(uid);
		if (taken || uid != 0 && old == null) {
			c.putInt(0);
			return;
		}
		c.putInt(sysusers.put(uid, login, pass.length() == 0 && old != null ? old[1] : pass, ip, mask, gids));
	}
}
