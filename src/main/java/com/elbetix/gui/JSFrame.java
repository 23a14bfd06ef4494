/*
 * A titled frame with a class path icon, sized to the given width and height and centred on the
 * screen.
 */
package com.elbetix.gui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JSFrame extends JFrame {
	public JSFrame(int width, int height) {
		setTitle("Sample Instruments Inc.");
		ImageIcon favicon = new ImageIcon(this.getClass().getClassLoader()
				.getResource("resources/images/favicon.ico"));
		setIconImage(favicon.getImage());
		setSize(width, height);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920-pixel-wide screen and a 1024-pixel frame give x = (1920 - 1024) / 2
		// = 448.
		int x = (int) ((dimension.getWidth() - getWidth()) / 2);
		int y = (int) ((dimension.getHeight() - getHeight()) / 2);
		setLocation(x, y);
	}
}
