/*
 * Builds and shows the start screen: a non-resizable frame with a logo image across the top row
 * and three device images side by side below it. Each device image is scaled to 260 by 194 pixels,
 * and a Demo button sits underneath. The main GUI window is created in the constructor before the
 * frame is built, so the Demo handler can hide this frame and show that window. Closing this frame
 * exits the application.
 */
package com.elbetix.gui;

import com.elbetix.common.Configs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Logo {

	private JSFrame frame;
	private Configs configs = Configs.getInstance();
	private GuiMainThread guiMainThread = null;

	/**
	 * Create the application.
	 */
	public Logo() {
		// Created first so that it already exists when the Demo handler runs.
		guiMainThread=new GuiMainThread();
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JSFrame(1024, 768);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		GridBagLayout gridBagLayout = new GridBagLayout();
		frame.getContentPane().setLayout(gridBagLayout);
		// Images are loaded from the classpath under resources/images, so they must be packaged
		// with the application.
		ImageIcon imgLogo = new ImageIcon(getClass().getClassLoader().getResource("resources/images/logo.png"));
		ImageIcon imgDev2010 = new ImageIcon(getClass().getClassLoader().getResource("resources/images/dev2010.png"));
		ImageIcon imgDev4005 = new ImageIcon(getClass().getClassLoader().getResource("resources/images/dev4005.png"));
		ImageIcon imgDev6003 = new ImageIcon(getClass().getClassLoader().getResource("resources/images/dev6003.png"));

		JLabel lblLogo = new JLabel(imgLogo);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 50, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		frame.getContentPane().add(lblLogo,gbc);


		JLabel lblDev2010 = new JLabel();
		// Hint 0 is Image.SCALE_DEFAULT, which lets the toolkit pick the scaling algorithm.
		lblDev2010.setIcon(new ImageIcon(imgDev2010.getImage().getScaledInstance(260, 194, 0)));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 10);
		gbc.gridx = 1;
		gbc.gridy = 1;
		frame.getContentPane().add(lblDev2010,gbc);


		JLabel lblDev4005 = new JLabel(imgDev4005);
		// The scaled copy set here replaces the unscaled icon passed to the constructor.
		lblDev4005.setIcon(new ImageIcon(imgDev4005.getImage().getScaledInstance(260, 194, 0)));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 10);
		gbc.gridx = 2;
		gbc.gridy = 1;
		frame.getContentPane().add(lblDev4005,gbc);

		JLabel lblDev6003 = new JLabel(imgDev6003);
		lblDev6003.setIcon(new ImageIcon(imgDev6003.getImage().getScaledInstance(260, 194, 0)));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 3;
		gbc.gridy = 1;
		// REMAINDER makes this last image close row 1.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		frame.getContentPane().add(lblDev6003,gbc);

		JButton btnDemo=new JButton("Demo");
		btnDemo.setPreferredSize(new Dimension(100, 50));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.CENTER;
		gbc.insets = new Insets(50, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = 2;
		// The button starts at column 1 and spans the rest of row 2, under the three device
		// images.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		frame.getContentPane().add(btnDemo,gbc);
		btnDemo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(guiMainThread != null) {
					frame.setVisible(false);
				}
				guiMainThread.setVisible(true);

			}
		});


		// The frame is shown only after every component has been added, so its first layout
		// includes them all.
		frame.setVisible(true);
	}

	public void start() {

	}

}
