package com.dorrolia.rosette.breaks;

import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.util.ISO15924;

/**
 * A script breaker.
 * Does not try to deal with common -- you could add that by looking
 * at the common characters and broadcasting them on boundaries.
 */
class ScriptBreaker {
    /**
     * When set, Hira and Kana fold into Hani, so kana mixed with Han characters stays in one
     * region.
     */
    private boolean kanaAsCJK;

    /**
     * For the time being
     * use the obsolete definition of letter-like characters to drive
     * our script breaking logic.
     * @param category from Character.getType
     * @return true if LETTER,LOWERCASE_LETTER, etc,
     */
    static boolean letterlike(int category) {
        switch (category) {
            case Character.UPPERCASE_LETTER:
            case Character.LOWERCASE_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.MODIFIER_LETTER:
            case Character.OTHER_LETTER:
                return true;
            default:
                return false;
        }
    }

    private ISO15924 normalizeScript(ISO15924 rawScript) {
        // Hans and Hant always fold into Hani, whatever kanaAsCJK says.
        switch (rawScript) {
            case Hans:
            case Hant:
                rawScript = ISO15924.Hani;
                break;
            default:break;
        }
        if (!kanaAsCJK) {
            return rawScript;
        }
        switch (rawScript) {
            case Hira:
            case Kana:
                return ISO15924.Hani;
            default:
                return rawScript;
        }
    }
    /**
     * Take an iterator, find the first letter-like character, find out its
     * script, then break on letter-like characters of different scripts.
     *
     * @param input incoming token
     * @param start offset to start in input
     * @param length number of characters
     * @param regions array of return results
     * @return number of scripts in constructed array, never zero
     */
    int locateScriptBoundaries(char[] input, int start, int length, ScriptRegion[] regions) {
        int regionIndex = 0;
        UCharacterIterator outerIterator = UCharacterIterator.getInstance(input, start, start + length);

        // skip leading characters that are not letter-like.
        while (outerIterator.currentCodePoint() != -1) {
            int curCodePoint = outerIterator.currentCodePoint();
            int charCategory = Character.getType(curCodePoint);
            if (letterlike(charCategory)) {
                break;
            }
            outerIterator.nextCodePoint();
        }

        // With no letter-like character at all, one region spans the whole range with script Zyyy.
        if (outerIterator.currentCodePoint() != -1) { // not all commas and parens and numbers
            int curCodePoint = outerIterator.currentCodePoint();
            ISO15924 curScript = ISO15924Utils.scriptForCodePoint(curCodePoint);
            curScript = normalizeScript(curScript);
            boolean first = true;

            while (outerIterator.currentCodePoint() != -1) {
                // go find the next script change for this script and break in between
                // we do this in two stages because the usual string iterator operations change the state
                UCharacterIterator innerIterator = cloneIterator(outerIterator);
                ISO15924 laScript = curScript;
                while (innerIterator.current() != -1) {
                    int laCodePoint = innerIterator.currentCodePoint();
                    int laCat = Character.getType(laCodePoint);
                    if (letterlike(laCat)) {
                        laScript = normalizeScript(ISO15924Utils.scriptForCodePoint(laCodePoint));
                        // Non-letters never end a region, so they stay with the letters before
                        // them, and trailing ones join the last region.
                        if (laScript != curScript) {
                            break;
                        }
                    }
                    innerIterator.nextCodePoint();
                }
                // the first region also covers the skipped leading characters
                int begin = first ? 0 : outerIterator.getIndex();
                first = false;
                // Iterator indexes count from start, which is why start is added back below.
                int end = innerIterator.getIndex();
                regions[regionIndex++] = new ScriptRegion(begin + start, end - begin, curScript);
                outerIterator.setIndex(end);
                // laScript is the script that stopped the inner scan; when the scan reached the
                // end instead, the outer loop ends anyway.
                curScript = laScript;
            }
        } else {
            regions[regionIndex++] = new ScriptRegion(start, length, ISO15924.Zyyy);
        }
        return regionIndex;
    }
    private UCharacterIterator cloneIterator(
            UCharacterIterator outerIterator)  {
        try {
            return (UCharacterIterator)outerIterator.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    boolean isKanaAsCJK() {
        return kanaAsCJK;
    }

    void setKanaAsCJK(boolean kanaAsCJK) {
        this.kanaAsCJK = kanaAsCJK;
    }

}
