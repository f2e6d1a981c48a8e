/*
 * Holds a conjunction's register, spelling, expansion and type as strings. Register, spelling and
 * type get defaults ("formal", "standard", "coordinating"); expansion has none and stays null
 * until set. Setters are package-private and store values unchecked, including null.
 */
package com.dorrolia.rosette.heb.model;

public class Conjunction {
    private String register;

    private String spelling;

    private String expansion;

    private String type;

    public Conjunction() {
        this.register = "formal";
        this.spelling = "standard";
        this.type = "coordinating";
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

    public String getType() {
        return type;
    }

    void setType(String value) {
        this.type = value;
    }

}
