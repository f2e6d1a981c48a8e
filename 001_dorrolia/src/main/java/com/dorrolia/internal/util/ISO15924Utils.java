package com.dorrolia.internal.util;

import com.dorrolia.com.ibm.icu.lang.UScript;
import com.dorrolia.util.ISO15924;

/**
 * The script of a character, from ICU's script property.
 */
public final class ISO15924Utils {
    private ISO15924Utils() {
    }

    /**
     * Returns the script of a code point. Hiragana and Katakana come back as Hira and Kana; the
     * fullwidth forms U+FF01..U+FF60, which turn up in Han text, count as Han; a script with no
     * constant here comes back as Zzzz.
     */
    public static ISO15924 scriptForCodePoint(int codePoint) {
        if (codePoint >= 0xFF01 && codePoint <= 0xFF60) {
            return ISO15924.Hani;
        }
        try {
            return ISO15924.lookupByCode4(UScript.getShortName(UScript.getScript(codePoint)));
        } catch (IllegalArgumentException e) {
            return ISO15924.Zzzz;
        }
    }

    public static ISO15924 scriptForChar(char c) {
        return scriptForCodePoint(c);
    }
}
