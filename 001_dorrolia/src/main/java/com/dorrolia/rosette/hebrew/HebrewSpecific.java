package com.dorrolia.rosette.hebrew;

import com.dorrolia.rosette.heb.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one whitespace-separated word into segments: punctuation before it, the word, and
 * punctuation after it (the suffix). Abbreviations and acronyms keep their quote marks, and a
 * Hebrew word joined by a hyphen or maqaf is split there ("Kitzur"). Hebrew prefixes stay on the
 * word; the analyzer finds them with the lexicon.
 */
class HebrewSpecific {
    private final HebrewTokenizer tokenizer;

    HebrewSpecific(HebrewTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    /**
     * Handles a word whose core (the word less the punctuation around it) is an abbreviation,
     * acronym or gematria (Hebrew letters and quote marks, as in צה"ל or ה'), or holds Hebrew
     * letters joined by a hyphen or maqaf, as in ב-2000: the pieces and the hyphens become
     * segments of their own. Returns false, adding nothing, for any other word.
     */
    boolean kitzurExists(String word, List<InternalToken> out) {
        int start = leadLength(word);
        int end = word.length() - findSuffix(word);
        if (start >= end) {
            return false;
        }
        String core = word.substring(start, end);
        List<String> parts = new ArrayList<>();
        if (hasHebrewLetter(core) && (core.indexOf('-') >= 0 || core.indexOf(Constants.MAQAF) >= 0)) {
            int from = 0;
            for (int i = 0; i < core.length(); i++) {
                char c = core.charAt(i);
                if (c == '-' || c == Constants.MAQAF) {
                    parts.add(core.substring(from, i));
                    parts.add(String.valueOf(c));
                    from = i + 1;
                }
            }
            parts.add(core.substring(from));
        } else if (isAbbreviation(core)) {
            parts.add(core);
        } else {
            return false;
        }
        findPrefix(word, out);
        for (String part : parts) {
            out.add(new InternalToken(part, tokenizer.getOrdinaryTokenType()));
        }
        createSuffixTokens(word.substring(end), out);
        return true;
    }

    /**
     * Queues the punctuation before the word as one segment and returns its length.
     */
    int findPrefix(String word, List<InternalToken> out) {
        int length = leadLength(word);
        if (length > 0) {
            out.add(new InternalToken(word.substring(0, length), tokenizer.getOrdinaryTokenType()));
        }
        return length;
    }

    /**
     * Returns the word to split for its suffix; a Hebrew initial ("א.") is queued whole instead,
     * and then nothing is returned.
     */
    String handleToken(String word, List<InternalToken> out) {
        if (word.length() == 2 && isHebrewLetter(word.charAt(0)) && word.charAt(1) == '.') {
            out.add(new InternalToken(word, tokenizer.getOrdinaryTokenType()));
            return "";
        }
        return word;
    }

    /**
     * The length of the punctuation at the end of the word. A geresh (or apostrophe) right after
     * a Hebrew letter belongs to the word.
     */
    int findSuffix(String word) {
        int i = word.length();
        while (i > 0 && !Character.isLetterOrDigit(word.charAt(i - 1))) {
            char c = word.charAt(i - 1);
            if ((c == '\'' || c == Constants.GERESH) && i > 1 && isHebrewLetter(word.charAt(i - 2))) {
                break;
            }
            i--;
        }
        return word.length() - i;
    }

    void createSuffixTokens(String suffix, List<InternalToken> out) {
        if (!suffix.isEmpty()) {
            out.add(new InternalToken(suffix, HebrewTokenizer.DEFAULT_SUFFIX_TOKEN_TYPE));
        }
    }

    private static int leadLength(String word) {
        int i = 0;
        while (i < word.length() && !Character.isLetterOrDigit(word.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean isAbbreviation(String core) {
        boolean quote = false;
        for (int i = 0; i < core.length(); i++) {
            char c = core.charAt(i);
            if (c == '\'' || c == '"' || c == Constants.GERESH || c == Constants.GERSHAYIM) {
                quote = true;
            } else if (!isHebrewLetter(c)) {
                return false;
            }
        }
        return quote;
    }

    private static boolean hasHebrewLetter(String s) {
        return s.chars().anyMatch(c -> isHebrewLetter((char) c));
    }

    private static boolean isHebrewLetter(char c) {
        return c >= '\u05d0' && c <= '\u05ea';
    }
}
