package com.dorrolia.rosette.bl;

/**
 * Enum of the actual Base Linguistics features.
 *
 */
public enum BaseLinguisticsFeature {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and
     * compareTo results.
     */
    TOKENIZATION,
    ANALYSIS,
    CSCANALYSIS
}
