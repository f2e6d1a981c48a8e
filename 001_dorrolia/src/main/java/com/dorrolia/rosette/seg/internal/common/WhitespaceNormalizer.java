package com.dorrolia.rosette.seg.internal.common;

import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.util.ISO15924;

/**
 * Whitespace can appear anywhere, but we collapse it so that segmenters don't have
 * to deal with possible variable whitespace. Whitespace following a character of
 * our script, or preceding one, is dropped, as is whitespace following other
 * whitespace; other whitespace is maintained.
 * <p/>
 * In addition to collapsing whitespace, we eliminate leading whitespace.
 */
public final class WhitespaceNormalizer {
    private ISO15924 script;

    /**
     * For Hani, hiragana and katakana also count as the primary script.
     */
    private boolean hanzi(int codePoint) {
        ISO15924 cpScript = ISO15924Utils.scriptForCodePoint(codePoint);
        if (script == ISO15924.Hani) {
            // Some indeterminate group of scripts are classed as Hani/Jpan.
            // Hiragana and Katakana are characters that can be collapsed.
            // This would normalize differently for Jpan and Hani; need to fix.
            return  cpScript == ISO15924.Hani ||
                    cpScript == ISO15924.Hira ||
                    cpScript == ISO15924.Kana;
        } else {
            return cpScript == script;
        }
    }

    /**
     * With script Hani, "a  b" becomes "a b", and "a" followed by a space and a Han character
     * loses the space.
     */
    public String normalizeWhitespace(String input) {
        StringBuilder result = new StringBuilder();
        UCharacterIterator iterator = UCharacterIterator.getInstance(input);
        // This is approximate: we'll drop multiple spaces after a single
        // char of our primary script before a letter from that script. In other
        // words, we will skip space bytes under certain cases and that should be ok.
        int codePoint;
        boolean prevHani = false;
        // Starting as if after a space drops leading whitespace.
        boolean prevSpace = true;
        while ((codePoint = iterator.nextCodePoint()) != UCharacterIterator.DONE) {
            boolean skip = false;
            if (Character.isWhitespace(codePoint)) {
                // Whitespace after a primary-script character or after other whitespace is
                // dropped, so a run of spaces keeps at most its first.
                if (prevHani || prevSpace) {
                    skip = true;
                } else {
                    // Peeks one code point ahead, then steps back so the next iteration still
                    // reads it. Whitespace before a primary-script character is dropped.
                    int nextCodePoint = iterator.nextCodePoint();
                    if (nextCodePoint != UCharacterIterator.DONE && hanzi(nextCodePoint)) {
                        skip = true;
                    }
                    iterator.previousCodePoint();
                }
                prevSpace = true;
            } else {
                prevSpace = false;
            }

            if (!skip) {
                result.appendCodePoint(codePoint);
            }

            prevHani = hanzi(codePoint);
        }

        return result.toString();
    }

    public void setScript(ISO15924 script) {
        this.script = script;
    }

    public ISO15924 getScript() {
        return script;
    }
}
