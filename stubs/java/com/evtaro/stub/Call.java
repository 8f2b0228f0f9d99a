package com.evtaro.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import com.evtaro.urfa.URFAPacket;

/**
 * Stand-in for the core server (for running and testing the client):
 * one function call. Input values are read in order from the client's 200 packets;
 * output values go out as data attributes of 200 packets kept under 65535 bytes,
 * closed by a 200 packet with attribute 4 (end of stream).
 */
public class Call {
	static final int LIMIT = 60000;

	private final InputStream in;
	private final OutputStream out;
	private URFAPacket inp;
	private URFAPacket outp = newOut();

	Call(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	private static URFAPacket newOut() {
		URFAPacket p = new URFAPacket();
		p.code(200);
		return p;
	}

	private URFAPacket next() throws IOException {
		while (inp == null || !inp.hasData()) {
			inp = new URFAPacket(in);
			if (inp.code() != 200)
				throw new IOException("client sent " + inp.code() + " instead of data");
		}
		return inp;
	}

	public int getInt() throws IOException { return next().getIntData(); }
	public long getLong() throws IOException { return next().getLongData(); }
	public double getDouble() throws IOException { return next().getDoubleData(); }
	public String getString() throws IOException { return next().getStringData(); }
	public Date getDate() throws IOException { return new Date(1000L * getInt()); }

	/** Text as URFAClient.putText sends it: a count, then that many strings. */
	public String getText() throws IOException {
		int n = getInt();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append(getString());
		return sb.toString();
	}

	private void room(int bytes) throws IOException {
		if (outp.calcSize() + bytes + 4 > LIMIT)
			flush();
	}

	private void flush() throws IOException {
		outp.writeTo(out);
		outp = newOut();
	}

	public void putInt(int v) throws IOException { room(4); outp.putIntData(v); }
	public void putLong(long v) throws IOException { room(8); outp.putLongData(v); }
	public void putDouble(double v) throws IOException { room(8); outp.putDoubleData(v); }
	public void putDate(Date d) throws IOException { putInt((int) (d.getTime() / 1000)); }

	public void putString(String s) throws IOException {
		if (s == null)
			s = "";
		room(s.getBytes("UTF-8").length);
		outp.putStringData(s);
	}

	public void putBytes(byte[] b) throws IOException { room(b.length); outp.putByteData(b); }

	/** Text as URFAClient.getText reads it: a count, then chunks of at most 8192 bytes. */
	public void putText(String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		int n = (b.length + 8191) / 8192;
		putInt(n);
		for (int i = 0; i < n; i++) {
			byte[] part = new byte[Math.min(8192, b.length - i * 8192)];
			System.arraycopy(b, i * 8192, part, 0, part.length);
			putBytes(part);
		}
	}

	void end() throws IOException {
		if (outp.calcSize() > 4)
			flush();
		outp.putIntAttr(4, 1);
		flush();
		out.flush();
	}
}
