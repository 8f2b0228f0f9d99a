/*
 * Holds the IP-traffic variant of a service link: block state, dates, the unabon and unprepay
 * flags, an IP group of address/mask entries, and per-traffic-class prepaid and quota tables. It
 * moves this state to and from the server over URFA. Upload clears the tables, then reads the
 * scalar fields, the IP group entries and the quota list in the order the server sends them. Save
 * writes the same fields under add_service_to_user with type code 3, followed by the IP group and
 * the quota pairs. The add methods reject duplicates only in memory, while the remove methods
 * first call the server when ok() holds and then drop the local row.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.ipgroups.IPGroup;
import com.evtaro.utmadmin.ipgroups.IPGroupItem;
import com.evtaro.utmadmin.services.Block;

import java.util.Date;
import java.util.Vector;

/** IP traffic ServiceLink implementation.
 */
public class IPtrafficServiceLink extends ServiceLink 
                              {

   /**
    * Packed block state built by Block.create_block_t; isBlocked treats any nonzero value as
    * blocked.
    */
   private int block_t;
   private Date start_date;
   private Date expire_date;
   
   private boolean unabon;
   private boolean unprepay;
   
   private int ip_group_id;
   private IPGroup ip_group;

   /**
    * Each element of custom_prepaid and traffic_quota is a two-element Vector holding an Integer
    * traffic class at index 0 and a Long size at index 1; the getters below cast on that layout,
    * so any other element shape throws ClassCastException.
    */
   private Vector custom_prepaid;
   private Vector traffic_quota;

   public IPtrafficServiceLink()
    {super();
    custom_prepaid = new Vector();
    traffic_quota = new Vector();
    // Starts empty; Upload replaces it with the items read from the server.
    ip_group = new IPGroup();
    }

   /** Is service blocked?
    */
   public boolean isBlocked()
    { return block_t!=0;}
    
   public int getBlock()
    { return block_t;}
    
   public Date getStartDate()
    {return start_date;}
   public Date getExpireDate()
    {return expire_date;}
    
   public boolean isUnabon()
    {return unabon;}
   public boolean isUnprepay()
    {return unprepay;}

    
   /**
    * Only block_t changes here; the parameters shadow the unabon and unprepay fields, so those
    * fields keep their values until setUnabon or setUnprepay is called.
    */
   public void setBlock(boolean block,boolean unabon,boolean unprepay)
    {this.block_t = Block.create_block_t(block,unabon,unprepay);}

   public void setStartDate(Date sd)
    {start_date = sd;}
   public void setExpireDate(Date ed)
    {expire_date = ed;}
    
   public void setUnabon(boolean is)
    {unabon = is;}
   public void setUnprepay(boolean is)
    {unprepay = is;}
    
   public IPGroup getIPGroup()
    {return ip_group;}
   public IPGroupItem getIPGroupItem(int row)
    {return ip_group.getItem(row);}

   public boolean setIPGroupItem(int ip,int mask,String mac,String uname,String upass,String cid,
                                 boolean vpn,boolean usefw,int router_id)
    {
    for(int i=0;i<ip_group.getItemsCount();i++) {
    IPGroupItem gi = ip_group.getItem(i);
    if((gi.getIP()&gi.getMask())==(ip&mask)) {
    new Logger(null).log(1,"Attempt to add one more ip/mask item.");
    return false;
    }}
    IPGroupItem gi = new IPGroupItem();
    gi.setIP(ip);
    gi.setMask(mask);
    gi.setMAC(mac);
    gi.setUName(uname);
    gi.setUPass(upass);
    gi.setCID(cid);
    gi.setNotVPN(vpn);
    gi.setUseFW(usefw);
    gi.routerID(router_id);
    ip_group.addItem(gi);
    return true;
    }

   public boolean removeIPGroupItem(int row,com.evtaro.urfa.URFAClient urfa,Logger log)
    {
    // When ok() holds, the server deletion runs first, and a failure returns false with the local
    // group unchanged; when ok() is false, only the local row is removed.
    if(ok()) {
    try{
    urfa.call(FuncID.delete_from_ipgroup);
    urfa.putInt(slink_id);
    urfa.putInt(getIPGroupItem(row).getIP());
    urfa.putInt(getIPGroupItem(row).getMask());

    urfa.send();
    // The integer reply is read and discarded so the response is consumed before end_call.
    urfa.getInt();
    urfa.end_call();
    }
    catch(Exception ex) {
    log.log(0,"Error remove ipgroup item: "+ex.getMessage());
    return false;
    }}
    ip_group.removeItem(row);
    return true;
    }
    
   public int getCustomsSize()
    {return custom_prepaid.size();}
   public int getCustomTClass(int row)
    {return ((Integer)((Vector)custom_prepaid.get(row)).get(0)).intValue();}
   public long getCustomPrepaid(int row)
    {return ((Long)((Vector)custom_prepaid.get(row)).get(1)).longValue();}
   public int getQuotasSize()
    {return traffic_quota.size();}
   public int getQuotaTClass(int row)
    {return ((Integer)((Vector)traffic_quota.get(row)).get(0)).intValue();}
   public long getQuotaSize(int row)
    {return ((Long)((Vector)traffic_quota.get(row)).get(1)).longValue();}

   /** The quota table's view of traffic_quota: one TClassQ per row. */
   class Quotas {
   int getQuotasCount() {return getQuotasSize();}
   Object getQuota(int row) {return new TClassQ(getQuotaTClass(row),getQuotaSize(row));}
   }
   Quotas quotas = new Quotas();

   public boolean setCustomPrepaid(int tclass, long size)
    {
    // A linear scan keeps at most one prepaid row per traffic class; a repeat is logged and
    // refused without changing the table.
    for(int i=0;i<custom_prepaid.size();i++) {
    if(tclass==getCustomTClass(i)) {
    new Logger(null).log(1,"Attempt to add one more prepaid value for tclass.");
    return false;
    }}
    Vector r = new Vector();
    r.add(new Integer(tclass));
    r.add(new Long(size));
    custom_prepaid.add(r);
    return true;
    }

   public boolean setQuota(int tclass, long size)
    {
    for(int i=0;i<traffic_quota.size();i++) {
    if(tclass==getQuotaTClass(i)) {
    new Logger(null).log(1,"Attempt to add one more quota value for tclass.");
    return false;
    }}
    Vector r = new Vector();
    r.add(new Integer(tclass));
    r.add(new Long(size));
    traffic_quota.add(r);
    return true;
    }
    
   public boolean removeQuota(int row,com.evtaro.urfa.URFAClient urfa,Logger log)
    {
    if(ok()) {
    try{
    // The server is given slink_id and the row's traffic class, so the quota is identified there
    // by class while the local removal below goes by row index.
    urfa.call(8447);
    urfa.putInt(slink_id);
    urfa.putInt(getQuotaTClass(row));
    urfa.send();
    urfa.getInt();
    urfa.end_call();
    }
    catch(Exception ex) {
    log.log(0,"Error remove quota: "+ex.getMessage());
    return false;
    }}
    traffic_quota.removeElementAt(row);
    return true;
    }
    
          
  /** Uploads service link from server.
   *  @param urfa connection with server.
   *  @param log logger object.
   *  @return 0 if successful, negative value otherwise.
   */
   public int Upload(com.evtaro.urfa.URFAClient urfa, Logger log)
   {return Upload(slink_id,urfa,log);}

  /** Uploads service link from server.
   *  @param slink_id ID of service link.
   *  @param urfa connection with server.
   *  @param log logger object.
   *  @return 0 if successful, negative value otherwise.
   */
   public int Upload(int _slink_id,com.evtaro.urfa.URFAClient urfa, Logger log)
   {
   // The tables are reset before the ID check, so even a rejected ID leaves both of them empty.
   custom_prepaid = new Vector();
   traffic_quota = new Vector();
   if(_slink_id<=0) {
   log.log(1,"Service ID is invalid: "+_slink_id);
   return -1;}
   
   try{
   urfa.call(FuncID.get_iptraffic_service_link);
   urfa.putInt(_slink_id);
   urfa.send();
   tariff_link_id=urfa.getInt();
   block_t = urfa.getInt();
   accounting_period_id = urfa.getInt();
   start_date = urfa.getDate();
   expire_date = urfa.getDate();

   unabon = (urfa.getInt()!=0);
   unprepay = (urfa.getInt()!=0);
   tariff_id = urfa.getInt();
   parent_id = urfa.getInt();
   
   int n = urfa.getInt();
   // The IP group is replaced as a whole by the n entries that follow; if n is zero or negative,
   // the loop adds nothing and the group stays empty.
   ip_group = new IPGroup();
   for(int i=0;i<n;i++) { // upload ip group
   IPGroupItem gi = new IPGroupItem();
   gi.setIP(urfa.getInt());
   gi.setMask(urfa.getInt());
   gi.setMAC(urfa.getString());
   gi.setUName(urfa.getString());
   gi.setUPass(urfa.getString());
   gi.setCID(urfa.getString());
   gi.setNotVPN(urfa.getInt()!=0);
   gi.setUseFW(urfa.getInt()!=0);
   gi.routerID(urfa.getInt());
   ip_group.addItem(gi);
   }
   n = urfa.getInt();
   for(int i=0;i<n;i++) {
   Vector r = new Vector();
   int tclass = urfa.getInt();
   // The class name must still be read to keep the stream aligned for the quota value that
   // follows.
   urfa.getString(); // traffic class name, not used
   long quota = urfa.getLong();
   
   // Rows with a zero quota are skipped; if the server sends quotas 0, 100 and 0, traffic_quota
   // ends with the single row for 100.
   if(quota!=0) {
   r.add(new Integer(tclass));
   r.add(new Long(quota));
   traffic_quota.add(r);
   }}
   
   urfa.end_call();
   }
   catch (Exception ex) {
   log.log(0,"Error upload periodic service link from server: "+ex.getMessage());
   ex.printStackTrace();
   return -2;
   }
   return 0;
   }

 /** Stores service link to server.
   * @param urfa connection with server.
   * @param log logger object.
   * @return 0 if successful, negative value otherwise.
   */ 
   public int Save(com.evtaro.urfa.URFAClient urfa,Logger log,Language lang)
   {try{
   urfa.call(FuncID.add_service_to_user);
   urfa.putInt(uid);
   urfa.putInt(aid);
   urfa.putInt(sid);
   // Type code 3 selects the IP-traffic layout; the other link classes send 1, 2, 4 and 5, each
   // followed by its own field set.
   urfa.putInt(3);
   urfa.putString("service name");
   urfa.putInt(tariff_link_id);
   urfa.putInt(slink_id);
   urfa.putInt(block_t);
   urfa.putInt(accounting_period_id);
   urfa.putDate(start_date);
   urfa.putDate(expire_date);

   urfa.putInt(unabon?1:0);
   urfa.putInt(unprepay?1:0);
   // The count goes first so the server knows how many entries to read, and each entry's fields
   // are written in the same order that Upload reads them.
   urfa.putInt(ip_group.getItemsCount());
   
   for(int i=0;i<ip_group.getItemsCount();i++) {
   IPGroupItem gi = ip_group.getItem(i);
   urfa.putInt(gi.getIP());
   urfa.putInt(gi.getMask());
   urfa.putString(gi.getMAC());
   urfa.putString(gi.getUName());
   urfa.putString(gi.getUPass());
   urfa.putString(gi.getCID());
   urfa.putInt(gi.isNotVPN()?1:0);
   urfa.putInt(gi.isUseFW()?1:0);
   urfa.putInt(gi.routerID());
   }
   
   // Only the class and size are written for each quota, with no class name, unlike the reply that
   // Upload parses; custom_prepaid rows are not sent.
   urfa.putInt(getQuotasSize());
   for(int i=0;i<getQuotasSize();i++) {
   urfa.putInt(getQuotaTClass(i));
   urfa.putLong(getQuotaSize(i));
   }
   urfa.send();
   
   String err =  urfa.getString();
   urfa.end_call();
   // An empty error string means success; a non-empty one is logged and control falls through to
   // the final return of -1.
   if(err.length()==0) return 0;
   log.log(1,lang.syn_for("Error link service to user")+":"+err);
   }
   catch(Exception ex) {
   log.log(0,lang.syn_for("Error link service to user")+":"+ex.getMessage());
   return -1;
   }
   return -1;
   }
   
 /** Removes this slink from server.
   * @param urfa connection with server.
   * @return 0 if successful, negative value otherwise.
   */
   public int Remove(com.evtaro.urfa.URFAClient urfa, Logger log)
   {return __remove(slink_id,urfa,log);}
   
  /**
   * The [PSL] tag is the same one PeriodicServiceLink prints, so the tag alone does not tell the
   * two apart.
   */
  public String toString()
   {return "[PSL] id="+slink_id+" sid="+sid+" uid="+uid+" aid="+aid+" tpid="+tariff_link_id;}
}
