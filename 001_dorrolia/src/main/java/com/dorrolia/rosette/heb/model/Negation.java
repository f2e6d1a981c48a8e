/*
 * Holds three string features of a negation word, which the constructor defaults to definiteness
 * "false", register "formal" and spelling "standard". The package-private setters store values
 * unchanged, null included, so only this package can change them.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Negation.
 *
 */
public class Negation {
    private String register;
    private String spelling;
    private String definiteness;

    public Negation() {
        definiteness = "false";
        register = "formal";
        spelling = "standard";
    }

    public String getRegister() {
        return register;
    }

    void setRegister(String newRegister) {
        register = newRegister;
    }

    public String getSpelling() {
        return spelling;
    }

    void setSpelling(String newSpelling) {
        spelling = newSpelling;
    }

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }
}
