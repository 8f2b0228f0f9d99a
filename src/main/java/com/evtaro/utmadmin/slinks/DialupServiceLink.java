package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Block;

import java.util.Date;

/** Dial-up ServiceLink implementation.
 */
public class DialupServiceLink extends ServiceLink 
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
   private String allowed_cid;
   private String allowed_csid;
   
   private int callback_enabled;

   /** Is service blocked?
    */
   public boolean isBlocked()
    { return block_t!=0;}
    
   public int getBlock()
    { return block_t;}
   public int getCallback()
    { return callback_enabled;}
    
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
   public String getCID()
    {return allowed_cid;}
   public String getCSID()
    {return allowed_csid;}

   /**
    * Folds the three flags into one code via Block.create_block_t; the unabon and unprepay fields
    * themselves are left unchanged.
    */
   public void setBlock(boolean block,boolean unabon,boolean unprepay)
    {this.block_t = Block.create_block_t(block,unabon,unprepay);}

    
   public void setCallback(int _callback_enabled)
    {System.out.println("Setting callback. val:"+_callback_enabled);this.callback_enabled=_callback_enabled;}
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
   public void setCID(String c)
    {allowed_cid = c;}
   public void setCSID(String c)
    {allowed_csid = c;}
    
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
   // Ids of zero or below are refused before any server call, returning -1 so callers can tell
   // this apart from a transfer failure (-2).
   if(_slink_id<=0) {
   log.log(1,"Service ID is invalid: "+_slink_id);
   return -1;}
   
   try{
   // Each read below must follow the server's reply order exactly; adding, dropping or reordering
   // a get shifts every later field.
   urfa.call(FuncID.get_dialup_service_link);
   urfa.putInt(_slink_id);
   urfa.send();
   tariff_link_id=urfa.getInt();
   block_t = urfa.getInt();
   accounting_period_id = urfa.getInt();
   start_date = urfa.getDate();
   expire_date = urfa.getDate();
   
   login = urfa.getString();
   password = urfa.getString();
   allowed_cid = urfa.getString();
   allowed_csid = urfa.getString();
   callback_enabled = urfa.getInt();
   // The server sends these flags as ints; any non-zero value reads as true.
   unabon = (urfa.getInt()!=0);
   unprepay = (urfa.getInt()!=0);
   tariff_id = urfa.getInt();
   parent_id = urfa.getInt();
   urfa.end_call();
   }
   catch (Exception ex) {
   ex.printStackTrace();
   log.log(0,"Error upload dial-up service link from server: "+ex.getMessage());
   // Fields read before the failure keep their new values, so the object may be partly updated.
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
   // Service type code for dial-up in the shared save call; the other links send 1, 2, 3 and 4.
   urfa.putInt(5);
   urfa.putString("service name");
   urfa.putInt(tariff_link_id);
   urfa.putInt(slink_id);
   // The write order mirrors the read order in Upload, with uid, aid, sid, type and name sent
   // first.
   urfa.putInt(block_t);
   urfa.putInt(accounting_period_id);
   urfa.putDate(start_date);
   urfa.putDate(expire_date);

   urfa.putString(login);
   urfa.putString(password);
   urfa.putString(allowed_cid);
   urfa.putString(allowed_csid);
   urfa.putInt(callback_enabled);
   urfa.putInt(unabon?1:0);
   urfa.putInt(unprepay?1:0);
   urfa.send();
   String err = urfa.getString();
   urfa.end_call();
   // A non-empty server error string is logged and reported as a failure.
   if(err.length()!=0) {
    log.log(1,lang.syn_for("Error link service to user")+":"+err);
    return -1;}
   }
   catch(Exception ex) {
   log.log(0,lang.syn_for("Error link service to user")+":"+ex.getMessage());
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
   {return "[DSL] id="+slink_id+" sid="+sid+" uid="+uid+" aid="+aid+" tpid="+tariff_link_id;}
}
