/*
 * Runs Chinese, Japanese and Thai text through RBLCmd with runOn or run and compares the printed
 * token lines character for character, so the expected strings fix the tabs, blank lines and
 * offsets exactly. Two tests skip the command and drive a SegmentationTokenizerFactory built by
 * segmentationFactory. The raw-result lines give each token's start/end as char offsets into the
 * input, and EOS marks the token that closes a sentence.
 */
package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rosette.breaks.WordBreakResults;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.take5.Take5Writer;
import com.dorrolia.rosette.seg.SegmentationTokenizerFactory;
import com.dorrolia.util.LanguageCode;
import java.io.File;
import java.io.StringReader;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

/**
 * Chinese, Japanese and Thai through RBLCmd, segmented by the models and analyzed with the
 * dictionaries shipped under root.
 */
public class SegmentationAnalysisTest extends RBLCmdTestBase {
    @Test
    public void japaneseTokensShowReadingsAndPartsOfSpeech() throws Exception {
        // は is a noun first in the dictionary; the disambiguation model picks the particle.
        assertEquals("私\t私 [わたし] NR\t\n"
                + "は\tは [は] PL\t\n"
                + "日本人\t日本人 [にほんじん] NC\t\n"
                + "です\tです [です] AUXVB\t\n"
                + "。\t。 PUNCT\t\n",
                runOn("私は日本人です。", "analyze", "--language", "jpn", "-showTokenDetails",
                        "--disambiguate", "true"));
    }

    @Test
    public void chineseTokensShowPartsOfSpeech() throws Exception {
        // Nothing selects a Chinese analysis, so each is printed with a blank line after it.
        assertEquals("我\t我 NR\n\n喜欢\t喜欢 V\n\n北京\t北京 NP\n\n大学\t大学 NC\n\n。\t。 EOS\n\n",
                runOn("我喜欢北京大学。", "analyze", "--language", "zho", "-showTokenDetails"));
    }

    @Test
    public void thaiIsSplitIntoWords() throws Exception {
        // ฉันรักมัน is nine chars with no spaces, three per word, so only the Thai model can find
        // the breaks; the same offsets 4/7, 7/10 and 10/13 appear shifted by four in the
        // mixed-script test.
        assertEquals("ฉัน\tฉัน\n\nรัก\tรัก\n\nมัน\tมัน\n\n", runOn("ฉันรักมัน", "analyze", "--language", "tha"));
    }

    @Test
    public void userSegmentationDictionaryKeepsAWordWhole() throws Exception {
        // The !SEGMENTATION metadata makes this a segmentation dictionary; a !TAGS file is refused
        // as a lemma dictionary. Payloads are empty because only the key matters. The file is
        // written in native order because a file in the other byte order fails to open.
        File dict = new Take5Writer(ByteOrder.nativeOrder()).metadata("!SEGMENTATION", "")
                .add("北京大学", new byte[0]).write(folder.newFile("user-seg.bin"));
        // 北京大学 comes out as one token spanning 3/7, where the model alone splits it into 北京 and 大学
        // as in the Chinese analysis test.
        assertEquals("token 我 orig 0/1 type <ALNUM>\n"
                + "token 喜欢 orig 1/3 type <ALNUM>\n"
                + "token 北京大学 orig 3/7 type <ALNUM>\n"
                + "token 。 orig 7/8 type <ALNUM> EOS\n",
                runOn("我喜欢北京大学。", "tokenize", "--language", "zho", "-showRawResults",
                        "-sd", dict.getPath()));
    }

    @Test
    public void scriptWithoutWordBreakerTakesTheCommonScriptBreaker() throws Exception {
        // No language gives Thai script a word breaker, so tokenizeForScript skips it and the
        // region goes to the common-script breaker, whose standard rules split Thai words.
        assertEquals("token 我 orig 0/1 type <ALNUM>\n"
                + "token 喜欢 orig 1/3 type <ALNUM>\n"
                + "token ฉัน orig 4/7 type <ALNUM>\n"
                + "token รัก orig 7/10 type <ALNUM>\n"
                + "token มัน orig 10/13 type <ALNUM> EOS\n",
                runOn("我喜欢 ฉันรักมัน", "tokenize", "--language", "zho", "-showRawResults",
                        "--tokenizeForScript", "true"));
    }

    @Test
    public void emptyLineGivesNoTokens() throws Exception {
        // 北京。 ends at 3 and the two newlines sit at 3 and 4, so 大学 starts at 5. No token is
        // emitted for the empty line, and each sentence still ends with its own EOS token.
        assertEquals("token 北京 orig 0/2 type <ALNUM>\n"
                + "token 。 orig 2/3 type <ALNUM> EOS\n"
                + "token 大学 orig 5/7 type <ALNUM>\n"
                + "token 。 orig 7/8 type <ALNUM> EOS\n",
                runOn("北京。\n\n大学。", "tokenize", "--language", "zho", "-showRawResults"));
    }

    /**
     * The checker is given the licence path and checked before the factory is built on it; the
     * model directory is resolved against the working directory.
     */
    private SegmentationTokenizerFactory segmentationFactory() {
        LicenseChecker checker = new LicenseChecker();
        checker.setLicensePathname(licence);
        checker.checkLicense();
        SegmentationTokenizerFactory factory = new SegmentationTokenizerFactory(checker);
        factory.setDictionaryDirectory("root/models");
        return factory;
    }

    @Test
    public void segmenterSkipsARunOfSpaces() throws Exception {
        // Capacity 8 matches the char count of "ฉัน  รัก": three Thai chars, two spaces, three
        // Thai chars.
        WordBreakResults breaks = new WordBreakResults(8);
        segmentationFactory().createSegmenter(LanguageCode.THAI, null)
                .getWordBreaks("ฉัน  รัก".toCharArray(), 0, 8, new int[] {8}, 1, breaks);
        // Only two words are counted, and the second starts at 5, not 3, so both spaces before รัก
        // are skipped rather than becoming tokens.
        assertEquals(2, breaks.getWordCount());
        assertEquals(5, breaks.getStartOffsets()[1]);
    }

    @Test
    public void tokenizerIteratesWithHasNext() throws Exception {
        // The cast is unchecked, so the warning is suppressed; the test relies on the object
        // create returns being an Iterator of tokens.
        @SuppressWarnings("unchecked")
        Iterator<Token> tokens = (Iterator<Token>) segmentationFactory().create(LanguageCode.THAI,
                new StringReader("ฉันรักมัน"), new EnumMap<>(SegmentationTokenizerFactory.Options.class));
        List<String> words = new ArrayList<>();
        // Looping on hasNext rather than on a null return checks that hasNext reports the end
        // right after the third word.
        while (tokens.hasNext()) {
            words.add(tokens.next().toString());
        }
        assertEquals(Arrays.asList("ฉัน", "รัก", "มัน"), words);
    }

    @Test
    public void missingModelFailsTheRun() throws Exception {
        // The model directory is the empty temporary folder, so zho.model is missing; run returns
        // 1 and the log must name the full path of the missing file.
        assertEquals(1, run("tokenize", "--language", "zho", "--rootDirectory", "root",
                "--modelDirectory", folder.getRoot().getPath(), "--licensePath", licence,
                "-i", file("in.txt", "我").getPath()));
        assertTrue(log.toString(), log.toString().contains(
                "FileNotFoundException: " + new File(folder.getRoot(), "zho.model")));
    }

    @Test
    public void normalizingKeepsASpaceBeforeTheLastCharacter() throws Exception {
        assertEquals("token fi orig 0/1 type <ALNUM>\ntoken a orig 2/3 type <ALNUM>\n"
                + "token b orig 4/5 type <ALNUM> EOS\n",
                runOn("\ufb01 a b", "tokenize", "--language", "zho", "-showRawResults", "--nfkcNormalize", "true"));
    }
}
