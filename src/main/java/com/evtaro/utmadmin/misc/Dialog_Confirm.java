package com.evtaro.utmadmin.misc;

import com.evtaro.common.Language;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal yes/no question. The constructor shows the dialog and returns only after it is closed;
 * confirm is then true when Yes was pressed and false for No or a closed window.
 */
public class Dialog_Confirm extends JDialog {
	private Language lang;

	/**
	 * Read by the caller after the constructor returns. Only the Yes handler sets it, so No and
	 * closing the window leave it false.
	 */
	public boolean confirm = false;

	public Dialog_Confirm(Frame owner, Language lang) {
		// The default message is translated before the dialog exists, so lang must not be null
		// here.
		this(owner, lang, lang.syn_for("Do you wish to continue ?"));
	}

	public Dialog_Confirm(Frame owner, Language lang, String msg) {
		super(owner, lang.syn_for("Confirmation"), true);
		this.lang = lang;
		init(msg);
	}

	public Dialog_Confirm(Dialog owner, Language lang) {
		super(owner, lang.syn_for("Confirmation"), true);
		this.lang = lang;
		init(lang.syn_for("Do you wish to continue ?"));
	}

	private void init(String msg) {
		JLabel label = new JLabel(msg);
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		getContentPane().add(label, BorderLayout.CENTER);

		JPanel jPanel_Buttons = new JPanel();
		JButton jButton_Yes = new JButton(lang.syn_for("Yes"));
		JButton jButton_No = new JButton(lang.syn_for("No"));
		jPanel_Buttons.add(jButton_Yes);
		jPanel_Buttons.add(jButton_No);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

		jButton_Yes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm = true;
				dispose();
			}
		});
		jButton_No.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Closing the window takes the same path as No: the dialog is disposed and confirm stays
		// unchanged.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Centering comes after pack so the final size is known.
		setLocationRelativeTo(getOwner());
		// A modal dialog blocks here until Yes, No or the window close disposes it.
		setVisible(true);
	}
}
