/*
 * Builds the main Swing window and connects its controls to the shared Configs and Worker
 * singletons. Connect copies the chosen interface, port, interval and device count into Configs,
 * saves them and starts the worker. Disconnect stops the worker. The status label's text is the
 * state that both the connect button and the device labels test, so only its exact open and close
 * texts let those handlers act. The worker side reports back through setDeviceStatus,
 * setDeviceModel and setDevicesVisiable, which other code reaches through getInstance.
 */
package com.elbetix.gui;

import com.elbetix.common.Configs;
import com.elbetix.common.Constant;
import com.elbetix.common.Log;
import com.elbetix.exception.JSExcption;
import com.elbetix.serialport.JSerialPort;
import com.elbetix.worker.Worker;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GuiMainThread {
	private JSFrame frame;

	private Configs configs = Configs.getInstance();

	public static final String[] INTERFACE = { "RS232", "USB", "RS485" };

	private Log log = new Log(this.getClass());

	private Worker worker = Worker.getInstance();

	private final String CONNECT_OPEN = "Connected : Open";
	private final String CONNECT_CLOSE = "Connected : Close";
	private final String CONNECT_CLOSING = "Connected : Colsing";

	private JLabel lblDeviceModel = null;
	private JLabel lblDeviceStatus = null;
	private JSDevicesLabel[] lblDevices = null;
	private JComboBox comInterface = null;
	private JComboBox comSerialPort = null;
	/**
	 * Set to the first instance built; getInstance returns null until then.
	 */
	private static GuiMainThread instance = null;

	public GuiMainThread() {
		synchronized (this) {
			// Only the first construction builds the frame, so a later instance never gets its own
			// frame or labels.
			if (instance == null) {
				instance = this;
				initialize();
			}
		}
	}

	public static GuiMainThread getInstance() {
		return instance;
	}

	public void setDeviceStatus(boolean val) {
		if (lblDeviceStatus != null) {
			lblDeviceStatus.setText((val ? CONNECT_OPEN : CONNECT_CLOSE));
		}
	}

	public void setDeviceModel(String val) {
		if (lblDeviceModel != null) {
			lblDeviceModel.setText("Model : " + val);
		}
	}

	/**
	 * i indexes lblDevices, which holds Constant.MAX_DEVICES labels, so it must lie in 0 to
	 * MAX_DEVICES - 1. The enabled flag set here decides whether a double click opens device
	 * settings or shows "Not Found".
	 */
	public void setDevicesVisiable(int i, int addess, boolean visiable,
			boolean enabled, Constant.DEVICE dev) {
		lblDevices[i].setIndex(i);
		lblDevices[i].setAddr(addess);
		lblDevices[i].setEnabled(enabled);
		lblDevices[i].setVisible(visiable);
		lblDevices[i].setIcon(dev);
	}

	private void setAllDevicesVisiableFalse() {
		for (int i = 0; i < lblDevices.length; i++) {
			lblDevices[i].setVisible(false);
		}
	}

	private void initialize() {
		frame = new JSFrame(1024, 768);
		frame.setResizable(false);
		frame.setTitle("Sample Instruments Inc.");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		GridBagConstraints gbc = null;
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Frame grid: row 0 holds the connection, operations and information panels in columns 0
		// to 2, row 1 the devices panel and row 2 the Exit button. Most spare space goes to column
		// 2 (0.8) and row 1 (0.8).
		gridBagLayout.columnWeights = new double[] { 0.1, 0.1, 0.8 };
		gridBagLayout.rowWeights = new double[] { 0.15, 0.8, 0.05 };

		frame.setLayout(gridBagLayout);

		{ // Connection
			JPanel pnlConn = new JPanel();
			pnlConn.setLayout(new BoxLayout(pnlConn, BoxLayout.Y_AXIS));
			pnlConn.setBorder(BorderFactory
					.createTitledBorder("Connection Interface"));

			comInterface = new JComboBox(INTERFACE);
			// The stored type is upper-cased to match INTERFACE. A non-editable JComboBox ignores
			// an item that is not in its list, so an unknown type leaves "RS232" selected.
			comInterface.setSelectedItem(this.configs.worker.comType
					.toUpperCase());

			String[] comPorts = JSerialPort.getSerailPortsString();
			comSerialPort = new JComboBox();
			if (comPorts != null) {
				for (int i = 0; i < comPorts.length; i++) {
					comSerialPort.addItem(comPorts[i]);
				}

				if (comPorts != null
						&& Arrays.asList(comPorts).contains(
								this.configs.worker.comPort)) {
					comSerialPort.setSelectedItem(this.configs.worker.comPort);
				}
			} else {
				// A null port list ends the program with status -1 once the dialog is closed.
				JOptionPane.showMessageDialog(null,
						"Don't find any serial port. Quit the application.",
						"Error", JOptionPane.INFORMATION_MESSAGE);
				System.exit(-1);
			}

			pnlConn.add(comInterface);
			pnlConn.add(comSerialPort);
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 0;
			frame.add(pnlConn, gbc);
		}

		{
			GridBagLayout gridBagLayout1 = new GridBagLayout();
			gridBagLayout1.columnWeights = new double[] { 0.1, 0.5, 0.4 };

			JPanel pnlOperations = new JPanel();
			pnlOperations.setLayout(gridBagLayout1);
			pnlOperations.setBorder(BorderFactory
					.createTitledBorder("Opertaions"));

			JLabel lblInverval = new JLabel("Interval\uff1a");
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 0;
			pnlOperations.add(lblInverval, gbc);

			// for interval spinner
			SpinnerNumberModel interval = new SpinnerNumberModel(
					this.configs.worker.interval, 0, 10, 1);
			// SpinnerNumberModel throws IllegalArgumentException if the stored interval lies
			// outside 0 to 10, which would stop initialize.
			final JSpinner spnInterval = new JSpinner(interval);

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 1;
			gbc.gridy = 0;
			pnlOperations.add(spnInterval, gbc);

			final JLabel lblMaxDevices = new JLabel("MaxDevices\uff1a");
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 1;
			pnlOperations.add(lblMaxDevices, gbc);

			SpinnerNumberModel maxDevices = new SpinnerNumberModel(
					this.configs.worker.maxDevices, 0, Constant.MAX_DEVICES, 1);
			// Same rule as the interval spinner: the stored maxDevices must lie within 0 to
			// Constant.MAX_DEVICES.
			final JSpinner spnMaxDevices = new JSpinner(maxDevices);

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 1;
			gbc.gridy = 1;
			pnlOperations.add(spnMaxDevices, gbc);

			// connection operation
			final JButton btnConnect = new JButton("Connect");
			btnConnect.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Only the exact close or open text acts. While the label reads
						// CONNECT_CLOSING, neither branch matches and clicks are ignored.
						if (CONNECT_CLOSE.equals(lblDeviceStatus.getText())) {
							// Open
							configs.worker.comType = comInterface
									.getSelectedItem().toString().toUpperCase();
							configs.worker.comPort = comSerialPort
									.getSelectedItem().toString();

							// Both spinner models were built from int values, so getValue returns
							// Integer and these casts hold.
							configs.worker.interval = (Integer) spnInterval
									.getValue();
							configs.worker.maxDevices = (Integer) spnMaxDevices
									.getValue();

							// Save to configs
							configs.store();

							// Devices display false
							setAllDevicesVisiableFalse();

							// start worker thread
							worker.startExec(configs.worker.comPort);
							worker.setStage(Worker.STAGE.GUI_MAIN_THREAD, 0);

							// Model display loading status.
							setDeviceModel("Loading");

							// The UI switches to Disconnect only after startExec and setStage
							// return, so a JSExcption from either leaves the button on Connect and
							// the selectors enabled.
							btnConnect.setText("Disconnect");
							comInterface.setEnabled(false);
							comSerialPort.setEnabled(false);
						} else if (CONNECT_OPEN
								.equals(lblDeviceStatus.getText())) {
							// Close
							lblDeviceStatus.setText(CONNECT_CLOSING);
							// close worker thread
							worker.stopExec();
							btnConnect.setText("Connect");
							comInterface.setEnabled(true);
							comSerialPort.setEnabled(true);
						}
					} catch (JSExcption jse) {
						JOptionPane.showMessageDialog(null, jse.getMessage(),
								"Warning", JOptionPane.INFORMATION_MESSAGE);
					} catch (IOException e2) {
						JOptionPane.showMessageDialog(null, "Save failed",
								"Warning", JOptionPane.INFORMATION_MESSAGE);
					}

				}

			});

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			gbc.gridheight = 2;
			// REMAINDER replaces the width of 2 set just above, so the button runs to the end of
			// its row and spans two rows.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			pnlOperations.add(btnConnect, gbc);

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 1;
			gbc.gridy = 0;

			frame.add(pnlOperations, gbc);
		}

		{ // Information

			GridBagLayout gridBagLayout1 = new GridBagLayout();
			gridBagLayout1.columnWeights = new double[] { 1.0 };

			JPanel pnlInfo = new JPanel();
			pnlInfo.setLayout(gridBagLayout1);
			pnlInfo.setBorder(BorderFactory
					.createTitledBorder("Information"));

			// The label must exist before setDeviceModel, which skips its update while the field
			// is null.
			lblDeviceModel = new JLabel();
			setDeviceModel("Unknown");
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 0, 5, 0);
			gbc.gridx = 0;
			gbc.gridy = 0;
			pnlInfo.add(lblDeviceModel, gbc);

			// Starts on CONNECT_CLOSE, which is the text the connect handler needs to take its
			// open branch.
			lblDeviceStatus = new JLabel(CONNECT_CLOSE);
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 0, 5, 0);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			pnlInfo.add(lblDeviceStatus, gbc);

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 2;
			gbc.gridy = 0;

			frame.add(pnlInfo, gbc);

		}
		{// devices
			JPanel pnlDevice = new JPanel();
			pnlDevice.setLayout(new FlowLayout(10, 10, 40));
			pnlDevice.setBorder(BorderFactory
					.createTitledBorder("Devices"));

			lblDevices = new JSDevicesLabel[Constant.MAX_DEVICES];
			for (int i = 0; i < Constant.MAX_DEVICES; i++) {
				// A final copy of i is needed because the anonymous listener cannot capture the
				// changing loop variable.
				final int _index = i;
				lblDevices[i] = new JSDevicesLabel(i);
				lblDevices[i].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						final JSDevicesLabel devicesLabel = lblDevices[_index];

						// Swing reports a double click as a click with count 1 followed by one
						// with count 2. So a double click also asks for the model first, and
						// counts of 3 or more do nothing.
						if (e.getClickCount() == 1) {
							setDeviceModel("Loading");
							worker.updateC3vModel(_index);
						} else if (e.getClickCount() == 2) {
							if (!CONNECT_OPEN
									.equals(lblDeviceStatus.getText())) {
								JOptionPane.showMessageDialog(null,
										"Please, connect first.",
										"Warning",
										JOptionPane.INFORMATION_MESSAGE);
							} else if (!devicesLabel.isEnabled()) {
								JOptionPane.showMessageDialog(null, "Not Found",
										"Warning", JOptionPane.INFORMATION_MESSAGE);

							} else {
								// Reached only when connected and the label was enabled through
								// setDevicesVisiable.
								worker.setStage(
										Worker.STAGE.GUI_DEVICE_SETTING, _index);
							}
						}
					}
				});
				lblDevices[i].setVisible(false);
				pnlDevice.add(lblDevices[i]);
			}

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			frame.add(pnlDevice, gbc);
		}

		{
			JButton button = new JButton("Exit");
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Ends the program the same way as closing the window, which uses
					// EXIT_ON_CLOSE.
					System.exit(0);
				}
			});

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.VERTICAL;
			gbc.insets = new Insets(0, 0, 10, 0);
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			frame.add(button, gbc);
		}

	}

	public void setVisible(boolean val) {
		// Uses the frame built by the first instance's initialize.
		frame.setVisible(val);
	}

}
