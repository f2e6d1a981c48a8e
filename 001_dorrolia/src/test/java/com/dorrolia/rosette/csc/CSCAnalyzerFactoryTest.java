package com.dorrolia.rosette.csc;

import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.take5.Take5Writer;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.ByteOrder;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Conversion through the factory with the data shipped under root/dicts/csc; the test LManager
 * grants the licence.
 */
public class CSCAnalyzerFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CSCAnalyzerFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = new CSCAnalyzerFactory();
        factory.setOption(CSCAnalyzerOption.licensePath, tmp.newFile("licence.xml").getPath());
        factory.setOption(CSCAnalyzerOption.rootDirectory, "root");
        factory.setOption(CSCAnalyzerOption.language, "zhs");
        factory.setOption(CSCAnalyzerOption.targetLanguage, "zht");
    }

    private static String convert(CSCAnalyzer analyzer, String word) {
        Token token = new Token(word);
        analyzer.analyze(Collections.singletonList(token));
        return token.getTranslation();
    }

    @Test
    public void dictionaryWordsConvertWholeOthersCharByChar() {
        CSCAnalyzer analyzer = factory.create();
        assertEquals("頭髮", convert(analyzer, "头发"));
        assertEquals("發現", convert(analyzer, "发现"));
        assertEquals("乾隆", convert(factory.create(LanguageCode.TRADITIONAL_CHINESE, LanguageCode.SIMPLIFIED_CHINESE), "乾隆"));
    }

    @Test
    public void codepointLevelConvertsDictionaryWordsCharByChar() {
        factory.setOption(CSCAnalyzerOption.conversionLevel, "codepoint");
        assertEquals("頭發", convert(factory.create(), "头发"));
    }

    @Test
    public void userDictionaryOverridesTheStandardOne() throws Exception {
        Take5Writer w = new Take5Writer(ByteOrder.nativeOrder());
        w.add("面条", w.chars("\u0003麪條"));
        w.write(new File(tmp.getRoot(), "user-" + (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "BE" : "LE") + ".bin"));
        factory.addUserDefinedDictionary(new File(tmp.getRoot(), "user-${endian}.bin").getPath());
        CSCAnalyzer analyzer = factory.create();
        assertEquals("麪條", convert(analyzer, "面条"));
        assertEquals("頭髮", convert(analyzer, "头发"));
    }

    @Test
    public void unsupportedTargetLanguage() {
        try {
            factory.create(LanguageCode.SIMPLIFIED_CHINESE, LanguageCode.ENGLISH);
            fail();
        } catch (RosetteUnsupportedLanguageException e) {
            assertEquals("Language ENGLISH not supported.", e.getMessage());
        }
    }
}
