package com.elbetix.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrapper over java.util.logging with a logger named after the class handed in, which records
 * show as their source; debug is the fine level, so it stays quiet by default.
 */
public class Log {
	private Logger logger;

	public Log(Class<?> cls) {
		logger = Logger.getLogger(cls.getName());
	}

	public void info(String msg) {
		// Passing the source explicitly keeps java.util.logging from naming this wrapper as the
		// caller of every record.
		logger.logp(Level.INFO, logger.getName(), null, msg);
	}

	public void debug(String msg) {
		logger.logp(Level.FINE, logger.getName(), null, msg);
	}

	public void error(String msg) {
		logger.logp(Level.SEVERE, logger.getName(), null, msg);
	}
}
