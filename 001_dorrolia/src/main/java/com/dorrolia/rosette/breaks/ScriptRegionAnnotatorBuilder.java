/*
 * Collects the minimum non-Han region length, which defaults to 10, and creates a script-region
 * annotator with it. Each build call makes a new annotator from the current value.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.dm.Annotator;

public class ScriptRegionAnnotatorBuilder {
    private int minimumNonHanRegionLength = 10;
    public ScriptRegionAnnotatorBuilder() {
    }

    public ScriptRegionAnnotatorBuilder minimumNonHanRegionLength(int minimumNonHanRegionLength) {
        this.minimumNonHanRegionLength = minimumNonHanRegionLength;
        return this;
    }
    public int minimumNonHanRegionLength() {
        return minimumNonHanRegionLength;
    }
    public Annotator build() {
        return new ScriptRegionAnnotator(minimumNonHanRegionLength);
    }
}
