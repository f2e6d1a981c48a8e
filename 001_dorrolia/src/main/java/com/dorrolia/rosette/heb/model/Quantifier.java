/*
 * Holds five string features of a quantifier, defaulted in the constructor and changed through
 * package-private setters. The status and type setters turn null back into their defaults, which
 * keeps those two fields non-null. Register, spelling and definiteness accept any value, null
 * included.
 */
package com.dorrolia.rosette.heb.model;

/**
 *  Quantifier.
 *
 */
public class Quantifier {
    private String register;
    private String spelling;
    private String definiteness;
    private String type;
    private String status;

    public Quantifier() {
        definiteness = "false";
        register = "formal";
        spelling = "standard";
        type = "unspecified";
        status = "absolute and construct";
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

    public String getDefiniteness() {
        return definiteness;
    }

    void setDefiniteness(String newDefiniteness) {
        definiteness = newDefiniteness;
    }

    public String getStatus() {
        return status;
    }

    void setStatus(String newStatus) {
        // Null means "keep the default": status becomes "absolute and construct" again rather than
        // null.
        if (newStatus == null) {
            newStatus = "absolute and construct";
        }
        status = newStatus;
    }

    public String getType() {
        return type;
    }

    void setType(String newType) {
        // Type falls back to "unspecified" on null, which matches the constructor.
        if (newType == null) {
            newType = "unspecified";
        }
        type = newType;
    }
}
