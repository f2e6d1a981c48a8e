package com.dorrolia.rosette.csc;

import java.util.List;

/**
 * Generates a {@link com.dorrolia.rosette.csc.CSCAnalysis CSCAnalysis}
 * for an input token.
 */
class CSCCandidateGenerator {
    /**
     * Shared with the factory and not copied, so dictionaries added there later are consulted too;
     * user dictionaries come before the standard one.
     */
    private final List<CSCDictionary> dictionaries;

    /**
     * Creates a generator that consults the given dictionaries in order.
     */
    public CSCCandidateGenerator(List<CSCDictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    /**
     * Fetch the translation of a word token.
     *
     * @param inputWord Word to be analyzed.
     * @return The translation from the first dictionary that has one, or null.
     */
    public CSCAnalysis generate(String inputWord, CSConversionLevel conversionLevel) {

        // The first non-null result wins, so an earlier dictionary overrides later ones for the
        // same word; with no match the result is null.
        for (CSCDictionary generator : dictionaries) {
            CSCAnalysis result = generator.generate(inputWord, conversionLevel);
            if (result != null) {
                return result;
            }
        }

        return null;
    }
}
