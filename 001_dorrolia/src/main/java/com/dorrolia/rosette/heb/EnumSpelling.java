package com.dorrolia.rosette.heb;

/**
 * Spelling of a lexicon item.
 */
public enum EnumSpelling {
    STANDARD,
    UNSPECIFIED
}
