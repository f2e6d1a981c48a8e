/*
 * Gives one activation whose hash mixes the base seed, the word length and the last character,
 * multiplying by the seed before each addition.
 */
package com.dorrolia.rosette.seg.internal.features;

/**
 * Hashes the length and the last character of the word.
 */
public class LastLengthFeature extends UnigramFeatureTemplate {

    public LastLengthFeature() {
        super(FeatureEnum.LastLength);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypLength(hypothesis);
        hash = hashSeed * hash + hypLastChar(hypothesis);
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }
}
