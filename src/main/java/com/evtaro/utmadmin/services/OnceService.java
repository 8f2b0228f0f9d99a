/*
 * Holds one service's cost and drop-from-group value on top of the shared Service fields, and
 * moves the whole record to and from the server through URFAClient. Upload fills every field from
 * one remote call and Save writes them back through another. Remove deletes the service only after
 * Service.isUsed reports it unused. Save and Remove act on the stored sid, which Upload or setSID
 * must set first.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

public class OnceService extends Service
{
    public OnceService(Language _lang)
    {
        // Passes FICTIVE (1) as the service type, so each instance starts with service_type 1 and,
        // from the base constructor, status 0.
        super(Service.FICTIVE);
        lang = _lang;
    }

    public double getCost() { return cost; }

    public void setCost(double _cost) { cost = _cost; }

    public int getGroup() { return drop_from_group; }

    public void setGroup(int grp) { drop_from_group = grp; }

    public int Upload(URFAClient urfa, Logger log)
    {
        // Reloads using the current sid; on a fresh instance sid is 0, so this returns -1 without
        // any server call.
        return Upload(sid, urfa, log);
    }

    public int Upload(int _sid, URFAClient urfa, Logger _log)
    {
        if(_sid <= 0) {
            _log.log(1,"Service ID is invalid: " + _sid);
            return -1;
        }

        // sid is stored before the call, so it keeps the new value even when the call below throws
        // and -2 is returned.
        sid = _sid;

        try {
            urfa.call(8469);
            urfa.putInt(sid);
            urfa.send();
            // Fields are read in the exact order of the server reply; booleans arrive as ints,
            // where any nonzero value means true.
            service_name = urfa.getString();
            comment = urfa.getString();
            link_by_default = (urfa.getInt() != 0);
            cost = urfa.getDouble();
            drop_from_group = urfa.getInt();
            fictive = (urfa.getInt() != 0);
            tariff_id = urfa.getInt();
            parent_id = urfa.getInt();
            urfa.end_call();
            return 0;
        }
        catch(Exception ex) {
            _log.log(0,"Error upload once service data from server: " + ex.getMessage());
            return -2;
        }
    }

    public int Save(URFAClient urfa, Logger log)
    {
        try {
            urfa.call(8470);
            // The write order differs from the read order in Upload: the fictive flag and tariff
            // come first, then id, name, comment, link flag, cost and group.
            urfa.putInt((fictive)?1:0);
            urfa.putInt(tariff_id);
            urfa.putInt(sid);
            urfa.putString(service_name);
            urfa.putString(comment);
            urfa.putInt((link_by_default)?1:0);
            urfa.putDouble(cost);
            urfa.putInt(drop_from_group);
            urfa.send();
            urfa.end_call();
            return 0;
        }
        catch(Exception ex) {
            log.log(0,"Error save once service data: " + ex.getMessage());
            return -1;
        }
    }

    public int Remove(URFAClient urfa, Logger log)
    {
        if(sid <= 0) {
            log.log(1, "Error remove once service with negative id: " + sid);
            return -1;
        }

        //Check if it used before - if used dont delete
        if(Service.isUsed(sid,urfa,log)) {
            log.log(1, "This service is already used, you cant remove it.");
            return -2;
        }

        // Returns 0 on success or -2 if the server call throws, so -2 from this method can mean
        // either a used service or a failed removal.
        int res = Service.__remove(sid,urfa, log);

        return res;
    }

    public String toString()
    {
        return "[OSD: sid="+sid+" sn="+service_name+" c="+comment+"]";
    }

    public void print()
    {
        System.out.println(this.toString());
    }

    //Errors
    private void __error(String msg)
    {
        System.out.println("[OnceService] Error: "+msg);
    }

    private double cost;
    private int drop_from_group;
    private Language lang;
}
