/*
 * Hashes the last three characters of the previous token, found through the backtrace, together
 * with the full current token as a bigram feature.
 */
package com.dorrolia.rosette.seg.internal.features.korean;

import com.dorrolia.rosette.seg.internal.features.BigramFeatureTemplate;
import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;

/**
 * Bigram composed of the suffix of the previous word and the current word.
 */
public class KoreanSuffixWordBigramFeature extends BigramFeatureTemplate {

    public KoreanSuffixWordBigramFeature() {
        super(FeatureEnum.KoreanSuffixWordBigram);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        Hyp prevHypothesis = hypothesis.getBacktrace();
        int prevLength = hypLength(prevHypothesis);
        // The suffix is added only when the previous token has more than three characters. For
        // previous tokens of three characters or fewer only the current token is hashed, so all
        // such previous tokens give the same value.
        if (prevLength > 3) {
            hash = hashSeed * hash
                + hashChars(hashSeed, prevHypothesis.getData(),
                            prevHypothesis.getEndOffset() - 3,
                            prevHypothesis.getEndOffset());
        }
        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(),
                        hypothesis.getEndOffset());
        return hash;
    }
}
