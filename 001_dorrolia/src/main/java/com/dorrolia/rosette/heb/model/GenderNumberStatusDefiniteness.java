/*
 * Holds gender, number, definiteness, status and related features as strings; Base uses it for
 * both noun and adjective. Unlike the other feature classes, gender and number default to
 * "masculine" and "singular". Function defaults to "adjective" even when the instance serves as a
 * noun. Expansion starts null and foreign starts false.
 */
package com.dorrolia.rosette.heb.model;

public class GenderNumberStatusDefiniteness {
    private String gender;

    private String number;

    private String register;

    private String spelling;

    private String expansion;

    private String definiteness;

    private boolean foreign;

    private String status;

    private String function;

    public GenderNumberStatusDefiniteness() {
        this.definiteness = "unspecified";
        this.gender = "masculine";
        this.number = "singular";
        this.register = "formal";
        this.spelling = "standard";
        this.status = "unspecified";
        this.function = "adjective";
    }

    public String getGender() {
        return gender;
    }

    void setGender(String value) {
        this.gender = value;
    }

    public String getNumber() {
        return number;
    }

    void setNumber(String value) {
        this.number = value;
    }

    public String getRegister() {
        return register;
    }

    void setRegister(String value) {
        this.register = value;
    }

    public String getSpelling() {
        return spelling;
    }

    void setSpelling(String value) {
        this.spelling = value;
    }

    public String getExpansion() {
        return expansion;
    }

    void setExpansion(String value) {
        this.expansion = value;
    }

    public String getDefiniteness() {
        return definiteness;
    }

    /**
     * Maps null to "unspecified", keeping the constructor's invariant that definiteness is never
     * null: setDefiniteness(null) followed by getDefiniteness() yields "unspecified".
     */
    void setDefiniteness(String value) {
        if (value == null) {
            value = "unspecified";
        }
        this.definiteness = value;
    }

    public boolean isForeign() {
        return foreign;
    }

    void setForeign(boolean value) {
        this.foreign = value;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Same null mapping as setDefiniteness; the other setters here store null as given.
     */
    void setStatus(String value) {
        if (value == null) {
            value = "unspecified";
        }
        this.status = value;
    }

    public String getFunction() {
        return function;
    }

    /**
     * Any string replaces the "adjective" default; nothing ties this value to whether the instance
     * sits in Base's noun or adjective field.
     */
    void setFunction(String value) {
        this.function = value;
    }

}
