package com.evtaro.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Date field that opens the chooser on click, like DateButton. When the user picks another date it
 * calls change_data_done(), which subclasses override, and then notifies its ActionListeners.
 * setDate() from code does neither.
 */
public class DateComboBox extends DateButton {

	public DateComboBox() {
		super();
	}

	public DateComboBox(Date date) {
		super(date);
	}

	protected void change_data_done() {
	}

	protected void fireActionPerformed(ActionEvent e) {
		Date old = getDate();
		super.fireActionPerformed(e);
		// old is read before super runs, so picking the date already shown notifies nobody.
		// getDate() must not be null here.
		if( getDate().equals(old) ) return;
		change_data_done();
		ActionListener[] listeners = getActionListeners();
		for(int i=0;i<listeners.length;i++) listeners[i].actionPerformed(e);
	}
}
