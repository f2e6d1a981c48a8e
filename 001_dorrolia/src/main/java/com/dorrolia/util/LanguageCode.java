package com.dorrolia.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The languages the components know. Each has a stable numeric id (written into name indexes),
 * an ISO 639-3 code (the form options and file names use), an ISO 639-1 code where one exists,
 * and the script its text is written in by default.
 * Pseudo-languages (ENGLISH_UPPERCASE, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, UNKNOWN) have
 * codes of their own, so that every constant round-trips through {@link #ISO639_3()}.
 */
public enum LanguageCode {
    UNKNOWN(0, "xxx", "", ISO15924.Zyyy, "Unknown"),
    ALBANIAN(1, "sqi", "sq", ISO15924.Latn, "Albanian"),
    ARABIC(2, "ara", "ar", ISO15924.Arab, "Arabic"),
    BULGARIAN(3, "bul", "bg", ISO15924.Cyrl, "Bulgarian"),
    CATALAN(4, "cat", "ca", ISO15924.Latn, "Catalan"),
    CHINESE(5, "zho", "zh", ISO15924.Hani, "Chinese"),
    CROATIAN(6, "hrv", "hr", ISO15924.Latn, "Croatian"),
    CZECH(7, "ces", "cs", ISO15924.Latn, "Czech"),
    DANISH(8, "dan", "da", ISO15924.Latn, "Danish"),
    DARI(9, "prs", "", ISO15924.Arab, "Dari"),
    DUTCH(10, "nld", "nl", ISO15924.Latn, "Dutch"),
    ENGLISH(11, "eng", "en", ISO15924.Latn, "English"),
    ENGLISH_UPPERCASE(12, "uen", "en", ISO15924.Latn, "English (upper case)"),
    ESTONIAN(13, "est", "et", ISO15924.Latn, "Estonian"),
    FINNISH(14, "fin", "fi", ISO15924.Latn, "Finnish"),
    FRENCH(15, "fra", "fr", ISO15924.Latn, "French"),
    GERMAN(16, "deu", "de", ISO15924.Latn, "German"),
    GREEK(17, "ell", "el", ISO15924.Grek, "Greek"),
    HEBREW(18, "heb", "he", ISO15924.Hebr, "Hebrew"),
    HUNGARIAN(19, "hun", "hu", ISO15924.Latn, "Hungarian"),
    INDONESIAN(20, "ind", "id", ISO15924.Latn, "Indonesian"),
    ITALIAN(21, "ita", "it", ISO15924.Latn, "Italian"),
    JAPANESE(22, "jpn", "ja", ISO15924.Hani, "Japanese"),
    KOREAN(23, "kor", "ko", ISO15924.Hang, "Korean"),
    LATVIAN(24, "lav", "lv", ISO15924.Latn, "Latvian"),
    MALAY(25, "msa", "ms", ISO15924.Latn, "Malay"),
    NORWEGIAN(26, "nor", "no", ISO15924.Latn, "Norwegian"),
    NORWEGIAN_BOKMAL(27, "nob", "nb", ISO15924.Latn, "Norwegian Bokmal"),
    NORWEGIAN_NYNORSK(28, "nno", "nn", ISO15924.Latn, "Norwegian Nynorsk"),
    PERSIAN(29, "fas", "fa", ISO15924.Arab, "Persian"),
    POLISH(30, "pol", "pl", ISO15924.Latn, "Polish"),
    PORTUGUESE(31, "por", "pt", ISO15924.Latn, "Portuguese"),
    PUSHTO(32, "pus", "ps", ISO15924.Arab, "Pushto"),
    ROMANIAN(33, "ron", "ro", ISO15924.Latn, "Romanian"),
    RUSSIAN(34, "rus", "ru", ISO15924.Cyrl, "Russian"),
    SERBIAN(35, "srp", "sr", ISO15924.Cyrl, "Serbian"),
    SIMPLIFIED_CHINESE(36, "zhs", "zh", ISO15924.Hans, "Simplified Chinese"),
    SLOVAK(37, "slk", "sk", ISO15924.Latn, "Slovak"),
    SLOVENIAN(38, "slv", "sl", ISO15924.Latn, "Slovenian"),
    SPANISH(39, "spa", "es", ISO15924.Latn, "Spanish"),
    SWEDISH(40, "swe", "sv", ISO15924.Latn, "Swedish"),
    TAMIL(41, "tam", "ta", ISO15924.Taml, "Tamil"),
    THAI(42, "tha", "th", ISO15924.Thai, "Thai"),
    TRADITIONAL_CHINESE(43, "zht", "zh", ISO15924.Hant, "Traditional Chinese"),
    TURKISH(44, "tur", "tr", ISO15924.Latn, "Turkish"),
    UKRAINIAN(45, "ukr", "uk", ISO15924.Cyrl, "Ukrainian"),
    URDU(46, "urd", "ur", ISO15924.Arab, "Urdu"),
    WESTERN_FARSI(47, "pes", "", ISO15924.Arab, "Western Farsi");

    private static final Map<String, LanguageCode> BY_CODE = new HashMap<>();
    private static final Map<Integer, LanguageCode> BY_ID = new HashMap<>();

    static {
        for (LanguageCode code : values()) {
            BY_CODE.put(code.iso639_3, code);
            BY_CODE.putIfAbsent(code.iso639_1, code);
            BY_ID.put(code.id, code);
        }
        BY_CODE.remove("");
    }

    private final int id;
    private final String iso639_3;
    private final String iso639_1;
    private final ISO15924 defaultScript;
    private final String name;

    LanguageCode(int id, String iso639_3, String iso639_1, ISO15924 defaultScript, String name) {
        this.id = id;
        this.iso639_3 = iso639_3;
        this.iso639_1 = iso639_1;
        this.defaultScript = defaultScript;
        this.name = name;
    }

    /** The three-letter code; {@link #lookupByISO639(String)} maps it back to this constant. */
    public String ISO639_3() {
        return iso639_3;
    }

    /** The two-letter code, or "" when the language has none. */
    public String ISO639_1() {
        return iso639_1;
    }

    public ISO15924 getDefaultScript() {
        return defaultScript;
    }

    public String languageName() {
        return name;
    }

    /** The stable numeric id. */
    public int languageID() {
        return id;
    }

    /**
     * Looks a language up by its ISO 639-3 code or, failing that, its ISO 639-1 code, ignoring case.
     * @throws IllegalArgumentException for a code no language has
     */
    public static LanguageCode lookupByISO639(String code) {
        LanguageCode result = code == null ? null : BY_CODE.get(code.toLowerCase(Locale.ROOT));
        if (result == null) {
            throw new IllegalArgumentException("Unknown ISO 639 language code: " + code);
        }
        return result;
    }

    /** @throws IllegalArgumentException for an id no language has */
    public static LanguageCode lookupByLanguageID(int id) {
        LanguageCode result = BY_ID.get(id);
        if (result == null) {
            throw new IllegalArgumentException("Unknown language id: " + id);
        }
        return result;
    }

    /**
     * Maps a pseudo-language to the standard language it is a form of: the Chinese variants to
     * CHINESE, ENGLISH_UPPERCASE to ENGLISH. Other languages are returned as they are.
     */
    public static LanguageCode normalizeNonStandard(LanguageCode language) {
        switch (language) {
            case SIMPLIFIED_CHINESE:
            case TRADITIONAL_CHINESE:
                return CHINESE;
            case ENGLISH_UPPERCASE:
                return ENGLISH;
            default:
                return language;
        }
    }
}
