package com.evtaro.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Tariffication: services, traffic classes, time ranges, accounting periods, IP groups, currencies, payment methods, tariff plans, telephony directions and zones.
 */
class TariffHandlers {
	/** The system currency; the client offers its online rate update only for this one. */
	static final int SYSTEM_CURRENCY = 810;

	static void register(final CoreServer core) {
		TariffServices.register(core);

		// "tclasses" (id as the client gives it): [0] String name, [1] Integer color, [2] Integer is_display, [3] Integer is_fill,
		// [4] Integer timerange_id, [5] Integer dont_save, [6] Integer local_traf_policy, [7] List<int[]> subclasses (26 values each, as sent)
		final Table tclasses = core.table("tclasses");
		core.on(0x2300, c -> {
			c.putInt(tclasses.size());
			for (int id : tclasses.ids()) {
				Object[] t = tclasses.get(id);
				c.putInt(id);
				c.putString((String) t[0]);
				c.putInt((Integer) t[1]);
				c.putInt((Integer) t[2]);
				c.putInt((Integer) t[3]);
			}
		});
		Handler saveTClass = c -> {
			int id = c.getInt();
			Object[] t = { c.getString(), c.getInt(), c.getInt(), c.getInt(), c.getInt(), c.getInt(), c.getInt(), null };
			List<int[]> subs = new ArrayList<int[]>();
			for (int n = c.getInt(); n > 0; n--) {
				int[] s = new int[26];
				for (int i = 0; i < s.length; i++)
					s[i] = c.getInt();
				subs.add(s);
			}
			t[7] = subs;
			tclasses.put(id, t);
		};
		core.on(0x2301, saveTClass);
		core.on(0x2303, saveTClass);
		core.on(0x2302, c -> {
			Object[] t = tclasses.get(c.getInt());
			if (t == null)
				t = new Object[] { "", 0, 0, 0, 0, 0, 0, new ArrayList<int[]>() };
			c.putString((String) t[0]);
			for (int i = 1; i < 7; i++)
				c.putInt((Integer) t[i]);
			@SuppressWarnings("unchecked")
			List<int[]> subs = (List<int[]>) t[7];
			c.putInt(subs.size());
			for (int[] s : subs)
				for (int v : s)
					c.putInt(v);
		});
		core.on(0x2304, c -> c.putInt(tclasses.remove(c.getInt()) ? 1 : 0));

		// "timeranges": [0] String name, [1] List<int[]> details {id, sec start, sec stop, min start, min stop, hour start,
		// hour stop, wday start, wday stop}, [2] List<int[]> days {internal id, mday, month}
		final Table timeranges = core.table("timeranges");
		final int[] detail = { 0 };
		core.on(0x2200, c -> {
			c.putInt(timeranges.size());
			for (int id : timeranges.ids()) {
				Object[] t = timeranges.get(id);
				c.putInt(id);
				c.putString((String) t[0]);
				for (int i = 1; i < 3; i++) {
					@SuppressWarnings("unchecked")
					List<int[]> rows = (List<int[]>) t[i];
					c.putInt(rows.size());
					for (int[] r : rows)
						for (int v : r)
							c.putInt(v);
				}
			}
		});
		core.on(0x2201, c -> timeranges.add(timerange(c, false, detail)));
		core.on(0x2202, c -> {
			int id = c.getInt();
			timeranges.put(id, timerange(c, true, detail));
		});
		core.on(0x2203, c -> timeranges.remove(c.getInt()));

		// "accperiods": [0] Date start, [1] Date stop, [2] Integer periodic_type, [3] Integer custom_duration, [4] Integer discount_interval
		final Table periods = core.table("accperiods");
		core.on(0x2600, c -> {
			c.putInt(periods.size());
			for (int id : periods.ids()) {
				Object[] p = periods.get(id);
				c.putInt(id); // serial id
				c.putInt(id);
				c.putDate((Date) p[0]);
				c.putDate((Date) p[1]);
				c.putInt((Integer) p[2]);
				c.putInt((Integer) p[3]);
				c.putInt(0); // following period: none
				c.putInt((int) ((((Date) p[1]).getTime() - ((Date) p[0]).getTime()) / 1000));
			}
		});
		core.on(0x2602, c -> {
			Object[] p = periods.get(c.getInt());
			if (p == null)
				p = new Object[] { new Date(0), new Date(0), 0, 0, 0 };
			c.putDate((Date) p[0]);
			c.putDate((Date) p[1]);
			c.putInt((Integer) p[2]);
			c.putInt((Integer) p[3]);
			c.putInt((Integer) p[4]);
			c.putInt(0);
		});
		core.on(0x2603, c -> {
			int id = c.getInt();
			Object[] p = { c.getDate(), c.getDate(), c.getInt(), c.getInt(), c.getInt() };
			if (id <= 0) {
				// a new period has no end in the dialog: it ends one period of its type after its start
				Calendar k = Calendar.getInstance();
				k.setTime((Date) p[0]);
				int pt = (Integer) p[2];
				if (pt == 1)
					k.add(Calendar.DAY_OF_MONTH, 1);
				else if (pt == 2)
					k.add(Calendar.WEEK_OF_YEAR, 1);
				else if (pt == 3 || pt == 4)
					k.add(Calendar.MONTH, pt == 3 ? 1 : 3);
				else if (pt == 5)
					k.add(Calendar.YEAR, 1);
				else
					k.add(Calendar.SECOND, (Integer) p[3]);
				p[1] = k.getTime();
			}
			periods.put(id, p);
		});

		// IP groups are the IP addresses of the IP-traffic service links the Users area keeps in "slinks" ([3] Integer type,
		// [17] List<Object[]> items, each starting with {Integer ip, Integer mask, String mac, String login, String password, String cid});
		// a link's group is numbered by the link
		core.on(0x2900, c -> {
			Table slinks = core.table("slinks");
			List<Integer> groups = slinks.ids();
			for (int i = groups.size() - 1; i >= 0; i--)
				if ((Integer) slinks.get(groups.get(i))[3] != 3)
					groups.remove(i);
			c.putInt(groups.size());
			for (int id : groups) {
				List<Object[]> items = TariffServices.list(slinks.get(id)[17]);
				c.putInt(items.size());
				for (Object[] gi : items) {
					c.putInt(id);
					c.putInt((Integer) gi[0]);
					c.putInt((Integer) gi[1]);
					c.putString((String) gi[2]);
					c.putString((String) gi[3]);
					c.putString((String) gi[5]);
				}
			}
		});

		// "currencies" (id = the currency's number): [0] String abbreviation, [1] String full name, [2] Double rate,
		// [3] Double percent (a fraction), [4] List<Object[]> rate history {Date, Double rate}
		final Table currencies = core.table("currencies");
		// the system currency: without any currency the payment dialog cannot pick one
		List<Object[]> history = new ArrayList<Object[]>();
		history.add(new Object[] { new Date(), 1.0 });
		currencies.put(SYSTEM_CURRENCY, "RUB", "Russian rouble", 1.0, 0.0, history);
		core.on(0x101, c -> c.putInt(SYSTEM_CURRENCY));
		core.on(0x2910, c -> {
			c.putInt(currencies.size());
			for (int id : currencies.ids()) {
				Object[] r = currencies.get(id);
				c.putInt(id);
				c.putString((String) r[0]);
				c.putString((String) r[1]);
				c.putDouble((Double) r[3]);
				c.putDouble((Double) r[2]);
			}
		});
		Handler saveCurrency = c -> {
			int id = c.getInt();
			String brief = c.getString(), full = c.getString();
			Date date = c.getDate();
			double rate = c.getDouble(), percent = c.getDouble();
			Object[] old = currencies.get(id);
			List<Object[]> h = old == null ? new ArrayList<Object[]>() : TariffServices.list(old[4]);
			if (old == null || (Double) old[2] != rate)
				h.add(new Object[] { date, rate });
			currencies.put(id, brief, full, rate, percent, h);
		};
		core.on(0x2911, saveCurrency);
		core.on(0x2912, saveCurrency);
		core.on(0x2913, c -> {
			Object[] r = currencies.get(c.getInt());
			List<Object[]> h = TariffServices.list(r == null ? null : r[4]);
			c.putInt(h.size());
			for (Object[] e : h) {
				c.putDate((Date) e[0]);
				c.putDouble((Double) e[1]);
			}
		});
		// no outside source of rates: the rate held for the currency, or the client's "no rate" answer -1
		core.on(0x2914, c -> {
			Object[] r = currencies.get(c.getInt());
			c.putDouble(r == null ? -1 : (Double) r[2]);
			c.putString(r == null ? "Unknown currency" : "");
		});
		core.on(0x2915, c -> currencies.remove(c.getInt()));

		// "payment_methods" (id as the client gives it): [0] String name. Ids below 100 are the core's own methods,
		// named as the client names them; the client numbers a new method after the last one listed.
		final Table methods = core.table("payment_methods");
		String[] own = { "Cash in office", "Wire transfer", "Cash via card", "Dealer commission", "Cash through dealer", null, "Credit" };
		for (int i = 0; i < own.length; i++)
			if (own[i] != null)
				methods.put(i + 1, own[i]);
		core.on(0x3100, c -> {
			c.putInt(methods.size());
			for (int id : methods.ids()) {
				c.putInt(id);
				c.putString((String) methods.get(id)[0]);
			}
		});
		Handler saveMethod = c -> {
			int id = c.getInt();
			methods.put(id, c.getString());
		};
		core.on(0x3101, saveMethod);
		core.on(0x3102, saveMethod);

		// "teldirs": [0] String name, [1] String prefix, [2] Date created. Their ids start at 1000000: the price list of
		// a telephony service tells zones (below) from directions (above) by the id.
		final Table teldirs = core.table("teldirs");
		teldirs.remove(teldirs.put(999999));
		core.on(0x5050, c -> {
			c.putInt(teldirs.size());
			for (int id : teldirs.ids()) {
				Object[] d = teldirs.get(id);
				c.putInt(id);
				c.putString((String) d[1]);
				c.putString((String) d[0]);
				c.putDate((Date) d[2]);
			}
		});
		core.on(0x5051, c -> {
			int id = c.getInt();
			String prefix = c.getString(), name = c.getString();
			Object[] old = teldirs.get(id);
			teldirs.put(id, name, prefix, old == null ? new Date() : old[2]);
		});
		// "telzones": [0] String name, [1] Date created, [2] List<Integer> directions
		final Table telzones = core.table("telzones");
		core.on(0x5059, c -> {
			Integer dir = c.getInt();
			teldirs.remove(dir);
			for (int id : telzones.ids())
				zoneDirs(telzones.get(id)).remove(dir);
		});
		core.on(0x5052, c -> {
			c.putInt(telzones.size());
			for (int id : telzones.ids()) {
				Object[] z = telzones.get(id);
				c.putInt(id);
				c.putString((String) z[0]);
				c.putDate((Date) z[1]);
				c.putInt(zoneDirs(z).size());
				for (int dir : zoneDirs(z))
					c.putInt(dir);
			}
		});
		core.on(0x5053, c -> {
			int id = c.getInt();
			String name = c.getString();
			Object[] old = telzones.get(id);
			telzones.put(id, name, old == null ? new Date() : old[1], old == null ? new ArrayList<Integer>() : old[2]);
		});
		core.on(0x5054, c -> {
			Object[] z = telzones.get(c.getInt());
			for (int n = c.getInt(); n > 0; n--) {
				Integer dir = c.getInt();
				if (z != null && !zoneDirs(z).contains(dir))
					zoneDirs(z).add(dir);
			}
		});
		core.on(0x5060, c -> {
			Object[] z = telzones.get(c.getInt());
			Integer dir = c.getInt();
			if (z != null)
				zoneDirs(z).remove(dir);
		});
		core.on(0x5057, c -> {
			telzones.remove(c.getInt());
			c.putInt(0);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> zoneDirs(Object[] zone) {
		return (List<Integer>) zone[2];
	}

	/** A time range as the dialog sends it: name, details (each with its id when edited), days. */
	private static Object[] timerange(Call c, boolean edit, int[] detail) throws java.io.IOException {
		String name = c.getString();
		List<int[]> details = new ArrayList<int[]>(), days = new ArrayList<int[]>();
		for (int n = c.getInt(); n > 0; n--) {
			int[] d = new int[9];
			d[0] = edit ? c.getInt() : 0;
			if (d[0] == 0)
				d[0] = ++detail[0];
			for (int i = 1; i < 9; i++)
				d[i] = c.getInt();
			details.add(d);
		}
		for (int n = c.getInt(); n > 0; n--)
			days.add(new int[] { c.getInt(), c.getInt(), c.getInt() });
		return new Object[] { name, details, days };
	}
}
