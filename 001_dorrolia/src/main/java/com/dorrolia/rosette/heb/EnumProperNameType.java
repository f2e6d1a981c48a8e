package com.dorrolia.rosette.heb;

/**
 * Kind of proper name.
 */
public enum EnumProperNameType {
    PERSON,
    LOCATION,
    ORGANIZATION,
    SYMBOL,
    UNSPECIFIED
}
