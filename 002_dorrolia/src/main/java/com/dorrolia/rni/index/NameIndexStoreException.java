package com.dorrolia.rni.index;

/** Thrown when the index data of a name cannot be derived. */
public class NameIndexStoreException extends NameIndexException {
    public NameIndexStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
