package com.evtaro.utmadmin.users;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.util.Vector;

/**
 * A system user (staff login): UID, login, password, allowed IP and mask, and its system groups
 * as rows of [Integer id, String name, String info]. The static part keeps the list of all
 * system users (0x4405) as a cache for name lookups.
 */
public class SysUser
{
	private static Vector sys_users;

	private int uid;
	private String name = "";
	private String pass = "";
	private int ip;
	private int mask;
	private Vector groups = new Vector();

	public SysUser()
	{
	}

	/**
	 * Loads all system users into the cache: i n, n*(i uid, s login, i ip, i mask). A failed call
	 * leaves the cache empty, not unset, so later lookups do not call the server again.
	 */
	public static void uploadSysUsers(URFAClient urfa, Logger log)
	{
		// The list is replaced before the call, so users read before a failure stay in it and the
		// cache is never null again; only force reloads it.
		sys_users = new Vector();
		try
		{
			urfa.call(FuncID.sys_users_list);
			int n = urfa.getInt();
			for(int i = 0; i < n; i++)
			{
				SysUser su = new SysUser();
				su.uid = urfa.getInt();
				su.name = urfa.getString();
				su.ip = urfa.getInt();
				su.mask = urfa.getInt();
				sys_users.add(su);
			}
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error get system users list: " + ex.getMessage());
		}
	}

	/**
	 * The cached list; it is loaded when forced or not loaded yet.
	 */
	public static Vector getSysUsers(URFAClient urfa, Logger log, boolean force)
	{
		if(force || sys_users == null)
			uploadSysUsers(urfa, log);
		return sys_users;
	}

	/**
	 * Login of the system user with this id from the cache, "" if there is none. No server call is
	 * made once the cache is loaded, so it is safe inside another call.
	 */
	public static String getSysUserName(int id, URFAClient urfa, Logger log, boolean force)
	{
		Vector v = getSysUsers(urfa, log, force);
		for(int i = 0; i < v.size(); i++)
		{
			SysUser su = (SysUser)v.get(i);
			// The first entry with a matching UID wins.
			if(su.uid == id)
				return su.name;
		}
		return "";
	}

	public int getUID() { return uid; }
	public void setUID(int uid) { this.uid = uid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setPass(String pass) { this.pass = pass; }
	/**
	 * Same value as getName.
	 */
	public String getALogin() { return name; }
	public String getAllowedIP() { return Utils.ip_toString(ip); }
	public String getAllowedMask() { return Utils.ip_toString(mask); }
	public int getIP() { return ip; }
	public void setIP(int ip) { this.ip = ip; }
	public int getMask() { return mask; }
	public void setMask(int mask) { this.mask = mask; }

	public int getGroupsCount() { return groups.size(); }
	/**
	 * Row indexes 0, 1 and 2 follow the order addGroup adds them in.
	 */
	public int getGroupID(int i) { return ((Integer)((Vector)groups.get(i)).get(0)).intValue(); }
	public String getGroupName(int i) { return (String)((Vector)groups.get(i)).get(1); }
	public String getGroupInfo(int i) { return (String)((Vector)groups.get(i)).get(2); }

	public void addGroup(int id, String name, String info)
	{
		Vector row = new Vector();
		row.add(new Integer(id));
		row.add(name);
		row.add(info);
		groups.add(row);
	}

	public void removeGroup(int i)
	{
		// Later rows shift down one index, so callers removing several rows by index should go
		// from the highest down.
		groups.removeElementAt(i);
	}

	/**
	 * Reads this user from the server (0x4409): sends i uid, reads s login, i ip, i mask,
	 * i n, n*(i group id, s group name, s group info).
	 */
	public void Upload(URFAClient urfa, Logger log)
	{
		try
		{
			urfa.call(FuncID.get_sys_user);
			urfa.putInt(uid);
			urfa.send();
			name = urfa.getString();
			ip = urfa.getInt();
			mask = urfa.getInt();
			// Login, IP and mask are already overwritten here, so a failure while reading groups
			// leaves this object partly updated with a partial group list.
			groups = new Vector();
			int n = urfa.getInt();
			for(int i = 0; i < n; i++)
				addGroup(urfa.getInt(), urfa.getString(), urfa.getString());
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error get system user: " + ex.getMessage());
		}
	}

	/**
	 * Adds (UID 0, 0x4406) or saves (0x4407, UID first) the user: s login, s password (empty on
	 * edit keeps the old one), i ip, i mask, i n, n*(i group id). The server answers with the UID;
	 * 0 or less means it refused (e.g. a duplicate login).
	 */
	public boolean Save(URFAClient urfa, Logger log)
	{
		int res;
		try
		{
			if(uid == 0)
				urfa.call(FuncID.add_sys_user);
			else
			{
				urfa.call(FuncID.edit_sys_user);
				// Only an edit sends the UID, ahead of the login.
				urfa.putInt(uid);
			}
			urfa.putString(name);
			urfa.putString(pass);
			urfa.putInt(ip);
			urfa.putInt(mask);
			urfa.putInt(groups.size());
			for(int i = 0; i < groups.size(); i++)
				urfa.putInt(getGroupID(i));
			urfa.send();
			res = urfa.getInt();
			urfa.end_call();
		}
		catch(Exception ex)
		{
			log.log(0, "Error save system user: " + ex.getMessage());
			return false;
		}
		// A failed call returns false from the catch and leaves the UID unchanged.
		if(res <= 0)
			return false;
		// Storing the server's UID turns the next Save into an edit instead of a second add.
		uid = res;
		return true;
	}
}
