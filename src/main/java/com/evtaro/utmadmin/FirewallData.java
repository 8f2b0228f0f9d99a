/*
 * Caches the server's router list in a map keyed by router ID. It exposes the list as table rows,
 * as a combo box of descriptive labels, and as a reverse lookup from a combo selection to an ID.
 * Because the map is a TreeMap, every view iterates in ascending ID order. That shared order is
 * what lets getRouterID turn a combo index back into an ID by counting entries the same way
 * toCombo added them.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComboBox;

public class FirewallData {
    /**
     * Maps a router ID (Integer) to its Firewall record. Keys are kept sorted, and a repeated ID
     * replaces the earlier record.
     */
    private TreeMap firewalls;
    private Language lang;
    private URFAClient urfa;


    public FirewallData(Language lang, URFAClient urf) {
        this.lang = lang;
        urfa = urf;
        firewalls = new TreeMap();
    }

    /**
     * Reads a count, then that many records field by field in the fixed order id, type, name,
     * login, password, comments, ip. The map is not cleared first, so a second call merges into
     * the existing entries. A failure partway through is only printed, and the records read so far
     * stay in the map.
     */
    public void Download(){
        try{
            urfa.call(FuncID.routers_list);
            int tmp = urfa.getInt();
            while(tmp > 0) {
                Firewall row = new Firewall();
                row.id = urfa.getInt();
                row.type = urfa.getInt();
                row.name = urfa.getString();
                row.login = urfa.getString();
                row.password = urfa.getString();
                row.comments = urfa.getString();
                row.ip = urfa.getInt();
                firewalls.put(new Integer(row.id), row);
                tmp--;
            }
            urfa.end_call();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one Vector of strings per router in ascending ID order, with the address text
     * produced by Utils.ip_toString.
     */
    public Vector toVector(){
        Vector res = new Vector();
        Set set = firewalls.entrySet();
        Iterator i = set.iterator();
        while(i.hasNext()){
            Map.Entry me = (Map.Entry)i.next();
            int fwid = ((Integer)me.getKey()).intValue();
            Firewall fw = (Firewall)me.getValue();
            Vector row = new Vector();
            row.add(Integer.toString(fw.id));
            row.add(Integer.toString(fw.type));
            row.add(fw.name);
            row.add(fw.login);
            row.add(fw.password);
            row.add(fw.comments);
            row.add(Utils.ip_toString(fw.ip));
            res.add(row);
        }
        return res;
    }
    
    /**
     * Joins ID, name, address text and comments with hyphens. For example, ID 3 named gw with
     * comment main gives "3-gw-", then the address text, then "-main". An ID not in the map yields
     * the empty string.
     */
    public String id2String(int router_id) {
        String ident="";
        if(firewalls.containsKey(new Integer(router_id))){
            Firewall fw = (Firewall)firewalls.get(new Integer(router_id));
            ident = Integer.toString(fw.id) + "-" +
                          fw.name + "-" +
                          Utils.ip_toString(fw.ip) + "-"+ 
                          fw.comments;
        }
        return ident;
    }
    
    /**
     * Index 0 is a blank entry meaning no router, so router entries start at index 1. If
     * selected_router_id matches a router, that entry becomes the selection.
     */
    public JComboBox toCombo(int selected_router_id){
        JComboBox res = new JComboBox();
        res.insertItemAt("", 0);
        Set set = firewalls.entrySet();
        Iterator i = set.iterator();
        int index = 1;
        while(i.hasNext()){
            Map.Entry me = (Map.Entry)i.next();
            int fwid = ((Integer)me.getKey()).intValue();
            String fw_ident = this.id2String(fwid);
            res.insertItemAt(fw_ident, index);
            if(fwid == selected_router_id){
                res.setSelectedIndex(index);
            }
            index++;
        }
        return res;
    }
    
    /**
     * Inverse of toCombo: index 0 maps to 0, and index n maps to the n-th ID in ascending order.
     * This is only correct if the map has not changed since the combo was built. A selected index
     * of -1 matches nothing and also returns 0.
     */
    public int getRouterID(JComboBox box){
        int sel_index = box.getSelectedIndex();
        if(sel_index==0) return 0;
        Set set = firewalls.entrySet();
        Iterator i = set.iterator();
        int index = 1;
        while(i.hasNext()){
            Map.Entry me = (Map.Entry)i.next();
            int fwid = ((Integer)me.getKey()).intValue();
            if(index==sel_index) return fwid;
            index++;
        }
        return 0;
    }
}
