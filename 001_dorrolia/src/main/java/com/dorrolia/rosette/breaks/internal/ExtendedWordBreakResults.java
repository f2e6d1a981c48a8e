/*
 * Word-break results that also store, for each token, the break rule status that produced it. The
 * ruleNumbers array is kept as large as the parent's storage by overriding reallocate.
 */
package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.rosette.breaks.WordBreakResults;

import java.util.Arrays;

public class ExtendedWordBreakResults extends WordBreakResults {
    int[] ruleNumbers;
    
    public ExtendedWordBreakResults(int textLength) {
        super(textLength);
        ruleNumbers = new int[currentAllocatedSize()];
    }

    public void addToken(int start, int end, int ruleNumber) {
        super.addToken(start, end, null);
        // The token that super.addToken just added is at getWordCount()-1, so its rule number goes
        // in the same slot.
        ruleNumbers[getWordCount()-1] = ruleNumber;
    }
    
    @Override
    protected void reallocate() {
        super.reallocate();
        int[] newRuleNumbers = new int[currentAllocatedSize()];
        System.arraycopy(ruleNumbers, 0, newRuleNumbers, 0, ruleNumbers.length);
        this.ruleNumbers = newRuleNumbers;
    }
    
    public int[] getRuleNumbers() {
        return ruleNumbers;
    }

    public int hashCode() {
        return 31*super.hashCode()+Arrays.hashCode(this.ruleNumbers);
    }
    
    public boolean equals(Object o) {
        return super.equals(o)&&Arrays.equals(ruleNumbers, ((ExtendedWordBreakResults)o).ruleNumbers);
    }
}
