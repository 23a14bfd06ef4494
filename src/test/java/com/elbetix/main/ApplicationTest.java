/*
 * Checks the command line: any arguments but -c print the usage. With -c and a missing file, the
 * program starts, writes the default settings to that file and shows the main window with its
 * panels and port list.
 */
package com.elbetix.main;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationTest {
	private static Process standIn;

	@AfterAll
	static void stopStandIn() {
		stop(standIn);
	}

	@Test
	void anyArgumentsButDashCPrintTheUsage() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The usage goes to System.out, which is captured here and restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed));
		try {
			Application.main(new String[] { "-f", "/tmp/a.conf" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Usage : "), printed.toString());
	}

	@Test
	void startsWithTheSettingsFileAndOpensTheMainWindow(@TempDir Path dir) throws Exception {
		standIn = startStandIn("ttyC3VT1");
		File settings = dir.resolve("first-run.properties").toFile();
		// Recorded first, so the check below shows the -c path was used instead of a
		// config.properties in the working directory.
		boolean hadWorkingDirConfig = new File("config.properties").exists();

		Window main = startMainWindow(settings);

		Properties written = read(settings);
		assertEquals("RS232", written.getProperty("Worker.comType"));
		assertEquals("UNKNOWN", written.getProperty("Worker.comPort"));
		assertEquals("1", written.getProperty("Worker.interval"));
		assertEquals("5", written.getProperty("Worker.maxDevices"));
		assertEquals("20.0", written.getProperty("Model.dev2010VcomMax"));
		assertEquals(hadWorkingDirConfig, new File("config.properties").exists());
		onEdt(() -> {
			// "Opertaions" is matched as the panel title reads.
			for (String title : new String[] { "Connection Interface", "Opertaions", "Information", "Devices" }) {
				assertNotNull(panel(main, title), title);
			}
			JComboBox<?> ports = findAll(main, JComboBox.class).get(1);
			boolean listed = false;
			// The second combo lists the serial ports; the simulated device's link must be among
			// them.
			for (int i = 0; i < ports.getItemCount(); i++) listed |= "ttyC3VT1".equals(ports.getItemAt(i));
			assertTrue(listed, "the stand-in's port is offered");
		});
	}
}
