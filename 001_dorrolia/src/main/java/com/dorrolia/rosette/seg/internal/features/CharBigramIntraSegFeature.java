package com.dorrolia.rosette.seg.internal.features;

public class CharBigramIntraSegFeature extends UnigramFeatureTemplate {
    /**
     * Holds the distinct unordered char pairs of the last filled hyp. Only entries [0, penCount)
     * are valid.
     */
    private int[] bigramPen = new int[10000];
    private int penCount;

    public CharBigramIntraSegFeature() {
        super(FeatureEnum.CharBigramIntraSeg);
    }

    /**
     * Remember we cant precompute this for a word.  it varies with the hyp.
     */
    @Override
    public double score(HashedRuntimePerceptron perceptron, Hyp hypothesis) {
        fillBigramPen(hypothesis);
        return perceptron.getParameter(this, hypothesis);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        // An index is only valid after score or prepareToUpdate has filled the table for this same
        // hyp.
        if (index >= penCount) {
            throw new IllegalArgumentException("impossible index");
        }
        return hashOneBigram(bigramPen[index], hashSeed);
    }

    public int hashOneBigram(int bigram, int hashSeed) {
        int hash = hashSeed * baseHashSeed();
        hash = hashSeed * hash + bigram;
        return hash;
    }

    @Override
    public int prepareToUpdate(Hyp h) {
        return fillBigramPen(h);
    }

    /**
     * This is not directly dependent on the input text, just the word, and we might not see any sub-words that don't appear in the segmenter
     * output, so we fill on demand.
     */
    private int fillBigramPen(Hyp h) {
        // Reset first, so a hyp shorter than two chars reports zero activations.
        penCount = 0;
        if (h.getEndOffset() - h.getStartOffset() < 2) {
            return 0;
        }
        char[] data = h.getData();
        int start = h.getStartOffset();
        int end = h.getEndOffset();
        penCount = 0;

        // Takes every pair with cx < j, not just adjacent chars. A 4-char word yields up to 6
        // pairs.
        for (int cx = start; cx < end; cx++) {
            char ch1 = data[cx];
            for (int j = cx + 1; j < end; j++) {
                char ch2 = data[j];
                int val;
                // The smaller char goes in the high 16 bits, so a pair packs the same either way
                // round: 'b','a' and 'a','b' both give 0x00610062.
                if (ch2 < ch1) {
                    val = (int)ch2 << 16 | (int)ch1;
                } else {
                    val = (int)ch1 << 16 | (int)ch2;
                }
                // is it a duplicate?
                boolean duplicate = false;
                // The linear scan keeps each pair once, so repeated chars don't activate the same
                // weight twice.
                for (int x = 0; x < penCount; x++) {
                    if (val == bigramPen[x]) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    bigramPen[penCount++] = val;
                }
            }
        }
        return penCount;
    }

    @Override
    public int getActivationCount() {
        return penCount;
    }
}
