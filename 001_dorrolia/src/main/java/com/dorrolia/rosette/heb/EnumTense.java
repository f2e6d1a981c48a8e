package com.dorrolia.rosette.heb;

/**
 * Tense of a verb or copula.
 */
public enum EnumTense {
    PAST,
    INFINITIVE,
    UNSPECIFIED
}
