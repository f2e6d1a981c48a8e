package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.rosette.seg.internal.common.FeatureUtils;

public class ChineseIdiomFeature extends UnigramFeatureTemplate {

    public ChineseIdiomFeature() {
        super(FeatureEnum.ChineseIdiom);
    }

    @Override
    public int getActivationCount() {
        return 1;
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        // Words not in the idiom set return 0, meaning no activation.
        if (FeatureUtils.getChineseIdioms().contains(hypothesis.word())) {
            int hash = baseHashSeed();
            // usual route has us concat baseHashSeed and the hash of the word.  We know the word is in the chars of the
            // hyp.
            hash = hashSeed * hash + hashChars(hashSeed, hypothesis.getData(), hypothesis.getStartOffset(), hypothesis.getEndOffset());
            return hash;
        }
        return 0;
    }

}
