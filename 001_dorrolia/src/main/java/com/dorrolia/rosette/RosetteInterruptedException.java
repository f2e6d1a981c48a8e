package com.dorrolia.rosette;

/** Thrown when a thread is interrupted during a long-running operation. */
public class RosetteInterruptedException extends RosetteRuntimeException {
    public RosetteInterruptedException(Throwable cause) {
        super(cause);
    }
}
