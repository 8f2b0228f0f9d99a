package com.evtaro.stub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Additional features and About: messages, liburfa modules, symtab, licences, free SQL, statistics, optimization, registration data.
 */
class MiscHandlers {
	/** The system user id of the stand-in's one admin, the sender of the messages the client sends. */
	static final int ADMIN = 1;

	static void register(final CoreServer core) {
		final Table messages = core.table("messages");
		core.on(0x5000, c -> {
			long from = c.getLong(), to = c.getLong();
			c.getInt(); // -1
			List<Integer> ids = messages.ids();
			for (int i = ids.size() - 1; i >= 0; i--) {
				long sent = ((Date) messages.get(ids.get(i))[5]).getTime() / 1000;
				if (sent < from || sent > to)
					ids.remove(i);
			}
			c.putInt(ids.size());
			for (int id : ids) {
				Object[] m = messages.get(id);
				c.putInt(id);
				c.putDate((Date) m[5]); // sent
				c.putDate((Date) m[5]); // received: delivered at once
				c.putInt(ADMIN);
				c.putString((String) m[1]);
				c.putString((String) m[2]);
				c.putString((String) m[3]);
				c.putInt((Integer) m[4]);
			}
		});
		// [0] Integer to, [1] String subject, [2] String body, [3] String mime type, [4] Integer is_for_all, [5] Date sent
		core.on(0x5001, c -> messages.add(c.getInt(), c.getString(), c.getString(), c.getString(), c.getInt(), new Date()));

		final Table modules = core.table("liburfa");
		core.on(0x40, c -> {
			c.putInt(modules.size());
			for (int id : modules.ids())
				for (Object v : modules.get(id))
					c.putString((String) v);
		});
		core.on(0x41, c -> {
			String path = c.getString();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.lastIndexOf('.') > 0)
				name = name.substring(0, name.lastIndexOf('.'));
			// [0] String name, [1] String version (none: the stand-in runs no module), [2] String path
			modules.add(name, "", path);
		});
		core.on(0x42, c -> {
			String name = c.getString();
			for (int id : modules.ids())
				if (modules.get(id)[0].equals(name)) {
					modules.remove(id);
					c.putString("");
					return;
				}
			c.putString("Module " + name + " is not loaded");
		});

		core.on(0x44, c -> {
			Map<Integer, String> names = funcNames();
			Map<Integer, Handler> served = new TreeMap<Integer, Handler>(core.handlers);
			served.values().removeAll(Collections.singleton(CoreServer.REFUSED));
			c.putInt(served.size());
			for (Map.Entry<Integer, Handler> e : served.entrySet()) {
				String area = e.getValue().getClass().getSimpleName();
				c.putInt(e.getKey());
				c.putString(names.containsKey(e.getKey()) ? names.get(e.getKey()) : "0x" + Integer.toHexString(e.getKey()));
				c.putString(area.substring(0, area.indexOf('$') < 0 ? area.length() : area.indexOf('$')));
			}
		});

		core.on(0x51, c -> c.putInt(0)); // holds no licence
		core.on(0x53, CoreServer.REFUSED);

		MiscSql.register(core);

		final long[] last = { core.started, 0, 0 }; // time, calls, errors at the previous 0x47
		core.on(0x47, c -> {
			c.getInt();
			long now = System.currentTimeMillis();
			c.putInt(0);
			c.putInt((int) ((now - core.started) / 1000));
			c.putInt((int) ((now - last[0]) / 1000));
			c.putInt(core.calls);
			c.putInt((int) (core.calls - last[1]));
			c.putInt(core.errors);
			c.putInt((int) (core.errors - last[2]));
			last[0] = now;
			last[1] = core.calls;
			last[2] = core.errors;
		});

		// No real optimization: the traffic records (table "traffic", the Reports area's) are reported as processed and kept, in one step.
		core.on(0x11102, c -> c.putInt(1)); // transactions supported
		core.on(0x11100, c -> {
			int start = c.getInt();
			c.getInt();
			c.putInt(core.table("traffic").size());
			c.putInt(start);
			c.putInt(start - 1); // the client loops up to this + 1: one step
		});
		core.on(0x11101, c -> {
			c.getInt();
			c.getInt();
			c.getInt();
			c.putInt(core.table("traffic").size());
			c.putInt(core.table("traffic").size());
		});
		core.on(0x11103, c -> c.putInt(1));

		final Table registration = core.table("registration");
		// id 1: [0..7] String name, country, region, city, address, email, telephone, web
		core.on(0x5011, c -> registration.put(1, c.getString(), c.getString(), c.getString(), c.getString(),
				c.getString(), c.getString(), c.getString(), c.getString()));
		core.on(0x5010, c -> {
			Object[] r = registration.get(1);
			for (int i = 0; i < 8; i++)
				c.putString(r == null ? "" : (String) r[i]);
		});
	}

	/** Names of function ids from the client's constants. */
	private static Map<Integer, String> funcNames() {
		Map<Integer, String> names = new TreeMap<Integer, String>();
		for (Field f : com.evtaro.urfa.FuncID.class.getFields())
			if (f.getType() == int.class && Modifier.isStatic(f.getModifiers()))
				try {
					if (!names.containsKey(f.getInt(null)))
						names.put(f.getInt(null), f.getName());
				} catch (IllegalAccessException e) {
					// public fields only
				}
		return names;
	}
}
