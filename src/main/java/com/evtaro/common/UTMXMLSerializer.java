package com.evtaro.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the rows of a sorter as the table shows them (sorted, filtered, with total rows) in the
 * layout of the users list export: <UTM>, one element per row, one child per column named after
 * the column header in upper case. The caller closes the stream.
 */
public class UTMXMLSerializer
{
	private TableSorter sorter;
	private OutputStream out;

	public UTMXMLSerializer(TableSorter sorter,OutputStream out)
	{
		this.sorter=sorter;
		this.out=out;
	}

	public void do_serialize() throws IOException
	{
		// The writer is only flushed, never closed, so out stays open for the caller.
		Writer w=new OutputStreamWriter(out,"UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		w.write("<UTM>\n");
		int row_cnt=sorter.getRowCount();
		int col_cnt=sorter.getColumnCount();
		for(int r=0;r<row_cnt;r++)
		{
			StringBuffer res=new StringBuffer("<ROW>");
			for(int c=0;c<col_cnt;c++)
			{
				// Characters that may not stand in an element name become underscores.
				String tag=sorter.getColumnName(c).replaceAll("[^\\p{L}\\p{N}_.-]","_").toUpperCase();
				// Example: a header "Full name" becomes the tag FULL_NAME.
				res.append("<"+tag+">"+xmlEscape(sorter.getValueAt(r,c))+"</"+tag+">");
			}
			res.append("</ROW>\n");
			w.write(res.toString());
		}
		w.write("</UTM>\n");
		// Without the flush, the text could stay in the writer's buffer.
		w.flush();
	}

	private static String xmlEscape(Object value)
	{
		// Values only go into element text, so quotes are left as they are. A null cell is written
		// as "null".
		return String.valueOf(value).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
}
