package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

/**
 * This is abstract class present service which
 * linked by USER.
 */
public abstract class ServiceLink {
	/**
	 * A slink_id of zero means the link has no stored id; ok() tests this, and __remove rejects
	 * any id at or below zero.
	 */
	protected int slink_id;
	protected int sid;
	protected int aid;
	protected int uid;
	protected int tariff_link_id=0;
	protected int tariff_id;
	protected int parent_id;
	protected int accounting_period_id;	

	
	/**
	 * All ids start at zero, so ok() stays false until setSlinkID gives a non-zero id.
	 */
	public ServiceLink() {
		uid=0;
		aid=0;
		sid=0;
		slink_id=0;
	}

	/**
	 * @return true if internal id is set up
	 */
	public boolean ok(){return slink_id!=0;}
	
	/**	 
	 * @return Service Link ID 
	 */
	public int getSlinkID(){return slink_id;}

	/**	 
	 * @return Service ID
	 */
	public int getSID(){return sid;}
	
	/**
	 * @return Account ID
	 */
	public int getAID(){return aid;}
	
	/**
	 * @return User ID
	 */
	public int getUID(){return uid;}

	/**	 
	 * @return Tariff Link ID
	 */
	public int getTariffLinkID(){return tariff_link_id;}

	/**	 
	 * @return Tariff ID
	 */
	public int getTariffID(){return tariff_id;}

	/**
	 * @return Parent ID
	 */	
	public int getParentID(){return parent_id;}

	/**
	 * @return Accounting period ID
	 */
	public int getAPID(){return accounting_period_id;}

	/**
	 * @param id Service Link ID to set
	 */
	public void setSlinkID(int id){slink_id=id;}

	/**
	 * @param id Service ID to set
	 */
	public void setSID(int id){sid=id;}
	
	/**
	 * @param id Account ID to set
	 */
	public void setAID(int id){aid=id;}

	/**
	 * @param id User ID to set
	 */	
	public void setUID(int id){uid=id;}
	
	/**
	 * @param id stored Tariff Link ID
	 */
	public void setTariffLinkID(int id){tariff_link_id=id;}

	/**
	 * @param id stored Tariff ID
	 */
	public void setTariffID(int id){tariff_id=id;}

	/**
	 * @param id Parent ID to set
	 */	
	public void setParentID(int id){parent_id=id;}

	/**
	 * @param id Accounting period ID; a zero id is ignored while a tariff is set
	 */
	public void setAPID(int id) {
		// When a tariff is set, a zero id keeps the current period. With tariff_id 5 and period 3,
		// setAPID(0) leaves 3; with no tariff it stores 0. So call setTariffID before setAPID.
		if(tariff_id!=0) if(id==0) return;
		accounting_period_id=id;
	}
	
	/**
	 * Uploads Service from remote server via URFA protocol
	 * @param slinkId Service Link Identifier
	 * @param urfa connected URFA
	 * @param log logger
	 * @return 0 if success, value less than 0 otherwise
	 */
	public abstract int Upload(int slinkId,URFAClient urfa,Logger log);
	
	/**
	 * savesService to remote server via URFA protocol
	 * @param urfa Connected URFA object (with ession id)
	 * @param log Logger
	 * @param lang Interface Language
	 * @return 0 if success, value less than 0 otherwise
	 */	
	public abstract int Save(URFAClient urfa,Logger log,Language lang);
	
	public abstract int Remove(URFAClient urfa,Logger log);
	
	/**
	 * Shared removal for subclasses. An id at or below zero returns -1 without any call; a thrown
	 * exception returns -3; otherwise 0.
	 */
	protected static int __remove(int slinkId,URFAClient urfa,Logger log) {
		if(slinkId<=0) {
			log.log(1,"Error remove service link with negative id: "+slinkId);
			return -1;
		}
		try {
			urfa.call(FuncID.delete_slink);
			urfa.putInt(slinkId);
			urfa.send();
			// The reply value is read and discarded, so only an exception counts as failure.
			urfa.getInt();
			urfa.end_call();			
		} catch (Exception ex) {
			log.log(0,"Error remove service link: "+ex.getMessage());
			return -3;
		}				
		return 0;
	}
	
	/**
	 * Returns string representation of object;
	 * @return String representation of object;
	 */
	public abstract String toString();	
}
