package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.ibm.icu.lang.UCharacter;
import com.dorrolia.com.ibm.icu.text.RuleBasedBreakIterator;
import com.dorrolia.rosette.breaks.AbstractBufferWordBreaker;
import com.dorrolia.rosette.breaks.WordBreakResults;
import com.dorrolia.util.LanguageCode;

import java.util.regex.Matcher;

import javax.swing.text.Segment;

/**
 * WordBreaker based on rosette's own Break Iterator.
 */
public class DefaultBufferWordBreaker extends AbstractBufferWordBreaker {
    private RuleBasedBreakIterator breaker;
    private SubtokenMatchers subtokenMatchers;
    private LanguageCode language;

    public DefaultBufferWordBreaker(LanguageData languageData) {
        // Cloned so that setText and the iteration position belong to this instance and are not
        // shared through languageData.
        this.breaker = (RuleBasedBreakIterator) languageData.getBreaker().clone();
        this.subtokenMatchers = languageData.getSubtokenMatchers();
        this.language = languageData.getLanguage();
    }

    /**
     * This constructor uses the breaker as given, without cloning, and leaves language null, so
     * toString reports null.
     */
    public DefaultBufferWordBreaker(RuleBasedBreakIterator breaker, SubtokenMatchers subtokenMatchers) {
        this.breaker = breaker;
        this.subtokenMatchers = subtokenMatchers;
    }

    @Override
    public void getWordBreaks(char[] data,
                              int startOffset,
                              int length,
                              int[] sentenceBreaks,
                              int sentenceBreakCount,
                              WordBreakResults results) {
        // Rule numbers are only recorded when the caller passed ExtendedWordBreakResults;
        // otherwise tokens carry null.
        final boolean collectRuleNumbers = (results instanceof ExtendedWordBreakResults);
        int tokenIndex = 0;
        // Each sentence is handled separately. A sentence break beyond
        // startOffset + length means that the input buffer has been exhausted.
        boolean stopDueToEndOfBuffer = false;
        for (int sx = 0; sx < sentenceBreakCount && !stopDueToEndOfBuffer; sx++) {
            int endCharOffset = sentenceBreaks[sx];
            // Offsets past the buffer are clamped to its end. That sentence is treated as
            // continuing into a later buffer.
            if (endCharOffset > startOffset + length) {
                endCharOffset = startOffset + length;
                stopDueToEndOfBuffer = true;
            }
            // Positions from the breaker are used as indexes into data, as data[s] below shows,
            // not as offsets within the sentence.
            breaker.setText((java.text.CharacterIterator) new Segment(data, startOffset, endCharOffset - startOffset));
            int tokenStart = breaker.first();
            int tokenEnd = breaker.next();
            int sentenceLength = 0;
            while (tokenEnd != RuleBasedBreakIterator.DONE) {
                // Trim whitespace from the start
                int s = tokenStart;
                // The loop body is empty and the loop only advances s. A token made only of
                // whitespace ends with e == s and is skipped.
                for(; s<tokenEnd && UCharacter.isUWhiteSpace(data[s]); s++) {
                }
                int e = tokenEnd;
                // Trim whitespace from the end
                for(; e>s && UCharacter.isUWhiteSpace(data[e-1]); e--) {
                }
                if (e > s) {
                    boolean subTokensAdded = false;
                    // The status belongs to the boundary just returned by next(), so it describes
                    // the token ending at tokenEnd.
                    int ruleStatus = breaker.getRuleStatus();
                    if (subtokenMatchers != null && subtokenMatchers.hasRule(ruleStatus)) {
                        Matcher matcher = subtokenMatchers.match(ruleStatus, data, s, e - s);
                        if (matcher != null) {
                            // Every find() adds all of its groups again. Group offsets are taken
                            // as relative to s, hence the s + below.
                            do {
                                int groupCount = matcher.groupCount();
                                for (int i = 1; i < groupCount + 1; i++) {
                                    // Each group of the matcher is a subtoken of s..e.
                                    int groupStart = matcher.start(i);
                                    int groupEnd = matcher.end(i);
                                    if (collectRuleNumbers) {
                                        ((ExtendedWordBreakResults) results).addToken(s + groupStart, s + groupEnd, ruleStatus);
                                    } else {
                                        results.addToken(s + groupStart, s + groupEnd, null);
                                    }
                                    tokenIndex += 1;
                                    sentenceLength += 1;
                                    // A matcher with no groups adds nothing, so the whole token is
                                    // still added as one.
                                    subTokensAdded = true;
                                }
                            } while (matcher.find());
                        }
                    }
                    if (!subTokensAdded) {
                        // Word breaking gives us only a single token here.
                        if (collectRuleNumbers) {
                            ((ExtendedWordBreakResults) results).addToken(s, e, ruleStatus);
                        } else {
                            results.addToken(s, e, null);
                        }
                        tokenIndex += 1;
                        sentenceLength += 1;
                    }
                }
                tokenStart = tokenEnd;
                tokenEnd = breaker.next();
            }
            // If we have seen any tokens (which should only fail if the sentence
            // is blank) then add a sentence break - but do not do so if the current
            // sentence break is the final one in the buffer, since the buffer
            // may be part of a multi-buffer input and the other buffers might
            // add more words to this sentence.
            if (sentenceLength > 0 && !stopDueToEndOfBuffer) {
                // tokenIndex is the running count of tokens added in this call, so it marks where
                // this sentence ends.
                results.addSentence(tokenIndex);
            }
            // The next sentence begins where this one ended, so sentenceBreaks must be ascending
            // offsets into data.
            startOffset = endCharOffset;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DefaultBufferWordBreaker [language=").append(language).append(']');
        return builder.toString();
    }
}
