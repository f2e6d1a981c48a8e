package com.dorrolia.rosette.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Morphological analysis for Korean, adding the morphemes of the token with their tags.
 */
public final class KoreanMorphoAnalysis extends MorphoAnalysis {
    private final List<String> morphemes;
    private final List<String> morphemeTags;

    KoreanMorphoAnalysis(Builder builder) {
        super(builder);
        this.morphemes = Collections.unmodifiableList(new ArrayList<>(builder.morphemes));
        this.morphemeTags = Collections.unmodifiableList(new ArrayList<>(builder.morphemeTags));
    }

    /**
     * @return the morphemes in order; empty but never null
     */
    public List<String> getMorphemes() {
        return morphemes;
    }

    /**
     * @return the tags of the morphemes, parallel to {@link #getMorphemes()}
     */
    public List<String> getMorphemeTags() {
        return morphemeTags;
    }

    @Override
    String details() {
        return morphemes.isEmpty() ? "" : "morphemes=" + joinMorphemes(morphemes, morphemeTags);
    }

    /**
     * Builds a KoreanMorphoAnalysis.
     */
    public static class Builder extends MorphoAnalysis.Builder {
        private final List<String> morphemes;
        private final List<String> morphemeTags;

        /**
         * Starts an empty analysis.
         */
        public Builder() {
            morphemes = new ArrayList<>();
            morphemeTags = new ArrayList<>();
        }

        /** Appends a morpheme and its tag; the order of the calls is kept. */
        public void addMorpheme(String morpheme, String tag) {
            morphemes.add(morpheme);
            morphemeTags.add(tag);
        }

        @Override
        public KoreanMorphoAnalysis build() {
            return new KoreanMorphoAnalysis(this);
        }
    }
}
