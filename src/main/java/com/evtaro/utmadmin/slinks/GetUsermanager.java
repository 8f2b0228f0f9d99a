package com.evtaro.utmadmin.slinks;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;

/**
 * Holds no state; its one method is static.
 */
public class GetUsermanager
{
  /**
   * A fresh login for an IP-group item: a random string from the server's generator (0x60, the
   * same call DBA.generate_password makes), which the caller also uses as the password.
   */
  public static String get_not_exist_username(URFAClient urfa)
  {
    return DBA.generate_password(urfa);
  }
}
