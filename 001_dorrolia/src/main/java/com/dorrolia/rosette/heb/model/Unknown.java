/*
 * Holds only a definiteness string, which stays "false" until a caller in this package changes it.
 * The setter stores null as given.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Unknown.
 *
 */
public class Unknown {
    private String definiteness;

    public Unknown() {
        definiteness = "false";
    }

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }
}
