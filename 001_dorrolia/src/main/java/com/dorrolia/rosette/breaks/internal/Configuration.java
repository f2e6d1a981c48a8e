/*
 * Maps each language code to resource paths under "dicts/" for sentence and word break rules,
 * returned as a PerLanguageConfig whose three arguments are a break-rules path, an abbreviation
 * path and a subtoken-rules path, any of which may be null. The caseSensitive flag only selects
 * the file suffix, "-BE.brk" or "-ci-BE.brk". Every code in the supported list has its own case in
 * both switches, so the default branch, and with it the nullForUnsupported choice, is reached only
 * for codes that isLanguageSupported rejects. Each call builds a new PerLanguageConfig, and
 * nothing is cached.
 */
package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.util.LanguageCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides information about our configuration.
 */
public final class Configuration {
    /**
     * Order here has no effect on lookups and only sets the order getSupportedLanguages returns.
     */
    private static final LanguageCode[] SUPPORTED_LANGUAGES = {
            LanguageCode.ALBANIAN,
            LanguageCode.ARABIC,
            LanguageCode.BULGARIAN,
            LanguageCode.CATALAN,
            LanguageCode.CROATIAN,
            LanguageCode.CZECH,
            LanguageCode.DANISH,
            LanguageCode.DARI,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.ENGLISH_UPPERCASE,
            LanguageCode.ESTONIAN,
            LanguageCode.FINNISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.HEBREW,
            LanguageCode.HUNGARIAN,
            LanguageCode.INDONESIAN,
            LanguageCode.ITALIAN,
            LanguageCode.KOREAN,
            LanguageCode.LATVIAN,
            LanguageCode.MALAY,
            LanguageCode.NORWEGIAN,
            LanguageCode.NORWEGIAN_BOKMAL,
            LanguageCode.NORWEGIAN_NYNORSK,
            LanguageCode.PERSIAN,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.PUSHTO,
            LanguageCode.ROMANIAN,
            LanguageCode.RUSSIAN,
            LanguageCode.SERBIAN,
            LanguageCode.SLOVAK,
            LanguageCode.SLOVENIAN,
            LanguageCode.SPANISH,
            LanguageCode.SWEDISH,
            LanguageCode.TURKISH,
            LanguageCode.UKRAINIAN,
            LanguageCode.UNKNOWN,
            LanguageCode.URDU,
            LanguageCode.WESTERN_FARSI};

    /**
     * Arrays.asList wraps the private array without copying, and the unmodifiable wrapper makes
     * add or set throw UnsupportedOperationException, so all callers share one fixed list.
     */
    private static final List<LanguageCode> SUPPORTED_LANGUAGES_LIST = Collections.unmodifiableList(Arrays.asList(SUPPORTED_LANGUAGES));

    /**
     * The class offers only static methods and cannot be instantiated from outside.
     */
    private Configuration() {
    }

    public static List<LanguageCode> getSupportedLanguages() {
        // Returns the same shared instance on each call.
        return SUPPORTED_LANGUAGES_LIST;
    }

    public static boolean isLanguageSupported(LanguageCode lang) {
        // Linear scan over the 42 entries, where a null argument gives false rather than throwing.
        return SUPPORTED_LANGUAGES_LIST.contains(lang);
    }

    /**
     * Prefix of every path both methods build, where the trailing slash joins it to the language
     * directory, so "dicts/" + "en/sent" gives "dicts/en/sent".
     */
    private static final String DICTS = "dicts/";

    /**
     * Returns break rules plus an abbreviation dictionary path and never a subtoken path, and a
     * null language throws NullPointerException at the switch.
     */
    public static PerLanguageConfig getSentenceConfiguration(LanguageCode language, boolean nullForUnsupported, boolean caseSensitive) {
        // Case-insensitive files carry an extra "-ci", so for ENGLISH with caseSensitive false the
        // rules path becomes "dicts/en/sent-ci-BE.brk" and the abbreviation path
        // "dicts/en/abbr-ci-BE.brk".
        String caseSensitiveSuffix = caseSensitive ? "-BE.brk" : "-ci-BE.brk";
        PerLanguageConfig result;
        switch (language) {

            // All six of these codes share the "ar" directory, so they get identical files.
            case ARABIC:
            case PERSIAN:
            case DARI:
            case PUSHTO:
            case URDU:
            case WESTERN_FARSI:
                result = new PerLanguageConfig(DICTS + "ar/sent" + caseSensitiveSuffix, DICTS + "ar/abbr" + caseSensitiveSuffix, null);
                break;
            case ENGLISH:
                result = new PerLanguageConfig(DICTS + "en/sent" + caseSensitiveSuffix, DICTS + "en/abbr" + caseSensitiveSuffix, null);
                break;
            case SPANISH:
                result = new PerLanguageConfig(DICTS + "es/sent" + caseSensitiveSuffix, DICTS + "es/abbr" + caseSensitiveSuffix, null);
                break;
            case ENGLISH_UPPERCASE: // caseSensitive is ignored here
                // Both paths keep the fixed "-BE.brk" suffix, so passing false still yields
                // "dicts/uen/sent-BE.brk".
                result = new PerLanguageConfig(DICTS + "uen/sent-BE.brk", DICTS + "uen/abbr-BE.brk", null);
                break;
            case RUSSIAN:
                result = new PerLanguageConfig(DICTS + "ru/sent" + caseSensitiveSuffix, DICTS + "ru/abbr" + caseSensitiveSuffix, null);
                break;
            case ITALIAN:
                result = new PerLanguageConfig(DICTS + "it/sent" + caseSensitiveSuffix, DICTS + "it/abbr" + caseSensitiveSuffix, null);
                break;
            case GERMAN:
                result = new PerLanguageConfig(DICTS + "de/sent" + caseSensitiveSuffix, DICTS + "de/abbr" + caseSensitiveSuffix, null);
                break;
            case DUTCH:
                result = new PerLanguageConfig(DICTS + "nl/sent" + caseSensitiveSuffix, DICTS + "nl/abbr" + caseSensitiveSuffix, null);
                break;
            case CZECH:
                result = new PerLanguageConfig(DICTS + "cs/sent" + caseSensitiveSuffix, DICTS + "cs/abbr" + caseSensitiveSuffix, null);
                break;
            case GREEK:
                result = new PerLanguageConfig(DICTS + "el/sent" + caseSensitiveSuffix, DICTS + "el/abbr" + caseSensitiveSuffix, null);
                break;
            case HUNGARIAN:
                result = new PerLanguageConfig(DICTS + "hu/sent" + caseSensitiveSuffix, DICTS + "hu/abbr" + caseSensitiveSuffix, null);
                break;
            case POLISH:
                result = new PerLanguageConfig(DICTS + "pl/sent" + caseSensitiveSuffix, DICTS + "pl/abbr" + caseSensitiveSuffix, null);
                break;
            case PORTUGUESE:
                result = new PerLanguageConfig(DICTS + "pt/sent" + caseSensitiveSuffix, DICTS + "pt/abbr" + caseSensitiveSuffix, null);
                break;
            case FRENCH:
                result = new PerLanguageConfig(DICTS + "fr/sent" + caseSensitiveSuffix, DICTS + "fr/abbr" + caseSensitiveSuffix, null);
                break;
            case HEBREW:
                result = new PerLanguageConfig(DICTS + "he/sent" + caseSensitiveSuffix, DICTS + "he/abbr" + caseSensitiveSuffix, null);
                break;
            case SWEDISH:
                result = new PerLanguageConfig(DICTS + "sv/sent" + caseSensitiveSuffix, DICTS + "sv/abbr" + caseSensitiveSuffix, null);
                break;
            case DANISH:
                result = new PerLanguageConfig(DICTS + "da/sent" + caseSensitiveSuffix, DICTS + "da/abbr" + caseSensitiveSuffix, null);
                break;
            // NORWEGIAN and NORWEGIAN_BOKMAL both resolve to "nob", while NORWEGIAN_NYNORSK has
            // its own "nn" directory.
            case NORWEGIAN:
            case NORWEGIAN_BOKMAL:
                result = new PerLanguageConfig(DICTS + "nob/sent" + caseSensitiveSuffix, DICTS + "nob/abbr" + caseSensitiveSuffix, null);
                break;
            case NORWEGIAN_NYNORSK:
                result = new PerLanguageConfig(DICTS + "nn/sent" + caseSensitiveSuffix, DICTS + "nn/abbr" + caseSensitiveSuffix, null);
                break;
            case ROMANIAN:
                result = new PerLanguageConfig(DICTS + "ro/sent" + caseSensitiveSuffix, DICTS + "ro/abbr" + caseSensitiveSuffix, null);
                break;
            // Supported codes without their own files fall to the shared default pair
            // "default/sent-basis" and "default/abbr-common", and UNKNOWN lands here too.
            case ALBANIAN:
            case BULGARIAN:
            case CATALAN:
            case CROATIAN:
            case ESTONIAN:
            case FINNISH:
            case INDONESIAN:
            case KOREAN:
            case LATVIAN:
            case MALAY:
            case SERBIAN:
            case SLOVAK:
            case SLOVENIAN:
            case TURKISH:
            case UKRAINIAN:
            case UNKNOWN:
                result = new PerLanguageConfig(DICTS + "default/sent-basis" + caseSensitiveSuffix, DICTS + "default/abbr-common"
                        + caseSensitiveSuffix, null);
                break;
            // Reached only by codes outside the supported list: nullForUnsupported true returns
            // null, which callers must check, while false gives the same default pair as the
            // supported fallback languages.
            default:
                if (nullForUnsupported) {
                    result = null;
                } else {
                    result = new PerLanguageConfig(DICTS + "default/sent-basis" + caseSensitiveSuffix, DICTS + "default/abbr-common"
                            + caseSensitiveSuffix, null);
                }
        }
        return result;
    }

    /**
     * Word rules never carry an abbreviation path, so the second argument is always null, a
     * subtoken-rules text file is added only for some languages, and the rules path pattern is
     * "dicts/<dir>/word" plus the suffix.
     */
    public static PerLanguageConfig getWordConfiguration(LanguageCode language, boolean nullForUnsupported, boolean caseSensitive) {
        String caseSensitiveSuffix = caseSensitive ? "-BE.brk" : "-ci-BE.brk";
        PerLanguageConfig result;
        switch (language) {
            case ARABIC:
            case PERSIAN:
            case DARI:
            case PUSHTO:
            case URDU:
            case WESTERN_FARSI:
                result = new PerLanguageConfig(DICTS + "ar/word" + caseSensitiveSuffix, null, null);
                break;
            case ENGLISH:
                // With caseSensitive true, ENGLISH gives "dicts/en/word-BE.brk" plus
                // "dicts/en/subtoken-rules.txt", and the subtoken file has no case variant, so it
                // is the same for both flag values.
                result = new PerLanguageConfig(DICTS + "en/word" + caseSensitiveSuffix, null, DICTS + "en/subtoken-rules.txt");
                break;
            case SPANISH:
                result = new PerLanguageConfig(DICTS + "es/word" + caseSensitiveSuffix, null, null);
                break;
            case ENGLISH_UPPERCASE:
                // caseSensitive is ignored here
                result = new PerLanguageConfig(DICTS + "uen/word-BE.brk", null, DICTS + "uen/subtoken-rules.txt");

                break;
            case RUSSIAN:
                result = new PerLanguageConfig(DICTS + "ru/word" + caseSensitiveSuffix, null, DICTS + "ru/subtoken-rules.txt");
                break;
            case ITALIAN:
                result = new PerLanguageConfig(DICTS + "it/word" + caseSensitiveSuffix, null, DICTS + "it/subtoken-rules.txt");
                break;
            case GERMAN:
                // GERMAN, like SPANISH, the Arabic-directory group, DUTCH, GREEK, PORTUGUESE,
                // HEBREW, DANISH and ROMANIAN, gets no subtoken rules, so the third argument is
                // null.
                result = new PerLanguageConfig(DICTS + "de/word" + caseSensitiveSuffix, null, null);
                break;
            case DUTCH:
                result = new PerLanguageConfig(DICTS + "nl/word" + caseSensitiveSuffix, null, null);
                break;
            case CZECH:
                result = new PerLanguageConfig(DICTS + "cs/word" + caseSensitiveSuffix, null, DICTS + "cs/subtoken-rules.txt");
                break;
            case GREEK:
                result = new PerLanguageConfig(DICTS + "el/word" + caseSensitiveSuffix, null, null);
                break;
            case HUNGARIAN:
                result = new PerLanguageConfig(DICTS + "hu/word" + caseSensitiveSuffix, null, DICTS + "hu/subtoken-rules.txt");
                break;
            case POLISH:
                result = new PerLanguageConfig(DICTS + "pl/word" + caseSensitiveSuffix, null, DICTS + "pl/subtoken-rules.txt");
                break;
            case PORTUGUESE:
                result = new PerLanguageConfig(DICTS + "pt/word" + caseSensitiveSuffix, null, null);
                break;
            case FRENCH:
                result = new PerLanguageConfig(DICTS + "fr/word" + caseSensitiveSuffix, null, DICTS + "fr/subtoken-rules.txt");
                break;
            case HEBREW:
                result = new PerLanguageConfig(DICTS + "he/word" + caseSensitiveSuffix, null, null);
                break;
            case SWEDISH:
                result = new PerLanguageConfig(DICTS + "sv/word" + caseSensitiveSuffix, null, DICTS + "sv/subtoken-rules.txt");
                break;
            case DANISH:
                result = new PerLanguageConfig(DICTS + "da/word" + caseSensitiveSuffix, null, null);
                break;
            case NORWEGIAN:
            case NORWEGIAN_BOKMAL:
                // As in the sentence switch, both codes here share "nob" and differ from
                // NORWEGIAN_NYNORSK's "nn", and both directories supply subtoken rules.
                result = new PerLanguageConfig(DICTS + "nob/word" + caseSensitiveSuffix, null, DICTS + "nob/subtoken-rules.txt");
                break;
            case NORWEGIAN_NYNORSK:
                result = new PerLanguageConfig(DICTS + "nn/word" + caseSensitiveSuffix, null, DICTS + "nn/subtoken-rules.txt");
                break;
            case ROMANIAN:
                result = new PerLanguageConfig(DICTS + "ro/word" + caseSensitiveSuffix, null, null);
                break;
            case ALBANIAN:
            case BULGARIAN:
            case CATALAN:
            case CROATIAN:
            case ESTONIAN:
            case FINNISH:
            case INDONESIAN:
            case KOREAN:
            case LATVIAN:
            case MALAY:
            case SERBIAN:
            case SLOVAK:
            case SLOVENIAN:
            case TURKISH:
            case UKRAINIAN:
            case UNKNOWN:
                // The fallback word file is "word-basis-with-abbr", giving
                // "dicts/default/word-basis-with-abbr-ci-BE.brk" for CROATIAN case-insensitive,
                // and these languages get no subtoken rules.
                result = new PerLanguageConfig(DICTS + "default/word-basis-with-abbr" + caseSensitiveSuffix, null, null);
                break;
            // Same rule as the sentence method: the result is null only when nullForUnsupported is
            // true and the code is outside the supported list.
            default:
                if (nullForUnsupported) {
                    result = null;
                } else {
                    result = new PerLanguageConfig(DICTS + "default/word-basis-with-abbr" + caseSensitiveSuffix, null, null);
                }
        }
        return result;
    }
}
