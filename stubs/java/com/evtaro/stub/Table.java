package com.evtaro.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the core server (for running and testing the client):
 * an in-memory table of records keyed by the ids the stand-in gives out.
 */
public class Table {
	private final Map<Integer, Object[]> rows = new LinkedHashMap<Integer, Object[]>();
	private int next = 1;

	/** Adds a record under a new id and returns the id. */
	public synchronized int add(Object... values) {
		int id = next++;
		rows.put(id, values);
		return id;
	}

	/** Stores a record: id 0 or less adds it under a new id. Returns the id. */
	public synchronized int put(int id, Object... values) {
		if (id <= 0)
			return add(values);
		rows.put(id, values);
		if (id >= next)
			next = id + 1;
		return id;
	}

	public synchronized Object[] get(int id) { return rows.get(id); }
	public synchronized boolean remove(int id) { return rows.remove(id) != null; }
	public synchronized int size() { return rows.size(); }
	public synchronized List<Integer> ids() { return new ArrayList<Integer>(rows.keySet()); }
}
