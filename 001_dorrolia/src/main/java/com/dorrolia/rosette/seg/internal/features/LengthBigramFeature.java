package com.dorrolia.rosette.seg.internal.features;

/**
 * Pairs the length of the previous word with the length of this word.
 */
public class LengthBigramFeature extends BigramFeatureTemplate {

    public LengthBigramFeature() {
        super(FeatureEnum.LengthBigram);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        // The previous length is mixed in first, so lengths (2,3) and (3,2) hash differently.
        hash = hashSeed * hash + hypLength(hypothesis.getBacktrace());
        hash = hashSeed * hash + hypLength(hypothesis);
        return hash;
    }
}
