/*
 * Checks the tokenize command with the alternative Japanese and Chinese tokenizers switched on by
 * command-line options, comparing the whole printed token table with an expected string. A shared
 * helper puts tokenize and -showTokenDetails ahead of each test's options and hands them to runOn,
 * which adds the root, licence and input file and returns standard output. Two tests add user
 * dictionaries, one as a tab-separated text file and one as a binary Take5 file written in
 * little-endian order.
 */
package com.dorrolia.rosette.bl;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dorrolia.jla.Lexcode;
import com.dorrolia.rosette.internal.take5.Take5Writer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * RBLCmd tokenize with the alternative Japanese (JLA) and Chinese (CLA) tokenizers, on the data
 * shipped under root.
 */
public class AlternativeTokenizationTest extends RBLCmdTestBase {
    /**
     * The caller's options follow the two fixed arguments in their given order, and runOn appends
     * the root directory, licence path and input file after them.
     */
    private String tokenize(String text, String... options) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("tokenize", "-showTokenDetails"));
        args.addAll(Arrays.asList(options));
        return runOn(text, args.toArray(new String[0]));
    }

    @Test
    public void jlaJoinsTheInflectedVerbAndGivesLemmaAndReadings() throws Exception {
        // Every token carries its reading in brackets because the options string turns Readings
        // on, but only the inflected verb shows a lemma, 読む, after the tab.
        assertEquals("学生\t [がくせい] NR\t\n"
                        + "は\t [は] PL\t\n"
                        + "本\t [ほん] NR\t\n"
                        + "を\t [を] PL\t\n"
                        + "読みました\t読む [よみました] V\t\n"
                        + "。\t EOS\t\n",
                tokenize("学生は本を読みました。", "--language", "jpn",
                        "--alternativeJapaneseTokenization", "true",
                        "--alternativeJapaneseTokenizationOptions", "{Readings: true}"));
    }

    @Test
    public void claSegmentsByTheLongestWordOfTheWordListsGiven() throws Exception {
        // The -sd file adds 汉字 tagged NOUN as one tab-separated line, and the expected split keeps
        // 北京大学 as a single token rather than smaller pieces.
        assertEquals("我们\t PRON\t\n"
                        + "在\t ADP\t\n"
                        + "北京大学\t NOUN\t\n"
                        + "学习\t VERB\t\n"
                        + "汉字\t NOUN\t\n"
                        + "。\t PUNCT\t\n",
                tokenize("我们在北京大学学习汉字。", "--language", "zho",
                        "--alternativeChineseTokenization", "true",
                        "-sd", file("user.txt", "汉字\tNOUN\n").getPath()));
    }

    @Test
    public void jlaKeepsTheUnknownKatakanaAfterAFavouredUserWord() throws Exception {
        // The byte order is fixed to little-endian here, not taken from the platform as other
        // tests do.
        Take5Writer w = new Take5Writer(ByteOrder.LITTLE_ENDIAN);
        // The entry for カメラ is six ints: the second holds the NR part of speech, the fifth the
        // very-high-frequency flag, and the rest are zeros.
        File user = w.add("カメラ", w.ints(1, Lexcode.e_POS_NR, 0, 0, Lexcode.e_FLAGS_VERY_HIGH_FREQUENCY, 0))
                .write(folder.newFile("user.bin"));
        // With FavorUserDictionary on, the user word is taken whole and the rest of the katakana,
        // レンズ, comes out as a separate UNKNOWN token.
        assertEquals("カメラ\t NR\t\n"
                        + "レンズ\t UNKNOWN\t\n",
                tokenize("カメラレンズ", "--language", "jpn",
                        "--alternativeJapaneseTokenization", "true",
                        "--alternativeJapaneseTokenizationOptions", "{FavorUserDictionary: true}",
                        "-sd", user.getPath()));
    }

    @Test
    public void claKeepsTheBuiltInPartOfSpeechOfAUserWordWithoutOne() throws Exception {
        // The user line 北京 has no tab and no tag, yet the output still tags it NOUN.
        assertEquals("我\t PRON\t\n"
                        + "在\t ADP\t\n"
                        + "北京\t NOUN\t\n"
                        + "。\t PUNCT\t\n",
                tokenize("我在北京。", "--language", "zho", "--alternativeChineseTokenization", "true",
                        "-sd", file("user.txt", "北京\n").getPath()));
    }
}
