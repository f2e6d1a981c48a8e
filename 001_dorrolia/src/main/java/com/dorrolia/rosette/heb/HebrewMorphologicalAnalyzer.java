/*
 * Turns one Hebrew word into a HebrewToken holding its analyses, drawing on the lexicon, prefix
 * table and letter values of a shared Data. analyzeToken first screens whole-word shapes, then
 * walks every prefix split and hands each prefix description and rest to addReadings. addReadings
 * joins the lexicon readings, filtered by fits and built by create, with at most one reading taken
 * from the shape of the rest. Only when no split yields anything does analyzeToken fall back to a
 * prefix-only, letter or unknown analysis. Between calls the analyzer keeps no state besides the
 * Data it was given.
 */
package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.heb.model.Analysis;
import com.dorrolia.rosette.heb.model.AnalysisFactory;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Analyzes one word. Every split of the word into a prefix sequence of the prefix table and a
 * rest is tried, the split without prefix first; the rest is looked up in the lexicon and read as
 * a number, a time, a date, gematria or a foreign word. A word that is only prefix letters gets
 * their analyses (no base); punctuation, a URL and a lone Hebrew letter get the analysis of their
 * shape; anything else the unknown analysis. So every token gets at least one analysis.
 */
public class HebrewMorphologicalAnalyzer implements Constants {
    /**
     * Each pattern is applied with matches(), so it must cover the whole word or rest, not just a
     * part of it.
     */
    private static final Pattern URL = Pattern.compile("(?i)(https?://|www\\.)\\S+");
    /**
     * Hours 0 to 23 with one or two digits and minutes 00 to 59, so "9:05" and "23:59" match but
     * "24:00" does not.
     */
    private static final Pattern TIME = Pattern.compile("([01]?\\d|2[0-3]):[0-5]\\d");
    /**
     * The back-reference makes both separators the same, so "1.5.2020" matches and "1.5/2020" does
     * not; the year has two or four digits.
     */
    private static final Pattern DATE = Pattern.compile("\\d{1,2}([./-])\\d{1,2}\\1(\\d{2}|\\d{4})");
    private static final Pattern GAME_SCORE = Pattern.compile("\\d+[:-]\\d+");
    private static final Pattern NUMBER = Pattern.compile("\\d+([.,]\\d+)*");
    private static final String REGISTER = "formal";
    private static final String SPELLING = "standard";

    private final Data data;

    public HebrewMorphologicalAnalyzer(Data data) {
        this.data = data;
    }

    public HebrewToken analyzeToken(String word) {
        HebrewToken token = new HebrewToken();
        // Geresh and gershayim become ASCII quotes so the patterns, gematria and lexicon lookups
        // see one spelling. The original word is still passed on for the analyses and the unknown
        // reading.
        String w = word.replace(GERSHAYIM, '"').replace(GERESH, '\'');
        if (URL.matcher(w).matches()) {
            AnalysisFactory.createSimpleAnalysis(token, EnumOutputPattern.URL, w, 0);
            return token;
        }
        // An empty word has no letter or digit either, so it also gets the punctuation analysis.
        if (w.codePoints().noneMatch(Character::isLetterOrDigit)) {
            AnalysisFactory.createSimpleAnalysis(token, EnumOutputPattern.PUNCTUATION, w, 0);
            return token;
        }
        // The loop stops before the full length, so the rest is never empty; a word made only of
        // prefix letters is handled after the loop.
        for (int i = 0; i < w.length(); i++) {
            // Index 0 stands for no prefix and runs through the same path with an empty
            // description. A null from the table means the first i letters are not a legal prefix
            // sequence, and that split is skipped.
            List<String> descriptions = i == 0 ? List.of("") : data.prefixDescriptions(w.substring(0, i));
            if (descriptions != null) {
                for (String description : descriptions) {
                    addReadings(token, description, w.substring(i), word);
                }
            }
        }
        // The fallbacks run only when no split gave any analysis, so a word with a lexicon or
        // shape reading never gets the unknown analysis.
        if (token.getAnalyses().isEmpty()) {
            List<String> descriptions = data.prefixDescriptions(w);
            if (descriptions != null) {
                // A detached prefix, as in "ב-2000": prefixes and no base.
                for (String description : descriptions) {
                    Analysis analysis = new Analysis();
                    AnalysisFactory.setPrefix(analysis, description);
                    token.addAnalysis(analysis);
                }
            } else if (w.length() == 1 && isHebrewLetter(w.charAt(0))) {
                AnalysisFactory.createSimpleAnalysis(token, EnumOutputPattern.HEBREWLETTER, w, 0);
            } else if (w.length() == 2 && isHebrewLetter(w.charAt(0)) && w.charAt(1) == '.') {
                AnalysisFactory.createSimpleAnalysis(token, EnumOutputPattern.HEBREWDOTLETTER, w, 0);
            } else {
                token.addAnalysis(AnalysisFactory.createUnknownAnalysis(word, Translate.Heb2Eng(word)));
            }
        }
        return token;
    }

    /**
     * Adds the readings of rest after the prefixes of description ("" for none).
     */
    private void addReadings(HebrewToken token, String description, String rest, String word) {
        for (Data.Entry entry : data.lookup(rest)) {
            if (fits(entry, description)) {
                token.addAnalysis(create(entry, description, word));
            }
        }
        // Shape readings are collected on a scratch token so the prefix description can be added
        // to them before they join the lexicon readings; lexicon readings already carry it through
        // create.
        HebrewToken shaped = new HebrewToken();
        // The order of the tests matters. "12:30" matches both TIME and GAME_SCORE and is taken as
        // TIMEGAMESCORE, while "25:30" fails TIME and becomes GAMESCORE. "1.5.2020" also matches
        // NUMBER but is caught as a DATE first.
        if (TIME.matcher(rest).matches()) {
            AnalysisFactory.createSimpleAnalysis(shaped, EnumOutputPattern.TIMEGAMESCORE, rest, 0);
        } else if (DATE.matcher(rest).matches()) {
            AnalysisFactory.createSimpleAnalysis(shaped, EnumOutputPattern.DATE, rest, 0);
        } else if (GAME_SCORE.matcher(rest).matches()) {
            AnalysisFactory.createSimpleAnalysis(shaped, EnumOutputPattern.GAMESCORE, rest, 0);
        } else if (NUMBER.matcher(rest).matches()) {
            AnalysisFactory.createSimpleAnalysis(shaped, EnumOutputPattern.LITERAL_NUMBERS, rest, 0);
        } else if (isForeign(rest)) {
            AnalysisFactory.createSimpleAnalysis(shaped, EnumOutputPattern.FOREIGN, rest, 0);
        } else {
            int value = gematria(rest);
            // Letters not marked as a number give -1, and a sum of 0 is dropped as well.
            if (value > 0) {
                shaped.addAnalysis(AnalysisFactory.createNumeralAnalysis("", null, EnumHattribute.UNSPECIFIED, null,
                        "", "", "", Integer.toString(value), "", "", "", "", "gematria", word, "", "", "", ""));
            }
        }
        for (Analysis analysis : shaped.getAnalyses()) {
            if (description.length() > 0) {
                AnalysisFactory.setPrefix(analysis, description);
            }
            token.addAnalysis(analysis);
        }
    }

    /**
     * Prepositions and the definite article attach only to nominals: not to a verb, and the
     * article not to a proper name or a form with a possessive suffix.
     */
    private static boolean fits(Data.Entry entry, String description) {
        // With an empty description neither test holds, so every entry fits the split without a
        // prefix.
        boolean article = description.contains(DEFINITE_ARTICLE);
        if ("verb".equals(entry.pos)) {
            return !article && !description.contains(PREPOSITION);
        }
        return !article || !("properName".equals(entry.pos) || entry.feature("suffix", null) != null);
    }

    private Analysis create(Data.Entry e, String description, String word) {
        // Definiteness comes only from an article in the prefix, never from the lexicon entry.
        String definiteness = description.contains(DEFINITE_ARTICLE) ? "true" : "false";
        String transliterated = Translate.Heb2Eng(e.lemma);
        String pointer = Integer.toString(e.pointer);
        String pgn = e.feature("suffix", "");
        String expansion = e.feature("expansion", "");
        // Entries without a status feature count as absolute; Str2Num maps the status, with the
        // lemma and the word, to the status enum.
        String status = e.feature("status", "absolute");
        EnumStatus eStatus = Str2Num.str2NumConstruct(status, e.lemma, word);
        switch (e.pos) {
            case "noun":
                // A non-empty suffix feature marks a possessive suffix here and on participles,
                // and an accusative or nominative one on verbs.
                return AnalysisFactory.createNounAnalysis(description, pgn.isEmpty()
                                ? EnumSuffixFunction.SUFFIX_FUNCTION_UNSPECIFIED : EnumSuffixFunction.SUFFIX_FUNCTION_POSSESSIVE,
                        eStatus, 0, expansion, e.gender, e.number, status, transliterated, e.lemma, pointer,
                        definiteness, word, REGISTER, SPELLING, "", pgn);
            case "adjective":
                return AnalysisFactory.createAdjectiveAnalysis(description, 0, expansion, e.gender, e.number, status,
                        transliterated, e.lemma, pointer, definiteness, word, REGISTER, SPELLING, "");
            case "verb":
                return AnalysisFactory.createVerbAnalysis(description, pgn.isEmpty()
                                ? EnumSuffixFunction.SUFFIX_FUNCTION_UNSPECIFIED : EnumSuffixFunction.SUFFIX_FUNCTION_ACCUSATIVE_OR_NOMINATIVE,
                        e.feature("binyan", "unspecified"), e.gender, e.number, e.feature("person", "unspecified"), e.root,
                        e.feature("tense", ""), transliterated, e.lemma, pointer, word, REGISTER, SPELLING, "", pgn, "");
            case "participle":
                return AnalysisFactory.createParticipleAnalysis(description, pgn.isEmpty()
                                ? EnumSuffixFunction.SUFFIX_FUNCTION_UNSPECIFIED : EnumSuffixFunction.SUFFIX_FUNCTION_POSSESSIVE,
                        eStatus, EnumHattribute.UNSPECIFIED, e.gender, e.number, status, "unspecified", transliterated,
                        e.lemma, pointer, e.root, e.feature("binyan", "unspecified"), definiteness, word, REGISTER, SPELLING,
                        "", pgn, e.feature("type", "verb"), "");
            case "properName":
                return AnalysisFactory.createProperNameAnalysis(description, e.gender, e.number, e.feature("type", ""),
                        expansion, transliterated, e.lemma, pointer, definiteness, word, REGISTER, SPELLING, "");
            case "title":
                return AnalysisFactory.createTitleAnalysis(description, e.gender, e.number, definiteness, expansion,
                        transliterated, e.lemma, pointer, word, REGISTER, SPELLING, "");
            default:
                // The pointer in the message is the entry's record number, counting only the
                // lexicon lines that were not skipped.
                throw new RosetteRuntimeException("Unknown part of speech \"" + e.pos + "\" in Hebrew lexicon entry " + pointer);
        }
    }

    /**
     * The value of letters marked as a number: one letter and a geresh ("ה'"), or letters with a
     * gershayim before the last ("תשפ\"ד"), their values not rising. -1 for anything else.
     */
    private int gematria(String rest) {
        int n = rest.length();
        String letters;
        if (n == 2 && rest.charAt(1) == '\'') {
            letters = rest.substring(0, 1);
        } else if (n >= 3 && rest.charAt(n - 2) == '"') {
            letters = rest.substring(0, n - 2) + rest.charAt(n - 1);
        } else {
            return -1;
        }
        int sum = 0;
        // Starting at the largest int lets the first letter pass whatever its value.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < letters.length(); i++) {
            int value = data.letterValue(letters.charAt(i));
            // Values must not rise from left to right: letters valued 5 then 3 give 8, but 3 then
            // 5 give -1, as does any character without a value.
            if (value < 0 || value > previous) {
                return -1;
            }
            sum += value;
            previous = value;
        }
        return sum;
    }

    /**
     * Letters, none of them Hebrew.
     */
    private static boolean isForeign(String rest) {
        // At least one letter is required, so a rest of digits and symbols alone is not foreign.
        return rest.codePoints().anyMatch(Character::isLetter) && rest.chars().noneMatch(c -> isHebrewLetter((char) c));
    }

    private static boolean isHebrewLetter(char c) {
        // The Unicode range from alef to tav, final forms included; vowel points and other marks
        // fall outside it.
        return c >= '\u05d0' && c <= '\u05ea';
    }
}
