package com.elbetix.worker;

import com.fazecast.jSerialComm.SerialPort;
import com.elbetix.common.Configs;
import com.elbetix.common.Constant;
import com.elbetix.common.Log;
import com.elbetix.exception.JSExcption;
import com.elbetix.gui.DeviceSettings;
import com.elbetix.gui.GuiMainThread;
import com.elbetix.gui.JSChart;
import com.elbetix.gui.JSLoadingDialog;
import com.elbetix.serialport.C3vCmd;
import com.elbetix.serialport.JSerialPort;

import java.text.DecimalFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Worker extends Thread {
	public enum STAGE { GUI_MAIN_THREAD, GUI_DEVICE_SETTING };
	public enum Status { STOP, START, STOPING };
	private Configs configs = Configs.getInstance();
	private Log log = new Log(this.getClass());
	private volatile Status status = Status.STOP;
	private JSerialPort jSerialPort = null;
	private SerialPort serialPort = null;
	private static Worker instance = null;
	private int modelSlot, settingsSlot;
	private boolean updateDevStatusFlag = false, setVComFlag = false, setIComFlag = false, setEnableFlag = false, setDisableFlag = false;
	private boolean initGuiDeviceSetting = false;
	private double vCom = 0.0, iCom = 0.0; // vCom iCom Value
	private DecimalFormat df2 = new DecimalFormat("0.00"), df3 = new DecimalFormat("0.000");
	private C3vCmd c3vCmd = new C3vCmd();
	private JSLoadingDialog loadDialog = new JSLoadingDialog();
	private JSChart jschart = JSChart.getInstance();
	private STAGE stage = STAGE.GUI_MAIN_THREAD;
	
	/**
	 * The first Worker built becomes the shared instance; later ones are not registered, and
	 * getInstance returns null before any is built.
	 */
	public Worker() {
		synchronized(this) {
			if (instance == null) instance = this;
		}
	}
	
	public static Worker getInstance() {
	    return instance;
	}


	// Waits until startExec has set START, so a start made before this is entered is not lost.
	private synchronized void waiting() throws InterruptedException {
		while (status != Status.START) wait();
	}

	/**
	 * Returns 0 when started and -1 when already running or stopping. The port object is reused
	 * unless the name changes; opening it happens here, on the caller's thread.
	 */
	public synchronized int startExec(String name) throws JSExcption {
		if (status == Status.STOP) {
			boolean renew = false;
			if (jSerialPort == null) {
				renew = true;
			} else if (!jSerialPort.getSystemPortName().equals(name)) {
				renew = true;
			}

			if (renew) {
				jSerialPort = new JSerialPort(name);
			}

			if (jSerialPort.isOpen()) {
				throw new JSExcption(name + " is occupied");
			} else if (!jSerialPort.openPort()) { // open port
				throw new JSExcption(name + " open failed");
			} else {
				jSerialPort.clearBuffer(); // clear serialport buffer
			}
			
			// Run thread
			status = Status.START;
			// Wakes run(), which waits in waiting() on this same monitor.
			notify();
			return 0;
		}
		return -1;
	}

	/**
	 * Only marks STOPING; run() closes the port and sets STOP, so startExec keeps returning -1
	 * until that happens.
	 */
	public synchronized int stopExec() {
		if (status == Status.START) {
			status = Status.STOPING;
			return 0;
		}
		return -1;
	}	
	
	public void setStage(STAGE stage, int slot) {
		if (stage == STAGE.GUI_DEVICE_SETTING) {
			initGuiDeviceSetting = true;
			settingsSlot = slot;
			loadDialog.setVisible(true);
		} else {
			modelSlot = slot;
		}
		this.stage = stage;
	}
	
	// update GUI Main Thread c3v model
	public void updateC3vModel(int slot) {
		modelSlot = slot;
	}
	
	public synchronized void setC3vVCom(final double vCom) {
		this.setVComFlag = true;
		this.vCom = vCom;
	}
	
	public synchronized void setC3vICom(final double iCom) {
		this.setIComFlag = true;
		this.iCom = iCom;
	}
	
	// set Voltage Value, return the device response
	private synchronized String setVoltage(final SerialPort port, final int addr, final double value) {
		return c3vCmd.setVoltage(port, addr, value);
	}
	
	// set Current Value, return the device response
	private synchronized String setCurrent(final SerialPort port, final int addr, final double value) {
		return c3vCmd.setCurrent(port, addr, value);
	}
	
	public synchronized void setC3vEnable() {
		this.setEnableFlag = true;
	}
	
	public synchronized void setC3vDisable() {
		this.setDisableFlag = true;
	}
	
	// set Enable, always returns true
	private synchronized boolean setEnable(final SerialPort port, final int addr) {
		c3vCmd.enable(port, addr);
		return true;
	}
	
	// set Disable, always returns true
	private synchronized boolean setDisable(final SerialPort port, final int addr) {
		c3vCmd.disable(port, addr);
		return true;
	}
		
	public void run() {
		String sysInfo, tmp[];
		int address;
		Constant.DEVICE dev;
		String result[];
		while (true) {
			try {
				waiting(); // waiting start exec
				// Example: an interval of 2 gives a 2000 ms pause between passes.
				int interval = configs.worker.interval * 1000; // second to ms
				log.debug("Work Start...");
				serialPort = jSerialPort.getInstance();
				GuiMainThread.getInstance().setDeviceStatus(true); // device on status
				// Allocated per start, so models found in an earlier run are not kept; slot 0 is
				// there even with maxDevices 0, as the RS232/USB mode and the model line use it.
				final String[] devsModel = new String[Math.max(configs.worker.maxDevices, 1)]; // model string per device slot
				modelSlot = 0;
				// The loop re-reads status each pass, so stopExec only takes effect after the
				// current pass and its sleep finish; the port is closed after the loop, not in
				// stopExec.
				while (status == Status.START) {
					if (stage == STAGE.GUI_MAIN_THREAD) {
						if (configs.worker.comType.equals(GuiMainThread.INTERFACE[2])) {
							// Bus mode polls slots 1..maxDevices, so slot i is queried at address
							// i+1; the other mode always queries address 0 and fills slot 0 only.
							for (int i = 0; i < configs.worker.maxDevices; i++) {
								sysInfo = c3vCmd.getSysInfo(serialPort, i+1);
								dev = Constant.DEVICE.C3V_2010;
								if (sysInfo.startsWith("C3V-405")) {
									dev = Constant.DEVICE.C3V_4005;
								} else if (sysInfo.startsWith("C3V-603")) {
									dev = Constant.DEVICE.C3V_6003;
								}
								// A slot keeps the last model seen; an empty reply never clears
								// it, so the model shown can outlive a device that stopped
								// answering.
								if (!sysInfo.isEmpty() && !sysInfo.equals(devsModel[i])) devsModel[i] = sysInfo; // find new C3V model
								if (sysInfo.startsWith("C3V")) {
									tmp = sysInfo.split("RS485 Address=");
									// Expects the text after "RS485 Address=" to be a bare
									// integer; a C3V reply without that marker or with trailing
									// text throws here and ends the run.
									address = Integer.valueOf(tmp[1]);
									GuiMainThread.getInstance().setDevicesVisiable(i, address, true, true, dev);
								} else {
									GuiMainThread.getInstance().setDevicesVisiable(i, -1, true, false, Constant.DEVICE.NOTFOUND);
								}
								if (stage == STAGE.GUI_DEVICE_SETTING) break;
							}
						} else {
							sysInfo = c3vCmd.getSysInfo(serialPort, 0);
							dev = Constant.DEVICE.C3V_2010;
							if (sysInfo.startsWith("C3V-405")) {
								dev = Constant.DEVICE.C3V_4005;
							} else if (sysInfo.startsWith("C3V-603")) {
								dev = Constant.DEVICE.C3V_6003;
							}
							if (sysInfo.isEmpty()) {
								GuiMainThread.getInstance().setDevicesVisiable(0, 0, true, false, Constant.DEVICE.NOTFOUND);
							} else {
								devsModel[0] = sysInfo;
								GuiMainThread.getInstance().setDevicesVisiable(0, 0, true, true, dev);
							}
						}
						
						// modelSlot of -1 means the model label is current; setStage and
						// updateC3vModel set a slot index to request one refresh, which this pass
						// consumes.
						if (modelSlot != -1) { // update model
							// modelSlot indexes devsModel directly, so it must lie in 0..maxDevices-1.
							GuiMainThread.getInstance().setDeviceModel(devsModel[modelSlot] == null ? "Not Found" : devsModel[modelSlot]);
							modelSlot = -1;
						}
					} else if (stage == STAGE.GUI_DEVICE_SETTING) {
						int devAddr = 0;
						if (configs.worker.comType.equals(GuiMainThread.INTERFACE[2])) {
							// settingsSlot is a slot index, so in bus mode it maps to device address
							// settingsSlot+1, matching the polling loop above.
							devAddr = settingsSlot + 1;
						} else {
							devAddr = settingsSlot;
						}

						result = null;
						if (initGuiDeviceSetting) {
							sysInfo = c3vCmd.getSysInfo(serialPort, devAddr);
							if (sysInfo.isEmpty()) {
								// Back to the main window's polling, as closing the settings window
								// does, with no live readings of the missing device; the warning
								// shows on the Swing thread, so polling goes on.
								updateDevStatusFlag = false;
								loadDialog.setVisible(false);
								setStage(STAGE.GUI_MAIN_THREAD, -1);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										JOptionPane.showMessageDialog(null, "Not Found.", "Warning", JOptionPane.INFORMATION_MESSAGE);
									}
								});
							} else {
								// Holding the status read in result makes the periodic read below
								// skip this pass, so the dialog opens with values from a single
								// query.
								if (result == null) result = c3vCmd.getC3vStatus(serialPort, devAddr);
								if (sysInfo.startsWith("C3V-2010")) {
									DeviceSettings.getInstance().setModelValue(Constant.DEVICE.C3V_2010);
									DeviceSettings.getInstance().setVComMaxMinValue(configs.c3vModel.dev2010VcomMin, configs.c3vModel.dev2010VcomMax);
									DeviceSettings.getInstance().setIComMaxMinValue(configs.c3vModel.dev2010IcomMin, configs.c3vModel.dev2010IcomMax);
								} else if (sysInfo.startsWith("C3V-405")) {
									DeviceSettings.getInstance().setModelValue(Constant.DEVICE.C3V_4005);
									DeviceSettings.getInstance().setVComMaxMinValue(configs.c3vModel.dev4005VcomMin, configs.c3vModel.dev4005VcomMax);
									DeviceSettings.getInstance().setIComMaxMinValue(configs.c3vModel.dev4005IcomMin, configs.c3vModel.dev4005IcomMax);
								} else if (sysInfo.startsWith("C3V-603")) {
									DeviceSettings.getInstance().setModelValue(Constant.DEVICE.C3V_6003);
									DeviceSettings.getInstance().setVComMaxMinValue(configs.c3vModel.dev6003VcomMin, configs.c3vModel.dev6003VcomMax);
									DeviceSettings.getInstance().setIComMaxMinValue(configs.c3vModel.dev6003IcomMin, configs.c3vModel.dev6003IcomMax);
								}
								// Status fields used: 0 set voltage, 1 measured voltage, 2 set
								// current, 3 measured current, 4 temperature, 5 relay state
								// starting with "ON".
								DeviceSettings.getInstance().setVComValue(Double.valueOf(result[C3vCmd.C3V_STATUS_VCOM]), true);
								DeviceSettings.getInstance().setIComValue(Double.valueOf(result[C3vCmd.C3V_STATUS_ICOM]), true);
								updateDevStatusFlag = true;
								loadDialog.setVisible(false);
								DeviceSettings.getInstance().setVisible(true);
							}
							
							// Cleared even when the device was not found, so the warning shows
							// once per setStage call.
							initGuiDeviceSetting = false;
						}

						// Pending writes are sent in a fixed order: voltage, current, enable,
						// disable; if both enable and disable are pending in one pass, disable is
						// sent last. A set point's flag is cleared before it is sent, so one that
						// arrives meanwhile is sent on the next pass.
						if (setVComFlag) {
							setVComFlag = false;
							setVoltage(serialPort, devAddr, vCom);
						}
						if (setIComFlag) {
							setIComFlag = false;
							setCurrent(serialPort, devAddr, iCom);
						}
						if (setEnableFlag) {
							setEnable(serialPort, devAddr);
							setEnableFlag = false;
						}
						if (setDisableFlag) {
							setDisable(serialPort, devAddr);
							setDisableFlag = false;
						}
						// Live readings start only after a successful init, and the chart gets one
						// point per interval.
						if (updateDevStatusFlag && result == null) {
							result = c3vCmd.getC3vStatus(serialPort, devAddr);
							final double v = Double.valueOf(result[C3vCmd.C3V_STATUS_VOUT]);
							final double i = Double.valueOf(result[C3vCmd.C3V_STATUS_IOUT]);
							final double t = Double.valueOf(result[C3vCmd.C3V_STATUS_TSPACE]);
							DeviceSettings.getInstance().setStatusV(df2.format(v));
							DeviceSettings.getInstance().setStatusI(df3.format(i));
							DeviceSettings.getInstance().setStatusT(df2.format(t));
							
							DeviceSettings.getInstance().setVComValue(Double.valueOf(result[C3vCmd.C3V_STATUS_VCOM]), false);
							DeviceSettings.getInstance().setIComValue(Double.valueOf(result[C3vCmd.C3V_STATUS_ICOM]), false);
							DeviceSettings.getInstance().setRelayValue(result[C3vCmd.C3V_STATUS_RELAY].startsWith("ON"));
							jschart.addVIT(v, i, t);
						}
					}
					
					Thread.sleep(interval);
				}
				jSerialPort.closePort();
				log.debug("Work Stop...");
			} catch (Exception e) {
				// Any failure, including a bad reply, ends this run and closes the port; status
				// still returns to STOP below so a later start can proceed.
				e.getStackTrace();
				log.error(e.getMessage());
				jSerialPort.closePort();
			}
			
			// STOP comes first, so a Connect made once the label reads closed is taken.
			status = Status.STOP;
			GuiMainThread.getInstance().setDeviceStatus(false);
		}
	}
}
