/*
 * Hashes a suffix of the current token whose size depends on the token's length. Tokens under
 * three characters get the bare base seed; longer ones hash their last two or three characters.
 */
package com.dorrolia.rosette.seg.internal.features.korean;

import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;
import com.dorrolia.rosette.seg.internal.features.UnigramFeatureTemplate;

/**
 * Simple suffix-based on size.
 */
public class KoreanSuffixFeature extends UnigramFeatureTemplate {

    public KoreanSuffixFeature() {
        super(FeatureEnum.KoreanSuffix);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hypLength = hypLength(hypothesis);
        if (hypLength < 3) {
            return baseHashSeed();
        }
        // Length 3 starts at start+1 and keeps two characters. Length 4 starts at start+2, also
        // keeping two. Length 5 or more starts at end-3 and keeps three; e.g. a length-6 token
        // hashes its characters at positions 3 to 5 from the start.
        int startSuffix;
        // the last 2 letters when hypLength == 3
        if (hypLength == 3) {
            startSuffix = hypothesis.getStartOffset() + 1;
        } else {
            // the last 2 letters when hypLength == 4
            // the last 3 letters otherwise
            startSuffix = hypLength == 4
                ? hypothesis.getStartOffset() + 2
                : hypothesis.getEndOffset() - 3;
        }
        int hash = baseHashSeed();

        hash = hashSeed * hash
            + hashChars(hashSeed, hypothesis.getData(), startSuffix, hypothesis.getEndOffset());
        return hash;
    }
}
