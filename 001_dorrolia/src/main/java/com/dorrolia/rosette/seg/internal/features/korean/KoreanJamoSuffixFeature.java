/*
 * Decomposes the current token with ICU's NFD normalizer, which splits precomposed Hangul
 * syllables into their jamo, and hashes the last two characters of the result. A small
 * CharSequence view over the hypothesis's character array gives the token to the normalizer
 * without first building a String.
 */
package com.dorrolia.rosette.seg.internal.features.korean;

import com.dorrolia.com.ibm.icu.text.Normalizer2;
import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;
import com.dorrolia.rosette.seg.internal.features.UnigramFeatureTemplate;

/**
 * Last two jamo of the NFD-decomposed token.
 */
public class KoreanJamoSuffixFeature extends UnigramFeatureTemplate {

    private static final Normalizer2 NORMALIZER = Normalizer2.getNFDInstance();

    public KoreanJamoSuffixFeature() {
        super(FeatureEnum.KoreanJamoSuffix);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    /**
     * Index 0 maps to the hypothesis's start offset, so charAt(i) reads data[start + i].
     * subSequence throws UnsupportedOperationException.
     */
    private static class KoreanCharSequence implements CharSequence {

        private final Hyp hypothesis;

        public KoreanCharSequence(Hyp hypothesis) {
            this.hypothesis = hypothesis;
        }

        @Override
        public int length() {
            return hypLength(hypothesis);
        }

        @Override
        public char charAt(int index) {
            return hypothesis.getData()[hypothesis.getStartOffset() + index];
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        String decomposed =
            NORMALIZER.normalize(new KoreanCharSequence(hypothesis));
        int hash = baseHashSeed();
        // Only decompositions longer than two characters add anything. E.g. a token that
        // decomposes to exactly two jamo returns just the base seed, while three or more jamo hash
        // the final two.
        if (decomposed.length() > 2) {
            hash = hashSeed * hash
                + hashChars(hashSeed, decomposed.toCharArray(), decomposed.length() - 2,
                            decomposed.length());
        }
        return hash;
    }
}
