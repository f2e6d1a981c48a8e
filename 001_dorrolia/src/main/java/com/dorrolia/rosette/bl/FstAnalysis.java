/*
 * Extends Analysis with the raw FST output and the tag table needed to render it. Character
 * entries are written directly, with '[', ']' and '\' backslash-escaped. Tag entries are negated,
 * looked up in the table, and written in brackets with the same escaping. Equality and hashing add
 * the raw array contents and the tag table to what the base class compares.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * FST language analysis result subclass.
 */
public class FstAnalysis extends Analysis {
    /**
     * The raw sequence of characters and symbols output by the FST.
     * Positive numbers represent characters.
     * Negative numbers represent tags and multi-character symbols.
     */
    protected int[] rawAnalysis;

    protected ImmutableStringToTag stringToTag;

    protected FstAnalysis() {
    }

    protected FstAnalysis(int[] analysis, ImmutableStringToTag stringToTag) {
        this.rawAnalysis = analysis;
        this.stringToTag = stringToTag;
    }

    void setRawAnalysis(int[] analysis, ImmutableStringToTag stringToTag) {
        this.rawAnalysis = analysis;
        this.stringToTag = stringToTag;
    }

    /**
     * A null string appends nothing, not even the brackets; for example, "a]b" becomes "[a\]b]".
     */
    static void appendSymWithEscapedBrackets(String symString, StringBuilder sink) {
        if (symString == null) {
            return;
        }

        sink.append('[');
        for (char c : symString.toCharArray()) {
            if (c == '[' || c == ']' || c == '\\') {
                sink.append('\\');
            }
            sink.append(c);
        }
        sink.append(']');
    }

    @Override
    public void writeTraceData(Writer writer) {
        super.writeTraceData(writer);

        if (rawAnalysis != null) {
            StringBuilder sb = new StringBuilder();
            // The leading space separates this output from the base-class trace written just
            // above.
            sb.append(' ');  // separate from write above

            for (int sym : rawAnalysis) {
                if (sym >= 0) {
                    char c = (char) sym;
                    if (c == '[' || c == ']' || c == '\\') {
                        sb.append('\\');
                    }
                    sb.append((char) sym);
                } else {
                    // A symbol of -5, for example, prints as tag 5's string in brackets.
                    appendSymWithEscapedBrackets(stringToTag.tagToString(-sym), sb);
                }
            }

            // The PrintWriter is not closed here, so the caller's writer stays open.
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.print(sb.toString());
        }
    }

    public String getRawAnalysisString() {
        // Null when no raw analysis has been set, as after the no-argument constructor.
        if (this.rawAnalysis == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            getRawString(sb);
            return sb.toString();
        }
    }

    private void getRawString(StringBuilder sb) {
        for (int sym : this.rawAnalysis) {
            if (sym > 0) {
                // sigma characters, with brackets and backslashes escaped.
                char c = (char) sym;
                if (c == '[' || c == ']' || c == '\\') {
                    sb.append('\\');
                }
                sb.append((char) sym);
            } else {
                // Symbols
                appendSymWithEscapedBrackets(this.stringToTag.tagToString(-sym), sb);
            }
        }
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the array contents, which keeps the hash consistent with the
        // Arrays.equals comparison in equals.
        return 31 * super.hashCode() + Objects.hashCode(Arrays.hashCode(rawAnalysis), stringToTag);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        FstAnalysis that = (FstAnalysis) o;
        // The raw arrays are compared element by element, not by reference.
        return Arrays.equals(this.rawAnalysis, that.rawAnalysis)
            && Objects.equal(this.stringToTag, that.stringToTag);
    }
}
