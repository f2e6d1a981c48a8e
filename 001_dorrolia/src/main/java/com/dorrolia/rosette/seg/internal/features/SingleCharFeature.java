package com.dorrolia.rosette.seg.internal.features;

/**
 * Activates for single-character words, keyed on that character.
 */
public class SingleCharFeature extends UnigramFeatureTemplate {
    public SingleCharFeature() {
        super(FeatureEnum.SingleChar);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    // returns 0 if no activation, hash addition if active.
    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        // Only one-character words activate, keyed on that character; others return 0, meaning no
        // activation.
        if (hypLength(hypothesis) == 1) {
            int hash = baseHashSeed();
            hash = hashSeed * hash + hypFirstChar(hypothesis);
            return hash;
        } else {
            return 0;
        }
    }
}
