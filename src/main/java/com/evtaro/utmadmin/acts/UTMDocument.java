/*
 * Holds one document record and exchanges it with the server through a URFAClient. Each server
 * operation follows the same steps: start a call with a function id, put its int arguments, send,
 * read the reply in a fixed order, then end the call. generate builds a new document and fills
 * doc_id, doc_text and is_landscape from the reply; upload refetches by doc_id; save, del and sign
 * act on doc_id. Instances need setUrfa before any instance server method, and the static helpers
 * do this on a throwaway instance. Errors are printed and logged rather than thrown.
 */
package com.evtaro.utmadmin.acts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

public class UTMDocument {
	private URFAClient urfa;
	private Logger log;

	public void setUrfa(URFAClient urfa) {
		this.urfa = urfa;
	}

	/**
	 * Starts as "" rather than null, so is_data_change can call compareTo on it before any text
	 * has been loaded.
	 */
	private String  doc_text = "";
	private int     doc_id = 0;
	private int     doc_type_id;
	private int     doc_template_id;
	private int     uid;
	private int     base_id;
	private boolean is_dynamic;
	private boolean is_sign;
	private int     is_landscape;
	private Date    gen_date;
	
	public String getDocText()        { return doc_text;        }
	public int    getDocId()          { return doc_id;          }
	public int    getDocTypeId()      { return doc_type_id;     }
	public int    getDocTemplateId()  { return doc_template_id; }
	public int    getUid()            { return uid;             }
	public int    getBaseId()         { return base_id;         }
	public boolean isDocDynamic()     { return is_dynamic;      }
	public boolean isDocSign()        { return is_sign;         }
	public int    getLandscape()      { return is_landscape;    }
	public Date   getGenDate()        { return gen_date;        }
	
	public void setDocText       (String  doc_text)        { this.doc_text = doc_text;               }
	public void setDocId         (int     doc_id)          { this.doc_id = doc_id;                   }
	public void setDocTypeId     (int     doc_type_id)     { this.doc_type_id = doc_type_id;         }
	public void setDocTemplateId (int     doc_template_id) { this.doc_template_id = doc_template_id; }
	public void setUid           (int     uid)             { this.uid = uid;                         }
	public void setBaseId        (int     base_id)         { this.base_id = base_id;                 }
	public void setDocDynamic    (boolean is_dynamic)      { this.is_dynamic=is_dynamic;             }
	public void setLandscape    (int is_landscape)      { this.is_landscape=is_landscape;             }
	
	/**
	 * Wires a temporary instance with the given arguments and returns its text, which stays "" if
	 * the server refuses or the call fails.
	 */
	public static String generate(URFAClient urfa, int uid, int base_id, int doc_template_id, int doc_type_id) {
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setUid(uid);
		ud.setBaseId(base_id);
		ud.setDocTemplateId(doc_template_id);
		ud.setDocTypeId(doc_type_id);
		ud.generate();
		return ud.getDocText();
	}
	
	public void generate() {
		try {
			urfa.call(FuncID.generate_doc_for_user);
			urfa.putInt(doc_type_id);
			urfa.putInt(uid);
			urfa.putInt(base_id);
			urfa.putInt(doc_template_id);
			urfa.send();
			// A negative first reply int means refusal: the call is ended and doc_id keeps that
			// negative value, with text and orientation untouched.
			doc_id= urfa.getInt();
			if (doc_id<0) {
				urfa.end_call();
				return;
			}
			// -1 marks that no orientation was received, which is what remains when the third int
			// read below is negative.
			is_landscape=-1;
			// A positive second int is followed by the text and the orientation. Otherwise a third
			// int is read, and only when it is at least 0 do text and orientation follow. doc_id
			// always ends as the last int read.
			doc_id = urfa.getInt();
			if(doc_id > 0 ) {
				doc_text= urfa.getText();
				is_landscape =urfa.getInt();
				urfa.end_call();
				return;
			}
			doc_id = urfa.getInt();
			if(doc_id >= 0 ) {
				doc_text= urfa.getText();
				System.out.println(doc_text);
				is_landscape =urfa.getInt();
			}
			urfa.end_call();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error generate act for user: " + ex.getMessage());
		}
	} 
	
	public int upload() {
		// -100 is returned when an exception hits before the reply int is read.
		int ret_code = -100;
		try {
			urfa.call(FuncID.get_doc_for_user);
			urfa.putInt(doc_id);
			urfa.send();
			ret_code = urfa.getInt();
			// Any non-positive reply, and any exception, leaves doc_text as "" so stale text is
			// not kept.
			if(ret_code > 0) {
				doc_text= urfa.getText();
				is_landscape =urfa.getInt();
			}
			else {
				doc_text = "";
			}
			urfa.end_call();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error generate act for user: " + ex.getMessage());			
			doc_text = "";
		}
		return ret_code;
	}
	
	public static Vector upload_docs_list(URFAClient urfa, int base_id,  int doc_type_id) {
		Vector list_of_docs = new Vector();
		try {
			// Type 1 uses function 28723 with only base_id as argument; every other type uses
			// 28726 with the type followed by base_id.
			int func_id = 28726;
			if (doc_type_id == 1) {
				func_id = 28723;
			}
			urfa.call( func_id);
			if (doc_type_id == 1) {
				urfa.putInt(base_id);
			}
			else {   
				urfa.putInt(doc_type_id);
				urfa.putInt(base_id);
			}
			urfa.send();
			// The reply is a count followed, per document, by five values in this order: id,
			// template id, base id, date, and a sign flag int where only values above 0 mean
			// signed.
			int sz = urfa.getInt();
			if ( sz <= 0 ) {
				urfa.end_call();
				return list_of_docs;
			}
			for (int j=0; j<sz; j++) {
				UTMDocument ud = new UTMDocument();
				ud.doc_id                     = urfa.getInt();
				ud.doc_template_id            = urfa.getInt();
				ud.base_id                    = urfa.getInt();
				ud.gen_date                   = urfa.getDate();
				if (urfa.getInt() <= 0 ) 
				     ud.is_sign = false;
				else ud.is_sign = true;
				// Each listed entry gets the client so del or sign can be called on it directly.
				ud.setUrfa(urfa);
				list_of_docs.add(ud);
			}
			urfa.end_call();
			return list_of_docs;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error get acts list for account: " + ex.getMessage());
			// Entries read before the failure are dropped, and a new empty Vector is returned.
			return new Vector();
		}
	}
	
	public int save() {
		int ret_code = -100;
		try {
			urfa.call(FuncID.save_doc_for_user);
			urfa.putInt(doc_id);
			urfa.send();
			// doc_text is put after send and before the int reply is read; -100 is returned if an
			// exception comes first.
			urfa.putText(doc_text);
			ret_code = urfa.getInt();
			urfa.end_call();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error generate act for user: " + ex.getMessage());			
		}
		return ret_code;
	}

	public int save(String doc_text) {
		int ret_code = -100;
		// is_data_change stores the new text as it compares, so save() sends that text; an
		// unchanged text skips the server and yields 0.
		if (is_data_change(doc_text)) 
		   ret_code = save();
		else
		   ret_code = 0; // nothing changed
		return ret_code;
	}

	public boolean is_data_change(String _doc_text) {
		// For example, with doc_text "a" and an argument of "b", doc_text becomes "b" and true is
		// returned.
		if (doc_text.compareTo(_doc_text) != 0) {
			doc_text = _doc_text;
			return true;       //Action change
		}
		return false;          //action not change
	}
	
	public int del() {
		int ret_code = 0;
		try {
			urfa.call(FuncID.del_doc);
			urfa.putInt(getDocId());
			urfa.send();
			// The server's reply int is returned as is, and -1 is returned if any step throws.
			ret_code = urfa.getInt();
			urfa.end_call();
			return ret_code;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error while del act: " + ex.getMessage());
			return -1;
		}
	}
	
	/**
	 * Deletes by id without loading the document first.
	 */
	public static int del(URFAClient urfa, int doc_id ) {
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setDocId(doc_id);
		return ud.del();
	}
	
	public int sign() {
		int ret_code = 0;
		try {
			urfa.call(FuncID.sign_doc);
			urfa.putInt(doc_id);
			urfa.send();
			// Same reply handling as del: the server's int, or -1 on exception.
			ret_code = urfa.getInt();
			urfa.end_call();
			return ret_code;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			(new Logger(null)).log(0,"Error while sign up act: " + ex.getMessage());
			return -1;
		}
	}
	
	public static int sign(URFAClient urfa, int doc_id ) {
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setDocId(doc_id);
		return ud.sign();
	}
}
