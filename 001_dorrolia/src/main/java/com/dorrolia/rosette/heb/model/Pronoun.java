/*
 * Holds the string features of a pronoun, with defaults from the constructor and package-private
 * setters. Four setters, for gender, number, definiteness and person, map null back to the
 * constructor default, so those fields stay non-null. The setters for register, spelling and type
 * store whatever they receive.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Pronoun.
 *
 */
public class Pronoun {
    private String gender;
    private String number;
    private String register;
    private String spelling;
    private String definiteness;
    private String person;
    private String type;

    /**
     * Gender, number, person and type start as "unspecified"; definiteness starts as the string
     * "false".
     */
    public Pronoun() {
        definiteness = "false";
        gender = "unspecified";
        number = "unspecified";
        person = "unspecified";
        register = "formal";
        spelling = "standard";
        type = "unspecified";
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        // For example, setGender(null) leaves gender as "unspecified", while setRegister(null)
        // would make getRegister return null.
        if (newGender == null) {
            newGender = "unspecified";
        }
        gender = newGender;
    }

    public String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        if (newNumber == null) {
            newNumber = "unspecified";
        }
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
        if (newDefiniteness == null) {
            newDefiniteness = "false";
        }
        definiteness = newDefiniteness;
    }

    public String getPerson() {
        return person;
    }

    void setPerson(String newPerson) {
        if (newPerson == null) {
            newPerson = "unspecified";
        }
        person = newPerson;
    }

    public String getType() {
        return type;
    }

    /**
     * There is no null check here, unlike in the gender and person setters, so type can become
     * null.
     */
    void setType(String newType) {
        type = newType;
    }
}
