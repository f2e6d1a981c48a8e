/*
 * Produces one activation. It hashes the first character of the previous hypothesis, then the
 * first character of the current one, which requires a non-null backtrace.
 */
package com.dorrolia.rosette.seg.internal.features;

public class ConsecStartCharsFeature extends BigramFeatureTemplate {
    public ConsecStartCharsFeature() {
        super(FeatureEnum.ConsecStartChars);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypFirstChar(hypothesis.getBacktrace());
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        return hash;
    }
}
