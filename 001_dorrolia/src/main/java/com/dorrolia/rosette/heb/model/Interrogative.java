/*
 * Holds an interrogative's gender, number, person, type, register, spelling and expansion as
 * strings. The constructor fills all but expansion: register and spelling get "formal" and
 * "standard", and the other four get "unspecified". Setters are package-private and copy their
 * argument unchecked.
 */
package com.dorrolia.rosette.heb.model;

public class Interrogative {
    private String gender;

    private String number;

    private String register;

    private String spelling;

    /**
     * Left null by the constructor, unlike every other field here, so getExpansion may return null
     * on a fresh instance.
     */
    private String expansion;

    private String person;

    private String type;

    public Interrogative() {
        this.gender = "unspecified";
        this.number = "unspecified";
        this.person = "unspecified";
        this.register = "formal";
        this.spelling = "standard";
        this.type = "unspecified";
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

    public String getPerson() {
        return person;
    }

    void setPerson(String value) {
        this.person = value;
    }

    public String getType() {
        return type;
    }

    void setType(String value) {
        this.type = value;
    }

}
