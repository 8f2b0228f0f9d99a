/*
 * Shows a modeless progress window while a bank list is imported row by row. The dialog holds the
 * full list of rows in res. The caller runs the loop and calls getPBI(index) once per row. That
 * call moves the progress bar and prepends the row's fields to the text area. The Cancel button
 * only raises a flag, so the caller must poll isCancle() between rows to stop. getPBI_ew() fills
 * the bar once the loop ends.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Диалог вывода сообщений о ходе импорта списка банков
 */
public class Dialog_BankList_Import extends JDialog {
	
	JPanel jPanel;
	
	private Language lang;
	URFAClient urfa;		//взаимодействие с объектом Биллинг-сервер
	
	private DocumentBuilder builder;
	private Document doc; // документ
	
	private String bin = "";
	private String name = "";
	private String city = "";
	private String kors = "";
	private String _id_ = "";
	
	
	private Vector table_data;
	private Vector columnNames;
	/**
	 * One Vector per bank row; getPBI casts elements 0 to 4 of a row to String, so each row needs
	 * at least five String entries or a cast or index exception is thrown.
	 */
	private Vector res;
	
	/**
	 * Set once by the Cancel button and never reset; it halts nothing here by itself.
	 */
	private boolean isCancle = false;
	Container contentPane = this.getContentPane(); // создаем панель содержимого
	
	JPanel jPanel_progress;
	JPanel jPanel_cancle;
	JButton buttonCancle;
	private JProgressBar progressBar;	  // прогресс бар
	private JTextArea taskOutput;	  // вывод текста строки
	
	/**
	 * Upper bound of the progress bar and the value getPBI_ew jumps to.
	 */
	private int rowCount=0;
	
	
	public Dialog_BankList_Import(JFrameX parent_frame, Language lang, int rowCount,Vector res
	) {
		// Modal flag false, so show() at the end returns at once and the caller can run the import
		// while the window stays up.
		super(parent_frame, lang.syn_for(""), false);
		this.urfa = urfa;
		this.lang = lang;
		this.res = res;
		this.rowCount = rowCount;
		
		// With rowCount 10 and indices 0 to 9 passed to getPBI, the bar stops at 9 of 10 (90%)
		// until getPBI_ew sets it to 10.
		progressBar = new JProgressBar(0, rowCount);
		
		
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		
		taskOutput = new JTextArea(6, 20);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);
		taskOutput.setCursor(null);
		
		// панель с прогрессом
		jPanel_progress = new JPanel();
		jPanel_progress.add(progressBar, BorderLayout.NORTH);
		
		//панель с кнопкой отмена
		jPanel_cancle = new JPanel();
		buttonCancle = new JButton();
		buttonCancle.setText(lang.syn_for("Cancel"));
		jPanel_cancle.add(buttonCancle, BorderLayout.SOUTH);
		buttonCancle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancle_actionPerformed(e);
			}
			
		});
		
		
		contentPane.add(jPanel_progress, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(taskOutput), BorderLayout.CENTER);
		contentPane.add(jPanel_cancle, BorderLayout.SOUTH);
		setSize(200, 250);  // размеры
		
		
		
		
		// Paints owner and dialog synchronously instead of queuing a repaint, so the window is
		// drawn even if the event thread is busy running the import.
		getOwner().update(getOwner().getGraphics());
		update(getGraphics());
		
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = getSize();
		// Centres the dialog: on a 1920x1080 screen a 200x250 dialog lands at (860, 415).
		setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		show();
	}
	
	void buttonCancle_actionPerformed(ActionEvent e) {
		
		isCancle = true;
	}
	
	public boolean isCancle() {
		return isCancle;
	}
	
	
	/**
	 * Reads row index from res, advances the bar to index and writes the row to the top of the
	 * log, then repaints at once.
	 */
	public void getPBI(int index) {
		
		
		
		
		
		int id = -1;
		
		
		// Each res.get(index) returns the same row; only the element read differs.
		Vector v_id_ = (Vector) this.res.get(index);
		 _id_      = (String) v_id_.get(0);
		
		Vector vBin = (Vector) this.res.get(index);
		bin        = (String) vBin.get(1);
		
		Vector vName = (Vector) this.res.get(index);
		name        = (String) vName.get(2);
		
		Vector vCity = (Vector) this.res.get(index);
		city       = (String) vCity.get(3);
		
		Vector vKors = (Vector) this.res.get(index);
		kors       = (String) vKors.get(4);
		
		progressBar.setValue(index);
		
		// Every insert goes at offset 0, so the six lines end up in reverse of call order. The ID
		// line is on top and the separator at the bottom, and the newest bank appears above older
		// ones.
		taskOutput.replaceRange("======================\n", 0, 0);
		taskOutput.replaceRange("  SCHET:" + kors + "\n", 0, 0);
		taskOutput.replaceRange("  CITY:" + city + "\n", 0, 0);
		taskOutput.replaceRange("  NAME:" + name + "\n", 0, 0);
		taskOutput.replaceRange("  BIN:" + bin + "\n", 0, 0);
		taskOutput.replaceRange("BANK ID IN DB:" + _id_ + "\n", 0, 0);
		
		
		
		getOwner().update(getOwner().getGraphics());
		update(getGraphics());
		
	}
	
	/**
	 * Call after the last row so the bar reads 100% even though getPBI never receives rowCount
	 * itself.
	 */
	public void getPBI_ew() {
		progressBar.setValue(this.rowCount);
	}
	
	
}
