package com.elbetix.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The settings file's properties, loaded from path when the file exists; a first run has none.
 */
@SuppressWarnings("serial")
public class Properties extends java.util.Properties {
	public Properties(String path) throws IOException {
		// A missing file leaves the set empty instead of throwing. A file that exists but can't be
		// read still throws.
		if (new File(path).exists()) {
			try (InputStream in = new FileInputStream(path)) {
				load(in);
			}
		}
	}
}
