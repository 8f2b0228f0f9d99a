package com.evtaro.utmadmin.acts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

/**
 * Static wrappers over URFA calls; each method opens a call, writes its arguments in the fixed
 * order the server reads them, and on any exception logs and returns a fallback instead of
 * throwing.
 */
public class docDBA {

	public docDBA() {
		super();
	}
	/**
	 * Устанавливает шаблон документа по-умолчанию
	 * @param client объект сессии
	 * @param tid идентификатор шаблона
	 * @param id_doc_type тип документа
	 * @return 0 при успехе, -1 при ошибке
	 */
	public static int set_default_doc_template(URFAClient client,int tid,int id_doc_type){
		try {
			client.call(28709);
			client.putInt(tid);
			client.putInt(id_doc_type);
			client.send();
			client.end_call();
		} catch (Exception e) {
			e.printStackTrace();
			// Failure is reported only through the return value -1, so callers must check it.
			new Logger(null).log(0, "Error while set doc template default: " + e.getMessage());
			return -1;
		}
		return 0;
	}
	/**
	 * Получает список типов документов
	 * @param client объект сессии
	 * @return список пар (название, идентификатор)
	 */

	public static Vector get_doc_types_list(URFAClient client){
		Vector v_ret = new Vector();
		try {
			client.call(28708);
			int count = client.getInt();
			// The server sends a count first and then that many (name, id) pairs; a zero or
			// negative count yields an empty list.
			while (count--> 0){
				String doc_type = client.getString();
				// The type id is stored as a String, so callers comparing ids must parse it back
				// to an int.
				String doc_id_type = String.valueOf(client.getInt());
				Vector v_el = new Vector();
				v_el.add(doc_type);
				v_el.add(doc_id_type);
				v_ret.add(v_el);
			}
			client.end_call();
		} catch (Exception e) {
			e.printStackTrace();
			new Logger(null).log(0, "Error while get documetns types list: " + e.getMessage());
			// On failure a fresh empty Vector is returned, discarding any pairs already read.
			return new Vector();
		}
		return v_ret;
	}
	/**
	 * Сохраняет шаблон документа в БД
	 * @param client объект сессии
	 * @param is_ins признак вставки
	 * @param sign_id системный идентификатор
	 * @param logo_id идентификатор
	 * @param name название шаблона
	 * @param text текст шаблона
	 * @param id_doc_type тип документа
	 * @return код, полученный от сервера, или -1 при ошибке
	 */
	public static int save_doc_template(URFAClient client,boolean is_ins,int sign_id,int logo_id,String name,String text,int id_doc_type){
		int rc=-1;
		try {
			client.call(28705);
			// The flag travels as an int: 1 for insert, 0 otherwise.
			int urfa_is_ins=0;
			if (is_ins){
				urfa_is_ins = 1;
			}
			client.putInt(id_doc_type);
			client.putInt(urfa_is_ins);
			client.putInt(sign_id);
			client.putInt(logo_id);
			client.putString(name);
			// The header fields are flushed before the template text, which goes after send() as a
			// separate text block; moving putText above send() changes what the server receives.
			client.send();
			client.putText(text);
			// rc keeps -1 if any step throws, so -1 cannot be told apart from a server code of -1.
			rc = client.getInt();
			client.end_call();
		} catch (Exception e) {
			e.printStackTrace();
			new Logger(null).log(0, "Error add act templates: " + e.getMessage());
		}
		return rc;
	}
	/**
	 * Получает текст шаблона документа из БД
	 * @param tid идентификатор шаблона в БД
	 * @param client объект сессии
	 * @return текст шаблона или пустая строка при ошибке
	 */
	public static String get_doc_tamplate_text(int tid,URFAClient client){
		String text ="";
		try {
			client.call(28707);
			client.putInt(tid);
			client.send();
			text = client.getText();
			client.end_call();
		} catch (Exception e) {
			e.printStackTrace();
			new Logger(null).log(0, "Error get act templates: " + e.getMessage());
			// Errors and a genuinely empty template both come back as "", so callers cannot
			// distinguish them.
			text = "";
		}
		return text;
	}

	
}
