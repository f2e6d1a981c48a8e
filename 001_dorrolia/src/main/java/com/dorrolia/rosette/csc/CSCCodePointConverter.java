package com.dorrolia.rosette.csc;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts text one code point at a time from a code-point table. The table text has one pair a
 * line, the source code point, a tab, and its conversion ("发\t發"); blank lines are skipped.
 * Code points the table lacks are kept as they are.
 */
class CSCCodePointConverter {
    private final Map<Integer, String> table = new HashMap<>();

    CSCCodePointConverter(char[] codePointArray) {
        for (String line : new String(codePointArray).split("\r?\n")) {
            if (!line.isEmpty()) {
                int tab = line.indexOf('\t');
                table.put(line.codePointAt(0), line.substring(tab + 1));
            }
        }
    }

    /**
     * @param term the text to convert
     * @return the converted text
     */
    String translate(String term) {
        StringBuilder sb = new StringBuilder(term.length());
        for (int i = 0; i < term.length(); ) {
            int codePoint = term.codePointAt(i);
            String target = table.get(codePoint);
            if (target != null) {
                sb.append(target);
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
