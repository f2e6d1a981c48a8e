/*
 * Maps between ISO 15924 script constants, their four-letter codes and their numeric codes. Each
 * constant carries its numeric code and English name. A static block fills two lookup maps once,
 * when the enum is initialized. The two static lookups read those maps and throw, rather than
 * return null, for a key that is not there.
 */
package com.dorrolia.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Scripts, named by their ISO 15924 four-letter codes, with their ISO 15924 numeric codes (the
 * form written into name indexes).
 */
public enum ISO15924 {
    Arab(160, "Arabic"),
    Armn(230, "Armenian"),
    Beng(325, "Bengali"),
    Cyrl(220, "Cyrillic"),
    Deva(315, "Devanagari"),
    Ethi(430, "Ethiopic"),
    Geor(240, "Georgian"),
    Grek(200, "Greek"),
    Gujr(320, "Gujarati"),
    Guru(310, "Gurmukhi"),
    Hang(286, "Hangul"),
    Hani(500, "Han"),
    Hans(501, "Han (Simplified variant)"),
    Hant(502, "Han (Traditional variant)"),
    Hebr(125, "Hebrew"),
    Hira(410, "Hiragana"),
    Hrkt(412, "Japanese syllabaries (Hiragana + Katakana)"),
    Jpan(413, "Japanese (Han + Hiragana + Katakana)"),
    Kana(411, "Katakana"),
    Khmr(355, "Khmer"),
    Knda(345, "Kannada"),
    Kore(287, "Korean (Hangul + Han)"),
    Laoo(356, "Lao"),
    Latn(215, "Latin"),
    Mlym(347, "Malayalam"),
    Mong(145, "Mongolian"),
    Mymr(350, "Myanmar"),
    Orya(327, "Oriya"),
    Sinh(348, "Sinhala"),
    Syrc(135, "Syriac"),
    Taml(346, "Tamil"),
    Telu(340, "Telugu"),
    Thaa(170, "Thaana"),
    Thai(352, "Thai"),
    Tibt(330, "Tibetan"),
    Zinh(994, "Inherited"),
    Zyyy(998, "Common"),
    Zzzz(999, "Unknown");

    /**
     * Keys are the constant names lower-cased, so a lookup matches a code given in any case. The
     * map is filled in the static block and only read after that.
     */
    private static final Map<String, ISO15924> BY_CODE = new HashMap<>();
    /**
     * No two constants share a numeric code, so no entry overwrites another.
     */
    private static final Map<Integer, ISO15924> BY_NUMERIC = new HashMap<>();

    static {
        // This runs after every constant exists, because enum constants are initialized before the
        // class's later static code. The two maps, declared above this block, have already been
        // created.
        for (ISO15924 script : values()) {
            BY_CODE.put(script.name().toLowerCase(Locale.ROOT), script);
            BY_NUMERIC.put(script.numeric, script);
        }
    }

    private final int numeric;
    private final String englishName;

    ISO15924(int numeric, String englishName) {
        this.numeric = numeric;
        this.englishName = englishName;
    }

    public int numeric() {
        return numeric;
    }

    public String englishName() {
        return englishName;
    }

    /**
     * Looks a script up by its four-letter code, ignoring case.
     * @throws IllegalArgumentException for a code no script here has
     */
    public static ISO15924 lookupByCode4(String code) {
        // A null code skips the map and reaches the exception below. For example, "LATN" becomes
        // "latn" and finds Latn.
        ISO15924 result = code == null ? null : BY_CODE.get(code.toLowerCase(Locale.ROOT));
        if (result == null) {
            throw new IllegalArgumentException("Unknown ISO 15924 script code: " + code);
        }
        return result;
    }

    /** @throws IllegalArgumentException for a number no script here has */
    public static ISO15924 lookupByNumeric(int numeric) {
        // The int is boxed for the lookup. For example, 215 gives Latn, while 0 finds nothing and
        // throws.
        ISO15924 result = BY_NUMERIC.get(numeric);
        if (result == null) {
            throw new IllegalArgumentException("Unknown ISO 15924 numeric code: " + numeric);
        }
        return result;
    }
}
