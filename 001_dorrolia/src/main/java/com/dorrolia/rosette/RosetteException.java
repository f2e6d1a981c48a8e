package com.dorrolia.rosette;

/** Checked exception for failures in the linguistic components. */
public class RosetteException extends Exception {
    public RosetteException(String message) {
        super(message);
    }

    public RosetteException(String message, Throwable cause) {
        super(message, cause);
    }

    public RosetteException(Throwable cause) {
        super(cause);
    }
}
