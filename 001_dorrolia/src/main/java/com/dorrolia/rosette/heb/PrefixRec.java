/*
 * Mutable holder for three string values of a prefix: surface, function and transliterated form.
 * Each starts as an empty string, so getters return non-null until a setter is given null.
 */
package com.dorrolia.rosette.heb;

public class PrefixRec {
    private String surface;
    private String function;
    private String transliterated;

    public PrefixRec() {
        surface = "";
        function = "";
        transliterated = "";
    }

    public String getTransliterated() {
        return transliterated;
    }

    public void setTransliterated(String value) {
        transliterated = value;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String value) {
        function = value;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String value) {
        surface = value;
    }
}
