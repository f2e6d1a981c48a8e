package com.dorrolia.rosette.heb;

/**
 * Kind of numeral: digits as written, or letters read as gematria.
 */
public enum EnumNumeralType {
    LITERL_NUMBER,
    GEMATRIA,
    UNSPECIFIED
}
