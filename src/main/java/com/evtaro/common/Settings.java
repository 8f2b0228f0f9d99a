package com.evtaro.common;

import com.evtaro.utmadmin.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Local client preferences (server, port, login, language...), kept as name=value lines in
 * utm5admin.cfg in the working directory. Every setSetting writes the whole file at once.
 */
public class Settings {

	/**
	 * Points to the most recently constructed Settings; each new instance replaces it.
	 */
	public static Settings self;

	private static final String filename = "utm5admin.cfg";

	private Properties props = new Properties();

	/**
	 * A missing or unreadable file leaves the settings empty.
	 */
	public Settings() {
		self = this;
		try {
			FileInputStream in = new FileInputStream(filename);
			props.load(in);
			in.close();
		}
		catch(Exception e) {
		}
	}

	/**
	 * null when the setting was never saved.
	 */
	public String getSetting(String name) {
		return props.getProperty(name);
	}

	public void setSetting(String name,String value) {
		props.setProperty(name,value);
		try {
			FileOutputStream out = new FileOutputStream(filename);
			props.store(out,null);
			out.close();
		}
		catch(Exception e) {
			// A failed write is only logged; the new value stays in memory and getSetting still
			// returns it.
			new Logger(null).log(0,e.getMessage());
		}
	}
}
