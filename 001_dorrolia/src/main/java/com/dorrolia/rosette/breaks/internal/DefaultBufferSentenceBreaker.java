package com.dorrolia.rosette.breaks.internal;

import com.dorrolia.com.ibm.icu.text.BreakIterator;
import com.dorrolia.com.ibm.icu.text.UnicodeSet;
import com.dorrolia.rosette.breaks.BufferSentenceBreaker;

import javax.swing.text.Segment;

/**
 * Uses the abbreviation dictionary break iterator, if available, to try to hide sentence breaks
 * that occur after known abbreviations.
 */
public class DefaultBufferSentenceBreaker implements BufferSentenceBreaker {
    /**
     * Whitespace and closing punctuation allowed after a period, as in `Ltd.'), Ltd).'
     */
    private static final UnicodeSet POST_ABBREV_SET = new UnicodeSet();
    /**
     * Sentence terminators of various sorts.
     */
    private static final UnicodeSet TERM_SET;
    /**
     * Letters and numbers in an abbreviation, inclusive of the periods.
     */
    private static final UnicodeSet ABBREV_SET;
    /**
     * Numeric characters, stripped from the front of a candidate for a second lookup.
     */
    private static final UnicodeSet NUMERIC_SET;

    static {
        POST_ABBREV_SET.applyPattern("[[\\p{Whitespace}][\\p{Sentence_Break = Close}]]");
        POST_ABBREV_SET.freeze();
        TERM_SET = new UnicodeSet();
        TERM_SET.applyPattern("[[\\p{Sentence_Break = ATerm}] [\\p{Sentence_Break = STerm}]]");
        TERM_SET.freeze();
        ABBREV_SET = new UnicodeSet();
        ABBREV_SET.applyPattern("[[\\p{Word_Break = ALetter}][\\p{Sentence_Break = ATerm}][\\p{Sentence_Break = STerm}]"
                + "[\\p{Word_Break = Numeric}]]");
        ABBREV_SET.freeze();
        NUMERIC_SET = new UnicodeSet();
        NUMERIC_SET.applyPattern("[[\\p{Word_Break = Numeric}]]");
        NUMERIC_SET.freeze();
    }

    private final BreakIterator protoBreaker;
    private final BreakIterator protoAbbrevBreaker;

    /**
     * protoAbbrevBreaker may be null, and then no boundary is ever suppressed.
     */
    public DefaultBufferSentenceBreaker(BreakIterator protoBreaker, BreakIterator protoAbbrevBreaker) {
        this.protoBreaker = protoBreaker;
        this.protoAbbrevBreaker = protoAbbrevBreaker;
    }

    @Override
    public int[] getSentenceBreaks(char[] data, int startOffset, int length) {
        int guessMaxResults = length / 10;
        if (guessMaxResults == 0) {
            guessMaxResults = 10;
        }
        int[] results = new int[guessMaxResults];
        int resultIndex = 0;
        // The clones give this call its own text and positions; the prototypes are never given
        // text here.
        BreakIterator breaker = (BreakIterator) protoBreaker.clone();
        BreakIterator abbrevBreaker = null;
        if (protoAbbrevBreaker != null) {
            abbrevBreaker = (BreakIterator) protoAbbrevBreaker.clone();
        }

        Segment breakInput = new Segment(data, startOffset, length);
        breaker.setText((java.text.CharacterIterator) breakInput);
        int start = breaker.first();
        for (int end = breaker.next(); end != BreakIterator.DONE; end = breaker.next()) {
            // A suppressed boundary still becomes the next start, so the following check sees only
            // text after the abbreviation.
            if (!endsWithAbbrev(abbrevBreaker, data, start, end)) { // accept the boundary
                if (resultIndex >= results.length) {
                    int[] newResults = new int[results.length * 2];
                    System.arraycopy(results, 0, newResults, 0, results.length);
                    results = newResults;
                }
                results[resultIndex++] = end;
            }
            // either way, we now slide along and consider the next sentence
            start = end;
        }
        if (resultIndex == 0) { // no breaks, all in one sentence.
            return new int[] {length + startOffset};
        }

        // do we need to emit one more to account for remnant?
        // but if they're all white, no.
        int lastBoundary = results[resultIndex - 1];
        boolean allResidueWhite = true;
        for (int x = lastBoundary; x < startOffset + length; x++) {
            if (!Character.isWhitespace(data[x])) {
                allResidueWhite = false;
                break;
            }
        }
        int totalBreaks = resultIndex;
        if (!allResidueWhite) {
            totalBreaks++;
        }
        int[] finalResult = new int[totalBreaks];
        System.arraycopy(results, 0, finalResult, 0, resultIndex);
        if (!allResidueWhite) {
            finalResult[totalBreaks - 1] = length + startOffset;
        }
        return finalResult;
    }

    @Override
    public int[] getSentenceBreaks(CharSequence data) {
        // Copy the text into a char array and break that.
        char[] dataInArray = data.toString().toCharArray();
        // Offsets returned are indices into data, because the copy starts at 0.
        return getSentenceBreaks(dataInArray, 0, data.length());
    }

    /**
     * Return true iff the abbreviation breaker's first boundary falls exactly at the end of the span.
     */
    private static boolean isAbbrev(BreakIterator abbrevBreaker, char[] text, int start, int length) {
        // Segment keeps absolute indices, so the first boundary is compared with start + length,
        // not with length.
        abbrevBreaker.setText((java.text.CharacterIterator) new Segment(text, start, length));
        int abbrevEnd = abbrevBreaker.next();
        return abbrevEnd != BreakIterator.DONE && abbrevEnd == (start + length);
    }

    /**
     * Does the text between start and end end with a known abbreviation, so that the sentence break
     * after it should be suppressed?
     */
    private boolean endsWithAbbrev(final BreakIterator abbrevBreaker, final char[] text, final int start, final int end) {
        if (abbrevBreaker != null) {
            // skip trailing whitespace and closing punctuation, then look for a terminator.
            int e = end;
            // Strips trailing text such as ") " from "Ltd.) " so e sits just after the period.
            while (e > start && POST_ABBREV_SET.contains(text[e - 1])) {
                e--;
            }
            if (e > start && TERM_SET.contains(text[e - 1])) {
                // s starts on the terminator and backs over letters, digits and terminators, so
                // "e.g." is one run. It then steps forward onto the run's first character.
                int s = e - 1;
                // back up to the start
                while (s >= start && ABBREV_SET.contains(text[s])) {
                    s--;
                }
                if (s < start || !ABBREV_SET.contains(text[s])) {
                    s++;
                }
                int len = e - s;
                // A lone terminator such as "." is never looked up.
                if (len > 1) { // not empty and not a lone terminator.
                    if (isAbbrev(abbrevBreaker, text, s, len)) {
                        return true;
                    }
                }
                // if we got a numeric prefix, skip it and make a second try.
                while (s < e && NUMERIC_SET.contains(text[s])) {
                    s++;
                }
                // The second try drops leading digits, so "12km." is retried as "km.".
                len = e - s;
                if (len > 1) {
                    if (isAbbrev(abbrevBreaker, text, s, len)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
