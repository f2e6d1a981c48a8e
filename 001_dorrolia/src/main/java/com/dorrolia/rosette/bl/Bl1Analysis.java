/*
 * Extends FstAnalysis with a part-of-speech symbol and reports the part-of-speech string as its
 * characteristic string. The symbol also takes part in equality and hashing.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;

public class Bl1Analysis extends FstAnalysis implements DisambiguatableAnalysis {

    private static final String[] NO_COMPS = new String[0];

    /**
     * Stays -1 until setPosSymbol is called.
     */
    private int posSymbol = -1;

    public Bl1Analysis() {
        super();
        // One shared empty array means an analysis without compounds allocates no array of its
        // own.
        compoundComponents = NO_COMPS;
    }

    @Override
    public String characteristicString() {
        return getPartOfSpeech();
    }

    public int getPosSymbol() {
        return posSymbol;
    }

    /* package */ void setPosSymbol(int posSymbol) {
        this.posSymbol = posSymbol;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + posSymbol;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        Bl1Analysis that = (Bl1Analysis)o;
        return posSymbol == that.posSymbol;
    }
}
