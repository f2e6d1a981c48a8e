package com.dorrolia.rosette.internal.bl1;

/**
 * Common interface for Analysis objects that might be fed to a
 * disambiguator. Aside from help in checking types, this has
 * a short string that maps onto a short tag.
 */
public interface DisambiguatableAnalysis {
    /**
     * @return a string to be used as a lookup for a symbol that identifies the
     * type of analysis. Larger/more complex than a type tag.
     */
    String characteristicString();
}
