/*
 * A label that shows one device as a scaled picture of its model, along with its slot index and
 * bus address. The three images are loaded from the class path for each label. setIcon(DEVICE)
 * picks one of them and scales it to 114 by 86 pixels. A model it does not know falls back to the
 * 2010 picture with a "NotFound" tooltip.
 */
package com.elbetix.gui;

import com.elbetix.common.Constant;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JSDevicesLabel extends JLabel {

	private ImageIcon imgDev2010 = new ImageIcon(this.getClass()
			.getClassLoader().getResource("resources/images/dev2010.png"));
	private ImageIcon imgDev4005 = new ImageIcon(this.getClass()
			.getClassLoader().getResource("resources/images/dev4005.png"));
	private ImageIcon imgDev6003 = new ImageIcon(this.getClass()
			.getClassLoader().getResource("resources/images/dev6003.png"));

	private int index = 0;
	/**
	 * Stays -1 until setAddr assigns an address.
	 */
	private int addr = -1;

	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the addr
	 */
	public int getAddr() {
		return addr;
	}

	/**
	 * @param addr
	 *            the addr to set
	 */
	public void setAddr(int addr) {
		this.addr = addr;
	}

	/**
	 * Starts with the 2010 picture and tooltip until a model is reported.
	 */
	public JSDevicesLabel(int index) {
		this.index = index;
		setIcon(Constant.DEVICE.C3V_2010);
	}

	/**
	 * Overloads JLabel.setIcon(Icon); the inner calls pass ImageIcon objects, so they go to
	 * JLabel's method and not back here. The image is scaled again on each call.
	 */
	public void setIcon(Constant.DEVICE dev) {
		if (dev == Constant.DEVICE.C3V_6003) {
			setIcon(new ImageIcon(imgDev6003.getImage().getScaledInstance(114,
					86, 0)));
			setToolTipText("DoubleClick to next page");
		} else if (dev == Constant.DEVICE.C3V_4005) {
			setIcon(new ImageIcon(imgDev4005.getImage().getScaledInstance(114,
					86, 0)));
			setToolTipText("DoubleClick to next page");
		} else if (dev == Constant.DEVICE.C3V_2010) {
			setIcon(new ImageIcon(imgDev2010.getImage().getScaledInstance(114,
					86, 0)));
			setToolTipText("DoubleClick to next page");
		} else {
			setIcon(new ImageIcon(imgDev2010.getImage().getScaledInstance(114,
					86, 0)));
			setToolTipText("NotFound");
		}
	}
}
