package com.evtaro;

import java.util.Properties;

import com.evtaro.stub.CoreServer;
import com.evtaro.urfa.URFAClient;

/**
 * Starts the core stand-in in-process on a free port and logs in as the login dialog does.
 */
public class CoreFixture {
	public static Properties conf;
	public static CoreServer core;
	public static int port;

	/**
	 * One server per JVM: later calls return the first port. Synchronized so that concurrent first
	 * calls start only one server.
	 */
	public static synchronized int start() throws Exception {
		if (core == null) {
			conf = CoreServer.settings("stubs/core.properties");
			core = new CoreServer(conf);
			port = core.start(0);
		}
		return port;
	}

	/** A session opened as Dialog_Login opens it (security "None", service user). */
	public static URFAClient login(String login, String password) throws Exception {
		URFAClient urfa = new URFAClient("localhost", start());
		urfa.service();
		urfa.openSession(login, password);
		return urfa;
	}

	public static URFAClient login() throws Exception {
		// Loads conf first, because the credentials are read from it.
		start();
		return login(conf.getProperty("admin.login"), conf.getProperty("admin.password"));
	}
}
