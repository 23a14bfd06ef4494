package com.elbetix.gui;

import java.text.DecimalFormat;

import javax.swing.JTextField;

/**
 * Text field holding a number shown with a fixed count of decimals, 2 until setDecimals changes
 * it. Text that isn't a number makes getValue throw NumberFormatException.
 */
@SuppressWarnings("serial")
public class JSNumberFiled extends JTextField {
	private DecimalFormat df = new DecimalFormat("0.00");

	public JSNumberFiled(double value) {
		setValue(value);
	}

	public void setDecimals(int val) {
		df.setMinimumFractionDigits(val);
		df.setMaximumFractionDigits(val);
	}

	public void setValue(double value) {
		setText(df.format(value));
	}

	public double getValue() {
		return Double.valueOf(getText());
	}
}
