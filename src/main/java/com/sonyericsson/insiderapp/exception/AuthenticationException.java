package com.sonyericsson.insiderapp.exception;

/**
 * Thrown when the server rejects the user's credentials (HTTP 401). Neither message nor cause is
 * set, so getMessage() returns null.
 */
public class AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationException() {
    }

}
