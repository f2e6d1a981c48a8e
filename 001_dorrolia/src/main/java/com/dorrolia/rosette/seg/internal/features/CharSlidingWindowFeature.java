/*
 * Collects packed character windows read straight from the text around the hypothesis start. These
 * cover up to three characters before the start and up to three from it, plus single characters
 * padded with zeros. No position index is stored, so a given character window hashes the same
 * wherever it appears. score() and prepareToUpdate() refill trigramPen, while hash() and
 * getActivationCount() report on the latest fill.
 */
package com.dorrolia.rosette.seg.internal.features;

public class CharSlidingWindowFeature extends UnigramFeatureTemplate {
    /**
     * Reused buffer. At most eleven windows are written per fill, when start is at least 3 and the
     * hyp has three or more characters.
     */
    private long[] trigramPen = new long[1000];
    private int penCount;

    public CharSlidingWindowFeature() {
        super(FeatureEnum.CharSlidingWindow);
    }

    /**
     * Remember we cant precompute this for a word.  it varies with the hyp.
     */
    @Override
    public double score(HashedRuntimePerceptron perceptron, Hyp hypothesis) {
        fillTrigramPen(hypothesis);
        return perceptron.getParameter(this, hypothesis);
    }

    @Override
    public int hash(int index, int hashSeed, Hyp hypothesis) {
        if (index >= penCount) {
            throw new IllegalArgumentException("impossible index");
        }
        return hashOneTrigram(trigramPen[index], hashSeed);
    }

    /**
     * Only the top three fields are mixed, because makeTrigram leaves the low 16 bits zero.
     */
    public int hashOneTrigram(long trigram, int hashSeed) {
        int hash = hashSeed * baseHashSeed();
        hash = hashSeed * hash + (int)(trigram >> 48);
        hash = hashSeed * hash + ((int)(trigram >> 32) & 0xffff);
        hash = hashSeed * hash + ((int)(trigram >> 16) & 0xffff);
        return hash;
    }

    @Override
    public int prepareToUpdate(Hyp h) {
        return fillTrigramPen(h);
    }


    /**
     * Packs c1 into bits 48-63, c2 into bits 32-47 and c3 into bits 16-31.
     */
    private long makeTrigram(char c1, char c2, char c3) {
        long accumulator = (long)c1 << 48;
        long temp = (long)c2 << 32;
        accumulator |= temp;
        temp = (long)c3 << 16;
        accumulator |= temp;
        return accumulator;
    }

    private int fillTrigramPen(Hyp h) {
        penCount = 0;

        // we do not have the hyps from prev.
        // characters prev
        char[] data = h.getData();
        int start = h.getStartOffset();
        int limit = h.getEndOffset();
        int avail = limit - start;
        // The start guards keep every backward read inside the array. Reading data[start] at the
        // window edges assumes the hyp holds at least one character.
        if (start >= 3) {
            trigramPen[penCount++] = makeTrigram(data[start - 3], (char)0, (char)0);
            trigramPen[penCount++] = makeTrigram(data[start - 3], data[start - 2], data[start - 1]);
        }
        // Example: text "abcd" with the hyp "cd" at start 2 yields (a,b,0), (a,0,0), (a,b,c),
        // (b,0,0), (b,c,d), (c,d,0), (d,0,0), which is seven windows.
        if (start >= 2) {
            trigramPen[penCount++] = makeTrigram(data[start - 2], data[start - 1], (char)0);
            trigramPen[penCount++] = makeTrigram(data[start - 2], (char)0, (char)0);
            trigramPen[penCount++] = makeTrigram(data[start - 2], data[start - 1], data[start]);
        }
        if (start >= 1) {
            trigramPen[penCount++] = makeTrigram(data[start - 1], (char)0, (char)0);
            // start + 1 is only read when the hyp has at least two characters, so the window never
            // runs past its end.
            if (avail > 1) {
                trigramPen[penCount++] = makeTrigram(data[start - 1], data[start], data[start + 1]);
            }
        }
        if (avail > 1) {
            trigramPen[penCount++] = makeTrigram(data[start], data[start + 1], (char)0);
            trigramPen[penCount++] = makeTrigram(data[start + 1], (char)0, (char)0);
        }
        if (avail > 2) {
            trigramPen[penCount++] = makeTrigram(data[start], data[start + 1], data[start + 2]);
            trigramPen[penCount++] = makeTrigram(data[start + 2], (char)0, (char)0);
        }
        return penCount;
    }

    @Override
    public int getActivationCount() {
        return penCount;
    }
}
