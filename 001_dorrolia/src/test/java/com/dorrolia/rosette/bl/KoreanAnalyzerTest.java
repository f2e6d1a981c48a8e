package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.breaks.internal.ICUTokenizerFactory;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.util.LanguageCode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Korean analysis through the factories, with the shipped FST, disambiguation model and decompounding model. */
public class KoreanAnalyzerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String licensePath;

    @Before
    public void license() throws Exception {
        licensePath = tmp.newFile("license.xml").getPath();
    }

    private Analyzer analyzer(String decompounding) throws Exception {
        AnalyzerFactory factory = new AnalyzerFactory();
        factory.setOption(AnalyzerOption.licensePath, licensePath);
        factory.setOption(AnalyzerOption.rootDirectory, "root");
        factory.setOption(AnalyzerOption.koreanDecompounding, decompounding);
        return factory.create(LanguageCode.KOREAN);
    }

    private List<Token> tokenize(String text) throws Exception {
        LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.setLicensePathname(licensePath);
        licenseChecker.checkLicense();
        Tokenizer tokenizer = new ICUTokenizerFactory(licenseChecker).create(new StringReader(text), LanguageCode.KOREAN, null);
        List<Token> tokens = new ArrayList<>();
        for (Token token = tokenizer.next(); token != null; token = tokenizer.next()) {
            tokens.add((Token) token.clone());
        }
        return tokens;
    }

    private static String details(Analysis analysis) {
        KoreanAnalysis korean = (KoreanAnalysis) analysis;
        return analysis.getLemma() + " " + korean.getMorphemes() + " " + korean.getTags() + " " + analysis.getPartOfSpeech();
    }

    @Test
    public void analyzesASentence() throws Exception {
        List<Token> tokens = tokenize("나는 학교도서관에서 책을 읽었다");
        analyzer("false").analyze(tokens);

        List<String> selected = new ArrayList<>();
        for (Token token : tokens) {
            selected.add(token + "\t" + details(token.getSelectedAnalysis()));
        }
        // The FST lists 날/VV first; the model picks the pronoun.
        assertEquals(Arrays.asList(
                "나는\t나 [나, 는] [NPN, PAU] NPN",
                "학교도서관에서\t학교도서관 [학교, 도서관, 에서] [NNC, NNC, PAD] NNC",
                "책을\t책 [책, 을] [NNC, PCA] NNC",
                "읽었다\t읽다 [읽, 었, 다] [VV, EPF, EFN] VV"), selected);
        assertEquals("날다 [날, 는] [VV, EAN] VV", details(tokens.get(0).getAnalyses()[0]));
        assertArrayEquals(new String[] {"학교", "도서관"}, tokens.get(1).getSelectedAnalysis().getCompoundComponents());
    }

    @Test
    public void decompoundingAddsTheSegmentersSplit() throws Exception {
        Token off = new Token("대학도서관");
        analyzer("false").analyze(Collections.singletonList(off));
        assertEquals(1, off.getAnalyses().length);

        Token on = new Token("대학도서관");
        analyzer("true").analyze(Collections.singletonList(on));
        assertEquals(2, on.getAnalyses().length);
        Analysis split = on.getAnalyses()[1];
        assertEquals("---decomp---", split.getPartOfSpeech());
        assertArrayEquals(new String[] {"대학", "도서관"}, split.getCompoundComponents());
        assertEquals(Arrays.asList("/NNC", "/NNC"), ((KoreanAnalysis) split).getTags());
    }

    @Test
    public void aWordTheFstLacksFallsBackToUnk() throws Exception {
        Token token = new Token("대학도서관");
        analyzer("false").analyze(token);

        KoreanAnalysis fallback = (KoreanAnalysis) token.getAnalyses()[0];
        assertEquals("대학도서관 [대학도서관] [/UNK] null", details(token.getAnalyses()[0]));
        assertTrue(fallback.isGuessed());
        assertNull(token.getAnalyses()[0].getCompoundComponents());
    }
}
