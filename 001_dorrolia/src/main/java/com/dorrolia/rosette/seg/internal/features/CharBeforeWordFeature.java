/*
 * Produces one activation. It hashes the last character of the preceding hypothesis, followed by
 * every character of the current hypothesis in order.
 */
package com.dorrolia.rosette.seg.internal.features;

public class CharBeforeWordFeature extends BigramFeatureTemplate {
    public CharBeforeWordFeature() {
        super(FeatureEnum.CharBeforeWord);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        char[] data = hypothesis.getData();
        int hash = baseHashSeed();
        // The backtrace must be non-null here, because hypLastChar reads the data of the hyp it is
        // given.
        hash = hashSeed * hash + hypLastChar(hypothesis.getBacktrace());
        for (int x = hypothesis.getStartOffset(); x < hypothesis.getEndOffset(); x++) {
            hash = hashSeed * hash + (int)data[x];
        }
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }
}
