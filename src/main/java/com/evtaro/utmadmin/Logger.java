package com.evtaro.utmadmin;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows messages to the user: 0 - error, 1 - warning, 2 - information.
 * Other levels are only written to the console.
 */
public class Logger {

	private Component owner;

	public Logger(Object owner) {
		if (owner instanceof Component)
			this.owner = (Component) owner;
	}

	/**
	 * The message always reaches the console first. Only levels 0, 1 and 2 also open a dialog,
	 * which is modal, so the call blocks until dismissed.
	 */
	public void log(int level, String msg) {
		System.out.println("[" + level + "] " + msg);
		int type;
		switch (level) {
		case 0: type = JOptionPane.ERROR_MESSAGE; break;
		case 1: type = JOptionPane.WARNING_MESSAGE; break;
		case 2: type = JOptionPane.INFORMATION_MESSAGE; break;
		default: return;
		}
		JOptionPane.showMessageDialog(owner, msg, "UTM Admin", type);
	}
}
