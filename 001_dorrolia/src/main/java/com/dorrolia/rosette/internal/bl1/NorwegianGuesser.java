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
 * A guesser for Norwegian.
 */
public class NorwegianGuesser extends Guesser {
    private static final String UP1 = "[A-Z]";
    private static final String UP2 = "[\u00c6\u00d8\u00c5]";
    /**
     * Union of the two classes above, so only ASCII letters and Æ, Ø and Å count
     * as letters in the patterns below.
     */
    private static final String UPP = "[[A-Z][\u00c6\u00d8\u00c5]]";
    private static final String LOW1 = "[a-z]";
    private static final String LOW2 = "[\u00e6\u00f8\u00e5]";
    private static final String LOW = "[[a-z][\u00e6\u00f8\u00e5]]";
    private static final String STEM_UPP = "(?:" + UPP + "*)";
    private static final String STEM = "(?:[" + LOW + UPP + "]*)";
    private static final String ENDS_IN_S = STEM + "s$";

    /**
     * Used with matches(), so the whole token must be listed letters ending in a lowercase s. For
     * example, "hus" gives "hu", and a lone "s" gives the empty string.
     */
    private static final Pattern PAT_ENDS_IN_S = Pattern.compile(ENDS_IN_S);
    private static final Pattern PAT_BEGINS_WITH_UPPER = Pattern.compile('^' + STEM_UPP);

    public NorwegianGuesser() {
        super(new Locale(LanguageCode.NORWEGIAN.ISO639_1()));
    }

    /**
     * Returns a list of zero or more possible lemmas for the token.
     *
     * @param token word for which we guess lemmas.
     * @return list of zero or more possible lemmas for the word
     */
    @Override
    public List<String> guessLemmas(String token) {
        final List<String> results = new ArrayList<>();

        if ( ! isGuessable(token)) {
            return new ArrayList<>();
        }

        if (guessNumeric(token, results)) {
            return results;
        }

        // use regex
        Set<String> set = guessRegex(token);
        Matcher m = PAT_BEGINS_WITH_UPPER.matcher(token);
        // The length check keeps substring(0, 1) from throwing on an empty token. Locale.ENGLISH
        // keeps the lowercasing independent of the default locale.
        if (token.length() > 0 && m.find()) {
            // Both spellings feed one set, so "Bils" yields "Bil" and "bil", and duplicates
            // collapse. Result order follows the HashSet.
            set.addAll(guessRegex(token.substring(0, 1).toLowerCase(Locale.ENGLISH) + token.substring(1)));
        }
        results.addAll(set);
        return results;
    }

    /**
     * Try to construct any lemmas based on baseform.
     * @param token words to guess
     * @return result set
     */
    private Set<String> guessRegex(String token) {
        Set<String> result = new HashSet<>();

        addOtherMatches(result, token);
        return result;
    }

    private void addOtherMatches(Set<String> matches, String token) {
        Matcher m = PAT_ENDS_IN_S.matcher(token);
        if (m.matches()) {
            matches.add(token.substring(0, token.length() - 1));
        }
    }
}
