package com.evtaro.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the core server (for running and testing the client):
 * the network functions of Options: firewalls, firewall rules, NAS, IP zones, buildings, IP pools.
 * Nothing is sent to any firewall or NAS.
 */
class OptionsNet {
	static void register(final CoreServer core) {
		// "firewalls": [0] String name, [1] Integer type, [2] String login, [3] String password, [4] String comments, [5] Integer ip
		final Table firewalls = core.table("firewalls");
		core.on(0x5002, c -> {
			c.putInt(firewalls.size());
			for (int id : firewalls.ids()) {
				Object[] r = firewalls.get(id);
				c.putInt(id);
				c.putInt((Integer) r[1]);
				for (int i = 0; i < 5; i++)
					if (i != 1)
						c.putString((String) r[i]);
				c.putInt((Integer) r[5]);
			}
		});
		core.on(0x5003, c -> {
			int id = c.getInt(), type = c.getInt();
			String name = c.getString(), login = c.getString(), password = c.getString(), comments = c.getString();
			firewalls.put(id, name, type, login, password, comments, c.getInt());
		});
		core.on(0x5007, c -> firewalls.remove(c.getInt()));

		// "fwrules": [0] Integer for all users, [1] Integer uid, [2] Integer group id, [3] Integer tariff id, [4] String "on" rule,
		// [5] String "off" rule, [6] Integer router id, [7] Integer all match, [8] Integer on add, [9] Integer on edit, [10] Integer on delete
		final Table rules = core.table("fwrules");
		core.on(0x5004, c -> {
			c.putInt(rules.size());
			for (int id : rules.ids()) {
				c.putInt(id);
				for (Object v : rules.get(id))
					if (v instanceof String)
						c.putString((String) v);
					else
						c.putInt((Integer) v);
			}
		});
		core.on(0x5005, c -> {
			int id = c.getInt();
			Object[] r = new Object[11];
			r[0] = c.getInt(); // for all
			r[1] = c.getInt(); // uid
			r[2] = c.getInt(); // group
			r[3] = c.getInt(); // tariff
			r[6] = c.getInt(); // router
			for (int i = 7; i < 11; i++)
				r[i] = c.getInt(); // all match, add, edit, delete
			r[4] = c.getString();
			r[5] = c.getString();
			rules.put(id, r);
		});
		core.on(0x5006, c -> rules.remove(c.getInt()));

		// "nas": [0] String NAS id, [1] Integer NAS type, [2] String auth secret, [3] String acct secret
		final Table nas = core.table("nas");
		core.on(0x5012, c -> {
			c.putInt(nas.size());
			for (int id : nas.ids()) {
				Object[] r = nas.get(id);
				c.putInt(id);
				c.putString((String) r[0]);
				c.putInt((Integer) r[1]);
				c.putString((String) r[2]);
				c.putString((String) r[3]);
			}
		});
		core.on(0x5019, c -> {
			Object[] r = nas.get(c.getInt());
			c.putString(r == null ? "" : (String) r[0]);
			c.putInt(r == null ? 0 : (Integer) r[1]);
			c.putInt(0);
		});
		core.on(0x5013, c -> {
			boolean edit = c.getInt() == 1;
			int id = c.getInt();
			String nasId = c.getString();
			int type = c.getInt();
			nas.put(edit ? id : 0, nasId, type, c.getString(), c.getString());
		});
		core.on(0x501a, c -> nas.remove(c.getInt()));

		// "ipzones": [0] String name, [1] List<int[]> subnets {net, mask, gateway}
		final Table zones = core.table("ipzones");
		core.on(0x2800, c -> {
			c.putInt(zones.size());
			for (int id : zones.ids()) {
				c.putInt(id);
				c.putString((String) zones.get(id)[0]);
			}
		});
		core.on(0x2802, c -> {
			Object[] r = zones.get(c.getInt());
			c.putString(r == null ? "" : (String) r[0]);
			List<int[]> nets = r == null ? new ArrayList<int[]>() : subnets(r);
			c.putInt(nets.size());
			for (int[] n : nets)
				for (int v : n)
					c.putInt(v);
		});
		core.on(0x2801, c -> {
			int id = c.getInt();
			String name = c.getString();
			int n = c.getInt();
			List<int[]> nets = new ArrayList<int[]>();
			for (int i = 0; i < n; i++)
				nets.add(new int[] { c.getInt(), c.getInt(), c.getInt() });
			c.putInt(zones.put(id, name, nets));
		});

		// "houses": [0] String street, [1] String number, [2] String building, [3] String post code, [4] String country,
		// [5] String region, [6] String city, [7] Date connected on, [8] int[] IP zone ids
		final Table houses = core.table("houses");
		core.on(0x2810, c -> {
			c.putInt(houses.size());
			for (int id : houses.ids()) {
				Object[] r = houses.get(id);
				int[] z = (int[]) r[8];
				c.putInt(id);
				c.putInt(z.length > 0 ? z[0] : 0);
				putHouse(c, r);
			}
		});
		core.on(0x2812, c -> {
			int id = c.getInt();
			Object[] r = houses.get(id);
			if (r == null)
				r = new Object[] { "", "", "", "", "", "", "", new Date(), new int[0] };
			c.putInt(id);
			putHouse(c, r);
			int[] z = (int[]) r[8];
			c.putInt(z.length);
			for (int zid : z) {
				Object[] zone = zones.get(zid);
				c.putInt(zid);
				c.putString(zone == null ? "" : (String) zone[0]);
			}
		});
		core.on(0x2811, c -> {
			int id = c.getInt();
			Date date = c.getDate();
			String[] s = new String[7]; // post code, country, region, city, street, number, building
			for (int i = 0; i < 7; i++)
				s[i] = c.getString();
			int[] z = new int[c.getInt()];
			for (int i = 0; i < z.length; i++)
				z[i] = c.getInt();
			houses.put(id, s[4], s[5], s[6], s[0], s[1], s[2], s[3], date, z);
		});
		// Free addresses of a building: the hosts of its zones' subnets but the gateways (at most 256), then an error text.
		core.on(0x2813, c -> {
			Object[] h = houses.get(c.getInt());
			List<Object[]> free = new ArrayList<Object[]>();
			for (int zid : h == null ? new int[0] : (int[]) h[8]) {
				Object[] zone = zones.get(zid);
				if (zone == null)
					continue;
				for (int[] n : subnets(zone))
					for (long ip = (n[0] & n[1] & 0xffffffffL) + 1; ip < ((n[0] | ~n[1]) & 0xffffffffL) && free.size() < 256; ip++)
						if ((int) ip != n[2])
							free.add(new Object[] { (int) ip, zone[0] });
			}
			c.putInt(free.size());
			for (Object[] f : free) {
				c.putInt((Integer) f[0]);
				c.putString((String) f[1]);
			}
			c.putString("");
		});

		// "ippools": [0] String name, [1] Integer address, [2] Integer mask
		final Table ippools = core.table("ippools");
		core.on(0x1061, c -> {
			c.putInt(ippools.size());
			for (int id : ippools.ids())
				putPool(c, id, ippools.get(id));
		});
		core.on(0x1060, c -> {
			int id = c.getInt();
			Object[] r = ippools.get(id);
			putPool(c, id, r == null ? new Object[] { "", 0, 0 } : r);
		});
		core.on(0x1062, c -> {
			c.getInt(); // 0
			ippools.add(c.getString(), c.getInt(), c.getInt());
		});
		core.on(0x1063, c -> {
			int id = c.getInt();
			ippools.put(id, c.getString(), c.getInt(), c.getInt());
		});
		core.on(0x1064, c -> {
			int id = c.getInt();
			c.getString(); // name
			c.getInt(); // 0
			c.getInt(); // -1
			ippools.remove(id);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<int[]> subnets(Object[] zone) {
		return (List<int[]>) zone[1];
	}

	/** Connected on, post code, country, region, city, street, number, building. */
	private static void putHouse(Call c, Object[] r) throws java.io.IOException {
		c.putDate((Date) r[7]);
		for (int i : new int[] { 3, 4, 5, 6, 0, 1, 2 })
			c.putString((String) r[i]);
	}

	private static void putPool(Call c, int id, Object[] r) throws java.io.IOException {
		c.putInt(id);
		c.putString((String) r[0]);
		c.putInt((Integer) r[1]);
		c.putInt((Integer) r[2]);
	}
}
