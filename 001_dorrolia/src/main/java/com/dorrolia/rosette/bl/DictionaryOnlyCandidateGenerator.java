package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.bl1.Guesser;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * Consults first a simple dictionary, and then if nothing is
 * found there, the compound dictionary and finally the guesser.
 *
 */

class DictionaryOnlyCandidateGenerator implements CandidateGenerator {
    private final AnalysisDictionary mainDictionary;
    private final AnalysisDictionary compoundDictionary;
    private final Guesser guesser;
    private final LanguageCode language;

    public DictionaryOnlyCandidateGenerator(AnalysisDictionary mainDictionary, AnalysisDictionary compoundDictionary,
                                            Guesser guesser, LanguageCode language)  {
        this.mainDictionary = mainDictionary;
        this.compoundDictionary = compoundDictionary;
        this.guesser = guesser;
        this.language = language;
    }

    /**
     * Look in a {@link AnalysisDictionary} and a {@link CompoundDictionary} for a match; if not
     * found, use {@link Guesser} to generate plausible analyses.
     * @param inputWord Word to look up.
     * @return A list of the analyses that were found, were synthesized, or <code>null</code> otherwise.
     */
    @Override
    public List<Analysis> generate(String inputWord) {
        List<Analysis> analyses = mainDictionary.generate(inputWord);
        // The compound dictionary is consulted only when the main dictionary returns null. It is
        // never given the empty word, whose lattice could not reach the final state.
        if (analyses == null && compoundDictionary != null && inputWord.length() > 0) {
            analyses = compoundDictionary.generate(inputWord);

        }
        if (analyses != null) {
            return analyses;
        }
        if (guesser != null) {
            List<String> guesses = guesser.guessLemmas(inputWord);
            List<Analysis> guessAnalyses = Lists.newArrayList();
            // Languages without POS tags get null instead of "GUESS".
            String guessedPOS = Configuration.NO_POS_LANGUAGES.contains(this.language) ? null : "GUESS";
            // With no guesses, the input word itself becomes the lemma, so a guesser always yields
            // at least one analysis.
            if (guesses.size() > 0) {
                for (String guess : guesses) {
                    Analysis analysis = new Bl1AnalysisX();
                    analysis.setLemma(guess);
                    analysis.setPartOfSpeech(guessedPOS);
                    guessAnalyses.add(analysis);
                }
            }  else {
                Analysis analysis = new Bl1AnalysisX();
                analysis.setLemma(inputWord);
                analysis.setPartOfSpeech(guessedPOS);
                guessAnalyses.add(analysis);
            }
            return guessAnalyses;
        } else {
            // Reached only when no dictionary matched and there is no guesser.
            return null;
        }
    }
}
