/*
 * Models one billing service record and keeps three process-wide caches of service lists fetched
 * from the server: non-fictive services, common services and fictive services. Each get method
 * returns its cached Vector, reloading it through the matching upload method when force is set.
 * The upload methods clear the shared Vector in place and refill it by reading a count followed by
 * that many records from URFAClient. The instance Upload, Save and Remove return -1 here and are
 * overridden by subclasses such as OnceService, while the static isUsed and Remove work on a bare
 * id.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class Service
{
    //Base constructor
    public Service(int _st)
    {
        // Status 0 is COMMON; comment and tariff_id keep their defaults of null and 0.
        sid = 0;
        service_type = _st;
        parent_id = 0;
        fictive = false;
        service_name = "Unknown service";
        link_by_default = false;
        is_dynamic = false;
        status = 0;
    }

    //Full constructor
    public Service(int _sid, int _st, String _sn, String _c,
                   int _tid, int _pid, double _cv,
                   boolean fict, boolean link, boolean is_dynamic)
    {
        sid = _sid;
        service_type = _st;
        service_name = _sn;
        comment = _c;
        tariff_id = _tid;
        parent_id = _pid;
        comission_value = _cv;
        fictive = fict;
        link_by_default = link;
        this.is_dynamic = is_dynamic;
        status = 0;
    }

    /**
     * An id of 0 marks an unloaded record, such as the one getService returns when no id matches.
     */
    public boolean ok() { return (sid != 0); }

    //Getters
    public int getSID() { return sid; }

    public int getServiceType() { return service_type; }

    public String getName() { return service_name; }

    public String getComment() { return comment; }

    public int getTariffID() { return tariff_id; }

    public int getParentID() { return parent_id; }

    public double getComission() { return comission_value; }

    public boolean isFictive() { return fictive; }

    public boolean isLinkByDefault() { return link_by_default; }

    public boolean isDynamic() { return is_dynamic; }

    public int getStatus() { return status; }
    public String getTPName() { return tp_name; }

    //Setters
    public void setSID(int _sid) { sid = _sid; }

    public void setServiceType(int _st) { service_type = _st; }

    public void setName(String _name) { service_name = _name; }

    public void setComment(String _com) { comment = _com; }

    public void setTariffID(int tid) { tariff_id = tid; }

    public void setParentID(int pid) { parent_id = pid; }

    public void setComission(double com1) { comission_value = com1; }

    public void setFictive(boolean is) { fictive = is; }

    public void setLinkByDefault(boolean is) { link_by_default = is; }

    public void setDynamic(boolean is) { is_dynamic = is; }

    //Functions
    public int Upload(int sid, URFAClient urfa, Logger log) { return -1; }

    public int Save(URFAClient urfa, Logger log) { return -1; }

    public int Remove(URFAClient urfa, Logger log) { return -1; }

    public String toString() { return "Service"; }

    public void print()
    {
        System.out.println(this.toString());
    }

    //Static functions
    public static boolean isUsed(int _sid, URFAClient urfa, Logger log)
    {
        // Invalid ids and failed calls both answer true, so callers that refuse to remove used
        // services also refuse when the check cannot be made.
        if(_sid <= 0) {
            log.log(1,"Error: service id is negative");
            return true;
        }

        int ret = 0;

        try {
            urfa.call(FuncID.is_service_used);
            urfa.putInt(_sid);
            urfa.send();
            ret = urfa.getInt();
            urfa.end_call();
            return (ret != 0);
        }
        catch(Exception ex) {
            log.log(0,"Error get service use status: " + ex.getMessage());
            return true;
        }
    }

    protected static int __remove(int _sid, URFAClient urfa, Logger log)
    {
        if(_sid <= 0) {
            log.log(1,"Error remove service with negative id: " + _sid);
            return -1;
        }

        try {
            // Sends only the id; success is judged solely by the call not throwing, and no reply
            // value is read.
            urfa.call(FuncID.remove_service);
            urfa.putInt(_sid);
            urfa.send();
            urfa.end_call();
            return 0;
        }
        catch(Exception ex) {
            log.log(0, "Error remove service: " + ex.getMessage());
            return -2;
        }
    }

    public static int Remove(int _sid, URFAClient urfa, Logger log)
    {
        // Performs no usage check; callers such as TabPanel_Services call isUsed first.
        return __remove(_sid, urfa, log);
    }

    public static Service getService(int sid, URFAClient urfa, Logger log, boolean force)
    {
        // With force set, the full list is fetched again before every lookup.
        if(services == null || force)
            uploadServices(urfa,log);

        for(int i = 0; i < services.size(); i++) {
            Service s = (Service)services.get(i);

            if(s.getSID() == sid) {
                return s;
            }
        }

        // No match yields a new record with sid 0, so ok() is false and getName() gives "Unknown
        // service".
        return new Service(Service.FICTIVE);
    }

    public static Vector getServices(URFAClient urfa, Logger log, boolean force)
    {
        if(services == null || force)
            uploadServices(urfa,log);

        // The cached Vector itself is returned, so later reloads clear and refill the same object
        // the caller holds.
        return services;
    }

    public static void uploadServices(URFAClient urfa, Logger log)
    {
        // Clearing happens before the call, so a failure leaves the list empty or holding only the
        // records read before the error.
        services.clear();

        try {
            urfa.call(FuncID.get_services_list);
            // The same list function is called with -1 here and with COMMON in
            // uploadCommonServices.
            urfa.putInt(-1);
            urfa.send();
            Service s;
            int n = urfa.getInt();
            for(int i = 0; i < n; i++) {
                int sid = urfa.getInt();
                String sn = urfa.getString();
                int st = urfa.getInt();
                String sc = urfa.getString();
                s = new Service(st);
                s.setSID(sid);
                s.setName(sn);
                s.setComment(sc);

                s.status = urfa.getInt();

                // The tariff name is present in the stream only for IN_TARIFF entries, and it must
                // be read then to keep the following records aligned.
                if(s.status == Service.IN_TARIFF)
                    s.tp_name = urfa.getString();

                // Fictive entries are fully read but dropped; for example, statuses 0, 2, 1 leave
                // two services, and the second one carries a tp_name.
                if(s.status != Service.FICTIVE) {
                    s.setFictive(false);
                    services.add(s);
                }
            }
            urfa.end_call();
        }
        catch(Exception ex) {
            log.log(0,"Error upload services list from server: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static Vector getCommonServices(URFAClient urfa, Logger log, boolean force)
    {
        if(common_services == null || force)
            uploadCommonServices(urfa,log);

        return common_services;
    }

    public static void uploadCommonServices(URFAClient urfa, Logger log)
    {
        common_services.clear();

        try {
            urfa.call(FuncID.get_services_list);
            urfa.putInt(Service.COMMON);
            urfa.send();
            Service s;
            int n = urfa.getInt();
            for(int i = 0; i < n; i++) {
                int sid = urfa.getInt();

                // An id of -1 is skipped before any name, type or comment is read, so the stream
                // holds only the id for such an entry; it still counts toward n.
                if(sid == -1)
                    continue;

                String sn = urfa.getString();
                int st = urfa.getInt();
                String sc = urfa.getString();
                s = new Service(st);
                s.setSID(sid);
                s.setName(sn);
                s.setComment(sc);
                s.status = Service.COMMON;
                s.setFictive(false);
                common_services.add(s);
            }
            urfa.end_call();
        }
        catch(Exception ex) {
            log.log(0,"Error upload common services list from server: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static Vector getFictiveServices(URFAClient urfa, Logger log, boolean force)
    {
        if(fictive_services == null || force)
            uploadFictiveServices(urfa,log);

        return fictive_services;
    }

    public static void uploadFictiveServices(URFAClient urfa, Logger log)
    {
        fictive_services.clear();

        try {
            urfa.call(FuncID.get_fictive_services_list);

            Service s;
            int n = urfa.getInt();
            for(int i = 0; i < n; i++) {
                int sid = urfa.getInt();

                if(sid == -1)
                    continue;

                String sn = urfa.getString();
                int st = urfa.getInt();
                String sc = urfa.getString();
                s = new Service(st);
                s.setSID(sid);
                s.setName(sn);
                s.setComment(sc);
                // Every entry here is marked fictive with status FICTIVE, the reverse of
                // uploadServices, which drops such entries.
                s.setFictive(true);
                s.status = Service.FICTIVE;
                fictive_services.add(s);
            }
            urfa.end_call();
        }
        catch(Exception ex) {
            log.log(0,"Error upload fictive services list from server: " + ex.getMessage());
        }
    }

    //Status types
    public static final int COMMON = 0;
    public static final int FICTIVE = 1;
    public static final int IN_TARIFF = 2;

    //Data
    protected int sid;
    protected int service_type;
    protected String service_name;
    protected String comment;
    protected int tariff_id;
    protected int parent_id;
    protected double comission_value;
    protected boolean fictive;
    protected int status;
    protected String tp_name;
    protected boolean link_by_default;
    protected boolean is_dynamic;

    /**
     * Static caches shared by every caller in the process; they start empty, so get methods called
     * without force return an empty list until an upload runs.
     */
    private static Vector services = new Vector();
    private static Vector fictive_services = new Vector();
    private static Vector common_services = new Vector();
}
