/*
 * An undecorated 200 by 100 window that shows "Loading" in 32-point bold serif text in the centre
 * of the screen. It takes no input and does not show itself; a caller must call setVisible.
 */
package com.elbetix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class JSLoadingDialog extends JFrame {

	private int width = 200;
	private int height = 100;

	private JLabel lblContent = new JLabel();

	private Font font = new Font("Serif", Font.BOLD, 32);
	private String content = "Loading";

	public JSLoadingDialog() {
		// A disabled frame takes no mouse or keyboard input.
		setEnabled(false);
		setResizable(false);
		// Must be called before the frame becomes displayable, or Swing throws
		// IllegalComponentStateException, which is why it is in the constructor.
		setUndecorated(true);
		setLayout(new BorderLayout());
		setSize(width, height);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (int) ((dimension.getWidth() - getWidth()) / 2);
		int y = (int) ((dimension.getHeight() - getHeight()) / 2);
		setLocation(x, y);

		lblContent.setText(content);
		lblContent.setFont(font);
		lblContent.setHorizontalAlignment(JLabel.CENTER);

		add(lblContent, BorderLayout.CENTER);
	}
}
