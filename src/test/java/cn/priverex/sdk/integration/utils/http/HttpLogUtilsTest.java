/*
 * Checks how the log level shapes HttpLogUtils output by redirecting System.out into a buffer.
 * After restores System.out and the static level, which would otherwise leak into other tests.
 */
package cn.priverex.sdk.integration.utils.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.priverex.sdk.integration.Logger;

public class HttpLogUtilsTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void captureOut() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
		Logger.setDebugLevel(Logger.DEBUG_LEVEL.NONE);
	}

	@Test
	public void levelDecidesWhatIsPrinted() {
		StringBuilder message = new StringBuilder();
		// The message is 2000 digits, long enough to be cut at INFO.
		for (int i = 0; i < 2000; i++) {
			message.append(i % 10);
		}

		HttpLogUtils.addToLog(message.toString());
		HttpLogUtils.addToLog("failed", new Exception("boom"));
		// The level starts at NONE, so even the call with an exception prints nothing.
		assertEquals("", printed.toString());

		Logger.setDebugLevel(Logger.DEBUG_LEVEL.INFO);
		HttpLogUtils.addToLog(message.toString());
		String line = printed.toString().trim();
		// INFO keeps 1024 characters: the first 1018 of the message plus six dots.
		assertEquals(1024, line.length());
		assertEquals(message.substring(0, 1018) + "......", line);

		printed.reset();
		// A byte array is truncated the same way.
		HttpLogUtils.addToLog(message.toString().getBytes());
		assertEquals(message.substring(0, 1018) + "......", printed.toString().trim());

		printed.reset();
		Logger.setDebugLevel(Logger.DEBUG_LEVEL.DEBUG);
		HttpLogUtils.addToLog(message.toString());
		assertEquals(message.toString(), printed.toString().trim());
	}
}
