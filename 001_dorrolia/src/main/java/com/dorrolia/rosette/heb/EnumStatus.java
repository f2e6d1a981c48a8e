package com.dorrolia.rosette.heb;

/**
 * Whether a noun form is in construct state.
 */
public enum EnumStatus {
    CONSTRUCT_TRUE,
    CONSTRUCT_FALSE,
    UNSPECIFIED
}
