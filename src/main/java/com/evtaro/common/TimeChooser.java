/*
 * Panel for a time of day as hours, minutes and seconds in three spinners separated by colon
 * labels; the constructor sets the starting values, the getters read the spinners back and setTime
 * copies the clock fields of a Date into them.
 */
package com.evtaro.common;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Time of day editor: hours (0-23), minutes and seconds (0-59) in three spinners.
 */
public class TimeChooser extends JPanel {

	private JSpinner jHour;
	private JSpinner jMin;
	private JSpinner jSec;

	public TimeChooser() {
		this(0,0,0);
	}

	/**
	 * SpinnerNumberModel rejects a start value outside 0 to max, so h above 23 or m or s above 59
	 * throws here.
	 */
	public TimeChooser(int h,int m,int s) {
		setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		jHour = add_spinner(h,23);
		add(new JLabel(":"));
		jMin = add_spinner(m,59);
		add(new JLabel(":"));
		jSec = add_spinner(s,59);
	}

	private JSpinner add_spinner(int value,int max) {
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(value,0,max,1));
		// The "00" pattern pads to two digits, so 7 shows as 07.
		spinner.setEditor(new JSpinner.NumberEditor(spinner,"00"));
		add(spinner);
		return spinner;
	}

	public int getHour() {
		return ((Number)jHour.getValue()).intValue();
	}

	public int getMin() {
		return ((Number)jMin.getValue()).intValue();
	}

	public int getSec() {
		return ((Number)jSec.getValue()).intValue();
	}

	/**
	 * Takes the hour, minute and second of date; its day is ignored.
	 */
	public void setTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR_OF_DAY gives 0-23, so 3 PM becomes 15 and fits the hour spinner.
		jHour.setValue(new Integer(cal.get(Calendar.HOUR_OF_DAY)));
		jMin.setValue(new Integer(cal.get(Calendar.MINUTE)));
		jSec.setValue(new Integer(cal.get(Calendar.SECOND)));
	}

	/**
	 * Disabling a Swing container does not disable its children, so each spinner is switched as
	 * well.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		jHour.setEnabled(enabled);
		jMin.setEnabled(enabled);
		jSec.setEnabled(enabled);
	}
}
