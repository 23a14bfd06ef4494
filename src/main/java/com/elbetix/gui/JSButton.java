/*
 * A button that shows a boolean as a bold green "ON" or a red "OFF".
 */
package com.elbetix.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;

public class JSButton extends JButton {
	private Font font = new Font("Serif", Font.BOLD, 16);

	public JSButton(boolean val) {
		setFont(font);
		setVerticalAlignment(BOTTOM);
		setText(val);
	}

	/**
	 * Overloads JButton's setText(String); the inner calls go to that version.
	 */
	public void setText(boolean val) {
		if (val) {
			setForeground(new Color(0, 102, 0));
			setText("ON");
		} else {
			setForeground(Color.RED);
			setText("OFF");
		}
	}
}
