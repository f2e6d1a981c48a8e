/*
 * Works like the character inter-segment feature, but each character is replaced by its
 * ThaiCharacterType class before hashing. The first character's type and up to three preceding
 * types, nearest first and crossing token boundaries, form the bigram value.
 */
package com.dorrolia.rosette.seg.internal.features.thai;

import com.dorrolia.rosette.seg.internal.features.BigramFeatureTemplate;
import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;

/**
 * Character type of the first character of the current token combined with the types
 * of the three characters preceding it.
 */

public class ThaiCharTypeInterSegFeature extends BigramFeatureTemplate {

    public ThaiCharTypeInterSegFeature() {
        super(FeatureEnum.ThaiCharTypeInterSeg);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        Hyp prevHypothesis = hypothesis.getBacktrace();
        int hash = baseHashSeed();
        hash = hashSeed * hash + ThaiCharacterType.typeOf(hypFirstChar(hypothesis));
        char[] prevData = prevHypothesis.getData();
        // Each token is read backwards from its last character. If a token has fewer characters
        // than are still needed, the walk continues into its backtrace until three types are added
        // or the chain ends.
        for (int left = 3; left > 0 && prevHypothesis != null; ) {
            for (int x = prevHypothesis.getEndOffset() - 1;
                  x >= prevHypothesis.getStartOffset() && left > 0;
                  x--, left--) {
                int ct = ThaiCharacterType.typeOf(prevData[x]);
                hash = hashSeed * hash + ct;
            }
            if (left > 0) {
                prevHypothesis = prevHypothesis.getBacktrace();
            }
        }
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }


}
