package com.dorrolia.rosette.csc;

import com.dorrolia.util.LanguageCode;

/**
 * Enumeration of valid options for a {@link CSCAnalyzer}.
 */
public enum CSCAnalyzerOption {
    /** A RLI supported language. */
    language(LanguageCode.class, false),
    /** The root directory that is the parent to licenses, models, and data. This option is only valid for
     * {@link CSCAnalyzerFactory#setOption(CSCAnalyzerOption, String)}. */
    rootDirectory(String.class, true),
    /** The dictionary directory that is the parent to csc dictionaries.
     * This option is only valid for
     * {@link CSCAnalyzerFactory#setOption(CSCAnalyzerOption, String)}.
     **/
    dictionaryDirectory(String.class, true),
    /** The path to the license file. When {@link #rootDirectory rootDirectory} is set, it defaults to "rootDirectory/licenses/rlp-license.xml".
     * This option is only valid for
     * {@link CSCAnalyzerFactory#setOption(CSCAnalyzerOption, String)}.
     *
     */
    licensePath(String.class, true),
    /** An in memory RLP license.
     * This option is only valid for
     * {@link CSCAnalyzerFactory#setOption(CSCAnalyzerOption, String)}.
     *
     */
    licenseString(String.class, true),
    /** The size of the cache for processed words.
     * Cache size must be an integer value with value 0 meaning no cache.
     */
    cacheSize(Integer.class, false),
    /** The target script (i.e. traditional or simplified Chinese) to which the input should be converted. */
    targetLanguage(LanguageCode.class, false),
    /** The script conversion level: dictionary + codepoint, or codepoint, for character-by-character conversion. */
    conversionLevel(CSConversionLevel.class, false);


    /**
     * Values are always passed as strings. language and targetLanguage are parsed as ISO 639
     * codes, cacheSize as an int, and conversionLevel by name.
     */
    private Class<?> valueType;
    /**
     * True for options accepted only by CSCAnalyzerFactory.setOption; create(Map) rejects them.
     */
    private boolean isDefaultOnly;

    CSCAnalyzerOption(Class<?> valueType, boolean isDefaultOnly) {
        this.valueType = valueType;
        this.isDefaultOnly = isDefaultOnly;
    }

    Class<?> getValueType() {
        return valueType;
    }

    boolean isDefaultOnly() {
        return isDefaultOnly;
    }
}
