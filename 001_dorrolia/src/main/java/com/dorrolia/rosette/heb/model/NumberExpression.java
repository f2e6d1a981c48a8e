/*
 * Holds one type string for a number expression, which stays "unspecified" until a caller in this
 * package sets it.
 */
package com.dorrolia.rosette.heb.model;

/**
 * NumberExpression.
 *
 */
public class NumberExpression {
    private String type;

    public NumberExpression() {
        type = "unspecified";
    }

    void setType(String newType) {
        type = newType;
    }

    public String getType() {
        return type;
    }
}
