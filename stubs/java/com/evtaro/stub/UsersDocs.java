package com.evtaro.stub;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the core server (for running and testing the client):
 * documents made from the templates of Options (contracts, acts, instructions, payment papers, invoices)
 * and the invoices of accounts.
 */
class UsersDocs {
	/*
	 * "documents": [0] Integer document type, [1] Integer template, [2] Integer base (user, account, payment or invoice),
	 * [3] Date generated, [4] String text, [5] Boolean signed, [6] Integer landscape.
	 * "invoices": [0] Integer aid, [1] Date date, [2] List<Object[]> entries {String name, Double quantity, Double price, Double sum},
	 * [3] Integer payment (0 = unpaid), [4] Date paid on.
	 */
	/** Text of a document whose type has no template. */
	static final String PLAIN = "<html><body><p>#@DOCUMENT_NUMBER@, @DOC_GEN_TIME@</p>"
			+ "<p>@USR_FULL_NAME@ (@USR_LOGIN@), @USR_ACT_ADDRESS@</p><p>@PAY_SUM_INC_URR@</p></body></html>";

	static void register(final CoreServer core) {
		final Table docs = core.table("documents");
		// a new document of a type for a base, from the template asked for or the default one of the type
		core.on(0x7030, c -> {
			int type = c.getInt(), uid = c.getInt(), base = c.getInt(), tid = c.getInt();
			Table templates = core.table("doc_templates");
			Object[] t = templates.get(tid);
			for (int id : t == null ? templates.ids() : new ArrayList<Integer>()) {
				Object[] r = templates.get(id);
				if (Integer.valueOf(type).equals(r[1]) && (t == null || Boolean.TRUE.equals(r[3])))
					t = r;
			}
			int landscape = t != null && t[4] instanceof Integer ? (Integer) t[4] : 0;
			Date now = new Date();
			int id = docs.add(type, tid, base, now, "", false, landscape);
			docs.get(id)[4] = fill(core, t != null ? String.valueOf(t[2]) : PLAIN, type, uid, base, id, now);
			c.putInt(id);
			c.putInt(id);
			c.putText((String) docs.get(id)[4]);
			c.putInt(landscape);
		});
		core.on(0x7032, c -> {
			int id = c.getInt();
			Object[] d = docs.get(id);
			c.putInt(d == null ? -1 : id);
			if (d != null) {
				c.putText((String) d[4]);
				c.putInt((Integer) d[6]);
			}
		});
		core.on(0x7031, c -> {
			Object[] d = docs.get(c.getInt());
			String text = c.getText();
			if (d != null)
				d[4] = text;
			c.putInt(d == null ? -1 : 0);
		});
		core.on(0x7033, c -> list(c, docs, 1, c.getInt()));
		core.on(0x7036, c -> list(c, docs, c.getInt(), c.getInt()));
		core.on(0x7034, c -> {
			Object[] d = docs.get(c.getInt());
			if (d != null)
				d[5] = true;
			c.putInt(d == null ? -1 : 0);
		});
		core.on(0x7035, c -> c.putInt(docs.remove(c.getInt()) ? 0 : -1));

		final Table invoices = core.table("invoices");
		core.on(0x10200, c -> {
			int aid = c.getInt();
			Date date = c.getDate();
			List<Object[]> entries = new ArrayList<Object[]>();
			for (int n = c.getInt(); n > 0; n--)
				entries.add(new Object[] { c.getString(), c.getDouble(), c.getDouble(), c.getDouble() });
			c.putInt(invoices.add(aid, date, entries, 0, null));
		});
		core.on(0x8004, c -> {
			c.getInt();
			c.getInt(); // no mail is sent
		});
		// the invoices of an account (0 = all) dated in [start, stop] (the telephony report lists those it made with start = stop), of group members when gid > 0: one block in the first currency
		core.on(0x8001, c -> {
			int aid = c.getInt();
			Date start = c.getDate(), stop = c.getDate();
			int gid = c.getInt();
			Map<Integer, Object[]> rows = new LinkedHashMap<Integer, Object[]>();
			for (int id : invoices.ids()) {
				Object[] r = invoices.get(id);
				Date d = (Date) r[1];
				int uid = (Integer) UsersHandlers.account(core, (Integer) r[0])[0];
				if ((aid <= 0 || r[0].equals(aid)) && !d.before(start) && !d.after(stop)
						&& (gid <= 0 || UsersGroups.members(core, gid).contains(uid)))
					rows.put(id, r);
			}
			c.putInt(rows.isEmpty() ? 0 : 1);
			if (rows.isEmpty())
				return;
			c.putInt(rows.size());
			Table currencies = core.table("currencies");
			int cur = currencies.size() > 0 ? currencies.ids().get(0) : 0; // the first is the system currency
			c.putInt(cur);
			c.putString(cur > 0 ? String.valueOf(currencies.get(cur)[0]) : "");
			c.putString(cur > 0 ? String.valueOf(currencies.get(cur)[1]) : "");
			for (Map.Entry<Integer, Object[]> e : rows.entrySet()) {
				Object[] r = e.getValue();
				int paid = (Integer) r[3];
				Object[] u = UsersHandlers.user(core, (Integer) UsersHandlers.account(core, (Integer) r[0])[0]);
				c.putInt(e.getKey());
				c.putString(String.valueOf(e.getKey()));
				c.putDate((Date) r[1]);
				c.putInt(0);
				c.putInt(0);
				c.putInt(0);
				c.putInt(paid > 0 ? 1 : 0);
				c.putInt(0);
				c.putInt((Integer) r[0]);
				c.putString((String) u[2]);
				if (paid > 0) {
					c.putInt(paid);
					c.putDate((Date) r[4]);
					c.putDate((Date) r[4]);
					c.putString(String.valueOf(paid));
					c.putInt(0);
				}
				List<Object[]> entries = entries(r);
				c.putInt(entries.size());
				for (Object[] en : entries) {
					c.putString((String) en[0]);
					c.putInt((int) Math.round((Double) en[1]));
					for (int i = 0; i < 4; i++)
						c.putInt(0);
					c.putDouble((Double) en[2]);
					c.putDouble((Double) en[3]);
					c.putDouble(0);
					c.putDouble((Double) en[3]);
				}
				if (!entries.isEmpty()) {
					c.putDouble(total(r));
					c.putDouble(0);
					c.putDouble(total(r));
				}
			}
		});
		// the unpaid invoices of a user's accounts (aid 0 = all), per account with its bound currency and coefficient
		core.on(0x8002, c -> {
			int uid = c.getInt(), aid = c.getInt();
			Object[] sets = core.table("othersets").get(uid);
			List<Integer> accounts = UsersHandlers.accountsOf(core, uid);
			c.putInt(accounts.size());
			for (int a : accounts) {
				List<Integer> ids = new ArrayList<Integer>();
				for (int id : invoices.ids())
					if (invoices.get(id)[0].equals(a) && (Integer) invoices.get(id)[3] == 0 && (aid <= 0 || a == aid))
						ids.add(id);
				c.putInt(a);
				c.putInt(sets != null && sets[2] != null ? (Integer) sets[2] : 0);
				c.putDouble(sets != null && sets[1] != null ? (Double) sets[1] : 1.0);
				c.putInt(ids.size());
				for (int id : ids) {
					Object[] r = invoices.get(id);
					c.putInt(a);
					c.putInt(id);
					c.putString(String.valueOf(id));
					c.putDate((Date) r[1]);
					c.putDouble(total(r));
					c.putDouble(total(r));
					c.putDouble(total(r));
				}
			}
		});
	}

	static void list(Call c, Table docs, int type, int base) throws IOException {
		List<Integer> ids = docs.ids();
		for (int i = ids.size() - 1; i >= 0; i--)
			if ((Integer) docs.get(ids.get(i))[0] != type || (Integer) docs.get(ids.get(i))[2] != base)
				ids.remove(i);
		c.putInt(ids.size());
		for (int id : ids) {
			Object[] d = docs.get(id);
			c.putInt(id);
			c.putInt((Integer) d[1]);
			c.putInt(base);
			c.putDate((Date) d[3]);
			c.putInt((Boolean) d[5] ? 1 : 0);
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object[]> entries(Object[] invoice) {
		return (List<Object[]>) invoice[2];
	}

	static double total(Object[] invoice) {
		double sum = 0;
		for (Object[] e : entries(invoice))
			sum += (Double) e[3];
		return sum;
	}

	/** The template text with the placeholders of the user, the payment and the document filled in. */
	static String fill(CoreServer core, String text, int type, int uid, int base, int id, Date now) {
		Object[] pay = type == 4 ? core.table("payments").get(base) : null;
		Object[] inv = type == 5 || type == 6 ? core.table("invoices").get(base) : null;
		int aid = pay != null ? (Integer) pay[0] : inv != null ? (Integer) inv[0] : type == 1 || type > 6 ? base : 0;
		if (aid > 0 || pay != null || inv != null)
			uid = (Integer) UsersHandlers.account(core, aid)[0];
		if (uid <= 0)
			uid = base;
		Object[] u = UsersHandlers.user(core, uid);
		if (aid <= 0)
			aid = (Integer) u[3];
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		Object[][] tags = { { "USR_LOGIN", u[0] }, { "USR_PASSWORD", u[1] }, { "USR_BASIC_ACOUNT", u[3] }, { "USR_FULL_NAME", u[2] },
				{ "USR_JUR_ADDRESS", u[9] }, { "USR_ACT_ADDRESS", u[10] }, { "USR_TAX", u[16] }, { "USR_KPP", u[17] },
				{ "USR_EMAIL", u[23] }, { "USR_PASSPORT", u[32] }, { "USR_BANK_ACCOUNT", u[19] }, { "MOBILE_PHONE", u[13] },
				{ "HOME_PHONE", u[12] }, { "WORK_PHONE", u[11] }, { "USR_WEB", u[14] }, { "USR_ICQ", u[15] }, { "USR_COMMENT", u[20] },
				{ "USR_MANAGER", u[21] }, { "USR_ADDR_DISTRICT", u[30] }, { "USR_ADDR_ENTRANCE", u[28] }, { "USR_ADDR_FLOOR", u[29] },
				{ "USR_ADDR_FLAT", u[27] }, { "USR_ADDR_BUILDING", u[31] }, { "DOCUMENT_NUMBER", id }, { "DOC_GEN_TIME", df.format(now) },
{ "PAY_ACCOUNT_ID", aid }, { "PAY_SUM_INC_URR", pay != null ? pay[2] : inv != null ? total(inv) : "" },
				{ "PAY_CURR_ID", pay != null ? pay[3] : "" }, { "PAY_ACTUAL_DATE", pay != null ? df.format((Date) pay[4]) : "" },
				{ "PAY_ENTER_DATE", pay != null ? df.format((Date) pay[10]) : "" }, { "PAY_EXT_NUM", pay != null ? pay[9] : "" } };
		for (Object[] t : tags)
			text = text.replace("@" + t[0] + "@", String.valueOf(t[1]));
		return text;
	}
}
