package com.dorrolia.rosette.heb;

/**
 * The role of a pronominal suffix on the base.
 */
public enum EnumSuffixFunction {
    SUFFIX_FUNCTION_POSSESSIVE,
    SUFFIX_FUNCTION_ACCUSATIVE_OR_NOMINATIVE,
    SUFFIX_FUNCTION_PRONOMIAL,
    SUFFIX_FUNCTION_UNSPECIFIED
}
