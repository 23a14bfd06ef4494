/*
 * Shared constants: the device model enum with a NOTFOUND entry, a device limit, a company name
 * and an image folder.
 */
package com.elbetix.common;

public class Constant {
	public enum DEVICE {
		C3V_2010,
		C3V_4005,
		C3V_6003,
		NOTFOUND
	}
	public static final int MAX_DEVICES = 32;
	public static final String COMPANY = "Example Instruments Inc.";
	public static final String IMAGES_PATH = "resources/images";
}
