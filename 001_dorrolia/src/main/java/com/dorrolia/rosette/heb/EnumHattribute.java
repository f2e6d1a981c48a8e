package com.dorrolia.rosette.heb;

/**
 * What a leading he (or its absence) says about the base: definite, or a subordinating he.
 */
public enum EnumHattribute {
    BASE_DEFINITNESS_TRUE_TRUE,
    SUBCOORDINATING,
    UNSPECIFIED
}
