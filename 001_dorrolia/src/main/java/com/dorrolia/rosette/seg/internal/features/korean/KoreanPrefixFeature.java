/*
 * Hashes the first three characters of the current token as a unigram feature.
 */
package com.dorrolia.rosette.seg.internal.features.korean;

import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;
import com.dorrolia.rosette.seg.internal.features.UnigramFeatureTemplate;

/**
 * Prefix feature on the first three characters of tokens of at least that size.
 */
public class KoreanPrefixFeature extends UnigramFeatureTemplate {

    public KoreanPrefixFeature() {
        super(FeatureEnum.KoreanPrefix);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        // Tokens shorter than three characters all return the bare base seed, so they share one
        // feature value and nothing is read past the token's end.
        if (hypLength(hypothesis) < 3) {
            return baseHashSeed();
        }
        int hash = baseHashSeed();
        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(),
                        hypothesis.getStartOffset() + 3);
        return hash;
    }
}
