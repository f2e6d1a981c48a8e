package com.dorrolia.rbl.disambig;

/*
 * This is a list of the known feature identifiers.
 */
public enum DisambiguationFeatureEnum {
    /**
     * The id constructor of DisambiguationFeatureSet accepts these names through valueOf, which
     * needs an exact, case-sensitive match.
     */
    TRANSITION, ARABIC_BIGRAM_COMPONENTS, KOREAN_FEATURES
}
