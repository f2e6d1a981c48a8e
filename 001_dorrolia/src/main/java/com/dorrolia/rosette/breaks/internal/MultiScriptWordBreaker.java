/*
 * Tokenizes mixed-script text by splitting each sentence into script regions and running the
 * breaker mapped to each region's script. A region whose script has no breaker uses the Common
 * (Zyyy) breaker, and if that is also missing it throws NoWordBreakerForScript.
 * scriptRegionBreaker has no default, so it must be set before getWordBreaks is called. Region
 * results are merged into the caller's results in region order, and one sentence entry is recorded
 * per sentence.
 */
package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.breaks.AbstractBufferWordBreaker;
import com.dorrolia.rosette.breaks.BufferWordBreaker;
import com.dorrolia.rosette.breaks.NoWordBreakerForScript;
import com.dorrolia.rosette.breaks.ScriptRegionBreaker;
import com.dorrolia.rosette.breaks.ScriptRegionResults;
import com.dorrolia.rosette.breaks.WordBreakResults;
import com.dorrolia.util.ISO15924;

import java.util.HashMap;
import java.util.Map;

/**
 * A word breaker that imposes script region detection over an underlying set of per-script word breakers.
 */
public class MultiScriptWordBreaker extends AbstractBufferWordBreaker {

    private Map<ISO15924, BufferWordBreaker> breakers = new HashMap<>();
    private ScriptRegionBreaker scriptRegionBreaker;

    /**
     * sentenceBreaks holds end offsets. With startOffset 0 and breaks {10, 25}, the sentences are
     * [0,10) and [10,25). When sentenceBreakCount is 0, nothing is added.
     */
    @Override
    public void getWordBreaks(char[] data, int startOffset, int length, int[] sentenceBreaks, int sentenceBreakCount,
            WordBreakResults results) {
        int currentSentenceStart = startOffset;

        // sentenceBreaks holds sentence end offsets; each sentence runs from the previous end
        // (startOffset for the first) to its own.
        for (int sx = 0; sx < sentenceBreakCount; sx++) {
            // Find the script regions within this sentence.
            ScriptRegionResults scriptResults = scriptRegionBreaker.locateScriptRegions(data, currentSentenceStart, sentenceBreaks[sx]);
            int[] starts = scriptResults.getStartOffsets();
            int[] ends = scriptResults.getEndOffsets();
            ISO15924[] scripts = scriptResults.getScripts();

            for (int rx = 0; rx < scriptResults.size(); rx++) {
                // Fall back to the Common script breaker when none is configured for this script.
                ISO15924 script = scripts[rx];
                BufferWordBreaker thisBreaker = breakers.get(script);
                if (thisBreaker == null) {
                    script = ISO15924.Zyyy;
                    thisBreaker = breakers.get(script);
                }

                // Neither the region's script nor Common has a breaker.
                if (thisBreaker == null) {
                    throw new NoWordBreakerForScript("No word breaker configured for script " + scripts[rx].englishName());
                }

                WordBreakResults thisResultSet = new WordBreakResults(sentenceBreaks[sx] - currentSentenceStart);
                // Each region is broken as a one-sentence call whose single break is the region's
                // own end offset.
                thisBreaker.getWordBreaks(data, starts[rx], ends[rx] - starts[rx], new int[] {ends[rx]}, 1, thisResultSet);

                // Only the final region of a sentence triggers addSentence, so a sentence with
                // zero regions records no sentence entry.
                appendWordBreakResults(results, thisResultSet, rx == scriptResults.size() - 1);
            }

            currentSentenceStart = sentenceBreaks[sx];
        }
    }

    private void appendWordBreakResults(WordBreakResults results, WordBreakResults thisResultSet, boolean last) {
        if (last) {
            // The offset is computed before this region's tokens are appended. For example, with 7
            // tokens already in results and a sub-result offset of 3, the value 10 is recorded.
            results.addSentence(thisResultSet.getSentenceOffsets()[0] + results.getWordCount());
        }
        int[] starts = thisResultSet.getStartOffsets();
        int[] ends = thisResultSet.getEndOffsets();
        Analysis[] analyses = thisResultSet.getAnalyses();
        for (int x = 0; x < thisResultSet.getWordCount(); x++) {
            results.addToken(starts[x], ends[x], analyses[x]);
        }
    }

    /**
     * The caller's map is kept by reference, so later changes to it affect this breaker.
     */
    public void setBreakers(Map<ISO15924, BufferWordBreaker> breakers) {
        this.breakers = breakers;
    }

    public Map<ISO15924, BufferWordBreaker> getBreakers() {
        return breakers;
    }

    public void setScriptRegionBreaker(ScriptRegionBreaker scriptRegionBreaker) {
        this.scriptRegionBreaker = scriptRegionBreaker;
    }

    public ScriptRegionBreaker getScriptRegionBreaker() {
        return scriptRegionBreaker;
    }
}
