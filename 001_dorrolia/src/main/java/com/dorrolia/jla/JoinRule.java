package com.dorrolia.jla;

import java.util.EnumSet;

/**
 * One rule for joining two adjacent tokens, matched on left and right token codes; any code field
 * set to ANY matches every value.
 */
class JoinRule {

    /**
     * Wildcard for the POS, SUBPOS and CONJUG code fields.
     */
    final static int ANY = -1;

    /**
     * Which side of the join THISPOS and THISCONJUG are taken from.
     */
    enum How {
        eLeft, eRight, eNeither
    }

    /**
     * id is the index of this rule.
     */
    final int id;

    /**
     * lPOS the LPOS short code for the left sequence token's POS; ANY(-1) if any.
     */
    final int lPOS;

    /**
     * lSUBPOS the LSUBPOS short code for the left sequence token's SUBPOS, ANY(-1) if none.
     */
    final int lSUBPOS;

    /**
     * lCONJUG the LCONJUG short code for the left sequence token's conjugation form,
     * ANY(-1) if any.
     */
    final int lCONJUG;


    /**
     * same thing for right hand token.
     */
    final int rPOS;
    /**
     * Same ANY convention as the left-hand fields.
     */
    final int rSUBPOS;
    final int rCONJUG;

    /**
     * composSource tells us where THISXX will come from.
     */
    final How composSource;

    /**
     * POS and conjugation form of the joined token.
     */
    final int THISPOS;
    final int THISCONJUG;

    /**
     * whether the join is an inflection.
     */
    final boolean inflection;

    /**
     * whether the join is a derivation.
     */
    final boolean derived;

    /**
     * This goes with inflection and composSource == eRight; the required ending of the left token.
     */
    final char[] ending;

    /**
     * The options mask, as a bitmask, selects options for which this rule is effective.
     */
    final int optionsMask;


    public JoinRule(final int id,
                    final int lPOS, final int lSUBPOS, final int lCONJUG,
                    final int rPOS, final int rSUBPOS, final int rCONJUG,
                    final How composSource,
                    final int THISPOS,
                    final int THISCONJUG,
                    final boolean inflection,
                    final boolean derived,
                    final char[] ending,
                    final EnumSet<Options> optionsMask) {
        this.id = id;
        this.lPOS = lPOS;
        this.lSUBPOS = lSUBPOS;
        this.lCONJUG = lCONJUG;
        this.rPOS = rPOS;
        this.rSUBPOS = rSUBPOS;
        this.rCONJUG = rCONJUG;
        this.composSource = composSource;
        this.THISPOS = THISPOS;
        this.THISCONJUG = THISCONJUG;
        this.inflection = inflection;
        this.derived = derived;
        this.ending = ending;
        // The EnumSet is turned into an int mask once here; ending is stored as the given array,
        // not copied.
        this.optionsMask = Options.asMask(optionsMask);
    }

}
