package com.dorrolia.rbl.disambig.kor;

import com.dorrolia.com.google.common.collect.ImmutableList;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;

import java.util.List;

/**
 * Components that Korean disambiguation features are built from. Each component extracts
 * a list of values, strings or integers, from an analysis.
 */
public enum KoreanFeatureComponent {
    // the tags of the analysis.
    TAG(new Extractor() {
        public List<?> extract(InternalKoreanAnalysis analysis) {
            return analysis.getIntTags();
        }
    }, false),
    // the morphemes of the analysis.
    MORPHEME(new Extractor() {
        public List<?> extract(InternalKoreanAnalysis analysis) {
            return analysis.getMorphemes();
        }
    }, true),
    // the tags of the analysis, as a separate component.
    PREVIOUS_TAG(new Extractor() {
        // Same values as TAG, but a different ordinal gives it a different basis hash code.
        public List<?> extract(InternalKoreanAnalysis analysis) {
            return analysis.getIntTags();
        }
    }, false),
    // the surface string of the analysis.
    STRING(new Extractor() {
        // Always exactly one value per analysis.
        public List<String> extract(InternalKoreanAnalysis analysis) {
            return Lists.newArrayList(analysis.getSurface());
        }
    }, true);

    /**
     * Extracts the values of a component from an analysis.
     */
    public interface Extractor {
        List<?> extract(InternalKoreanAnalysis analysis);
    }

    /**
     * Components taken from the previous analysis and crossed with each current component.
     */
    public static final List<KoreanFeatureComponent> PREVIOUS_FEATURES = ImmutableList.of(MORPHEME, PREVIOUS_TAG);
    /**
     * Components taken from the current analysis.
     */
    public static final List<KoreanFeatureComponent> CURRENT_FEATURES = ImmutableList.of(TAG, MORPHEME, STRING);

    /**
     * Components crossed with each current component on the same analysis.
     */
    public static final List<KoreanFeatureComponent> TAG_FEATURES = ImmutableList.of(TAG);
    private static final int FEATURE_BASE_HASH_CODE = 2048;
    private Extractor extractor;
    private int basisHashCode;
    private boolean isString;

    /**
     * isString must match what the extractor returns: KoreanActivation casts values to String when
     * it is true and to Integer otherwise.
     */
    KoreanFeatureComponent(Extractor extractor, boolean isString) {
        this.extractor = extractor;
        this.isString = isString;
        // Codes follow declaration order from 2048: TAG 2048, MORPHEME 2049, PREVIOUS_TAG 2050,
        // STRING 2051. Reordering or inserting constants changes every activation hash that uses
        // them.
        this.basisHashCode = KoreanFeatureComponent.this.ordinal() + FEATURE_BASE_HASH_CODE;
    }

    public List<?> extract(InternalKoreanAnalysis analysis) {
        return this.extractor.extract(analysis);
    }

    public boolean isString() {
        return isString;
    }

    public int getBasisHashCode() {
        return this.basisHashCode;
    }

}
