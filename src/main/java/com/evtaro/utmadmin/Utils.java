/*
 * Static helpers for the admin client: bit flags for block states, rounding helpers, conversion
 * between dotted IPv4 text, masks and ints, and lookups that turn ids into names and back using
 * row vectors. Block flags come in three groups of three bits (0x00F, 0x0F0, 0xF00), each with
 * blocked, unabon and unprepay bits. The decoding methods test these groups in a fixed order of
 * precedence. The lookup methods scan their vectors in order and return the first match. When
 * nothing matches, they return a placeholder or 0.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;

import java.util.TreeMap;
import java.util.Vector;

public class Utils {
  
  //constants 
  
  public static final int not_blocked = 0x000;
  
  public static final int blocked_0 = 0x001;
  public static final int unabon_0  = 0x002;
  public static final int unprepay_0= 0x004;
  
  public static final int blocked_1 = 0x010;
  public static final int unabon_1  = 0x020;
  public static final int unprepay_1= 0x040;
  
  public static final int blocked_2 = 0x100;
  public static final int unabon_2  = 0x200;
  public static final int unprepay_2= 0x400;
  
  public static final int not_change = 0x2000;
  
  /**
   * These codes match the values that what_blocked decodes, 0 through 3.
   */
  public static final int wb_gluck  = 0;
  public static final int wb_user   = 1;
  public static final int wb_account= 2;
  public static final int wb_slink  = 3;
  
  private static TreeMap notSys_CurrList= new TreeMap();
  
  /**
   * Rounds to a given number of decimal places by scaling; for example, digit 2 and val 3.14159
   * give round(314.159) = 314, then 314 / 100 = 3.14.
   */
  public static double do_round(int digit, double val) {
    double mul = Math.pow(10, digit);
    double d = (double)Math.round(mul*val) / mul;
    return d;
  }    

  /**
   * Pads the rounded value with trailing zeros for each lower power of ten that evenly divides the
   * scaled integer. For example, digit 2 and val 1.5 give 150, remainder(150, 10) = 0, so the
   * result is "1.5" + "0" = "1.50". For val 1.25 the scaled value is 125, the remainder is not 0,
   * and the result stays "1.25".
   */
  public static String do_round_to_str(int digit, double val) {
    double mul = Math.pow(10, digit);
    String zero="";
    double rnd_res = (double)Math.round(mul*val) / mul;
    // Runs digit - 1 times, because String.valueOf of a double always already shows at least one
    // decimal digit.
    for (int i = 1; i<digit; i++) {
      if (Math.IEEEremainder(Math.round(mul*val), (mul/Math.pow(10,i)) ) == 0) {zero += "0";}
    }
    String ret_val = String.valueOf(new Double(rnd_res)) + zero;
    return ret_val; 
  }

  /**
   * Maps the wb_* codes to localized text. Any other value gives [Unknown].
   */
  public static String what_blocked(int wb) {
    Language lang = Language.getInstance();

    if (wb == 0) return lang.syn_for("Internal data error");
    if (wb == 1) return lang.syn_for("User blocked");
    if (wb == 2) return lang.syn_for("Account blocked");
    if (wb == 3) return lang.syn_for("Slink blocked");
    return  lang.syn_for("[Unknown]");
  }

  /**
   * Only 1 and 2 are named; any other value is reported as not blocked.
   */
  public static String get_block_type_name_for_report(int block_type) {
    Language lang = Language.getInstance();
    if (block_type == 1) return lang.syn_for("System block");
    if (block_type == 2) return lang.syn_for("Admin block");
    
    return lang.syn_for("not blocked");
  }
  
  /**
   * Admin bits (0x100) are checked before system bits (0x010), and those before user bits (0x001),
   * so only the highest group set is described. For example, 0x310 reads as "Admin block (Rec.
   * rec. fee=false, Rec. prep. res.=true)". A set unabon or unprepay bit is shown as false.
   */
  public static String get_block_type_name(int block_t) {
    Language lang = Language.getInstance();
    StringBuffer res = new StringBuffer();
    if ((block_t & 0x100) != 0) {
      res.append(lang.syn_for("Admin block"));
        
      int anabon = block_t & 0x200;
      res.append(" (" + lang.syn_for("Rec. rec. fee")+"=");
      if (anabon != 0) res.append(lang.syn_for("false"));
      else res.append(lang.syn_for("true"));
      res.append(", ");
        
      int unprepay = block_t & 0x400;
      res.append(lang.syn_for("Rec. prep. res.")+"=");
      if (unprepay != 0) res.append(lang.syn_for("false")+")");
      else res.append(lang.syn_for("true")+")");
        
      return res.toString();
    }
    if ((block_t & 0x10) != 0) {
      res.append(lang.syn_for("System block"));
        
      int anabon = block_t & 0x20;
      res.append(" (" + lang.syn_for("Rec. rec. fee")+"=");
      if (anabon != 0) res.append(lang.syn_for("false"));
      else res.append(lang.syn_for("true"));
      res.append(", ");
        
      int unprepay = block_t & 0x40;
      res.append(lang.syn_for("Rec. prep. res.")+"=");
      if (unprepay != 0) res.append(lang.syn_for("false")+")");
      else res.append(lang.syn_for("true")+")");
        
      return res.toString();
    }
    if ((block_t & 0x1) != 0) {
      res.append(lang.syn_for("User block"));
        
      int anabon = block_t & 0x2;
      res.append(" (" + lang.syn_for("Rec. rec. fee")+"=");
      if (anabon != 0) res.append(lang.syn_for("false"));
      else res.append(lang.syn_for("true"));
      res.append(", ");
        
      int unprepay = block_t & 0x4;
      res.append(lang.syn_for("Rec. prep. res.")+"=");
      if (unprepay != 0) res.append(lang.syn_for("false")+")");
      else res.append(lang.syn_for("true")+")");
        
      return res.toString();
    }
    return lang.syn_for("not blocked");    
  }

  /**
   * Accepts either a prefix length from 0 to 32 or dotted mask text. Text that is not an integer
   * goes to parse_ip, and the error message from parse_ip is rethrown as a plain Exception.
   */
  public static int parse_mask(String text) throws Exception {
    int mask = 0;
    int tmask=0;
    try {
      tmask = Integer.valueOf(text).intValue();
    }
    catch(Exception ex) {
      try {
        mask = parse_ip(text);
        return mask;
      }
      catch(Exception ex2) {
        throw new Exception(ex2.getMessage());
      }
    }
    
    if ((tmask<0)||(tmask>32)) throw new Exception("mask out of range");
    // Subtracts 8 for each full octet and builds the partial octet, then adds it to a base whose
    // higher bytes are all ones. For example, for 20: 20 → 12 → 4, then 15 << 12 = 0xF000, and
    // -65536 + 0xF000 = 0xFFFFF000. For 32 the result is -256 + 255 = -1, which is all bits set.
    if (tmask>8) {
      tmask -=8;
      if (tmask > 8) {
        tmask -= 8;
        if (tmask>8) { 
          tmask -= 8;
          mask += ((1<<(tmask))-1)<<(8-tmask);
          return -256+mask;
        }
        mask += ((1<<(tmask))-1)<<(16-tmask);
        return -65536+mask;
      }
      mask += ((1<<(tmask))-1)<<(24-tmask);
      return -16777216+mask;
    }
    else {
      // For lengths up to 8, the mask sits in the top byte; for 0 the shift result is 0, so the
      // mask is empty.
      mask += ((1<<(tmask))-1)<<(32-tmask);
      return mask;
    }
  }

  public static int parse_ip(String text) throws Exception {
    int dot, prev;
    int ip=0;
    int value=0;
    String tmp;
    
    dot = text.indexOf(".", 0);
    if (dot <= 0) throw new Exception("Source addres format error"); 
    tmp = text.substring(0,dot);
    if (tmp.length()==0) throw new Exception("Source addres format error"); 
    try {
      // Integer.decode also accepts 0x hex and leading-zero octal, so "010" is read as 8.
      value = Integer.decode(tmp).intValue();
    }
    catch(NumberFormatException ex) {
      throw new Exception("Source address format error: "+ex.getMessage());
    }
    if ((value<0) || (value>255)) throw new Exception("Source addres format error"); 
    ip = value<<24; 
    
    prev = dot;
    dot = text.indexOf(".", prev+1);
    if (dot <= 0) throw new Exception("Source addres format error"); 
    tmp = text.substring(prev+1, dot);
    if (tmp.length()==0) throw new Exception("Source addres format error"); 
    try {
      value = Integer.decode(tmp).intValue();
    }
    catch(NumberFormatException ex) {
      throw new Exception("Source address format error: "+ex.getMessage());
    }
    if ((value<0) || (value>255)) throw new Exception("Source addres format error"); 
    ip += value<<16;

    prev = dot;
    dot = text.indexOf(".", prev+1);
    if (dot <= 0) throw new Exception("Source addres format error"); 
    tmp = text.substring(prev+1, dot);
    if (tmp.length()==0) throw new Exception("Source addres format error"); 
    try {
      value = Integer.decode(tmp).intValue();
    }
    catch(NumberFormatException ex) {
      throw new Exception("Source address format error: "+ex.getMessage());
    }
    if ((value<0) || (value>255)) throw new Exception("Source addres format error"); 
    ip += value<<8;

    prev = dot;
    if (dot <= 0) throw new Exception("Source addres format error"); 
    tmp = text.substring(prev+1);
    int cut = tmp.indexOf(" (",1);
    if (cut>0) tmp = tmp.substring(0,cut);
    if (tmp.length()==0) throw new Exception("Source addres format error"); 
    try {
      value = Integer.decode(tmp).intValue();
    }
    catch(NumberFormatException ex) {
      throw new Exception("Source address format error: "+ex.getMessage());
    }
    if ((value<0) || (value>255)) throw new Exception("Source addres format error"); 
    ip += value;

    return ip;
  }

  /**
   * The reverse of parse_ip: the top byte is printed first.
   */
  public static String ip_toString(int ip) {
    int  a = ip           & 0xFF;
    int  b = (ip>>8)  & 0xFF;
    int  c = (ip>>16) & 0xFF;
    int  d = (ip>>24) & 0xFF;

    return new String(""+d+"."+c+"."+b+"."+a);
  }

  /**
   * Counts trailing zero bits and reports 32 minus that count; for example, 0xFFFFFF00 has 8 zeros
   * and gives "24". For 0 the loop stops after 32 steps and gives "0". Only trailing zeros are
   * counted, so set bits below the top run are not checked.
   */
  public static String mask_toString(int _mask) {
    int  res=0, mask=_mask;
    int i=0;

    while ((i<32)&&((mask&1)==0)) {
      res++;
      mask = mask>>1;
      i++;
    }
    return new String(""+(32-res));
  }

  /**
   * Contract rows hold the id at index 0, the name at 1 and the text at 3. A name that is not
   * found gives an empty string.
   */
  public static String get_contract_text(String name, Vector contracts) {
    Vector row;
    for (int i=0; i<contracts.size(); i++) {
      row = (Vector)contracts.get(i);
      if (((String)row.get(1)).compareTo(name)==0)
        return (String)row.get(3);
    }
    return "";
  }

  /**
   * Expects the id as a String at index 0. A non-numeric id would throw NumberFormatException.
   */
  public static int parse_contract_id(String text, Vector contracts) {
    Vector row;
    for (int i=0; i<contracts.size(); i++) {
      row = (Vector)contracts.get(i);
      if (((String)row.get(1)).compareTo(text)==0)
        return Integer.valueOf((String)row.get(0)).intValue();
    }
    return 0;
  }
  
  /**
   * Group rows hold an Integer id at index 0 and the name at index 1.
   */
  public static String get_group_name(int gid, Vector groups) {
    Vector row;
    for (int i = 0; i<groups.size(); i++) {
      row = (Vector)groups.get(i);
      if (((Integer)row.get(0)).intValue()==gid)
        return (String)row.get(1);
    }
    return "[no group]";
  }

  public static int parse_group_id(String text, Vector groups) {
    Vector row;
    for (int i = 0; i<groups.size(); i++) {
      row = (Vector)groups.get(i);
      if (text.compareTo((String)row.get(1)) == 0)
        return ((Integer)row.get(0)).intValue();
    }
    return 0;
  }

  public static String get_contract_name(int cid, Vector contracts) {
    Vector row;
    for (int i = 0; i<contracts.size(); i++) {
      row = (Vector)contracts.get(i);
      // Going through String.valueOf lets the id be either an Integer or a String, unlike
      // parse_contract_id, which casts to String.
      if (Integer.valueOf(String.valueOf(row.get(0))).intValue()==cid)
        return (String)row.get(1);
    }
    return "[no contract]";
  }

  /**
   * Bank rows hold the id at index 0 and the name at index 2. A missing id gives [no bank], and a
   * missing name in parse_bank_id gives 0.
   */
  public static String get_bank_name(int bid, Vector banks) {
    Vector row;
    for (int i = 0; i<banks.size(); i++) {
      row = (Vector)banks.get(i);
      if (Integer.valueOf(String.valueOf(row.get(0))).intValue()==bid)
        return (String)row.get(2);
    }
    return "[no bank]";
  }

  public static int parse_bank_id(String text, Vector banks) {
    Vector row;
    for (int i = 0; i<banks.size(); i++) {
      row = (Vector)banks.get(i);
      if (((String)row.get(2)).compareTo(text) == 0)
        return Integer.valueOf((String)row.get(0)).intValue();
    }
    return 0;
  }

  public static final int payment_cash            = 1;
  public static final int payment_wire_transfer   = 2;
  public static final int payment_card            = 3;
  public static final int payment_dealer_comission= 4;
  public static final int payment_cash_dealer     = 5;  
  public static final int payment_credit          = 7;
  
  public static String get_payment_method_name(int n, Language lang) {
    return get_payment_method_name(n, lang, null);
  }
  /**
   * The built-in codes are tested first, so UserMethod cannot rename them. Codes such as 6, or
   * anything outside 1 to 7, are looked up in the map by Integer key. A null map or a missing key
   * gives the unknown label.
   */
  public static String get_payment_method_name(int n, Language lang, TreeMap UserMethod) {
  if (n == payment_cash)
     return lang.syn_for("Cash in office");
   if (n == payment_cash_dealer)
     return lang.syn_for("Cash through dealer");
   if (n == payment_wire_transfer)
     return lang.syn_for("Wire transfer");
   if (n == payment_card)
     return lang.syn_for("Cash via card");
   if (n == payment_dealer_comission)
     return lang.syn_for("Dealer commission");
   if (n == payment_credit)
     return lang.syn_for("Credit");
   
   if ( UserMethod == null) 
     return lang.syn_for("[unknown cash type]");
   
   else {
     Object Oname = UserMethod.get(new Integer(n)); 
     if (Oname == null) 
       return lang.syn_for("[unknown cash type]");
     else
       return Oname.toString();
     
   }
 }

  /**
   * Currency rows hold the id as a String at index 0 and the name at index 1. The id is parsed for
   * each row until a match is found.
   */
  public static String get_currency_name(int id, Vector currency) {
      Vector row;
      for (int i=0; i<currency.size(); i++) {
        row = (Vector)currency.elementAt(i);
        if (id==Integer.parseInt((String)row.elementAt(0))) return (String)row.elementAt(1);
      }
      return "[unknown]";
  }
  
  public static int parse_currency_id(String cur, Vector currency) {
      Vector row;
      for (int i=0; i<currency.size(); i++) {
        row = (Vector)currency.get(i);
        if (cur.compareTo((String)row.get(1))==0) return Integer.parseInt((String)row.get(0));
      }
      return 0;
  }
  
}
