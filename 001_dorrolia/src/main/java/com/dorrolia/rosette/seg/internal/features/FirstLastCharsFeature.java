/*
 * Produces one unigram activation that hashes the hypothesis's first character followed by its
 * last character.
 */
package com.dorrolia.rosette.seg.internal.features;

public class FirstLastCharsFeature extends UnigramFeatureTemplate {
    public FirstLastCharsFeature() {
        super(FeatureEnum.FirstLastChars);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        // For a one-character hyp, the same character is mixed in twice.
        hash = hashSeed * hash + hypLastChar(hypothesis);
        return hash;
    }
}
