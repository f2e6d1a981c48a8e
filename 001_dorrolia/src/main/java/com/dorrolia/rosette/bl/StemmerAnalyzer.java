/*
 * Stems tokens with a Snowball stemmer chosen by language. The constructor looks up the stemmer
 * class for the language and creates one stemmer instance for this analyzer. analyze lowercases
 * each token's text and runs it through that shared stemmer under a lock. It then replaces the
 * token's analyses with a single analysis holding the stem. Disambiguation is not supported, and
 * no tag map is provided.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.collect.ImmutableMap;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.org.tartarus.snowball.SnowballStemmer;
import com.dorrolia.org.tartarus.snowball.ext.danishStemmer;
import com.dorrolia.org.tartarus.snowball.ext.dutchStemmer;
import com.dorrolia.org.tartarus.snowball.ext.englishStemmer;
import com.dorrolia.org.tartarus.snowball.ext.finnishStemmer;
import com.dorrolia.org.tartarus.snowball.ext.frenchStemmer;
import com.dorrolia.org.tartarus.snowball.ext.germanStemmer;
import com.dorrolia.org.tartarus.snowball.ext.hungarianStemmer;
import com.dorrolia.org.tartarus.snowball.ext.italianStemmer;
import com.dorrolia.org.tartarus.snowball.ext.norwegianStemmer;
import com.dorrolia.org.tartarus.snowball.ext.portugueseStemmer;
import com.dorrolia.org.tartarus.snowball.ext.romanianStemmer;
import com.dorrolia.org.tartarus.snowball.ext.russianStemmer;
import com.dorrolia.org.tartarus.snowball.ext.spanishStemmer;
import com.dorrolia.org.tartarus.snowball.ext.swedishStemmer;
import com.dorrolia.org.tartarus.snowball.ext.tamilStemmer;
import com.dorrolia.org.tartarus.snowball.ext.turkishStemmer;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

/**
 * Analyzer that uses the Snowball stemmer algorithms to analyze the tokens.
 */
public class StemmerAnalyzer implements Analyzer {
    /**
     * English and its uppercase variant share englishStemmer, and Norwegian and Bokmal share
     * norwegianStemmer; a language missing here makes get return null.
     */
    private static final EnumMap<LanguageCode, Class<? extends SnowballStemmer>> LANGUAGES = Maps.newEnumMap(
            new ImmutableMap.Builder<LanguageCode, Class<? extends SnowballStemmer>>()
                    .put(LanguageCode.DANISH, danishStemmer.class)
                    .put(LanguageCode.DUTCH, dutchStemmer.class)
                    .put(LanguageCode.ENGLISH, englishStemmer.class)
                    .put(LanguageCode.ENGLISH_UPPERCASE, englishStemmer.class)
                    .put(LanguageCode.FINNISH, finnishStemmer.class)
                    .put(LanguageCode.FRENCH, frenchStemmer.class)
                    .put(LanguageCode.GERMAN, germanStemmer.class)
                    .put(LanguageCode.HUNGARIAN, hungarianStemmer.class)
                    .put(LanguageCode.ITALIAN, italianStemmer.class)
                    .put(LanguageCode.NORWEGIAN, norwegianStemmer.class)
                    .put(LanguageCode.NORWEGIAN_BOKMAL, norwegianStemmer.class)
                    .put(LanguageCode.PORTUGUESE, portugueseStemmer.class)
                    .put(LanguageCode.ROMANIAN, romanianStemmer.class)
                    .put(LanguageCode.RUSSIAN, russianStemmer.class)
                    .put(LanguageCode.SPANISH, spanishStemmer.class)
                    .put(LanguageCode.SWEDISH, swedishStemmer.class)
                    .put(LanguageCode.TAMIL, tamilStemmer.class)
                    .put(LanguageCode.TURKISH, turkishStemmer.class)
                    .build());

    private final LanguageCode language;
    private final SnowballStemmer stemmer;

    /**
     * Constructs a stemmer for a particular language.
     */
    public StemmerAnalyzer(LanguageCode language) {
        // For an unmapped language, get returns null and newInstance throws NullPointerException.
        // That exception and reflection failures all become RosetteUnsupportedLanguageException,
        // and the cause is not attached.
        try {
            stemmer = LANGUAGES.get(language).newInstance();
        } catch (NullPointerException|InstantiationException|IllegalAccessException e) {
            throw new RosetteUnsupportedLanguageException("Language " + language + " not supported.");
        }
        this.language = language;
    }

    @Override
    public void analyze(List<Token> tokens) {
        // Tokens are changed in list order, so if one token fails to stem, the tokens before it
        // keep their new analyses.
        for(Token token: tokens) {
            analyze(token);
        }
    }

    /**
     * Constructs a stemmer analysis for a specific token.
     * Note: this is thread-safe.
     * @param token         Token
     */
    @Override
    public void analyze(Token token) {
        // Locale.ROOT gives locale-independent lowercasing; under a Turkish default locale, "I"
        // would otherwise become a dotless ı before stemming.
        String term = token.toString().toLowerCase(Locale.ROOT);
        Analysis analysis = new AnalysisX();
        // setCurrent, stem and getCurrent work on the stemmer's one internal buffer, so they must
        // run as a unit; locking the instance keeps concurrent calls from mixing their words.
        synchronized (stemmer) {
            stemmer.setCurrent(term);
            // If stem reports failure, this throws before setAnalyses runs, so the token keeps
            // whatever analyses it had before.
            if (!stemmer.stem()) {
                throw new RuntimeException(String.format("Failed to stem token: %s", term));
            }
            analysis.setStem(stemmer.getCurrent());
        }
        // Any earlier analyses are replaced by this one-element array, and the selected analysis
        // is left untouched.
        token.setAnalyses(new Analysis[]{analysis});
    }

    /**
     * Stemmers do not support disambiguation.
     */
    @Override
    public void disambiguate(List<Token> tokens) {
        // Always throws; supportsDisambiguation returning false signals this.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean supportsDisambiguation() {
        return false;
    }

    @Override
    public LanguageCode language() {
        return language;
    }

    @Override
    public ImmutableStringToTag stringToTag() {
        // No tag map exists for stemming, so callers receive null.
        return null;
    }

}
