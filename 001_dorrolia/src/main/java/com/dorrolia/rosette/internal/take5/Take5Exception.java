package com.dorrolia.rosette.internal.take5;

/**
 * Thrown when a buffer does not hold a Take5 dictionary, or holds one that is truncated, built
 * for the other byte order, or lacks the entry point asked for.
 */
public class Take5Exception extends Exception {

    public Take5Exception(String message) {
        super(message);
    }

    public Take5Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
