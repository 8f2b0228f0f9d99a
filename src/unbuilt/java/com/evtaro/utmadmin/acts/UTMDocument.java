package com.evtaro.utmadmin.acts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

/**
 * Generated document of one account; each method makes one URFA call and holds the server's reply
 * in the fields.
 */
public class UTMDocument {
	private URFAClient	urfa;
	private Logger		log;

	/**
	 * @param urfa URFAClient object
	 */
	public void setUrfa(URFAClient urfa) {
		this.urfa = urfa;
	}

	/**
	 * doc text
	 */
	private String	doc_text		= "";
	/**
	 * document ID
	 */
	private int		doc_id			= 0;
	/**
	 * document type ID
	 */
	private int		doc_type_id;
	/**
	 * document template ID
	 */
	private int		doc_template_id;
	/**
	 * uid
	 */
	private int		uid;
	/**
	 * document base ID
	 */
	private int		base_id;
	/**
	 * Is this document dynamic? 
	 */
	private boolean	is_dynamic;
	/**
	 * Is document signed?
	 */
	private boolean	is_sign;
	/**
	 * landscape mode flag
	 */
	private int		is_landscape;
	/**
	 * generate date for document
	 */
	private Date	gen_date;

	/**
	 * doc text
	 * @return doc text
	 */
	public String getDocText() {
		return doc_text;
	}
	/**
	 * doc ID
	 * @return doc ID
	 */
	public int getDocId() {
		return doc_id;
	}
	/**
	 * doc type ID
	 * @return document type ID
	 */
	public int getDocTypeId() {
		return doc_type_id;
	}
	/**
	 * system document template ID
	 * @return doc template id
	 */
	public int getDocTemplateId() {
		return doc_template_id;
	}
	/**
	 * uid
	 * @return uid
	 */
	public int getUid() {
		return uid;
	}
	/**
	 * document base ID
	 * @return base id
	 */
	public int getBaseId() {
		return base_id;
	}
	/**
	 * doc dynamic
	 * @return true - dynamic document
	 */
	public boolean isDocDynamic() {
		return is_dynamic;
	}
	/**
	 * doc signed?
	 * @return signed?
	 */
	public boolean isDocSign() {
		return is_sign;
	}
	/**
	 * landscape mode
	 * @return landscape mode flag
	 */
	public int getLandscape() {
		return is_landscape;
	}
	/**
	 * generate date for document
	 * @return generate date for document
	 */
	public Date getGenDate() {
		return gen_date;
	}

	/**
	 * doc text
	 * @param doc_text doc text
	 */
	public void setDocText(String doc_text) {
		this.doc_text = doc_text;
	}

	/**
	 * doc ID
	 * @param doc_id doc ID
	 */
	public void setDocId(int doc_id) {
		this.doc_id = doc_id;
	}

	/**
	 * doc type ID
	 * @param doc_type_id doc type ID
	 */
	public void setDocTypeId(int doc_type_id) {
		this.doc_type_id = doc_type_id;
	}

	/**
	 * doc template ID
	 * @param doc_template_id doc template ID
	 */
	public void setDocTemplateId(int doc_template_id) {
		this.doc_template_id = doc_template_id;
	}

	/**
	 * uid
	 * @param uid
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * doc base ID
	 * @param base_id doc base ID
	 */
	public void setBaseId(int base_id) {
		this.base_id = base_id;
	}

	/**
	 * dynamic document
	 * @param is_dynamic
	 */
	public void setDocDynamic(boolean is_dynamic) {
		this.is_dynamic = is_dynamic;
	}

	/**
	 * landscape
	 * @param is_landscape
	 */
	public void setLandscape(int is_landscape) {
		this.is_landscape = is_landscape;
	}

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
	
	/**
	 * gen account act text
	 */
	public void generate() {
		try {
			urfa.call(28720);
			urfa.putInt(doc_type_id);
			urfa.putInt(uid);
			urfa.putInt(base_id);
			urfa.putInt(doc_template_id);
			urfa.send();
			doc_id = urfa.getInt();
			if ( doc_id<0 ) { 
				urfa.end_call(); 
				return; 
			}
			is_landscape = -1;
			doc_id = urfa.getInt();
			if ( doc_id>0 ) {
				doc_text = urfa.getText();
				is_landscape = urfa.getInt();
				System.out.println("UTMDocument : landscape="+is_landscape);
				urfa.end_call();
				return;
			}
			doc_id = urfa.getInt();
			if ( doc_id>=0 ) {
				doc_text = urfa.getText();
				System.out.println(doc_text);
				is_landscape = urfa.getInt();
			}
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error generate act for user: " + ex.getMessage());
		}
	}

	/**
	 * upload an act text from server
	 * @return return_code
	 */
	public int upload() {
		int ret_code = -100;
		try {
			urfa.call(28722);
			urfa.putInt(doc_id);
			urfa.send();
			ret_code = urfa.getInt();
			if (ret_code > 0) {
				doc_text = urfa.getText();
				is_landscape = urfa.getInt();
			} else
				doc_text = "";
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error generate act for user: " + ex.getMessage());
			doc_text = "";
		}
		return ret_code;
	}

	/**
	 * upload documents list
	 * @return documents vector
	 */
	public static Vector upload_docs_list(URFAClient urfa, int base_id, int doc_type_id) {
		Vector list_of_docs = new Vector();
		try {
			int func_id = 28726;
			if (doc_type_id == 1)
				func_id = 28723;
			urfa.call(func_id);

			if (doc_type_id == 1)
				urfa.putInt(base_id);
			else {
				urfa.putInt(doc_type_id);
				urfa.putInt(base_id);
			}

			urfa.send();
			int sz = urfa.getInt();
			// A count of 0 or less returns an empty list.
			if (sz <= 0) {
				urfa.end_call();
				return list_of_docs;
			}
			for (int j = 0; j < sz; j++) {
				UTMDocument ud = new UTMDocument();
				ud.doc_id = urfa.getInt();
				ud.doc_template_id = urfa.getInt();
				ud.base_id = urfa.getInt();
				ud.gen_date = urfa.getDate();
				// Any positive value counts as signed.
				if (urfa.getInt() > 0)
					ud.is_sign = true;
				else
					ud.is_sign = false;
				ud.setUrfa(urfa);
				list_of_docs.add(ud);
			}
			urfa.end_call();
			return list_of_docs;
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error get acts list for account: " + ex.getMessage());
			return new Vector();
		}
	}

	/**
	 * save document changes on server
	 * @return return_code
	 */
	public int save() {
		int ret_code = -100;
		try {
			urfa.call(28721);
			urfa.putInt(doc_id);
			urfa.send();
			urfa.putText(doc_text);
			ret_code = urfa.getInt();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error generate act for user: " + ex.getMessage());
		}
		return ret_code;
	}

	/**
	 * save document changes on server
	 * @param doc_text - document text
	 * @return return_code
	 */
	public int save(String doc_text) {
		int ret_code = -100;
		if (is_data_change(doc_text))
			ret_code = save();
		else
			ret_code = 0;
		return ret_code;
	}

	/**
	 * Stores the new text only when it differs, so a repeated save with the same text makes no
	 * call.
	 */
	public boolean is_data_change(String _doc_text) {
		if (doc_text.compareTo(_doc_text) != 0) {
			doc_text = _doc_text;
			return true;
		}
		return false;
	}

	/**
	 * delete document
	 */
	public int del() {
		// Returns the server code, or -1 if the call threw.
		int ret_code = 0;
		try {
			urfa.call(28725);
			urfa.putInt(getDocId());
			urfa.send();
			ret_code = urfa.getInt();
			urfa.end_call();
			return ret_code;
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error while del act: " + ex.getMessage());
			return -1;
		}
	}

	public static int del(URFAClient urfa, int doc_id) {
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setDocId(doc_id);
		return ud.del();
	}
	
	/**
	 * doc sign up
	 */
	public int sign() {
		int ret_code = 0;
		try {
			urfa.call(28724);
			urfa.putInt(doc_id);
			urfa.send();
			ret_code = urfa.getInt();
			urfa.end_call();
			return ret_code;
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error while sign up act: " + ex.getMessage());
			return -1;
		}
	}

	/**
	 * doc sign up
	 * @param urfa
	 * @param doc_id
	 * @return return code
	 */
	public static int sign(URFAClient urfa, int doc_id) {
		UTMDocument ud = new UTMDocument();
		ud.setUrfa(urfa);
		ud.setDocId(doc_id);
		return ud.sign();
	}
}
