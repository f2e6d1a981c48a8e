/*
 * Guesses Swedish lemma candidates for a token. It matches the whole token against noun, adjective
 * and verb suffix patterns and rebuilds a base form from the captured stem. guessLemmas first
 * defers to the inherited isGuessable and guessNumeric checks. It then unions the regex guesses
 * for the token and, when the token starts with a capital, for the token with its first letter
 * lowercased. The patterns are compiled once in the static block. The noun and verb methods pick
 * their rebuild rule by array index, so those arrays and their index checks must stay in the same
 * order.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Guesser for Swedish.
 */
public class SwedishGuesser extends Guesser {
    private static final String CAPITAL = "[A-ZÄÅÇÉÖÜ]";
    /**
     * Stems may contain only these lowercase letters, so a capitalized token matches no pattern
     * until its first letter is lowered.
     */
    private static final String LOWER = "[a-zàáâãäåæçèéêëíñóôöøúü]";
    private static final String CONSONANT = "[bcdfghjklmnpqrstvwxz]";

    /**
     * Order matters: matchNouns maps each index to its rebuild rule and throws for an index it has
     * no case for.
     */
    private static final String[] NOUNS = new String[]{
            "(" + LOWER + "+)ens?"
            , "(" + LOWER + "+)ets?"

            , "(" + LOWER + "+)ars?"
            , "(" + LOWER + "+)arnas?"

            , "(" + LOWER + "+)ers?"
            , "(" + LOWER + "+)ernas?"

            , "(" + LOWER + "+)enas?"
            , "(" + LOWER + "+)as?"

            , "(" + LOWER + "+)ans?"

            , "(" + LOWER + "+)ors?"
            , "(" + LOWER + "+)ornas?"
    };

    private static final String[] ADJS = new String[]{
            "(" + LOWER + "+)t",
            "(" + LOWER + "+)a",
            "(" + LOWER + "+)are",
            "(" + LOWER + "+)ast"
    };

    /**
     * Index 11 must stay the last entry, because matchVerbs keeps its second group for it. The
     * class intersection leaves out s, so "köps" gives stem "kö" and consonant "p", which becomes
     * "köpa".
     */
    private static final String[] VERBS = new String[]{
            "(" + LOWER + "+)as?",
            "(" + LOWER + "+)ars?",

            "(" + LOWER + "+)ades?",
            "(" + LOWER + "+)ats?",
            "(" + LOWER + "+)andes?",

            "(" + LOWER + "+)ers?",

            "(" + LOWER + "+)tes?",

            "(" + LOWER + "+)its?",
            "(" + LOWER + "+)ts?",
            "(" + LOWER + "+)(en|et|na|ta)",

            "(" + LOWER + "+)t",
            "(" + LOWER + "+)([" + CONSONANT + "&&[^s]])s?"
    };

    /**
     * Tests only the first character, through the leading anchor.
     */
    private static final Pattern PATTERN_BEGINS_WITH_UPPER;
    private static final Pattern[] PATTERNS_NOUNS;
    private static final Pattern[] PATTERNS_ADJECTIVES;
    private static final Pattern[] PATTERNS_VERBS;


    static {
        PATTERNS_NOUNS = new Pattern[NOUNS.length];
        for (int i = 0; i < NOUNS.length; i++) {
            PATTERNS_NOUNS[i] = Pattern.compile(NOUNS[i]);
        }
        PATTERNS_ADJECTIVES = new Pattern[ADJS.length];
        for (int i = 0; i < ADJS.length; i++) {
            PATTERNS_ADJECTIVES[i] = Pattern.compile(ADJS[i]);
        }
        PATTERNS_VERBS = new Pattern[VERBS.length];
        for (int i = 0; i < VERBS.length; i++) {
            PATTERNS_VERBS[i] = Pattern.compile(VERBS[i]);
        }
        PATTERN_BEGINS_WITH_UPPER = Pattern.compile("^" + CAPITAL);
    }

    public SwedishGuesser() {
        super(new Locale(LanguageCode.SWEDISH.ISO639_1()));
    }


    @Override
    public List<String> guessLemmas(String token) {
        List<String> results = new ArrayList<String>();
        if (!isGuessable(token)) {
            return new ArrayList<String>();
        }
        // When guessNumeric reports true, the list it filled is returned without any suffix
        // guessing.
        if (guessNumeric(token, results)) {
            return results;
        }
        // A set removes duplicates when several patterns give the same candidate, and the final
        // list order follows the HashSet, so it is not fixed.
        Set<String> set = guessRegex(token);
        Matcher m = PATTERN_BEGINS_WITH_UPPER.matcher(token);
        // For "Bilen" the lowered "bilen" is also tried, which adds "bilen", "bil" and "bile"
        // besides "Bilen" itself.
        if (token.length() > 0 && m.find()) {
            set.addAll(guessRegex(token.substring(0, 1).toLowerCase(Locale.ENGLISH) + token.substring(1)));
        }
        results.addAll(set);
        return results;
    }

    /**
     * The input itself is always added, so the set is never empty.
     */
    private Set<String> guessRegex(String input) {
        Set<String> results = new HashSet<String>();
        results.addAll(matchVerbs(input));
        results.addAll(matchAdjectives(input));
        results.addAll(matchNouns(input));
        results.add(input);
        return results;
    }

    private Set<String> matchVerbs(String input) {
        Set<String> result = new HashSet<String>();
        for (int i = 0; i < PATTERNS_VERBS.length; i++) {
            Matcher m = PATTERNS_VERBS[i].matcher(input);
            if (m.matches()) {
                // Pattern 11 captures the final consonant separately, so it is put back before the
                // infinitive ending a.
                if (i == 11) {
                    result.add(m.group(1) + m.group(2) + 'a');
                } else {
                    result.add(m.group(1) + 'a');
                }
            }
        }
        return result;
    }

    /**
     * Only strips the suffix, so "snabbare" gives "snabb".
     */
    private Set<String> matchAdjectives(String input) {
        Set<String> result = new HashSet<String>();
        for (Pattern patAdj : PATTERNS_ADJECTIVES) {
            Matcher m = patAdj.matcher(input);
            if (m.matches()) {
                result.add(m.group(1));
            }
        }
        return result;
    }

    private Set<String> matchNouns(String input) {
        Set<String> result = new HashSet<String>();
        for (int i = 0; i < PATTERNS_NOUNS.length; i++) {
            Matcher m = PATTERNS_NOUNS[i].matcher(input);
            if (m.matches()) {
                // For en, et and enas forms, e is added to the stem. The ar and er families keep
                // the bare stem. The a, an and or families append a, so "flickorna" gives
                // "flicka".
                switch (i) {
                    // The en and et forms keep both readings, so "bilen" yields "bil" and "bile".
                    case 0:
                        result.add(m.group(1) + 'e');
                        result.add(m.group(1));
                        break;
                    case 1:
                        result.add(m.group(1) + 'e');
                        result.add(m.group(1));
                        break;
                    case 2:
                        result.add(m.group(1));
                        break;
                    case 3:
                        result.add(m.group(1));
                        break;
                    case 4:
                        result.add(m.group(1));
                        break;
                    case 5:
                        result.add(m.group(1));
                        break;
                    case 6:
                        result.add(m.group(1) + 'e');
                        break;
                    case 7:
                        result.add(m.group(1) + 'a');
                        break;
                    case 8:
                        result.add(m.group(1) + 'a');
                        break;
                    case 9:
                        result.add(m.group(1) + 'a');
                        break;
                    case 10:
                        result.add(m.group(1) + 'a');
                        break;
                    // Reached only if NOUNS gains a pattern without a matching case here.
                    default:
                        throw new RuntimeException("case not found = " + i);
                }
            }
        }
        return result;
    }

}
