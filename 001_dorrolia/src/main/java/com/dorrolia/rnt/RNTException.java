package com.dorrolia.rnt;

/** Checked exception for failures in the name-matching runtime. */
public class RNTException extends Exception {
    public RNTException(String message) {
        super(message);
    }

    public RNTException(String message, Throwable cause) {
        super(message, cause);
    }

    public RNTException(Throwable cause) {
        super(cause);
    }
}
