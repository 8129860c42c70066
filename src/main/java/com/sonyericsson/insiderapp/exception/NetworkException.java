/*
 * Checked exception that wraps another exception as its cause and adds no fields.
 */
package com.sonyericsson.insiderapp.exception;

public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(Exception e) {
        super(e);
    }

}
