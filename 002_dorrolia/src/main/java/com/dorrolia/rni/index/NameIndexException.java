package com.dorrolia.rni.index;

/** Thrown when a name index operation fails. */
public class NameIndexException extends Exception {
    public NameIndexException(String message) {
        super(message);
    }

    public NameIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
