/*
 * Chains the analyzer's token streams over a list of values into one stream, opening each value's
 * stream only when it is reached and closing it when it runs dry. Positions continue across values
 * with a gap before each later value's first token. Offsets are shifted as if the values were
 * joined by one character each. Callers use it like any TokenStream: reset, incrementToken until
 * false, end, close.
 */
package com.dorrolia.rni.solr;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;

/**
 * The tokens of several values of one field in a row, as the analyzer makes them, with a window
 * of positions between two values so that a phrase or span cannot join two names.
 */
final class MultiValueNameTokenStream extends TokenStream {

    /** Positions left empty between the tokens of two values. */
    static final int POSITION_WINDOW = 100;

    private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
    private final PositionIncrementAttribute posIncAtt = addAttribute(PositionIncrementAttribute.class);
    private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);

    private final String fieldName;
    private final Analyzer analyzer;
    private final List<String> values;

    /**
     * Index of the value being read, advanced when its stream is closed; offsetBase is where that
     * value starts in the joined text.
     */
    private int nextValue;
    private int offsetBase;
    private boolean emitted;
    private boolean valueStart;
    private TokenStream current;

    MultiValueNameTokenStream(String fieldName, Analyzer analyzer, List<String> values) {
        this.fieldName = fieldName;
        this.analyzer = analyzer;
        this.values = values;
    }

    @Override
    public boolean incrementToken() throws IOException {
        // Loops so that a value yielding no tokens is closed and the next one is tried in the same
        // call.
        while (true) {
            if (current == null) {
                if (nextValue >= values.size()) {
                    return false;
                }
                // Opened only now: the analyzer reuses one stream per thread.
                current = analyzer.tokenStream(fieldName, values.get(nextValue));
                current.reset();
                valueStart = true;
            }
            if (current.incrementToken()) {
                CharTermAttribute term = current.getAttribute(CharTermAttribute.class);
                int increment = current.hasAttribute(PositionIncrementAttribute.class)
                        ? current.getAttribute(PositionIncrementAttribute.class).getPositionIncrement() : 1;
                // Clears first, so that when the inner stream has no offsets the token gets
                // offsets 0 rather than the previous token's.
                clearAttributes();
                termAtt.copyBuffer(term.buffer(), 0, term.length());
                // Only the first token of a value that follows an earlier token gets the gap: with
                // values "a b" and "c", positions are 0, 1 and 102, and empty values add nothing.
                if (valueStart && emitted) {
                    increment += POSITION_WINDOW;
                }
                posIncAtt.setPositionIncrement(increment);
                if (current.hasAttribute(OffsetAttribute.class)) {
                    OffsetAttribute offset = current.getAttribute(OffsetAttribute.class);
                    offsetAtt.setOffset(offsetBase + offset.startOffset(), offsetBase + offset.endOffset());
                }
                valueStart = false;
                emitted = true;
                return true;
            }
            closeCurrent();
        }
    }

    private void closeCurrent() throws IOException {
        current.end();
        current.close();
        current = null;
        // Adds one more than the value's length: with values "ab c" and "d", the second value's
        // offsets start at 5.
        offsetBase += values.get(nextValue++).length() + 1;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        nextValue = 0;
        offsetBase = 0;
        emitted = false;
        current = null;
    }

    @Override
    public void end() throws IOException {
        super.end();
        // The final offset is the joined length plus one; for "ab" and "c" that is 5.
        offsetAtt.setOffset(offsetBase, offsetBase);
    }

    @Override
    public void close() throws IOException {
        if (current != null) {
            current.close();
            current = null;
        }
        super.close();
    }
}
