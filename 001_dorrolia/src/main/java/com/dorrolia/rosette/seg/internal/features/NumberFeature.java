/*
 * Gives one activation, hashed from the special number word, when FeatureUtils judges the span a
 * number, so all such numbers share one parameter.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.Constants;
import com.dorrolia.rosette.seg.internal.common.FeatureUtils;

/**
 * Activates when the text is <em>likely</em> a number.
 */
public class NumberFeature extends UnigramFeatureTemplate {
    private static final char[] NUMBER_WORD = Constants.SPECIAL_NUMBER_WORD.toCharArray();
    private static final int NUMBER_WORD_END = NUMBER_WORD.length;

    public NumberFeature() {
        super(FeatureEnum.Number);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        if (FeatureUtils.isNumber(hypothesis.getData(),
                hypothesis.getStartOffset(), hypothesis.getEndOffset())) {
            return hashSeed * baseHashSeed() + hashChars(hashSeed, NUMBER_WORD, 0, NUMBER_WORD_END);
        } else {
            // 0 marks the feature as inactive; HashPlusBloomRuntime.getSingleActivationParameter
            // returns 0 for it without a lookup.
            return 0;
        }
    }
}
