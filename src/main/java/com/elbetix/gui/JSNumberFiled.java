package com.elbetix.gui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Text field holding a number shown with a fixed count of decimals, 2 until setDecimals changes
 * it, and a dot as it is read back whatever the default locale. Text that isn't a number makes
 * getValue throw NumberFormatException.
 */
@SuppressWarnings("serial")
public class JSNumberFiled extends JTextField {
	/**
	 * Locale.ROOT gives a dot separator, so getValue can parse the text under any default locale.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

	public JSNumberFiled(double value) {
		setValue(value);
	}

	/**
	 * Both bounds are set, so the value always shows exactly val decimals; 1.5 with 3 shows 1.500.
	 */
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
