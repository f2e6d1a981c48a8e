/*
 * Collects word tokens as parallel arrays of start offset, end offset and analysis, plus a
 * separate array of sentence values, and each array doubles in size when full. Readers must pair
 * the returned arrays with getWordCount() and getSentenceCount(), since slots past those counts
 * hold default or leftover values. clear() rewinds both counts so the same arrays are reused.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.bl.Analysis;

import java.util.Arrays;

public class WordBreakResults implements Cloneable {
    /**
     * Entry i in startOffsets, endOffsets and analyses together describes token i, and reallocate
     * keeps all three the same length.
     */
    int[] startOffsets;
    int[] endOffsets;
    int[] sentenceOffsets;
    Analysis[] analyses;
    int wordCount;
    int sentenceCount;

    public WordBreakResults(int textLength) {
        // One slot per five characters: 23 characters give 4 slots, under 5 gives 0 and falls back
        // to 10, and a negative length makes allocation throw.
        int guessedTokenCount = textLength / 5;
        if (guessedTokenCount == 0) {
            guessedTokenCount = 10;
        }
        startOffsets = new int[guessedTokenCount];
        endOffsets = new int[guessedTokenCount];
        sentenceOffsets = new int[guessedTokenCount];
        analyses = new Analysis[guessedTokenCount];
    }

    protected int currentAllocatedSize() {
        return startOffsets.length;
    }

    /**
     * Reset the state of this object.
     */
    public void clear() {
        // Capacity and old contents stay, and later adds overwrite from index 0.
        wordCount = 0;
        sentenceCount = 0;
    }

    public void addToken(int start, int end, Analysis analysis) {
        reallocate();
        startOffsets[wordCount] = start;
        endOffsets[wordCount] = end;
        analyses[wordCount] = analysis;
        wordCount++;
    }

    protected void reallocate() {
        // Doubling from 4 gives 8, and capacity is never 0, so each growth makes room for the
        // write that follows.
        if (wordCount >= startOffsets.length) {
            int[] newStart = new int[startOffsets.length * 2];
            System.arraycopy(startOffsets, 0, newStart, 0, startOffsets.length);
            startOffsets = newStart;
            int[] newEnd = new int[endOffsets.length * 2];
            System.arraycopy(endOffsets, 0, newEnd, 0, endOffsets.length);
            endOffsets = newEnd;
            Analysis[] newPos = new Analysis[analyses.length * 2];
            System.arraycopy(analyses, 0, newPos, 0, analyses.length);
            analyses = newPos;
        }
    }

    public void addSentence(int tokenIndex) {
        if (sentenceCount >= sentenceOffsets.length) {
            int[] newSentences = new int[sentenceOffsets.length * 2];
            System.arraycopy(sentenceOffsets, 0, newSentences, 0, sentenceOffsets.length);
            sentenceOffsets = newSentences;
        }
        sentenceOffsets[sentenceCount++] = tokenIndex;
    }

    /**
     * Returns the live array, and a reallocation replaces it, so a reference taken earlier stops
     * seeing new tokens.
     */
    public int[] getStartOffsets() {
        return startOffsets;
    }

    public int[] getEndOffsets() {
        return endOffsets;
    }

    public int[] getSentenceOffsets() {
        return sentenceOffsets;
    }

    public Analysis[] getAnalyses() {
        return analyses;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WordBreakResults)) {
            return false;
        }
        WordBreakResults other = (WordBreakResults) obj;
        // Analyses are not compared, and only entries below the counts are, so leftover slots
        // after clear() do not affect equality.
        if (other.sentenceCount != sentenceCount) {
            return false;
        }
        if (other.wordCount != wordCount) {
            return false;
        }
        for (int x = 0; x < wordCount; x++) {
            if (other.startOffsets[x] != startOffsets[x]) {
                return false;
            }
            if (other.endOffsets[x] != endOffsets[x]) {
                return false;
            }
        }
        for (int x = 0; x < sentenceCount; x++) {
            if (other.sentenceOffsets[x] != sentenceOffsets[x]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the values equals compares, so equal objects hash alike.
        int h = 31 * wordCount + sentenceCount;
        for (int x = 0; x < wordCount; x++) {
            h = 31 * h + startOffsets[x];
            h = 31 * h + endOffsets[x];
        }
        for (int x = 0; x < sentenceCount; x++) {
            h = 31 * h + sentenceOffsets[x];
        }
        return h;
    }

    @Override
    public String toString() {
        // Prints whole arrays, including slots past the counts.
        return "Word count: " + wordCount + ", Starts: " +
                Arrays.toString(startOffsets) +
                ", Ends: " +
                Arrays.toString(endOffsets) +
                ", Pos: " +
                Arrays.toString(analyses) +
                ", SentenceCount: " +
                sentenceCount +
                ", Sentences: " +
                Arrays.toString(sentenceOffsets);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares this object's arrays.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
