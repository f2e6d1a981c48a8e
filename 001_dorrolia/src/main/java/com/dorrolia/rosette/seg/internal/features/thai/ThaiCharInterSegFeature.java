/*
 * Hashes the first character of the current token, then walks back through the backtrace chain to
 * add up to three preceding characters, nearest first, even when they span several earlier tokens.
 */
package com.dorrolia.rosette.seg.internal.features.thai;

import com.dorrolia.rosette.seg.internal.features.BigramFeatureTemplate;
import com.dorrolia.rosette.seg.internal.features.FeatureEnum;
import com.dorrolia.rosette.seg.internal.features.Hyp;

/**
 * First character of the current token combined with the three characters preceding it.
 */
public class ThaiCharInterSegFeature extends BigramFeatureTemplate {

    public ThaiCharInterSegFeature() {
        super(FeatureEnum.ThaiCharInterSeg);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        int hash = baseHashSeed();
        hash = hashSeed * hash + hypFirstChar(hypothesis);
        Hyp prevHypothesis = hypothesis.getBacktrace();
        char[] prevData = prevHypothesis.getData();
        // left counts the characters still needed. When a token runs out, the outer loop steps to
        // its backtrace, stopping at three characters or a null backtrace. E.g. a one-character
        // previous token gives one character, and the other two come from the end of the token
        // before it.
        for (int left = 3; left > 0 && prevHypothesis != null; ) {
            for (int x = prevHypothesis.getEndOffset() - 1;
                  x >= prevHypothesis.getStartOffset() && left > 0;
                  x--, left--) {
                hash = hashSeed * hash + prevData[x];
            }
            if (left > 0) {
                prevHypothesis = prevHypothesis.getBacktrace();
            }
        }
        return hash;
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

}
