/*
 * Checked exception with three constructors: one wraps a cause, one carries a message, and one
 * carries neither.
 */
package com.sonyericsson.insiderapp.exception;

public class UserExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserExistsException(Exception e) {
        super(e);
    }

    public UserExistsException() {
    }

    public UserExistsException(String message) {
        super(message);
    }

}
