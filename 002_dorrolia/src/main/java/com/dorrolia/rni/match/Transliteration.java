/*
 * Holds one immutable transliterated form of a name: its scheme, target script and text, which are
 * compared, hashed and printed together.
 */
package com.dorrolia.rni.match;

import com.dorrolia.util.ISO15924;
import com.dorrolia.util.TransliterationScheme;

import java.util.Objects;

/**
 * A name written in another script: the scheme that produced it, its script and its text.
 */
public final class Transliteration {
    private final TransliterationScheme scheme;
    private final ISO15924 script;
    private final String transliteration;

    public Transliteration(TransliterationScheme scheme, ISO15924 script, String transliteration) {
        this.scheme = scheme;
        this.script = script;
        this.transliteration = transliteration;
    }

    public TransliterationScheme getScheme() {
        return scheme;
    }

    public ISO15924 getScript() {
        return script;
    }

    public String getTransliteration() {
        return transliteration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Transliteration)) {
            return false;
        }
        Transliteration other = (Transliteration) o;
        // Scheme and script are compared by identity and the text by content; this equals call
        // needs a non-null text in this object.
        return scheme == other.scheme && script == other.script
                && transliteration.equals(other.transliteration);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal transliterations hash alike.
        return Objects.hash(scheme, script, transliteration);
    }

    @Override
    public String toString() {
        // Prints as the scheme, a slash, the script, a colon, then the text.
        return scheme + "/" + script + ":" + transliteration;
    }
}
