/*
 * Holds parallel arrays in which ruleStatuses[i] selects patterns[i], and returns the first
 * pattern that finds a match inside a token's span.
 */
package com.dorrolia.rosette.breaks.internal;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtokenMatchers {
    private int[] ruleStatuses;
    private Pattern[][] patterns;

    public SubtokenMatchers(int[] ruleStatuses, Pattern[][] patterns) {
        this.ruleStatuses = ruleStatuses;
        this.patterns = patterns;
    }

    /**
     * If no statuses are present (null), the result is false instead of an exception.
     */
    boolean hasRule(int ruleStatus) {
        if (this.ruleStatuses == null) {
            return false;
        }
        for (int rs: this.ruleStatuses) {
            if (rs == ruleStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first entry with an equal status is searched, and null is returned when none
     * matches. find() accepts a match anywhere in the span, and its indices are relative to
     * startOffset, so start() 2 means data[startOffset + 2].
     */
    Matcher match(int ruleStatus, char[] data, int startOffset, int length) {
        for (int x = 0; x < this.ruleStatuses.length; x++) {
            if (this.ruleStatuses[x] == ruleStatus) {
                for (Pattern pattern: this.patterns[x]) {
                    Matcher matcher = pattern.matcher(CharBuffer.wrap(data, startOffset, length));
                    if (matcher.find()) {
                        return matcher;
                    }
                }
                break;
            }
        }
        return null;
    }
}
