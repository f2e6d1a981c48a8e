/*
 * Scores up to four character trigrams around the start of a hypothesis. score and prepareToUpdate
 * first fill trigramPen and set penCount, and hash(index) then reads those entries. The pen is
 * instance state, so a hash only reflects the hypothesis filled most recently.
 */
package com.dorrolia.rosette.seg.internal.features;

/**
 * Activates on the character trigrams at and just before the start of the hypothesis.
 */
public class HypTrigramFeature extends UnigramFeatureTemplate {

    /**
     * At most four entries are ever written; penCount says how many are valid.
     */
    private long[] trigramPen = new long[1000];
    private int penCount;

    public HypTrigramFeature() {
        super(FeatureEnum.HypTrigram);
    }

    @Override
    public double score(HashedRuntimePerceptron model, Hyp hyp) {
        fillTrigramPen(hyp);
        return model.getParameter(this, hyp);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        if (index >= penCount) {
            throw new IllegalArgumentException("impossible index");
        }

        return hashOneTrigram(trigramPen[index], hashSeed);
    }

    public int hashOneTrigram(long trigram, int hashSeed) {
        int hash = hashSeed * baseHashSeed();
        // Folds the 64-bit trigram to 32 bits by XOR-ing its halves, then mixes it with the seed
        // squared times the base seed.
        hash = hashSeed * hash + (int) (trigram ^ (trigram >>> 32));
        return hash;
    }

    @Override
    public int prepareToUpdate(Hyp hyp) {
        return fillTrigramPen(hyp);
    }

    private long makeTrigram(char c1, char c2, char c3) {
        // ensures equivalence independent of endianness.
        long accumulator = ((long) c1) << 48;
        long temp = ((long) c2) << 32;
        accumulator |= temp;
        temp = ((long) c3) << 16;
        accumulator |= temp;
        return accumulator;
    }

    private int fillTrigramPen(Hyp h) {
        penCount = 0;
        char[] data = h.getData();
        int start = h.getStartOffset();
        int limit = h.getEndOffset();
        int avail = limit - start;
        // For start 3 and end 6, all four trigrams are added: the three chars before start, two
        // before plus the first, one before plus two, and the first three.
        if (start >= 3) {
            trigramPen[penCount++] = makeTrigram(data[start - 3], data[start - 2], data[start - 1]);
        }
        if (start >= 2) {
            trigramPen[penCount++] = makeTrigram(data[start - 2], data[start - 1], data[start]);
        }
        if (start >= 1 && avail > 1) {
            trigramPen[penCount++] = makeTrigram(data[start - 1], data[start], data[start + 1]);
        }
        if (avail > 2) {
            trigramPen[penCount++] = makeTrigram(data[start], data[start + 1], data[start + 2]);
        }
        return penCount;
    }


    @Override
    public int getActivationCount() {
        return this.penCount;
    }
}
