package com.evtaro.stub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the core server (for running and testing the client):
 * free SQL (DBAccess, 0x100) on an embedded H2 database in MySQL mode, one per stand-in.
 */
class MiscSql {
	private static final AtomicInteger instances = new AtomicInteger();

	static void register(final CoreServer core) {
		final String url = "jdbc:h2:mem:core" + instances.incrementAndGet() + ";MODE=MySQL;DB_CLOSE_DELAY=-1";
		final Connection[] db = new Connection[1];
		core.on(0x100, c -> {
			String sql = c.getText();
			int cols;
			List<String> cells = new ArrayList<String>();
			try {
				if (db[0] == null)
					db[0] = DriverManager.getConnection(url);
				Statement st = db[0].createStatement();
				try {
					ResultSet rs = st.executeQuery(sql);
					cols = rs.getMetaData().getColumnCount();
					while (rs.next())
						for (int i = 1; i <= cols; i++)
							cells.add(rs.getString(i));
				} finally {
					st.close();
				}
			} catch (SQLException e) {
				c.putInt(-1); // the client shows "Syntax error"
				return;
			}
			if (cells.isEmpty()) {
				c.putInt(0); // the client shows "No data"
				return;
			}
			c.putInt(cols);
			c.putInt(cells.size() / cols);
			for (String s : cells)
				c.putString(s);
		});
	}
}
