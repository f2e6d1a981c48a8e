/*
 * Holds one prefix: its surface text, its function, its transliteration and a multi-word flag. No
 * constructor sets defaults, so the strings start null and the flag starts false. Surface and
 * function have public setters; the other two can be set only from this package.
 */
package com.dorrolia.rosette.heb.model;

/**
 * Prefix.
 *
 */
public class Prefix {
    private String surface;
    private String function;
    private String transliterated;
    private boolean multiWord;

    public String getSurface() {
        return surface;
    }

    public void setSurface(String newSurface) {
        surface = newSurface;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String newFunction) {
        function = newFunction;
    }

    public String getTransliterated() {
        return transliterated;
    }

    void setTransliterated(String newTransliterated) {
        transliterated = newTransliterated;
    }

    public boolean isMultiWord() {
        return multiWord;
    }

    void setMultiWord(boolean newMultiWord) {
        multiWord = newMultiWord;
    }
}
