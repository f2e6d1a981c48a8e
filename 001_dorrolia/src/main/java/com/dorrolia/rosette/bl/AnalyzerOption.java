/*
 * Enumerates analyzer options, each pairing the Java type its value must have with a flag that
 * marks whether it may be set only as a default. Both values are read through package-private
 * getters.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

public enum AnalyzerOption {
    language(LanguageCode.class, false),

    rootDirectory(String.class, true),

    dictionaryDirectory(String.class, true),

    licensePath(String.class, true),

    licenseString(String.class, true),

    cacheSize(Integer.class, false),

    disambiguate(Boolean.class, false),

    query(Boolean.class, false),

    caseSensitive(Boolean.class, false),

    modelDirectory(String.class, true),

    deliverExtendedTags(Boolean.class, false),
    
    koreanDecompounding(Boolean.class, false),
    
    alternativeJapaneseTokenization(Boolean.class, false),
    
    alternativeChineseTokenization(Boolean.class, false);

    private Class<?> valueType;
    /**
     * True for the root, dictionary and model directories and the two license options; false for
     * every other constant.
     */
    private boolean isDefaultOnly;

    AnalyzerOption(Class<?> valueType, boolean isDefaultOnly) {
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
