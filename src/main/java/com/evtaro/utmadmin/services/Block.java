/*
 * Defines the block_t bit mask and turns it into translated text. The mask holds three groups of
 * the same three flags, blocked, unabon and unprepay: bits 0 to 2 for group 0, bits 4 to 6 for
 * group 1 and bits 8 to 10 for group 2. get_block_type_name calls these groups user, system and
 * admin block. create_block_t builds only group-2 values, and isAdminBlock tests the group-2
 * blocked bit. what_blocked separately maps a small code to a translated description of what
 * carries the block.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

/**  description of block_t flag */

public abstract class Block
{
  public static final int not_blocked=0;
  public static final int blocked_0=1;
  public static final int unabon_0=2;
  public static final int unprepay_0=4;
  public static final int blocked_1=16;
  public static final int unabon_1=32;
  public static final int unprepay_1=64;
  public static final int blocked_2=256;
  public static final int unabon_2=512;
  public static final int unprepay_2=1024;
  
  /** what_blocked description */
  public static final int wb_gluck=0;
  public static final int wb_user=1;
  public static final int wb_account=2;
  public static final int wb_slink=3;
  
  /** block typed string */
  public static final String btn_non      = "non blocked";
  public static final String btn_admin    = "Admin block";
  public static final String btn_system   = "System block";
  public static final String btn_user     = "User block";
  public static final String btn_unabon   = "unabon";
  public static final String btn_unprepay = "unprepay";
  public static final String n_true       = "true";
  public static final String n_false      = "false";
  public static final String n_and	  = "and";
    
  /** whether the admin block flag is set */  
  public static boolean isAdminBlock (int block_t)
   {
    // 256 is the value of blocked_2.
    return (block_t&256)!=0;
   }
      
 public static int create_block_t(boolean block,boolean unabon,boolean unprepay)
{
  int block_t=0;
  
  // When block is false, the unabon and unprepay flags are ignored and 0 (not_blocked) is
  // returned. Otherwise, for example, block=true, unabon=false, unprepay=true gives 256|1024 =
  // 1280.
  if (!block)
   return block_t;
  
  block_t=blocked_2;
  if (unabon)
   block_t|=unabon_2;
  if (unprepay)
   block_t|=unprepay_2;  
  return block_t;
}  


  public static String what_blocked(int wb)
{
 // The static methods take the shared instance from Language.getInstance because the class holds
 // no Language of its own.
 Language lang=Language.getInstance();
  
 if (wb==wb_gluck)
  return  lang.syn_for("Internal data error");
  else if (wb==wb_user)
   return lang.syn_for("User blocked");
  else if (wb==wb_account)
   return lang.syn_for("Account blocked");
  else if (wb==wb_slink)
   return lang.syn_for("Slink blocked");
  else
   return lang.syn_for("[Unknown]");    
}

/** block type name */ 

  public static String get_block_type_name(int block_t)
{

  Language lang=Language.getInstance();

  // Groups are tested from admin down to user, so a mask with more than one blocked bit is named
  // by the highest group only. For example, 80 (16|64) gives, before translation, "System block
  // (unabon=false and unprepay=true)".
  StringBuffer res=new StringBuffer();
  /** admin block */
  if  ((block_t & blocked_2) != 0)
   {
   res.append(lang.syn_for(btn_admin));
   int anabon=(block_t & unabon_2);
   res.append(" (" + lang.syn_for(btn_unabon) + "=");
   if  (anabon != 0)
   res.append(lang.syn_for(n_true));
   else
    res.append(lang.syn_for(n_false));
    
    res.append(" " + lang.syn_for(n_and) + " ");
   
    
   int unprepay=(block_t & unprepay_2);
   res.append(lang.syn_for(btn_unprepay) + "=");
   if  (unprepay != 0)
    res.append(lang.syn_for(n_true) + ")");
   else
    res.append(lang.syn_for(n_false) + ")");
 
   return  res.toString();
  }
  
  else
  if  ((block_t & blocked_1) != 0)
  {
   res.append(lang.syn_for(btn_system));
   int anabon=(block_t & unabon_1);
   res.append(" (" + lang.syn_for(btn_unabon) + "=");
   if  (anabon != 0)
    res.append(lang.syn_for(n_true));
   else
    res.append(lang.syn_for(n_false));
   res.append(" " + lang.syn_for(n_and) + " ");
    
    
   int unprepay=(block_t & unprepay_1);
   res.append(lang.syn_for(btn_unprepay) + "=");
   if  (unprepay != 0)
    res.append(lang.syn_for(n_true) + ")");
   else
    res.append(lang.syn_for(n_false) + ")");
    
   return  res.toString();
   }
  else
  if  ((block_t & blocked_0) != 0)
  {
   res.append(lang.syn_for(btn_user));
   int anabon=(block_t & unabon_0);
   res.append(" (" + lang.syn_for(btn_unabon) + "=");
   if  (anabon != 0)
    res.append(lang.syn_for(n_true));
   else
    res.append(lang.syn_for(n_false));
   res.append(" " + lang.syn_for(n_and) + " ");

   
   int unprepay=(block_t & unprepay_0);
   res.append(lang.syn_for(btn_unprepay) + "=");
   if  (unprepay != 0)
    res.append(lang.syn_for(n_true) + ")");
   else
    res.append(lang.syn_for(n_false) + ")");
   
   return res.toString();
   } 
   
   // Reached when none of the three blocked bits is set, including masks that carry only unabon or
   // unprepay bits.
   return lang.syn_for(btn_non);
         
  }
  
}
