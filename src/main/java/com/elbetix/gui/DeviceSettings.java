/*
 * Builds and owns a single Swing window for one device. The left panel shows voltage, current and
 * temperature, and the right panel sets Vcom and Icom, switches ON/OFF and opens the chart.
 * Outside code pushes readings, limits, relay state and model in through the setters, while the
 * buttons and spinners send commands back through Worker.getInstance(). initialize creates every
 * widget the setters touch, and it runs inside the first getInstance call. Closing the window by
 * any route reports stage GUI_MAIN_THREAD with -1 to the Worker.
 */
package com.elbetix.gui;

import com.elbetix.common.Configs;
import com.elbetix.common.Constant;
import com.elbetix.serialport.C3vCmd;
import com.elbetix.worker.Worker;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DeviceSettings {
	private JSFrame frame;
	private Configs configs = Configs.getInstance();
	private C3vCmd c3vCmd = new C3vCmd();
	private static DeviceSettings instance = null; // to avoid multiple initialization
	private JLabel lblStatusV = null;
	private JLabel lblStatusI = null;
	private JLabel lblStatusT = null;
	private JLabel lblModelValue = null;
	private JSButton btnEnable = null;
	private JButton btnChart = null;
	private JSSpinner spnV = null;
	private JSSpinner spnI = null;
	/**
	 * Bounds that the Vcom and Icom buttons clamp to. All stay 0 until the matching MaxMinValue
	 * setter runs, so before then any positive entry is cut to 0.
	 */
	private double minV = 0;
	private double maxV = 0;
	private double minI = 0;
	private double maxI = 0;
	private JSChart jsChart = JSChart.getInstance();
	/**
	 * The model last passed to setModelValue, which is null before its first call. It is handed to
	 * the chart when the chart is opened.
	 */
	private Constant.DEVICE dev;

	public static synchronized DeviceSettings getInstance() {
		if ( instance == null ) {
			// The result is not kept because the constructor stores itself in instance before
			// building the widgets.
			new DeviceSettings();
		}
		return instance;
	}

	private DeviceSettings() {
		// Only the first construction publishes itself and builds the window.
		if ( instance == null ) {
			instance = this;
			initialize();
		}
	}

	public void setStatusV( String val ) {
		lblStatusV.setText( val );
	}

	public void setStatusI( String val ) {
		lblStatusI.setText( val );
	}

	public void setStatusT( String val ) {
		lblStatusT.setText( val );
	}

	/**
	 * Keeps the bounds for the Vcom button's clamp and gives the same range to the spinner, so the
	 * two stay in step only when set through this method.
	 */
	public void setVComMaxMinValue( double minValue, double maxValue ) {
		minV = minValue;
		maxV = maxValue;
		spnV.setMaxMinValue( minValue, maxValue );
	}

	public void setVComValue( double nowValue, boolean uptRelationValue ) {
		spnV.setNowValue( nowValue, uptRelationValue );
	}

	/**
	 * Same as the voltage setter, but for the bounds of the Icom button and spinner.
	 */
	public void setIComMaxMinValue( double minValue, double maxValue ) {
		minI = minValue;
		maxI = maxValue;
		spnI.setMaxMinValue( minValue, maxValue );
	}

	public void setIComValue( double nowValue, boolean uptRelationValue ) {
		spnI.setNowValue( nowValue, uptRelationValue );
	}

	public void setRelayValue( boolean val ) {
		btnEnable.setText( val );
	}
	/**
	 * Kept in the dev field as well as shown, because the Chart button passes it on.
	 */
	public void setModelValue( Constant.DEVICE dev ) {
		this.dev = dev;

		// Any other value, including NOTFOUND and null, falls through to the "C3V-2010" label.
		if ( dev == Constant.DEVICE.C3V_6003 )
			lblModelValue.setText( "C3V-6003" );
		else if ( dev == Constant.DEVICE.C3V_4005 )
			lblModelValue.setText( "C3V-4005" );
		else
			lblModelValue.setText( "C3V-2010" );
	}
	public void exit() {

	}
	private void initialize() {
		frame = new JSFrame( 640, 400 );
		frame.setResizable( true );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		// windowClosed fires only once the frame is disposed. Both the window's own close and the
		// Exit button lead here.
		frame.addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosed( WindowEvent e ) {
				Worker.getInstance().setStage( Worker.STAGE.GUI_MAIN_THREAD, -1 );
			}
		} );

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		// Extra width goes 80/20 to the status panel and the operations panel. Extra height goes
		// 90/10 to the panels and the Exit row.
		gridBagLayout.columnWeights = new double[] { 0.8, 0.2 };
		gridBagLayout.rowWeights = new double[] { 0.9, 0.1 };

		frame.setLayout( gridBagLayout );

		GridBagLayout gridBagLayout2 = new GridBagLayout();
		gridBagLayout2.columnWeights = new double[] { 1.0 };
		// Equal row weights give the voltage, current and temperature boxes the same share of the
		// status panel's height.
		gridBagLayout2.rowWeights = new double[] { 1.0, 1.0, 1.0 };
		
		// The large face is for the three live readings. The 18-point font0 below is for the entry
		// fields.
		Font font1 = new Font( "Serif",
				Font.BOLD,
				52 );


		JPanel pnlStatus = new JPanel();
		pnlStatus.setLayout( gridBagLayout2 );
		pnlStatus.setBorder( BorderFactory.createTitledBorder( "Status" ) );

		JPanel pnlVStatus = new JPanel();
		pnlVStatus.setBorder( BorderFactory.createTitledBorder( "Voltage (V)" ) );
		lblStatusV = new JLabel( "Loading..." ); 
		lblStatusV.setFont( font1 );
		pnlVStatus.add( lblStatusV );

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Each status box takes the whole row, stacking the three vertically in the single column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		pnlStatus.add( pnlVStatus, gbc );


		JPanel pnlIStatus = new JPanel();
		pnlIStatus.setBorder( BorderFactory.createTitledBorder( "Current (A)" ) );
		lblStatusI = new JLabel( "Loading..." );
		lblStatusI.setFont( font1 );
		pnlIStatus.add( lblStatusI );

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlStatus.add( pnlIStatus, gbc );

		JPanel pnlTStatus = new JPanel();
		pnlTStatus.setBorder( BorderFactory.createTitledBorder( "Temperature (°C)" ) );
		lblStatusT = new JLabel( "Loading..." );
		lblStatusT.setFont( font1 );
		pnlTStatus.add( lblStatusT );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlStatus.add( pnlTStatus, gbc );


		GridBagLayout gridBagLayoutVI = new GridBagLayout();
		gridBagLayoutVI.columnWeights = new double[] { 0.1, 0.8, 0.1 };
		Font font0 = new Font( "Serif",
				Font.BOLD,
				18 );

		JPanel pnlVI = new JPanel();
		pnlVI.setLayout( gridBagLayoutVI );
		pnlVI.setBorder( BorderFactory.createTitledBorder( "Operations" ) );

		JLabel lblModel = new JLabel( "Model：" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		pnlVI.add( lblModel, gbc );

		lblModelValue = new JLabel( "" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		pnlVI.add( lblModelValue, gbc );

		JLabel lblV = new JLabel( "Voltage：" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 1;
		pnlVI.add( lblV, gbc );

		final JSNumberFiled txfV = new JSNumberFiled( 0.00 );
		txfV.setFont( font0 );
		txfV.setHorizontalAlignment( JSNumberFiled.CENTER );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 1;
		pnlVI.add( txfV, gbc );

		JButton btnV = new JButton( "Vcom" );
		btnV.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// Text that is not a number makes Double.valueOf throw NumberFormatException, and
				// nothing is sent.
				double val = Double.valueOf( txfV.getText() );

				// With bounds 0 and 20, an entry of 25 becomes 20.0, which is written back into
				// the field and sent. An entry of 12 is sent unchanged.
				if ( val > maxV ) {
					val = maxV;
					txfV.setText( val + "" );
				} else if ( val < minV ) {
					val = minV;
					txfV.setText( val + "" );
				}

				Worker.getInstance().setC3vVCom( val );
			}
		} );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 1;
		pnlVI.add( btnV, gbc );

		JLabel lblVStep = new JLabel( "Voltage-Step：" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlVI.add( lblVStep, gbc );

		spnV = new JSSpinner( 0.00, 0.00, 0.00, 1.00, txfV );
		JSActionListener vActionListener = new JSActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// Sends the field's current text as is, without the min/max check the Vcom button
				// applies. One listener serves both the up and the down step.
				Worker.getInstance().setC3vVCom( Double.valueOf( txfV.getText() ) );
			}
		};
		spnV.setUpJSActionListener( vActionListener );
		spnV.setDownJSActionListener( vActionListener );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlVI.add( spnV, gbc );
		

		JLabel lblI = new JLabel( "Current：" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 3;
		pnlVI.add( lblI, gbc );

		final JSNumberFiled txfI = new JSNumberFiled( 0.000 );
		// Three decimals for current against the voltage field's default, and the spinner below is
		// set to match.
		txfI.setDecimals( 3 );
		txfI.setFont( font0 );
		txfI.setHorizontalAlignment( JSNumberFiled.CENTER );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 3;
		pnlVI.add( txfI, gbc );

		JButton btnI = new JButton( "Icom" );
		btnI.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				double val = Double.valueOf( txfI.getText() );

				// With maxI at 3.5, an entry of 4 becomes 3.5 in the field and in the command.
				// Entries within the bounds pass through unchanged.
				if ( val > maxI ) {
					val = maxI;

					txfI.setText( val + "" );
				} else if ( val < minI ) {
					val = minI;

					txfI.setText( val + "" );
				}

				Worker.getInstance().setC3vICom( val );
			}
		} );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 3;
		pnlVI.add( btnI, gbc );

		JLabel lblIStep = new JLabel( "Current-Step：" );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 4;
		pnlVI.add( lblIStep, gbc );

		spnI = new JSSpinner( 0.000, 0.000, 0.000, 1.000, txfI );
		spnI.setDecimals( 3 );
		JSActionListener iActionListener = new JSActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				// Like the voltage spinner listener, this sends the text without clamping.
				Worker.getInstance().setC3vICom( Double.valueOf( txfI.getText() ) );
			}
		};
		spnI.setUpJSActionListener( iActionListener );
		spnI.setDownJSActionListener( iActionListener );
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlVI.add( spnI, gbc );
		
		JLabel lblEnable = new JLabel( "ON/OFF：" );
		btnEnable = new JSButton( true );
		btnEnable.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// The label shows the current relay state, which setRelayValue sets. A click on
				// "ON" asks for disable, and any other label asks for enable.
				if ( btnEnable.getText().equals( "ON" ) )
					Worker.getInstance().setC3vDisable();
				else
					Worker.getInstance().setC3vEnable();
			}
		} );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		pnlVI.add( lblEnable, gbc );
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlVI.add( btnEnable, gbc );

		JLabel lblChart = new JLabel( "Chart：" );
		btnChart = new JButton( "Open" );
		btnChart.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				if ( btnChart.getText().equals( "Open" ) ) {
					// Passes the model last stored by setModelValue, which is null if none has
					// been set.
					jsChart.setVisible( true, dev );
				}
			}
		} );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		pnlVI.add( lblChart, gbc );

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pnlVI.add( btnChart, gbc );

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		frame.add( pnlStatus, gbc );


		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.gridx = 1;
		gbc.gridy = 0;
		frame.add( pnlVI, gbc );
		JButton btnExit = new JButton( "Exit" );
		btnExit.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Disposing the frame fires the windowClosed handler, so Exit also reports the GUI
				// stage to the Worker.
				frame.dispose();
			}
		} );
		gbc = new GridBagConstraints();
		// Fills only vertically so the button keeps its natural width, centred across both
		// columns. The bottom inset leaves a 10-pixel gap.
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets( 0, 0, 10, 0 );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		frame.add( btnExit, gbc );
	}
	
	/**
	 * Goes through the same disposal as Exit, so it also triggers the windowClosed report to the
	 * Worker.
	 */
	public void dispose() {
		frame.dispose();
	}
	
	public void setVisible( boolean val ) {
		// The chart is cleared on every call, whether the window is being shown or hidden.
		jsChart.clear();
		frame.setVisible( val );
	}
}
