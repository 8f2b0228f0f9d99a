/*
 * Plain data holder for a firewall record; its fields are public and set directly.
 */
package com.evtaro.utmadmin;

public class Firewall {
  public int id;
  public int type;
  public String name;
  public String login;
  public String password;
  public String comments;
  public int ip;
  
  public void Firewall(){
    id = 0;
    type = 0;
    ip = 0;    
  }
}
