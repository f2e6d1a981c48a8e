package com.dorrolia.rosette.bl;

/**
 * Parse the results of an FST lookup.
 */
interface FstAnalysisParser {
    /**
     * Parse the input results.
     * @param inputWord the original word.
     * @param symbols numeric symbols.
     * @return the analysis record.
     */
    Analysis parse(String inputWord, int[] symbols);

    /**
     * Synthesize an analysis when nothing in the FST matched.
     * @param inputWord raw word to use as a real analysis.
     * @return the fallback analysis.
     */
    Analysis getFallbackAnalysis(String inputWord);
}
