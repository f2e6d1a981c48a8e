/*
 * Shared constants for segmentation: a cap on word length, two reserved code points, special
 * marker words built by wrapping a label in two private-use chars, and a table of primes.
 */
package com.dorrolia.rosette.seg.internal.common;

public final class Constants {
    /**
     * Cap on the length of a word.
     */
    public static final int LONGEST_WORD = 100;

    public static final int RESERVED_CODE_POINT_1 = 0xFFF00;
    public static final int RESERVED_CODE_POINT_2 = 0xFFF01;

    public static final char[] RESERVED_START = {(char)0xe111};
    public static final char[] RESERVED_END = {(char)0xe222};
    /**
     * FeatureUtils.perhapsReduceNumber returns this word in place of a number's own text, so every
     * reducible number looks the same afterwards.
     */
    public static final String SPECIAL_NUMBER_WORD = new String(RESERVED_START) + "-number-" + new String(RESERVED_END);
    public static final String SPECIAL_ADDRESS_WORD = new String(RESERVED_START) + "-address-" + new String(RESERVED_END);
    /**
     * With no label between the markers, this word is just the two private-use chars.
     */
    public static final String SPECIAL_START_WORD =  new String(RESERVED_START) + new String(RESERVED_END);
    public static final int PRIMES[] = new int[]{26339969,52679969,105359939,210719881,421439783,842879579,1685759167};

    //Part of speech string for the tokenless case
    public static final String NO_POS = "no-pos";

    private Constants() {
    }
}
