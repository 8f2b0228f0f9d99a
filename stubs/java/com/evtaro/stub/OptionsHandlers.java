package com.evtaro.stub;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of Prepaid cards and Options: card lots, settings, user additional parameters, firewalls, NAS, IP zones, buildings, IP pools, banks, document templates, company preferences.
 * This file holds settings and user additional parameters; the other areas are in OptionsCards, OptionsNet and OptionsDocs.
 */
class OptionsHandlers {
	static void register(final CoreServer core) {
		OptionsCards.register(core);
		OptionsNet.register(core);
		OptionsDocs.register(core);

		// "settings": [0] String variable, [1] String value
		final Table settings = core.table("settings");
		core.on(0x4400, c -> {
			c.putInt(settings.size());
			for (int id : settings.ids()) {
				Object[] r = settings.get(id);
				c.putInt(id);
				c.putString((String) r[0]);
				c.putString((String) r[1]);
			}
		});
		core.on(0x4401, c -> settings.add(c.getString(), c.getString()));
		core.on(0x4402, c -> {
			int id = c.getInt();
			String variable = c.getString(), value = c.getString();
			if (settings.get(id) != null)
				settings.put(id, variable, value);
		});
		core.on(0x4403, c -> settings.remove(c.getInt()));

		// "uaparams": [0] String name, [1] String display name, [2] Integer visible (1 = shown); the id is the client's
		final Table uaparams = core.table("uaparams");
		core.on(0x440b, c -> {
			c.putInt(uaparams.size());
			for (int id : uaparams.ids()) {
				Object[] r = uaparams.get(id);
				c.putInt(id);
				c.putString((String) r[0]);
				c.putString((String) r[1]);
				c.putInt((Integer) r[2]);
			}
		});
		Handler putParam = c -> {
			int id = c.getInt();
			String name = c.getString(), display = c.getString();
			int visible = c.getInt();
			if (id > 0)
				uaparams.put(id, name, display, visible);
		};
		core.on(0x440c, putParam);
		core.on(0x440e, putParam);
		core.on(0x440d, c -> uaparams.remove(c.getInt()));
	}
}
