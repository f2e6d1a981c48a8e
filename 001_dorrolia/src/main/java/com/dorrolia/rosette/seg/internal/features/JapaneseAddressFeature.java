package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.Constants;
import com.dorrolia.rosette.seg.internal.common.FeatureUtils;

/**
 * Activates when a Japanese address was recognized.  Adds the ADDRESS word as an additional
 * feature with the same activations.
 */
public class JapaneseAddressFeature extends UnigramFeatureTemplate {
    /**
     * Every address shares this one word's hash, whatever its text.
     */
    private static final char[] ADDRESS_WORD = Constants.SPECIAL_ADDRESS_WORD.toCharArray();
    private static final int ADDRESS_WORD_END = ADDRESS_WORD.length;

    public JapaneseAddressFeature() {
        super(FeatureEnum.JapaneseAddress);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    // returns 0 if the hypothesis is not a suspected address, else a hash scaled by the address weight
    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        char[] data = hypothesis.getData();
        int start = hypothesis.getStartOffset();
        int end = hypothesis.getEndOffset();

        int weight = FeatureUtils.getJapaneseAddressWeight(data, start, end);
        if (weight > 0) {
            // The weight scales only the seed term, so different weights give different hashes.
            // Returning 0 means no activation; HashPlusBloomRuntime.getSingleActivationParameter
            // returns 0 for it without a lookup.
            return hashSeed * baseHashSeed() * weight
                    + hashChars(hashSeed, ADDRESS_WORD, 0, ADDRESS_WORD_END);
        } else {
            return 0;
        }
    }
}
