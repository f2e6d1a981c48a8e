/*
 * Maps Persian part-of-speech tag codes to enum constants, with PRO the only tag flagged as a
 * pronoun. A static table indexed by code minus POS_BASE is filled once from all constants, so
 * intToPOS can turn a stored code back into its constant without a search.
 */
package com.dorrolia.rosette.internal.arabic;

public enum PPOS {
    ADJ(0x600),
    ADV(0x601),
    CONJ(0x602),
    DET(0x603),
    EOS(0x604),
    INT(0x605),
    N(0x606),
    NON_FARSI(0x607),
    NO_FUNC(0x608),
    NPROP(0x609),
    NUM(0x60A),
    PART(0x60B),
    PREP(0x60C),
    PRO(0x60D, true),
    PUNC(0x60E),
    Pref_0(0x60F),
    Suff_0(0x610),
    UNK(0x611),
    VERB(0x612),
    VINF(0x613);

    private int value;

    private boolean pronoun;

    // Persian tag values lie in [POS_BASE, POS_LIMIT).
    static final int POS_BASE = 0x600;
    static final int POS_LIMIT = 0x700;

    /**
     * Holds 256 slots but only 20 are filled, so an unassigned in-range code such as 0x620 yields
     * null.
     */
    static PPOS[] toEnumArray = new PPOS[POS_LIMIT - POS_BASE];

    static {
        for (PPOS pos : PPOS.values()) {
            toEnumArray[pos.value - POS_BASE] = pos;
        }
    }

    PPOS(final int i) {
        this.value = i;
        this.pronoun = false;
    }

    PPOS(final int i, final boolean pronoun) {
        this.value = i;
        this.pronoun = pronoun;
    }

    public int getValue() {
        return value;
    }

    public boolean isPronoun() {
        return pronoun;
    }

    // range check by asserts only.
    public static PPOS intToPOS(final int x) {
        assert x >= POS_BASE;
        assert x < POS_LIMIT;
        // For example, 0x60D minus 0x600 gives index 13, which is PRO.
        return toEnumArray[x - POS_BASE];
    }
}
