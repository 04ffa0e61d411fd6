package com.caldanor.icity.base.location;

/**
 * A location fix came back empty.
 */
public class LocationFailedException extends Exception {

    public LocationFailedException() {
        super("location is null");
    }
}
