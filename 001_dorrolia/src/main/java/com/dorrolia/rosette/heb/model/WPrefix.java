/*
 * Holds six string features of a prefix, with no constructor defaults, so each one starts null.
 * The class is public, but every getter and setter is package-private, so only code in this
 * package can read or write the values. The setters store their argument unchanged, null included.
 */
package com.dorrolia.rosette.heb.model;

/**
 * WPrefix.
 *
 */
public class WPrefix {
    private String register;
    private String gender;
    private String number;
    private String polarity;
    private String spelling;
    private String definiteness;

    String getRegister() {
        return register;
    }

    void setRegister(String newRegister) {
        register = newRegister;
    }

    String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        number = newNumber;
    }

    String getPolarity() {
        return polarity;
    }

    void setPolarity(String newPolarity) {
        polarity = newPolarity;
    }

    String getSpelling() {
        return spelling;
    }

    void setSpelling(String newSpelling) {
        spelling = newSpelling;
    }

    String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }
}
