/*
 * Turns a simulated C3V-6003 on at 12 V and lets samples gather for a few seconds. It then opens
 * the chart window and checks the voltage series and its axis range. It also checks switching to
 * the temperature and current series, including after the window is hidden and opened again.
 */
package com.elbetix.gui;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSChartTest {
	private static Process standIn;

	@AfterAll
	static void stopStandIn() {
		stop(standIn);
	}

	@Test
	void theChartShowsTheWorkersSamplesAndSwitchesSeries(@TempDir Path dir) throws Exception {
		standIn = startStandIn("ttyC3VT6", "6003");
		Window settings = openDeviceSettings(settingsFile(dir,
				"Worker.comType=RS232\nWorker.comPort=ttyC3VT6\nWorker.interval=0\nModel.devTemperatureMax=80\n"));
		JSNumberFiled voltage = findAll(settings, JSNumberFiled.class).get(0);
		JLabel v = labelIn(settings, "Voltage (V)");
		JSButton relay = find(settings, JSButton.class, b -> true);
		waitFor(() -> "OFF".equals(relay.getText()), "the first readings");
		onEdt(() -> voltage.setText("12"));
		click(button(settings, "Vcom"));
		click(relay);
		waitFor(() -> "12.00".equals(v.getText()), "the 12 V reading");
		// 3.5 s of samples at one chart point per second gives at least three points.
		Thread.sleep(3500);

		click(button(settings, "Open"));
		// The chart opens in its own frame, found by the ChartPanel it holds.
		ChartPanel panel = find(window(ChartPanel.class, p -> true, "the chart window"), ChartPanel.class, p -> true);
		XYPlot plot = panel.getChart().getXYPlot();
		TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset();
		TimeSeries series = dataset.getSeries(0);
		assertEquals("V", series.getKey());
		// An interval of 0 takes many samples a second; the chart keeps a point per second.
		assertTrue(series.getItemCount() >= 3, "a point per second");
		assertEquals(12.0, series.getDataItem(series.getItemCount() - 1).getValue().doubleValue());
		assertEquals(new Range(0, 60), plot.getRangeAxis().getRange());

		JComboBox<?> choice = find(panel, JComboBox.class, c -> true);
		onEdt(() -> choice.setSelectedItem("Temperature"));
		assertEquals("T", dataset.getSeries(0).getKey());
		// Choosing a series replaces the one in the dataset rather than adding to it.
		assertEquals(1, dataset.getSeriesCount());
		assertEquals(new Range(0, 80), plot.getRangeAxis().getRange());
		onEdt(() -> choice.setSelectedItem("Current"));
		assertEquals("I", dataset.getSeries(0).getKey());
		// 3.5 is the same 6003 current maximum that ConfigsTest expects as the default when the
		// file has none.
		assertEquals(new Range(0, 3.5), plot.getRangeAxis().getRange());

		// Closed and opened again, the chart keeps the chosen series and its range.
		onEdt(() -> SwingUtilities.getWindowAncestor(panel).setVisible(false));
		click(button(settings, "Open"));
		// The dataset fetched before hiding is still the chart's, so the window and its data are
		// reused rather than rebuilt.
		assertEquals("I", dataset.getSeries(0).getKey());
		assertEquals(new Range(0, 3.5), plot.getRangeAxis().getRange());
	}
}
