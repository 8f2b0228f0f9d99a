/*
 * Collects a path in a text field and, on Ok, sends it to the server in one URFA call whose
 * function id fid is fixed when the dialog is built; Cancel just disposes. The caller reads res
 * after the dialog closes. It stays 0 after Cancel or a window close, becomes -1 after a failed
 * call and 1 after a successful one, which also disposes the dialog. A failure followed by Cancel
 * leaves res at -1.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a path on the server and loads it there: a liburfa module (0x41), or a licence
 * (0x53) when opened with the title "Load license". res: 0 cancelled, 1 loaded, -1 failed.
 */
public class Dialog_LoadLibURFA extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JTextField jTextField_Path = new JTextField(30);
	private int fid;

	public int res = 0;

	public Dialog_LoadLibURFA(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa) {
		super(frame, title, modal);
		this.lang = lang;
		this.urfa = urfa;
		// fid is chosen by comparing the title with the translated "Load license" text, so only a
		// title equal to lang.syn_for("Load license") selects 0x53; any other title gives 0x41.
		fid = title.equals(lang.syn_for("Load license")) ? 0x53 : 0x41;
		log = new Logger(this);

		JPanel jPanel = new JPanel(new BorderLayout(5, 5));
		jPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPanel.add(new JLabel(lang.syn_for("Path")), BorderLayout.WEST);
		jPanel.add(jTextField_Path, BorderLayout.CENTER);
		getContentPane().add(jPanel, BorderLayout.CENTER);

		JPanel jPanel_Buttons = new JPanel();
		JButton jButton_Ok = new JButton(lang.syn_for("Ok"));
		JButton jButton_Cancel = new JButton(lang.syn_for("Cancel"));
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed(e);
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
	}

	private void jButton_Ok_actionPerformed(ActionEvent e) {
		// An empty path is rejected before any server call; res keeps its value and focus returns
		// to the field.
		if (jTextField_Path.getText().length() == 0) {
			log.log(2, lang.syn_for("Path") + " is empty");
			jTextField_Path.requestFocus();
			return;
		}
		try {
			// The steps run in the order call, putString, send, end_call; an exception at any of
			// them skips res = 1 and the dispose.
			urfa.call(fid);
			urfa.putString(jTextField_Path.getText());
			urfa.send();
			urfa.end_call();
		} catch (Exception ex) {
			// The dialog stays open so the path can be corrected.
			ex.printStackTrace();
			log.log(0, ex.getMessage());
			res = -1;
			return;
		}
		res = 1;
		dispose();
	}
}
