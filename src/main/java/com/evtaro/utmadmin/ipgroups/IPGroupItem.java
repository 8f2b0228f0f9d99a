/*
 * Holds one IP-group entry as plain fields with getters and setters. uploadIPGroups fills only id,
 * ip, mask, mac, uname and cid; the password, VPN, firewall and router fields change only through
 * their setters.
 */
package com.evtaro.utmadmin.ipgroups;

public class IPGroupItem {
	private int item_id = 0;
	private int ip;
	private int mask;
	private String mac,uname,upass,allowed_cid;
	private boolean not_vpn,use_fw;
	private int router_id;

	/**
	 * A new item has id 0, so this is true only after a nonzero id has been set.
	 */
	public boolean ok() { return (item_id != 0); }

	public int getID() { return item_id; }
	public int getIP() { return ip; }
	public int getMask() { return mask; }
	public String getMAC() { return mac; }
	public String getUName() { return uname; }
	public String getUPass() { return upass; }
	public String getCID() { return allowed_cid; }

	public void setID(int id) { item_id = id; }
	public void setIP(int _ip) { ip =_ip; }
	public void setMask(int _mask) { mask = _mask; }	
	public void setMAC(String _mac) { mac = _mac; }
	public void setUName(String s) { uname = s; }
	public void setUPass(String s) { upass = s; }
	public void setCID(String s) { allowed_cid = s; }
	public boolean isNotVPN() { return not_vpn; }
	public void setNotVPN(boolean b) { not_vpn = b; }
	public boolean isUseFW() { return use_fw; }
	public void setUseFW(boolean b) { use_fw = b; }
	/**
	 * routerID is overloaded: with no argument it reads the router id, and with an int argument it
	 * sets it.
	 */
	public int routerID() { return router_id; }
	public void routerID(int id) { router_id = id; }
}
