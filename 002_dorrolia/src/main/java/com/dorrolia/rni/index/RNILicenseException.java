package com.dorrolia.rni.index;

/** Thrown when name indexing or matching is not licensed. */
public class RNILicenseException extends Exception {
    public RNILicenseException(String message) {
        super(message);
    }
}
