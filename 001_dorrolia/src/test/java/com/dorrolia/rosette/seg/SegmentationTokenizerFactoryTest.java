package com.dorrolia.rosette.seg;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.AnalyzerFactory;
import com.dorrolia.rosette.bl.AnalyzerOption;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.take5.Take5Writer;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Chinese, Japanese and Thai through the factories, with the models and dictionaries shipped
 * under root.
 */
public class SegmentationTokenizerFactoryTest {
    private static final File ROOT = new File("root");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SegmentationTokenizerFactory factory;
    private EnumMap<SegmentationTokenizerFactory.Options, String> options =
            new EnumMap<>(SegmentationTokenizerFactory.Options.class);

    @Before
    public void setUp() throws Exception {
        LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.setLicensePathname(tmp.newFile("licence.xml").getPath());
        licenseChecker.checkLicense();
        factory = new SegmentationTokenizerFactory(licenseChecker);
        factory.setDictionaryDirectory(new File(ROOT, "models"));
    }

    private List<Token> tokenize(LanguageCode language, String text) throws Exception {
        Tokenizer tokenizer = factory.create(language, new StringReader(text), options);
        List<Token> tokens = new ArrayList<>();
        for (Token token; (token = tokenizer.next()) != null; ) {
            tokens.add((Token) token.clone());
        }
        return tokens;
    }

    private List<Token> analyze(LanguageCode language, List<Token> tokens) throws Exception {
        AnalyzerFactory analyzerFactory = new AnalyzerFactory();
        analyzerFactory.setOption(AnalyzerOption.licensePath, tmp.newFile().getPath());
        analyzerFactory.setOption(AnalyzerOption.rootDirectory, ROOT.getPath());
        // Japanese is disambiguated only when asked.
        analyzerFactory.setOption(AnalyzerOption.disambiguate, "true");
        analyzerFactory.create(language).analyze(tokens);
        return tokens;
    }

    private static List<String> words(List<Token> tokens) {
        List<String> words = new ArrayList<>();
        for (Token token : tokens) {
            words.add(token.toString());
        }
        return words;
    }

    @Test
    public void chinese() throws Exception {
        List<Token> tokens = analyze(LanguageCode.CHINESE, tokenize(LanguageCode.CHINESE, "我喜欢北京大学。"));
        assertEquals(Arrays.asList("我", "喜欢", "北京", "大学", "。"), words(tokens));
        List<String> partsOfSpeech = new ArrayList<>();
        for (Token token : tokens) {
            partsOfSpeech.add(token.getAnalyses()[0].getPartOfSpeech());
        }
        assertEquals(Arrays.asList("NR", "V", "NP", "NC", "GUESS"), partsOfSpeech);
    }

    @Test
    public void japanese() throws Exception {
        List<Token> tokens = analyze(LanguageCode.JAPANESE, tokenize(LanguageCode.JAPANESE, "私は日本人です。"));
        assertEquals(Arrays.asList("私", "は", "日本人", "です", "。"), words(tokens));
        Analysis watashi = tokens.get(0).getSelectedAnalysis();
        assertArrayEquals(new String[] {"わたし"}, watashi.getReadings());
        assertEquals("NR", watashi.getPartOfSpeech());
        assertArrayEquals(new String[] {"にほんじん"}, tokens.get(2).getSelectedAnalysis().getReadings());
        // は is a noun first in the dictionary; jpn-model-LE.bin weighs a particle after a pronoun.
        assertEquals(2, tokens.get(1).getAnalyses().length);
        assertEquals("PL", tokens.get(1).getSelectedAnalysis().getPartOfSpeech());
    }

    @Test
    public void thai() throws Exception {
        // มัน has no word weight in tha.model: its syllable shape (ThaiWordCharTypes) splits it off.
        List<Token> tokens = analyze(LanguageCode.THAI, tokenize(LanguageCode.THAI, "ฉันรักมัน"));
        assertEquals(Arrays.asList("ฉัน", "รัก", "มัน"), words(tokens));
        assertEquals("มัน", tokens.get(2).getAnalyses()[0].getLemma());
        assertNull(tokens.get(2).getAnalyses()[0].getPartOfSpeech());
    }

    @Test
    public void userSegmentationDictionaryKeepsAWordWhole() throws Exception {
        File dict = new Take5Writer(ByteOrder.nativeOrder()).metadata("!SEGMENTATION", "")
                .add("北京大学", new byte[0]).write(tmp.newFile("user-seg.bin"));
        factory.addUserDefinedDictionary(LanguageCode.CHINESE, dict.getPath());

        assertEquals(Arrays.asList("我", "喜欢", "北京大学", "。"),
                words(tokenize(LanguageCode.SIMPLIFIED_CHINESE, "我喜欢北京大学。")));
    }

    @Test
    public void scriptWithoutWordBreakerGoesToTheCommonBreaker() throws Exception {
        // No language gives Thai script a word breaker, so tokenizeForScript skips it.
        options.put(SegmentationTokenizerFactory.Options.TOKENIZE_FOR_SCRIPT, "true");
        assertEquals(Arrays.asList("我", "喜欢", "ฉันรักมัน"),
                words(tokenize(LanguageCode.CHINESE, "我喜欢 ฉันรักมัน")));
    }

    @Test
    public void emptyLineGivesNoTokens() throws Exception {
        assertTrue(tokenize(LanguageCode.JAPANESE, "\n").isEmpty());
    }

    @Test
    public void missingModel() throws Exception {
        factory.setDictionaryDirectory(tmp.getRoot());
        try {
            tokenize(LanguageCode.CHINESE, "我");
            fail();
        } catch (RosetteRuntimeException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }
}
