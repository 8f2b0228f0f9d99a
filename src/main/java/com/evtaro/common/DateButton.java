/*
 * A button that shows a date in the locale's medium format. Clicking it opens a DateChooser
 * centred on screen. A chosen date replaces the current one and fires a "date" property change,
 * while a cancelled choice (null) leaves everything unchanged.
 */
package com.evtaro.common;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Date editor button
 */
public class DateButton extends JButton {

	private static final DateFormat dformat=
			DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	private Date date;
	private Language lang;
	protected void fireActionPerformed(ActionEvent e) {
		DateChooser dc = new DateChooser((JFrame) null,lang.syn_for("Select date"));
		Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim1 = dc.getSize();
		// Centres the chooser: on a 1920-wide screen a 400-wide dialog goes to x=760.
		dc.setLocation((dim.width-dim1.width)/2,(dim.height-dim1.height)/2);
		Date result = dc.select(date);
		if( result == null ) return; 
		setDate(result);
	}
	
	public DateButton(Date date,Language lang){
		super(dformat.format(date));
		this.date = date;
		this.lang = lang;
	}
	
	public DateButton(Date date){
		this(date,Language.getInstance());
	}
	
	public DateButton(){
		this(new Date(),Language.getInstance());
	}

	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date){
		Date oldDate = this.date;
		this.date = date;
		setText(dformat.format(date));
		firePropertyChange("date",oldDate,date);
	}
}
