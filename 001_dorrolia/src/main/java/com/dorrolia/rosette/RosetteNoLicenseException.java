package com.dorrolia.rosette;

/** Thrown when no usable licence grants the use asked for. */
public class RosetteNoLicenseException extends RosetteRuntimeException {
    public RosetteNoLicenseException(String message) {
        super(message);
    }

    public RosetteNoLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
