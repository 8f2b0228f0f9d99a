/*
 * A panel whose getInsets returns the Insets passed to its constructor.
 */
package com.evtaro.common;

import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel that reports fixed insets
 */
public class InsetPanel extends JPanel{
	Insets i;
	
	public InsetPanel(Insets i){
		super();
		this.i = i;
	}

	public Insets getInsets(){
		return i;
	}
	
}
