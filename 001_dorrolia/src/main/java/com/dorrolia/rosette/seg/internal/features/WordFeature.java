/*
 * Hashes the full text of the current token, from its start offset to its end offset, into one
 * unigram feature value.
 */
package com.dorrolia.rosette.seg.internal.features;

/**
 * Simple feature based on the current token.
 */
public class WordFeature extends UnigramFeatureTemplate {

    public WordFeature() {
        super(FeatureEnum.Word);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(),
                        hypothesis.getEndOffset());
        return hash;
    }
}
