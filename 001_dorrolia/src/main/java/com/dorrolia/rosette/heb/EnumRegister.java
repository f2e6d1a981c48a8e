package com.dorrolia.rosette.heb;

/**
 * Register of a lexicon item.
 */
public enum EnumRegister {
    FORMAL,
    UNSPECIFIED
}
