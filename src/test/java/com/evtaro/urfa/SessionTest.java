/*
 * Checks the client session against the core run by CoreFixture. A function the server does not
 * serve fails with an IOException naming it, and the same session still answers a later call. A
 * reply longer than one packet is read back whole.
 */
package com.evtaro.urfa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.evtaro.CoreFixture;

class SessionTest {

	@Test
	void unservedFunctionFailsAndSessionGoesOn() throws Exception {
		URFAClient urfa = CoreFixture.login();
		IOException e = assertThrows(IOException.class, () -> urfa.call(0x7fff0));
		assertTrue(e.getMessage().contains("0x7fff0"));
		urfa.call(0x46);
		assertEquals(CoreFixture.conf.getProperty("build"), urfa.getString());
		urfa.end_call();
	}

	@Test
	void longOutputIsSplitIntoPacketsAndReadToTheEnd() throws Exception {
		CoreFixture.start();
		final StringBuffer big = new StringBuffer();
		for (int i = 0; i < 30000; i++)
			big.append((char) ('a' + i % 26));
		// Handler for 0x7fff1: reads a count n, answers n pairs of int and 1000-char string, then
		// one 30000-char text, so the reply spans several packets.
		CoreFixture.core.on(0x7fff1, c -> {
			int n = c.getInt();
			for (int i = 0; i < n; i++) {
				c.putInt(i);
				c.putString(big.toString().substring(0, 1000));
			}
			c.putText(big.toString());
		});
		URFAClient urfa = CoreFixture.login();
		urfa.call(0x7fff1);
		urfa.putInt(200);
		urfa.send();
		for (int i = 0; i < 200; i++) {
			assertEquals(i, urfa.getInt());
			assertEquals(1000, urfa.getString().length());
		}
		// The text read last must be the full 30000 chars, so nothing was lost at packet borders.
		assertEquals(big.toString(), urfa.getText());
		urfa.end_call();
	}
}
