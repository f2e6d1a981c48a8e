package com.dorrolia.rosette.heb;

/**
 * Reads a person-gender-number code such as "3ms": a person digit (1, 2, 3), a gender letter
 * (m, f, b for both) and a number letter (s, p). Any other or missing character reads as
 * "unspecified".
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String getPersonPGN(String pgn) {
        char c = charAt(pgn, 0);
        return c >= '1' && c <= '3' ? String.valueOf(c) : "unspecified";
    }

    public static String getGenderPGN(String pgn) {
        switch (charAt(pgn, 1)) {
            case 'm':
                return "masculine";
            case 'f':
                return "feminine";
            case 'b':
                return "masculine and feminine";
            default:
                return "unspecified";
        }
    }

    public static String getNumberPGN(String pgn) {
        switch (charAt(pgn, 2)) {
            case 's':
                return "singular";
            case 'p':
                return "plural";
            default:
                return "unspecified";
        }
    }

    private static char charAt(String pgn, int index) {
        return pgn != null && pgn.length() > index ? pgn.charAt(index) : 'u';
    }
}
