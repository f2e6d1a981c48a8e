package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Tamil, which RBLCmd cannot tokenize, reaches its snowball stemmer only through StemmerAnalyzer. */
public class EuropeanAnalysisTest {
    @Test
    public void tamilThroughTheStemmerGetsItsStem() throws Exception {
        // Tamil "books", whose stem is "book".
        Token tamil = new Token("\u0baa\u0bc1\u0ba4\u0bcd\u0ba4\u0b95\u0b99\u0bcd\u0b95\u0bb3\u0bcd");
        new StemmerAnalyzer(LanguageCode.TAMIL).analyze(tamil);

        assertEquals("\u0baa\u0bc1\u0ba4\u0bcd\u0ba4\u0b95\u0bae\u0bcd", tamil.getAnalyses()[0].getStem());
    }
}
