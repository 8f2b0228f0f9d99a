package com.evtaro.stub;

import java.util.Date;

/**
 * Stand-in for the core server (for running and testing the client):
 * the document functions of Options: document types and templates, banks, company preferences.
 */
class OptionsDocs {
	/** The document types the core knows (id, name), as the client code uses them. */
	static final Object[][] DOC_TYPES = { { 1, "Act" }, { 2, "User instruction" }, { 3, "Contract" }, { 4, "Payment paper" },
			{ 5, "Invoice" }, { 6, "Account-invoice" }, { 7, "Act for person" }, { 8, "Act for legal person" } };

	static void register(final CoreServer core) {
		core.on(0x7024, c -> {
			c.putInt(DOC_TYPES.length);
			for (Object[] t : DOC_TYPES) {
				c.putString((String) t[1]);
				c.putInt((Integer) t[0]);
			}
		});

		// "doc_templates": [0] String name, [1] Integer document type id, [2] String text, [3] Boolean default of its type,
		// [4] Integer landscape (1 = yes), [5] Date saved. The record id is both the system id and the template id:
		// a save replaces the text, no older versions are kept.
		final Table templates = core.table("doc_templates");
		core.on(0x7022, c -> {
			int type = c.getInt();
			int n = 0;
			for (int id : templates.ids())
				if ((Integer) templates.get(id)[1] == type)
					n++;
			c.putInt(n);
			for (int id : templates.ids()) {
				Object[] r = templates.get(id);
				if ((Integer) r[1] != type)
					continue;
				c.putInt(id);
				c.putInt(id);
				c.putDate((Date) r[5]);
				c.putString((String) r[0]);
				c.putInt((Boolean) r[3] ? 1 : 0);
			}
		});
		core.on(0x7020, c -> {
			int type = c.getInt(), sysId = c.getInt();
			String name = c.getString();
			c.putInt(saveTemplate(templates, sysId, type, name, c.getText()));
		});
		core.on(0x7021, c -> {
			int type = c.getInt();
			c.getInt(); // insert flag
			int sysId = c.getInt(), id = c.getInt();
			String name = c.getString();
			c.putInt(saveTemplate(templates, id > 0 ? id : sysId, type, name, c.getText()));
		});
		core.on(0x7023, c -> {
			int id = c.getInt();
			Object[] r = templates.get(id);
			c.putInt(r == null ? -1 : id);
			if (r != null) {
				c.putText((String) r[2]);
				c.putInt((Integer) r[4]);
			}
		});
		core.on(0x7025, c -> {
			int id = c.getInt(), type = c.getInt();
			for (int t : templates.ids()) {
				Object[] r = templates.get(t);
				if ((Integer) r[1] == type)
					r[3] = t == id;
			}
		});
		core.on(0x7026, c -> c.putInt(templates.remove(c.getInt()) ? 0 : -1));

		// "banks": [0] String BIN, [1] String name, [2] String city, [3] String account
		final Table banks = core.table("banks");
		core.on(0x6002, c -> {
			c.putInt(banks.size());
			for (int id : banks.ids()) {
				c.putInt(id);
				for (Object v : banks.get(id))
					c.putString((String) v);
			}
		});
		core.on(0x6001, c -> {
			int id = c.getInt();
			c.putInt(banks.put(id, c.getString(), c.getString(), c.getString(), c.getString()));
		});
		core.on(0x6003, c -> banks.remove(c.getInt()));

		// "supplier" (one record): [0] String name, [1] String legal address, [2] String actual address, [3] String INN, [4] String KPP,
		// [5] Integer bank id, [6] String account, [7] String head, [8] String bookkeeper, [9] String head (short),
		// [10] String bookkeeper (short), [11] String name (short)
		final Table supplier = core.table("supplier");
		core.on(0x8011, c -> {
			if (supplier.size() == 0) {
				c.putInt(0);
				return;
			}
			int id = supplier.ids().get(0);
			Object[] r = supplier.get(id);
			c.putInt(1);
			c.putInt(id);
			for (int i = 0; i < 12; i++)
				if (i == 5)
					c.putInt((Integer) r[i]);
				else
					c.putString((String) r[i]);
			Object[] bank = banks.get((Integer) r[5]);
			for (int i = 0; i < 4; i++)
				c.putString(bank == null ? "" : (String) bank[i]);
		});
		core.on(0x8012, c -> {
			int id = c.getInt();
			Object[] r = new Object[12];
			for (int i = 0; i < 12; i++)
				r[i] = i == 5 ? (Object) c.getInt() : c.getString();
			if (supplier.size() > 0)
				id = supplier.ids().get(0);
			supplier.put(id, r);
		});
	}

	/** Stores a template under id (0 = new), keeping its default flag; returns the id. */
	private static int saveTemplate(Table templates, int id, int type, String name, String text) {
		Object[] old = templates.get(id);
		return templates.put(id, name, type, text, old != null && (Boolean) old[3], 0, new Date());
	}
}
