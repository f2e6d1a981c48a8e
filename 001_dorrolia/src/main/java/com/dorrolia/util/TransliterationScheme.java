package com.dorrolia.util;

/**
 * Transliteration schemes, each with the stable numeric code written into name indexes.
 */
public enum TransliterationScheme {
    /** Text in the native writing of its language and script. */
    NATIVE(0);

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
