package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rosette.internal.take5.Take5Writer;
import java.io.File;
import java.nio.ByteOrder;
import org.junit.Test;

/**
 * Chinese script conversion through RBLCmd on the data shipped under root/dicts/csc; the text is
 * segmented by root/models/zho.model.
 */
public class RBLCmdCSCTest extends RBLCmdTestBase {
    private static final String[] ZHS_TO_ZHT = {"--language", "zhs", "--targetLanguage", "zht"};

    private String analyzeCsc(String text, String... options) throws Exception {
        String[] args = new String[options.length + 5];
        args[0] = "analyze-csc";
        System.arraycopy(ZHS_TO_ZHT, 0, args, 1, 4);
        System.arraycopy(options, 0, args, 5, options.length);
        return runOn(text, args);
    }

    @Test
    public void dictionaryWordConvertsWholeAndOtherWordsCharByChar() throws Exception {
        // 头发 is in the dictionary as 頭髮; 发现 is not, and 发 alone becomes 發.
        assertEquals("头发\t頭髮\n发现\t發現\n", analyzeCsc("头发发现"));
    }

    @Test
    public void codepointLevelConvertsDictionaryWordsCharByChar() throws Exception {
        assertEquals("头发\t頭發\n", analyzeCsc("头发", "--conversionLevel", "codepoint"));
    }

    @Test
    public void userDictionaryOverridesAWord() throws Exception {
        Take5Writer w = new Take5Writer(ByteOrder.nativeOrder());
        w.add("面条", w.chars("\u0003麪條"));
        w.write(new File(folder.getRoot(), "user-" + (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "BE" : "LE") + ".bin"));
        // ${endian} in the path names the file of the platform's byte order.
        String dict = new File(folder.getRoot(), "user-${endian}.bin").getPath();
        assertEquals("面条\t麪條\n头发\t頭髮\n", analyzeCsc("面条头发", "-cd", dict));
    }

    @Test
    public void annotateCscPrintsTheTokens() throws Exception {
        assertEquals("头发\n发现\n", runOn("头发发现", "annotate-csc", "--language", "zhs", "--targetLanguage", "zht"));
    }

    @Test
    public void unsupportedLanguagePairFailsTheRun() throws Exception {
        assertEquals(1, run("analyze-csc", "--language", "zhs", "--targetLanguage", "eng", "--rootDirectory", "root",
                "--licensePath", licence, "-i", file("in.txt", "头发").getPath()));
        assertTrue(log.toString(), log.toString().contains("Language ENGLISH not supported."));
    }
}
