/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.sonyericsson.insiderapp.exception;

public class ExternalStoreageMountException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExternalStoreageMountException(String message) {
        super(message);
    }

}
