/*
 * Holds one candidate word in segmentation: the span [startOffset, endOffset) of a shared char
 * array, a score, and a backtrace link to the preceding word. Following backtrace links walks the
 * chain from the last word back to the first. bigramId packs the offsets of this span and of the
 * previous one into a single long.
 */
package com.dorrolia.rosette.seg.internal.features;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.perceptron.AbstractHyp;
import com.dorrolia.perceptron.SequentialHypProcedure;

import java.util.Collections;
import java.util.List;

public class Hyp extends AbstractHyp {
    protected char[] data;
    protected int startOffset;
    protected int endOffset;
    protected int inputEnd = -1;
    protected double score;
    protected Hyp backtrace;
    protected boolean pinned;
    // tuple. from the 'start/end' and 'backtrace.start/end'
    protected long bigramId;

    public Hyp(char[] data, int startOffset, int endOffset,
               int dataEndOffset,
               Hyp backtrace) {
        this.data = data;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.inputEnd = dataEndOffset;
        this.backtrace = backtrace;
        // bigramId is computed only here, so setBacktrace and resetBacktrace leave it as it was
        // built.
        setBigramId();
    }

    public String word() {
        return new String(getData(), getStartOffset(),
                getEndOffset() - getStartOffset());
    }

    public Hyp getBacktrace() {
        return backtrace;
    }

    public void setBacktrace(Hyp backtrace) {
        this.backtrace = backtrace;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }

    public char[] getData() {
        return data;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getInputEndOffset() {
        return inputEnd;
    }

    public int getLength() {
        return endOffset - startOffset;
    }

    // Not a perceptron method.
    @Override
    public String toString() {
        return String.format("Hyp %f %d, %d %s", score, startOffset, endOffset,
                String.valueOf(data, startOffset, endOffset - startOffset));
    }

    public double normalizedLocalFeatureSum() {
        // empty for now.
        return 0.0;
    }

    public void resetBacktrace() {
        this.backtrace = null;
    }

    @Override
    public boolean isSequential() {
        return true;
    }

    @Override
    public void iterateOverPositions(SequentialHypProcedure proc) {
        // The walk starts at this word and follows backtrace links, so proc sees positions from
        // last to first.
        Hyp h = this;
        while (h != null) {
            proc.operate(h);
            h = h.getBacktrace();
        }
    }


    public static String hypTrace(Hyp h) {
        List<String> wl = Lists.newArrayList();

        while (h != null) {
            wl.add(h.word());
            h = h.getBacktrace();
        }
        // Reversal restores text order; each word is followed by '|', so words ab then c give
        // "ab|c|".
        Collections.reverse(wl);
        StringBuilder b = new StringBuilder();
        for (String s : wl) {
            b.append(s).append('|');
        }
        return b.toString();
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getBigramId() {
        return bigramId;
    }

    private void setBigramId() {
        // The previous span is packed only when it shares this data array; otherwise the top 16
        // bits start as -1.
        if (backtrace != null &&
                backtrace.getData() == data) {
            // Example: backtrace (2,5) and this (5,7) give 0x0002000500050007; the short casts
            // keep each offset's low 16 bits.
            bigramId = (short) backtrace.getStartOffset();
            bigramId <<= 16;
            bigramId |= (short) backtrace.getEndOffset();
        } else {
            bigramId = -1;
        }
        bigramId <<= 16;
        bigramId |= (short) startOffset;
        bigramId <<= 16;
        bigramId |= (short) endOffset;
    }
}
