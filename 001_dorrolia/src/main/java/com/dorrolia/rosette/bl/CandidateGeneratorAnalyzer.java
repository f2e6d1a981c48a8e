/*
 * Analyzes tokens one at a time: the token text is lowercased unless the analyzer is
 * case-sensitive, then looked up in the optional cache. On a miss, the candidate generator
 * supplies the analyses. The result is stored on the token and written back to the cache. A list
 * of tokens is analyzed first and then handed to the disambiguator when one was supplied, while
 * the single-token method never disambiguates.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.internal.bl1.Disambiguator;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Analyzer built on a CandidateGenerator with optional disambiguation and analysis cache.
 */
class CandidateGeneratorAnalyzer implements Analyzer {
    private final AnalysisCache<List<Analysis>> analysisCache;
    private final CandidateGenerator candidateGenerator;
    private final Disambiguator disambiguator;
    private final boolean caseSensitive;
    private final Locale locale;
    private final LanguageCode language;
    private final ImmutableStringToTag stringToTag;

    CandidateGeneratorAnalyzer(CandidateGenerator candidateGenerator,
            AnalysisCache<List<Analysis>> analysisCache,
            Disambiguator disambiguator,
            LanguageCode language,
            boolean caseSensitive, ImmutableStringToTag stringToTag) {
        this.analysisCache = analysisCache;
        this.candidateGenerator = candidateGenerator;
        this.disambiguator = disambiguator;
        this.caseSensitive = caseSensitive;
        this.language = language;
        this.stringToTag = stringToTag;

        // Turkish needs its own locale so that lowercasing handles dotted and dotless I; for
        // example 'I' becomes dotless 'ı' rather than 'i'.
        if (language == LanguageCode.TURKISH) {
            locale = new Locale("tr", "TR");
        } else {
            // Ensure there is no locale-specific lower casing.
            locale = Locale.ROOT;
        }
    }

    @Override
    public void analyze(List<Token> tokens) {
        for (Token token : tokens) {
            analyzeToken(token);
        }
        if (disambiguator != null) {
            disambiguator.analyze(tokens);
        }
    }

    @Override
    public void analyze(Token token) {
        analyzeToken(token);
    }

    /**
     * Requires a non-null disambiguator, so callers should check supportsDisambiguation first.
     */
    @Override
    public void disambiguate(List<Token> tokens) {
        disambiguator.disambiguate(tokens);
    }

    @Override
    public boolean supportsDisambiguation() {
        return disambiguator != null;
    }

    @Override
    public LanguageCode language() {
        return this.language;
    }

    @Override
    public ImmutableStringToTag stringToTag() {
        return this.stringToTag;
    }

    protected void analyzeToken(Token thisToken) {
        String term = thisToken.toString();
        if (!caseSensitive) {
            term = term.toLowerCase(locale);
        }

        List<Analysis> analyses = checkCache(term);
        if (analyses == null) {
            analyses = candidateGenerator.generate(term);
        }
        // A null from the generator becomes an empty list, so the token always receives an array
        // and the cache stores an empty result rather than null.
        if (analyses == null) {
            analyses = Collections.emptyList();
        }
        Analysis[] tokenArray = analyses.toArray(new Analysis[analyses.size()]);
        thisToken.setAnalyses(tokenArray);
        // Runs even on a cache hit, putting the same list back under the same key.
        setCache(term, analyses);
    }

    /**
     * Returns null both when there is no cache and on a miss, and analyzeToken treats the two
     * cases the same way.
     */
    protected List<Analysis> checkCache(String term) {
        if (analysisCache != null) {
            List<Analysis> cached = analysisCache.get(term);
            if (cached != null) {
                return cached;
            }
        }
        return null;
    }

    protected void setCache(String term, List<Analysis> analyses) {
        if (analysisCache != null) {
            analysisCache.put(term, analyses);
        }
    }
}
