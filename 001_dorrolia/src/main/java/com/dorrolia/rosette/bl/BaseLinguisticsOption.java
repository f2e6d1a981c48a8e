/*
 * Enumerates configurable options, each constant recording the Java class its value must have and
 * whether it is default-only. It implements RosetteConfigurationKey, so the constants themselves
 * act as configuration keys. The stored class and flag are private and are read only through
 * package-private getters, so code outside this package sees just the constant names.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.csc.CSConversionLevel;
import com.dorrolia.rosette.osgi.RosetteConfigurationKey;
import com.dorrolia.util.LanguageCode;

/**
 * Enum representing Base Linguistics configurable options.
 *
 */
public enum BaseLinguisticsOption implements RosetteConfigurationKey {

    language(LanguageCode.class, false),

    rootDirectory(String.class, true),

    dictionaryDirectory(String.class, true),

    licensePath(String.class, true),

    licenseString(String.class, true),

    analysisCacheSize(Integer.class, false),

    disambiguate(Boolean.class, false),

    query(Boolean.class, false),

    modelDirectory(String.class, true),

    defaultTokenizationLanguage(LanguageCode.class, false),

    tokenizeForScript(Boolean.class, false),

    minNonPrimaryScriptRegionLength(Integer.class, false),

    includeHebrewRoots(Boolean.class, false),

    nfkcNormalize(Boolean.class, false),

    fstTokenize(Boolean.class, false),

    analyze(Boolean.class, true),

    fragmentBoundaryDetection(Boolean.class, false),

    caseSensitive(Boolean.class, false),

    deliverExtendedTags(Boolean.class, false),

    universalPosTags(Boolean.class, false),

    customPosTagsUri(String.class, false),

    tokenizeContractions(Boolean.class, false),

    customTokenizeContractionRulesUri(String.class, false),

    targetLanguage(LanguageCode.class, false),

    conversionLevel(CSConversionLevel.class, false),

    /**
     * Unlike in AnalyzerOption, both alternative tokenization switches are default-only here,
     * while the free-form Japanese tokenization options string is not.
     */
    alternativeJapaneseTokenization(Boolean.class, true),

    alternativeJapaneseTokenizationOptions(String.class, false),

    alternativeChineseTokenization(Boolean.class, true),
    
    koreanDecompounding(Boolean.class, false);

    private Class<?> valueType;
    /**
     * True for the directory, license and model paths, analyze, and the two alternative
     * tokenization switches; false for the rest.
     */
    private boolean isDefaultOnly;

    BaseLinguisticsOption(Class<?> valueType, boolean isDefaultOnly) {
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
