/*
 * Holds gender, number and person agreement plus register, spelling and expansion as strings; Base
 * uses it for both adverb and preposition. Gender, number and person default to "unspecified",
 * register to "formal" and spelling to "standard". Expansion has no default and is null until its
 * package-private setter runs.
 */
package com.dorrolia.rosette.heb.model;

public class GenderNumberPerson {
    private String gender;

    private String number;

    private String person;

    private String register;

    private String spelling;

    /**
     * The only field left null by the constructor, so getExpansion needs a null check.
     */
    private String expansion;

    public GenderNumberPerson() {
        this.gender = "unspecified";
        this.number = "unspecified";
        this.person = "unspecified";
        this.register = "formal";
        this.spelling = "standard";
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

    public String getPerson() {
        return person;
    }

    void setPerson(String value) {
        this.person = value;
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

}
