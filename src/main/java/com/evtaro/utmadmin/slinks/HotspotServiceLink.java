package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Block;

import java.util.Date;

/** Hotspot ServiceLink implementation.
 */
public class HotspotServiceLink extends ServiceLink 
                              {

   /**
    * Raw block code as read from and sent to the server; any non-zero value counts as blocked.
    */
   private int block_t;
   private Date start_date;
   private Date expire_date;
   
   private boolean unabon;
   private boolean unprepay;
   
   private String login;
   private String password;
   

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
    
   public String getLogin()
    {return login;}
   public String getPassword()
    {return password;}

   /**
    * Folds the three flags into one code via Block.create_block_t; the unabon and unprepay fields
    * are left unchanged.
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
    
   public void setLogin(String l)
    {login = l;}
   public void setPassword(String p)
    {password = p;}
    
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
   // Ids of zero or below return -1 without calling the server; transfer errors return -2.
   if(_slink_id<=0) {
   log.log(1,"Service ID is invalid: "+_slink_id);
   return -1;}
   
   try{
   // Reads must follow the server's reply order; unlike dial-up there are no CID, CSID or callback
   // fields between the password and the flags.
   urfa.call(FuncID.get_hotspot_service_link);
   urfa.putInt(_slink_id);
   urfa.send();
   tariff_link_id=urfa.getInt();
   block_t = urfa.getInt();
   accounting_period_id = urfa.getInt();
   start_date = urfa.getDate();
   expire_date = urfa.getDate();
   
   login = urfa.getString();
   password = urfa.getString();
   unabon = (urfa.getInt()!=0);
   unprepay = (urfa.getInt()!=0);
   tariff_id = urfa.getInt();
   parent_id = urfa.getInt();
   urfa.end_call();
   }
   catch (Exception ex) {
   log.log(0,"Error upload hotspot service link from server: "+ex.getMessage());
   // Fields read before the exception keep their new values.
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
   // Service type code for hotspot in the shared save call.
   urfa.putInt(4);
   urfa.putString("service name");
   urfa.putInt(tariff_link_id);
   urfa.putInt(slink_id);
   urfa.putInt(block_t);
   urfa.putInt(accounting_period_id);
   urfa.putDate(start_date);
   urfa.putDate(expire_date);

   urfa.putString(login);
   urfa.putString(password);
   urfa.putInt(unabon?1:0);
   urfa.putInt(unprepay?1:0);
   urfa.send();
   
   String err =  urfa.getString();
   urfa.end_call();
   // A server-reported error is logged, and Save returns a negative value.
   if(err.length()!=0) {log.log(1,"Error link service to user: "+err); return -1;}
   }
   catch(Exception ex) {
   log.log(0,"Error link service lto user: "+ex.getMessage());
   return -1;
   }
   return 0;
   }
   
 /** Removes this slink from server.
   * @param urfa connection with server.
   * @return 0 if successful, negative value otherwise.
   */
   public int Remove(com.evtaro.urfa.URFAClient urfa, Logger log)
   {return __remove(slink_id,urfa,log);}
   
  public String toString()
   {return "[HSL] id="+slink_id+" sid="+sid+" uid="+uid+" aid="+aid+" tpid="+tariff_link_id;}
}
