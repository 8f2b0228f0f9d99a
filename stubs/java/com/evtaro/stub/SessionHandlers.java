package com.evtaro.stub;

import java.util.Date;

/**
 * Stand-in for the core server (for running and testing the client):
 * the functions of the login dialog: core version, build, time.
 */
class SessionHandlers {
	static void register(final CoreServer core) {
		core.on(0x45, c -> c.putString(core.conf.getProperty("version")));
		core.on(0x46, c -> c.putString(core.conf.getProperty("build")));
		core.on(0x11112, c -> {
			c.putDate(new Date());
			c.putString(core.conf.getProperty("tzname"));
		});
	}
}
