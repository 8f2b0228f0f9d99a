package com.evtaro.stub;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Prepaid cards: card lots, their cards and owners, card search.
 */
class OptionsCards {
	private static final Date NOT_USED = new Date(0);
	private static final DateFormat DF = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private static final SecureRandom RND = new SecureRandom();

	static void register(final CoreServer core) {
		// "card_pools": [0] Date first update, [1] Date last update, [2] List<Integer> owner (system user) ids
		final Table pools = core.table("card_pools");
		// "cards": [0] Integer pool id, [1] String secret, [2] Double balance, [3] Integer currency id, [4] Date expire,
		// [5] Integer days, [6] Date used (Date(0) = not yet), [7] Integer tariff id, [8] Integer blocked (1 = yes)
		final Table cards = core.table("cards");

		core.on(0x4201, c -> {
			c.putInt(pools.size());
			for (int id : pools.ids()) {
				Object[] p = pools.get(id);
				int size = 0, used = 0;
				for (int cid : cards.ids()) {
					Object[] k = cards.get(cid);
					if ((Integer) k[0] == id) {
						size++;
						if (!NOT_USED.equals(k[6]))
							used++;
					}
				}
				c.putInt(id);
				c.putInt(size);
				c.putInt(used);
				c.putDate((Date) p[0]);
				c.putDate((Date) p[1]);
			}
		});
		// Clear: drops the expired cards and the lots left without cards.
		core.on(0x4206, c -> {
			Date now = new Date();
			for (int cid : cards.ids())
				if (!((Date) cards.get(cid)[4]).after(now))
					cards.remove(cid);
			for (int id : pools.ids())
				if (count(cards, id) == 0)
					pools.remove(id);
			c.putInt(0);
		});
		// Adds size cards to lot pool (0 = a new lot); answers with the index of each card made, then -1.
		core.on(0x4203, c -> {
			int pool = c.getInt(), secSize = c.getInt();
			c.getInt(); // delay
			int size = c.getInt();
			double balance = c.getDouble();
			int cur = c.getInt();
			Date expire = c.getDate();
			int days = c.getInt(), tariff = c.getInt(), mode = c.getInt();
			Date now = new Date();
			Object[] p = pools.get(pool);
			if (p == null)
				pool = pools.put(pool, p = new Object[] { now, now, new ArrayList<Integer>() });
			p[1] = now;
			Set<String> secrets = new HashSet<String>();
			for (int cid : cards.ids())
				secrets.add((String) cards.get(cid)[1]);
			for (int i = 0; i < size; i++) {
				String secret;
				do
					secret = secret(secSize, mode == 0);
				while (mode == 2 && secrets.contains(secret));
				secrets.add(secret);
				cards.add(pool, secret, balance, cur, expire, days, NOT_USED, tariff, 0);
				c.putInt(i);
			}
			c.putInt(-1);
		});
		core.on(0x4200, c -> {
			int pool = c.getInt();
			Object[] p = pools.get(pool);
			List<?> owners = p == null ? new ArrayList<Integer>() : (List<?>) p[2];
			c.putInt(owners.size());
			for (Object o : owners)
				c.putInt((Integer) o);
			c.putInt(count(cards, pool));
			c.putDate(new Date());
			for (int cid : cards.ids()) {
				Object[] k = cards.get(cid);
				if ((Integer) k[0] == pool)
					putCard(c, cid, k, false);
			}
		});
		core.on(0x4204, c -> c.putInt(block(cards, c.getInt(), 1)));
		core.on(0x4205, c -> c.putInt(block(cards, c.getInt(), 0)));
		core.on(0x4291, c -> {
			Object[] p = pools.get(c.getInt());
			Integer owner = c.getInt();
			if (p != null && !((List<?>) p[2]).contains(owner))
				owners(p).add(owner);
		});
		core.on(0x4290, c -> {
			Object[] p = pools.get(c.getInt());
			Integer owner = c.getInt();
			if (p != null)
				owners(p).remove(owner);
		});
		// Search: select type (0 all conditions, 1 any), then (what, criteria, pattern) per condition; empty patterns are left out.
		core.on(0x1201, c -> {
			boolean any = c.getInt() == 1;
			int n = c.getInt();
			List<Object[]> conds = new ArrayList<Object[]>();
			for (int i = 0; i < n; i++) {
				Object[] cond = { c.getInt(), c.getInt(), c.getString() };
				if (((String) cond[2]).length() > 0)
					conds.add(cond);
			}
			List<Integer> found = new ArrayList<Integer>();
			for (int cid : cards.ids()) {
				Object[] k = cards.get(cid);
				boolean ok = conds.isEmpty() || !any;
				for (Object[] cond : conds) {
					boolean m = match(field(cid, k, (Integer) cond[0]), (Integer) cond[1], (String) cond[2]);
					ok = any ? ok || m : ok && m;
				}
				if (ok)
					found.add(cid);
			}
			c.putInt(found.size());
			for (int cid : found)
				putCard(c, cid, cards.get(cid), true);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> owners(Object[] pool) {
		return (List<Integer>) pool[2];
	}

	private static int count(Table cards, int pool) {
		int n = 0;
		for (int cid : cards.ids())
			if ((Integer) cards.get(cid)[0] == pool)
				n++;
		return n;
	}

	private static int block(Table cards, int cid, int blocked) {
		Object[] k = cards.get(cid);
		if (k == null)
			return -1;
		k[8] = blocked;
		return 0;
	}

	private static String secret(int size, boolean letters) {
		String chars = letters ? "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" : "0123456789";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++)
			sb.append(chars.charAt(RND.nextInt(chars.length())));
		return sb.toString();
	}

	/** A card as the lot info reads it, or (search) as the search reads it: used as a flag, no blocked flag. */
	private static void putCard(Call c, int cid, Object[] k, boolean search) throws java.io.IOException {
		c.putInt(cid);
		c.putInt((Integer) k[0]);
		c.putString((String) k[1]);
		c.putDouble((Double) k[2]);
		c.putInt((Integer) k[3]);
		c.putDate((Date) k[4]);
		c.putInt((Integer) k[5]);
		if (search)
			c.putInt(NOT_USED.equals(k[6]) ? 0 : 1);
		else
			c.putDate((Date) k[6]);
		c.putInt((Integer) k[7]);
		if (!search)
			c.putInt((Integer) k[8]);
	}

	/** The value searched by "what": 1 card number, 2 lot, 3 password, 4 balance, 5 currency, 6 expire date, 7 service, 8 is used. */
	private static Object field(int cid, Object[] k, int what) {
		switch (what) {
		case 1: return cid;
		case 2: return k[0];
		case 3: return k[1];
		case 4: return k[2];
		case 5: return k[3];
		case 6: return k[4];
		case 7: return k[7];
		default: return NOT_USED.equals(k[6]) ? "No" : "Yes";
		}
	}

	/** Criteria: 1 contains, 11 not contains, 3 =, 4 not =, 7 >, 8 <, 9 >=, 10 <=. */
	private static boolean match(Object v, int crit, String p) {
		String s = v instanceof Date ? DF.format((Date) v) : String.valueOf(v);
		if (crit == 1 || crit == 11)
			return s.contains(p) == (crit == 1);
		int cmp = s.compareTo(p);
		try {
			if (v instanceof Date)
				cmp = DF.parse(s).compareTo(DF.parse(p));
			else if (v instanceof Number)
				cmp = Double.compare(((Number) v).doubleValue(), Double.parseDouble(p.trim()));
		} catch (Exception e) {
			// not a number or date: compared as text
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
}
