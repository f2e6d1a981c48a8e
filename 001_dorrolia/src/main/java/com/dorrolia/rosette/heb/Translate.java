package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.RosetteRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Between Hebrew letters and their one-letter ASCII transliteration ($ for shin), and the prefix
 * descriptions of the prefix table.
 */
public final class Translate {
    private static final String HEBREW = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9"
            + "\u05db\u05da\u05dc\u05de\u05dd\u05e0\u05df\u05e1\u05e2\u05e4\u05e3\u05e6\u05e5\u05e7\u05e8\u05e9\u05ea";
    private static final String ASCII = "ABGDHWZXJIKKLMMNNSEPPCCQR$T";

    private Translate() {
    }

    /**
     * Transliterates each Hebrew letter (final forms as the plain ones); other characters stay.
     */
    public static String Heb2Eng(String hebrew) {
        StringBuilder sb = new StringBuilder(hebrew.length());
        for (int i = 0; i < hebrew.length(); i++) {
            char c = hebrew.charAt(i);
            int index = HEBREW.indexOf(c);
            sb.append(index < 0 ? c : ASCII.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Parses a prefix description, such as "conjunction:ו+definiteArticle:ה": records joined by
     * '+', each an English function, ':' and the Hebrew letters of the prefix.
     */
    public static List<PrefixRec> analyzeMixedHebEng(String description) {
        List<PrefixRec> records = new ArrayList<>();
        for (String record : description.split("\\+")) {
            int colon = record.indexOf(':');
            if (colon <= 0 || colon == record.length() - 1) {
                throw new RosetteRuntimeException("Bad prefix description: " + description);
            }
            PrefixRec rec = new PrefixRec();
            rec.setFunction(record.substring(0, colon));
            rec.setSurface(record.substring(colon + 1));
            rec.setTransliterated(Heb2Eng(rec.getSurface()));
            records.add(rec);
        }
        return records;
    }
}
