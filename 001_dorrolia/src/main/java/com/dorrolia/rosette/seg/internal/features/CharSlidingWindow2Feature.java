/*
 * Builds per-hypothesis packed character trigrams and hashes each one as a separate activation.
 * The trigrams come from two places: the boundary with the previous hypothesis, and the first
 * three characters of the current one. score() and prepareToUpdate() both refill the shared
 * trigramPen buffer. hash() and getActivationCount() only read what the last fill left, so a fill
 * for the same hyp must come first. Each trigram carries its position index in its top 16 bits, so
 * identical characters at different positions hash differently.
 */
package com.dorrolia.rosette.seg.internal.features;

public class CharSlidingWindow2Feature extends BigramFeatureTemplate {
    /**
     * Scratch buffer reused on every fill. A fill writes at most three boundary trigrams plus
     * three in-word trigrams, six in all.
     */
    private long[] trigramPen = new long[1000];
    private int penCount;

    public CharSlidingWindow2Feature() {
        super(FeatureEnum.CharSlidingWindow2);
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
        // Valid indexes run from 0 to penCount - 1, as set by the most recent fill.
        if (index >= penCount) {
            throw new IllegalArgumentException("impossible index " + index + " penCount " + penCount);
        }
        return hashOneTrigram(trigramPen[index], hashSeed);
    }

    /**
     * Mixes the four 16-bit fields in order: index, c1, c2, c3. The top field is the small
     * non-negative index, so shifting it down needs no mask.
     */
    int hashOneTrigram(long trigram, int hashSeed) {
        int hash = hashSeed * baseHashSeed();
        hash = hashSeed * hash + (int)(trigram >> 48);
        hash = hashSeed * hash + ((int)(trigram >> 32) & 0xffff);
        hash = hashSeed * hash + ((int)(trigram >> 16) & 0xffff);
        hash = hashSeed * hash + ((int)trigram & 0xffff);
        return hash;
    }

    @Override
    public int prepareToUpdate(Hyp h) {
        return fillTrigramPen(h);
    }


    /**
     * The fields do not overlap, because chars are unsigned 16-bit values. For example, index 1
     * with 'a', 'b', 'c' packs to 0x0001006100620063.
     */
    long makeTrigram(short index, char c1, char c2, char c3) {
        long accumulator = (long)index << 48;
        long temp = (long)c1 << 32;
        accumulator |= temp;
        temp = (long)c2 << 16;
        accumulator |= temp;
        accumulator |= (long)c3;
        return accumulator;
    }
    /**
     * At very least we need to do the hyp plus three trigrams -- if the hyp length is less than three
     * we need to track different offsets back into the sequence.
     */
    private int fillTrigramPen(Hyp h) {
        penCount = 0;
        int index = 0;
        // Boundary trigrams are only built when a previous hypothesis exists. Without one, the
        // position index starts at 0 for the in-word trigrams.
        if (h.getBacktrace() != null) {
            Hyp prev = h.getBacktrace();
            int prevLastIndex = prev.getEndOffset() - 1;
            char[] prevData = prev.getData();
            int prevLength = hypLength(prev);
            assert prevLength != 0;
            // A previous length of three or more takes the default branch and adds its last three
            // characters. It then falls through to the two-character case, which adds the previous
            // hyp's last two characters plus the current first character. Length 1 adds nothing
            // here.
            switch (prevLength) {
            default:
                trigramPen[penCount++] = makeTrigram((short)index++, prevData[prevLastIndex - 2],
                        prevData[prevLastIndex - 1], prevData[prevLastIndex]);
                // fallthru
            case 2:
                trigramPen[penCount++] = makeTrigram((short)index++, prevData[prevLastIndex - 1],
                        prevData[prevLastIndex], h.getData()[h.getStartOffset()]);
                break;
            case 1:
                break;
            }

            // Adds the trigram that spans the boundary. It combines the previous last character
            // with the current first two characters, using 0 in place of the second when the
            // current hyp has one character.
            if (hypLength(h) > 1) {
                trigramPen[penCount++] = makeTrigram((short)index++, prevData[prevLastIndex],
                        h.getData()[h.getStartOffset()],
                        h.getData()[h.getStartOffset() + 1]);
            } else {
                trigramPen[penCount++] = makeTrigram((short)index++, prevData[prevLastIndex],
                        h.getData()[h.getStartOffset()],
                        (char)0);
            }
        }
        char[] data = h.getData();
        // Caps the in-word window at three characters. Longer words contribute no more trigrams
        // than a three-character word.
        int limit = Math.min(h.getStartOffset() + 3, h.getEndOffset());
        for (int cx = h.getStartOffset(); cx < limit; cx++) {
            char c1 = data[cx];
            char c2 = (char)0;
            // Characters at or beyond limit are replaced with 0 rather than read. Example: "abcd"
            // with no backtrace gives (0,a,b,c), (1,b,c,0), (2,c,0,0).
            if (cx + 1 < limit) {
                c2 = data[cx + 1];
            }
            char c3 = (char)0;
            if (cx + 2 < limit) {
                c3 = data[cx + 2];
            }
            trigramPen[penCount++] = makeTrigram((short)index++, c1, c2, c3);
        }
        return penCount;
    }

    /**
     * Returns the live buffer itself. Only its first penCount entries belong to the latest fill.
     */
    long[] getTrigramPen() {
        return trigramPen;
    }

    @Override
    public int getActivationCount() {
        return penCount;
    }
}
