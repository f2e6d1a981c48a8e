package com.dorrolia.rosette.dm;

/**
 * A sentence of an annotated text, given by its offsets into the text data. Instances are
 * immutable.
 */
public final class Sentence {
    private final int startOffset;
    private final int endOffset;

    private Sentence(Builder builder) {
        this.startOffset = builder.startOffset;
        this.endOffset = builder.endOffset;
    }

    /**
     * @return the offset of the first character of the sentence
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * @return the offset just after the last character of the sentence
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * @return the offsets, for example {@code [0,12)}
     */
    @Override
    public String toString() {
        return "[" + startOffset + "," + endOffset + ")";
    }

    /**
     * Builds a Sentence.
     */
    public static class Builder {
        private final int startOffset;
        private final int endOffset;

        /**
         * @param startOffset the offset of the first character
         * @param endOffset the offset just after the last character
         */
        public Builder(int startOffset, int endOffset) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        public Sentence build() {
            return new Sentence(this);
        }
    }
}
