/*
 * Checked exception that carries only a message string.
 */
package com.meltelix.tchy.exception;

public class ContextIsNull extends Exception {
	private static final long serialVersionUID = 9199642104820530989L;
	public ContextIsNull(String msg) {
		super(msg);
	}
}
