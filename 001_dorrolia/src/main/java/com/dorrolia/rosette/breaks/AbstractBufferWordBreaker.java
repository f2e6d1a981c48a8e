/*
 * Supplies the result-returning getWordBreaks by building a WordBreakResults from half the input
 * length and passing it to the subclass's filling overload.
 */
package com.dorrolia.rosette.breaks;

/**
 * Convenience implementation for the compliment API to fill out.
 */
public abstract class AbstractBufferWordBreaker implements BufferWordBreaker {

    @Override
    public WordBreakResults getWordBreaks(char[] data, int startOffset, int length, int[] sentenceBreaks, int sentenceBreakCount) {
        WordBreakResults results = new WordBreakResults(length / 2);
        getWordBreaks(data, startOffset, length, sentenceBreaks, sentenceBreakCount, results);
        return results;
    }
}
