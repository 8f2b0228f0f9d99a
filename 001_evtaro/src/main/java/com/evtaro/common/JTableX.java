package com.evtaro.common;

import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class JTableX extends JTable
{

  /**
   * This is an AWT popup, so it must be added to the table before show can be used.
   */
  private PopupMenu rowMenu;

  public JTableX(Vector table_data, Vector column_names)
  {
        super(table_data,column_names);
  }

  public JTableX(TableModel dataModel)
  {
        super(dataModel);
  }

  public JTableX(TableSorter sorter)
  {
        super(sorter);
  }

  public JTableX(TableSorter sorter, PopupMenu rowMenu)
  {
        super(sorter);
        this.rowMenu=rowMenu;
        // Only constructors that take a menu install the mouse listener, so a table without a menu
        // never reaches rowMenu.show.
        _init();
  }

  public JTableX(TableModel dataModel, PopupMenu rowMenu)
  {
        super(dataModel);
        this.rowMenu=rowMenu;
        _init();
  }

  public JTableX(Vector table_data, Vector column_names, PopupMenu rowMenu)
  {
        super(table_data,column_names);
        this.rowMenu=rowMenu;
        _init();
  }

  private void _init()
  {
      if(rowMenu!=null)
      {
          this.add(rowMenu);
          this.addMouseListener(new JTableXAdapter(this));
      }
  }

  /**
   * Any mouse button selects the row under the pointer, so a right click targets that row before
   * the menu opens.
   */
  final void t_mousePressed(MouseEvent e)
  {
      int n=rowAtPoint(e.getPoint());
      // rowAtPoint returns -1 below the last row. The selection is then left alone.
      if (n == -1) return;
      this.setRowSelectionInterval(n, n);
  }
  final void t_mouseReleased(MouseEvent e)
  {
      if(SwingUtilities.isRightMouseButton(e))
      {
          rowMenu.show(e.getComponent(),e.getX(),e.getY());
      }
  }

  /**
   * Called on every click. Overrides must check getClickCount themselves.
   */
  public void t_mouseDoubleClick(MouseEvent e)
  {

  }
}
