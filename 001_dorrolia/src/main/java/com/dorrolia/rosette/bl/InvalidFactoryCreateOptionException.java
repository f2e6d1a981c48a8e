package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteRuntimeException;

/** thrown when you get an invalid option to a create method in a cgf. */
public class InvalidFactoryCreateOptionException extends RosetteRuntimeException {
    public InvalidFactoryCreateOptionException() {
    }

    public InvalidFactoryCreateOptionException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidFactoryCreateOptionException(String message) {
        super(message);
    }

    public InvalidFactoryCreateOptionException(Throwable cause) {
        super(cause);
    }
}
