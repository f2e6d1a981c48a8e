package com.dorrolia.rosette.heb;

/**
 * Kind of number expression; TIMEGAMESCORE is read as both a time and a game score.
 */
public enum EnumNumberExpression {
    TIME,
    DATE,
    GAMESCORE,
    TIMEGAMESCORE,
    NUMBERING,
    UNSPECIFIED
}
