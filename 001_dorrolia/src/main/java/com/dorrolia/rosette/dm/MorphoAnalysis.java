package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One morphological analysis of a token: part of speech, lemma, the raw analysis string of the
 * analyzer and, for compounds, the component tokens. Language-specific subclasses add their own
 * fields. Instances are immutable.
 */
public class MorphoAnalysis {
    private final String partOfSpeech;
    private final String lemma;
    private final String raw;
    private final List<Token> components;

    MorphoAnalysis(Builder builder) {
        this.partOfSpeech = builder.partOfSpeech;
        this.lemma = builder.lemma;
        this.raw = builder.raw;
        this.components = builder.components.isEmpty()
                ? null : Collections.unmodifiableList(new ArrayList<>(builder.components));
    }

    /**
     * @return the part-of-speech tag, or null
     */
    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    /**
     * @return the lemma, or null
     */
    public String getLemma() {
        return lemma;
    }

    /**
     * @return the analysis as the analyzer spelled it, or null
     */
    public String getRaw() {
        return raw;
    }

    /**
     * @return the compound components in order, or null if the token is not a compound (never an
     *         empty list)
     */
    public List<Token> getComponents() {
        return components;
    }

    /**
     * Short form for display: {@code lemma[POS]}, then the component texts as
     * {@code (part+part)} and the fields of a subclass in braces, with no spaces added. A missing
     * lemma or tag is left empty, for example {@code [PUNCT]}. The raw analysis is not shown.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (lemma != null) {
            sb.append(lemma);
        }
        sb.append('[');
        if (partOfSpeech != null) {
            sb.append(partOfSpeech);
        }
        sb.append(']');
        if (components != null) {
            sb.append('(');
            for (int x = 0; x < components.size(); x++) {
                if (x > 0) {
                    sb.append('+');
                }
                sb.append(components.get(x).getText());
            }
            sb.append(')');
        }
        String details = details();
        if (!details.isEmpty()) {
            sb.append('{').append(details).append('}');
        }
        return sb.toString();
    }

    /**
     * The subclass fields for toString, as {@code name=value} pairs separated by ';', or an empty
     * string if there are none.
     */
    String details() {
        return "";
    }

    /**
     * Joins parallel lists of morphemes and tags as {@code text/TAG+text/TAG}.
     */
    static String joinMorphemes(List<String> texts, List<String> tags) {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < texts.size(); x++) {
            if (x > 0) {
                sb.append('+');
            }
            sb.append(texts.get(x)).append('/').append(tags.get(x));
        }
        return sb.toString();
    }

    /**
     * Builds a plain MorphoAnalysis; the builders of the subclasses extend it.
     */
    public static class Builder {
        private String partOfSpeech;
        private String lemma;
        private String raw;
        private final List<Token> components;

        /**
         * Starts an empty analysis.
         */
        public Builder() {
            components = new ArrayList<>();
        }

        /**
         * Starts from a copy of the fields of this class. Fields of a subclass are not copied;
         * use the builder of the subclass to keep them.
         */
        public Builder(MorphoAnalysis copyFrom) {
            this();
            partOfSpeech = copyFrom.partOfSpeech;
            lemma = copyFrom.lemma;
            raw = copyFrom.raw;
            if (copyFrom.components != null) {
                components.addAll(copyFrom.components);
            }
        }

        public void partOfSpeech(String partOfSpeech) {
            this.partOfSpeech = partOfSpeech;
        }

        public void lemma(String lemma) {
            this.lemma = lemma;
        }

        public void raw(String raw) {
            this.raw = raw;
        }

        /** Appends a compound component; the order of the calls is kept. */
        public void addComponent(Token component) {
            components.add(component);
        }

        public MorphoAnalysis build() {
            return new MorphoAnalysis(this);
        }
    }
}
