package com.dorrolia.rosette.dm;

import com.dorrolia.util.TextDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Translations of the tokens of an annotated text into one text domain, one entry per token in
 * token order. Instances are immutable.
 */
public final class TranslatedTokens {
    private final TextDomain domain;
    private final List<String> translations;

    private TranslatedTokens(Builder builder) {
        this.domain = builder.domain;
        this.translations = Collections.unmodifiableList(new ArrayList<>(builder.translations));
    }

    /**
     * @return the script, language and transliteration scheme of the translations
     */
    public TextDomain getDomain() {
        return domain;
    }

    /**
     * @return the translations, parallel to the tokens; an entry is null where a token has none
     */
    public List<String> getTranslations() {
        return translations;
    }

    /**
     * @return the translations separated by spaces, a missing one shown as null
     */
    @Override
    public String toString() {
        return String.join(" ", translations);
    }

    /**
     * Builds a TranslatedTokens.
     */
    public static class Builder {
        private final TextDomain domain;
        private final List<String> translations;

        /**
         * @param domain the text domain of the translations
         */
        public Builder(TextDomain domain) {
            this.domain = domain;
            this.translations = new ArrayList<>();
        }

        /** Appends the translation of the next token; null when the token has none. */
        public void addTranslatedToken(String translation) {
            translations.add(translation);
        }

        public TranslatedTokens build() {
            return new TranslatedTokens(this);
        }
    }
}
