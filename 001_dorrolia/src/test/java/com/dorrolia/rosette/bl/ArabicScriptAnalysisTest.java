package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.breaks.internal.ICUTokenizerFactory;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;
import com.dorrolia.rosette.internal.arabic.ArabicScriptAnalysis;
import com.dorrolia.util.LanguageCode;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Arabic, Persian and Urdu through the ICU tokenizer and AnalyzerFactory on the data shipped
 * under root/dicts and root/models.
 */
public class ArabicScriptAnalysisTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static List<Token> analyze(LanguageCode language, String text, String disambiguate) throws Exception {
        String license = folder.newFile().getPath();
        LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.setLicensePathname(license);
        licenseChecker.checkLicense();
        Tokenizer tokenizer = new ICUTokenizerFactory(licenseChecker).create(new StringReader(text), language, null);
        List<Token> tokens = new ArrayList<>();
        for (Token token; (token = tokenizer.next()) != null; ) {
            tokens.add((Token) token.clone());
        }
        AnalyzerFactory factory = new AnalyzerFactory();
        factory.setOption(AnalyzerOption.licensePath, license);
        factory.setOption(AnalyzerOption.rootDirectory, "root");
        EnumMap<AnalyzerOption, String> options = new EnumMap<>(AnalyzerOption.class);
        options.put(AnalyzerOption.language, language.ISO639_3());
        if (disambiguate != null) {
            options.put(AnalyzerOption.disambiguate, disambiguate);
        }
        factory.create(options).analyze(tokens);
        return tokens;
    }

    private static String describe(Analysis a) {
        return a.getLemma() + " " + a.getPartOfSpeech();
    }

    @Test
    public void arabicWordWithPrefixAndSuffixGetsLemmaRootAndPartOfSpeech() throws Exception {
        List<Token> tokens = analyze(LanguageCode.ARABIC, "بكتابهم، قلم؟", null);
        List<String> selected = new ArrayList<>();
        for (Token t : tokens) {
            selected.add(t + " " + describe(t.getSelectedAnalysis()));
        }
        // The unknown word is a proper noun of itself.
        assertEquals(Arrays.asList("بكتابهم كتاب NOUN", "، ، PUNC", "قلم قلم NOUN_PROP", "؟ ؟ EOS"), selected);
        ArabicAnalysis a = (ArabicAnalysis) tokens.get(0).getSelectedAnalysis();
        assertEquals("كتب", a.getSemiticRoot());
        assertEquals(Arrays.asList("ب"), a.getPrefixes());
        assertEquals(Arrays.asList("هم"), a.getSuffixes());
    }

    @Test
    public void persianWordGetsItsStemSuffixAndPartOfSpeech() throws Exception {
        Token token = analyze(LanguageCode.PERSIAN, "کتابش", null).get(0);
        assertEquals(1, token.getAnalyses().length);
        ArabicScriptAnalysis<?, ?> a = (ArabicScriptAnalysis<?, ?>) token.getAnalyses()[0];
        assertEquals("null N", describe(a));
        assertEquals("[کتاب] [ش] [PRO]", a.getStems() + " " + a.getSuffixes() + " " + a.getSuffixTags());
    }

    @Test
    public void urduWordGetsItsPartOfSpeech() throws Exception {
        Token token = analyze(LanguageCode.URDU, "کتاب", null).get(0);
        assertEquals(1, token.getAnalyses().length);
        assertEquals("null N", describe(token.getAnalyses()[0]));
    }

    @Test
    public void articleAndPossessiveSuffixDoNotCombine() throws Exception {
        List<Token> tokens = analyze(LanguageCode.ARABIC, "الكتاب الكتابهم", "false");
        assertEquals(1, tokens.get(0).getAnalyses().length);
        assertEquals("كتاب NOUN", describe(tokens.get(0).getAnalyses()[0]));
        // Only the guesses for a word the dictionaries do not cover are left.
        List<String> second = new ArrayList<>();
        for (Analysis a : tokens.get(1).getAnalyses()) {
            second.add(describe(a));
        }
        assertEquals(Arrays.asList("الكتابهم NOUN_PROP", "كتابهم NOUN_PROP"), second);
    }

    @Test
    public void disambiguationPicksTheModelsReadingOnlyWhenOn() throws Exception {
        Token off = analyze(LanguageCode.ARABIC, "السودان", "false").get(0);
        assertEquals(2, off.getAnalyses().length);
        assertNull(off.getSelectedAnalysis());
        // The model weighs the article before a proper noun, so the second reading wins.
        Token on = analyze(LanguageCode.ARABIC, "السودان", null).get(0);
        assertEquals(2, on.getAnalyses().length);
        assertEquals("سودان NOUN_PROP", describe(on.getSelectedAnalysis()));
    }
}
