/*
 * Holds a part-of-speech code of any type with a character count, both set by the package-private
 * constructor and read only through getters.
 */
package com.dorrolia.rosette.internal.arabic;

/**
 * Pairs a POS constant with a character count.
 */
public final class PosInfo<POSTAGS> {
    PosInfo(POSTAGS posCode, int charCount) {
        this.posCode = posCode;
        this.charCount = charCount;
    }

    public POSTAGS getPosCode() {
        return posCode;
    }

    public int getCharCount() {
        return charCount;
    }

    @Override
    public String toString() {
        // A null posCode makes this throw a NullPointerException.
        return String.format("posInfo: pos code  %s, charCount %d", posCode.toString(), charCount);
    }

    private POSTAGS posCode;
    private int charCount;
}
