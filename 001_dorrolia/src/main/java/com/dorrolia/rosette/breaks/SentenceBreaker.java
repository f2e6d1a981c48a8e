/*
 * Pulls tokens from a tokenizer and groups clones of them into one sentence per getSentence call.
 */
package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.bl.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to break the sentences in a stream of tokens.
 */
public class SentenceBreaker {
    GenericTokenizer tokenizer;

    public SentenceBreaker(GenericTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public List<Token> getSentence() throws IndexOutOfBoundsException {
        List<Token> sentence = new ArrayList<>();

        for (Token t = tokenizer.next(); t != null; t = tokenizer.next()) {
            // The token flagged as ending the sentence is not added to the list. If input runs out
            // first, the gathered tokens are dropped and an exception is thrown.
            if (t.isEndOfSentence()) {
                return sentence;
            }
            sentence.add((Token) t.clone());
        }
        throw new IndexOutOfBoundsException("no more sentences for SentenceBreaker");
    }

}
