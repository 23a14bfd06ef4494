/*
 * Sends C3V commands over a real port to simulated devices: a 2010 at address 1, which also
 * answers 00, and a 6003 at address 2. It checks the SYS reply, set points and output in the
 * status fields, the reply for an empty address, and a reply split across two writes.
 */
package com.elbetix.serialport;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.elbetix.common.Configs;
import com.fazecast.jSerialComm.SerialPort;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class C3vCmdTest {
	private static Process standIn;
	private static JSerialPort port;
	/**
	 * The jSerialComm port under JSerialPort; C3vCmd's methods take it together with the bus
	 * address.
	 */
	private static SerialPort s;
	private final C3vCmd cmd = new C3vCmd();

	@BeforeAll
	static void open(@TempDir Path dir) throws Exception {
		// Points Configs at a file in the temporary directory before any port or command is made.
		Configs.setPath(dir.resolve("settings.properties").toString());
		standIn = startStandIn("ttyC3VT3", "2010", "6003");
		port = new JSerialPort("ttyC3VT3");
		assertTrue(port.openPort());
		port.clearBuffer();
		s = port.getInstance();
	}

	@AfterAll
	static void close() {
		port.closePort();
		stop(standIn);
	}

	@Test
	void sysInfoNamesTheModelAndItsBusAddress() throws Exception {
		// The port link exists before the device process answers, so the first query is retried
		// until its reply is non-empty.
		waitFor(() -> !cmd.getSysInfo(s, 2).isEmpty(), "the stand-in's first reply");
		String sys = cmd.getSysInfo(s, 2);
		assertTrue(sys.startsWith("C3V-603"), sys);
		assertTrue(sys.endsWith("RS485 Address=2"), sys);
		assertTrue(cmd.getSysInfo(s, 0).startsWith("C3V-2010"));
	}

	@Test
	void setPointsAndOutputShowInTheStatusValues() throws Exception {
		waitFor(() -> !cmd.getSysInfo(s, 1).isEmpty(), "the stand-in's first reply");
		// Set points go out with a dot under a comma-decimal locale too.
		Locale locale = Locale.getDefault();
		// Under GERMANY a comma-decimal format would give "1,23", which the simulated device
		// cannot parse and answers with ERR.
		Locale.setDefault(Locale.GERMANY);
		try {
			cmd.setVoltage(s, 1, 1.23456);
			cmd.setCurrent(s, 1, 0.12345);
		} finally {
			Locale.setDefault(locale);
		}
		cmd.enable(s, 1);
		String[] on = cmd.getC3vStatus(s, 1);
		assertEquals(6, on.length);
		assertEquals("1.23", on[C3vCmd.C3V_STATUS_VCOM]);
		assertEquals("1.23", on[C3vCmd.C3V_STATUS_VOUT]);
		assertEquals("0.123", on[C3vCmd.C3V_STATUS_ICOM]);
		// The load is 10 ohms, so IOUT is min(about 1.23 / 10, about 0.123), and it also reads
		// 0.123.
		assertEquals("0.123", on[C3vCmd.C3V_STATUS_IOUT]);
		assertDoesNotThrow(() -> Double.valueOf(on[C3vCmd.C3V_STATUS_TSPACE]));
		assertEquals("ON", on[C3vCmd.C3V_STATUS_RELAY]);

		cmd.disable(s, 1);
		String[] off = cmd.getC3vStatus(s, 1);
		assertEquals("0.00", off[C3vCmd.C3V_STATUS_VOUT]);
		assertEquals("OFF", off[C3vCmd.C3V_STATUS_RELAY]);
	}

	@Test
	void anAddressWithNoDeviceGivesTheNoReplyStatus() {
		// No device has address 9, so nothing answers, and every voltage and current field reads
		// -99.99 with the relay OFF.
		assertArrayEquals(new String[] { "-99.99", "-99.99", "-99.99", "-99.99", "-99.99", "OFF" },
				cmd.getC3vStatus(s, 9));
		assertEquals("", cmd.getSysInfo(s, 9));
	}

	@Test
	void aReplyArrivingInTwoPartsIsReadWhole() throws Exception {
		// A device that answers in two writes.
		Process slow = startScriptedDevice("ttyC3VT8", "while read -r l; do printf 'VCOM=1.00,'; sleep 0.05; "
				+ "printf 'VOUT=0.00,ICOM=0.100,IOUT=0.000,TSPACE=25.0,RELAY=OFF\\r\\n'; done");
		try {
			JSerialPort slowPort = new JSerialPort("ttyC3VT8");
			assertTrue(slowPort.openPort());
			String[] status = cmd.getC3vStatus(slowPort.getInstance(), 1);
			slowPort.closePort();
			assertArrayEquals(new String[] { "1.00", "0.00", "0.100", "0.000", "25.0", "OFF" }, status);
		} finally {
			stop(slow);
		}
	}
}
