/*
 * Exercises the main window over a simulated RS485 bus of three models. It covers a slot
 * double-clicked before Connect, the bus scan filling the slots, the model line for each slot, and
 * Disconnect. It also covers a Connect to a port that has vanished and a device whose first reply
 * is malformed.
 */
package com.elbetix.gui;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiMainThreadTest {
	private static Process standIn, malformed;

	@AfterAll
	static void stopStandIn() {
		stop(standIn);
		stop(malformed);
	}

	@Test
	void connectShowsTheBusDevicesAndDisconnectCloses(@TempDir Path dir) throws Exception {
		standIn = startStandIn("ttyC3VT4", "2010", "4005", "6003");
		// Its first reply lacks the bus address.
		malformed = startScriptedDevice("ttyC3VT7", "read -r l; printf 'C3V-2010 DC Power Supply\\r\\n'; "
				+ "while read -r l; do printf 'C3V-2010 DC Power Supply RS485 Address=1\\r\\n'; done");
		// maxDevices=5 makes slots 0 to 4 visible; the three models answer at addresses 1 to 3, so
		// only slots 0 to 2 become enabled.
		Window main = startMainWindow(settingsFile(dir,
				"Worker.comType=RS485\nWorker.comPort=ttyC3VT4\nWorker.maxDevices=5\n"));
		List<JSDevicesLabel> slots = findAll(main, JSDevicesLabel.class);
		JLabel model = find(main, JLabel.class, l -> l.getText().startsWith("Model : "));
		JLabel status = find(main, JLabel.class, l -> l.getText().startsWith("Connected : "));

		mouseClick(slots.get(0), 2);
		assertEquals("Please, connect first.", dismissDialog());

		click(button(main, "Connect"));
		waitFor(() -> slots.get(0).isEnabled() && slots.get(1).isEnabled() && slots.get(2).isEnabled()
				&& slots.get(3).isVisible() && slots.get(4).isVisible(), "the bus devices");
		// Slot index 5 exists but stays hidden, as it lies beyond maxDevices.
		assertFalse(fromEdt(() -> slots.get(3).isEnabled() || slots.get(4).isEnabled() || slots.get(5).isVisible()));
		assertEquals("Connected : Open", fromEdt(status::getText));
		// Slot 1 carries bus address 2, one above its index.
		assertEquals(2, fromEdt(slots.get(1)::getAddr));
		waitFor(() -> model.getText().startsWith("Model : C3V-2010"), "the first device's model line");
		assertTrue(model.getText().endsWith("RS485 Address=1"));

		// A single click is enough to switch the model line to the second device, a C3V-405.
		mouseClick(slots.get(1), 1);
		waitFor(() -> model.getText().startsWith("Model : C3V-405"), "the second device's model line");
		assertTrue(model.getText().endsWith("RS485 Address=2"));

		mouseClick(slots.get(3), 2);
		// Slot 3 is visible but has no device behind it.
		assertEquals("Not Found", dismissDialog());

		click(button(main, "Disconnect"));
		waitFor(() -> "Connected : Close".equals(status.getText()), "the closed status");

		// The port goes away: Connect warns (JSExcption) and stays disconnected.
		stop(standIn);
		waitFor(() -> !new File("/dev/ttyC3VT4").exists(), "the port to go");
		Thread.sleep(1500);
		// clickLater, because the warning is a modal dialog that would block a click made on the
		// event thread until it closed.
		clickLater(button(main, "Connect"));
		assertTrue(dismissDialog().startsWith("ttyC3VT4"));
		assertNotNull(button(main, "Connect"));

		// A malformed reply ends the run; its port is closed, so the next Connect opens it again.
		onEdt(() -> findAll(main, JComboBox.class).get(1).setSelectedItem("ttyC3VT7"));
		click(button(main, "Connect"));
		Thread.sleep(1000);
		clickLater(button(main, "Disconnect"));
		waitFor(() -> slots.get(0).isVisible(), "the device after its malformed reply");
	}
}
