package com.caldanor.icity.ib.net.exception;

/**
 * Ends a request with a message for the user; the request is not retried.
 */
public class MesageCloseException extends RuntimeException {

    public MesageCloseException(String message) {
        super(message);
    }
}
