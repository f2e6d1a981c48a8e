/*
 * Supplies candidate analyses for each token of a Japanese sentence. Each token's text is looked
 * up through a dictionary-only candidate generator, one extra analysis may be appended by rule,
 * and the combined array is written back onto the token. Counters tally sentences, tokens and
 * outcomes across calls until clearMeters resets them, and reportMeters prints them as counts and
 * as percentages of tokens. setDictionaryDirectory must be called before initialize, which builds
 * the generator that provideAnalyses needs.
 */
package com.dorrolia.rbl.disambig.jpn;

import com.dorrolia.rbl.disambig.AnalysisProvider;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Bl1Analysis;
import com.dorrolia.rosette.bl.Bl1AnalysisX;
import com.dorrolia.rosette.bl.CandidateGenerator;
import com.dorrolia.rosette.bl.DictionaryOnlyCandidateGeneratorFactory;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

/**
 * Analysis provider for Japanese.
 */
public class JapaneseAnalysisProvider implements AnalysisProvider {
    /**
     * Maps exact token text to a tag. It is checked first, and only for tokens the dictionary
     * marked as a guess.
     */
    private static final Map<String, String> MAGIC_MAP = new HashMap<String, String>();
    static {
        MAGIC_MAP.put("。", "EOS");
        MAGIC_MAP.put("し", "V");
        MAGIC_MAP.put("で", "AUXVB");
        MAGIC_MAP.put("な", "AUXVB");
        MAGIC_MAP.put("だ", "AUXVB");
        MAGIC_MAP.put("から", "PL");
        MAGIC_MAP.put("いる", "V");
        MAGIC_MAP.put("に", "AUXVB");
        MAGIC_MAP.put("その", "O");
        MAGIC_MAP.put("する", "V");
        MAGIC_MAP.put("ない", "AUXVB");
        MAGIC_MAP.put("，", "PUNCT");
        MAGIC_MAP.put("それ", "NR");
        MAGIC_MAP.put("この", "O");
        MAGIC_MAP.put("）", "PUNCT");
        MAGIC_MAP.put("（", "PUNCT");
        MAGIC_MAP.put("です", "AUXVB");
        MAGIC_MAP.put("・", "EOS");
        // ない was already put above. HashMap keeps the later value, so a lookup of ない returns AJ.
        MAGIC_MAP.put("ない", "AJ");
        MAGIC_MAP.put("お", "WP");       
    }


    private static final String[] ALL_KNOWN_TAGS = new String[] { "O", "NR", "D", "AUXVB", "V", "NP", "NC", "NR", "AJ", "I", "WS", "J", "WP", "FS", "VN", "HS", "NU", "AA" }; 

    private static final boolean STRING_EM_UP = false;
    private static final boolean HEURISTIC_POSING = false;
    private static final boolean WRITE_FAILURES_FILE = false;

    private static final Pattern KANJI_HIRAGANA_PATTERN = Pattern.compile("[\\u4E00-\\u9FFF]+[\\u3040-\\u309F]+");
    private static final Pattern HIRA_PATTERN = Pattern.compile("[\\u3040-\\u309F]");
    /**
     * Used with matches(), so the whole token must be full-width digits or kanji numerals. For
     * example 十二 matches, while ASCII 12 does not.
     */
    private static final Pattern NUM_PATTERN = Pattern.compile("[\uff10-\uff19〇一二三四五六七八九十]+");
    /**
     * One character class with no quantifier, so matches() accepts only single-character tokens.
     * For example （ matches, but the two-character token （） does not.
     */
    private static final Pattern PUNCT_PATTERN = Pattern.compile("[!@#$%^&*()\\-+=<>?/\\[\\]{}`~,|\\\\\uFF07-\uFF0D\uFF1A-\uFF20\uFF3B-\uFF40\uFF5B-\uFF60\uFF01\uFF0E\uFF0F\u2026]");

    private CandidateGenerator candidateGenerator;
    private File dictionaryDirectory;
    private int countSentences; // incremented by provideAnalyses
    private int countAnalyses;  // incremented by provideAnalyses
    private int countTokens; // incremented by provide analyses.
    private int countDictionaryGuesses; // tokens annotated by the dictionary as 'guess'
    private int countAnalysisProviderGuesses; // guess provided by analysis provider
    private int countGeneratedVerbAdjPairs; // count of out of dictionary verb/adjs
    private int countFailEntries; // entries not meeting another heuristic entry.
    private int countGeneratedSingleHiraParticles;
    private int countZenNumbers;
    private int countMagicMapResolutions;
    private int countPuncts;
    private int countDiverseProviderGuesses; // how many added diverse analyses we provided?
    private Writer fails;

    /**
     * Initialize the analysis provider, which prepares the dictionaries.
     */
    @PostConstruct
    public void initialize() {
        // A @PostConstruct method cannot throw a checked exception, so a RosetteException is
        // wrapped and aborts initialization.
        try {
            DictionaryOnlyCandidateGeneratorFactory dictionaryOnlyCandidateGeneratorFactory = new DictionaryOnlyCandidateGeneratorFactory(LanguageCode.JAPANESE, dictionaryDirectory, true);
            candidateGenerator = dictionaryOnlyCandidateGeneratorFactory.newCandidateGenerator();
        } catch ( RosetteException e ) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives meter as a percentage of countTokens, so 5 of 200 tokens yields 2.5. It returns 0 when
     * no tokens have been seen, so the report prints 0.00 rather than NaN.
     */
    private double percentTokens(int meter) {
        if (countTokens == 0) {
            return 0;
        }
        return 100.0 * ((double) meter / (double) countTokens);
    }

    /**
     * Clear the meters.
     */
    @Override
    public void clearMeters() {
        // Resets every counter read by reportMeters, so the next report covers only calls made
        // after this one.
        countDictionaryGuesses = 0;
        countAnalysisProviderGuesses = 0;
        countDiverseProviderGuesses = 0;

        countSentences = 0;
        countTokens = 0;
        countAnalyses = 0;
        countGeneratedVerbAdjPairs = 0;
        countFailEntries = 0;
        countGeneratedSingleHiraParticles = 0;
        countZenNumbers = 0;
        countMagicMapResolutions = 0;
        countPuncts = 0;
    }

    /**
     * Print a report on the meters.
     */
    @Override
    public void reportMeters() {
        // Percentages are relative to countTokens, which counts every token of every sentence
        // since the last clear.
        System.out.println("" + countSentences + " sentences, " + countTokens + " total tokens, " + countAnalyses + " analyses.");
        System.out.println(String.format("%d 'GUESS' by dictionary, %.2f%% of all tokens.", countDictionaryGuesses, percentTokens(countDictionaryGuesses)));
        System.out.println(String.format("%d supplemental 'guess' analysis provided by analysis provider, %.2f%% of all tokens.",
                                         countAnalysisProviderGuesses, percentTokens(countAnalysisProviderGuesses)));
        System.out.println(String.format("%d 'diverse' analyses provided by analysis provider under 'supplemental'.", 
                                         countDiverseProviderGuesses));
        System.out.println(String.format("%d pairs of verb/adj were generated by matching kanji-hira pattern, %.2f%% of tokens.", 
                                         countGeneratedVerbAdjPairs, percentTokens(countGeneratedVerbAdjPairs)));
        System.out.println(String.format("%d generated hiragana particle entries, %.2f%% of tokens.",
                                         countGeneratedSingleHiraParticles, percentTokens(countGeneratedSingleHiraParticles)));
        System.out.println(String.format("%d zenkaku or kanji numbers, %.2f%% of tokens.", countZenNumbers, percentTokens(countZenNumbers)));
        System.out.println(String.format("%d resolutions from magic map, %.2f%% of tokens.", countMagicMapResolutions, percentTokens(countMagicMapResolutions)));
        System.out.println(String.format("%d punctuation recognitions, %.2f%% of tokens.", countPuncts, percentTokens(countPuncts)));
        System.out.println(String.format("%d entries logged as 'fail', of tokens %.2f%%.", countFailEntries, percentTokens(countFailEntries)));
    }

    @Override
    public boolean provideAnalyses(List<Token> tokens) {
        // Updates the meters and each token's analyses in place. In the shown code it always
        // returns true.
        ++countSentences;
        for (Token token : tokens) {
            ++countTokens;
            // The token text is a slice of the shared surface character array, taken from the
            // token's start offset for its length.
            String tokenText = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.length());
            List<Analysis> analyses = candidateGenerator.generate(tokenText);
            boolean foundGuess = false;
            // Counts only the generator's analyses, before any supplemental analysis is added.
            countAnalyses += analyses.size();

            // The loop stops at the first analysis whose part of speech is "guess", ignoring case.
            // A token is therefore counted once however many guess analyses it has.
            for (Analysis analysis : analyses) {
                String pos = analysis.getPartOfSpeech();
                if (pos.equalsIgnoreCase("guess")) {
                    countDictionaryGuesses++;
                    foundGuess = true;
                    break;
                }
            }

            // The checks run in order: magic map, numerals, then punctuation. Only the first match
            // appends an analysis; if none matches, nothing is added and a fail is counted.
            if (foundGuess) {            
                // pass #1 check magic map list.
                if (MAGIC_MAP.containsKey(tokenText)) {
                    ++countMagicMapResolutions;
                    Bl1Analysis x = new Bl1AnalysisX();
                    x.setNormalizedToken(tokenText);
                    // The tag comes from MAGIC_MAP, and the token text serves as both normalized
                    // token and lemma.
                    x.setPartOfSpeech(MAGIC_MAP.get(tokenText));
                    x.setLemma(tokenText);
                    analyses.add(x);
                    // pass #2 check generic numerics.
                } else if (NUM_PATTERN.matcher(tokenText).matches()) {
                    ++countZenNumbers;
                    Bl1Analysis x = new Bl1AnalysisX();
                    x.setNormalizedToken(tokenText);
                    // Every numeral token is tagged NN, whatever its value.
                    x.setPartOfSpeech("NN");
                    x.setLemma(tokenText);
                    analyses.add(x);
                    // pass #3 check common puncts.
                } else if ( PUNCT_PATTERN.matcher(tokenText).matches() ) {
                    ++countPuncts;
                    Bl1Analysis x = new Bl1AnalysisX();
                    x.setNormalizedToken(tokenText);
                    // A single punctuation character is tagged PUNCT, the same tag MAGIC_MAP gives
                    // full-width parentheses and commas.
                    x.setPartOfSpeech("PUNCT");
                    x.setLemma(tokenText);
                    analyses.add(x);
                }  else {
                    // The token keeps only the generator's analyses, including its guess analysis.
                    ++countFailEntries;
                }
            } else {
                // here add an analysis for generic token guess.
                Bl1Analysis ban = new Bl1AnalysisX();
                ban.setNormalizedToken(tokenText);
                ban.setPartOfSpeech("guess");
                ban.setLemma(tokenText);
                analyses.add(ban);
                ++countAnalysisProviderGuesses;
            }

            // Replaces the token's analyses with an array copy of the list, including any appended
            // analysis.
            token.setAnalyses(analyses.toArray(new Analysis[analyses.size()]));
        }

        return true;
    }

    /**
     * Read only by initialize, so setting it later has no effect on the generator that is already
     * built.
     */
    public void setDictionaryDirectory(File dir) {
        dictionaryDirectory = dir;
    }

}
