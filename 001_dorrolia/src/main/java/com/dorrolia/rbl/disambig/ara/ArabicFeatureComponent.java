/*
 * Enumerates the pieces of an analysis that the disambiguation feature pairs up: prefix, stem and
 * suffix strings and tags, previous-token tags, and the surface string. Each constant carries an
 * extractor, a flag saying whether its values are strings, and a hash code derived from its
 * ordinal. OriginalArabicFeature walks the three static lists to decide which pairs to build, and
 * ArabicActivation mixes getBasisHashCode into its hash.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.com.google.common.collect.ImmutableList;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.internal.arabic.APOS;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;

import java.util.List;

public enum ArabicFeatureComponent {
    PREFIX(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getPrefixes();
                }
            }, true
    ),
    PREFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getPrefixTags();
                }
            }, false
    ),
    /**
     * Extracts the same list as PREFIX_TAG; it differs only in its ordinal, and so its hash code,
     * and in being applied to the preceding token's analysis.
     */
    PREVIOUS_PREFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getPrefixTags();
                }
            }, false
    ),
    STEM(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getStems();
                }
            }, true
    ),
    STEM_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getStemTags();
                }
            }, false
    ),
    PREVIOUS_STEM_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getStemTags();
                }
            }, false
    ),
    SUFFIX(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return analysis.getSuffixes();
                }
            }, true
    ),
    SUFFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getSuffixTags();
                }
            }, false
    ),
    PREVIOUS_SUFFIX_TAG(
            new Extractor() {
                @Override
                public List<APOS> extract(ArabicAnalysis analysis) {
                    return analysis.getSuffixTags();
                }
            }, false
    ),
    /**
     * Wraps the surface form in a one-element list so it can be crossed like the other string
     * components.
     */
    STRING(
            new Extractor() {
                @Override
                public List<String> extract(ArabicAnalysis analysis) {
                    return Lists.newArrayList(analysis.getSurface());
                }
            }, true
    );

    /**
     * Applied by OriginalArabicFeature to the current token's analysis while CURRENT_FEATURES come
     * from the next one.
     */
    public static final List<ArabicFeatureComponent> PREVIOUS_FEATURES = ImmutableList.of(
            PREVIOUS_PREFIX_TAG, PREVIOUS_STEM_TAG, PREVIOUS_SUFFIX_TAG
    );

    /**
     * The order here, then TAG_FEATURES order, fixes the order of the generated activations.
     */
    public static final List<ArabicFeatureComponent> CURRENT_FEATURES = ImmutableList.of(
            PREFIX_TAG, PREFIX, STEM_TAG, STEM, SUFFIX_TAG, SUFFIX, STRING
    );

    /**
     * These same constants also appear in CURRENT_FEATURES, which is how OriginalArabicFeature
     * spots a component paired with itself by identity.
     */
    public static final List<ArabicFeatureComponent> TAG_FEATURES = ImmutableList.of(
            PREFIX_TAG, STEM_TAG, SUFFIX_TAG
    );

    public interface Extractor {
        List<?> extract(ArabicAnalysis analysis);
    }

    public interface BasisHashCode {
        int getBasisHashCode();
        int getBasisHashCodeBase();
    }

    /**
     * Codes run from 0x800 for PREFIX (ordinal 0) to 0x809 for STRING (ordinal 9). Reordering or
     * inserting constants therefore changes existing codes and every activation hash built from
     * them.
     */
    public static final int FEATURE_COMPONENT_HASH_BASE = 0x800;

    private int basisHashCode;
    private Extractor extractor;
    /**
     * Tells OriginalArabicFeature.cross to treat the extracted list as strings to hash rather than
     * APOS tags.
     */
    private boolean string;

    private ArabicFeatureComponent(Extractor extractor, boolean string) {
        this.extractor = extractor;
        this.string = string;
        // ordinal() is already assigned when the enum constructor runs, so each constant gets base
        // plus its declaration position.
        this.basisHashCode = this.ordinal() + FEATURE_COMPONENT_HASH_BASE;
    }

    public List<?> extract(ArabicAnalysis analysis) {
        return extractor.extract(analysis);
    }

    public int getBasisHashCode() {
        return this.basisHashCode;
    }

    public static int getBasisHashBase() {
        return FEATURE_COMPONENT_HASH_BASE;
    }

    public boolean isString() {
        return string;
    }
}
