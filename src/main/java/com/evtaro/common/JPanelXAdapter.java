/*
 * Keeps a JPanelX's visibleNow flag in step with component show and hide events, and asks the
 * panel to refresh when it is shown.
 */
package com.evtaro.common;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class JPanelXAdapter extends ComponentAdapter
{
	private final JPanelX panel; 
	
	JPanelXAdapter(JPanelX panel){
		this.panel = panel;
	}
	
    public void componentShown(ComponentEvent e) {
    	panel.visibleNow=true;
    	panel.IFC__refresh();
    }
    public void componentHidden(ComponentEvent e) {
    	panel.visibleNow=false;
    }
}
