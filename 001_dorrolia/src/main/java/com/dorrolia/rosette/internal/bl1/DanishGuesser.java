/*
 * Guesses Danish lemmas for unknown tokens. A numeric token gets only its normalized number.
 * Otherwise a trailing s is stripped from tokens made wholly of Latin or Danish letters. The token
 * and, if non-empty, its form with the first letter lowercased both go through the s rule, and the
 * distinct results come back in HashSet order.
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

public class DanishGuesser extends Guesser {

    private static final String UP1 = "[A-Z]";
    private static final String UP2 = "[\u00c6\u00d8\u00c5]";
    private static final String UPP = "[" + UP1 + UP2 + "]";
    private static final String LOW1 = "[a-z]";
    private static final String LOW2 = "[\u00e6\u00f8\u00e5]";
    private static final String LOW = "[" + LOW1 + LOW2 + "]";
    private static final String STEM_UPP = "(?:" + UPP + "*)";
    private static final String STEM = "(?:[" + LOW + UPP + "]*)";
    /**
     * The whole token must be letters ending in s, so "bil-s" gives nothing.
     */
    private static final String ENDS_IN_S = STEM + "s$";
    private static final Pattern PAT_ENDS_IN_S = Pattern.compile(ENDS_IN_S);
    private static final Pattern PAT_BEGINS_WITH_UPPER = Pattern.compile("^" + STEM_UPP);

    DanishGuesser() {
        super(new Locale(LanguageCode.DANISH.ISO639_1()));
    }

    @Override
    public List<String> guessLemmas(String token) {
        List<String> results = new ArrayList<String>();
        if (!isGuessable(token)) {
            return new ArrayList<String>();
        }
        if (guessNumeric(token, results)) {
            return results;
        }

        final Set<String> set = guessRegex(token);
        final Matcher m = PAT_BEGINS_WITH_UPPER.matcher(token);
        // STEM_UPP may match zero letters, so find() succeeds on any token; "Bils" thus yields
        // both "Bil" and "bil".
        if (token.length() > 0 && m.find()) {
            set.addAll(guessRegex(token.substring(0, 1).toLowerCase(Locale.ENGLISH) + token.substring(1)));
        }
        results.addAll(set);
        return results;
    }

    private Set<String> guessRegex(String token) {
        Set<String> result = new HashSet<String>();
        addOtherMatches(result, token);
        return result;
    }

    private void addOtherMatches(Set<String> matches, String token) {
        final Matcher m = PAT_ENDS_IN_S.matcher(token);
        if (m.matches()) {
            // Drops only the final s, e.g. "huses" becomes "huse".
            matches.add(token.substring(0, token.length() - 1));
        }
    }
}
