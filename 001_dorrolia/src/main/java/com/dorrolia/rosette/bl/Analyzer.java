package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.util.List;

public interface Analyzer {

    /**
     * Find all possible analyses.
     *
     * @param tokens a list of tokens to annotate with analyses.
     */
    void analyze(List< Token> tokens);

    /**
     * Single-token form of analyze(List).
     */
    void analyze(Token token);

    /**
     * Disambiguate the tokens.
     * @param tokens the tokens. If the analyses haven't been resolved using {@link #analyze}, they won't be here either.
     */
    void disambiguate(List< Token> tokens);

    boolean supportsDisambiguation();
    LanguageCode language();

    ImmutableStringToTag stringToTag();
}
