/*
 * Holds only register and spelling strings, defaulting to "formal" and "standard"; its
 * package-private setters store any value, null included, so only this package can change them.
 */
package com.dorrolia.rosette.heb.model;

public class Impersonal {
    private String register;

    private String spelling;

    public Impersonal() {
        this.register = "formal";
        this.spelling = "standard";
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

}
