/*
 * Holds an existential's features as strings, all given defaults in the constructor, so a new
 * instance returns no null. Register and spelling default to "formal" and "standard", root to an
 * empty string, interrogative to the string "false", and the rest to "unspecified". Setters are
 * package-private and store values unchanged.
 */
package com.dorrolia.rosette.heb.model;

public class Existential {
    private String gender;

    /**
     * A String, not a boolean, so callers compare text; the default is the string "false", and any
     * other text can be stored.
     */
    private String interrogative;

    private String number;

    private String person;

    private String polarity;

    private String register;

    /**
     * Starts empty rather than null, so getRoot on a fresh object returns a String that can be
     * dereferenced.
     */
    private String root;

    private String spelling;

    private String tense;

    public Existential() {
        this.gender = "unspecified";
        this.interrogative = "false";
        this.number = "unspecified";
        this.person = "unspecified";
        this.polarity = "unspecified";
        this.register = "formal";
        this.root = "";
        this.spelling = "standard";
        this.tense = "unspecified";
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

    public String getInterrogative() {
        return interrogative;
    }

    void setInterrogative(String value) {
        this.interrogative = value;
    }

    public String getPerson() {
        return person;
    }

    void setPerson(String value) {
        this.person = value;
    }

    public String getPolarity() {
        return polarity;
    }

    void setPolarity(String value) {
        this.polarity = value;
    }

    public String getRoot() {
        return root;
    }

    void setRoot(String value) {
        this.root = value;
    }

    public String getTense() {
        return tense;
    }

    void setTense(String value) {
        this.tense = value;
    }

}
