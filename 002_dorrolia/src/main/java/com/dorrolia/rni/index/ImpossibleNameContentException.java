package com.dorrolia.rni.index;

/** Thrown when a name has nothing to match on: no letter and no digit. */
public class ImpossibleNameContentException extends NameIndexException {
    public ImpossibleNameContentException(String message) {
        super(message);
    }
}
