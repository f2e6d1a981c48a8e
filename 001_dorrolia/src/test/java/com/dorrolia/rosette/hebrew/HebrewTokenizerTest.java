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
        data = new Data("root/models");
    }

    private static List<String> tokenize(String text, boolean roots) throws IOException {
        HebrewTokenizer tokenizer = new HebrewTokenizer();
        tokenizer.setIncludeRoots(roots);
        tokenizer.setInput(new StringReader(text));
        tokenizer.setData(data);
        tokenizer.initialize();
        List<String> tokens = new ArrayList<>();
        for (Token t; (t = tokenizer.next()) != null; ) {
            tokens.add(t.getType() + " " + t + " " + t.getOriginalStart() + "-" + t.getOriginalEnd());
        }
        return tokens;
    }

    private static List<Analysis> analyze(String word) {
        return new HebrewMorphologicalAnalyzer(data).analyzeToken(word).getAnalyses();
    }

    @Test
    public void prefixedWordPluralAndAcronymGetTheirLemmas() throws IOException {
        assertEquals(Arrays.asList(
                "<ALNUM> והבית 0-5", "<LEMMA> בית 0-5",
                "<ALNUM> בתים 6-10", "<LEMMA> בית 6-10",
                "<ALNUM> בצה\"ל 11-16", "<LEMMA> צה\"ל 11-16",
                "<SUFFIX> . 16-17"),
                tokenize("והבית בתים בצה\"ל.", false));
    }

    @Test
    public void prefixedNounKeepsItsPrefixesInTheAnalysis() {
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
    public void rootsOnlyWhenAsked() throws IOException {
        assertEquals(Arrays.asList("<ALNUM> וסיפרה 0-6", "<LEMMA> סיפר 0-6", "<ROOT> ספר 0-6"),
                tokenize("וסיפרה", true));
        assertEquals(Arrays.asList("<ALNUM> וסיפרה 0-6", "<LEMMA> סיפר 0-6"), tokenize("וסיפרה", false));
    }

    @Test
    public void prefixesThatDoNotCombineLeaveTheWordUnknown() {
        // ב before ה; the article before a verb; the article before a proper name.
        for (String word : new String[] {"בהבית", "הסיפר", "הירושלים"}) {
            List<Analysis> analyses = analyze(word);
            assertEquals(word, 1, analyses.size());
            assertNotNull(word, analyses.get(0).getBase().getUnknown());
            assertEquals(word, analyses.get(0).getBase().getLexiconItem());
        }
        Analysis inJerusalem = analyze("בירושלים").get(0);
        assertEquals("ב", inJerusalem.getPrefix().get(0).getSurface());
        assertEquals("ירושלים", inJerusalem.getBase().getLexiconItem());
    }

    @Test
    public void numbersAndGematria() throws IOException {
        assertEquals(Arrays.asList(
                "<ALNUM> ב 0-1", "<PREFIX> ב 0-1", "<ALNUM> - 1-2",
                "<ALNUM> 2000 2-6", "<LEMMA> 2000 2-6",
                "<ALNUM> תשפ\"ד 7-12", "<LEMMA> 784 7-12"),
                tokenize("ב-2000 תשפ\"ד", false));
    }

    @Test
    public void unknownWordIsItsOwnLemmaAndLatinWordHasNone() throws IOException {
        assertEquals(Arrays.asList("<ALNUM> כלב 0-3", "<LEMMA> כלב 0-3", "<ALNUM> CNN 4-7"),
                tokenize("כלב CNN", false));
        assertNotNull(analyze("כלב").get(0).getBase().getUnknown());
        assertTrue(analyze("CNN").get(0).getBase().isForeign());
    }

    @Test
    public void missingDataNamesTheFile() {
        try {
            new Data("no/such/dir");
            fail();
        } catch (RosetteRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("lexicon.txt"));
        }
    }
}
