/*
 * Produces one activation from the character pair that straddles the segment boundary: the
 * previous hypothesis's last character, then the current hypothesis's first character.
 */
package com.dorrolia.rosette.seg.internal.features;

public class CharBigramInterSegFeature extends BigramFeatureTemplate {
    public CharBigramInterSegFeature() {
        super(FeatureEnum.CharBigramInterSeg);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        // The mixing order matters. Swapping these two steps gives a different hash for the same
        // pair.
        hash = hashSeed * hash + hypLastChar(hypothesis.getBacktrace());
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }
}
