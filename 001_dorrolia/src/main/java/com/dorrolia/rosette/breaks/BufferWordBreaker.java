package com.dorrolia.rosette.breaks;

/**
 * Detects word boundaries in character buffers, given sentence boundaries.
 */
public interface BufferWordBreaker {

    /**
     * Get the word breaks from a supplied set of breaks.
     * @param data the data to break.
     * @param offset offset to start looking in the data
     * @param length length of the data to consider.
     * @param sentenceBreaks an array containing sentence breaks.
     * @param sentenceBreakCount number of sentenceBreaks that are valid.
     * @return A set of word breaks.
     */
    WordBreakResults getWordBreaks(char[] data, int offset, int length, int[] sentenceBreaks, int sentenceBreakCount);

    /**
     * Get (and return in the supplied brk parameter) the word breaks from a supplied set of breaks.
     * @param data the data to break.
     * @param offset offset to start looking in the data
     * @param length length of the data to consider.
     * @param sentenceBreaks an array containing sentence breaks.
     * @param sentenceBreakCount number of sentenceBreaks that are valid.
     * @param brk A WordBreakResults structure to be filled in
     */
    void getWordBreaks(char[] data, int offset, int length, int[] sentenceBreaks, int sentenceBreakCount, WordBreakResults brk);
}
