/*
 * Value key that groups analysis caches by language, target language and conversion level; the
 * analyzer factory shares one cache among all analyzers created with the same three values.
 */
package com.dorrolia.rosette.csc;

import com.dorrolia.util.LanguageCode;

/**
 * Key of a shared analysis cache: language, target language and conversion level.
 */
final class CSCAnalysisCacheKey {
    private final LanguageCode language;
    private final LanguageCode targetLanguage;
    private final CSConversionLevel conversionLevel;

    CSCAnalysisCacheKey(LanguageCode language, LanguageCode targetLanguage, CSConversionLevel conversionLevel) {
        this.language = language;
        this.targetLanguage = targetLanguage;
        this.conversionLevel = conversionLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CSCAnalysisCacheKey that = (CSCAnalysisCacheKey) o;
        // Each field is compared by reference with ==, so equal keys must hold the same constant
        // instances.
        return targetLanguage == that.targetLanguage && language == that.language && conversionLevel == that.conversionLevel;
    }

    @Override
    public int hashCode() {
        // Every field must be non-null, since hashCode is called on each one.
        int result = language.hashCode();
        result = 31 * result + targetLanguage.hashCode();
        result = 31 * result * conversionLevel.hashCode();
        return result;
    }
}
