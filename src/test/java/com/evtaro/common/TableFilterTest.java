package com.evtaro.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Filter conditions, sorting and total rows of the report tables, and their XML export. */
class TableFilterTest {

	@BeforeAll
	static void language() {
		new Language("en");
	}

	private static DefaultTableModel model() {
		Vector cols = new Vector(Arrays.asList("Login", "Bytes", "Sum"));
		Vector rows = new Vector();
		rows.add(new Vector(Arrays.asList("alice", new Long(300), new Double(1.5))));
		rows.add(new Vector(Arrays.asList("bob", new Long(100), new Double(2.0))));
		rows.add(new Vector(Arrays.asList("alina", new Long(200), new Double(4.0))));
		return new DefaultTableModel(rows, cols);
	}

	private static Vector cond(int col, int crit, String pattern) {
		return new Vector(Arrays.asList(new Integer(col), new Integer(crit), pattern));
	}

	private static Vector conds(Vector... c) {
		return new Vector(Arrays.asList(c));
	}

	private static Vector column(TableFilter f, int col) {
		Vector v = new Vector();
		for (int r = 0; r < f.getRowCount(); r++)
			v.add(f.getValueAt(r, col));
		return v;
	}

	@Test
	void conditionsSelectRowsWithAndOr() {
		TableFilter f = new TableFilter(model());
		f.SetFilters(conds(cond(0, 1, "ali")), 0);
		assertEquals(Arrays.asList("alice", "alina"), column(f, 0));
		f.SetFilters(conds(cond(0, 1, "ali"), cond(1, 7, "250")), 0);
		assertEquals(Arrays.asList("alice"), column(f, 0));
		f.SetFilters(conds(cond(0, 3, "bob"), cond(1, 7, "250")), 1);
		assertEquals(Arrays.asList("alice", "bob"), column(f, 0));
		f.SetFilters(conds(cond(0, 11, "ali"), cond(1, 10, "100")), 0);
		assertEquals(Arrays.asList("bob"), column(f, 0));
	}

	@Test
	void numericConditionWithTextPatternIsReported() {
		TableFilter f = new TableFilter(model());
		assertEquals(-1, f.ErrorsInConditions(conds(cond(0, 1, "x"), cond(1, 7, "5"))));
		assertEquals(1, f.ErrorsInConditions(conds(cond(0, 3, "bob"), cond(1, 7, "five"))));
	}

	@Test
	void totalRowFollowsTheFilteredAndSortedRows() {
		TableFilter f = new TableFilter(model(), new Vector(Arrays.asList(new Integer(1), new Integer(2))), -1);
		f.setSortingStatus(1, 1);
		f.SetFilters(conds(cond(0, 1, "ali")), 0);
		assertEquals(3, f.getRowCount());
		assertEquals(Arrays.asList(new Long(200), new Long(300), new Long(500)), column(f, 1));
		assertEquals(5.5, ((Number) f.getValueAt(2, 2)).doubleValue(), 1e-9);
	}

	@Test
	void xmlExportWritesTheSortersCurrentView() throws Exception {
		TableFilter f = new TableFilter(model(), new Vector(Arrays.asList(new Integer(0), new Integer(1))), null, -1);
		f.setSortingStatus(1, -1);
		f.SetFilters(conds(cond(1, 8, "250")), 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UTMXMLSerializer(f, out).do_serialize();
		String xml = out.toString("UTF-8");
		assertTrue(xml.contains("<ROW><LOGIN>alina</LOGIN><BYTES>200</BYTES></ROW>\n<ROW><LOGIN>bob</LOGIN><BYTES>100</BYTES></ROW>"), xml);
		assertFalse(xml.contains("alice") || xml.contains("SUM"), xml);
	}
}
