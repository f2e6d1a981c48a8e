/*
 * Picks a lemma guesser by language. Danish and Norwegian Bokmål get their own guessers, and every
 * other language falls back to one that only recognizes numbers.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Constructs {@link Guesser}s.
 */
public class GuesserFactory {
    /**
     * Default guesser.  Recognizes numbers.
     */
    static final class DefaultGuesser extends Guesser {
        DefaultGuesser() {
            // Uses English separators, grouping ',' and decimal '.', for number recognition in
            // every fallback language.
            super(new Locale(LanguageCode.ENGLISH.ISO639_1()));
        }

        @Override
        public List<String> guessLemmas(String token) {
            List<String> results = new ArrayList<>();
            if (!isGuessable(token)) {
                return results;
            }

            if (guessNumeric(token, results)) {
                return results;
            }
            return results;
        }
    }


    /**
     * Creates a Guesser for the specified language.
     *
     * @param lang the language
     * @return the guesser
     */
    public Guesser create(LanguageCode lang) {
        // A new guesser is built on each call; nothing is cached.
        if (lang == LanguageCode.DANISH) {
            return new DanishGuesser();
        } else if (lang == LanguageCode.NORWEGIAN_BOKMAL) {
            return new NorwegianGuesser();
        } else {
            return new DefaultGuesser();
        }
    }
}
