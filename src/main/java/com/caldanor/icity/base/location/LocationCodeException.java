package com.caldanor.icity.base.location;

/**
 * A location fix came back with an error code of the location service.
 */
public class LocationCodeException extends Exception {

    public LocationCodeException(int errorCode, String errorInfo) {
        super("location error " + errorCode + ": " + errorInfo);
    }
}
