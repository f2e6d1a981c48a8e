package com.dorrolia.rosette.bl;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * A token as produced by a tokenizer.
 * In general, the mental model here is that we start with some text, and
 * output a list of tokens. Each token captures the path into the text.
 * In some cases, analyses may modify the tokens.
 * The original {@link #getOriginalStart()} and {@link #getOriginalEnd()} offsets point into the
 * original document. The {@link #getSurfaceStart()} and
 * {@link #getSurfaceEnd()} offsets point into a buffer containing the characters that were
 * examined when producing the token. In most cases, these will point to the same buffer as described above,
 * but they don't have to.
 */
public class Token implements Cloneable, CharSequence, Traceable {
    /**
     * The token's text is surfaceChars from surfaceStart up to, not including, surfaceEnd.
     * Original offsets are independent and may span a different length.
     */
    private char[] surfaceChars;
    private int surfaceStart;
    private int surfaceEnd;
    private int originalStart;
    private int originalEnd;
    /**
     * If defined, the type of this token.
     * Given by a specific tokenizer.
     * Null if not set.
     */
    private String type;

    private Analysis[] analyses;
    /**
     * If defined, one of the analyses in {@link #analyses} that has been
     * selected as most likely to be correct, given the context that contains this token.
     * Null if not set.
     */
    private Analysis selectedAnalysis;
    /**
     * If defined, a translation of the original text from {@link #getOriginalStart()} to
     * {@link #getOriginalEnd()}.
     */
    private String translation;
    
    /**
     * If true, this token is the final one of a sentence.
     */
    private boolean endOfSentence;

    public Token() {
        // focus on setters.
    }

    public Token(String text) {
        this.surfaceChars = text.toCharArray();
        this.surfaceStart = 0;
        this.surfaceEnd = text.length();
    }
    
    /**
     * The array is kept, not copied, so later writes to it change this token's text.
     */
    public Token(char[] text, int startOffset, int endOffset) {
        this.surfaceChars = text;
        this.surfaceStart = startOffset;
        this.surfaceEnd = endOffset;
    }
    
    public char[] getSurfaceChars() {
        return surfaceChars;
    }
    
    @Deprecated
    public char[] getBuffer() {
        return surfaceChars;
    }

    public void setSurfaceChars(char[] surfaceChars) {
        this.surfaceChars = surfaceChars;
    }

    public int getSurfaceStart() {
        return surfaceStart;
    }

    @Deprecated
    public int getStart() {
        return surfaceStart;
    }

    public void setSurfaceStart(int surfaceStart) {
        this.surfaceStart = surfaceStart;
    }

    public int getSurfaceEnd() {
        return surfaceEnd;
    }

    /**
     * Length of the surface slice. getOriginalLength() may differ when an analysis changed the
     * token.
     */
    public int getLength() {
        return surfaceEnd - surfaceStart;
    }

    public void setSurfaceEnd(int surfaceEnd) {
        this.surfaceEnd = surfaceEnd;
    }

    public int getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(int originalStart) {
        this.originalStart = originalStart;
    }

    public int getOriginalEnd() {
        return originalEnd;
    }
    
    public int getOriginalLength() {
        return originalEnd - originalStart;
    }

    public void setOriginalEnd(int originalEnd) {
        this.originalEnd = originalEnd;
    }

    /**
     * Get the type.
     * @return string or null.
     */
    public String getType() {
        return type;
    }

    /**
     * Set the type.
     * @param type type string.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Analysis[] getAnalyses() {
        return analyses;
    }

    public void setAnalyses(Analysis[] analyses) {
        this.analyses = analyses;
    }

    public Analysis getSelectedAnalysis() {
        return selectedAnalysis;
    }

    public void setSelectedAnalysis(Analysis selectedAnalysis) {
        this.selectedAnalysis = selectedAnalysis;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public boolean isEndOfSentence() {
        return endOfSentence;
    }

    public void setEndOfSentence(boolean endOfSentence) {
        this.endOfSentence = endOfSentence;
    }

    @Override
    public Object clone() {
        // The copy holds only the surface slice, rebased to start at 0. For example, surface 4..7
        // of "the cat" becomes a three-char buffer "cat" at 0..3. Original offsets are kept as is.
        Token newToken = new Token();
        
        newToken.surfaceChars = new char[this.surfaceEnd - this.surfaceStart];
        System.arraycopy(this.surfaceChars, this.surfaceStart, newToken.surfaceChars, 0, this.surfaceEnd - this.surfaceStart);
        newToken.surfaceStart = 0;
        newToken.surfaceEnd = this.surfaceEnd - this.surfaceStart;
        newToken.originalStart = this.originalStart;
        newToken.originalEnd = this.originalEnd;
        if (analyses != null) {
            // A new array, but the Analysis objects are shared with this token. The selected
            // analysis is carried over only if it is the identical object of one of the analyses.
            // Otherwise the copy's selection stays null.
            newToken.analyses = new Analysis[analyses.length];
            for (int ax = 0; ax < analyses.length; ax++) {
                newToken.analyses[ax] = analyses[ax];
                if (analyses[ax] == selectedAnalysis) {
                    newToken.selectedAnalysis = newToken.analyses[ax];
                }
            }
        }
        newToken.type = this.type;
        newToken.translation = this.translation;
        newToken.endOfSentence = this.endOfSentence;
        return newToken;
    }

    @Override
    public int length() {
        return getLength();
    }
    
    @Override
    public char charAt(int index) {
        // Index is relative to surfaceStart, as in subSequence below. With surfaceStart 4,
        // charAt(0) reads surfaceChars[4].
        return surfaceChars[surfaceStart + index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new String(surfaceChars, surfaceStart + start, end - start);
    }
    
    @Override
    public String toString() {
        return new String(surfaceChars, surfaceStart, getLength());
    }

    @Override
    public void writeTraceData(Writer writer) {
        PrintWriter printWriter = new PrintWriter(writer);
        // Locale.ROOT keeps the number format fixed. No line break is written, as Traceable asks
        // for a single line.
        printWriter.printf(Locale.ROOT, "token %s orig %d/%d",
                this.toString(), originalStart, originalEnd);
        if (this.type != null) {
            printWriter.printf(Locale.ROOT, " type %s", type);
        }
        if (this.endOfSentence) {
            printWriter.print(" EOS");
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, including the whole buffer, so equal tokens hash
        // alike.
        return Objects.hash(Arrays.hashCode(surfaceChars), surfaceStart, surfaceEnd, originalStart, originalEnd, type, Arrays.hashCode(analyses), selectedAnalysis, translation, endOfSentence);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Token)) {
            return false;
        }
        Token that = (Token) o;
        // Compares the whole buffer and the offsets, not just the text. "cat" at 4..7 of "the cat"
        // does not equal "cat" at 0..3 of "cat", so a clone usually does not equal its source.
        return surfaceStart == that.surfaceStart && surfaceEnd == that.surfaceEnd
                && originalStart == that.originalStart && originalEnd == that.originalEnd
                && endOfSentence == that.endOfSentence && Arrays.equals(surfaceChars, that.surfaceChars)
                && Objects.equals(type, that.type) && Arrays.equals(analyses, that.analyses) && Objects.equals(selectedAnalysis, that.selectedAnalysis)
                && Objects.equals(translation, that.translation);
    }
}
