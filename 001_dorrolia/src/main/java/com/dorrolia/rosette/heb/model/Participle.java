/*
 * Holds the string features of a participle, which anyone can read and only package-private
 * setters can change. The constructor defaults nine of the thirteen fields; the other four stay
 * null until their setter runs. Two setters, for definiteness and status, turn null into the
 * constructor default, so those two fields cannot become null. All the other setters store their
 * argument as given.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Participle.
 *
 */
public class Participle {
    private String binyan;
    private String definiteness;
    private String expansion;
    private String gender;
    private String mood;
    private String number;
    private String person;
    private String register;
    private String root;
    private String spelling;
    private String status;
    private String subcoordinating;
    private String type;

    /**
     * Type starts as "verb" rather than "unspecified". Subcoordinating holds the string "false",
     * not a boolean.
     */
    public Participle() {
        binyan = "unspecified";
        definiteness = "false";
        gender = "unspecified";
        number = "unspecified";
        person = "unspecified";
        register = "formal";
        status = "absolute and construct";
        subcoordinating = "false";
        type = "verb";
    }

    public String getBinyan() {
        return binyan;
    }

    void setBinyan(String newBinyan) {
        binyan = newBinyan;
    }

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        // Null restores the default "false". Only the constructor and this setter write the field,
        // so getDefiniteness never returns null.
        if (newDefiniteness == null) {
            newDefiniteness = "false";
        }
        definiteness = newDefiniteness;
    }

    public String getExpansion() {
        return expansion;
    }

    void setExpansion(String newExpansion) {
        expansion = newExpansion;
    }

    public String getGender() {
        return gender;
    }

    void setGender(String newGender) {
        gender = newGender;
    }

    public String getMood() {
        return mood;
    }

    void setMood(String newMood) {
        mood = newMood;
    }

    public String getNumber() {
        return number;
    }

    void setNumber(String newNumber) {
        number = newNumber;
    }

    public String getPerson() {
        return person;
    }

    void setPerson(String newPerson) {
        person = newPerson;
    }

    public String getRegister() {
        return register;
    }

    void setRegister(String newRegister) {
        register = newRegister;
    }

    public String getRoot() {
        return root;
    }

    void setRoot(String newRoot) {
        root = newRoot;
    }

    public String getSpelling() {
        return spelling;
    }

    void setSpelling(String newSpelling) {
        spelling = newSpelling;
    }

    public String getStatus() {
        return status;
    }

    void setStatus(String newStatus) {
        // Uses the same null fallback as definiteness: null becomes "absolute and construct",
        // which keeps status non-null.
        if (newStatus == null) {
            newStatus = "absolute and construct";
        }
        status = newStatus;
    }

    public String getSubcoordinating() {
        return subcoordinating;
    }

    void setSubcoordinating(String newSubcoordinating) {
        subcoordinating = newSubcoordinating;
    }

    public String getType() {
        return type;
    }

    void setType(String newType) {
        type = newType;
    }
}
