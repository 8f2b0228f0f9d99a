package com.evtaro.common;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

/**
 * Registration data stored in the core (call 0x5010), in the order TabPanel_Version sends it
 * with 0x5011. A field that could not be read stays empty.
 */
public class Version_Info {
	public String jname = "";
	public String jcountry = "";
	public String jregion = "";
	public String jcity = "";
	public String jaddress = "";
	public String jemail = "";
	public String jtel = "";
	public String jweb = "";

	public Version_Info(Language lang, URFAClient urfa) {
		try {
			// Fields are filled in the order the reply carries them. A failure part way keeps the
			// fields already read, and end_call is then skipped.
			urfa.call(FuncID.get_version_info);
			jname = urfa.getString();
			jcountry = urfa.getString();
			jregion = urfa.getString();
			jcity = urfa.getString();
			jaddress = urfa.getString();
			jemail = urfa.getString();
			jtel = urfa.getString();
			jweb = urfa.getString();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0, ex.getMessage());
		}
	}
}
