/*
 * Hashes the ThaiCharacterType classes of up to the first three characters of the current token as
 * a unigram feature.
 */
package com.dorrolia.rosette.seg.internal.features.thai;

import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;
import com.dorrolia.rosette.seg.internal.features.UnigramFeatureTemplate;

/**
 * Character types of the first three characters of the current token.
 */
public class ThaiWordCharTypesSegFeature extends UnigramFeatureTemplate {

    public ThaiWordCharTypesSegFeature() {
        super(FeatureEnum.ThaiWordCharTypes);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        char[] data = hypothesis.getData();
        // The loop stops at three characters or at the token's end, whichever comes first. So a
        // two-character token hashes two types, and an empty token returns the base seed.
        for (int x = hypothesis.getStartOffset(), left = 3;
             x < hypothesis.getEndOffset() && left > 0;
             x++, left--) {
            int ct = ThaiCharacterType.typeOf(data[x]);
            hash = hashSeed * hash + ct;
        }
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }


}
