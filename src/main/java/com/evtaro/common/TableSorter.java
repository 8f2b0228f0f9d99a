package com.evtaro.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of tableModel ordered by one column. The sorting status of that column is -1
 * descending, 0 not sorted or 1 ascending; rows with equal values keep their model order.
 * modelIndex turns a row of this model (the table's row) into the row of tableModel.
 */
public class TableSorter extends AbstractTableModel
{
	protected TableModel tableModel;
	private JTableHeader tableHeader;
	// Sorted column of this model (-1 none) and its status.
	protected int sortingColumn=-1;
	protected int sortingStatus=0;
	// Model row of every view row; null until asked for after a change.
	private int[] viewToModel;

	public TableSorter(TableModel tableModel)
	{
		this.tableModel=tableModel;
		tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// A header change means the columns may differ, so listeners rebuild them; any
				// other event refreshes the rows.
				if(e.getFirstRow()==TableModelEvent.HEADER_ROW) fireTableStructureChanged();
				else fireTableDataChanged();
			}
		});
	}

	/**
	 * A click on a column header cycles that column through not sorted, ascending, descending.
	 */
	public void setTableHeader(JTableHeader tableHeader)
	{
		this.tableHeader=tableHeader;
		tableHeader.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				JTableHeader h=(JTableHeader)e.getSource();
				int viewColumn=h.columnAtPoint(e.getPoint());
				if(viewColumn<0) return;
				int column=h.getColumnModel().getColumn(viewColumn).getModelIndex();
				// Another column always starts from not sorted, so its first click sorts it
				// ascending.
				int status=(column==sortingColumn)?sortingStatus:0;
				setSortingStatus(column,status==0?1:(status==1?-1:0));
			}
		});
	}

	public void setSortingStatus(int column,int status)
	{
		// Status 0 clears the column, so getSortingColumn reports -1.
		sortingColumn=(status==0)?-1:column;
		sortingStatus=status;
		fireTableDataChanged();
		if(tableHeader!=null)
		{
			// Header texts are read again, so a model that marks the sorted column in its names
			// shows the mark.
			TableColumnModel cm=tableHeader.getColumnModel();
			// cm holds view columns. getModelIndex gives this model's column, and getColumnName
			// maps it on through modelColumn.
			for(int i=0;i<cm.getColumnCount();i++) cm.getColumn(i).setHeaderValue(getColumnName(cm.getColumn(i).getModelIndex()));
			tableHeader.repaint();
		}
	}

	/**
	 * Every change shown through this model, a caller's own fireTableDataChanged too, rebuilds the
	 * row order.
	 */
	public void fireTableChanged(TableModelEvent e)
	{
		// Cleared before listeners run, so a listener reading rows gets the new order.
		viewToModel=null;
		super.fireTableChanged(e);
	}

	/**
	 * Model rows to show, in model order. TableFilter leaves out rows here.
	 */
	protected Vector shownRows()
	{
		Vector rows=new Vector();
		for(int i=0;i<tableModel.getRowCount();i++) rows.add(new Integer(i));
		return rows;
	}

	/**
	 * Column of tableModel shown as column col of this model.
	 */
	protected int modelColumn(int col) { return col; }

	private int[] viewToModel()
	{
		if(viewToModel==null)
		{
			Vector rows=shownRows();
			Integer[] r=(Integer[])rows.toArray(new Integer[rows.size()]);
			// Arrays.sort on objects is stable, which keeps equal rows in model order. A status of
			// -1 flips every comparison.
			if(sortingStatus!=0) Arrays.sort(r,new Comparator()
			{
				public int compare(Object o1,Object o2)
				{
					// sortingColumn is a column of this model and must be mapped to tableModel's
					// column.
					int col=modelColumn(sortingColumn);
					return sortingStatus*compareValues(tableModel.getValueAt(((Integer)o1).intValue(),col),tableModel.getValueAt(((Integer)o2).intValue(),col));
				}
			});
			viewToModel=new int[r.length];
			for(int i=0;i<r.length;i++) viewToModel[i]=r[i].intValue();
		}
		return viewToModel;
	}

	/**
	 * null first; numbers by value, dates by time, other values of one Comparable class by
	 * compareTo, anything else by its text.
	 */
	static int compareValues(Object a,Object b)
	{
		// Example: (null, x) gives -1, (x, null) gives 1 and two nulls give 0.
		if(a==null||b==null) return (a==null?0:1)-(b==null?0:1);
		if(a instanceof Number && b instanceof Number) return Double.compare(((Number)a).doubleValue(),((Number)b).doubleValue());
		if(a instanceof Date && b instanceof Date) return ((Date)a).compareTo((Date)b);
		// The classes must match exactly; mixed classes are compared by their text.
		if(a instanceof Comparable && a.getClass()==b.getClass()) return ((Comparable)a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	/**
	 * A negative view row (no selection) is returned as it is.
	 */
	public int modelIndex(int viewIndex)
	{
		if(viewIndex<0) return viewIndex;
		// A view row past the cached order throws ArrayIndexOutOfBoundsException.
		return viewToModel()[viewIndex];
	}

	public int getRowCount() { return viewToModel().length; }
	public int getColumnCount() { return tableModel.getColumnCount(); }
	public String getColumnName(int col) { return tableModel.getColumnName(modelColumn(col)); }
	public Class getColumnClass(int col) { return tableModel.getColumnClass(modelColumn(col)); }
	public boolean isCellEditable(int row,int col) { return tableModel.isCellEditable(modelIndex(row),modelColumn(col)); }
	public Object getValueAt(int row,int col) { return tableModel.getValueAt(modelIndex(row),modelColumn(col)); }
	public void setValueAt(Object value,int row,int col) { tableModel.setValueAt(value,modelIndex(row),modelColumn(col)); }
}
