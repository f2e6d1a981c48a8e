package com.dorrolia.rosette.csc;

import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * Package private class which implements the CSCAnalyzer interface via a candidate generator.
 */
class CSCCandidateGeneratorAnalyzer implements CSCAnalyzer {

    /**
     * Shared with other analyzers of the same language, target and level, so cached analyses never
     * cross conversion levels; null when caching is off.
     */
    private final CSCAnalysisCache<CSCAnalysis> analysisCache;
    private final CSCCandidateGenerator candidateGenerator;
    private final CSCCodePointConverter codePointConverter;
    private final LanguageCode language;
    private final LanguageCode targetLanguage;
    private final CSConversionLevel conversionLevel;

    /**
     * Full constructor.
     */
    CSCCandidateGeneratorAnalyzer(CSCCandidateGenerator candidateGenerator, CSCCodePointConverter codePointConverter,
            CSCAnalysisCache<CSCAnalysis> analysisCache, LanguageCode language, LanguageCode targetLanguage, CSConversionLevel conversionLevel) {
        this.analysisCache = analysisCache;
        this.candidateGenerator = candidateGenerator;
        this.codePointConverter = codePointConverter;
        this.language = language;
        this.targetLanguage = targetLanguage;
        this.conversionLevel = conversionLevel;
    }

    @Override
    public void analyze(List<Token> tokens) {
        for (Token token : tokens) {
            analyzeToken(token);
        }
    }

    @Override
    public void analyze(Token token) {
        analyzeToken(token);
    }

    @Override
    public LanguageCode language() {
        return language;
    }

    @Override
    public LanguageCode targetLanguage() {
        return targetLanguage;
    }

    /**
     * Analyze a token.
     *
     * @param thisToken token whose translation is set
     */
    protected void analyzeToken(Token thisToken) {
        // The token's string form is both the lookup term and the cache key.
        String term = thisToken.toString();
        CSCAnalysis cscAnalysis = checkCache(term);
        // A cache hit skips the dictionaries. The codepoint level never consults them and goes
        // straight to the converter.
        if (cscAnalysis == null && conversionLevel != CSConversionLevel.codepoint) {            
            cscAnalysis = this.candidateGenerator.generate(term, conversionLevel);            
        }
        // Reached on a dictionary miss or at codepoint level, so every token ends up with some
        // translation.
        if (cscAnalysis == null) {
            cscAnalysis = new CSCAnalysis();
            cscAnalysis.setTranslation(this.codePointConverter.translate(term));
        }
        thisToken.setTranslation(cscAnalysis.translation);
        // This put runs on cache hits too, so a hit can also trigger the full clear in
        // CSCAnalysisCache.
        setCache(term, cscAnalysis);
    }

    /**
     * Check to see if the term is already cached.
     *
     * @param term the term to look up
     * @return the cached analysis, or null
     */
    protected CSCAnalysis checkCache(String term) {
        // A null cache means cacheSize was 0; lookups then always miss and nothing is stored.
        if (analysisCache != null) {
            CSCAnalysis cached = analysisCache.get(term);
            if (cached != null) {
                return cached;
            }
        }
        return null;
    }

    /**
     * Set the cache.
     *
     * @param term the term to cache
     * @param cscAnalysis the analysis of the term
     */
    protected void setCache(String term, CSCAnalysis cscAnalysis) {
        if (analysisCache != null) {
            analysisCache.put(term, cscAnalysis);
        }
    }

}
