/*
 * Holds the string features of a numeral plus its value; anyone can read them, but only this
 * package can write them. The constructor gives every feature except value a default, so value
 * alone stays null until setValue runs. The setters store their argument unchanged and make no
 * null check.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Numeral.
 *
 */
public class Numeral {
    private String gender;
    private String number;
    private String register;
    private String spelling;
    private String definiteness;
    private String status;
    private String type;

    private String value;

    /**
     * The defaults describe a masculine, singular, formal, standard form. Status starts as the
     * single string "absolute and construct", not as two separate values.
     */
    public Numeral() {
        gender = "masculine";
        number = "singular";
        register = "formal";
        spelling = "standard";
        definiteness = "false";
        status = "absolute and construct";
        type = "unspecified";
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    public String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        number = newNumber;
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

    public String getStatus() {
        return status;
    }

    void setStatus(String newStatus) {
        status = newStatus;
    }

    public String getType() {
        return type;
    }

    void setType(String newType) {
        type = newType;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the value text as given; nothing in this class parses it as a number.
     */
    void setValue(String newValue) {
        value = newValue;
    }
}
