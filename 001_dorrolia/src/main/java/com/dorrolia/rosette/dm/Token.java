package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One token of an annotated text: its text, its offsets into the text data and, optionally, its
 * morphological analyses, normalized forms, source and extended properties. Compound components
 * are tokens as well; their offsets are relative to the compound or zero. Instances are
 * immutable.
 */
public final class Token {
    private final int startOffset;
    private final int endOffset;
    private final String text;
    private final List<MorphoAnalysis> analyses;
    private final List<String> normalized;
    private final String source;
    private final Map<String, Object> extendedProperties;

    private Token(Builder builder) {
        this.startOffset = builder.startOffset;
        this.endOffset = builder.endOffset;
        this.text = builder.text;
        this.analyses = builder.analyses.isEmpty()
                ? null : Collections.unmodifiableList(new ArrayList<>(builder.analyses));
        this.normalized = builder.normalized.isEmpty()
                ? null : Collections.unmodifiableList(new ArrayList<>(builder.normalized));
        this.source = builder.source;
        this.extendedProperties = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extendedProperties));
    }

    /**
     * @return the text of the token, which need not equal the data between the offsets
     */
    public String getText() {
        return text;
    }

    /**
     * @return the offset of the first character of the token
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * @return the offset just after the last character of the token
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * @return the analyses in the order they were added, the preferred one first, or null if
     *         none were added (never an empty list)
     */
    public List<MorphoAnalysis> getAnalyses() {
        return analyses;
    }

    /**
     * @return the normalized forms in the order they were added, or null if none were added
     *         (never an empty list)
     */
    public List<String> getNormalized() {
        return normalized;
    }

    /**
     * @return a note on where the token came from, or null
     */
    public String getSource() {
        return source;
    }

    /**
     * @return an unmodifiable map of further properties, such as "jlaSubpos"; empty but never
     *         null
     */
    public Map<String, Object> getExtendedProperties() {
        return extendedProperties;
    }

    /**
     * @return the text and offsets, for example {@code house[4,9)}
     */
    @Override
    public String toString() {
        return text + "[" + startOffset + "," + endOffset + ")";
    }

    /**
     * Builds a Token.
     */
    public static class Builder {
        private int startOffset;
        private int endOffset;
        private final String text;
        private final List<MorphoAnalysis> analyses;
        private final List<String> normalized;
        private String source;
        private final Map<String, Object> extendedProperties;

        /**
         * @param startOffset the offset of the first character
         * @param endOffset the offset just after the last character
         * @param text the token text
         */
        public Builder(int startOffset, int endOffset, String text) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.text = text;
            this.analyses = new ArrayList<>();
            this.normalized = new ArrayList<>();
            this.extendedProperties = new LinkedHashMap<>();
        }

        /**
         * Starts from a copy of everything in an existing token.
         */
        public Builder(Token copyFrom) {
            this(copyFrom.startOffset, copyFrom.endOffset, copyFrom.text);
            if (copyFrom.analyses != null) {
                analyses.addAll(copyFrom.analyses);
            }
            if (copyFrom.normalized != null) {
                normalized.addAll(copyFrom.normalized);
            }
            source = copyFrom.source;
            extendedProperties.putAll(copyFrom.extendedProperties);
        }

        public void startOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        public void endOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        /** Appends an analysis; the order of the calls is kept. */
        public void addAnalysis(MorphoAnalysis analysis) {
            analyses.add(analysis);
        }

        /** Appends a normalized form; the order of the calls is kept. */
        public void addNormalized(String form) {
            normalized.add(form);
        }

        public void source(String source) {
            this.source = source;
        }

        /** Sets one extended property, replacing an earlier value; a null value removes it. */
        public void extendedProperty(String key, Object value) {
            if (value == null) {
                extendedProperties.remove(key);
            } else {
                extendedProperties.put(key, value);
            }
        }

        public Token build() {
            return new Token(this);
        }
    }
}
