/*
 * Holds a modal's gender, number, person, tense, register and spelling as strings, plus a
 * subcoordinating flag. Register and spelling default to "formal" and "standard" and the other
 * strings to "unspecified", so no getter returns null on a new instance. Setters are
 * package-private and unchecked.
 */
package com.dorrolia.rosette.heb.model;

public class Modal {
    private String gender;

    private String number;

    private String register;

    private String spelling;

    /**
     * Primitive boolean, so it is false on a new Modal without any constructor assignment and can
     * never be null.
     */
    private boolean subcoordinating;

    private String tense;

    private String person;

    public Modal() {
        this.gender = "unspecified";
        this.number = "unspecified";
        this.register = "formal";
        this.spelling = "standard";
        this.tense = "unspecified";
        this.person = "unspecified";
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

    public boolean isSubcoordinating() {
        return subcoordinating;
    }

    void setSubcoordinating(boolean value) {
        this.subcoordinating = value;
    }

    public String getTense() {
        return tense;
    }

    void setTense(String value) {
        this.tense = value;
    }

    public String getPerson() {
        return person;
    }

    void setPerson(String value) {
        this.person = value;
    }

}
