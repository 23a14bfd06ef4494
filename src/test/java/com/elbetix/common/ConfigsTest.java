/*
 * Checks that Configs takes its worker and model values from the -c settings file and fills in
 * defaults for keys the file leaves out. It also checks that Connect writes the window's choices,
 * and any changed model field, back to that same file.
 */
package com.elbetix.common;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigsTest {
	private static Process standIn;

	@AfterAll
	static void stopStandIn() {
		stop(standIn);
	}

	@Test
	void readsTheFileAndConnectStoresTheChoices(@TempDir Path dir) throws Exception {
		standIn = startStandIn("ttyC3VT2");
		File settings = settingsFile(dir, "Worker.comType=usb\nWorker.comPort=ttyC3VT2\nWorker.interval=2\n"
				+ "Worker.maxDevices=3\nModel.dev4005VcomMax=30\nModel.devTemperatureMax=80\n");

		Window main = startMainWindow(settings);

		Configs configs = Configs.getInstance();
		assertEquals("usb", configs.worker.comType);
		assertEquals(2, configs.worker.interval);
		assertEquals(3, configs.worker.maxDevices);
		assertEquals(30.0, configs.c3vModel.dev4005VcomMax);
		assertEquals(80.0, configs.c3vModel.devTemperatureMax);
		// This key is not in the file, so the value is the default the program supplies.
		assertEquals(3.5, configs.c3vModel.dev6003IcomMax);

		List<JComboBox> combos = findAll(main, JComboBox.class);
		List<JSpinner> spinners = findAll(main, JSpinner.class);
		onEdt(() -> {
			// The file's lower-case "usb" is shown as "USB" in the first combo.
			assertEquals("USB", combos.get(0).getSelectedItem());
			assertEquals("ttyC3VT2", combos.get(1).getSelectedItem());
			combos.get(0).setSelectedItem("RS485");
			spinners.get(0).setValue(1);
			spinners.get(1).setValue(4);
		});
		// Changed on the object only, with no control involved, to show that Connect saves model
		// fields too; it comes back as "35.0".
		configs.c3vModel.dev4005VcomMax = 35;
		click(button(main, "Connect"));

		Properties stored = read(settings);
		assertEquals("RS485", stored.getProperty("Worker.comType"));
		assertEquals("ttyC3VT2", stored.getProperty("Worker.comPort"));
		assertEquals("1", stored.getProperty("Worker.interval"));
		assertEquals("4", stored.getProperty("Worker.maxDevices"));
		assertEquals("35.0", stored.getProperty("Model.dev4005VcomMax"));
	}
}
