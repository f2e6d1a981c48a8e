package com.dorrolia.rosette.internal.bl1;

import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Abstract Guesser.  A Guesser attempts to guess the lemma of a token that cannot be found
 * in one of the dictionaries or that is otherwise unanalyzed.
 */
public abstract class Guesser {
    /**
     * Token length limit; only shorter tokens are guessed.
     */
    public static final int MAX_INPUT_SIZE = 200;

    /**
     * Grouping separator to look for when recognizing numbers.
     */
    private final char groupingSeparator;

    /**
     * Decimal separator to look for when recognizing numbers.
     */
    private final char decimalSeparator;

    /**
     * Constructor.
     */
    protected Guesser(Locale locale) {
        // The separators come from the locale: for English, grouping is "," and decimal is ".".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        groupingSeparator = symbols.getGroupingSeparator();
        decimalSeparator = symbols.getDecimalSeparator();
    }

    /**
     * Should this token be guessed at?
     *
     * @param input the input
     * @return true if it should be guessed
     */
    public boolean isGuessable(String input) {
        // The limit is exclusive, so a 200-character token is not guessed. An empty token is
        // guessable.
        return input.length() < MAX_INPUT_SIZE;
    }

    /**
     * Guess lemmas from the input token.
     *
     * @param input input token to guess the lemma of
     * @return list of guessed lemmas
     */
    @SuppressWarnings("PMD.ShortMethodName")
    public abstract List<String> guessLemmas(String input);

    /**
     * Checks whether the token is numeric.
     *
     * @param token   Token to check.
     * @param results Receives the normalized numeric form of the token (if the token is numeric)
     * @return true if the token is numeric, false otherwise.
     */
    protected boolean guessNumeric(String token, List<String> results) {
        boolean isNumeric = false;
        int len = token.length();
        if (len > 0) {
            char firstChar = token.charAt(0);
            char lastChar = token.charAt(len - 1);
            // Only tokens starting or ending with a digit are parsed, which skips NumericToken for
            // most words.
            if (NumericToken.isDigit(firstChar) || NumericToken.isDigit(lastChar)) {
                NumericToken t = new NumericToken(token, groupingSeparator, decimalSeparator);
                if (t.isNumeric()) {
                    isNumeric = true;
                    results.add(t.getNormalized());
                }

            }
        }
        // On false, results is left unchanged.
        return isNumeric;
    }
}
