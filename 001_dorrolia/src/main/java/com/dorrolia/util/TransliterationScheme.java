package com.dorrolia.util;

/**
 * Transliteration schemes, each with the stable numeric code written into name indexes.
 */
public enum TransliterationScheme {
    /** Text in the native writing of its language and script. */
    NATIVE(0),
    /** Romanization by ICU's Any-Latin transliterator, folded to ASCII. */
    ICU_LATIN(1),
    /** BGN/PCGN romanization of a language (ICU's language-specific Latin/BGN transliterators), folded to ASCII. */
    BGN_PCGN(2);

    private final int nativeCode;

    TransliterationScheme(int nativeCode) {
        this.nativeCode = nativeCode;
    }

    public int getNativeCode() {
        return nativeCode;
    }

    /** @throws IllegalArgumentException for a code no scheme has */
    public static TransliterationScheme getObjectByBT_Xlit_Scheme(int code) {
        for (TransliterationScheme scheme : values()) {
            if (scheme.nativeCode == code) {
                return scheme;
            }
        }
        throw new IllegalArgumentException("Unknown transliteration scheme code: " + code);
    }
}
