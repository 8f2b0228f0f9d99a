package com.evtaro.common;

import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.evtaro.utmadmin.MainFrame;

public class JTableX extends JTable
{

  /**
   * This is an AWT popup, so it must be added to the table before show can be used.
   */
  private PopupMenu rowMenu;

  // Key given to loadProperties; the widths are saved under it.
  private String propKey;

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

  /**
   * Called with the model column of a clicked column header.
   */
  public void columnSelected(int col)
  {

  }

  /**
   * Called with the view column and row of a clicked cell.
   */
  public void cellSelected(int col, int row)
  {

  }

  protected void processMouseEvent(MouseEvent e)
  {
      super.processMouseEvent(e);
      if(e.getID()==MouseEvent.MOUSE_CLICKED) cellSelected(columnAtPoint(e.getPoint()),rowAtPoint(e.getPoint()));
  }

  /**
   * The header reports clicked columns and, once loadProperties gave a key, saves the widths
   * when the user lets go of it after resizing or moving a column.
   */
  protected JTableHeader createDefaultTableHeader()
  {
      final JTableHeader h=super.createDefaultTableHeader();
      h.addMouseListener(new MouseAdapter()
      {
          public void mouseClicked(MouseEvent e)
          {
              int col=convertColumnIndexToModel(h.columnAtPoint(e.getPoint()));
              if(col>=0) columnSelected(col);
          }
          public void mouseReleased(MouseEvent e)
          {
              if(propKey!=null) saveProperties();
          }
      });
      return h;
  }

  /**
   * Restores the column widths saved under key in MainFrame.properties (written out by MainFrame
   * on exit), kept by model column as "w0 w1 ...", and saves them there from now on. Returns the
   * number of columns restored, 0 when nothing is saved.
   */
  public int loadProperties(String key)
  {
      propKey=key;
      Properties p=MainFrame.properties;
      String s=p==null ? null : p.getProperty(key);
      if(s==null || s.trim().length()==0) return 0;
      String[] w=s.trim().split(" ");
      int n=0;
      for(int i=0;i<getColumnCount();i++)
      {
          TableColumn column=getColumnModel().getColumn(i);
          if(column.getModelIndex()>=w.length) continue;
          column.setPreferredWidth(Integer.parseInt(w[column.getModelIndex()]));
          n++;
      }
      return n;
  }

  private void saveProperties()
  {
      if(MainFrame.properties==null) return;
      int[] w=new int[getColumnCount()];
      for(int i=0;i<getColumnCount();i++)
      {
          TableColumn column=getColumnModel().getColumn(i);
          if(column.getModelIndex()<w.length) w[column.getModelIndex()]=column.getWidth();
      }
      StringBuffer s=new StringBuffer();
      for(int i=0;i<w.length;i++) s.append(w[i]).append(' ');
      MainFrame.properties.setProperty(propKey,s.toString());
  }
}
