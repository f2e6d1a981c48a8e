package com.dorrolia.rosette;

/** Thrown when a component does not support the language asked for. */
public class RosetteUnsupportedLanguageException extends RosetteRuntimeException {
    public RosetteUnsupportedLanguageException(String message) {
        super(message);
    }
}
