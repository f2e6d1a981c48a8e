/*
 * Produces one activation. It hashes the last character of the previous hypothesis, then the last
 * character of the current one, which requires a non-null backtrace.
 */
package com.dorrolia.rosette.seg.internal.features;

public class ConsecEndCharsFeature extends BigramFeatureTemplate {
    public ConsecEndCharsFeature() {
        super(FeatureEnum.ConsecEndChars);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypLastChar(hypothesis.getBacktrace());
        hash = hashSeed * hash + hypLastChar(hypothesis);
        return hash;
    }
}
