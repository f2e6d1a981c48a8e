/*
 * Holds the string features of a verb, which anyone can read and only package-private setters can
 * change. Every setter except those for expansion and root replaces null with the value the
 * constructor used. As a result, gender, number, register, spelling, person, binyan and tense are
 * never null. Expansion and root have no default and stay null until they are set.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Verb.
 *
 */
public class Verb {
    private String binyan;
    private String expansion;
    private String gender;
    private String number;
    private String person;
    private String register;
    private String root;
    private String spelling;
    private String tense;

    /**
     * The setters fall back to these same defaults on null, so changing a default here without
     * changing its setter would make the two disagree.
     */
    public Verb() {
        binyan = "unspecified";
        gender = "unspecified";
        number = "unspecified";
        person = "unspecified";
        register = "formal";
        spelling = "standard";
        tense = "unspecified";
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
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
        // Register and spelling fall back on null here too: for example, setRegister(null) leaves
        // the value "formal".
        if (newRegister == null) {
            newRegister = "formal";
        }
        register = newRegister;
    }

    public String getSpelling() {
        return spelling;
    }

    void setSpelling(String newSpelling) {
        if (newSpelling == null) {
            newSpelling = "standard";
        }
        spelling = newSpelling;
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

    public String getBinyan() {
        return binyan;
    }

    void setBinyan(String newBinyan) {
        if (newBinyan == null) {
            newBinyan = "unspecified";
        }
        binyan = newBinyan;
    }

    public String getExpansion() {
        return expansion;
    }

    void setExpansion(String newExpansion) {
        // There is no null check, so setExpansion(null) clears expansion.
        expansion = newExpansion;
    }

    public String getRoot() {
        return root;
    }

    void setRoot(String newRoot) {
        root = newRoot;
    }

    public String getTense() {
        return tense;
    }

    void setTense(String newTense) {
        if (newTense == null) {
            newTense = "unspecified";
        }
        tense = newTense;
    }
}
