/*
 * Holds a copula's agreement and usage features as plain strings: gender, number, person,
 * register, spelling, polarity and tense. A new instance has every field set, so no getter returns
 * null until a setter passes null. Register defaults to "formal", spelling to "standard", and the
 * rest to "unspecified".
 */
package com.dorrolia.rosette.heb.model;

public class Copula {
    private String gender;

    private String number;

    private String person;

    private String register;

    private String spelling;

    private String polarity;

    private String tense;

    public Copula() {
        this.gender = "unspecified";
        this.number = "unspecified";
        this.person = "unspecified";
        this.register = "formal";
        this.spelling = "standard";
        this.polarity = "unspecified";
        this.tense = "unspecified";
    }

    public String getGender() {
        return gender;
    }

    /**
     * Package-private, like every setter here, and it stores the value unchanged: a null
     * overwrites the "unspecified" default, unlike the null-mapping setters of
     * GenderNumberStatusDefiniteness.
     */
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

    public String getPolarity() {
        return polarity;
    }

    void setPolarity(String value) {
        this.polarity = value;
    }

    public String getTense() {
        return tense;
    }

    void setTense(String value) {
        this.tense = value;
    }

}
