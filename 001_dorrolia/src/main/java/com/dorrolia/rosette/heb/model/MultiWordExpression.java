/*
 * Holds the feature values of a multi-word expression as plain strings. The constructor seeds each
 * one, and public getters read them. The setters are package-private, so only classes in this
 * package can change a value after construction; code outside the package sees a read-only record.
 * The setters store whatever they are given, null included, and check nothing against a set of
 * allowed values.
 */
package com.dorrolia.rosette.heb.model;

/**
 * MultiWordExpression.
 *
 */
public class MultiWordExpression {
    private String consecutive;
    private String definiteness;
    private String gender;
    private String multiWord;
    private String multiWordTransliterated;
    private String multiWordUndotted;
    private String number;
    private String pos;
    private String register;
    private String spelling;
    private String type;

    /**
     * Seeds every field so that a getter returns a string even if no setter runs. Most features
     * start as "unspecified", definiteness as the string "false", register as "formal" and
     * spelling as "standard".
     */
    public MultiWordExpression() {
        consecutive = "unspecified";
        definiteness = "false";
        gender = "unspecified";
        multiWord = "unspecified";
        multiWordTransliterated = "unspecified";
        multiWordUndotted = "unspecified";
        number = "unspecified";
        pos = "unspecified";
        register = "formal";
        spelling = "standard";
        type = "unspecified";
    }

    public String getConsecutive() {
        return consecutive;
    }

    /**
     * Like the other setters here, stores the argument unchanged. Passing null makes the matching
     * getter return null rather than the constructor default.
     */
    void setConsecutive(String newConsecutive) {
        consecutive = newConsecutive;
    }

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    public String getMultiWordTransliterated() {
        return multiWordTransliterated;
    }

    void setMultiWordTransliterated(String newMultiWordTransliterated) {
        multiWordTransliterated = newMultiWordTransliterated;
    }

    public String getMultiWordUndotted() {
        return multiWordUndotted;
    }

    void setMultiWordUndotted(String newMultiWordUndotted) {
        multiWordUndotted = newMultiWordUndotted;
    }

    public String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        number = newNumber;
    }

    public String getPos() {
        return pos;
    }

    void setPos(String newPos) {
        pos = newPos;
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

    public String getType() {
        return type;
    }

    void setType(String newType) {
        type = newType;
    }

    void setMultiWord(String newMultiWord) {
        multiWord = newMultiWord;
    }

    public String getMultiWord() {
        return multiWord;
    }
}
