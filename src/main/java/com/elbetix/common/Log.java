package com.elbetix.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrapper over java.util.logging with a logger named after the class handed in; debug is the
 * fine level, so it stays quiet by default.
 */
public class Log {
	private Logger logger;

	public Log(Class<?> cls) {
		logger = Logger.getLogger(cls.getName());
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void debug(String msg) {
		logger.fine(msg);
	}

	public void error(String msg) {
		logger.severe(msg);
	}
}
