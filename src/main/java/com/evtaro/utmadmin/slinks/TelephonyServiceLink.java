package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Block;

import java.util.Date;
import java.util.Vector;

/**
 * This class present Telephony service 
 * binded to selected USER.
 *
 */
public class TelephonyServiceLink extends ServiceLink {
	private int block_t;
	private Date start_date;
	private Date expire_date;
	private boolean unabon;
	private boolean unprepay;	
	/**
	 * Each entry is a Vector of Integer id, number, login, password and caller ID. The getters
	 * read by these positions, so setNumber, Upload and Save must keep this order.
	 */
	private Vector numbers=new Vector();
	
	public boolean isBlocked(){return block_t!=0;}
	public int getBlock(){return block_t;}
	public Date getStartDate() {return start_date;}
	public Date getExpireDate() {return expire_date;}
	public boolean isUnabon() {return unabon;}
	public boolean isUnprepay() {return unprepay;}
	
	public int getNumbersCount() {return numbers.size();}
	public int getNumberID(int row) {return ((Integer)((Vector)numbers.get(row)).get(0)).intValue();}
	public String getNumberNumber(int row) {return (String)((Vector)numbers.get(row)).get(1);}
	public String getNumberLogin(int row) {return (String)((Vector)numbers.get(row)).get(2);}
	public String getNumberPassword(int row) {return (String)((Vector)numbers.get(row)).get(3);}
	public String getNumberCID(int row) {return (String)((Vector)numbers.get(row)).get(4);}
		
	public void setBlock(boolean block,boolean unabon,boolean unprepay) {block_t=Block.create_block_t(block,unabon,unprepay);}
	public void setStartDate(Date sd) {start_date=sd;}
	public void setExpireDate(Date ed) {expire_date=ed;}
	public void setUnabon(boolean is) {unabon=is;} 
	public void setUnprepay(boolean is) {unprepay=is;}
	
	/**
	 * Adds a phone number to the service link.
	 * @param id Number ID
	 * @param num Phone number
	 * @param login Login
	 * @param pass Password
	 * @param cid Caller ID
	 * @return true while operation success, false if the number is already present
	 */
	public boolean setNumber(int id,String num,String login,String pass,String cid) { 
		// Duplicates are found by the number text alone; ids, logins and caller IDs are not
		// compared.
		for(int i=0;i<numbers.size();i++)
			if(getNumberNumber(i).compareTo(num)==0) { 	new Logger(null).log(1,"Attempt to add one more number with this number."); return false;}
		Vector r=new Vector();
		r.add(new Integer(id));
		r.add(num);
		r.add(login);
		r.add(pass);
		r.add(cid);
		numbers.add(r);
		return true;
	}
	
	/**
	 * Removes number from service
	 * @param row Phone Number index int he list
	 * @param urfa current <code>URFAClient</code> direct connection
	 * @param log current <code>Logger</code>
	 * @return true while number is sucessfully removed
	 */
	public boolean removeNumber(int row,URFAClient urfa,Logger log) {
		if(this.ok()) {
		}
		// Only the local list changes, and the server sees it only through a later Save, which
		// sends the whole list. A row out of range throws.
		numbers.removeElementAt(row);
		return true;
	}	
	
	/**
	 * Uploads the service link using the stored Service Link ID
	 * @see #Upload(int,URFAClient,Logger)
	 */
	public int Upload(URFAClient urfa,Logger log) {
		// With no stored id this returns -1 and leaves the number list empty.
		return Upload(slink_id,urfa,log);		
	}
	
	/**
	 * Inherited from ServiceLink
	 * @see ServiceLink#Upload(int,URFAClient,Logger)
	 * @return 0 if success, -1 if the id is invalid, -2 in case of URFA error occurs
	 */
	public int Upload(int _slink_id,URFAClient urfa,Logger log) {
		// The list is cleared before the id check, so a rejected id also leaves no numbers.
		numbers=new Vector();
		if(_slink_id<=0) {
			log.log(1,"Service ID is invalid: "+_slink_id);
			return -1;
		}
		try {
			urfa.call(FuncID.get_telephony_service_link);
			urfa.putInt(_slink_id);
			urfa.send();
			// Fields are read in the order the server sends them; moving one read shifts every
			// later one. If a read throws, the fields already read stay overwritten. slink_id,
			// sid, aid and uid are never changed here.
			tariff_link_id=urfa.getInt();
			block_t=urfa.getInt();
			accounting_period_id=urfa.getInt();
			start_date=urfa.getDate();
			expire_date=urfa.getDate();
			unabon=(urfa.getInt()!=0);
			unprepay=(urfa.getInt()!=0);
			tariff_id=urfa.getInt();
			parent_id=urfa.getInt();
			int n=urfa.getInt();
			for(int i=0;i<n;i++) {
				Vector r=new Vector();
				r.add(new Integer(urfa.getInt()));
				r.add(urfa.getString());
				r.add(urfa.getString());
				r.add(urfa.getString());
				r.add(urfa.getString());
				numbers.add(r);				
			}
			urfa.end_call();						
		} catch(Exception ex) {
			ex.printStackTrace();
			log.log(0,"Error upload telephony service link from server: "+ex.getMessage());
			return -2;
		}
		return 0;
	}
	
	public int Save(URFAClient urfa,Logger log, Language lang) {
		try {
			urfa.call(FuncID.add_service_to_user);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putInt(sid);
			urfa.putInt(6);
			urfa.putString("service name");
			urfa.putInt(tariff_link_id);
			// The link id is sent negated, so a link with no stored id goes out as 0.
			urfa.putInt(slink_id*-1);
			urfa.putInt(block_t);
			urfa.putInt(accounting_period_id);
			urfa.putDate(start_date);
			urfa.putDate(expire_date);
			urfa.putInt(unabon?1:0);
			urfa.putInt(unprepay?1:0);
			// The count goes first, then every row in the stored field order.
			urfa.putInt(numbers.size());
			for(int i=0;i<numbers.size();i++) {
					urfa.putInt(getNumberID(i));
					urfa.putString(getNumberNumber(i));
					urfa.putString(getNumberLogin(i));
					urfa.putString(getNumberPassword(i));
					urfa.putString(getNumberCID(i));
			}			
			urfa.send();
			String err=urfa.getString();
			urfa.end_call();
			// An empty reply string means success; any other text is logged as the error and -1 is
			// returned.
			if(err.length()==0) {
				return 0;
			} else log.log(1, lang.syn_for("Error link service to user") +":"+err);
		} catch (Exception ex) {
			log.log(0, lang.syn_for("Error link service to user") +":"+ex.getMessage());
		}
		return -1;
	}
	
	public int Remove(URFAClient urfa,Logger log) {
		return __remove(slink_id,urfa,log);
	}	
	
	/**
	 * Returns string representation of object;
	 * @return String representation of object;
	 */
	public String toString() {
		return "[DSL] id="+slink_id+" sid="+sid+" uid="+uid+" aid="+aid+" tpid="+tariff_link_id;
	}
}
