package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text together with its annotations: tokens, sentences, script regions, translated tokens
 * and document metadata. Each annotation list is null when no annotator has supplied it.
 * Instances are immutable; annotators build a new one, usually starting from a copy of their
 * input with {@link Builder#Builder(AnnotatedText)}.
 */
public final class AnnotatedText {
    private final CharSequence data;
    private final ListAttribute<Token> tokens;
    private final ListAttribute<Sentence> sentences;
    private final ListAttribute<ScriptRegion> scriptRegions;
    private final ListAttribute<TranslatedTokens> translatedTokens;
    private final Map<String, List<String>> documentMetadata;

    private AnnotatedText(Builder builder) {
        this.data = builder.data;
        this.tokens = builder.tokens;
        this.sentences = builder.sentences;
        this.scriptRegions = builder.scriptRegions;
        this.translatedTokens = builder.translatedTokens;
        this.documentMetadata = Collections.unmodifiableMap(new LinkedHashMap<>(builder.documentMetadata));
    }

    /**
     * @return the text; all annotation offsets index into it
     */
    public CharSequence getData() {
        return data;
    }

    /**
     * @return the tokens in text order, or null when the text has not been tokenized
     */
    public ListAttribute<Token> getTokens() {
        return tokens;
    }

    /**
     * @return the sentences in text order, or null when sentences have not been found
     */
    public ListAttribute<Sentence> getSentences() {
        return sentences;
    }

    /**
     * @return the script regions in text order, or null when they have not been found
     */
    public ListAttribute<ScriptRegion> getScriptRegions() {
        return scriptRegions;
    }

    /**
     * @return the translations of the tokens, one entry per translation run, or null if none
     */
    public ListAttribute<TranslatedTokens> getTranslatedTokens() {
        return translatedTokens;
    }

    /**
     * @return an unmodifiable map of metadata about the whole document, such as the list of
     *         annotators under "com.dorrolia.processed-by"; empty but never null
     */
    public Map<String, List<String>> getDocumentMetadata() {
        return documentMetadata;
    }

    /**
     * @return the text itself
     */
    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * Builds an AnnotatedText. The data must be set before {@link #build()}.
     */
    public static class Builder {
        private CharSequence data;
        private ListAttribute<Token> tokens;
        private ListAttribute<Sentence> sentences;
        private ListAttribute<ScriptRegion> scriptRegions;
        private ListAttribute<TranslatedTokens> translatedTokens;
        private final Map<String, List<String>> documentMetadata;

        /**
         * Starts an empty text.
         */
        public Builder() {
            documentMetadata = new LinkedHashMap<>();
        }

        /**
         * Starts from a copy of the data and every annotation of an existing text.
         */
        public Builder(AnnotatedText copyFrom) {
            data = copyFrom.data;
            tokens = copyFrom.tokens;
            sentences = copyFrom.sentences;
            scriptRegions = copyFrom.scriptRegions;
            translatedTokens = copyFrom.translatedTokens;
            documentMetadata = new LinkedHashMap<>(copyFrom.documentMetadata);
        }

        /**
         * Sets the text. Its current contents are copied, so a later change to a mutable
         * sequence does not reach the built text.
         */
        public void data(CharSequence data) {
            this.data = data.toString();
        }

        /** Sets the tokens; null removes them. */
        public void tokens(ListAttribute<Token> tokens) {
            this.tokens = tokens;
        }

        /** Sets the sentences; null removes them. */
        public void sentences(ListAttribute<Sentence> sentences) {
            this.sentences = sentences;
        }

        /** Sets the script regions; null removes them. */
        public void scriptRegions(ListAttribute<ScriptRegion> scriptRegions) {
            this.scriptRegions = scriptRegions;
        }

        /** Sets the translated tokens; null removes them. */
        public void translatedTokens(ListAttribute<TranslatedTokens> translatedTokens) {
            this.translatedTokens = translatedTokens;
        }

        /**
         * Sets one metadata entry, replacing any earlier value for the key. The list is copied;
         * a null value removes the entry.
         */
        public void documentMetadata(String key, List<String> value) {
            if (value == null) {
                documentMetadata.remove(key);
            } else {
                documentMetadata.put(key, Collections.unmodifiableList(new ArrayList<>(value)));
            }
        }

        public AnnotatedText build() {
            return new AnnotatedText(this);
        }
    }
}
