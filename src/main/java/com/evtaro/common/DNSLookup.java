package com.evtaro.common;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class DNSLookup {

    private DirContext dirctx;
    
    /**
     * If the context cannot be created the error is dropped and dirctx stays null.
     */
    public DNSLookup(){
        try{
	        this.dirctx = new InitialDirContext();
        }catch (Exception e){
	        // Intentionally blank!!!
        }
    }

    public String get_addr(String host) throws Exception{
    	return	dirctx.getAttributes("dns:///"+host, new String[]{"IN A"})
    				.get("A").get().toString();
    }
    
    public String invert_ip(String ip) throws Exception{
    	String[] curr = ip.split("\\.",4);
    	return	curr[3]+"."+curr[2]+"."+curr[1]+"."+curr[0];
    }

    public String get_host(String ip) throws Exception{
        String dns_url = "dns:///" + invert_ip(ip) + ".in-addr.arpa";
        return	dirctx.getAttributes(
        			dns_url, new String[]{"PTR"}
        		).get("PTR").get().toString();
    }

}
