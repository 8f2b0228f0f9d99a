/*
 * Loads IP groups from the server through the URFA client and keeps them in a static cache that
 * every caller shares. Each group is a list of IPGroupItem rows. getIPGroups reads the cache and
 * calls uploadIPGroups when the cache is still null or when the caller forces a reload.
 * uploadIPGroups replaces the cache and rebuilds it by reading the server's reply in a fixed
 * order.
 */
package com.evtaro.utmadmin.ipgroups;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.util.Vector;

public class IPGroup {
	private int slink_id = 0;
	private Vector items;
	/**
	 * Shared by every caller and null until the first upload. Each upload replaces it with a new
	 * Vector.
	 */
	private static Vector ipgroups;
	
	public IPGroup(){
		this.items = new Vector();
	}
	
	public boolean ok() {
		return (slink_id != 0);
	}
	
	public void addItem(IPGroupItem item){
		items.add(item);
	}

	public int getItemsCount(){
		return items.size();
	}
	
	public IPGroupItem getItem(int row){
		return (IPGroupItem)items.get(row);
	}
	
	public void removeItem(int row){
		items.removeElementAt(row);
	}

    /**
     * After a failed upload this returns the partial list built so far, not null, unless force is
     * passed again.
     */
    public static Vector getIPGroups(URFAClient urfa, Logger log, boolean force){
        if (ipgroups==null || force) uploadIPGroups(urfa, log);
        return ipgroups;
    }
	
	/**
	 * Reads an int group count, then for each group an int item count. For each item it reads id,
	 * ip and mask as ints, then mac, uname and cid as strings; reordering these reads would
	 * misparse the reply. Returns 0 on success and -1 after logging any exception.
	 */
	public static int uploadIPGroups(URFAClient urfa, Logger log){
		// The cache is replaced before the call, so after an error it holds only the groups fully
		// read before the failure; a group is added only after all its items are read.
		ipgroups = new Vector();
		
		try
        {
            urfa.call(FuncID.get_ipgroups_list);
            System.out.println("[DEBUG] call for get_ipgroups_lit");
            int n = urfa.getInt();
            System.out.println("[DEBUG] going to upload "+n+" ip-groups");
            for (int i=0;i<n;i++){
                System.out.println("[DEBUG] loading "+i+"-ipgroup");
            	IPGroup ipg = new IPGroup();
                int m = urfa.getInt();
                System.out.println("[DEBUG] ip-group has "+m+" items");
            	for (int j=0;j<m;j++){
                    System.out.println("[DEBUG] loading ipgroup item...");
            		IPGroupItem gi = new IPGroupItem();

                    gi.setID(urfa.getInt());
                    System.out.println("[DEBUG] - id="+gi.getID());
                    gi.setIP(urfa.getInt());
                    // The IP and mask arrive as ints and are formatted only for this debug output.
                    System.out.println("[DEBUG] - ip="+Utils.ip_toString(gi.getIP()));
                    gi.setMask(urfa.getInt());
                    System.out.println("[DEBUG] - mask="+Utils.ip_toString(gi.getMask()));
                    gi.setMAC(urfa.getString());
                    System.out.println("[DEBUG] - mac="+gi.getMAC());
                    gi.setUName(urfa.getString());
                    System.out.println("[DEBUG] - uname="+gi.getUName());
                    gi.setCID(urfa.getString());
                    System.out.println("[DEBUG] - cid="+gi.getCID());
                    
                    ipg.addItem(gi);
            	}
            	ipgroups.add(ipg);
            }
            urfa.end_call();
        }
        catch (Exception ex) {
            log.log(0, "Error upload ipgroups from server: "+ex.getMessage() );
            return -1;
        }
        
		return 0;
	}
}
