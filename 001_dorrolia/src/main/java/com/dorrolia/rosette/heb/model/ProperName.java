/*
 * Holds the string features of a proper name, which anyone can read and only setters in this
 * package can change. Every setter stores its argument unchanged, null included.
 */
package com.dorrolia.rosette.heb.model;

/**
 * ProperName.
 *
 */
public class ProperName {
    private String definiteness;
    private String gender;
    private String expansion;
    private String number;
    private String register;
    private String spelling;
    private String type;

    /**
     * The defaults assume a masculine, singular, formal, standard name with definiteness "false".
     * Expansion is not assigned here and stays null until setExpansion runs.
     */
    public ProperName() {
        definiteness = "false";
        gender = "masculine";
        number = "singular";
        register = "formal";
        spelling = "standard";
        type = "unspecified";
    }

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    public String getExpansion() {
        return expansion;
    }

    /**
     * Expansion is the one field with no default, so callers that read it must allow for null.
     */
    void setExpansion(String newExpansion) {
        expansion = newExpansion;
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

    public String getType() {
        return type;
    }

    void setType(String newType) {
        type = newType;
    }
}
