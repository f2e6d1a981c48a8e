package com.dorrolia.rosette.heb;

/**
 * Tokens that get a fixed analysis from their shape rather than from the lexicon.
 */
public enum EnumOutputPattern {
    PUNCTUATION,
    HEBREWLETTER,
    HEBREWDOTLETTER,
    LITERAL_NUMBERS,
    FOREIGN,
    URL,
    TIME,
    DATE,
    GAMESCORE,
    TIMEGAMESCORE,
    NUMBERING,
    UNSPECIFIED
}
