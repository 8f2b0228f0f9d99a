/*
 * Wraps remote URFA calls as static helpers that turn each server reply into Vectors, TreeMaps or
 * plain values for the admin screens. Nearly every method follows one sequence on the passed
 * URFAClient: call with a function id, put the arguments, send, read the reply fields in exactly
 * the server's order, then end_call. Reading one field too many or too few shifts every value
 * after it. Failures inside these calls are caught in the method itself, usually logged through
 * Logger at level 0, and turned into an empty Vector, a fixed fallback, null or a zero or -1 code.
 * The only shared state is the static DateFormat used to render some dates as text.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.tclasses.TClass;
import com.evtaro.utmadmin.users.accounts.Account;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class DBA
{
  /**
   * Default-style formatter used by get_contracts, get_discount_periods, get_houses_list,
   * payments_report and traffic_report_detailed_f. Methods that need MEDIUM date and time build
   * their own local instance, which shadows this field inside that method.
   */
  public static final DateFormat dformat =
                              DateFormat.getDateTimeInstance();

  /**
   * Does nothing; every member used by callers is static, so an instance carries no data.
   */
  public DBA()
  {

  }

  /**
   * No arguments are put and no send() is issued; the two ints and the double are read straight
   * after the call. Each int becomes Boolean true only when positive, so a reply of 2, 0, 1.5
   * yields [true, false, 1.5]. Any failure gives an empty Vector, so callers must check the size
   * before indexing.
   */
  public static Vector get_sys_settings( URFAClient urfa )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_sys_settings );
      data.add( new Boolean( urfa.getInt() > 0 ) );
      data.add( new Boolean( urfa.getInt() > 0 ) );
      data.add( new Double( urfa.getDouble() ) );
      urfa.end_call();
      return data;
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get system settings: " + ex.getMessage() );
      return new Vector();
    }
  }

  /**
   * Returns [Integer, Double, Double] in reply order. Failure does not give an empty Vector: the
   * catch rebuilds [0, 0.0, 0.0], so callers can index 0 to 2 on both paths but cannot tell a
   * failure from a reply of all zeros.
   */
  public static Vector get_dealer_parameters( URFAClient urfa, int uid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_dealer_parameters );
      urfa.putInt( uid );
      urfa.send();

      data.add( new Integer( urfa.getInt() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( urfa.getDouble() ) );
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get dealer parameters: " + ex.getMessage() );
      // data is replaced rather than reused because it may already hold the entries read before
      // the failure.
      data = new Vector();
      data.add( new Integer( 0 ) );
      data.add( new Double( 0 ) );
      data.add( new Double( 0 ) );
    }
    return data;
  }

  /**
   * A non-positive uid returns an empty Vector without contacting the server. Otherwise the reply
   * is a count followed by that many id/name pairs, and each pair becomes a row [id as String,
   * name]; a count of 2 gives two two-element rows.
   */
  public static Vector get_groups_for_user( URFAClient urfa, int uid )
  {
    Vector data = new Vector();
    if (uid <= 0)
    {
      return data;
    }

    try
    {
      urfa.call( FuncID.get_groups_for_user );
      urfa.putInt( uid );
      urfa.send();

      int n = urfa.getInt();
      // The count is read first and drives the loop; a count of zero or below leaves data empty.
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( "" + urfa.getInt() );
        row.add( urfa.getString() );
        data.add( row );
      }
      urfa.end_call();
      return data;
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get groups for user: " + ex.getMessage() );
      return new Vector();
    }
  }

  /**
   * Result is [group_id as String, name, table], where table holds one [id as String, name] row
   * per listed entry. The requested id comes from the argument, not from the reply. On failure the
   * fallback is ["0", "unknown", empty Vector], so the result always has three elements.
   */
  public static Vector get_group_info( URFAClient urfa, int group_id )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_group_info );
      urfa.putInt( group_id );
      urfa.send();

      data.add( "" + group_id );
      data.add( urfa.getString() );

      int n = urfa.getInt();
      Vector table = new Vector();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( "" + urfa.getInt() );
        row.add( urfa.getString() );
        table.add( row );
      }

      data.add( table );
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get group info: " + ex.getMessage() );
      data = new Vector();
      data.add( "0" );
      data.add( "unknown" );
      data.add( new Vector() );
    }
    return data;
  }

  /**
   * Each row is five Strings: two ints as text, two strings, and the double passed through
   * Utils.do_round with 3, then converted to text. The failure log carries no exception text, and
   * an empty Vector is returned.
   */
  public static Vector get_dealers_list( URFAClient urfa )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_dealers_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( "" + urfa.getInt() );
        row.add( "" + urfa.getInt() );
        row.add( urfa.getString() );
        row.add( urfa.getString() );
        row.add( "" + Utils.do_round( 3, urfa.getDouble() ) );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get_dealers_list" );
      return new Vector();
    }
    return data;
  }

  /**
   * Each row is [id as String, name translated through lang.syn_for]; the raw server name is not
   * kept. DBA_get_payment_method_list issues the same request but keeps the untranslated names in
   * a TreeMap keyed by id.
   */
  public static Vector get_payment_methods_list( URFAClient urfa, Language lang )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_payment_methods_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) );
        row.add( lang.syn_for( urfa.getString() ) );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get payment methods list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * The reply fields are the same in both modes; for_table only chooses the element types. With
   * for_table false a row is [Integer id, String, String, Double percent, Double]; with true every
   * element is a String. The fourth reply value is multiplied by 100, so 0.25 becomes 25.0, or the
   * text "25.0" in table mode.
   */
  public static Vector get_currency_list( URFAClient urfa, Language lang,
                                          boolean for_table )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_currency_list );
      int n = urfa.getInt();
      if (for_table == false)
      {
        while (n-- > 0)
        {
          Vector row = new Vector();
          row.add( new Integer( urfa.getInt() ) );
          row.add( urfa.getString() );
          row.add( urfa.getString() );
          double percent = 100.0 * urfa.getDouble();
          row.add( new Double( percent ) );
          row.add( new Double( urfa.getDouble() ) );
          data.add( row );
        }
      }
      else
      {
        while (n-- > 0)
        {
          Vector row = new Vector();
          row.add( String.valueOf( urfa.getInt() ) );
          row.add( urfa.getString() );
          row.add( urfa.getString() );
          double percent = 100.0 * urfa.getDouble();
          row.add( String.valueOf( percent ) );
          row.add( "" + urfa.getDouble() );
          data.add( row );
        }
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get currency list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * A local MEDIUM/MEDIUM formatter shadows the static dformat, so these dates are formatted
   * independently of the shared instance. Each row is [formatted date, rate as String]; failure
   * gives an empty Vector.
   */
  public static Vector get_currency_rate_history( URFAClient urfa, int id )
  {
    DateFormat dformat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_currency_rate_history );
      urfa.putInt( id );
      urfa.send();

      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( dformat.format( urfa.getDate() ) );
        row.add( String.valueOf( urfa.getDouble() ) );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get currency rate history: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Id 810 returns 1.0 at once with no server call. Otherwise the reply is a rate followed by an
   * error string; both are read and the call ended before the rate is checked. A rate of exactly
   * -1 is turned into an exception carrying the server's text, which is logged, and 0 is returned;
   * every other failure also returns 0, so 0 serves as the failure value.
   */
  public static double get_currency_rate_rbc( URFAClient urfa, int id )
  {
    if (id == 810)
    {
      return 1.0;
    }
    double rate = 0;
    try
    {
      urfa.call( FuncID.get_currency_rate_rbc );
      urfa.putInt( id );
      urfa.send();
      rate = urfa.getDouble();
      String err = urfa.getString();
      urfa.end_call();
      if (rate == -1)
      {
        throw new Exception( err );
      }
      return rate;
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get currency rate: " + ex.getMessage() );
      return 0;
    }
  }

  /**
   * Result is [string, string, table]. Each table row turns its first int into lowercase
   * hexadecimal text (255 becomes "ff"), keeps two strings, and makes the last int Boolean true
   * only when positive. Failure gives an empty Vector.
   */
  public static Vector get_sys_group( URFAClient urfa, int gid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_sysgroup );
      urfa.putInt( gid );
      urfa.send();

      data.add( urfa.getString() );
      data.add( urfa.getString() );
      Vector table = new Vector();
      int n = urfa.getInt();

      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( Integer.toHexString( urfa.getInt() ) );
        row.add( urfa.getString() );
        row.add( urfa.getString() );
        row.add( new Boolean( urfa.getInt() > 0 ) );
        table.add( row );
      }
      data.add( table );
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get sys group: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Sends a single 0 argument with the list request. Rows are [Integer id, name] in reply order;
   * failure gives an empty Vector.
   */
  public static Vector get_groups( URFAClient urfa, Language lang )
  {
    Vector res = new Vector();
    try
    {
      urfa.call( FuncID.get_groups_list );
      urfa.putInt( 0 );
      urfa.send();
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( new Integer( urfa.getInt() ) );
        row.add( urfa.getString() );
        res.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get groups list: " + ex.getMessage() );
      return new Vector();
    }

    return res;
  }

  /**
   * Each record arrives as id, name, colour, display flag and fill flag; the row keeps the id as
   * an Integer and the name, and turns the three ints into text, so 255 becomes "255". On failure
   * this method returns null rather than an empty Vector, so callers must test for null.
   */
  public static Vector get_tclasses( URFAClient urfa )
  {
    Vector res = new Vector();
    try
    {
      urfa.call( FuncID.get_tclass_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        int tclass_id = urfa.getInt();
        String name = urfa.getString();
        int color_rgb = urfa.getInt();
        int is_display = urfa.getInt();
        int is_fill = urfa.getInt();
        Vector row = new Vector();
        row.add( new Integer( tclass_id ) );
        row.add( name );
        row.add( String.valueOf( color_rgb ) );
        row.add( String.valueOf( is_display ) );
        row.add( String.valueOf( is_fill ) );
        res.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get tclasses: " + ex.getMessage() );
      return null;
    }

    return res;
  }

  /**
   * Rows are [id as String, string, date formatted with the shared dformat, string]; failure gives
   * an empty Vector.
   */
  public static Vector get_contracts( URFAClient urfa )
  {
    Vector res = new Vector();
    try
    {
      urfa.call( FuncID.get_contracts );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) );
        row.add( urfa.getString() );
        row.add( dformat.format( urfa.getDate() ) );
        row.add( urfa.getString() );
        res.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get contracts: " + ex.getMessage() );
      return new Vector();
    }

    return res;
  }

  /**
   * Rows are five Strings: the id as text followed by four strings in reply order.
   */
  public static Vector get_banks( URFAClient urfa )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_banks );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) );
        row.add( urfa.getString() );
        row.add( urfa.getString() );
        row.add( urfa.getString() );
        row.add( urfa.getString() );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get banks: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Returns true only when the server's return code is 0; any other code, or any failure, gives
   * false. end_call runs after the code is read whatever its value.
   */
  public static boolean DBA_remove_account( URFAClient urfa, int aid )
  {
    boolean isRemoved = false;
    try
    {
      urfa.call( FuncID.remove_account );
      urfa.putInt( aid );
      urfa.send();
      int ret_code = urfa.getInt();
      if (ret_code == 0)
      {
        //ok. Account removed successfully
        isRemoved = true;
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error remove account (DBA): " + ex.getMessage() );
      return false;
    }
    return isRemoved;
  }

  /**
   * Only uid, add_user and the VAT rate from account_data come from the caller; the description is
   * fixed text and every other field is sent as a fixed zero. The count, types and order of these
   * puts make up the request, so adding or dropping one shifts the rest. Returns the new account
   * id from the reply, or 0 on failure, the same value new_aid starts with.
   */
  public static int DBA_add_account( URFAClient urfa, int uid, int add_user, Account account_data )
  {
    int new_aid = 0;
    try
    {
      urfa.call( FuncID.add_account );
      urfa.putInt( uid );
      urfa.putInt( add_user );

      // Interest:
      urfa.putInt( 0 );
      //Description:
      urfa.putString( "auto create account" );

      urfa.putDouble( 0 );
      urfa.putDouble( 0 );
      urfa.putInt( 0 );
      urfa.putInt( 0 );
      urfa.putDouble( 0 );
      urfa.putDouble( 0 );
      urfa.putInt( 0 );
      urfa.putDouble( account_data.getVatRate() );
      urfa.putDouble( 0 ); //excise
      urfa.putInt( 0 ); //dealer
      urfa.send();
      new_aid = urfa.getInt();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error add account (DBA): " + ex.getMessage() );
      return 0;
    }
    return new_aid;
  }

  /**
   * accountData is read by a running index, so its layout depends on the third entry: Integer,
   * Double, Integer is_blocked, two Dates only when is_blocked is non-zero, then Integer, Double,
   * Double, Integer and three Booleans. That is 10 entries unblocked and 12 blocked; a wrong type
   * at any position throws ClassCastException and the method returns -1. No reply is read; 0 is
   * returned once send and end_call complete.
   */
  public static int DBA_save_account( URFAClient urfa, int aid, Vector accountData )
  {
    try
    {
      urfa.call( FuncID.save_account );
      urfa.putInt( aid );

      int i = 0;
      urfa.putInt( ( ( Integer ) accountData.get( i++ ) ).intValue() );
      urfa.putDouble( ( ( Double ) accountData.get( i++ ) ).doubleValue() );
      int is_blocked = ( ( Integer ) accountData.get( i++ ) ).intValue();
      urfa.putInt( is_blocked );

      // Only a blocked account takes and sends the two dates; otherwise the index does not move
      // and the next entry is read as an Integer.
      if (is_blocked != 0)
      {
        urfa.putDate( ( Date ) accountData.get( i++ ) );
        urfa.putDate( ( Date ) accountData.get( i++ ) );
      }

      urfa.putInt( ( ( Integer ) accountData.get( i++ ) ).intValue() );
      urfa.putDouble( ( ( Double ) accountData.get( i++ ) ).doubleValue() );
      urfa.putDouble( ( ( Double ) accountData.get( i++ ) ).doubleValue() );
      urfa.putInt( ( ( Integer ) accountData.get( i++ ) ).intValue() );
      // The first two Booleans are sent inverted (true becomes 0, false becomes 1) while the third
      // is sent directly (true becomes 1), the same convention get_account_info uses when decoding
      // its last three flags.
      urfa.putInt( ( ( ( Boolean ) accountData.get( i++ ) ).booleanValue() ? 0 : 1 ) );
      urfa.putInt( ( ( ( Boolean ) accountData.get( i++ ) ).booleanValue() ? 0 : 1 ) );
      urfa.putInt( ( ( ( Boolean ) accountData.get( i++ ) ).booleanValue() ? 1 : 0 ) );
      urfa.send();

      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error save account (DBA): " + ex.getMessage() );
      return -1;
    }
    return 0;
  }

  /**
   * Works on a clone from urfaClone, not on the passed client. userData is consumed by position:
   * uid, login, password, password2, one extra Integer only when show_mode is 0, then status id
   * and the remaining fields in the order marked below; a missing entry or wrong type throws and
   * an empty Vector is returned. After the fields come the uap count and id/value pairs, and the
   * reply gives [Integer uid, error message].
   */
  public static Vector DBA_add_user( URFAClient urfa_original, int show_mode, Vector userData,
                                     Vector uapId, Vector uapVal )
  {
    Integer uid = new Integer( 0 );
    Integer ret_code = new Integer( 0 );
    Vector result = new Vector();
    try
    {

      // Every later put, send and get goes through this clone; urfa_original is used only to
      // create it.
      URFAClient urfa = urfa_original.urfaClone();

      int i = 0;
      urfa.call( FuncID.add_user );

      // Uid
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      System.out.println( "dba add user uid:" + (userData.get(i-1)));
      // send() follows each single field here, rather than once after all puts as in the other
      // methods of this class.
      urfa.send();

      System.out.println("dba add user starting to send login ...");
      // Login
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("dba add user login sended");

      // Password
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // Password2
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // userData carries this extra Integer only when show_mode is 0; in other modes it is absent
      // and the vector is one entry shorter.
      if (show_mode == 0)
      {
        urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
        urfa.send();
        System.out.println("show mode == 0 sended");
      }

      // Status id
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      urfa.send();
      System.out.println("sended");

      // description
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      //Telephone
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      //Telephone 2
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

       //Dialup
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      //email
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      //sms_email
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      //jabber
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");


      //  Fio
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

       //routers_count
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      urfa.send();
      System.out.println("sended");

      // Address name
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // Address house
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // Address appartment
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // C.passp.seria
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // C.passp.num
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // C.passp. When
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // C.pass. By
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // c.address post code
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // house_id
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      urfa.send();
      System.out.println("sended");

      // house_ip
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // contract no.
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // contract date
      urfa.putString( ( String ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // contract start date
      urfa.putDate( ( Date ) userData.get( i++ ) );
      urfa.send();
      System.out.println("sended");

      // contract_id
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      urfa.send();
      System.out.println("sended");

      // contract_template_id
      urfa.putInt( ( ( Integer ) userData.get( i++ ) ).intValue() );
      urfa.send();
      System.out.println("sended");

      // uapId and uapVal are paired by index; the count comes from uapId, so uapVal needs at least
      // as many elements or elementAt throws and the whole call fails.
      int count = uapId.size();
      urfa.putInt( count );
      urfa.send();

      for (int j = 0; j < count; j++)
      {
        urfa.putInt( ( ( Integer ) uapId.elementAt( j ) ).intValue() );
        urfa.putString( ( String ) uapVal.elementAt( j ) );
        urfa.send();
      }

      System.out.println("trying to get int ");
      // The reply is read only after all pairs are sent: the new uid, then an error message,
      // returned in that order.
      uid = new Integer( urfa.getInt() );
      System.out.println("get int pasased");

      String err_msg = urfa.getString();
      result.add( uid );
      result.add( err_msg );
      urfa.end_call();

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0, "Error add user (DBA): " + ex.getMessage() );
      return new Vector();
    }
    return result;

  } //DBA_add_user()

  /**
   * A non-positive aid returns an empty Vector without a call. Otherwise the result has 14
   * entries: four Integers, five Doubles, a sixth Double passed through Utils.do_round with 3, one
   * Integer, then three Booleans.
   */
  public static Vector get_account_info( URFAClient urfa, int aid )
  {
    Vector data = new Vector();
    if (aid <= 0)
    {
      return data;
    }

    try
    {
      urfa.call( FuncID.get_accountinfo );
      urfa.putInt( aid );
      urfa.send();

      data.add( new Integer( urfa.getInt() ) );
      data.add( new Integer( urfa.getInt() ) );
      data.add( new Integer( urfa.getInt() ) );
      data.add( new Integer( urfa.getInt() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( urfa.getDouble() ) );
      data.add( new Double( Utils.do_round( 3, urfa.getDouble() ) ) ); // vat
      data.add( new Integer( urfa.getInt() ) );

      // The first two flags are true when the server sends 0 and the third when it sends anything
      // else, so the values 0, 1, 1 decode to true, false, true.
      int grp_policy = urfa.getInt();
      data.add( new Boolean( grp_policy == 0 ) );
      grp_policy = urfa.getInt();
      data.add( new Boolean( grp_policy == 0 ) );
      int unl = urfa.getInt();
      data.add( new Boolean( unl != 0 ) );

      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get account info: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * A non-positive uid gives an empty Vector. Each record is an id followed by a string; only the
   * ids are kept, as Integers, and the string is read just to move past it.
   */
  public static Vector DBA_get_user_accounts_list( URFAClient urfa, int uid )
  {
    Vector data = new Vector();
    if (uid <= 0)
    {
      return data;
    }

    try
    {
      urfa.call( FuncID.get_user_account_list );
      urfa.putInt( uid );
      urfa.send();

      int count = urfa.getInt();
      while (count-- > 0)
      {
        data.add( new Integer( urfa.getInt() ) );
        urfa.getString();
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get user info: " + ex.getMessage() );
      return new Vector();
    }

    return data;
  }

  /**
   * A non-positive uid returns an empty Vector. The account list arrives right after the first int
   * but is stored as the last element. The result is positional: an Integer at 0, then strings,
   * dates and ints in the order marked below, then the uap count and that many id/value pairs
   * flattened into the same Vector, and finally the accounts Vector at index size() - 1, whose
   * position varies with the uap count.
   */
  public static Vector get_user_info( URFAClient urfa, int uid )
  {
    Vector data = new Vector();
    if (uid <= 0)
    {
      return data;
    }
    try
    {
      urfa.call( FuncID.get_userinfo );
      urfa.putInt( uid );
      urfa.send();
      data.add( new Integer( urfa.getInt() ) );

      Vector accounts = new Vector();
      int accounts_count = urfa.getInt();
      for (int i = 0; i < accounts_count; i++)
      {
        accounts.add( new Integer( urfa.getInt() ) );
        // Each account's string is read and dropped, as in DBA_get_user_accounts_list.
        urfa.getString();
      }

      data.add( urfa.getString() ); // login
      data.add( urfa.getString() ); // password

      data.add( new Integer( urfa.getInt() ) ); // state id
      data.add( urfa.getString() ); // description
      data.add( urfa.getDate() ); // lcdb modification
      data.add( urfa.getDate() ); // active session

      data.add( new Integer( urfa.getInt() ) ); // activate to date
      data.add( new Integer( urfa.getInt() ) ); // cascad
      data.add( new Integer( urfa.getInt() ) ); // routers_count
      data.add( urfa.getString() ); // telephone

      data.add( urfa.getString() ); // dialin
      data.add( urfa.getString() ); //email
      data.add( urfa.getString() ); //sms_email
      data.add( urfa.getString() ); // jabber

      data.add( urfa.getString() ); // fio
      data.add( urfa.getString() ); // c address name
      data.add( urfa.getString() ); // address house
      data.add( urfa.getString() ); // address house

      // house_id
      data.add( new Integer( urfa.getInt() ) );
      data.add( urfa.getString() ); // house_ip
      data.add( urfa.getString() ); // contract_no
      data.add( urfa.getString() ); // contract_date
      data.add( urfa.getDate() ); // contract_start_date
      data.add( urfa.getString() ); // contract_info
      data.add( new Integer( urfa.getInt() ) ); // contract_id
      data.add( new Integer( urfa.getInt() ) ); // contract_tmpl_id
      data.add( new Integer( urfa.getInt() ) ); // contract_version
      data.add( urfa.getString() ); // V_original
      data.add( urfa.getString() ); // V_real
      data.add( urfa.getString() ); // AECL
      data.add( urfa.getString() ); // ColocNumber
      data.add( urfa.getString() ); // ColocUSize
      data.add( urfa.getString() ); // SerialNum


      // uap data
      int uap_count = urfa.getInt();
      data.add( new Integer( uap_count ) );
      for (int i = 0; i < uap_count; i++)
      {
        data.add( new Integer( urfa.getInt() ) ); // id
        data.add( urfa.getString() ); // value
      }
      data.add( accounts );
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get user info: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Uses a literal function id rather than a FuncID constant. Rows are five Strings: sid, comment,
   * service type name from ServiceType.getName with lang, param, and a value read as a double and
   * converted to text, so 7 appears as "7.0". Failures print the stack trace before logging and
   * give an empty Vector.
   */
  public static Vector get_comissions_for_account( URFAClient urfa, Language lang, int aid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( 0x2706 );
      urfa.putInt( aid );
      urfa.send();

      int n = urfa.getInt();
      while (n-- > 0)
      {
        int sid = urfa.getInt();
        Vector row = new Vector();
        row.add( String.valueOf( sid ) );
        row.add( urfa.getString() ); //comment
        String st = ServiceType.getName( urfa.getInt(), lang );
        row.add( st ); //service type
        row.add( urfa.getString() ); //param
        double slink_id = urfa.getDouble();
        row.add( String.valueOf( slink_id ) );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0, "Error get comissions for account: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }


  /**
   * Each record is read as sid, service type, comment, param, cost, slink id and parent. The type
   * is read before the comment but placed after it, so rows are [sid, comment, type name, param,
   * cost, slink id, parent], all Strings. Failures print the stack trace and give an empty Vector.
   */
  public static Vector get_all_services_for_user( URFAClient urfa, Language lang, int aid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_all_services_for_user );
      urfa.putInt( aid );
      urfa.send();

      int n = urfa.getInt();
      while (n-- > 0)
      {

        int sid = urfa.getInt();
        System.out.println( "sid=" + sid );
        // A negative sid ends this iteration right after it is read, before any other field of the
        // record, and no row is built for it.
        if (sid < 0)
        {
          continue;
        }

        Vector row = new Vector();
        row.add( String.valueOf( sid ) );
        String st = ServiceType.getName( urfa.getInt(), lang );
        row.add( urfa.getString() ); // comment
        row.add( st ); // service type
        row.add( urfa.getString() ); // param
        row.add( String.valueOf( urfa.getDouble() ) ); //cost
        int slink_id = urfa.getInt();

        row.add( String.valueOf( slink_id ) );
        row.add( "" + urfa.getInt() ); // parent
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0, "Error get services for user: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }


  /**
   * Rows are [id, start and end dates formatted with the shared dformat, period type name from
   * PeriodicType.getName, then three ints as text], all Strings.
   */
  public static Vector get_discount_periods( URFAClient urfa, Language lang )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_discount_periods );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) );

        row.add( dformat.format( urfa.getDate() ) );
        row.add( dformat.format( urfa.getDate() ) );
        row.add( PeriodicType.getName( urfa.getInt(), lang ) );
        row.add( String.valueOf( urfa.getInt() ) );
        row.add( String.valueOf( urfa.getInt() ) ); //slinks
        row.add( String.valueOf( urfa.getInt() ) ); //counters
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get discount periods: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * No language is passed in, so the type name uses Language.getInstance(). Result is [Date, Date,
   * period type name, int as String]; the dates stay Date objects here, unlike in
   * get_discount_periods. With ignore true a failure returns an empty Vector without logging.
   */
  public static Vector get_discount_period( URFAClient urfa, int id, boolean ignore )
  {
    Vector data = new Vector();
    Language lang = Language.getInstance();
    try
    {
      urfa.call( FuncID.get_discount_period );
      urfa.putInt( id );
      urfa.send();

      data.add( urfa.getDate() );
      data.add( urfa.getDate() );
      data.add( PeriodicType.getName( urfa.getInt(), lang ) );
      data.add( String.valueOf( urfa.getInt() ) );
      urfa.end_call();
    }
    catch (Exception ex)
    {
      if (ignore == false)
      {
        new Logger( null ).log( 0, "Error get discount period: " + ex.getMessage() );
      }
      return new Vector();
    }
    return data;
  }

  /**
   * Walks time_ranges in key order and returns the first key whose value equals name; a null name
   * matches only a null value, through the reference check. Returns 0 when nothing matches. With
   * {3="Night", 5="Day"}, "Day" returns 5 and "Evening" returns 0. Keys must be Integers; the cast
   * sits outside any try.
   */
  public static int get_time_range_id( String name, TreeMap time_ranges )
  {
    Set set = time_ranges.entrySet();
    Iterator it = set.iterator();
    while (it.hasNext())
    {
      Map.Entry me = ( Map.Entry ) it.next();
      if (me.getValue() == name || (name != null && name.equals( me.getValue() )))
      {
        return ( ( Integer ) me.getKey() ).intValue();
      }
    }
    return 0;
  }

  /**
   * Calls get_groups on the same client first and drops its result, so two requests are made per
   * call. It then sends from, to and card_user, and for each user builds [Integer id, login,
   * Integer state id, state name, block type name, Double balance, non-VPN addresses, VPN
   * addresses, Integer balance id]. Failures print the stack trace and give an empty Vector.
   */
  public static Vector get_users_list( URFAClient urfa, Language lang, int from, int to, int card_user )
  {
    Vector data = new Vector();
    try
    {
      get_groups( urfa, lang );
      urfa.call( FuncID.get_users_list );
      urfa.putInt( from );
      urfa.putInt( to );
      urfa.putInt( card_user );
      urfa.send();

      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( new Integer( urfa.getInt() ) );
        row.add( urfa.getString() ); //login

        row.add( new Integer( urfa.getInt() ) ); //state id
        row.add( urfa.getString() ); //state name
        row.add( Utils.get_block_type_name( urfa.getInt() ) ); //block type

        // The balance passes through Utils.do_round with 3 before being boxed.
        row.add( new Double( Utils.do_round( 3, urfa.getDouble() ) ) ); //balance

        // Addresses are joined as "ip/mask; " pieces; an entry of type 1 goes to the non-VPN text
        // and every other type to the VPN text, so a user with no addresses gets two empty
        // strings.
        String IPadrVPN = new String();
        String IPadrNonVPN = new String();
        // get ips:
        int sz1 = urfa.getInt(); // # of ip actions
        // The address data is nested: an outer count of groups, each with its own count of ip,
        // mask and type triples, all flattened into the two strings.
        while (sz1-- > 0)
        {
          int sz2 = urfa.getInt(); // # of ip-s
          while (sz2-- > 0)
          {
            int ip = urfa.getInt();
            int mask = urfa.getInt();
            int ip_type = urfa.getInt();
            if (ip_type == 1)
            {
              IPadrNonVPN += Utils.ip_toString( ip ) + "/" + Utils.mask_toString( mask ) + "; ";
            }
            else
            {
              IPadrVPN += Utils.ip_toString( ip ) + "/" + Utils.mask_toString( mask ) + "; ";
            }
          }
        }
        row.add( IPadrNonVPN );
        row.add( IPadrVPN );

        row.add( new Integer( urfa.getInt() ) ); //user_balance_id
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0, "Error get users list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Returns the server count, or 0 when the call fails, the same value as an empty list.
   */
  public static int get_users_count( URFAClient urfa, int card_user )
  {
    int n = 0;
    try
    {
      urfa.call( FuncID.get_users_count );
      urfa.putInt( card_user );
      urfa.send();
      n = urfa.getInt();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get users count: " + ex.getMessage() );
    }
    return n;
  }

  /**
   * Rows are [id as String, name]; failure gives an empty Vector.
   */
  public static Vector get_ipzones_list( URFAClient urfa, Language lang )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_ipzones_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) );
        row.add( urfa.getString() );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get ipzones list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Each row holds ten Strings: id, dealer id, a date formatted with the shared dformat, then
   * seven strings in the marked order.
   */
  public static Vector get_houses_list( URFAClient urfa, Language lang )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_houses_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( String.valueOf( urfa.getInt() ) ); //id
        row.add( String.valueOf( urfa.getInt() ) ); //dealer
        row.add( dformat.format( urfa.getDate() ) );
        row.add( urfa.getString() ); //address
        row.add( urfa.getString() ); //city
        row.add( urfa.getString() ); //house
        row.add( urfa.getString() ); //index
        row.add( urfa.getString() ); //kladr
        row.add( urfa.getString() ); //okato
        row.add( urfa.getString() ); //street
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get houses list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * The reply is grouped: an outer count and, per group, an inner count of entries. Every entry
   * becomes one flat row, so group boundaries are not kept. Both range ends are turned into text
   * through Utils.ip_toString.
   */
  public static Vector get_ipgroups_list( URFAClient urfa, Language lang )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_ipgroups_list );
      int n = urfa.getInt();
      while (n-- > 0)
      {
        int m = urfa.getInt();
        while (m-- > 0)
        {
          Vector row = new Vector();
          row.add( String.valueOf( urfa.getInt() ) ); //id
          row.add( Utils.ip_toString( urfa.getInt() ) ); //from
          row.add( Utils.ip_toString( urfa.getInt() ) ); //to
          row.add( urfa.getString() ); //comment
          row.add( urfa.getString() ); //tclass
          row.add( urfa.getString() ); //zone
          data.add( row );
        }
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get ipgroups list: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Fills two outputs: the returned Vector and the caller's bool Vector, which gets one 11-Integer
   * row appended per filter, in the same order as the filter rows of the table. bool is not
   * cleared first, so it must be empty on entry for its indexes to match the table; after a
   * failure it may hold rows for the filters read before the error. Returned layout: [name, three
   * ints as text, filter table, tr_id, dont_save, local_traf_policy], the last three as Strings.
   */
  public static Vector get_tclass_info( URFAClient urfa, Language lang, int id, Vector bool )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.get_tclass );
      urfa.putInt( id );
      urfa.send();
      data.add( urfa.getString() ); //name

      data.add( String.valueOf( urfa.getInt() ) );
      data.add( String.valueOf( urfa.getInt() ) ); //color_rgb
      data.add( String.valueOf( urfa.getInt() ) ); //display

      // These three values precede the filter list in the reply but are appended after the table,
      // at indexes 5 to 7.
      int tr_id = urfa.getInt();
      int dont_save = urfa.getInt();
      int local_traf_policy = urfa.getInt();
      int n = urfa.getInt();
      Vector table = new Vector();
      while (n-- > 0)
      {
        Vector row = new Vector();
        row.add( Utils.ip_toString( urfa.getInt() ) ); //srcip
        row.add( Utils.ip_toString( urfa.getInt() ) ); //srcip mask
        row.add( String.valueOf( urfa.getInt() ) ); // srcport l
        row.add( String.valueOf( urfa.getInt() ) ); // srcport h
        row.add( String.valueOf( urfa.getInt() ) ); // srcport cmp
        row.add( Utils.ip_toString( urfa.getInt() ) ); //dst ip
        row.add( Utils.ip_toString( urfa.getInt() ) ); //dst mask
        row.add( String.valueOf( urfa.getInt() ) ); // dst l
        row.add( String.valueOf( urfa.getInt() ) ); // dst h
        row.add( String.valueOf( urfa.getInt() ) ); // dst cmp
        row.add( String.valueOf( urfa.getInt() ) ); // protocol
        row.add( String.valueOf( urfa.getInt() ) ); // protocol cmp
        row.add( Utils.ip_toString( urfa.getInt() ) ); // next hop
        row.add( String.valueOf( urfa.getInt() ) ); //aplly next hop

        //6 - 16 -> protect bools:
        int ip_from = urfa.getInt(); // ip from
        System.out.println( "ip_from:" + ip_from + " string:" + Utils.ip_toString( ip_from ) );
        Vector row2 = new Vector();
        row2.add( new Integer( urfa.getInt() ) ); // protoc 1
        row2.add( new Integer( urfa.getInt() ) ); // protoc 2
        row2.add( new Integer( urfa.getInt() ) ); // 3
        row2.add( new Integer( urfa.getInt() ) ); // 4
        row2.add( new Integer( urfa.getInt() ) ); // 5
        row2.add( new Integer( urfa.getInt() ) ); // 6
        row2.add( new Integer( urfa.getInt() ) ); // 7
        row2.add( new Integer( urfa.getInt() ) ); // 8
        row2.add( new Integer( urfa.getInt() ) ); // 9
        row2.add( new Integer( urfa.getInt() ) ); // 10

        // Skip flag
        int skip = urfa.getInt();
        row2.add( new Integer( skip ) );

        row.add( String.valueOf( skip ) );

        row.add( Utils.ip_toString( ip_from ) ); // ip from
        bool.add( row2 );
        table.add( row );
      }

      data.add( table );
      data.add( String.valueOf( tr_id ) );
      data.add( String.valueOf( dont_save ) );
      data.add( String.valueOf( local_traf_policy ) );

      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0, "Error get tclass: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Returns the server's id, or 1 when the call fails; 1 is also the starting value.
   */
  public static int get_first_discount_period( URFAClient urfa, Language lang )
  {
    int res = 1;
    try
    {
      urfa.call( FuncID.get_first_discount_period_id );
      res = urfa.getInt();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get first discount period id: " + ex.getMessage() );
      return 1;
    }
    return res;
  }

  /**
   * Grouping codes for traffic_report_ex; the value is sent as the first request argument and
   * decides which extra field each record carries. Only 0 to 4 are accepted there.
   */
  public class TrafficReportType
  {
    public static final int general             = 0;
    public static final int groupped_by_hour    = 1;
    public static final int groupped_by_day     = 2;
    public static final int groupped_by_month   = 3;
    public static final int groupped_by_IP      = 4;
  }

  /**
   * Any type outside 0 to 4 returns an empty Vector before any call. TClass.getTClasses runs
   * first, on the same client, before the report request. The reply starts with a unit value kb,
   * then an outer count and, for each, an inner count of records. Rows are [Integer aid, login,
   * date or address text when grouped, class label, Double size, Double price, Double discount];
   * type 0 rows have no third field. Failures print the stack trace and give an empty Vector
   * without logging.
   */
  public static Vector traffic_report_ex( URFAClient urfa,
                                          Language lang,
                                          int uid,
                                          int _aid, int apid,
                                          Date start, Date end,
                                          Vector tclasses, int gid, int type )
  {
    Vector data = new Vector();
    if ((type<0) || (type>4))
    {
      return data;
    }

    try
    {
      TClass.getTClasses( urfa, new Logger( null ), true );
      urfa.call( FuncID.traffic_report_ex );
      urfa.putInt( type );
      urfa.putInt( uid );
      urfa.putInt( _aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      double kb = urfa.getDouble(); // unit

      //top level   [UIDS]
      int n_accounts = urfa.getInt();

      for (int _j = 0; _j < n_accounts; _j++)
      {
        //next level  [aid, login]
        int n_group = urfa.getInt();

        for (int i = 0; i < n_group; i++)
        {
              //groupped by hour, day, month, by ip
          int aid = urfa.getInt();
          String login = urfa.getString();
System.out.println("login:" + login + " aid:" + aid);
          // aid 0 marks a record without an account; its login is replaced by the translated
          // "login undefined" text.
          if (aid == 0)
          {
            login = lang.syn_for( "login undefined" );
          }

          int ip              = 0;
          Date date           = new Date();

          // Only grouped types carry an extra field: hour, day and month read a date, by-IP reads
          // an int and type 0 reads nothing, so the default new Date() is never added to a row.
          switch (type)
          {
          case TrafficReportType.groupped_by_hour  : date = urfa.getDate(); break;
          case TrafficReportType.groupped_by_day   : date = urfa.getDate(); break;
          case TrafficReportType.groupped_by_month : date = urfa.getDate(); break;
          case TrafficReportType.groupped_by_IP    : ip   = urfa.getInt();  break;
          }

          int tclass = urfa.getInt();
          double price  = urfa.getDouble();
          long  bytes   = urfa.getLong();
          double discount = urfa.getDouble();

          // Size is bytes divided by kb squared, rounded to four decimals: with kb 1024 and
          // 1500000 bytes, 1.43051147 times 10000 rounds to 14305, giving 1.4305.
          double mbytes = Math.round( ( bytes / ( kb * kb ) ) * 10000 ) / 10000.0;

          Vector row = new Vector();
          row.add( new Integer( aid ) );
          row.add( login );

          switch (type)
          {
          case TrafficReportType.groupped_by_hour:
          case TrafficReportType.groupped_by_day:
          case TrafficReportType.groupped_by_month: row.add( date ); break;
          case TrafficReportType.groupped_by_IP: row.add( Utils.ip_toString(ip) ); break;
          }

          // The label is the class name followed by its id in parentheses, such as "name (3)".
          row.add( TClass.getTClassName( tclass, false ) + " (" + tclass + ")" ); // tclass
          row.add( new Double( mbytes ) ); // bytes and tclass id
          row.add( new Double( price ) );
          row.add( new Double( discount ) );
          data.add( row );
        }
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      data = new Vector();
    }

    return data;
  }

  /**
   * sel_columns lists column codes; they are sent to the server and then used again to decode
   * every reply row, so the same codes and order drive both sides. Code 0 reads an int account id;
   * codes 1 to 11 each read one double, add it to their own counter and store it as text. A code
   * outside 0 to 11 reads nothing and adds no cell. After the n data rows one summary row is
   * appended.
   */
  public static Vector general_report_filtered( URFAClient urfa,
                                                Language lang,
                                                int uid, int apid,
                                                Date start, Date end,
                                                Vector sel_columns )
  {
    Vector data = new Vector();

    DCounter inc    = new DCounter(); // computes sum
    DCounter once   = new DCounter(); // computes sum
    DCounter per    = new DCounter(); // computes sum
    DCounter iptr   = new DCounter(); // computes sum
    DCounter hs     = new DCounter(); // computes sum
    DCounter dial   = new DCounter(); // computes sum
    DCounter iptel  = new DCounter(); // computes sum
    DCounter pay    = new DCounter(); // computes sum
    DCounter out    = new DCounter(); // computes sum
    DCounter tax    = new DCounter(); // computes sum
    DCounter d_w_tax= new DCounter(); // computes sum

    try
    {
      urfa.call( FuncID.general_report_filtered );
      urfa.putInt( uid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.putInt( sel_columns.size() );
      for (int i = 0; i < sel_columns.size(); i++)
      {
         urfa.putInt( ((Integer)sel_columns.get( i )).intValue() );
      }
      urfa.send();

      int n = urfa.getInt();

      for (int i = 0; i < n; i++)
      {
        Vector row = new Vector();

        // Cells are decoded in sel_columns order; for [0, 3, 1] each row reads an int, then the
        // code-3 double, then the code-1 double.
        for (int j = 0; j < sel_columns.size(); j++)
        {
          switch (((Integer)sel_columns.get( j )).intValue() )
          {
          case 0:
            {
              int aid = urfa.getInt();
              row.add( String.valueOf( aid ) );
              break;
            }
          case 1:
            {
              double val = urfa.getDouble();
              // A zero value is stored as "0" and skips the counter; a non-zero value is rounded
              // to four decimals for display only, while the counter gets the unrounded value. For
              // 1.23456 the cell is "1.2346".
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                inc.plus( val );
              }
              else
                row.add( String.valueOf (0) );
              break;
            }
          case 2:
            {
              double val = urfa.getDouble();

              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                once.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 3:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                per.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 4:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                iptr.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 5:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                hs.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 6:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                dial.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 7:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                iptel.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 8:
            {
              // Code 8 feeds tax, 9 d_w_tax, 10 pay and 11 out; the counters are declared in a
              // different order, so match them by code, not by declaration.
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                tax.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 9:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                d_w_tax.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 10:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                pay.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          case 11:
            {
              double val = urfa.getDouble();
              if (val!=0)
              {
                row.add( String.valueOf( Math.round( val * 10000 ) / 10000.0 ) );
                out.plus( val );
              }
              else
                row.add( String.valueOf( 0 ) );
              break;
            }
          }
        }
        data.add( row );
      }
      // The summary row follows the same code order as the data rows, with "Summary" under code 0
      // and each counter's toString under its code, so its cells line up with their columns.
      Vector row = new Vector();

      for (int j = 0; j < sel_columns.size(); j++)
      {
        switch (((Integer)sel_columns.get( j )).intValue() )
        {
          case 0:
            {
              row.add(lang.syn_for( "Summary" ));
              break;
            }
          case 1:
            {
              row.add( inc.toString());
              break;
            }
          case 2:
            {
              row.add( once.toString() );
              break;
            }
          case 3:
            {
              row.add( per.toString() );
              break;
            }
          case 4:
            {
              row.add( iptr.toString() );
              break;
            }
          case 5:
            {
              row.add( hs.toString() );
              break;
            }
          case 6:
            {
              row.add( dial.toString() );
              break;
            }
          case 7:
            {
              row.add( iptel.toString());
              break;
            }
          case 8:
            {
              row.add(tax.toString() );
              break;
            }
          case 9:
            {
              row.add(d_w_tax.toString() );
              break;
            }
          case 10:
            {
              row.add(pay.toString() );
              break;
            }
          case 11:
            {
              row.add(out.toString() );
              break;
            }
          }
        }
        data.add( row );
        // end_call comes only after the summary row is built, still inside the try, so a failure
        // here also discards every row built so far.
        urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get general report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Uses a literal function id and sends uid, both dates, gid and an empty string. Rows are
   * [Integer uid, string, "name (id)", Date, string, string]; the id is read before its name but
   * written after it, so name "ops" with id 4 gives "ops (4)". Failure gives an empty Vector.
   */
  public static Vector user_log_report( URFAClient urfa,
                                        Language lang,
                                        int uid,
                                        Date start, Date end, int gid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( 0x2025 );
      urfa.putInt( uid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.putInt( gid );
      urfa.putString( "" );
      urfa.send();

      int n = urfa.getInt();
      while (n-- > 0)
      {

        Vector row = new Vector();
        int __uid__ = urfa.getInt();
        row.add( new Integer( __uid__ ) );
        row.add( urfa.getString() );
        int who_id = urfa.getInt();

        row.add( urfa.getString() + " (" + ( new Integer( who_id ) ).toString() + ")" );
        row.add( urfa.getDate() );
        row.add( urfa.getString() );

        row.add( urfa.getString() );
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get general report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }


  /**
   * new_report 0 uses FuncID.general_report and any other value a literal function id; both send
   * the same arguments in the same order. Each record is an Integer account id, a string, then
   * exactly eleven doubles in fixed order, so every row has thirteen elements. Non-zero values are
   * stored as Doubles rounded to four decimals and zero as Double 0, while the counters get the
   * unrounded values. Unlike general_report_filtered no summary row is added.
   */
  public static Vector general_report( URFAClient urfa,
                                       Language lang,
                                       int uid, int aid, int apid,
                                       Date start, Date end, int gid,
                                       int new_report )
  {
    Vector data = new Vector();

    DCounter inc    = new DCounter(); // computes sum
    DCounter once   = new DCounter(); // computes sum
    DCounter per    = new DCounter(); // computes sum
    DCounter iptr   = new DCounter(); // computes sum
    DCounter hs     = new DCounter(); // computes sum
    DCounter dial   = new DCounter(); // computes sum
    DCounter iptel  = new DCounter(); // computes sum
    DCounter pay    = new DCounter(); // computes sum
    DCounter out    = new DCounter(); // computes sum
    DCounter tax    = new DCounter(); // computes sum
    DCounter d_w_tax= new DCounter(); // computes sum

    try
    {
      if (new_report == 0)
      {
        urfa.call( FuncID.general_report );
      }
      else
      {
        urfa.call( 0x3020 );
      }
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      int n = urfa.getInt();

      for (int i = 0; i < n; i++)
      {
        Vector row = new Vector();

        int __aid__ = urfa.getInt();
        row.add( new Integer( __aid__ ) );
        row.add( urfa.getString() );

          // The eleven doubles go to inc, once, per, iptr, hs, dial, iptel, tax, d_w_tax, pay and
          // out in that order, matching codes 1 to 11 of general_report_filtered.
          double val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            inc.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            once.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            per.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            iptr.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            hs.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            dial.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            iptel.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            tax.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            d_w_tax.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            pay.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          val = urfa.getDouble();
          if (val != 0)
          {
            row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            out.plus( val );
          }
          else
          {
            row.add( new Double( 0 ) );
          }

          data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get general report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  } // General_Report


  /**
   * The reply nests three levels: per account an aid and login, per address an ip and a class
   * count, and per class a tclass id and a byte count. Each innermost pair becomes one row
   * [Integer aid, login, address text, class label, Double size], with size computed as in
   * traffic_report_ex. TClass.getTClasses runs first on the same client. Failures print the stack
   * trace and give an empty Vector.
   */
  public static Vector traffic_report_grouped_by_ip( URFAClient urfa,
                                              Language lang,
                                              int uid, int _aid, int apid,
                                              Date start, Date end,
                                              Vector tclasses, int gid )
  {
    Vector data = new Vector();

    try
    {
      TClass.getTClasses( urfa, new Logger( null ), true );
      urfa.call( FuncID.traffic_report_grouped_by_ip );
      urfa.putInt( uid );
      urfa.putInt( _aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      double kb = urfa.getDouble(); // unit

      //top level   [UIDS]
      int n_accounts = urfa.getInt();

      for (int _j = 0; _j < n_accounts; _j++)
      {
        //next level  [aid, login]
        int aid      = urfa.getInt();
        String login = urfa.getString();

        //last level  [tclass, octets]
        int    n_ip    = urfa.getInt();
        for(int i = 0; i < n_ip; i++)
        {
          int ip       = urfa.getInt(); //groupped by IP
          int n_tc     = urfa.getInt();
          for(int j = 0; j < n_tc; j++)
          {
            int tclass   = urfa.getInt();
            long  bytes   = urfa.getLong();

            double mbytes = Math.round( ( bytes / ( kb * kb ) ) * 10000 ) / 10000.0;
            Vector row = new Vector();
            row.add( new Integer( aid ) );
            row.add( login );
            row.add(Utils.ip_toString( ip ));
            row.add(TClass.getTClassName(tclass, false) + " (" +tclass+ ")" ); // tclass
            row.add(new Double( mbytes )); // bytes and tclass id
            data.add( row );
          }
        }
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      data = new Vector();
    }
    return data;
  }


  /**
   * Per record it reads an Integer aid, login, tclass id, a long byte count and two doubles. The
   * row is [aid, login, class label, Double size, first double, second double], where size is
   * computed as in traffic_report_ex and each double at or below zero is stored as 0.0, any other
   * value rounded to four decimals. Failures print the stack trace, log, and give an empty Vector.
   */
  public static Vector traffic_report( URFAClient urfa,
                                       Language lang,
                                       int uid, int aid, int apid,
                                       Date start, Date end,
                                       Vector tclasses, int gid )
  {
    Vector data = new Vector();
    Map bytes_sum = new TreeMap();
    Map cost_sum  = new TreeMap();
    try
    {
      urfa.call( FuncID.traffic_report );
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      double kb = urfa.getDouble(); // unit

      //top level   [UIDS]

      int n_accounts = urfa.getInt();

      for (int _j = 0; _j < n_accounts; _j++)
      {
        //next level  [aid, login]
        int n = urfa.getInt();
        System.out.println( "n=" + n );
        for (int i = 0; i < n; i++)
        {
          //last level  [tclass, octets]
          Vector row = new Vector();
          row.add( new Integer( urfa.getInt() ) );
          row.add( urfa.getString() );

          int tcl     = urfa.getInt();
          String tc   = TClass.getTClassName(tcl, false) + " (" + tcl + ")";
          row.add(tc); // tclass
          long  bytes   = urfa.getLong();

          double mbytes = bytes / ( kb * kb );
          mbytes        = Math.round( mbytes * 10000 ) / 10000.0;

          row.add(new Double(mbytes)); // bytes and tclass id

          Integer in = new Integer(tcl);
          // bytes_sum keeps one Counter per tclass id; the first record for a class creates it and
          // hands kb to put, later records only add bytes.
          if(bytes_sum.containsKey(in))
          {
            Counter cou =((Counter)bytes_sum.get(in));
            cou.plus(bytes);
          }
          else
          {
            Counter cou = new Counter();
            cou.plus(bytes);
            cou.put(kb);
            bytes_sum.put(in,cou);
          }

          for (int j = 0; j < 2; j++) //bytes, cost
          {
            double val = urfa.getDouble();

            if(val > 0)
              row.add( new Double( Math.round( val * 10000 ) / 10000.0 ) );
            else
              row.add( new Double( 0.0) );

            // Only the second double (j == 1) goes into cost_sum, and the raw value is added even
            // when the row shows 0.0 for it.
            if (j == 1)
            {
              Integer din = new Integer(tcl);

              if (cost_sum.containsKey( din ) )
              {
                ( ( DCounter ) cost_sum.get( din ) ).plus( val );
              }
              else
              {
                DCounter dcou = new DCounter();
                dcou.plus( val );
                cost_sum.put( din, dcou );
              }
            }
          }

          data.add( row );
        }
      }

      urfa.end_call();
    }
    catch (Exception ex)
    {
       ex.printStackTrace();
      new Logger( null ).log( 0,"Error get traffic report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Streams the detailed records straight into the file named outf: a header line, an opening UTM
   * element, one slink element per record with its attributes, and a closing element. Dates use
   * the shared dformat and addresses Utils.ip_toString. With ggg true the thread yields before
   * records 0, 50, 100 and so on, letting other threads run during long exports. Errors are
   * printed to standard output only and nothing is returned.
   */
  static public void traffic_report_detailed_f( URFAClient urfa, Date start, Date end, int uid, int aid, int apid, String outf, boolean ggg )
  {
    try
    {
      TClass.getTClasses(urfa, new Logger( null ), true );
      PrintWriter out = new PrintWriter( new FileWriter( outf ) );
      out.println( "<?xml version=\"1.0\" encoding=\"Windows-1251\"?>" );
      out.println( "<UTM>" );
      urfa.call( FuncID.traffic_report_detailed );
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();
      int n = urfa.getInt();
      for ( int i = 0; i < n; i++ )
      {
        if( ggg && (i%50 == 0) )
          Thread.yield();
        // Fields must be read in this exact order; the attributes are then written in a different
        // order, with slink before date.
        Date d = urfa.getDate();
        int slink = urfa.getInt();
        int _aid = urfa.getInt();
        int tcl = urfa.getInt();
        String tcn = TClass.getTClassName( tcl, false ) + " (" + tcl + ")";
        String sip = Utils.ip_toString( urfa.getInt() );
        String dip = Utils.ip_toString( urfa.getInt() );
        int packets = urfa.getInt();
        int octets = urfa.getInt();
        int sport = urfa.getInt();
        int dport = urfa.getInt();
        int tcpf = urfa.getInt();
        int proto = urfa.getInt();
        int tos = urfa.getInt();
        out.println( "<slink id=\""+slink+"\" " + "date=\""+dformat.format(d)+"\" " +
            "account_id=\""+_aid+"\" " + "tclass=\""+tcn+"\" " +
            "srcip=\""+sip+"\" "  + "dstip=\""+dip+"\" " +
            "packets=\""+packets+"\" " + "bytes=\""+octets+"\" " +
            "srcport=\""+sport+"\" " + "dstport=\""+dport+"\" " +
            "tcpflags=\""+tcpf+"\" " + "proto=\""+proto+"\" " +
            "tos=\""+tos+"\" />;" );

      }
      out.println( "</UTM>" );
      out.close();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      System.out.println( "Error get detailed traffic report: " + ex.getMessage() );
    }
  }


  /**
   * Same request as traffic_report_detailed_f, but each record becomes a 13-element row indexed as
   * marked: a Date, Integers, a class label, address text and Integer counters. The whole result
   * is held in memory, while the file variant writes each record as it reads it. Failure gives an
   * empty Vector.
   */
  public static Vector traffic_report_detailed(
                                                URFAClient urfa,
                                                Language lang,
                                                int uid, int aid, int apid,
                                                Date start, Date end,
                                                Vector tclasses)
  {
    Vector data = new Vector();

    try
    {
      TClass.getTClasses( urfa, new Logger( null ), true );
      urfa.call(FuncID.traffic_report_detailed);
      urfa.putInt(uid);
      urfa.putInt(aid);
      urfa.putInt(apid);
      urfa.putDate(start);
      urfa.putDate(end);
      urfa.send();
      int n = urfa.getInt();
      for(int i = 0; i < n; i++)
      {
        Vector row = new Vector();
        row.add(urfa.getDate()); //0 sstop
        row.add(new Integer(urfa.getInt())); //1 slink id
        row.add(new Integer(urfa.getInt())); //2 account id

        int tcl = urfa.getInt();
        String tcn = TClass.getTClassName(tcl, false) + " (" + tcl + ")";
        row.add(tcn); //3 tclass
        row.add(Utils.ip_toString(urfa.getInt())); //4 source ip
        row.add(Utils.ip_toString(urfa.getInt())); //5 destination IP
        row.add(new Integer(urfa.getInt())); //6 packets
        row.add(new Integer(urfa.getInt())); //7 bytes
        row.add(new Integer(urfa.getInt())); //8 source port
        row.add(new Integer(urfa.getInt())); //9 destination port
        row.add(new Integer(urfa.getInt())); //10 tcp flags
        row.add(new Integer(urfa.getInt())); //11 protocol
        row.add(new Integer(urfa.getInt())); //12 tos

        data.add(row);
        row = null;
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0,"Error get detailed traffic report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  /**
   * Two-level reply: an outer count, then per group an inner count of records. Each record becomes
   * [Integer, string, Date, Integer, Double, param string, service type name, string], with the
   * type code read after the param and turned into a name by ServiceType.getName with lang.
   */
  public static Vector service_report( URFAClient urfa,
                                       Language lang,
                                       int uid, int aid, int apid,
                                       Date start, Date end, int gid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.service_report );
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      int n_accounts = urfa.getInt();

      for (int j = 0; j < n_accounts; j++)
      {
        int n = urfa.getInt();
        for (int i = 0; i < n; i++)
        {
          Vector row = new Vector();
          row.add( new Integer( urfa.getInt() ) );
          row.add( urfa.getString() ); //service id

          row.add( urfa.getDate() );
          row.add( new Integer( urfa.getInt() ) );
          row.add( new Double( urfa.getDouble() ) );
          row.add( urfa.getString() ); //service param
          row.add( ServiceType.getName( urfa.getInt(), lang ) );
          row.add(urfa.getString());
          data.add( row );
        }
      }

      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get service report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  // Dial/Hotspot Report
  public static Vector dhs_report( URFAClient urfa,
                                       Language lang,
                                       int uid, int aid, int apid,
                                       Date start, Date end )
  {
    // Each record carries more fields than the row keeps: several ints, a string and longs are
    // read only to move past them. The numbers in the inline comments count reply fields, not row
    // positions: after the skipped fields mur_contact sits at row index 9, call_lat_ip at 10, the
    // status text at 11 and the seven trailing values at 12 to 18.
    Vector data = new Vector();
    try
    {
      urfa.call(FuncID.dhs_report);
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      int n = urfa.getInt();

      for (int i = 0; i < n; i++)
      {
          Vector row = new Vector();
          row.add( new Integer( urfa.getInt() ) ); //0 sid
          row.add( new Integer( urfa.getInt() ) ); //1 acc id
          urfa.getInt(); //skip cause
          row.add(urfa.getDate()); //2 accsstarted
          row.add(urfa.getDate()); //3 accstopped (Dial only).
          row.add(urfa.getString()); //4 loging
          row.add(urfa.getString()); //5 nasip
          row.add(Utils.ip_toString(urfa.getInt())); //6 f.IP
          row.add(new Integer( urfa.getInt())); //7  nasport /  hotspot_mur_id (Dial only)
          row.add(urfa.getString()); //8 mur_name (Dial only).
          urfa.getInt();
          row.add(urfa.getString()); //10 mur_contact (Dial only)
          urfa.getInt();
          urfa.getInt();
          row.add(Utils.ip_toString(urfa.getInt())); //13 call_lat_ip (Dial only).
          urfa.getString(); //unused param - dialnum coulmn from database
          int status = urfa.getInt(); //status from acc_status
          // The status text is a translated label plus the code in parentheses, so 2 gives the
          // translation of "Stopped" followed by " (2)"; codes other than 1 to 3 use the "Status
          // unknown" label with the code.
          switch(status)
          {
            case 1:
            {
              row.add(lang.syn_for("Started")+" ("+status+")"); //15 Status
              break;
            }
            case 2:
            {
              row.add(lang.syn_for("Stopped")+" ("+status+")");
              break;
            }
            case 3:
            {
              row.add(lang.syn_for("Updated")+" ("+status+")");
              break;
            }
            default:
            {
              row.add(lang.syn_for("Status unknown")+" ("+status+")");
              break;
            }
          }

          // This long is read to move past it and is not stored.
          urfa.getLong(); 

          row.add(new Long(urfa.getLong())); //17 sesion_time
          row.add(new Long(urfa.getLong())); //18 sesion_octets
          urfa.getLong();                    //19 unused
          row.add(new Long(urfa.getLong())); //20 acc_out_octets
          row.add(new Long(urfa.getLong())); //21 acc_in_octets
          row.add(new Long(urfa.getLong())); //22 acc_out_gigawords
          // Read with getInt and widened into a Long, so this element has the same type as its
          // neighbours.
          row.add(new Long(urfa.getInt())); //23  acc_in_gigawords 
          // Cost is rounded to four decimals, so 12.34567 is stored as 12.3457.
          row.add(new Double( Math.round( urfa.getDouble() * 10000 ) / 10000.0 )); //24 COST
          data.add(row);
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0,"Error get dhs report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }



  /**
   * The loop runs once per reply record: each record starts with an account id, and -1 skips it
   * before the rest of that record is read. Rows are [Integer payment id, Integer account id,
   * string, three Dates, two Doubles]; the payment id is read after the account id but placed
   * first. Failures print the stack trace and give an empty Vector.
   */
  public static Vector payments_timed_report(  URFAClient urfa,
                                               Language lang,
                                               int uid, int aid, int apid,
                                               Date start, Date end, int gid )
  {
    Vector data = new Vector();
    try
    {
      urfa.call( FuncID.payments_timed_report );
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();

      int n_accounts = urfa.getInt();

      for (int j = 0; j < n_accounts; j++)
      {
        int _aid = urfa.getInt();
        if(_aid == -1)
          continue;

        Vector row = new Vector();
        row.add( new Integer( urfa.getInt() ) ); //0 payment id
        row.add( new Integer( _aid ) ); //1
        row.add( urfa.getString() ); //2

        row.add( urfa.getDate() ); //3
        row.add( urfa.getDate() ); //4
        row.add( urfa.getDate() ); //5

        row.add( new Double( urfa.getDouble() ) ); //6
        row.add( new Double( urfa.getDouble() ) ); //7
        data.add( row );
      }

      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0,"Error get payment report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

public static Vector payments_report( URFAClient urfa,
  Language lang,
  int uid, int aid, int apid,
  Date start, Date end, int gid )
{
  // Before its own request it loads the payment method map and the String-form currency list on
  // the same client; the rows use them to turn currency and method ids into names through Utils.
  // Each record then becomes a 12-element row indexed as marked, with comment markers rewritten
  // into translated text.
  Vector data = new Vector();


  TreeMap userMethod  = DBA_get_payment_method_list(urfa);
  Vector currency     = get_currency_list(urfa,lang, true);

  try
  {
  urfa.call( FuncID.payments_report );
  urfa.putInt( uid );
  urfa.putInt( aid );
  urfa.putInt( gid );
  urfa.putInt( apid );
  urfa.putDate( start );
  urfa.putDate( end );
  urfa.send();

  int n_accounts = urfa.getInt();

  for (int j = 0; j < n_accounts; j++)
  {
    int n = urfa.getInt();
    for (int i = 0; i < n; i++)
    {
      Vector row = new Vector();
      row.add( new Integer( urfa.getInt() ) ); //0
      row.add( new Integer( urfa.getInt() ) ); //1
      row.add( urfa.getString() ); //2

      row.add( urfa.getDate() ); //3
      row.add( urfa.getDate() ); //4

      double val = urfa.getDouble(); //5
      row.add( new Double( val ) );

      val = urfa.getDouble(); //6
      row.add( new Double( val ) );


      row.add( Utils.get_currency_name(urfa.getInt(), currency)); //7

      String name = Utils.get_payment_method_name(urfa.getInt(), lang, userMethod);
      row.add( name ); //8
      row.add( new Integer( urfa.getInt() ) ); //9

      // A comment containing "CREDIT OPEN UNTIL" has its seconds taken from offset 19 up to the
      // first '>', so the marker must start the comment and be followed by two characters. For
      // "CREDIT OPEN UNTIL <86400>", '>' is at 24, substring(19, 24) is "86400", and the comment
      // becomes the translated label, a colon and the date for 86400000 ms. A non-numeric value
      // throws, and the whole report comes back empty.
      String comment = urfa.getString();
      if (comment.indexOf( "CREDIT OPEN UNTIL" ) != -1)
      {
        int stop = comment.indexOf( '>' );
        if (stop > 0)
        {
          String secString = comment.substring( 19, stop );
          long sec = ( new Integer( secString ) ).longValue();
          comment = lang.syn_for( "Credit open until" ) + ":";
          comment += dformat.format( new Date( sec * 1000 ) );
        }
      }
      // These checks run after the credit-open rewrite, and each match replaces the whole comment
      // with a translated phrase; when several markers appear, the last matching check wins.
      if (comment.indexOf( "CREDIT CLOSED" ) != -1)
      {
        comment = lang.syn_for( "Credit closed" );
      }
      if (comment.indexOf( "CREDIT FIRED" ) != -1)
      {
        comment = lang.syn_for( "Credit fired" );
      }
      row.add( comment ); //10
      row.add(urfa.getString()); //11 NDS

        data.add( row );
    }
  }

  urfa.end_call();
}
catch (Exception ex)
{
  new Logger( null ).log( 0,"Error get payment report: " + ex.getMessage() );
  return new Vector();
}
return data;
}


  // type - No blocks - 0, All(show_all = true) - 1
  public static Vector blocks_report( URFAClient urfa,
                                      Language lang,
                                      int uid, int aid,
                                      int apid, Date start, Date end, int gid,
                                      boolean show_all )
  {
    // show_all is sent as 1 or 0. Two-level reply; each record becomes [Integer uid, login, start
    // Date, stop Date, text from Utils.what_blocked, reason text from
    // Utils.get_block_type_name_for_report, block ip string]. Failures print the stack trace and
    // give an empty Vector.
    Vector data = new Vector();

    try
    {
      urfa.call( FuncID.blocks_report );
      urfa.putInt( uid );
      urfa.putInt( aid );
      urfa.putInt( gid );
      urfa.putInt( apid );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.putInt( show_all ? 1 : 0 );
      urfa.send();

      int m = urfa.getInt();

      for (int j = 0; j < m; j++)
      {
        int n = urfa.getInt();
        for (int i = 0; i < n; i++)
        {
          Vector row = new Vector();
          row.add( new Integer( urfa.getInt() ) ); //0 uid
          row.add( urfa.getString() ); //1 login

           row.add( urfa.getDate() ); //2 start date
           row.add( urfa.getDate() ); //3 stop date
           row.add(Utils.what_blocked(urfa.getInt()));//4 block type
           row.add(Utils.get_block_type_name_for_report(urfa.getInt()));//5 reason
           row.add(urfa.getString());//6 block ip
           data.add( row );
        }
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      new Logger( null ).log( 0,"Error get blocks report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  public static Vector dealer_report( URFAClient urfa,
                                      Language lang,
                                      int dealer_id,
                                      Date start, Date end )
  {
    // Rows have eight elements in the marked order; the amount passes through Utils.do_round with
    // 4, and the last two ints are kept as Integers.
    Vector data = new Vector();

    try
    {
      urfa.call( FuncID.dealer_report );
      urfa.putInt( dealer_id );
      urfa.putDate( start );
      urfa.putDate( end );
      urfa.send();
      int n = urfa.getInt();
      for (int i = 0; i < n; i++)
      {
        Vector row = new Vector();
        row.add( new Integer( urfa.getInt() ) ); //0 id
        row.add( new Integer( urfa.getInt() ) ); //1 parent_id
        row.add( urfa.getString() );   //2 dealer name
        row.add( new Integer( urfa.getInt() ) ); //3 user subscribers count
        row.add( new Double( Utils.do_round(4, urfa.getDouble())) ); //4 money we pay to the dealer
        row.add( urfa.getDate() ); //5 date
        row.add( new Integer(urfa.getInt())); //type
        row.add( new Integer(urfa.getInt())); //cost per user
        data.add( row );
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0,"Error get dealer report: " + ex.getMessage() );
      return new Vector();
    }
    return data;
  }

  public static TreeMap DBA_get_payment_method_list( URFAClient  urfa )
   {
     // Maps Integer id to the untranslated name in a TreeMap, so iteration runs by ascending id.
     // No send() is issued because the request has no arguments. A failure returns a new empty
     // TreeMap, never null.
     TreeMap list = new TreeMap();
     try {
        urfa.call(FuncID.get_payment_methods_list); //URFAServer.PaymentMethodList
              int sz = urfa.getInt();
              while(sz-->0)
                 list.put(new Integer(urfa.getInt()), urfa.getString());
           urfa.end_call();
     }
     catch(Exception e) {
     list = null;
     return new TreeMap();
    } // get payment_method list
     return list;
   }

  /**
   * Every element of vec goes through String.valueOf, so a null is sent as the text "null".
   * Positions 0 and 6 are then parsed as integers, and a non-numeric value there throws
   * NumberFormatException, which ends in -1. vec needs at least 13 elements. The reply is not
   * read; 0 means send and end_call completed.
   */
  public static int DBA_save_supplier_info(Logger log, URFAClient urfa, Vector vec)
  {
    try
    {
      urfa.call(FuncID.save_supplier_info);// call
      urfa.putInt(Integer.valueOf(String.valueOf(vec.get(0))));
      urfa.putString(String.valueOf(vec.get(1)));
      urfa.putString(String.valueOf(vec.get(2)));
      urfa.putString(String.valueOf(vec.get(3)));
      urfa.putString(String.valueOf(vec.get(4)));
      urfa.putString(String.valueOf(vec.get(5)));
      urfa.putInt(Integer.valueOf(String.valueOf(vec.get(6))));
      urfa.putString(String.valueOf(vec.get(7)));
      urfa.putString(String.valueOf(vec.get(8)));
      urfa.putString(String.valueOf(vec.get(9)));
      urfa.putString(String.valueOf(vec.get(10)));
      urfa.putString(String.valueOf(vec.get(11)));
      urfa.putString(String.valueOf(vec.get(12)));
      urfa.send();
      urfa.end_call();
      return 0;
    }
    catch (Exception e)
    {
      // end_call is retried inside its own try so an error while closing cannot escape; the
      // original failure is then printed, logged through the caller's Logger, and -1 returned.
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log(0, e.getMessage());
      return -1;
    }
  }

  /**
   * Sends the contact with the uid inserted between the contact id and the company name; vec
   * positions 0, 5 and 8 are parsed as integers. vec follows the same 0 to 8 order that
   * DBA_user_upload_contacts produces per contact. Returns 0 when send and end_call finish, -1 on
   * any failure, with the same guarded end_call as DBA_save_supplier_info.
   */
  public static int DBA_user_put_contact(Logger log, URFAClient urfa, int uid, Vector vec)
  {
    try {
          urfa.call( FuncID.put_user_contact ); // call
          // contact_id
          urfa.putInt(Integer.valueOf(String.valueOf(vec.get(0))));
          // uid
          urfa.putInt(uid);
          // company_name
          urfa.putString(String.valueOf(vec.get(1)));
          // person
          urfa.putString(String.valueOf(vec.get(2)));
          // phone
          urfa.putString(String.valueOf(vec.get(3)));
          // address
          urfa.putString(String.valueOf(vec.get(4)));
          // email_types_id
          urfa.putInt(Integer.valueOf(String.valueOf(vec.get(5))));
          // email
          urfa.putString(String.valueOf(vec.get(6)));
          // contact_date
          urfa.putString(String.valueOf(vec.get(7)));
          // id_card_binding_1
          urfa.putInt(Integer.valueOf(String.valueOf(vec.get(8))));
          urfa.send();
          urfa.end_call();
    }
  catch(Exception e)
    {
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return -1;
    }
  return 0;
  }

  /**
   * Deletes by contact id; no reply is read. Returns 0 or -1 with the same guarded cleanup.
   */
  public static int DBA_user_del_contact(Logger log, URFAClient urfa, int cid)
  {
  try
    {
          urfa.call( FuncID.del_user_contact ); // call
          urfa.putInt( cid );
          urfa.send();
          urfa.end_call();
    }
  catch(Exception e)
    {
      try {
      urfa.end_call();
      } catch (Exception ex){}
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return -1;
    }
  return 0;
  }

  /**
   * Returns [allContacts, table_data], or null on failure. Each contact is a nine-String Vector
   * indexed as marked; table_data holds, at the same position, a six-element view of fields 0, 1,
   * 2, 3, 4 and 7, leaving out the email type, email and binding id. Both lists share the same
   * String objects.
   */
  public static Vector DBA_user_upload_contacts(Logger log, URFAClient urfa, int uid)
  {
    Vector allContacts  = new Vector();
    Vector table_data   = new Vector();
    try
    {
        urfa.call( FuncID.get_user_contacts );
        urfa.putInt( uid );
        urfa.send();
        int contCount = urfa.getInt();
        for (int i=0; i<contCount; i++)
        {
          Vector cont = new Vector();
          cont.add( String.valueOf( urfa.getInt() ) );        // 0. contact_id
          cont.add( urfa.getString() );                       // 1. company_name
          cont.add( urfa.getString() );                       // 2. person
          cont.add( urfa.getString() );                       // 3. phone
          cont.add( urfa.getString() );                       // 4. address
          cont.add( String.valueOf( urfa.getInt() ) );        // 5. email_types_id
          cont.add( urfa.getString() );                       // 6. email
          cont.add( urfa.getString() );                       // 7. contact_date
          cont.add( String.valueOf( urfa.getInt() ));         // 8. id_card_binding_1
          Vector table_data_pos = new Vector();
          table_data_pos.add(cont.get(0));
          table_data_pos.add(cont.get(1));
          table_data_pos.add(cont.get(2));
          table_data_pos.add(cont.get(3));
          table_data_pos.add(cont.get(4));
          table_data_pos.add(cont.get(7));
          allContacts.add( cont );
          table_data.add(table_data_pos);
        }
      urfa.end_call();
    }
  catch(Exception e)
    {
      try {      urfa.end_call();
      }catch(Exception ex) {}
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return null;
    }

  Vector Result = new Vector();
  Result.add(allContacts);
  Result.add(table_data);
  return Result;
  }

  /**
   * Rows are [id as String, name translated through Language.getInstance()]. Failure returns null,
   * not an empty Vector.
   */
  public static Vector DBA_user_contact_get_em(Logger log, URFAClient urfa)
  {
    Vector em_list = new Vector();
    try
      {
            urfa.call( FuncID.user_contact_get_em ); // call
            int size = urfa.getInt();
            for(int i = 0; i < size; i++)
            {
                Vector row = new Vector();
                row.add(String.valueOf(urfa.getInt()));
                row.add(Language.getInstance().syn_for(urfa.getString()));
                em_list.add(row);
            }
            urfa.end_call();
      }
    catch(Exception e)
      {
        try {
      urfa.end_call();
        } catch (Exception ex){}
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return null;
      }
  return em_list;
  }

  /**
   * The reply is a count of typed entries; the type code decides what follows and which key stores
   * it: 1 puts [remote, local] Integers under "switch", 2 a Double under "currency_coef", 3 an
   * [Integer, String] pair under "binded_currency". Any other code reads nothing more for that
   * entry. A repeated type overwrites the earlier value. Failure gives an empty TreeMap.
   */
  public static TreeMap DBA_user_upload_othersets(Logger log, URFAClient urfa, int uid)
  {
    TreeMap allOtherSets  = new TreeMap();
    try
    {
      urfa.call( FuncID.user_upload_othersets ); // call
      urfa.putInt( uid );
      urfa.send();
      int sz = urfa.getInt();

      for(int j = 0; j < sz; j++)
      {
        int type = urfa.getInt(); //номер сеттинга, который по порядку
        switch(type)
        {
          case 1:
          {
            Vector switch_data = new Vector();
            switch_data.add(new Integer(urfa.getInt()));//remote switch
            switch_data.add(new Integer(urfa.getInt()));//local switch
            allOtherSets.put("switch",switch_data);
            break;
          }
          case 2:
          {
            Double coef = new Double(urfa.getDouble()); //currency
            allOtherSets.put("currency_coef", coef);
            break;
          }
          case 3:
          {
            Vector currency_data = new Vector();
            currency_data.add(new Integer(urfa.getInt()));//currency type
            currency_data.add(urfa.getString());//currency name
            allOtherSets.put("binded_currency", currency_data);
            break;
          }
        }
      }
      urfa.end_call();
    }
    catch(Exception e)
    {
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return new TreeMap();
    }
    return allOtherSets;
  }

  /**
   * Same typed layout as DBA_user_upload_othersets, but each entry is a list of name-to-id pairs
   * stored in a TreeMap keyed by name: type 1 under "switch", type 3 under "binded_currency". A
   * duplicate name keeps the last id; other type codes read nothing further. Failure gives an
   * empty TreeMap.
   */
  public static TreeMap DBA_user_upload_staticsets(Logger log, URFAClient urfa, int uid)
  {
    TreeMap allStaticSets = new TreeMap();
    try
      {
            urfa.call( FuncID.user_upload_staticsets ); // call
            urfa.putInt( uid );
            urfa.send();
            int  sz = urfa.getInt();

            for(int j = 0; j < sz; j++)
            {
              int type = urfa.getInt(); //id в tree_map
              switch(type)
              {
                case 1:////// 1. "Switch"
                {
                  TreeMap switch_map = new TreeMap();
                  int count_switch = urfa.getInt();
                  for(int i = 0; i < count_switch; i++)
                  {
                    String s  = urfa.getString();
                    Integer id = new Integer(urfa.getInt());
                    switch_map.put(s, id);
                  }
                  allStaticSets.put("switch", switch_map);
                  break;
                }
                  case 3: ///// 3 "Currency"
                  {
                    TreeMap currency_map= new TreeMap();
                    int count_currency = urfa.getInt();
                    for(int i = 0; i < count_currency; i++)
                    {
                      String s  =urfa.getString();
                      Integer id = new Integer(urfa.getInt());
                      currency_map.put(s, id);
                    }
                    allStaticSets.put("binded_currency", currency_map);
                    break;
                  }
              }
            }
        urfa.end_call();
      }
    catch(Exception e) {
      try{
      urfa.end_call();
        } catch (Exception ex){}
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return new TreeMap();
      }

    return allStaticSets;
  }


  /**
   * Sends uid and the map size, then one entry per key in TreeMap order, each prefixed by its type
   * code; with all three String keys the order is binded_currency (3), currency_coef (2), switch
   * (1). "switch" expects a Vector of two Integers, "currency_coef" a Double and "binded_currency"
   * an Integer. Any other key sends -1 with no payload. Nothing is returned; failures are only
   * printed and logged.
   */
  public static void DBA_user_save_othersets(Logger log, URFAClient urfa, int uid, TreeMap save_othersets)
  {
    Set set       = save_othersets.entrySet();
    Iterator iter = set.iterator();

    try
    {
      urfa.call( FuncID.user_save_othersets ); // call
      urfa.putInt( uid );
      int sz = save_othersets.size();
      urfa.putInt(sz);
      urfa.send();

    while(   iter.hasNext()    )
    {
      Map.Entry en = (Map.Entry)iter.next();
      if(((String)en.getKey()).equals("switch"))
      {
        urfa.putInt(1); //id на учете "номер сеттинга, который сохраняется"
        ///VECTOR
        Vector remote_switch = (Vector) en.getValue();
        urfa.putInt( ((Integer)remote_switch.get(0)).intValue());
        urfa.putInt( ((Integer)remote_switch.get(1)).intValue());
        urfa.send();
        continue;
      }
      if(((String)en.getKey()).equals("currency_coef"))
      {
        urfa.putInt(2); //id на учете
        ///COEF
        urfa.putDouble(((Double)en.getValue()).doubleValue());
        urfa.send();
        continue;
      }
      if(((String)en.getKey()).equals("binded_currency"))
      {
        urfa.putInt(3); //id на учете
        ///binded_currency
        urfa.putInt(((Integer)en.getValue()).intValue());
        urfa.send();
        continue;
      }
      else
      {
        urfa.putInt(-1);
        urfa.send();
      }
    }
    urfa.end_call();
    }
    catch(Exception e)
    {
      try{
      urfa.end_call();
      }catch(Exception ex) {
        
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
    }
  }


  /**
   * save_param positions are three Integers, a String, a Date and a String. Returns the server's
   * int reply, or 0 when the call fails, the same value as a reply of 0.
   */
  public static int DBA_save_techparams(Logger log, URFAClient urfa, Vector save_param)
  {
     int result=0;
    try
    {
      urfa.call( FuncID.save_techparam ); // call
      urfa.putInt( ((Integer)save_param.get(0)).intValue());
      urfa.putInt( ((Integer)save_param.get(1)).intValue());
      urfa.putInt( ((Integer)save_param.get(2)).intValue());
      urfa.putString( ( String )save_param.get(3));
      urfa.putDate( ( Date )save_param.get(4));
      urfa.putString( ( String ) save_param.get(5));
      urfa.send();
      result = urfa.getInt();
      urfa.end_call();
    }
    catch(Exception e)
    {
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
    }
    return result;
  }


  /**
   * Like DBA_save_techparams with one Integer fewer: two Integers, a String, a Date and a String.
   * Returns the reply int, or 0 on failure.
   */
  public static int DBA_add_techparams(Logger log, URFAClient urfa, Vector new_param)
  {
    int result = 0;
    try
    {
      urfa.call( FuncID.add_techparam ); // call
      urfa.putInt( ((Integer)new_param.get(0)).intValue());
      urfa.putInt( ((Integer)new_param.get(1)).intValue());
      urfa.putString( ( String )new_param.get(2));
      urfa.putDate( ( Date )new_param.get(3) );
      urfa.putString( ( String ) new_param.get(4));
      urfa.send();
      result = urfa.getInt();
      urfa.end_call();
    }
    catch(Exception e)
    {
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
    }
    return result;
  }


  /**
   * Sends tpid and slink; nothing is read or returned, so callers learn of a failure only from the
   * log.
   */
  public static void DBA_del_techparam(Logger log, URFAClient urfa, int tpid, int slink)
  {
    try
    {
      urfa.call( FuncID.del_techparam ); // call
      urfa.putInt( tpid );
      urfa.putInt( slink );
      urfa.send();
      urfa.end_call();
    }
    catch(Exception e)
    {
      try
      {
        urfa.end_call();
      }
      catch(Exception ex)
      {
      }
      e.printStackTrace();
      log.log( 0, e.getMessage() );
    }

  }

  /**
   * Records are grouped under an outer count; each record has eight fields and becomes an
   * eight-element Vector of Strings with a Date at index 4. table_data gets a five-element view of
   * fields 0, 3, 2, 5 and 6 in that order, so the value column comes before the type. Returns
   * [allTechparams, table_data], or null on failure.
   */
  public static Vector DBA_user_upload_techparams(Logger log, URFAClient urfa, int uid, int aid)
  {
    Vector allTechparams= new Vector();
    Vector table_data = new Vector();
    try
    {
      urfa.call(FuncID.get_tech_param_by_uid);
      urfa.putInt(uid);
      urfa.putInt(aid);
      urfa.send();
      int contCount = urfa.getInt();
      for (int i=0; i<contCount; i++)
      {
        int size = urfa.getInt();
        for(int j = 0; j < size; j++)
        {
          Vector tp = new Vector();
          tp.add( String.valueOf( urfa.getInt() ) );        // 0. id
          tp.add(String.valueOf( urfa.getInt() ) ); 	      // 1. slink
          tp.add(urfa.getString() ); 				                 // 2. tech_param_type
          tp.add(urfa.getString() );				                 // 3. param_value
          tp.add(urfa.getDate() );
          tp.add(String.valueOf( urfa.getInt() ));
          tp.add(urfa.getString() );
          tp.add(urfa.getString() );
          Vector table_data_pos = new Vector();
          table_data_pos.add(tp.get(0));
          table_data_pos.add(tp.get(3));
          table_data_pos.add(tp.get(2));
          table_data_pos.add(tp.get(5));
          table_data_pos.add(tp.get(6));
          allTechparams.add( tp );
          table_data.add(table_data_pos);
        }
      }
      urfa.end_call();
    }
    catch (Exception e) {
      try{
      urfa.end_call();
      } catch (Exception ex){}
      e.printStackTrace();
      log.log( 0, e.getMessage() );
      return null;
      }

  Vector Result = new Vector();
  Result.add(allTechparams);
  Result.add(table_data);
  return Result;
  }


      /**
       * Each row is [Integer id, name, "name [id]"]; the third entry is built from the first two,
       * so id 5 named "port" gives "port [5]". Returns null on failure.
       */
      public static Vector DBA_get_slink_by_uid(Logger log, URFAClient urfa, int uid, int aid)
      {
        Vector res = new Vector();
        try
        {
          urfa.call(FuncID.get_techparam_slink_by_uid);//TechLinksByUserForList - 36867
          urfa.putInt(uid);
          urfa.putInt(aid);
          urfa.send();
          int size = urfa.getInt();
          for(int i = 0; i < size; i++)
          {
            Vector loc = new Vector();
            loc.add(new Integer(urfa.getInt()));
            loc.add(urfa.getString());
            loc.add(((String)loc.get(1)) + " [" + ((Integer)loc.get(0)).intValue() + "]");
            res.add(loc);
          }
          urfa.end_call();
        }
        catch(Exception e)
          {
            try{
            urfa.end_call();
            } catch(Exception ex) { }
            e.printStackTrace();
            log.log(0, e.getMessage());
            return null;
          }
        return res;
      }


  /**
   * Rows are [Integer id, name]; failure returns null, not an empty Vector.
   */
  public static Vector DBA_get_techparam_type(Logger log, URFAClient urfa)
  {
    Vector res = new Vector();
    try
    {
      urfa.call(FuncID.get_techparam_type);//TechParamTypesForList = 36866
      int size = urfa.getInt();
      for(int i = 0; i < size; i++)
      {
        Vector loc = new Vector();
        loc.add(new Integer(urfa.getInt()));
        loc.add(urfa.getString());
        res.add(loc);
      }
      urfa.end_call();

    }
  catch(Exception e) {

    try{
      urfa.end_call();

    }catch(Exception ex) { }

    e.printStackTrace();
    log.log(0, e.getMessage());
    return null;

  }
  return res;
  }

  /**
   * Loads the invoices available for adding a payment, grouped by account.
   *
   * @param log Logger
   * @param urfa URFAClient
   * @param uid int
   * @param aid int
   * @return Vector of the invoice rows and the per-account payment data
   */
  public static Vector DBA_get_invc_lst_addpay(Logger log, URFAClient urfa, int uid, int aid)
  {
    Vector allInvc = new Vector();
    // Maps account id to [balance id Integer, current balance Double]; an account gets an entry
    // only when it returned at least one invoice, while allInvc holds the invoice rows of all
    // accounts in one flat list.
    TreeMap topayment_data = new TreeMap();
    Vector allData = new Vector();
    // Invoice dates use a date-only MEDIUM format, independent of the shared dformat.
    DateFormat myformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    try
    {
      urfa.call(FuncID.get_invc_lst_addpay);
      urfa.putInt(uid);
      urfa.putInt(aid);
      urfa.send();
      int invc_grp_cnt = urfa.getInt();
      while(invc_grp_cnt-->0) //размер - пакетов сгруппированных инвойсов..
      {
        //FOR first level - iterate accounts.
        int local_aid = urfa.getInt();
        Vector local_pay_data = new Vector();

            local_pay_data.add(new Integer(urfa.getInt())); //1.account_balance_id BAL_ID
            local_pay_data.add(new Double(urfa.getDouble())); //2. current_balance

            //FOR second level - iterate invoices per account.
            int invcCount = urfa.getInt();
            for (int i=0; i<invcCount; i++)
            {
              Vector posInvc = new Vector();
              posInvc.add(new Integer(urfa.getInt()));//client_txid
              posInvc.add(String.valueOf( urfa.getInt() ));//pay_id
              posInvc.add(urfa.getString()); //invoice_no
              posInvc.add(myformat.format( urfa.getDate() ));//invoice_date
              // The three sums pass through Utils.do_round with 2 before being boxed, so each
              // invoice row is [Integer, String, String, date text, three Doubles].
              posInvc.add(new Double( Utils.do_round(2, urfa.getDouble())));//final_sum
              posInvc.add(new Double( Utils.do_round(2, urfa.getDouble())));//edited_sum
              posInvc.add(new Double( Utils.do_round(2, urfa.getDouble())));//paid
              allInvc.add( posInvc );
            }

            if(invcCount > 0){
                topayment_data.put(new Integer(local_aid),local_pay_data);
                }
            }
      urfa.end_call();


    }
    catch(Exception e)
    {
      try{
      urfa.end_call();
      } catch(Exception ex){}
      e.printStackTrace();
      log.log(0, e.getMessage());
      return null;
    }
    allData.add(allInvc);
    allData.add(topayment_data);
    return allData;
  }

/**
 * A local MEDIUM/MEDIUM formatter is used, as in get_currency_rate_history. Rows are [Integer
 * tariff id, two formatted dates, string]; failure gives an empty Vector.
 */
public static Vector get_tariff_history(URFAClient urfa, int aid)
  {
    DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    Vector data = new Vector();
    try
    {
      urfa.call(FuncID.get_tariff_history);
      urfa.putInt(aid);
      urfa.send();
      int items= urfa.getInt();
      for (int i=0; i< items ;i++)
      {
        Vector item = new Vector();
        item.add(new Integer(urfa.getInt())); //tariff_id
        item.add(dformat.format( urfa.getDate() ));
        item.add(dformat.format( urfa.getDate() ));
        item.add(urfa.getString());
        data.add(item);
      }
      urfa.end_call();
    }
    catch(Exception ex)
    {
      new Logger( null ).log(0, "Error getting tariff history: " + ex.getMessage());
      data = new Vector();
    }
    return data;
  }

  /**
   * Asks the server for a password with argument 6; the reply holds two strings and only the
   * second is kept. If the call fails for any reason a six-character password is made locally by
   * random_password, so a String is returned on both paths.
   */
  public static String generate_password(URFAClient urfa)
  {
    String password;
    try
    {
      urfa.call(FuncID.generate_password);
      urfa.putInt(6);
      urfa.send();
      urfa.getString();
      password = urfa.getString();
      urfa.end_call();
    }
    catch (Exception ex)
    {
      password = random_password( 6 );
    }
    return password;
  }

  /**
   * Picks each character uniformly from 62 letters and digits with SecureRandom; length 6 gives
   * 62^6, about 5.7e10, possible values. Length 0 gives an empty string.
   */
  private static String random_password( int length )
  {
    String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    SecureRandom rnd = new SecureRandom();
    StringBuffer sb = new StringBuffer( length );
    for (int i = 0; i < length; i++)
    {
      sb.append( chars.charAt( rnd.nextInt( chars.length() ) ) );
    }
    return sb.toString();
  }

  /**
   * Each entry becomes "ip (zone name)" text. After the list an error string is read: when it is
   * empty the list is returned, otherwise the text is logged at level 1 and null is returned. A
   * thrown failure instead logs at level 0 and returns what was collected so far, which may be a
   * partial list.
   */
  public static Vector get_free_ips_for_house( URFAClient urfa, int house_id )
  {
    Vector v = new Vector();
    try
    {
      urfa.call( FuncID.get_free_ip_for_house );
      urfa.putInt( house_id );
      urfa.send();
      int count = urfa.getInt();
      while (count != 0)
      {
        int ip = urfa.getInt();
        String ipz_name = urfa.getString();
        ipz_name = Utils.ip_toString( ip ) + " (" + ipz_name + ")";
        v.add( ipz_name );
        count--;
      }

      String err = urfa.getString();
      urfa.end_call();
      if (err.length() == 0)
      {
        return v;
      }
      new Logger( null ).log( 1, err );
      return null;
    }
    catch (Exception ex)
    {
      new Logger( null ).log( 0, "Error get free ip for house: " + ex.getMessage() );
      return v;
    }
  }
}
