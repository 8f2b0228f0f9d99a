/*
 * A panel that tracks whether it is shown through JPanelXAdapter and calls IFC__refresh, empty
 * here, each time it is shown.
 */
package com.evtaro.common;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Panel extended class
 */


 
public class JPanelX extends JPanel {
	public boolean visibleNow = false;
	private Color old;

	
	/**
	 * Creates a new <code>JPanelX</code>.
	 */
	public JPanelX() {
		_init();
	}
	
	private void _init(){
		this.addComponentListener(new JPanelXAdapter(this));
	}

	public void IFC__refresh(){ }
}
