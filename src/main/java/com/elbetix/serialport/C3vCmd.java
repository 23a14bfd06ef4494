/*
 * Sends text commands to devices on a serial line and returns their replies. Each command is the
 * prefix, a two-digit address and a keyword ended by CR LF, so address 5 with ON gives "C3V05
 * ON\r\n". The public methods build the command and pass it to one of two synchronized exchange
 * methods, which write it and poll for the reply.
 */
package com.elbetix.serialport;

import com.fazecast.jSerialComm.SerialPort;
import com.elbetix.common.Log;

import java.util.Locale;

public class C3vCmd {

	private Log log = new Log(this.getClass());
	public final static String prefix = "C3V";
	public final static int C3V_STATUS_VCOM = 0;
	public final static int C3V_STATUS_VOUT = 1;
	public final static int C3V_STATUS_ICOM = 2;
	public final static int C3V_STATUS_IOUT = 3;
	public final static int C3V_STATUS_TSPACE = 4;
	public final static int C3V_STATUS_RELAY = 5;


	/**
	 * Polls every 10 ms for up to about 1000 ms, appending into readBuffer at offset n. It stops
	 * early once at least two bytes have arrived and they end in CR LF. Whatever arrived is
	 * returned, or an empty string if nothing did.
	 */
	private synchronized String writeCmd(SerialPort s,String cmd) {
		byte[] readBuffer=new byte[256];
		byte[] bufCmd=cmd.getBytes();
		log.debug(cmd);
		s.writeBytes(bufCmd, bufCmd.length);
		long start=System.currentTimeMillis();
		long stop=0;
		int n=0;
		try {
			do{
				Thread.sleep(10);
				if(s.bytesAvailable()>0) {
					n+=s.readBytes(readBuffer, readBuffer.length-n,n);
					if(n>=2 && readBuffer[n-1]=='\n' && readBuffer[n-2]=='\r') {
						break;
					}
				}
				stop=System.currentTimeMillis();
			}while(stop-start<1000);
		}catch (Exception e) {
		}
		if(n==0) return "";
		String rs =new String(readBuffer,0,n);
		log.debug(rs);
		return rs;

	}

	private synchronized String writeSysCmd(SerialPort s,String cmd) {
		byte[] readBuffer=new byte[256];
		byte[] bufCmd=cmd.getBytes();
		log.debug(cmd);
		s.writeBytes(bufCmd, bufCmd.length);
		long start=System.currentTimeMillis();
		long stop=0;
		int n=0;
		try {
			do{
				Thread.sleep(10);
				if(s.bytesAvailable()>0) {
					n+=s.readBytes(readBuffer, readBuffer.length-n,n);
					// Same loop as writeCmd, except that a CR LF only ends the wait once at least
					// 20 bytes have arrived.
					if(n>=20 && readBuffer[n-1]=='\n' && readBuffer[n-2]=='\r') {
						break;
					}
				}
				stop=System.currentTimeMillis();
			}while(stop-start<1000);
		}catch (Exception e) {
		}
		if(n==0) return "";
		String rs =new String(readBuffer,0,n);
		log.debug(rs);
		return rs;

	}

	public String getSysInfo(SerialPort s,int addr)
	{
		String cmd = String.format("%s%02d SYS\r\n", prefix, addr);
		return writeSysCmd(s,cmd).replace("\r\n", "");
	}

	public String[] getC3vStatus(SerialPort s,int addr) {
		String cmd = String.format("%s%02d L\r\n", prefix,addr);
		String outString=writeCmd(s,cmd).replace("\r", "").replace("\n", "");
		if(outString == null || outString.isEmpty()) {
			// Six placeholders, one per C3V_STATUS index, returned when the device gave no reply.
			return new String[] {"-99.99","-99.99","-99.99","-99.99","-99.99","OFF"};
		}
		String tmpString[] = outString.split(",");
		for (int i=0;i<tmpString.length; i++) {
			// Keeps the text after the first '=', so "X=1.23" becomes "1.23"; a field without '='
			// is kept whole because indexOf gives -1.
			tmpString[i]=tmpString[i].substring(tmpString[i].indexOf("=")+1);
		}
		return tmpString;
	}

	public String setVoltage(SerialPort s, int addr,  double val){
		// Voltage is sent with 2 decimals and current with 3 decimals, so 1.23456 V becomes
		// "1.23", with a dot whatever the default locale.
		String cmd = String.format(Locale.ROOT, "%s%02d VCOM %.2f\r\n",prefix, addr, val);
		return writeCmd(s,cmd).replace("\r\n", "");
	}
	public String setCurrent(SerialPort s, int addr,  double val){
		// Current uses three decimals, so 0.5 becomes "0.500".
		String cmd = String.format(Locale.ROOT, "%s%02d ICOM %.3f\r\n",prefix, addr, val);
		return writeCmd(s,cmd).replace("\r\n", "");
	}
	public String enable(SerialPort s,int addr){
		String cmd = String.format("%s%02d ON\r\n",prefix, addr);
		return writeCmd(s,cmd).replace("\r\n", "");
	}
	public String disable(SerialPort s,int addr){
		String cmd = String.format("%s%02d OFF\r\n",prefix, addr);
		return writeCmd(s,cmd).replace("\r\n", "");
	}
}
