/*
 * Holds the type string of a punctuation mark, which stays "unspecified" until a caller in this
 * package sets it.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Punctuation.
 *
 */
public class Punctuation {
    private String type;

    public Punctuation() {
        type = "unspecified";
    }

    public String getType() {
        return type;
    }

    void setType(String newType) {
        type = newType;
    }
}
