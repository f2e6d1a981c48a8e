package com.dorrolia.rosette.heb;

/**
 * Grammatical number of a word or suffix.
 */
public enum EnumNumber {
    SINGULAR,
    PLURAL,
    UNSPECIFIED
}
