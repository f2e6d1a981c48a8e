package com.dorrolia.rosette.heb;

/**
 * Grammatical gender of a word or suffix.
 */
public enum EnumGender {
    MASCULINE,
    FEMININE,
    MASCULINE_AND_FEMININE,
    UNSPECIFIED
}
