/*
 * Forwards mouse presses, releases and clicks to a JTableX, which selects the row under a press
 * and shows its row menu on a right-button release.
 */
package com.evtaro.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JTableXAdapter extends MouseAdapter
{
    private final JTableX table;
    
    JTableXAdapter(JTableX table){
    	this.table=table;
    }
    
    public void mousePressed(MouseEvent e)
    {
        table.t_mousePressed(e);
    }
    public void mouseReleased(MouseEvent e)
    {
        table.t_mouseReleased(e);
    }
    public void mouseClicked(MouseEvent e)
    {
        table.t_mouseDoubleClick(e);
    }
}
