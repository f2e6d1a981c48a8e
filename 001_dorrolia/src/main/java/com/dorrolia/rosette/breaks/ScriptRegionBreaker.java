package com.dorrolia.rosette.breaks;

/**
 * Interface for Breakers that find script regions in a buffer.
 */
public interface ScriptRegionBreaker {
    /**
     * Locates the script regions in a range of a char array.
     *
     * @param chars the input char array
     * @param start the starting position
     * @param length the length to break
     * @return the script regions found
     */
    ScriptRegionResults locateScriptRegions(char[] chars, int start, int length);

    /**
     * @param minimumNonHanRegionLength minimum length of non-Han regions to seek.
     */
    void setMinimumNonHanRegionLength(int minimumNonHanRegionLength);

    /**
     * @return minimum length of non-Han regions to seek.
     */
    int getMinimumNonHanRegionLength();
}
