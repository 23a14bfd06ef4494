/*
 * Checked exception that carries only a message, passed on to Exception.
 */
package com.elbetix.exception;

@SuppressWarnings("serial")
public class JSExcption extends Exception {
	public JSExcption(String msg) {
		super(msg);
	}
}
