/*
 * Produces one unigram activation that hashes the hypothesis length together with its first
 * character.
 */
package com.dorrolia.rosette.seg.internal.features;

public class FirstLengthFeature extends UnigramFeatureTemplate {
    public FirstLengthFeature() {
        super(FeatureEnum.FirstLength);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        // Length is mixed in before the character. For "ab", the value 2 goes in first, then 'a'.
        hash = hashSeed * hash + hypLength(hypothesis);
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }
}
