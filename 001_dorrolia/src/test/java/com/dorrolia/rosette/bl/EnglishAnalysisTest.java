package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.take5.Take5Writer;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** English FST analysis with HMM disambiguation, on the shipped data under root and the classpath. */
public class EnglishAnalysisTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AnalyzerFactory factory;

    @Before
    public void newFactory() throws Exception {
        factory = new AnalyzerFactory();
        factory.setOption(AnalyzerOption.licensePath, tmp.newFile("licence.xml").getPath());
        factory.setOption(AnalyzerOption.rootDirectory, new File("root").getAbsolutePath());
    }

    static List<Token> analyze(Analyzer analyzer, String text) {
        List<Token> tokens = new ArrayList<>();
        for (String word : text.split(" ")) {
            tokens.add(new Token(word));
        }
        analyzer.analyze(tokens);
        return tokens;
    }

    /** lemma/POS of each token's selected analysis. */
    static String selected(List<Token> tokens) {
        StringBuilder sb = new StringBuilder();
        for (Token token : tokens) {
            Analysis analysis = token.getSelectedAnalysis();
            sb.append(sb.length() == 0 ? "" : " ").append(analysis.getLemma()).append('/').append(analysis.getPartOfSpeech());
        }
        return sb.toString();
    }

    @Test
    public void sentenceGetsLemmasAndTheTagsItsContextSelects() throws Exception {
        Analyzer analyzer = factory.create(LanguageCode.ENGLISH);
        List<Token> tokens = analyze(analyzer, "The dogs run .");

        assertEquals("the/DET dog/NOUN run/VPRES ./PUNCT", selected(tokens));
        assertEquals(2, tokens.get(2).getAnalyses().length);
        assertEquals("the/DET run/NOUN", selected(analyze(analyzer, "the run")));
    }

    @Test
    public void aWordTheLexiconLacksGetsTheFallbackAnalysis() throws Exception {
        List<Token> tokens = analyze(factory.create(LanguageCode.ENGLISH), "The cats run");

        assertEquals("the/DET cats/NOUN run/VPRES", selected(tokens));
        assertEquals(1, tokens.get(1).getAnalyses().length);
    }

    @Test
    public void withoutDisambiguationEveryAnalysisStaysAndNoneIsSelected() throws Exception {
        factory.setOption(AnalyzerOption.disambiguate, "false");
        Analyzer analyzer = factory.create(LanguageCode.ENGLISH);
        List<Token> tokens = analyze(analyzer, "The dogs run");

        assertFalse(analyzer.supportsDisambiguation());
        assertNull(tokens.get(2).getSelectedAnalysis());
        assertEquals("NOUN", tokens.get(2).getAnalyses()[0].getPartOfSpeech());
        assertEquals("VPRES", tokens.get(2).getAnalyses()[1].getPartOfSpeech());
    }

    @Test
    public void upperCaseEnglishIsAnalyzedAsCaseInsensitiveEnglish() throws Exception {
        Analyzer analyzer = factory.create(LanguageCode.ENGLISH_UPPERCASE);

        assertEquals(LanguageCode.ENGLISH, analyzer.language());
        assertEquals("the/DET dog/NOUN run/VPRES", selected(analyze(analyzer, "THE DOGS RUN")));
    }

    @Test
    public void aUserDictionaryOverridesTheLexicon() throws Exception {
        Take5Writer writer = new Take5Writer(ByteOrder.nativeOrder())
                .metadata("!LANG", "eng").metadata("!TAGS", "+NOUN").metadata("!TAG_START", "0xe000");
        writer.add("run", writer.chars("\u0005run\ue000"));
        File dictionary = writer.write(tmp.newFile("user.bin"));
        factory.addUserDefinedDictionary(LanguageCode.ENGLISH, dictionary.getPath());
        List<Token> tokens = analyze(factory.create(LanguageCode.ENGLISH), "The dogs run");

        assertEquals("the/DET dog/NOUN run/NOUN", selected(tokens));
        assertEquals(1, tokens.get(2).getAnalyses().length);
    }

    @Test
    public void theMorphologicalCacheIsNeededUnlessExtendedTagsAreDelivered() throws Exception {
        factory.setOption(AnalyzerOption.dictionaryDirectory, tmp.newFolder("empty").getPath());
        try {
            factory.create(LanguageCode.ENGLISH);
            fail();
        } catch (RosetteRuntimeException e) {
            assertEquals("Failed to create candidate generator for ENGLISH", e.getMessage());
        }
        factory.setOption(AnalyzerOption.deliverExtendedTags, "true");
        assertEquals("the/DET dog/NOUN", selected(analyze(factory.create(LanguageCode.ENGLISH), "The dogs")));
    }

    @Test
    public void aLanguageWithoutDataIsRefused() throws Exception {
        try {
            factory.create(LanguageCode.FRENCH);
            fail();
        } catch (RosetteRuntimeException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("fra/lookup-mor.txt"));
        }
    }
}
