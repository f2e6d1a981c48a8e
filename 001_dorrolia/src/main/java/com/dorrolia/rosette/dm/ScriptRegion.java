package com.dorrolia.rosette.dm;

import com.dorrolia.util.ISO15924;


/**
 * A run of an annotated text written in one script, given by its offsets into the text data.
 * Instances are immutable.
 */
public final class ScriptRegion {
    private final int startOffset;
    private final int endOffset;
    private final ISO15924 script;

    private ScriptRegion(Builder builder) {
        this.startOffset = builder.startOffset;
        this.endOffset = builder.endOffset;
        this.script = builder.script;
    }

    /**
     * @return the offset of the first character of the region
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * @return the offset just after the last character of the region
     */
    public int getEndOffset() {
        return endOffset;
    }

    public ISO15924 getScript() {
        return script;
    }

    /**
     * @return the script and offsets, for example {@code Latn[0,12)}
     */
    @Override
    public String toString() {
        return script + "[" + startOffset + "," + endOffset + ")";
    }

    /**
     * Builds a ScriptRegion.
     */
    public static class Builder {
        private final int startOffset;
        private final int endOffset;
        private final ISO15924 script;

        /**
         * @param startOffset the offset of the first character
         * @param endOffset the offset just after the last character
         * @param script the script of the region
         */
        public Builder(int startOffset, int endOffset, ISO15924 script) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.script = script;
        }

        public ScriptRegion build() {
            return new ScriptRegion(this);
        }
    }
}
