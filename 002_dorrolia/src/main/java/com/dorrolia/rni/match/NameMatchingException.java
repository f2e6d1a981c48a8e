package com.dorrolia.rni.match;

/** Thrown when two names cannot be scored against each other. */
public class NameMatchingException extends Exception {
    public NameMatchingException(String message) {
        super(message);
    }

    public NameMatchingException(String message, Throwable cause) {
        super(message, cause);
    }
}
