package com.evtaro.utmadmin.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtaro.CoreFixture;

/**
 * The utm5ctl command against the in-process stand-in. Its main ends with System.exit, so it runs in
 * a JVM of its own (the test's classpath, an English locale for its dates), as a user starts it.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class Utm5ctlTest {

	/** Runs utm5ctl logged in as the stand-in's admin, with these arguments after the login ones; gives its output. */
	private static String utm5ctl(String... args) throws Exception {
		// A JVM of its own, because main calls System.exit. The en/US locale lets "-sdate Mar 1,
		// 2024" parse.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
				"-Duser.country=US", "-cp", System.getProperty("java.class.path"), "com.evtaro.utm5ctl.utm5ctl", "--core_host",
				"localhost", "--core_port", String.valueOf(CoreFixture.start()), "--without-ssl", "--admin_login",
				CoreFixture.conf.getProperty("admin.login"), "--admin_pass", CoreFixture.conf.getProperty("admin.password")));
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into the output, so the FATAL messages are captured with the
		// log.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Output is read to its end before waiting, so the child cannot block on a full pipe.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		return out.toString("UTF-8");
	}

	@Test
	void writesTheDetailedTrafficOfThePeriodAndAccountToItsFile() throws Exception {
		File f = File.createTempFile("utm5ctl", ".xml");
		String log = utm5ctl("--report", "-type", "traffic_detail", "-sdate", "Mar 1, 2024", "-edate", "Mar 3, 2024", "-aid", "202",
				"-out", f.getPath());
		String xml = new String(Files.readAllBytes(f.toPath()), "windows-1251");
		f.delete();
		assertFalse(log.contains("FATAL"), log);
		assertTrue(xml.startsWith("<?xml") && xml.trim().endsWith("</UTM>"), xml);
		assertEquals(2, xml.split("<slink ").length - 1, xml); // bob's two records of March 2, not alice's of March 1
		assertTrue(xml.contains("<slink id=\"2\" ") && xml.contains("account_id=\"202\" tclass=\"") && xml.contains(" (2)\" srcip=\"93.184.216.34\""),
				xml);
		// The log records the URFA call the report was made with.
		assertTrue(log.contains("URFA: Call: 5014"), log);
	}

	@Test
	void itsOwnErrorsPrintTheirFatalMessage() throws Exception {
		// Without arguments the first check to fail is the missing --report.
		assertTrue(utm5ctl().contains("[FATAL ERROR] --report not found"));
		assertTrue(utm5ctl("--report", "-type", "traffic_detail", "-sdate", "1.3.2024").contains("[FATAL ERROR] -sdate format error: "));
		assertTrue(utm5ctl("--report", "-type", "traffic").contains("[FATAL ERROR] only 'traffic_detail' type is supported now..."));
	}
}
