package com.dorrolia.rosette.breaks;

/**
 * Normalize the text, keeping track of original character offsets to allow
 * accurate restoration of offsets in the event of length changes.
 *
 * If the offset array is not null, it receives, for each output index, the index into the input
 * that produced the output character there, plus one final entry. It should have
 * at least <code>inputLength + 1</code> values.
 */
public interface TrackingNormalizer {
    /**
     * Perform normalization.
     * 
     * @param input input buffer
     * @param inputOffset offset from which to start reading from input
     * @param inputLength number of characters to process from input
     * @param output output buffer
     * @param offset if not null, the offsets in the buffer to show how the length of the output relates to the input.
     * @return the number of characters written to output
     */
    int normalize(char[] input, int inputOffset, int inputLength, char[] output, int[] offset);

    /**
     * Specifies whether to unconditionally remove whitespace between Hanzi.
     * @return whether to unconditionally remove spaces between Hanzi
     */
    boolean isRemoveSpaceInHanzi();

    /**
     * When this is set, an implementation may drop whitespace, so the output can be shorter than
     * the input. The offset array then maps each output position back to the input.
     */
    void setRemoveSpaceInHanzi(boolean removeSpaceInHanzi);
}
