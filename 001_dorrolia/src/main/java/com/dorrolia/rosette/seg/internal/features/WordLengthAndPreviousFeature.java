/*
 * Combines the current token's length with the full text of the previous token, reached through
 * the backtrace, into one bigram hash. It mirrors the length-and-next feature with the roles of
 * the two tokens swapped.
 */
package com.dorrolia.rosette.seg.internal.features;

/**
 * Length of the current token and the previous token.
 */
public class WordLengthAndPreviousFeature extends BigramFeatureTemplate {

    public WordLengthAndPreviousFeature() {
        super(FeatureEnum.WordLengthAndPrevious);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }


    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        Hyp prevHypothesis = hypothesis.getBacktrace();
        hash = hashSeed * hash + hypLength(hypothesis);
        hash = hashSeed * hash
            + hashChars(hashSeed, prevHypothesis.getData(),
                        prevHypothesis.getStartOffset(),
                        prevHypothesis.getEndOffset());
        return hash;
    }
}
