/*
 * Gives each part-of-speech constant a fixed code counting up from 0x600, and fills a lookup table
 * at class load so that intToPOS can turn a code back into its constant by its offset from
 * POS_BASE.
 */
package com.dorrolia.rosette.internal.arabic;

/**
 * Urdu parts of speech.
 */
public enum UPOS {
    ADJ(0x600), ADV(0x601),
    CONJ(0x602), DET(0x603), EOS(0x604),
    INT(0x605), N(0x606), NON_URDU(0x607),
    NO_FUNC(0x608), NPROP(0x609),
    NUM(0x60a), PART(0x60b), PREP(0x60c),
    /**
     * PRO is the only constant built with the pronoun flag set.
     */
    PRO(0x60d, true), PUNC(0x60e), Pref_0(0x60f),
    Suff_0(0x610), UNK(0x611), VERB(0x612);

    static final int POS_BASE = 0x600;
    static final int POS_LIMIT = 0x700;
    static UPOS[] toEnumArray;

    private int value;
    private boolean pronoun;

    static {
        // The table has 0x100 slots, but only the 19 codes 0x600 to 0x612 are filled, so every
        // other slot stays null.
        toEnumArray = new UPOS[POS_LIMIT - POS_BASE];
        for (UPOS pos : UPOS.values()) {
            toEnumArray[pos.value - POS_BASE] = pos;
        }
    }

    UPOS(int value) {
        this.value = value;
        this.pronoun = false;
    }

    UPOS(int value, boolean pro) {
        this.value = value;
        this.pronoun = pro;
    }

    public int getValue() {
        return value;
    }

    public boolean isPronoun() {
        return this.pronoun;
    }

    // index -> enum const
    /** Maps a POS value in [POS_BASE, POS_LIMIT) to its constant. */
    public static UPOS intToPOS(int x) {
        assert x >= POS_BASE;
        assert x < POS_LIMIT;

        // An unused code within range, such as 0x650, returns null.
        return toEnumArray[x - POS_BASE];
    }
}
