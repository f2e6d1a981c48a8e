/*
 * Token source that can test the next token against several IDs, peek at it, or take it.
 */
package com.dorrolia.org.yaml.snakeyaml.scanner;

import com.dorrolia.org.yaml.snakeyaml.tokens.Token;

public interface Scanner {
    public boolean checkToken(Token.ID... choices);

    public Token peekToken();

    public Token getToken();
}
