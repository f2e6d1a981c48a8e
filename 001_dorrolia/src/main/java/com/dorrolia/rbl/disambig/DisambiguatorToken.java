/*
 * Extends Token so that it keeps the text it was built from, and mirrors that text into the
 * surface characters, from 0 to its length. newNullToken builds a placeholder whose single
 * analysis is the given null analysis, which is also selected. equals and hashCode add the text to
 * the base Token's comparison.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;

import java.nio.CharBuffer;
import java.util.Objects;

/**
 * A token carrying its own text.
 *
 */
public class DisambiguatorToken extends Token {

    /**
     * Fixed text given to every token made by newNullToken.
     */
    private static final String NULL_TOKEN_TEXT = "--null--";

    private String theString;

    /**
     * Leaves theString null, so getText returns null until setText is called.
     */
    public DisambiguatorToken() {
    }

    public DisambiguatorToken(String s) {
        setText(s);
    }

    /**
     * What this token represents.
     *
     * @return the token text.
     */
    public String getText() {
        return theString;
    }

    /**
     * Set the text for this token.
     *
     * @param s the text.
     */
    public final void setText(String s) {
        // A null s assigns null here and then throws NullPointerException at s.length().
        theString = s;
        char[] chars = new char[s.length()];
        // Copies the text one char at a time, so "ab" gives surface chars {'a','b'} with start 0
        // and end 2.
        for (int i = 0; i < s.length(); i++) {
            chars[i] = s.charAt(i);
        }
        CharBuffer cb = CharBuffer.allocate(theString.length());
        cb.append(s);
        setSurfaceChars(chars);
        setSurfaceStart(0);
        setSurfaceEnd(s.length());
    }

    public static DisambiguatorToken newNullToken(Analysis nullAnalysis) {
        DisambiguatorToken t = new DisambiguatorToken();
        t.setText(NULL_TOKEN_TEXT);
        t.setSelectedAnalysis(nullAnalysis);
        // A one-element array, so index 0 is the only analysis that can be chosen for a null
        // token.
        t.setAnalyses(new Analysis[]{nullAnalysis});
        return t;
    }

    String getCharacteristicString() {
        // toString is not overridden in this class, so the result is whatever Token's toString
        // gives.
        return toString();
    }

    /**
     * Get a reasonable hash code.
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        // Mixes the base hash with the text, so that tokens which differ only in text usually hash
        // differently.
        return Objects.hash(super.hashCode(), theString);
    }

    @Override
    public boolean equals(Object o) {
        // Both the base equality and equal text, compared null-safely, are required, and the other
        // object must also be a DisambiguatorToken.
        if (super.equals(o)) {
            if (o instanceof DisambiguatorToken) {
                DisambiguatorToken that = (DisambiguatorToken) o;
                return Objects.equals(theString, that.theString);
            }
        }
        return false;
    }
}
