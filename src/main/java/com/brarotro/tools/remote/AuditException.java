/*
 * Checked exception that carries only a message.
 */
package com.brarotro.tools.remote;

public class AuditException extends Exception {
	public AuditException(String msg) {
		super(msg);
	}
}
