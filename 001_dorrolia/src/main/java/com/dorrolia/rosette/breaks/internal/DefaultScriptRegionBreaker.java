/*
 * Splits a character range into runs of letters sharing one script, folds short runs into
 * neighbouring Han, Hangul, kana or Thai runs, and reports the runs as parallel start, end and
 * script arrays. Both locateScriptRegions methods wrap the text in a UCharacterIterator and call
 * getScriptRegionResults. That method resets resultIndex, finds each run by scanning ahead with a
 * cloned iterator, and passes each run to addRegionToResults, which either extends the previous
 * entry or appends a new one. The arrays are instance state that persists across calls, so one
 * instance serves one call at a time.
 */
package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.text.UCharacterIterator;
import com.dorrolia.internal.util.ISO15924Utils;
import com.dorrolia.rosette.breaks.ScriptRegionBreaker;
import com.dorrolia.rosette.breaks.ScriptRegionResults;
import com.dorrolia.util.ISO15924;

import java.util.EnumSet;

/**
 * DefaultScriptRegionBreaker finds the logical script regions of a buffer.
 */
public class DefaultScriptRegionBreaker implements ScriptRegionBreaker {
    /**
     * Scripts whose regions absorb short neighbouring regions of other scripts.
     * EnumSet.contains(null) is false, so a null prevScript counts as non-combining.
     */
    private static final EnumSet<ISO15924> COMBINING_SCRIPTS = EnumSet.of(ISO15924.Hang, ISO15924.Hani, ISO15924.Hrkt, ISO15924.Thai);
    private int resultLimit;
    private int resultIndex;
    private int[] startOffsets;
    private int[] endOffsets;
    private ISO15924[] scripts;
    /**
     * Regions shorter than this many chars next to a combining-script region are merged into it.
     */
    private int minimumNonHanRegionLength = 10;
    public DefaultScriptRegionBreaker() {
        this.startOffsets = new int[10];
        this.endOffsets = new int[10];
        this.scripts = new ISO15924[10];
        this.resultLimit = 10;
    }

    private void addRegionToResults(int start, int end, ISO15924 script) {
        // Regions shorter than minimumNonHanRegionLength characters that border a
        // combining-script region (Hang, Hani, Hrkt, Thai) are merged into it.
        // Kana regions are merged with adjacent Han regions, and short Hangul
        // regions with adjacent Han regions.
        int length = end - start;
        // With no previous entry, MAX_VALUE keeps the first two merge rules, which index
        // resultIndex-1, from firing.
        int prevLength = Integer.MAX_VALUE;
        ISO15924 prevScript = null;
        if (resultIndex > 0) {
            prevScript = scripts[resultIndex-1];
            prevLength = endOffsets[resultIndex-1] - startOffsets[resultIndex-1];
        }
        // A short non-combining previous region is taken over: for example, 3 Latin chars followed
        // by Han become one Han entry.
        if (COMBINING_SCRIPTS.contains(script) && !COMBINING_SCRIPTS.contains(prevScript) && prevLength < minimumNonHanRegionLength) {
            endOffsets[resultIndex-1] = end;
            scripts[resultIndex-1] = script;
            return;
        }
        // A short non-combining region after a combining one extends it and keeps the earlier
        // script.
        if (!COMBINING_SCRIPTS.contains(script) && COMBINING_SCRIPTS.contains(prevScript) && length < minimumNonHanRegionLength) {
            endOffsets[resultIndex-1] = end;
            return;
        }
        // Han followed by kana, or a short Han region followed by Hangul, becomes one entry with
        // the new script.
        if (prevScript == ISO15924.Hani &&
                   ((script == ISO15924.Hang && prevLength < minimumNonHanRegionLength) ||
                    (script == ISO15924.Hrkt))) {
            endOffsets[resultIndex-1] = end;
            scripts[resultIndex-1] = script;
            return;
        }
        // Han after kana, or short Han after Hangul, is absorbed and keeps the earlier label.
        if (script == ISO15924.Hani &&
                   ((prevScript== ISO15924.Hang && length < minimumNonHanRegionLength) ||
                    (prevScript == ISO15924.Hrkt))) {
            endOffsets[resultIndex-1] = end;
            return;
        }
        // A kana entry that absorbs nothing more is relabelled Han. Together with the check after
        // the main loop, kana is therefore reported as Han.
        if (prevScript == ISO15924.Hrkt) {
            scripts[resultIndex-1] = ISO15924.Hani;
        }
        // Adjacent entries can end up with the same label after earlier merges, so they are
        // joined.
        if (script == prevScript) {
            endOffsets[resultIndex-1] = end;
            return;
        }
        // Doubles all three arrays together so they stay parallel.
        if (resultIndex >= resultLimit) {
            int[] newStart = new int[resultLimit*2];
            int[] newEnd = new int[resultLimit*2];
            ISO15924[] newScripts = new ISO15924[resultLimit*2];
            System.arraycopy(this.startOffsets, 0, newStart, 0, resultLimit);
            System.arraycopy(this.endOffsets, 0, newEnd, 0, resultLimit);
            System.arraycopy(this.scripts, 0, newScripts, 0, resultLimit);
            this.startOffsets = newStart;
            this.endOffsets = newEnd;
            this.scripts = newScripts;
            resultLimit *= 2;
        }
        this.startOffsets[resultIndex] = start;
        this.endOffsets[resultIndex] = end;
        this.scripts[resultIndex] = script;
        this.resultIndex++;
    }

    /**
     * Entries past resultIndex are left over from earlier calls; setSize limits the results to the
     * valid entries.
     */
    private ScriptRegionResults finishResults() {
        ScriptRegionResults results = new ScriptRegionResults();
        results.setStartOffsets(this.startOffsets);
        results.setEndOffsets(this.endOffsets);
        results.setScripts(this.scripts);
        results.setSize(this.resultIndex);
        return results;
    }

    /**
     * Hiragana, Katakana and the two prolonged sound marks all map to Hrkt, so mixed kana text
     * forms a single run.
     */
    private ISO15924 normalizedScript(int cp) {
        if (cp == 12540 || // KATAKANA-HIRAGANA PROLONGED SOUND MARK
            cp == 65392) {  // HALFWIDTH KATAKANA-HIRAGANA PROLONGED SOUND MARK
            return ISO15924.Hrkt;
        }
        ISO15924 s = ISO15924Utils.scriptForCodePoint(cp);
        switch(s) {
            case Hira:
            case Kana:
                return ISO15924.Hrkt;
            default:
                return s;
        }
    }

    /**
     * The clone lets the look-ahead move without moving cpIt.
     */
    private UCharacterIterator cloneIterator(UCharacterIterator it) {
        try {
            return (UCharacterIterator)it.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public ScriptRegionResults locateScriptRegions(CharSequence data) {
        UCharacterIterator cpIt = UCharacterIterator.getInstance(data.toString());
        return getScriptRegionResults(cpIt, 0, data.length());
    }

    @Override
    public ScriptRegionResults locateScriptRegions(char[] data, int startOffset, int endOffset) {
        UCharacterIterator cpIt = UCharacterIterator.getInstance(data, startOffset, endOffset);
        return getScriptRegionResults(cpIt, startOffset, endOffset);
    }

    /**
     * Reuses the arrays that earlier calls already grew.
     */
    private ScriptRegionResults getScriptRegionResults(UCharacterIterator cpIt, int startOffset, int endOffset) {
        this.resultLimit = this.startOffsets.length;
        this.resultIndex = 0;
        // Skip over non-letters, which have no script themselves.
        int cp;
        while ((cp = cpIt.nextCodePoint()) != UCharacterIterator.DONE && !UCharacter.isLetter(cp));
        if (cp == UCharacterIterator.DONE) {
            // Hit end of input without finding any letters, so the whole
            // input is a single common-script region.
            this.addRegionToResults(startOffset, endOffset, ISO15924.Zyyy);
            return finishResults();
        }
        ISO15924 curScript = normalizedScript(cp);
        boolean first = true;
        // Each pass consumes one script run. Non-letters do not end a run, so punctuation stays
        // with the run that precedes it.
        do {
            ISO15924 laScript = curScript;
            UCharacterIterator laIt = cloneIterator(cpIt);
            int laIndex = cpIt.getIndex();
            // Stops at the first letter whose script differs. laIndex is then the index where that
            // letter starts.
            for (int lacp = laIt.currentCodePoint(); lacp != UCharacterIterator.DONE; lacp = laIt.nextCodePoint()) {
                if (UCharacter.isLetter(lacp)) {
                    laScript = normalizedScript(lacp);
                    if (laScript != curScript) {
                        break;
                    }
                }
                laIndex = laIt.getIndex();
            }
            int begin;
            // Leading non-letters skipped above belong to the first region.
            if (first) {
                begin = 0;
            } else {
                begin = cpIt.getIndex();
            }
            if (laIndex == endOffset) {
                cp = UCharacterIterator.DONE;
            } else {
                // The next pass starts its region at the letter that changed the script.
                cpIt.setIndex(laIndex);
                cp = cpIt.currentCodePoint();
            }
            this.addRegionToResults(startOffset + begin, startOffset + laIndex, curScript);
            curScript = laScript;
            first = false;
        } while (cp != UCharacterIterator.DONE);
        // The last entry never reaches the relabel step in addRegionToResults, so it is converted
        // here.
        if (this.scripts[resultIndex-1] == ISO15924.Hrkt) {
            this.scripts[resultIndex-1] = ISO15924.Hani;
        }
        return finishResults();
    }

    /**
     * Applies to later calls only.
     */
    @Override
    public void setMinimumNonHanRegionLength(int minimumNonHanRegionLength) {
        this.minimumNonHanRegionLength = minimumNonHanRegionLength;
    }

    @Override
    public int getMinimumNonHanRegionLength() {
        return minimumNonHanRegionLength;
    }
}
