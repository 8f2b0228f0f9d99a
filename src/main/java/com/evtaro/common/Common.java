/*
 * Holds process-wide static values shared by the program: version and build strings, a cutoff
 * timestamp treated as infinity, the core's time zone name and current time, and a helper that
 * puts the logo image on a frame.
 */
package com.evtaro.common;

import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Used as global store 
 */ 
public class Common {
	static public String java_version = "5.1.10";
	static public String build_num = "016";
	static public long infinity = 2130706431000L;
	static public Date infinity_date = new Date(infinity);

	/**
	 * remember time zone name of core
	 */
	static public String tzname;
	
	/**
	 * remember current date of core
	 */
	static public Date core_time = new Date();
	
	/**
	 * True when d is at or past the infinity cutoff; d must not be null.
	 */
	static public boolean isInfinityDate(Date d){
		return	(	d.getTime() >= 
					Common.infinity
				);
	}
	
	static public void set_icon(JFrame jf) {
        java.net.URL icon_url =
	        classForName("com.evtaro.utmadmin.UTM_Admin")
		        .getResource("/com/logo.png");
        ImageIcon icon_img = new ImageIcon(icon_url);
        jf.setIconImage(icon_img.getImage());
    }
	
    static Class classForName(String className)
    {
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
	
}
