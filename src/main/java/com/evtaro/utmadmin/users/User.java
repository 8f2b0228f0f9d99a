package com.evtaro.utmadmin.users;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;

/**
 * The class for save and load information about user from users table.
 */
public class User {
	private int id;
	public String login;
	public String password;
	public String full_name;
	public String home_phone;
	public String work_phone;
	public String cell_phone;
	public String juridical_addr;
	public String actual_addr;
	public String email;
	public String passport;
	public String web_page;
	public String icq_number;
	public String tax_number;
	public String kpp_number;
	private URFAClient urfa;
	private int ret_code;


	/**
	 * True only after a Save or Add that got a positive code; false before any call.
	 */
	public boolean executeStatus() {
		if(ret_code>0)
			return true;
		else
			return false;
	}

	/**
	 * Strings start empty so Save can call length() and send every field.
	 */
	public User(URFAClient urfa, int id) {
		this.id=0;
		login="";
		password="";
		full_name="";
		home_phone="";
		work_phone="";
		cell_phone="";
		juridical_addr="";
		actual_addr="";
		email="";
		passport="";	
		web_page="";
		icq_number="";
		tax_number="";
		kpp_number="";
		this.urfa=urfa;
		this.id=id;
	}

	/**
	* Save the information about user into users table
	* @return the server's result code, or -1 on failure.
	*/
	public int Save() {
		ret_code = -1;
		// Any failure is swallowed; ret_code stays -1 unless the reply was read.
		try {
			urfa.call(FuncID.add_user);
			urfa.putInt(this.id); //user_id
			urfa.putString(this.login);
			urfa.putString(this.password);
			urfa.putString(this.full_name);
			// Sent only when creating a user, so every later field shifts by one int for new
			// users.
			if(this.id==0)
				urfa.putInt(1);
			// Flag telling whether a juridical address is given.
			if(this.juridical_addr.length()>0)
				urfa.putInt(1);
			else
				urfa.putInt(0);

			urfa.putString(this.juridical_addr);
			urfa.putString(this.actual_addr);
			// Empty strings and zeros fill fields this class does not hold; their order is fixed
			// by call 8197.
			urfa.putString("");
			urfa.putString("");
			urfa.putString("");
			urfa.putString(this.passport);
			urfa.putInt(0);
			urfa.putString(this.work_phone);
			urfa.putString(this.home_phone);
			urfa.putString(this.cell_phone);
			urfa.putString(this.web_page);
			urfa.putString(this.icq_number);
			urfa.putString(this.tax_number);
			urfa.putString(this.kpp_number);
			urfa.putString(this.email);
			urfa.putInt(0);
			urfa.putString("");
			urfa.putString("");
			urfa.putString("");
			urfa.putDate(new Date());
			urfa.putInt(0);
			urfa.putInt(0);
			urfa.send();
			// Reply: result code, which is the new id when creating, then a string read and
			// dropped.
			ret_code=urfa.getInt();
			if(this.id==0)
				this.id=ret_code; // set new user id
			urfa.getString();
			urfa.end_call();
		} catch(Exception ex) {
		}
		System.out.println("SAVE id = "+this.id);
		return ret_code;
	}

	/**
	* Create the new account for current user
	* create the new user in users table, then create new account and return current
	* created aid.
	* @return account id on success or 0 on failure.
	*/
	public int Add() {
		// Forces id 0 so Save creates a user instead of updating this one.
		this.id=0;
		int aid=0;
		if(Save()>0)
			aid = add_account();
		return aid;
	}

	/**
	 * Create the new account for this user.
	 */
	private int add_account() {
		int new_aid=0;
		try {
			urfa.call(FuncID.add_account);
			urfa.putInt(this.id);
			urfa.putInt(1);
			urfa.send();
			new_aid = urfa.getInt();
			urfa.end_call();
		} catch(Exception ex) {
     		Logger log = new Logger(null);
 			log.log(0, "Error add account (DBA): " + ex.getMessage());
			// Makes executeStatus false after a failed account creation.
			ret_code=-1;
		}
		return new_aid;
	}
}
