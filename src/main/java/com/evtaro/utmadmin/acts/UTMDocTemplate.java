package com.evtaro.utmadmin.acts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

/**
 * Document template stored on the server; each method makes one URFA call and returns the server's
 * code, or -100 if the call threw before a code was read.
 */
public class UTMDocTemplate {
	private URFAClient	urfa;
	private Logger		log;

	/**
	 * @param urfa URFAClient object
	 */
	public void setUrfa(URFAClient urfa) {
		this.urfa = urfa;
	}

	/**
	 * document template text
	 */
	private String	templ_text	= "";
	private String	templ_name	= "";
	/**
	 * document template ID
	 */
	private int templ_id  = 0;
	/**
	 * system document template ID
	 */
	private int templ_sys_id = 0;
	/**
	 * system document template type
	 */
	private int		templ_type_id;
	/**
	 * Is this default template for this type?
	 */
	private boolean	templ_def;

	private boolean	is_dynamic;

	private int		is_landscape;

	/**
	 * generate date for document
	 */
	private Date gen_date;

	/**
	 * insert flag sent to the server on save
	 */
	private boolean	needInsert;
	/**
	 * The text was changed
	 * true - not saved yet
	 * false - no changes to save
	 */
	private boolean	is_changed;
	/**
	 * doc template text
	 * @return doc template text
	 */
	public String getTemplText() {
		return templ_text;
	}
	/**
	 * doc templ name
	 * @return doc template name
	 */
	public String getTemplName() {
		return templ_name;
	}
	/**
	 * doc template ID
	 * @return doc template ID
	 */
	public int getTemplId() {
		return templ_id;
	}
	/**
	 * system document template ID
	 * @return docuemnt template ID
	 */
	public int getTemplSysId() {
		return templ_sys_id;
	}
	/**
	 * system document template type
	 * @return document template type ID
	 */
	public int getTemplTypeId() {
		return templ_type_id;
	}
	/**
	 * templ dynamic
	 * @return true - dynamic document template
	 */
	public boolean isTemplDynamic() {
		return is_dynamic;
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
	 * Is this temaplte default for this template type?
	 * @return true - it's default template
	 */
	public boolean isTemplDef() {
		return templ_def;
	}
	/**
	 * insert flag
	 * @return true - insert on save
	 */
	public boolean needInsert() {
		return needInsert;
	}
	/**
	 * text changed flag
	 * @return true - data changed and not saved yet
	 */
	public boolean isChanged() {
		return is_changed;
	}

	/**
	 * doc template text
	 * @param templ_text doc template text
	 */
	public void setTemplText(String templ_text) {
		this.templ_text = templ_text;
	}

	/**
	 * doc template name
	 * @param templ_name doc template name
	 */
	public void setTemplName(String templ_name) {
		this.templ_name = templ_name;
	}

	/**
	 * doc template ID
	 * @param templ_id doc template ID
	 */
	public void setTemplId(int templ_id) {
		this.templ_id = templ_id;
	}

	/**
	 * system doc template ID
	 * @param templ_sys_id system doc template ID
	 */
	public void setTemplSysId(int templ_sys_id) {
		this.templ_sys_id = templ_sys_id;
	}

	/**
	 * system doc template type ID
	 * @param templ_type_id system doc template type ID
	 */
	public void setTemplTypeId(int templ_type_id) {
		this.templ_type_id = templ_type_id;
	}

	/**
	 * dynamic template
	 * @param is_dynamic
	 */
	public void setTemplDynamic(boolean is_dynamic) {
		this.is_dynamic = is_dynamic;
	}

	/**
	 * landscape
	 * @param is_landscape
	 */
	public void setLandscape(int is_landscape) {
		this.is_landscape = is_landscape;
	}

	/**
	 * doc generation date 
	 * @param date generation date
	 */
	public void setGenDate(Date date) {
		gen_date = date;
	}

	/**
	 * set insert flag
	 */
	public void needInsert(boolean n) {
		needInsert = n;
	}

	/**
	 * upload an document template text from server
	 * @return return_code
	 */
	public int upload() {
		int ret_code = -100;
		try {
			urfa.call(FuncID.get_doc_tamplate_text);
			urfa.putInt(templ_sys_id);
			urfa.send();
			if ((ret_code = urfa.getInt()) > 0) {
				templ_text = urfa.getText();
				is_landscape = urfa.getInt();
			} else
				templ_text = "";
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0, "Error get act templates: "
					+ ex.getMessage());
			templ_text = "";
		}
		return ret_code;
	}

	/**
	 * upload templates list
	 * @return templates list
	 */
	public static Vector upload_template_list(URFAClient urfa, int templ_type_id) {
		Vector list_of_template = new Vector();
		try {
			urfa.call(FuncID.get_doc_templates_list);
			urfa.putInt(templ_type_id);
			urfa.send();
			int n = urfa.getInt();
			for (int j = 0; j < n; j++) {
				UTMDocTemplate udt = new UTMDocTemplate();
				udt.setUrfa(urfa);
				udt.setTemplSysId(urfa.getInt());
				udt.setTemplId(urfa.getInt());
				udt.setGenDate(urfa.getDate());
				udt.setTemplName(urfa.getString());
				udt.setTemplTypeId(templ_type_id);
				int def = urfa.getInt(); // which templ is default 
				// Any nonzero value marks the default template.
				if ( def==0 )
					udt.templ_def = false;
				else
					udt.templ_def = true;
				list_of_template.add(udt);
			}
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0, "Error get act templates: "
					+ ex.getMessage());
			list_of_template.clear();
		}
		return list_of_template;
	}

	/**
	 * create new doc template on server
	 * @return return_code (new document template system ID if success)
	 */
	public int create() {
		int ret_code = -100;
		try {
			urfa.call(FuncID.add_doc_template);
			urfa.putInt(templ_type_id);
			urfa.putInt(templ_sys_id);
			urfa.putString(templ_name);
			urfa.send();
			urfa.putText(templ_text);
			ret_code = urfa.getInt();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0, "Error add act templates: "
					+ ex.getMessage());
		}
		// Only a template not yet on the server (sys ID 0) takes the returned code as both its ID
		// and sys ID.
		if (templ_sys_id == 0 && ret_code > 0) {
			templ_id = ret_code;
			templ_sys_id = ret_code;
		}
		return ret_code;
	}

	/**
	 * create new doc template on server if data changed
	 * @return return_code (0 if nothing changed)
	 */
	public int create(String templ_text, String templ_name) {
		int ret_code = -100;
		if (is_data_change(templ_text, templ_name))
			ret_code = create();
		else
			ret_code = 0;
		return ret_code;
	}

	/**
	 * save doc template changes on server
	 * @return return_code
	 */
	public int save() {
		int ret_code = -100;
		try {
			urfa.call(FuncID.save_doc_template);
			urfa.putInt(templ_type_id);
			int needInsert = 0;
			if ( this.needInsert==true )
				needInsert = 1;
			urfa.putInt(needInsert);
			urfa.putInt(templ_sys_id);
			urfa.putInt(templ_id);
			urfa.putString(templ_name);
			urfa.send();
			urfa.putText(templ_text);
			ret_code = urfa.getInt();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0, "Error add act templates: "
					+ ex.getMessage());
		}
		// A positive code becomes the new sys ID and clears the insert flag so later saves do not
		// insert again.
		if ( ret_code>0 ) {
			templ_sys_id = ret_code;
			needInsert = false;
		}
		return ret_code;
	}

	/**
	 * save doc template changes on server
	 * @param templ_text - doc template text
	 * @param templ_name - doc template name
	 * @return return_code
	 */
	public int save(String templ_text, String templ_name) {
		int ret_code = -100;
		if (is_data_change(templ_text, templ_name))
			ret_code = save();
		else
			ret_code = 0;
		return ret_code;
	}

	/**
	 * set doc template as default
	 */
	public int set_default() {
		try {
			urfa.call( FuncID.set_default_doc_template );
			urfa.putInt( templ_id );
			urfa.putInt( templ_type_id );
			urfa.send();
			urfa.end_call();
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error while set doc template default: " + ex.getMessage());
			return -1;
		}
	}

	/**
	 * delete doc template
	 * @return operation_code
	 */
	public int del() {
		int ret_code = -100;
		try {
			urfa.call( FuncID.delete_doc_template );
			urfa.putInt( templ_id );
			urfa.send();
			ret_code = urfa.getInt();
			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			new Logger(null).log(0,
					"Error delete doc template: " + ex.getMessage());
		}
		return ret_code;
	}

	/**
	 * delete doc template
	 * @param urfa
	 * @param templ_id
	 * @return operation_code
	 */
	public static int del(URFAClient urfa, int templ_id) {
		UTMDocTemplate ud = new UTMDocTemplate();
		ud.setUrfa(urfa);
		ud.setTemplId(templ_id);
		return ud.del();
	}

	/**
	 * is_data_change - returns true if data changed and have to save
	 */
	public boolean is_data_change(String _templ_text, String _templ_name) {
		if ( templ_text.compareTo(_templ_text)!=0 
				|| templ_name.compareTo(_templ_name)!=0 ) {
			templ_text = _templ_text;
			templ_name = _templ_name;
			is_changed = true;
			return is_changed;
		}
		is_changed = false;
		return is_changed;
	}
}
