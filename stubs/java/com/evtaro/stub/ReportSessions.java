package com.evtaro.stub;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the core server (for running and testing the client):
 * the dial-up sessions report and dropping a session, and the telephony report,
 * from the seed records (see ReportHandlers).
 */
class ReportSessions {
	static void register(final CoreServer core) {
		core.on(0x5015, c -> {
			Map<Integer, Object[]> rows = ReportHandlers.pick(core.table("dialup"), core, ReportHandlers.ask(c, false, true), 1, 2, 0);
			c.putInt(rows.size());
			for (Object[] r : rows.values()) {
				long in = (Long) r[13], out = (Long) r[14];
				c.putInt((Integer) r[4]); // session id
				c.putInt((Integer) r[2]);
				c.putInt((Integer) r[15]);
				c.putDate((Date) r[0]);
				c.putDate((Date) r[5]);
				c.putString((String) r[6]); // called station
				c.putString((String) r[7]); // calling station
				c.putInt((Integer) r[8]); // framed ip
				c.putInt((Integer) r[9]); // nas port
				c.putString((String) r[10]); // nas session id
				c.putInt(0);
				c.putString((String) r[3]); // user name
				c.putInt(0);
				c.putInt(0);
				c.putInt((Integer) r[11]); // nas ip
				c.putString("");
				c.putInt((Integer) r[12]); // status
				c.putLong(0);
				c.putLong(in & 0xffffffffL);
				c.putLong(in >>> 32);
				c.putLong(0);
				c.putLong(out & 0xffffffffL);
				c.putLong(out >>> 32);
				c.putLong(seconds(r));
				c.putInt((Integer) r[15]); // terminate cause
				c.putDouble((Double) r[16]);
			}
		});
		core.on(0x4307, c -> {
			int sid = c.getInt(), aid = c.getInt();
			c.getString();
			Table t = core.table("dialup");
			for (int id : t.ids()) {
				Object[] r = t.get(id);
				if ((Integer) r[4] == sid && (Integer) r[2] == aid && (Integer) r[12] != 2) {
					r[12] = 2; // stopped
					r[5] = new Date();
				}
			}
			c.putInt(0);
		});
		core.on(0x5018, c -> {
			TreeMap<Integer, Map<Integer, Object[]>> acc = ReportHandlers.byAccount(
					ReportHandlers.pick(core.table("calls"), core, ReportHandlers.ask(c, false, true), 1, 2, 0), 2);
			c.putInt(acc.size());
			for (Map<Integer, Object[]> rows : acc.values()) {
				c.putInt(rows.size());
				for (Object[] r : rows.values()) {
					long s = seconds(r);
					c.putInt((Integer) r[4]); // session id
					c.putInt((Integer) r[2]);
					c.putInt(0);
					c.putDate((Date) r[0]);
					c.putDate((Date) r[5]);
					c.putString((String) r[6]); // called station
					c.putString((String) r[7]); // calling station
					c.putInt((Integer) r[8]); // nas port
					c.putString((String) r[9]); // nas session id
					c.putInt(0);
					c.putString((String) r[3]); // user name
					c.putInt(0);
					c.putInt(0);
					c.putInt((Integer) r[10]); // nas ip
					c.putString("");
					c.putInt((Integer) r[11]); // status
					for (int i = 0; i < 4; i++) // no bytes in a call
						c.putLong(0);
					c.putInt((Integer) r[12]); // zone
					c.putInt((Integer) r[13]); // direction
					c.putLong(s);
					c.putString((String) r[14]); // disconnect cause
					c.putLong((s + 59) / 60 * 60); // rounded up to whole minutes
					c.putDouble((Double) r[15]);
					c.putDouble((Double) r[16]);
				}
			}
		});
	}

	/** Session time of a dial-up session or call, in seconds. */
	static long seconds(Object[] r) {
		return (((Date) r[5]).getTime() - ((Date) r[0]).getTime()) / 1000;
	}
}
