/*
 * Declares two void operations that each process a list of tokens.
 */
package com.dorrolia.rosette.internal.bl1;

import com.dorrolia.rosette.bl.Token;

import java.util.List;

public interface Disambiguator {
    void disambiguate(List<Token> tokens);

    void analyze(List<Token> tokens);
}
