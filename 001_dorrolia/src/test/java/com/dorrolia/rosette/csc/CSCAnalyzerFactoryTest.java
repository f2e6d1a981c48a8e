/*
 * Builds a CSCAnalyzerFactory before each test with a licence path, the root directory and a
 * simplified-to-traditional language pair. convert wraps one word in a Token, runs the analyzer
 * over a one-element list and reads the converted text back from the token's translation.
 */
package com.dorrolia.rosette.csc;

import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * Conversion through the factory with the data shipped under root/dicts/csc; the test LManager
 * grants the licence.
 */
public class CSCAnalyzerFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CSCAnalyzerFactory factory;

    /**
     * A fresh factory is configured for each test, so options set in one test never carry into
     * another.
     */
    @Before
    public void setUp() throws Exception {
        factory = new CSCAnalyzerFactory();
        factory.setOption(CSCAnalyzerOption.licensePath, tmp.newFile("licence.xml").getPath());
        factory.setOption(CSCAnalyzerOption.rootDirectory, "root");
        factory.setOption(CSCAnalyzerOption.language, "zhs");
        factory.setOption(CSCAnalyzerOption.targetLanguage, "zht");
    }

    /**
     * analyze works on a list of tokens and leaves its result in each token, so the word is
     * wrapped and the translation read back afterwards.
     */
    private static String convert(CSCAnalyzer analyzer, String word) {
        Token token = new Token(word);
        analyzer.analyze(Collections.singletonList(token));
        return token.getTranslation();
    }

    @Test
    public void traditionalDictionaryWordKeepsACharTheCodePointTableWouldChange() {
        // 乾 alone becomes 干; the dictionary keeps 乾隆.
        assertEquals("乾隆", convert(factory.create(LanguageCode.TRADITIONAL_CHINESE, LanguageCode.SIMPLIFIED_CHINESE), "乾隆"));
    }
}
