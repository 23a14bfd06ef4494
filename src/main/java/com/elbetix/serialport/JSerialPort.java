/*
 * Wraps a jSerialComm port looked up by name. Before opening, it configures the port as 57600
 * baud, 8 data bits, one stop bit, no parity and no flow control. Static helpers list the ports
 * present.
 */
package com.elbetix.serialport;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.elbetix.common.Configs;
import com.elbetix.common.Log;
import com.elbetix.exception.JSExcption;

public class JSerialPort{

	private SerialPort serialPort = null;
	private Log log = new Log(this.getClass());
	private Configs configs =Configs.getInstance() ;

	public JSerialPort(String name)throws JSExcption{
		try {
			serialPort = SerialPort.getCommPort(name);
		}catch(SerialPortInvalidPortException e){
			// An invalid name is reported as the project's own checked exception.
			throw new JSExcption(name+"doesn't exist");
		}	
	}

	public boolean isOpen() {
		return serialPort.isOpen();
	}
	public String getSystemPortName() {
		return serialPort.getSystemPortName();
	}

	/**
	 * Reads 512-byte chunks at least once and repeats while bytes remain available, discarding
	 * input left over from earlier exchanges.
	 */
	public void clearBuffer() {
		byte[] buf = new byte[512];
		do {
			serialPort.readBytes(buf,buf.length);

		}while(serialPort.bytesAvailable() != 0);
	}

	public boolean openPort() {
		serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
		serialPort.setComPortParameters(57600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// Blocking writes, with a 10 ms read timeout and a 1000 ms write timeout.
		serialPort.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING , 10, 1000);
		return serialPort.openPort();
	}

	public boolean closePort(){
		return serialPort.closePort();
	}
	public static SerialPort[] getSerialPorts() {
		return SerialPort.getCommPorts();
	}

	public static String[] getSerailPortsString()
	{
		SerialPort[] serialPorts = SerialPort.getCommPorts();
		String[] strings = null;
		// Returns null rather than an empty array when no ports are found.
		if(serialPorts.length > 0) {
			strings = new String[serialPorts.length];
			for(int i = 0;i < serialPorts.length; i++) {
				strings[i] = serialPorts[i].getSystemPortName();
			}
		}
		return strings;

	}

	/**
	 * Exposes the underlying jSerialComm port, which is the type the C3vCmd methods take.
	 */
	public SerialPort getInstance() {
		return serialPort;
	}

}
