package com.dorrolia.util;

/** Thrown when a string names no known named-entity type. */
public class InvalidNamedEntityTypeNameException extends Exception {
    public InvalidNamedEntityTypeNameException(String message) {
        super(message);
    }
}
