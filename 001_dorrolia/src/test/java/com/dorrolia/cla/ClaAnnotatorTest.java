/*
 * Checks that the Chinese annotator tags dictionary words and splits unknown text into single
 * characters.
 */
package com.dorrolia.cla;

import com.dorrolia.rosette.dm.Token;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClaAnnotatorTest {

    @Test
    public void aWordMissingFromTheDictionaryIsSplitIntoUnknownCharacters() throws Exception {
        StringBuilder tokens = new StringBuilder();
        for (Token token : new ClaAnnotatorBuilder().build().annotate("他喜欢汉字").getTokens()) {
            tokens.append(token.getText()).append('/').append(token.getAnalyses().get(0).getPartOfSpeech()).append(' ');
        }
        // Each token is shown as text/POS of its first analysis, so 汉字 appears as two UNKNOWN
        // tokens.
        assertEquals("他/PRON 喜欢/VERB 汉/UNKNOWN 字/UNKNOWN ", tokens.toString());
    }
}
