/*
 * Unchecked base class of the interrupted, no-licence and unsupported-language exceptions. Its
 * four constructors pass message and cause through to RuntimeException.
 */
package com.dorrolia.rosette;

/** Unchecked exception for failures in the linguistic components. */
public class RosetteRuntimeException extends RuntimeException {
    public RosetteRuntimeException() {
    }

    public RosetteRuntimeException(String message) {
        super(message);
    }

    public RosetteRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public RosetteRuntimeException(Throwable cause) {
        super(cause);
    }
}
