package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Morphological analysis for Arabic, Persian and Urdu, adding the prefixes, stems and suffixes
 * of the token with their tags, the prefix and stem lengths, two prefix flags and the root.
 */
public final class ArabicMorphoAnalysis extends MorphoAnalysis {
    private final List<String> prefixes;
    private final List<String> prefixTags;
    private final List<String> stems;
    private final List<String> stemTags;
    private final List<String> suffixes;
    private final List<String> suffixTags;
    private final int prefixLength;
    private final int stemLength;
    private final boolean strippablePrefix;
    private final boolean definiteArticle;
    private final String root;

    ArabicMorphoAnalysis(Builder builder) {
        super(builder);
        this.prefixes = copy(builder.prefixes);
        this.prefixTags = copy(builder.prefixTags);
        this.stems = copy(builder.stems);
        this.stemTags = copy(builder.stemTags);
        this.suffixes = copy(builder.suffixes);
        this.suffixTags = copy(builder.suffixTags);
        this.prefixLength = builder.prefixLength;
        this.stemLength = builder.stemLength;
        this.strippablePrefix = builder.strippablePrefix;
        this.definiteArticle = builder.definiteArticle;
        this.root = builder.root;
    }

    private static List<String> copy(List<String> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    /**
     * @return the prefixes in order; empty but never null
     */
    public List<String> getPrefixes() {
        return prefixes;
    }

    /**
     * @return the tags of the prefixes, parallel to {@link #getPrefixes()}
     */
    public List<String> getPrefixTags() {
        return prefixTags;
    }

    /**
     * @return the stems in order; empty but never null
     */
    public List<String> getStems() {
        return stems;
    }

    /**
     * @return the tags of the stems, parallel to {@link #getStems()}
     */
    public List<String> getStemTags() {
        return stemTags;
    }

    /**
     * @return the suffixes in order; empty but never null
     */
    public List<String> getSuffixes() {
        return suffixes;
    }

    /**
     * @return the tags of the suffixes, parallel to {@link #getSuffixes()}
     */
    public List<String> getSuffixTags() {
        return suffixTags;
    }

    /**
     * @return the number of characters of the token taken by the prefixes
     */
    public int getPrefixLength() {
        return prefixLength;
    }

    /**
     * @return the number of characters of the token taken by the stem, after the prefixes
     */
    public int getStemLength() {
        return stemLength;
    }

    /**
     * @return whether the prefixes may be stripped from the token
     */
    public boolean isStrippablePrefix() {
        return strippablePrefix;
    }

    /**
     * @return whether the prefixes include the definite article
     */
    public boolean isDefiniteArticle() {
        return definiteArticle;
    }

    /**
     * @return the Semitic root, or null
     */
    public String getRoot() {
        return root;
    }

    @Override
    String details() {
        StringBuilder sb = new StringBuilder();
        if (!prefixes.isEmpty() || !stems.isEmpty() || !suffixes.isEmpty()) {
            List<String> texts = new ArrayList<>(prefixes);
            texts.addAll(stems);
            texts.addAll(suffixes);
            List<String> tags = new ArrayList<>(prefixTags);
            tags.addAll(stemTags);
            tags.addAll(suffixTags);
            sb.append("morphemes=").append(joinMorphemes(texts, tags));
        }
        if (root != null) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append("root=").append(root);
        }
        return sb.toString();
    }

    /**
     * Builds an ArabicMorphoAnalysis.
     */
    public static class Builder extends MorphoAnalysis.Builder {
        private final List<String> prefixes;
        private final List<String> prefixTags;
        private final List<String> stems;
        private final List<String> stemTags;
        private final List<String> suffixes;
        private final List<String> suffixTags;
        private int prefixLength;
        private int stemLength;
        private boolean strippablePrefix;
        private boolean definiteArticle;
        private String root;

        /**
         * Starts an empty analysis.
         */
        public Builder() {
            prefixes = new ArrayList<>();
            prefixTags = new ArrayList<>();
            stems = new ArrayList<>();
            stemTags = new ArrayList<>();
            suffixes = new ArrayList<>();
            suffixTags = new ArrayList<>();
        }

        /**
         * Starts from a copy of every field, the Arabic ones included.
         */
        public Builder(ArabicMorphoAnalysis copyFrom) {
            super(copyFrom);
            prefixes = new ArrayList<>(copyFrom.prefixes);
            prefixTags = new ArrayList<>(copyFrom.prefixTags);
            stems = new ArrayList<>(copyFrom.stems);
            stemTags = new ArrayList<>(copyFrom.stemTags);
            suffixes = new ArrayList<>(copyFrom.suffixes);
            suffixTags = new ArrayList<>(copyFrom.suffixTags);
            prefixLength = copyFrom.prefixLength;
            stemLength = copyFrom.stemLength;
            strippablePrefix = copyFrom.strippablePrefix;
            definiteArticle = copyFrom.definiteArticle;
            root = copyFrom.root;
        }

        /** Appends a prefix and its tag. */
        public void addPrefix(String prefix, String tag) {
            prefixes.add(prefix);
            prefixTags.add(tag);
        }

        /** Appends a stem and its tag. */
        public void addStem(String stem, String tag) {
            stems.add(stem);
            stemTags.add(tag);
        }

        /** Appends a suffix and its tag. */
        public void addSuffix(String suffix, String tag) {
            suffixes.add(suffix);
            suffixTags.add(tag);
        }

        /**
         * @param prefixLength the number of characters taken by the prefixes
         * @param stemLength the number of characters taken by the stem
         */
        public void lengths(int prefixLength, int stemLength) {
            this.prefixLength = prefixLength;
            this.stemLength = stemLength;
        }

        public void strippablePrefix(boolean strippablePrefix) {
            this.strippablePrefix = strippablePrefix;
        }

        public void definiteArticle(boolean definiteArticle) {
            this.definiteArticle = definiteArticle;
        }

        public void root(String root) {
            this.root = root;
        }

        @Override
        public ArabicMorphoAnalysis build() {
            return new ArabicMorphoAnalysis(this);
        }
    }
}
