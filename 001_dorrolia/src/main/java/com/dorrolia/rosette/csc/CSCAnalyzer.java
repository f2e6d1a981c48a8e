package com.dorrolia.rosette.csc;

import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.util.List;

/**
 * A Chinese script converter analysis engine. Instances of this class are created
 * with a {@link CSCAnalyzerFactory}.
 *
 */
public interface CSCAnalyzer {
    /**
     * Analyze a list of tokens.
     * Results of analysis are put back in the tokens.
     *
     * @param tokens Can be a whole sentence or any sequence of tokens.
     */
    void analyze(List<Token> tokens);

    /**
     * Analyze a token in isolation.
     * Results of analysis are put back in the token.
     *
     * @param token Token to be analyzed.
     */
    void analyze(Token token);

    /**
     * Source script whose tokens this analyzer converts.
     */
    LanguageCode language();

    /**
     * Script the translations are converted into; analyzers built by CSCAnalyzerFactory never have
     * it equal to language.
     */
    LanguageCode targetLanguage();
}
