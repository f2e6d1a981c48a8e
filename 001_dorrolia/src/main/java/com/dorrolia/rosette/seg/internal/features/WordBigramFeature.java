/*
 * Hashes the previous token and the current token together into one bigram feature value. Each
 * part is folded into a running hash by multiplying by the seed and adding. When number reduction
 * is on and the previous token counts as a reducible number, a shared placeholder word replaces
 * its text, so different numbers in that position give the same hash.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.Constants;
import com.dorrolia.rosette.seg.internal.common.FeatureUtils;

/**
 * Bigram feature comprising all the token in a segmentation hypothesis.
 */
public class WordBigramFeature extends BigramFeatureTemplate {
    private static final char[] NUMBER_WORD = Constants.SPECIAL_NUMBER_WORD.toCharArray();
    private static final int NUMBER_WORD_END = NUMBER_WORD.length;

    /**
     * Off by default, so the placeholder branch is only taken after setReduceNumbers(true) has
     * been called.
     */
    private boolean reduceNumbers;

    public WordBigramFeature() {
        super(FeatureEnum.WordBigram);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        Hyp prevHypothesis = hypothesis.getBacktrace();
        if (reduceNumbers && FeatureUtils.reducibleNumber(prevHypothesis)) {
            hash = hashSeed * hash + hashChars(hashSeed, NUMBER_WORD, 0, NUMBER_WORD_END);
        } else {
            hash = hashSeed * hash
                + hashChars(hashSeed, prevHypothesis.getData(),
                            prevHypothesis.getStartOffset(),
                            prevHypothesis.getEndOffset());
        }
        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(),
                        hypothesis.getEndOffset());
        return hash;
    }

    public boolean isReduceNumbers() {
        return reduceNumbers;
    }

    public void setReduceNumbers(boolean reduceNumbers) {
        this.reduceNumbers = reduceNumbers;
    }
}
