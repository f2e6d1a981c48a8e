package com.dorrolia.rosette.breaks;

/**
 * Detects sentence boundaries in character buffers.
 */
public interface BufferSentenceBreaker {

    /**
     * Obtain an array of sentence boundary offsets. The array is returned with sufficient length to
     * hold all of the offsets.
     * If the start offset is non-zero then the sentence break offsets will
     * all be incremented by the start offset.
     *
     * @param data the data to break.
     * @param offset offset to start looking in the data
     * @param length length of the data to consider.
     * @return an int array of break locations
     */
    int[] getSentenceBreaks(char[] data, int offset, int length);

    /**
     * Convenience routine for obtaining breaks in a String or other CharSequence.
     *
     * @param text the text to break
     * @return an int array of break locations
     */
    int[] getSentenceBreaks(CharSequence text);
}
