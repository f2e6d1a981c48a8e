package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.com.google.common.base.Objects;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * Storage for the native FST analysis.
 */
class FstAnalysis extends Analysis {
    /**
     * Raw analysis from FST.
     */
    private int[] rawAnalysis;

    /**
     * Symbol and variable names, used with rawAnalysis to generate debugging strings.
     */
    private ImmutableStringToTag stringToTag;

    /**
     * Both values are stored as given. The tag table is needed to render the tag symbols in
     * rawAnalysis.
     */
    void setRawAnalysis(int[] rawAnalysis, ImmutableStringToTag stringToTag) {
        this.rawAnalysis = rawAnalysis;
        this.stringToTag = stringToTag;
    }

    /**
     * Helper method for producing debugging strings from tag representations.
     *
     * @param symString the symbol or variable name
     * @param sink      a StringBuilder to write to
     */
    static void appendSymWithEscapedBrackets(
            String symString, StringBuilder sink) {
        // Example: "a]b" becomes "[a\]b]".
        sink.append('[');
        for (char c : symString.toCharArray()) {
            switch (c) {
            case '[':
            case ']':
            case '\\':
                sink.append('\\');
                break;
            default:
                // Nothing
            }
            sink.append(c);
        }
        sink.append(']');
    }

    @Override
    public void writeTraceData(Writer writer) {
        super.writeTraceData(writer);
        if (rawAnalysis != null) {
            // Emit the raw analysis after the base trace data.
            StringBuilder sb = new StringBuilder();
            // A space separates the raw analysis from the base trace data.
            sb.append(' ');

            getRawString(sb);

            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.print(sb.toString());
        }
    }

    /**
     * Returns a low-level string representation of the analysis.
     *
     * @return the low-level string representation
     */
    public String getRawAnalysisString() {
        StringBuilder sb = new StringBuilder();
        getRawString(sb);
        return sb.toString();
    }

    /**
     * setRawAnalysis must have been called first. Positive symbols are characters; zero or
     * negative symbols are tags named by the negated value. For example, [104, -3] renders "h"
     * followed by tag 3's name in brackets.
     */
    private void getRawString(StringBuilder sb) {
        for (int sym : rawAnalysis) {
            if (sym > 0) {
                // If it is a character, write it out raw, escaping brackets and backslashes
                switch ((char) sym) {
                case '[':
                case ']':
                case '\\':
                    sb.append('\\');
                    break;
                default:
                    // Nothing
                }
                sb.append((char) sym);
            } else {
                // If it is a tag, enclose its name in []
                appendSymWithEscapedBrackets(stringToTag.tagToString(-sym), sb);
            }
        }
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(Arrays.hashCode(this.rawAnalysis), this.stringToTag);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        FstAnalysis that = (FstAnalysis) o;
        return Arrays.equals(this.rawAnalysis, that.rawAnalysis)
                && Objects.equal(this.stringToTag, that.stringToTag);
    }
}
