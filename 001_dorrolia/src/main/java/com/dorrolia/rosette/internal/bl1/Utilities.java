/*
 * Static helpers: one lowercases a single char with the English locale, and debugFst always
 * returns true.
 */
package com.dorrolia.rosette.internal.bl1;

import java.util.Locale;

final class Utilities {

    private Utilities() {
    }

    static String safeLowerCase(char c) {
        String s = "" + c;
        return s.toLowerCase(Locale.ENGLISH);
    }

    static boolean debugFst() {
        return true;

    }
}
