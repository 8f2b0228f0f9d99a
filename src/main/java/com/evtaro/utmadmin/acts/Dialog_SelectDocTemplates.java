package com.evtaro.utmadmin.acts;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * Modal picker of a document template of one type. It holds a TabPanel_docTemplates in select
 * mode, whose Select button hides this dialog; a closed window leaves the id at -1.
 */
public class Dialog_SelectDocTemplates extends JDialog {
	private TabPanel_docTemplates templates;

	public Dialog_SelectDocTemplates(JFrameX parent, String title, Language lang, URFAClient urfa, int doc_type_id) {
		super(parent, title, true);
		// Mode 1 is the select mode. The list is filled here so that it shows on first display.
		templates = new TabPanel_docTemplates(parent, this, lang, urfa, 1, doc_type_id);
		templates.refresh_table();
		getContentPane().add(templates, BorderLayout.CENTER);
		setSize(500, 400);
		setLocationRelativeTo(parent);
	}

	/**
	 * Meaningful only once the modal dialog has returned.
	 */
	public int getSelectedActTemId() {
		return templates.getSelectedActTemId();
	}
}
