/*
 * Holds one suffix: its surface text, its function, its transliteration, and the gender, number
 * and person it marks. The class, its constructor and all its members are package-private, so only
 * code in this package can create or read a suffix. The setters store their argument unchanged,
 * null included.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Suffix.
 *
 */
class Suffix {
    private String surface;
    private String function;
    private String gender;
    private String number;
    private String person;
    private String transliterated;

    /**
     * Seeds all six fields with "unspecified", so each getter returns that string rather than null
     * until a setter changes it.
     */
    Suffix() {
        surface = "unspecified";
        function = "unspecified";
        gender = "unspecified";
        number = "unspecified";
        person = "unspecified";
        transliterated = "unspecified";
    }

    String getSurface() {
        return surface;
    }

    void setSurface(String newSurface) {
        surface = newSurface;
    }

    String getFunction() {
        return function;
    }

    void setFunction(String newFunction) {
        function = newFunction;
    }

    String getTransliterated() {
        return transliterated;
    }

    void setTransliterated(String newTransliterated) {
        transliterated = newTransliterated;
    }

    String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        number = newNumber;
    }

    String getPerson() {
        return person;
    }

    void setPerson(String newPerson) {
        person = newPerson;
    }
}
