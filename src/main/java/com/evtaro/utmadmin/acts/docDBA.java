/*
 * Wraps four remote URFA calls for document types and document templates, each following the same
 * sequence on the shared client: call the function ID, write the arguments, send, read the
 * results, then end the call. Failures are never thrown to the caller; each method prints the
 * stack trace, logs at level 0 and returns a fallback value instead.
 */
package com.evtaro.utmadmin.acts;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class docDBA {
/**
 * Reads a count followed by that many name/ID pairs and returns a list of two-element Vectors
 * [name, id], with the integer ID turned into a String; a count of 0 gives an empty list.
 */
public static Vector get_doc_types_list(URFAClient urfa)
{
    Vector docsTypesVect = new Vector();
    try {
        urfa.call(FuncID.get_doc_types_list);
        int rnum = urfa.getInt();
        while (rnum-- > 0) {
            String t_name = urfa.getString();
            String t_id = String.valueOf(urfa.getInt());
            Vector currDocType = new Vector();
            currDocType.add(t_name);
            currDocType.add(t_id);
            docsTypesVect.add(currDocType);
        }
        urfa.end_call();
    } catch (Exception ex) {
        ex.printStackTrace();
        new Logger(null).log(0, "Error while get documetns types list: " + ex.getMessage());
        // Any partly read list is discarded, so callers get either the full list or an empty one.
        return new Vector();
    }
    return docsTypesVect;
}

/**
 * Returns 0 on success and -1 if any step of the call throws; no reply is read.
 */
public static int set_default_doc_template(URFAClient urfa,int doc_id,int doc_type_id)
{
    try {
        urfa.call(FuncID.set_default_doc_template);
        urfa.putInt(doc_id);
        urfa.putInt(doc_type_id);
        urfa.send();
        urfa.end_call();
    } catch (Exception ex) {
        ex.printStackTrace();
        new Logger(null).log(0, "Error while set doc template default: " + ex.getMessage());
        return -1;
    }
    return 0;
}



public static int save_doc_template(URFAClient urfa,boolean flag, int doc_id,int doc_s_id,String doc_name,String tmpl_text,int doc_type_id)
{
    int d_add_id = -1;
    try {
        urfa.call(FuncID.save_doc_template);
        // The boolean is sent as an int, 1 for true and 0 for false.
        int insert_flag = 0;
        if (flag) insert_flag = 1;
        urfa.putInt(doc_type_id);        
        urfa.putInt(insert_flag);
        urfa.putInt(doc_id);
        urfa.putInt(doc_s_id);

        urfa.putString(doc_name);
        // The type ID, flag, both IDs and the name are sent before send(); the template text is
        // written only after it, and the returned int is read last.
        urfa.send();
        urfa.putText(tmpl_text);

        d_add_id = urfa.getInt();
        urfa.end_call();
    } catch (Exception ex) {
        ex.printStackTrace();
         new Logger(null).log(0, "Error add act templates: " + ex.getMessage());
    }
    // Stays -1 when the call fails before the ID is read.
    return d_add_id;
}

public static String get_doc_tamplate_text(int doc_id,URFAClient urfa)
{
    // Returned unchanged as an empty string whenever the call fails.
    String tmpl_text = "";
    try {
        urfa.call(FuncID.get_doc_tamplate_text);
        urfa.putInt(doc_id);
        urfa.send();
        tmpl_text = urfa.getText();
        urfa.end_call();
    } catch (Exception ex) {
        ex.printStackTrace();
        new Logger(null).log(0, "Error get act templates: " + ex.getMessage());
        tmpl_text = "";
    }
    return tmpl_text;
}

}
