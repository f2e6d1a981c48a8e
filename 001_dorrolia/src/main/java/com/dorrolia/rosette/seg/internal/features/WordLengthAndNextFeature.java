/*
 * Combines the previous token's length with the full text of the current token into one bigram
 * hash. The length is added as a plain integer before the current token's characters are folded
 * in.
 */
package com.dorrolia.rosette.seg.internal.features;

/**
 * Length of the previous token and the current token.
 */
public class WordLengthAndNextFeature extends BigramFeatureTemplate {

    public WordLengthAndNextFeature() {
        super(FeatureEnum.WordLengthAndNext);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypLength(hypothesis.getBacktrace());
        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(),
                        hypothesis.getEndOffset());
        return hash;
    }
}
