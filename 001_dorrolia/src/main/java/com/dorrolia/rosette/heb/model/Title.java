/*
 * Holds the string features of a title, which anyone can read. Package-private setters change them
 * and store each value unchanged, null included.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Title.
 *
 */
public class Title {
    private String gender;
    private String number;
    private String register;
    private String spelling;
    private String definiteness;
    private String expansion;

    /**
     * Gender and number start as "unspecified", register as "formal", spelling as "standard" and
     * definiteness as the string "false". Expansion is left null until setExpansion runs.
     */
    public Title() {
        definiteness = "false";
        gender = "unspecified";
        number = "unspecified";
        register = "formal";
        spelling = "standard";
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

    public String getExpansion() {
        return expansion;
    }

    /**
     * Expansion has no default, so getExpansion can return null on a newly built title.
     */
    void setExpansion(String newExpansion) {
        expansion = newExpansion;
    }
}
