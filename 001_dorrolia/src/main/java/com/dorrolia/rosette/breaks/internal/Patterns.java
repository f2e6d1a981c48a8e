package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.ibm.icu.impl.UnicodeRegex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Subtoken patterns grouped by rule status.
 */
public class Patterns {
    // rule statuses and, at the same index, their compiled patterns.
    // Patterns are accumulated in a map keyed by status until complete() is called.

    private int[] ruleStatus;
    /**
     * Parallel with ruleStatus: patterns[i] holds the patterns for ruleStatus[i], in file order.
     */
    private Pattern[][] patterns;

    private Map<Integer, List<Pattern>> accumulatedPatterns = new HashMap<>();

    void add(int newRuleStatus, String regexp) {
        // Compiled on add so a bad regex fails while the rule file is read.
        Pattern pattern = UnicodeRegex.compile(regexp);
        Integer boxedStatus = newRuleStatus;
        List<Pattern> statusPatterns = accumulatedPatterns.get(boxedStatus);
        if (statusPatterns == null) {
            statusPatterns = new ArrayList<>();
            accumulatedPatterns.put(boxedStatus, statusPatterns);
        }
        statusPatterns.add(pattern);
    }

    /**
     * Status order in the arrays follows HashMap iteration and is unspecified. Calling add() or
     * complete() again afterwards throws NullPointerException.
     */
    void complete() {
        // turn map to arrays
        int patternCount = accumulatedPatterns.size();
        ruleStatus = new int[patternCount];
        patterns = new Pattern[patternCount][];
        int rsx = 0;
        for (Map.Entry<Integer, List<Pattern>> e : accumulatedPatterns.entrySet()) {
            ruleStatus[rsx] = e.getKey();
            List<Pattern> patternList = e.getValue();
            patterns[rsx++] = patternList.toArray(new Pattern[patternList.size()]);
        }

        accumulatedPatterns = null;
    }
    public SubtokenMatchers createSubtokenMatchers() {
        return new SubtokenMatchers(ruleStatus, patterns);
    }

    int[] getRuleStatus() {
        return ruleStatus;
    }

    Pattern[][] getPatterns() {
        return patterns;
    }
}
