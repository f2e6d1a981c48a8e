/*
 * Produces one unigram activation that hashes only the first character of the hypothesis.
 */
package com.dorrolia.rosette.seg.internal.features;

public class FirstCharFeature extends UnigramFeatureTemplate {
    public FirstCharFeature() {
        super(FeatureEnum.FirstChar);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        // Example: with hashSeed 31 and base seed B, a hyp starting with 'a' hashes to 31*B + 97,
        // with int overflow wrapping around.
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        return hash;
    }
}
