package com.dorrolia.rosette.bl;

import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.dorrolia.rosette.bl.EnglishAnalysisTest.analyze;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** German compounds, a dictionary-only language and the snowball stemmers, on the shipped data. */
public class EuropeanAnalysisTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AnalyzerFactory factory;

    @Before
    public void newFactory() throws Exception {
        factory = new AnalyzerFactory();
        factory.setOption(AnalyzerOption.licensePath, tmp.newFile("licence.xml").getPath());
        factory.setOption(AnalyzerOption.rootDirectory, new File("root").getAbsolutePath());
    }

    @Test
    public void germanCompoundGetsTheComponentsOfItsLikeliestSplit() throws Exception {
        Token token = analyze(factory.create(LanguageCode.GERMAN), "Wachstube").get(0);

        // The lexicon lists Wachs+Tube first; the log-probabilities choose Wach+Stube.
        assertArrayEquals(new String[] {"Wachs", "Tube"}, token.getAnalyses()[0].getCompoundComponents());
        Analysis selected = token.getSelectedAnalysis();
        assertEquals("Wachstube NOUN", selected.getLemma() + " " + selected.getPartOfSpeech());
        assertArrayEquals(new String[] {"Wach", "Stube"}, selected.getCompoundComponents());
    }

    @Test
    public void danishWordsGetDictionaryLemmasCompoundComponentsOrGuesses() throws Exception {
        List<Token> tokens = analyze(factory.create(LanguageCode.DANISH), "Hunden hundehus bils");

        assertEquals("hund", tokens.get(0).getAnalyses()[0].getLemma());
        assertNull(tokens.get(0).getAnalyses()[0].getPartOfSpeech());
        Analysis compound = tokens.get(1).getAnalyses()[0];
        String[] components = compound.getCompoundComponents();
        Arrays.sort(components);
        assertEquals("hundehus", compound.getLemma());
        assertArrayEquals(new String[] {"hund", "hus"}, components);
        assertEquals("bil", tokens.get(2).getAnalyses()[0].getLemma());
    }

    @Test
    public void finnishThroughTheFactoryAndTamilThroughTheStemmerGetStems() throws Exception {
        Analyzer finnish = factory.create(LanguageCode.FINNISH);
        // Tamil "books", whose stem is "book".
        Token tamil = new Token("\u0baa\u0bc1\u0ba4\u0bcd\u0ba4\u0b95\u0b99\u0bcd\u0b95\u0bb3\u0bcd");
        new StemmerAnalyzer(LanguageCode.TAMIL).analyze(tamil);

        assertEquals("talo", analyze(finnish, "taloissa").get(0).getAnalyses()[0].getStem());
        assertEquals("\u0baa\u0bc1\u0ba4\u0bcd\u0ba4\u0b95\u0bae\u0bcd", tamil.getAnalyses()[0].getStem());
    }
}
