/*
 * Produces one activation from the character types of two characters: the previous hypothesis's
 * last character and the current hypothesis's first character. The two type values are multiplied
 * together before hashing.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.FeatureUtils;

public class CharTypeBigramInterSegFeature extends BigramFeatureTemplate {
    public CharTypeBigramInterSegFeature() {
        super(FeatureEnum.CharTypeBigramInterSeg);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        int previous = FeatureUtils.characterType(hypLastChar(hypothesis.getBacktrace()));
        int current = FeatureUtils.characterType(hypFirstChar(hypothesis));
        // a character type of 70 on either side gives no activation
        if (current == 70 || previous == 70) {
            // Zero is returned in place of a hash whenever either side has that type.
            return 0;
        }
        // The product is symmetric and not unique. Types 2 and 3, types 3 and 2, and types 1 and 6
        // all give 6 and so share one hash.
        hash = hashSeed * hash + FeatureUtils.hashInt(previous * current);
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }
}
