package com.evtaro.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.evtaro.urfa.URFAPacket;

/**
 * Stand-in for the core server, for running and testing the client.
 * The real core is a billing server that commands other machines and is not rebuilt here:
 * this one opens URFA sessions, frames calls and answers the functions the client calls
 * from records kept in memory. It listens on localhost only; settings in stubs/core.properties.
 */
public class CoreServer {
	final Properties conf;
	final Map<Integer, Handler> handlers = new TreeMap<Integer, Handler>();
	private final Map<String, Table> tables = new TreeMap<String, Table>();
	final long started = System.currentTimeMillis();
	int calls, errors;
	private ServerSocket server;

	public CoreServer(Properties conf) {
		this.conf = conf;
		SessionHandlers.register(this);
		UsersHandlers.register(this);
		TariffHandlers.register(this);
		OptionsHandlers.register(this);
		MiscHandlers.register(this);
		ReportHandlers.register(this);
	}

	/** The records of one kind, shared by the handlers of every area. */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null)
			tables.put(name, t = new Table());
		return t;
	}

	/** A function the stand-in knows but always refuses, as an unknown one. */
	static final Handler REFUSED = c -> {
	};

	/** Serves function fid. */
	public void on(int fid, Handler h) {
		handlers.put(fid, h);
	}

	public static Properties settings(String file) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** Listens on localhost, port 0 = any free port; returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "core-stub");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						session(s);
					}
				}, "core-stub-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void session(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			if (login(in, out))
				serve(in, out);
		} catch (IOException e) {
			// client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private boolean login(InputStream in, OutputStream out) throws IOException {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		URFAPacket p = new URFAPacket();
		p.code(192);
		p.putByteAttr(6, key);
		p.writeTo(out);
		out.flush();
		URFAPacket req = new URFAPacket(in);
		boolean ok = false;
		if (req.code() == 193 && req.hasAttr(2) && req.hasAttr(8) && req.hasAttr(9)) {
			int ssl = req.hasAttr(10) ? req.getIntAttr(10) : 0;
			ok = ssl == 0 && conf.getProperty("admin.login").equals(req.getStringAttr(2))
					&& Arrays.equals(md5(req.getByteAttr(8), conf.getProperty("admin.password")), req.getByteAttr(9));
		}
		p = new URFAPacket();
		p.code(ok ? 194 : 195);
		p.writeTo(out);
		out.flush();
		return ok;
	}

	private static byte[] md5(byte[] challenge, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(challenge);
			md.update(password.getBytes());
			return md.digest();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void serve(InputStream in, OutputStream out) throws IOException {
		while (true) {
			in.mark(1);
			if (in.read() < 0)
				return;
			in.reset();
			URFAPacket req = new URFAPacket(in);
			if (req.code() == 203)
				return;
			if (req.code() != 201 || !req.hasAttr(3))
				continue; // stray data of an earlier call
			int fid = req.getIntAttr(3);
			Handler h = handlers.get(fid);
			URFAPacket rep = new URFAPacket();
			if (h == null || h == REFUSED) {
				synchronized (this) {
					errors++;
				}
				rep.code(202);
				rep.writeTo(out);
				out.flush();
				continue;
			}
			rep.code(200);
			rep.putIntAttr(3, fid);
			rep.writeTo(out);
			out.flush();
			Call c = new Call(in, out);
			synchronized (this) {
				calls++;
				h.run(c);
			}
			c.end();
		}
	}

	public static void main(String[] args) throws IOException {
		CoreServer core = new CoreServer(settings(args.length > 0 ? args[0] : "stubs/core.properties"));
		int port = core.start(Integer.parseInt(core.conf.getProperty("port")));
		System.out.println("core stand-in listening on localhost:" + port);
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
