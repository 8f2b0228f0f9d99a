package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;

/** One-time service link implementation.
 */
public class OnceServiceLink extends ServiceLink 
                              {

   /**
    * The only link-specific field; Upload and Save exchange nothing else for one-time links.
    */
   private Date discount_date;

   /** Returns date of a discount.
    */
   public Date getDiscountDate()
    {return discount_date;}
    
   /** Sets date of a discount
    */
   public boolean setDiscountDate(Date d)
    {discount_date = d;return true;}

          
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
   System.out.println("Upload...");
   if(_slink_id<=0) {
   log.log(1,"Service ID is invalid: "+_slink_id);
   return -1;}
   
   
   try{
   // The reply carries just the discount date, so tariff and block fields are not refreshed.
   urfa.call(FuncID.get_once_service_link);
   urfa.putInt(_slink_id);
   urfa.send();
   discount_date = urfa.getDate();
   urfa.end_call();
   }
   catch (Exception ex) {
   log.log(0,"Error upload once service link from server: "+ex.getMessage());
   // -2 marks a transfer failure, while -1 above marks an id that was refused without a call.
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
   // Service type code for one-time services in the shared save call; the body is followed
   // directly by the discount date.
   urfa.putInt(1);
   urfa.putString("service name");
   urfa.putInt(tariff_link_id);
   urfa.putInt(slink_id);
   urfa.putDate(discount_date);
   urfa.send();
   
   String err =  urfa.getString();
   urfa.end_call();
   // A server error string is logged and reported as a failure.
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
   {return "[OSL] id="+slink_id+" sid="+sid+" uid="+uid+" aid="+aid+" tpid="+tariff_link_id;}
}
