/*
 * Loads the Hebrew data once for the class and shares it between a tokenizer helper and an
 * analyzer helper. tokenize sets the input and data, calls initialize, then pulls tokens until
 * next returns null, formatting each as type, text and original start-end. The tests check prefix
 * and lemma tokens, offsets over long input, reuse with a new reader, prefix analyses and failure
 * on missing data.
 */
package com.dorrolia.rosette.hebrew;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.heb.Data;
import com.dorrolia.rosette.heb.HebrewMorphologicalAnalyzer;
import com.dorrolia.rosette.heb.model.Analysis;
import com.dorrolia.rosette.heb.model.Base;
import com.dorrolia.rosette.heb.model.Prefix;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Hebrew tokenizer and analyzer on the data shipped under root/models/heb.
 */
public class HebrewTokenizerTest {
    private static Data data;

    @BeforeClass
    public static void loadData() {
        // The data is loaded once in @BeforeClass and shared by every test, so no test may depend
        // on being first to use it.
        data = new Data("root/models");
    }

    private static List<String> tokenize(String text) throws IOException {
        HebrewTokenizer tokenizer = new HebrewTokenizer();
        tokenizer.setInput(new StringReader(text));
        tokenizer.setData(data);
        tokenizer.initialize();
        List<String> tokens = new ArrayList<>();
        for (Token t; (t = tokenizer.next()) != null; ) {
            // Type, text and offsets are joined with spaces; callers split on spaces, which works
            // because Hebrew tokens here contain none.
            tokens.add(t.getType() + " " + t + " " + t.getOriginalStart() + "-" + t.getOriginalEnd());
        }
        return tokens;
    }

    private static List<Analysis> analyze(String word) {
        return new HebrewMorphologicalAnalyzer(data).analyzeToken(word).getAnalyses();
    }

    @Test
    public void prefixedAcronymBeforePunctuationGetsItsLemma() throws IOException {
        // בצה"ל is five chars, the prefix ב plus the acronym צה"ל. The lemma token drops the
        // prefix but keeps the surface span 0-5, and the period becomes its own SUFFIX token at
        // 5-6.
        assertEquals(Arrays.asList("<ALNUM> בצה\"ל 0-5", "<LEMMA> צה\"ל 0-5", "<SUFFIX> . 5-6"),
                tokenize("בצה\"ל."));
    }

    @Test
    public void wordsOfASecondChunkKeepTheirOffsets() throws IOException {
        StringBuilder text = new StringBuilder();
        // Each "כלב \n" is five chars, giving 5000 chars in all, which the test relies on to carry
        // words into a second read chunk.
        for (int i = 0; i < 1000; i++) {
            text.append("כלב \n");
        }
        // Every token's text must equal the substring at its offsets, so any offset drift past the
        // first chunk fails on the first word after it.
        for (String token : tokenize(text.toString())) {
            String[] parts = token.split(" ");
            String[] offsets = parts[2].split("-");
            assertEquals(token, parts[1],
                    text.substring(Integer.parseInt(offsets[0]), Integer.parseInt(offsets[1])));
        }
    }

    @Test
    public void aNewReaderAfterTheEndIsTokenized() throws IOException {
        HebrewTokenizer tokenizer = new HebrewTokenizer();
        tokenizer.setInput(new StringReader("כלב"));
        tokenizer.setData(data);
        tokenizer.initialize();
        while (tokenizer.next() != null) {
        }
        // The new reader is set after the stream ended, without calling initialize again, and
        // offsets restart at 0 for the new text.
        tokenizer.setReader(new StringReader("CNN"));
        Token token = tokenizer.next();
        assertEquals("CNN 0-3", token + " " + token.getOriginalStart() + "-" + token.getOriginalEnd());
    }

    @Test
    public void prefixedNounKeepsItsPrefixesInTheAnalysis() {
        // והבית is ו (and), ה (the) and בית; one analysis is expected, with both prefixes in
        // surface order and the base marked definite.
        List<Analysis> analyses = analyze("והבית");
        assertEquals(1, analyses.size());
        List<String> prefixes = new ArrayList<>();
        for (Prefix p : analyses.get(0).getPrefix()) {
            prefixes.add(p.getSurface() + " " + p.getFunction());
        }
        assertEquals(Arrays.asList("ו conjunction", "ה definiteArticle"), prefixes);
        Base base = analyses.get(0).getBase();
        assertEquals("בית", base.getLexiconItem());
        assertEquals("true", base.getNoun().getDefiniteness());
    }

    @Test
    public void unknownWordGetsTheUnknownAnalysisAndLatinWordTheForeignOne() {
        // The test expects כלב to have no lexicon analysis and so to get the unknown base; a
        // Latin-script word gets a foreign base instead.
        assertNotNull(analyze("כלב").get(0).getBase().getUnknown());
        assertTrue(analyze("CNN").get(0).getBase().isForeign());
    }

    @Test
    public void missingDataNamesTheFile() {
        try {
            // Data fails at construction, not on first use, and its message must name lexicon.txt.
            new Data("no/such/dir");
            fail();
        } catch (RosetteRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("lexicon.txt"));
        }
    }
}
