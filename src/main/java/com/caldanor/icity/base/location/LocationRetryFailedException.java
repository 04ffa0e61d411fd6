package com.caldanor.icity.base.location;

/**
 * Marks the last failed attempt of a location retry; the cause is that attempt's error.
 */
public class LocationRetryFailedException extends Exception {

    public LocationRetryFailedException(Throwable cause) {
        super(cause);
    }
}
