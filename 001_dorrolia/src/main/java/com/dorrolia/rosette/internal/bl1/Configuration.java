/*
 * Holds the static settings of the BL/1 language family. Fixed language sets record which
 * languages have a dictionary, POS tagging, disambiguation, a morphological cache, a tokenizer or
 * a mapping to universal POS tags. A per-language configuration map is built once, during class
 * initialization, by parsing two XML resources in turn and freezing the result. get first maps a
 * language to its canonical code, then looks it up and rejects any language absent from the map.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.collect.ImmutableMap;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.com.google.common.io.Resources;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/* Static configuration of the BL/1 language family. */
public final class Configuration {
    /**
     * Members of the family; KOREAN is listed here but not in DICTIONARY_LANGUAGES.
     */
    public static final EnumSet<LanguageCode> SUPPORTED_LANGUAGES = EnumSet.of(
            LanguageCode.CHINESE,
            LanguageCode.CZECH,
            LanguageCode.DANISH,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.HUNGARIAN,
            LanguageCode.ITALIAN,
            LanguageCode.JAPANESE,
            LanguageCode.KOREAN,
            LanguageCode.NORWEGIAN_BOKMAL,
            LanguageCode.NORWEGIAN_NYNORSK,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.ROMANIAN,
            LanguageCode.RUSSIAN,
            LanguageCode.SWEDISH,
            LanguageCode.SPANISH,
            LanguageCode.THAI,
            LanguageCode.TURKISH);

    public static final EnumSet<LanguageCode> DICTIONARY_LANGUAGES = EnumSet.of(
            LanguageCode.CHINESE,
            LanguageCode.CZECH,
            LanguageCode.DANISH,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.HUNGARIAN,
            LanguageCode.ITALIAN,
            LanguageCode.JAPANESE,
            LanguageCode.NORWEGIAN_BOKMAL,
            LanguageCode.NORWEGIAN_NYNORSK,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.ROMANIAN,
            LanguageCode.RUSSIAN,
            LanguageCode.SWEDISH,
            LanguageCode.SPANISH,
            LanguageCode.THAI,
            LanguageCode.TURKISH);

    public static final EnumSet<LanguageCode> MORPHO_CACHE_LANGUAGES = EnumSet.of(
            LanguageCode.CZECH,
            LanguageCode.RUSSIAN,
            LanguageCode.DUTCH,
            LanguageCode.PORTUGUESE,
            LanguageCode.POLISH,
            LanguageCode.GREEK,
            LanguageCode.HUNGARIAN,
            LanguageCode.ENGLISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.ITALIAN,
            LanguageCode.SPANISH);

    /**
     * Both members are also in NO_POS_LANGUAGES and DICTIONARY_LANGUAGES.
     */
    public static final EnumSet<LanguageCode> NO_DISAMBIGUATION_LANGUAGES = EnumSet.of(
            LanguageCode.ROMANIAN,
            LanguageCode.TURKISH);

    public static final EnumSet<LanguageCode> NO_POS_LANGUAGES = EnumSet.of(
            LanguageCode.DANISH,
            LanguageCode.NORWEGIAN_BOKMAL,
            LanguageCode.NORWEGIAN_NYNORSK,
            LanguageCode.ROMANIAN,
            LanguageCode.SWEDISH,
            LanguageCode.THAI,
            LanguageCode.TURKISH);

    /**
     * CHINESE and JAPANESE are the only members that appear in the WITH_POS and case-sensitive
     * sets below; the other five members are all in NO_POS_LANGUAGES.
     */
    public static final EnumSet<LanguageCode> DICTIONARY_ONLY_LANGUAGES = EnumSet.of(
            LanguageCode.CHINESE,
            LanguageCode.DANISH,
            LanguageCode.JAPANESE,
            LanguageCode.NORWEGIAN_BOKMAL,
            LanguageCode.NORWEGIAN_NYNORSK,
            LanguageCode.SWEDISH,
            LanguageCode.THAI);

    public static final EnumSet<LanguageCode> DICTIONARY_ONLY_LANGUAGES_WITH_POS = EnumSet.of(
            LanguageCode.CHINESE,
            LanguageCode.JAPANESE);

    public static final EnumSet<LanguageCode> CASE_SENSITIVE_DICTIONARY_ONLY_LANGUAGES = EnumSet.of(
            LanguageCode.CHINESE,
            LanguageCode.JAPANESE);

    /**
     * Holds exactly the same twelve languages as MORPHO_CACHE_LANGUAGES, listed in a different
     * order.
     */
    public static final EnumSet<LanguageCode> TOKENIZER_LANGUAGES = EnumSet.of(
            LanguageCode.CZECH,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.HUNGARIAN,
            LanguageCode.ITALIAN,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.SPANISH,
            LanguageCode.RUSSIAN);

    /**
     * Unlike the other sets, this one lists ARABIC, which is not in SUPPORTED_LANGUAGES.
     */
    public static final EnumSet<LanguageCode> RBLJE_POS_TAGS_TO_UNIVERSAL_POS_TAGS_LANGUAGES = EnumSet.of(
            LanguageCode.ARABIC,
            LanguageCode.CHINESE,
            LanguageCode.CZECH,
            LanguageCode.DUTCH,
            LanguageCode.ENGLISH,
            LanguageCode.FRENCH,
            LanguageCode.GERMAN,
            LanguageCode.GREEK,
            LanguageCode.HUNGARIAN,
            LanguageCode.ITALIAN,
            LanguageCode.JAPANESE,
            LanguageCode.KOREAN,
            LanguageCode.POLISH,
            LanguageCode.PORTUGUESE,
            LanguageCode.RUSSIAN,
            LanguageCode.SPANISH);

    /**
     * Built while the class initializes, so a missing or unparsable resource makes the class fail
     * to load on first use. ImmutableMap.copyOf leaves the map read-only afterwards.
     */
    private static final Map<LanguageCode, PerLanguageConfig> CONFIG_MAP =
            ImmutableMap.copyOf(initializeConfig());

    private Configuration() {
        // Preventing instantiation.
    }

    private static Map<LanguageCode, PerLanguageConfig> initializeConfig() {
        Map<LanguageCode, PerLanguageConfig> tmpConfigMap = Maps.newHashMap();
        URL configUrl = Resources.getResource(Configuration.class, "bl1-config.xml");
        try (InputStream in = Resources.asByteSource(configUrl).openStream()) {
            tmpConfigMap.putAll(ConfigurationParser.newParser()
                    .parse(in));
        } catch (IOException | XMLStreamException e) {
            throw new RuntimeException(e);
        }

        // Entries from aux-config.xml are put after those from bl1-config.xml, so where both files
        // define the same language, the aux entry replaces the first one.
        configUrl = Resources.getResource(Configuration.class, "aux-config.xml");
        try (InputStream in = Resources.asByteSource(configUrl).openStream()) {
            tmpConfigMap.putAll(ConfigurationParser.newParser()
                    .parse(in));
        } catch (IOException | XMLStreamException e) {
            throw new RuntimeException(e);
        }

        return tmpConfigMap;
    }

    /**
     * For example, NORWEGIAN is looked up as NORWEGIAN_BOKMAL. A language with no entry in either
     * resource raises RosetteUnsupportedLanguageException rather than returning null.
     */
    public static PerLanguageConfig get(LanguageCode language) {
        language = getCanonicalLanguage(language);

        PerLanguageConfig config = CONFIG_MAP.get(language);
        if (config == null) {
            throw new RosetteUnsupportedLanguageException(String.format(
                    "Language %s not part of the BL/1 family.", language));
        }

        return config;
    }

    /**
     * NORWEGIAN is special-cased so that it always resolves to NORWEGIAN_BOKMAL. Every other code
     * is passed to LanguageCode.normalizeNonStandard, whose result is returned as is.
     */
    public static LanguageCode getCanonicalLanguage(LanguageCode language) {
        if (language == LanguageCode.NORWEGIAN) {
            language = LanguageCode.NORWEGIAN_BOKMAL;
        } else {
            language = LanguageCode.normalizeNonStandard(language);
        }
        return language;
    }
}
