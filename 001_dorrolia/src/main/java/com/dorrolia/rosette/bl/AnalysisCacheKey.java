package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

/**
 * Key of a shared analysis cache: language and disambiguation flag.
 */
final class AnalysisCacheKey {
    private final LanguageCode language;
    private final boolean disambiguate;

    /**
     * The language is not null-checked, but hashCode dereferences it, so it may not be null.
     */
    AnalysisCacheKey(LanguageCode language, boolean disambiguate) {
        this.language = language;
        this.disambiguate = disambiguate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AnalysisCacheKey that = (AnalysisCacheKey) o;
        // Enum constants are compared by identity.
        return language == that.language && disambiguate == that.disambiguate;
    }

    @Override
    public int hashCode() {
        int result = language.hashCode();
        result = 31 * result + (disambiguate ? 1 : 0);
        return result;
    }
}
