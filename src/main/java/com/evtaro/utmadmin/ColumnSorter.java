package com.evtaro.utmadmin;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders table rows (Vectors) by element col: numbers by value, values of one Comparable class by
 * compareTo, anything else by its text; nulls first. dir is Globals.ASCENDING or
 * Globals.DESCENDING.
 */
public class ColumnSorter implements Comparator
{
	private int col;
	private int dir;

	/**
	 * Any dir other than Globals.DESCENDING sorts ascending.
	 */
	public ColumnSorter(int col, int dir)
	{
		this.col=col;
		this.dir=dir;
	}

	public int compare(Object o1, Object o2)
	{
		Object a=((Vector)o1).get(col);
		Object b=((Vector)o2).get(col);
		int c;
		// Null against a value gives 0 - 1 = -1, so nulls sort first and two nulls tie.
		if(a==null||b==null) c=(a==null?0:1)-(b==null?0:1);
		else if(a instanceof Number && b instanceof Number) c=Double.compare(((Number)a).doubleValue(),((Number)b).doubleValue());
		else if(a instanceof Comparable && a.getClass()==b.getClass()) c=((Comparable)a).compareTo(b);
		else c=a.toString().compareTo(b.toString());
		// Descending negates every result, which also moves nulls to the end.
		return (dir==Globals.DESCENDING)?-c:c;
	}
}
