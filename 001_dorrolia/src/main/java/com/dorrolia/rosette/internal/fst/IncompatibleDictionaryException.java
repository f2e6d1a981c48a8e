package com.dorrolia.rosette.internal.fst;

import com.dorrolia.rosette.RosetteRuntimeException;

/**
 * Unchecked. LookupSharedData.stringToTag throws it for a non-null tag string that is not in the
 * global symbol table.
 */
public class IncompatibleDictionaryException extends RosetteRuntimeException {
    /**
     * Constructor.
     */
    public IncompatibleDictionaryException() {
    }

    /**
     * Constructor.
     * @param message message
     * @param cause cause
     */
    public IncompatibleDictionaryException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * @param message message
     */
    public IncompatibleDictionaryException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * @param cause cause
     */
    public IncompatibleDictionaryException(Throwable cause) {
        super(cause);
    }
}
