/*
 * A single chart window that plots one of three measured quantities (voltage, current or
 * temperature) as a time series. The worker calls addVIT, which only appends to four parallel
 * lists. Nothing reaches the chart until setVisible rebuilds the series from those lists and sets
 * the value axis from the per-model bounds in Configs. The combo box swaps which series is in the
 * dataset and applies the matching bounds. setVisible and addVIT are synchronized so that a
 * rebuild never reads the lists while a sample is being appended.
 */
package com.elbetix.gui;

import com.elbetix.common.Configs;
import com.elbetix.common.Constant;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class JSChart {
	private static JSChart instance = null;

	private TimeSeries tmsV = null;
	private TimeSeries tmsI = null;
	private TimeSeries tmsT = null;

	private JFrame frame = null;

	private Constant.DEVICE dev;

	private Configs configs = Configs.getInstance();

	private JFreeChart chart = null;

	private JComboBox jComboBox = null;
	
	private boolean isInserted = true;
	
	/**
	 * Parallel lists: entry k of each holds one sample and its second. They keep every sample
	 * since the chart was built, because clear() empties only the series.
	 */
	private List<Second> listS;
	private List<Double> listV;
	private List<Double> listI;
	private List<Double> listT;

	public static final String[] STATUS = { "Voltage", "Current", "Temperature" };

	/**
	 * Private so that construction goes through getInstance; instance is assigned before
	 * initialize runs.
	 */
	private JSChart() {
		synchronized (this) {
			if (instance == null) {
				instance = this;
				initialize();
			}
		}
	}

	/**
	 * The value bounds depend on dev; C3V_2010, any other model and null all use the 2010 bounds.
	 */
	private void setVRange(NumberAxis range) {
		if (this.dev == Constant.DEVICE.C3V_6003) {
			range.setRange(this.configs.c3vModel.dev6003VcomMin,
					this.configs.c3vModel.dev6003VcomMax);
		} else if (this.dev == Constant.DEVICE.C3V_4005) {
			range.setRange(this.configs.c3vModel.dev4005VcomMin,
					this.configs.c3vModel.dev4005VcomMax);
		} else {
			range.setRange(this.configs.c3vModel.dev2010VcomMin,
					this.configs.c3vModel.dev2010VcomMax);
		}
	}

	/**
	 * Same choice of model as setVRange, using the current bounds.
	 */
	private void setIRange(NumberAxis range) {
		if (this.dev == Constant.DEVICE.C3V_6003) {
			range.setRange(this.configs.c3vModel.dev6003IcomMin,
					this.configs.c3vModel.dev6003IcomMax);
		} else if (this.dev == Constant.DEVICE.C3V_4005) {
			range.setRange(this.configs.c3vModel.dev4005IcomMin,
					this.configs.c3vModel.dev4005IcomMax);
		} else {
			range.setRange(this.configs.c3vModel.dev2010IcomMin,
					this.configs.c3vModel.dev2010IcomMax);
		}
	}

	public void initialize() {
		listS = new ArrayList<Second>();
		listV = new ArrayList<Double>();
		listI = new ArrayList<Double>();
		listT = new ArrayList<Double>();
		
		TimeSeriesCollection dataset = createDataset();
		// The dataset starts with only the voltage series, which matches the combo box's default
		// index 0.
		chart = ChartFactory.createTimeSeriesChart("", "Time", "Value", dataset);
		
		final XYPlot xyPlot = (XYPlot) chart.getPlot();
		xyPlot.setBackgroundPaint(new Color(0xFFE4C4));
		xyPlot.setDomainCrosshairVisible(true);
		xyPlot.setRangeCrosshairVisible(true);
		ChartPanel panel = new ChartPanel(chart);
		// Preferred size is 3 * 200 = 600 by 400 pixels.
		panel.setPreferredSize(new Dimension(JSChart.STATUS.length * 200, 400));

		// Enables zooming by dragging with the mouse, without a filled zoom rectangle.
		panel.setMouseZoomable(true, false);

		jComboBox = new JComboBox(STATUS);
		jComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A JComboBox sends a deselect and a select event for each change, so this runs
				// twice. Because it first removes every series and then adds only the selected
				// one, the result is the same.
				dataset.removeAllSeries();
				if (jComboBox.getSelectedIndex() == 0) {
					dataset.addSeries(tmsV);
					final NumberAxis range = (NumberAxis) xyPlot.getRangeAxis();
					DateAxis domain = (DateAxis) xyPlot.getDomainAxis();
					setVRange(range);
					// The time axis gets a tick every second with vertical labels, and its
					// auto-range is switched off.
					domain.setTickUnit(new DateTickUnit(DateTickUnitType.SECOND, 1));
					domain.setVerticalTickLabels(true);
					domain.setAutoRange(false);
				} else if (jComboBox.getSelectedIndex() == 1) {
					dataset.addSeries(tmsI);
					final NumberAxis range = (NumberAxis) xyPlot.getRangeAxis();
					DateAxis domain = (DateAxis) xyPlot.getDomainAxis();
					setIRange(range);
					domain.setTickUnit(new DateTickUnit(DateTickUnitType.SECOND, 1));
					domain.setVerticalTickLabels(true);
					domain.setAutoRange(false);
				} else {
					dataset.addSeries(tmsT);
					final NumberAxis range = (NumberAxis) xyPlot.getRangeAxis();
					DateAxis domain = (DateAxis) xyPlot.getDomainAxis();
					// Temperature bounds do not depend on the device model.
					range.setRange(configs.c3vModel.devTemperatureMin,
							configs.c3vModel.devTemperatureMax);
					domain.setTickUnit(new DateTickUnit(DateTickUnitType.SECOND, 1));
					domain.setVerticalTickLabels(true);
					domain.setAutoRange(false);
				}
			}
		});

		panel.add(jComboBox);

		frame = new JFrame();
		frame.setResizable(false);
		frame.add(panel);
		frame.pack();

	}

	/**
	 * dev must be set before setVRange runs, because setVRange reads it. The series are rebuilt
	 * from the stored lists each time the window opens, with the range of the series chosen in
	 * the combo box applied. Synchronized with addVIT, which the worker thread calls.
	 */
	public synchronized void setVisible(boolean val, Constant.DEVICE dev) {
		// The value axis is set from dev and the current combo selection. Then all three series
		// are cleared and refilled, so opening the window again does not add duplicate points.
		isInserted = !val;
		frame.setVisible(val);
		this.dev = dev;
		final XYPlot xyPlot = (XYPlot) chart.getPlot();
		final NumberAxis range = (NumberAxis) xyPlot.getRangeAxis();
		if (jComboBox.getSelectedIndex() == 1) {
			setIRange(range);
		} else if (jComboBox.getSelectedIndex() == 2) {
			range.setRange(configs.c3vModel.devTemperatureMin, configs.c3vModel.devTemperatureMax);
		} else {
			setVRange(range);
		}
		
		tmsV.clear();
		tmsI.clear();
		tmsT.clear();
		
		Second second;
		for(int i=0; i<listS.size(); i++) {
			second = listS.get(i);
			// A sample taken within the same Second as the one before replaces it, so the chart
			// keeps the last sample of each second.
			tmsV.addOrUpdate(second, listV.get(i));
			tmsI.addOrUpdate(second, listI.get(i));
			tmsT.addOrUpdate(second, listT.get(i));
		}
	}

	public synchronized void addVIT(double v, double i, double t) {
		// Second takes the current wall-clock second. The sample goes only into the lists, so an
		// open window shows it after the next setVisible.
		final Second second = new Second();
		
		listS.add(second);
		listV.add(v);
		listI.add(i);
		listT.add(t);
	}
	
	/**
	 * Empties the series but not the lists, so the next setVisible brings the same points back.
	 */
	public void clear() {
		tmsV.clear();
		tmsI.clear();
		tmsT.clear();
	}

	/**
	 * Creates the chart the first time it is asked for; the constructor assigns instance.
	 */
	public static JSChart getInstance() {
		if (instance == null) {
			new JSChart();
		}
		return instance;
	}

	/**
	 * The current and temperature series start outside the dataset and are added only when chosen
	 * in the combo box.
	 */
	private TimeSeriesCollection createDataset() {
		final TimeSeriesCollection dataset = new TimeSeriesCollection();
		tmsV = new TimeSeries("V");
		dataset.addSeries(tmsV);

		tmsI = new TimeSeries("I");
		tmsT = new TimeSeries("T");

		return dataset;
	}
}
