package com.evtaro.common;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * A TableSorter that also shows only some columns, hides the rows that fail the filter
 * conditions and adds total rows after the sorted rows.
 * fieldIds lists the model columns shown (view column i is model column fieldIds[i]; null = all).
 * A condition is a Vector [Integer model column, Integer criteria, String pattern]; criteria 1
 * contains, 11 not contains, 3 equals, 4 not equals, 7 higher, 8 lower, 9 higher or equals,
 * 10 lower or equals. The totals come from GenerateTotal: summCols (model columns, ascending) are
 * summed per value of model column grpCol, or into one total row when grpCol is -1.
 * The last noSortLastRows model rows are neither filtered nor sorted and stay before the totals.
 */
public class TableFilter extends TableSorter
{
	private Vector fieldIds;
	private Vector summCols;
	private int grpCol=-1;
	private int noSortLastRows=0;
	private Vector conditions=new Vector();
	private int selectType=0;
	private Vector totals=new Vector();

	public TableFilter(TableModel tableModel)
	{
		super(tableModel);
	}

	public TableFilter(TableModel tableModel,Vector summCols,int grpCol)
	{
		this(tableModel,null,summCols,grpCol);
	}

	public TableFilter(TableModel tableModel,Vector fieldIds,Vector summCols,int grpCol)
	{
		super(tableModel);
		this.fieldIds=fieldIds;
		this.summCols=summCols;
		this.grpCol=grpCol;
	}

	public TableFilter(TableModel tableModel,int noSortLastRows,Vector fieldIds)
	{
		super(tableModel);
		this.noSortLastRows=noSortLastRows;
		this.fieldIds=fieldIds;
	}

	/**
	 * Index of the first condition whose pattern does not fit its column: a comparison on a
	 * column of numbers or dates with a pattern that is no number or date. -1 when all fit.
	 */
	public int ErrorsInConditions(Vector conds)
	{
		for(int i=0;i<conds.size();i++)
		{
			Vector cond=(Vector)conds.get(i);
			int crit=((Integer)cond.get(1)).intValue();
			// Contains and not contains take any pattern. With no rows there is no cell to tell
			// the column's type, so nothing is checked.
			if(crit==1||crit==11||tableModel.getRowCount()==0) continue;
			// Row 0 stands for the whole column's type. A column that is null there is never
			// reported.
			Object value=tableModel.getValueAt(0,((Integer)cond.get(0)).intValue());
			// pattern() returns the String it was given only when parsing failed, so a String
			// result marks a pattern that does not fit.
			if((value instanceof Number||value instanceof Date) && pattern(value,(String)cond.get(2)) instanceof String) return i;
		}
		return -1;
	}

	/**
	 * selectType 0: a row must match all conditions, 1: one of them.
	 */
	public void SetFilters(Vector conds,int selectType)
	{
		this.conditions=conds;
		this.selectType=selectType;
		fireTableDataChanged();
	}

	/**
	 * Model column the rows are sorted by, -1 when not sorted.
	 */
	public int getSortingColumn()
	{
		return (sortingColumn<0)?-1:modelColumn(sortingColumn);
	}

	public boolean isAscending()
	{
		return sortingStatus==1;
	}

	protected int modelColumn(int col)
	{
		return (fieldIds==null)?col:((Integer)fieldIds.get(col)).intValue();
	}

	public int getColumnCount()
	{
		return (fieldIds==null)?tableModel.getColumnCount():fieldIds.size();
	}

	private int lastRows()
	{
		return Math.min(noSortLastRows,tableModel.getRowCount());
	}

	/**
	 * Rows that pass the conditions; their totals are counted on the way.
	 */
	protected Vector shownRows()
	{
		Vector rows=new Vector();
		// A new GenerateTotal is built on every row-order rebuild, so the totals cover only the
		// rows that pass the current conditions.
		GenerateTotal total=(summCols==null)?null:new GenerateTotal(tableModel,summCols,modelColumn(0),grpCol);
		// The last noSortLastRows rows skip filtering here; modelIndex puts them back after the
		// sorted rows.
		int n=tableModel.getRowCount()-lastRows();
		for(int i=0;i<n;i++) if(matches(i))
		{
			rows.add(new Integer(i));
			if(total!=null) total.addToTotal(i);
		}
		// Without summCols the totals list is empty, so no total rows are shown.
		totals=(total==null)?new Vector():total.getSummary();
		return rows;
	}

	private boolean matches(int row)
	{
		for(int i=0;i<conditions.size();i++)
		{
			boolean ok=matches(row,(Vector)conditions.get(i));
			if(selectType==1 && ok) return true;
			if(selectType!=1 && !ok) return false;
		}
		// All-mode gets here only when every condition passed, including when there are none.
		// Any-mode gets here only when none passed, which hides the row unless the list is empty.
		return selectType!=1 || conditions.size()==0;
	}

	private boolean matches(int row,Vector cond)
	{
		Object value=tableModel.getValueAt(row,((Integer)cond.get(0)).intValue());
		int crit=((Integer)cond.get(1)).intValue();
		String pattern=(String)cond.get(2);
		if(crit==1) return text(value).indexOf(pattern)>=0;
		if(crit==11) return text(value).indexOf(pattern)<0;
		// A pattern that did not parse stays a String, and compareValues then compares the two
		// texts.
		int c=compareValues(value,pattern(value,pattern));
		switch(crit)
		{
			case 3: return c==0;
			case 4: return c!=0;
			case 7: return c>0;
			case 8: return c<0;
			case 9: return c>=0;
			case 10: return c<=0;
		}
		// An unknown criteria number matches no row.
		return false;
	}

	private static String text(Object value)
	{
		// Dates are matched as the text the default locale shows, so contains works on the
		// formatted date.
		if(value instanceof Date) return DateFormat.getDateTimeInstance().format((Date)value);
		return String.valueOf(value);
	}

	/**
	 * The pattern as a value comparable to the cell: a Double for numbers, a Date for dates;
	 * the pattern text itself when it is no such value or the cell holds text.
	 */
	private static Object pattern(Object value,String pattern)
	{
		try
		{
			// Any Number cell is compared as a Double. For example, the pattern " 12 " becomes
			// 12.0 and equals an Integer 12.
			if(value instanceof Number) return Double.valueOf(pattern.trim());
			if(value instanceof Date)
			{
				// Date and time is tried first, then date only, which gives midnight of that day.
				try { return DateFormat.getDateTimeInstance().parse(pattern.trim()); }
				catch(Exception ex) { return DateFormat.getDateInstance().parse(pattern.trim()); }
			}
		}
		catch(Exception ex) { }
		return pattern;
	}

	/**
	 * View rows after the sorted ones: the unsorted last rows, then the totals (model index -1).
	 */
	public int modelIndex(int viewIndex)
	{
		int n=super.getRowCount();
		if(viewIndex<n) return super.modelIndex(viewIndex);
		// Example: 10 model rows, noSortLastRows 2 and 5 passing rows. View rows 5 and 6 are model
		// rows 8 and 9, and view row 7 and later are totals.
		if(viewIndex-n<lastRows()) return tableModel.getRowCount()-lastRows()+viewIndex-n;
		return -1;
	}

	public int getRowCount()
	{
		int n=super.getRowCount();
		return n+lastRows()+totals.size();
	}

	public Object getValueAt(int row,int col)
	{
		// t is the index into totals. A total row holds one entry per model column, hence
		// modelColumn(col).
		int t=row-super.getRowCount()-lastRows();
		if(t>=0) return ((Vector)totals.get(t)).get(modelColumn(col));
		return super.getValueAt(row,col);
	}

	/**
	 * Total rows hold text in the columns they do not sum, so while they are shown every column
	 * is drawn as plain values.
	 */
	public Class getColumnClass(int col)
	{
		// Equal counts mean there are no total rows.
		return (getRowCount()==super.getRowCount()+lastRows())?super.getColumnClass(col):Object.class;
	}

	public boolean isCellEditable(int row,int col)
	{
		// Total rows (model index -1) are never editable and never written.
		return modelIndex(row)>=0 && super.isCellEditable(row,col);
	}

	public void setValueAt(Object value,int row,int col)
	{
		if(modelIndex(row)>=0) super.setValueAt(value,row,col);
	}
}
