/*
 * Drives one simulated C3V-4005 through its settings window. Set points typed beyond the limits
 * are clamped when sent, the relay button switches the output, and the readings labels follow the
 * device's replies. Finally the device is suspended and the program reports it gone.
 */
package com.elbetix.gui;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceSettingsTest {
	private static Process standIn;

	@AfterAll
	static void stopStandIn() {
		stop(standIn);
	}

	@Test
	void setPointsAreClampedSentAndFollowedByTheReadings(@TempDir Path dir) throws Exception {
		standIn = startStandIn("ttyC3VT5", "4005");
		// With RS232 and maxDevices=0 the device is still reached in slot 0; the file lowers the
		// 4005's minimum current to 0.1.
		Window settings = openDeviceSettings(settingsFile(dir,
				"Worker.comType=RS232\nWorker.comPort=ttyC3VT5\nWorker.maxDevices=0\nModel.dev4005IcomMin=0.1\n"));
		assertNotNull(find(settings, JLabel.class, l -> "C3V-4005".equals(l.getText())));
		List<JSNumberFiled> fields = findAll(settings, JSNumberFiled.class);
		JSNumberFiled voltage = fields.get(0);
		JSNumberFiled current = fields.get(2);
		JLabel v = labelIn(settings, "Voltage (V)");
		JLabel i = labelIn(settings, "Current (A)");
		JLabel t = labelIn(settings, "Temperature (°C)");
		JSButton relay = find(settings, JSButton.class, b -> true);
		waitFor(() -> "0.00".equals(v.getText()) && "OFF".equals(relay.getText()), "the first readings");

		onEdt(() -> voltage.setText("99"));
		click(button(settings, "Vcom"));
		// 99 V is above the 4005's voltage limit and is written back into the field as 40.0.
		assertEquals("40.0", voltage.getText());
		onEdt(() -> current.setText("0"));
		click(button(settings, "Icom"));
		assertEquals("0.1", current.getText());
		click(relay);

		waitFor(() -> "ON".equals(relay.getText()) && "40.00".equals(v.getText()), "the output on");
		// The simulated load is 10 ohms, so IOUT is min(40 / 10, 0.1) = 0.1, shown as "0.100", and
		// the temperature becomes 25 + 0.5 × 40 × 0.1 = 27.0.
		assertEquals("0.100", fromEdt(i::getText));
		assertTrue(Double.valueOf(fromEdt(t::getText)) > 25.0);

		click(relay);
		waitFor(() -> "OFF".equals(relay.getText()) && "0.00".equals(v.getText()), "the output off");

		// The device stops answering, and its settings are asked for again.
		click(button(settings, "Exit"));
		JSDevicesLabel slot = findAll(window("Disconnect"), JSDevicesLabel.class).get(0);
		// SIGSTOP freezes the device processes, so queries get no reply.
		signal("STOP");
		try {
			mouseClick(slot, 2);
			// While the warning shows, the worker polls again and finds the device gone.
			waitFor(() -> !slot.isEnabled(), "the device to be found gone");
			assertEquals("Not Found.", dismissDialog());
			assertFalse(fromEdt(() -> Arrays.stream(Frame.getFrames())
					.anyMatch(f -> f instanceof JSLoadingDialog && f.isShowing())));
			assertEquals("0.00", fromEdt(v::getText));
		} finally {
			// Resumes the processes even when an assertion fails, so the device isn't left
			// suspended.
			signal("CONT");
		}
	}

	/** Stops or continues the stand-in's device, as if it stopped answering. */
	private static void signal(String name) throws Exception {
		// toList takes a snapshot of the descendants, and each kill is waited for before the next
		// one starts.
		for (ProcessHandle device : standIn.descendants().toList()) {
			new ProcessBuilder("kill", "-" + name, String.valueOf(device.pid())).start().waitFor();
		}
	}
}
