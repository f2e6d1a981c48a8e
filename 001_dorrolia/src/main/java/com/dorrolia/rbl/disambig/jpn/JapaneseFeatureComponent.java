package com.dorrolia.rbl.disambig.jpn;

import com.dorrolia.com.google.common.collect.ImmutableList;
import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.bl.Analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Feature components for the Japanese feature.
 */
public enum JapaneseFeatureComponent {
    /**
     * Stem of a form. Not always present.
     */
    STEM(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return heuristicStem(analysis);
        }
    }, true),

    /**
     * Stem of a previous form. Not always present.
     */
    PREVIOUS_STEM(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return heuristicStem(analysis);
        }
    }, true),

    /**
     * The part of speech for the form.
     */
    PART_OF_SPEECH(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return Lists.newArrayList(analysis.getPartOfSpeech());
        }
    }, true),

    /**
     * The part of speech for the previous form.
     */
    PREVIOUS_PART_OF_SPEECH(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return Lists.newArrayList(analysis.getPartOfSpeech());
        }
    }, true),

    /**
     * The script(s) used in the form, encoded as one letter. H=Hiragana, K=Katakana, etc.
     */
    SCRIPT(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return scriptCharacterize(analysis);
        }
    }, true),

    /**
     * The script(s) used in the previous form, encoded as one letter. H=Hiragana, K=Katakana, etc.
     */
    PREVIOUS_SCRIPT(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return scriptCharacterize(analysis);
        }
    }, true),

    /**
     * The string of the token, not the lemma.
     */
    STRING(new JapaneseFeatureComponent.Extractor() {
        @Override
        public List<String> extract(Analysis analysis) {
            return Lists.newArrayList(analysis.getNormalizedToken());
        }
    }, true);

    /**
     * An interface for objects with a basis hash code field.
     */
    public interface BasisHashCode {
        /**
         * Get the basis hash.
         * @return the basis hash.
         */
        int getBasisHashCode();

        /**
         * Get the base of the hash code.
         * @return the hash code base.
         */
        int getBasisHashCodeBase();
    }

    /**
     * Interface to extract the relevant behavior different ways.
     */
    public interface Extractor {
        /**
         * Extract from the analysis.
         * @param analysis the analysis to be extracted from.
         * @return the components.
         */
        List<?> extract(Analysis analysis);
    }

    /**
     * The PREVIOUS_ constants use the same extractors as the current ones. Only their ordinal, and
     * so their hash, tells which side a value came from.
     */
    public static final List<JapaneseFeatureComponent> PREVIOUS_FEATURES = ImmutableList.of(PREVIOUS_STEM, PREVIOUS_PART_OF_SPEECH);

    public static final List<JapaneseFeatureComponent> CURRENT_FEATURES = ImmutableList.of(STEM, PART_OF_SPEECH);

    public static final List<JapaneseFeatureComponent> TAG_FEATURES = ImmutableList.of(PART_OF_SPEECH);

    /**
     * Hash codes run from 2048 for STEM to 2054 for STRING. Adding, removing or reordering
     * constants shifts them and changes every activation hash.
     */
    public static final int FEATURE_COMPONENT_HASH_BASE = 2048;

    private static final Pattern HIRAGANA_PATTERN = Pattern.compile("[\\u3040-\\u309F]+");
    private static final Pattern KATAKANA_PATTERN = Pattern.compile("[\\u30A0-\\u30FF]+");
    private static final Pattern KANJI_PATTERN = Pattern.compile("[\\u4E00-\\u9FFF]+");
    private static final Pattern ROMAJI_PATTERN = Pattern.compile("[a-zA-Z]+");
    private static final Pattern DECORATED_KANJI_PATTERN = Pattern.compile("[\\u3040-\\u309F]*[\\u4E00-\\u9FFF]+[\\u3040-\\u309F]+");

    private int basisHashCode;
    private Extractor extractor;
    private boolean string;

    JapaneseFeatureComponent(Extractor ext, boolean isStr) {
        extractor = ext;
        string = isStr;
        // Derived from ordinal(), so the value depends on declaration order.
        basisHashCode = ordinal() + FEATURE_COMPONENT_HASH_BASE;
    }

    /**
     * Operator to get the extracted information.
     * @param analysis the analysis to extract from.
     * @return the extracted component.
     */
    public List<?> extract(Analysis analysis) {
        return extractor.extract(analysis);
    }

    /**
     * Get the basis hash code.
     * @return the basis hash code.
     */
    public int getBasisHashCode() {
        return basisHashCode;
    }

    /**
     * Get the base of the basis hash code.
     * @return the basis hash code base.
     */
    public static int getBasisHashBase() {
        return FEATURE_COMPONENT_HASH_BASE;
    }

    /**
     * Is a String feature.
     * @return the string flag.
     */
    public boolean isString() {
        return string;
    }

    /**
     * Fallback order is stem, then normalized token, then lemma. If all are null the list is
     * empty, and every cross using this component gives no activations.
     */
    private static List<String> heuristicStem(Analysis analysis) {
        String try1 = analysis.getStem();
        if (try1 != null) {
            return Lists.newArrayList(try1);
        }

        String try2 = analysis.getNormalizedToken();
        if (try2 != null) {
            return Lists.newArrayList(try2);
        }

        String try3 = analysis.getLemma();
        if (try3 != null) {
            return Lists.newArrayList(try3);
        }
        
        return new ArrayList<>();
    }

    private static List<String> scriptCharacterize(Analysis analysis) {
        String token = analysis.getNormalizedToken();
        
        // fall back to the lemma when there is no normalized token.
        if (token == null) {
            token = analysis.getLemma();
        }

        String f;
        assert token != null;

        // The patterns must match the whole string and are tried in order. A pure kanji token is J
        // before the decorated check. A mixed token such as 食べる (kanji then hiragana) is D. Mixed
        // katakana and kanji, and the empty string, fall through to O.
        if (KATAKANA_PATTERN.matcher(token).matches()) {
            f = "K";
        } else if (HIRAGANA_PATTERN.matcher(token).matches()) {
            f = "H";
        } else if (KANJI_PATTERN.matcher(token).matches()) {
            f = "J";
        } else if (ROMAJI_PATTERN.matcher(token).matches()) {
            f = "R";
        } else if (DECORATED_KANJI_PATTERN.matcher(token).matches()) {
            f = "D";
        } else {
            f = "O";
        }
        
        return Lists.newArrayList(f);
    }
}
