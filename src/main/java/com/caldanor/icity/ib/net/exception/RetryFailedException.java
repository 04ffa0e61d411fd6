package com.caldanor.icity.ib.net.exception;

/**
 * Marks that the retries of a request are used up. The cause is the error of the last attempt.
 */
public class RetryFailedException extends RuntimeException {

    public RetryFailedException(Throwable cause) {
        super(cause);
    }
}
