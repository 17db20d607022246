/*
 * Checked exception that carries only a message, with no cause.
 */
package com.autonavi.tbt;

public class PoolException extends Exception {

	public PoolException(String message) {
		super(message);
	}
}
