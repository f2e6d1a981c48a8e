package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rosette.internal.take5.Take5Writer;
import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** RBLCmd analyze on the European paths, run as the program runs it, behind the licence check. */
public class RBLCmdAnalyzeTest extends RBLCmdTestBase {
    /** Runs analyze on a text and returns only what this run printed. */
    private String analyze(String text, String... args) throws Exception {
        int seen = output().length();
        List<String> all = new ArrayList<>(Arrays.asList("analyze"));
        all.addAll(Arrays.asList(args));
        return runOn(text, all.toArray(new String[0])).substring(seen);
    }

    @Test
    public void englishGetsLemmasAndTheTagsItsContextSelects() throws Exception {
        assertEquals("The\tthe DET\t\ndogs\tdog NOUN\t\nrun\trun VPRES\t\n.\t. PUNCT\t\n",
                analyze("The dogs run.", "--language", "eng", "-showTokenDetails"));
    }

    @Test
    public void outputSwitchesShowLemmasOnlyEveryAnalysisOrTheTraces() throws Exception {
        assertEquals("The\tthe\t\ndogs\tdog\t\nrun\trun\t\n.\t.\t\n", analyze("The dogs run.", "--language", "eng"));
        assertEquals("dogs\tdog\n\nrun\trun\nrun\trun\n\n",
                analyze("dogs run", "--language", "eng", "-verboseResults"));
        assertEquals("token The orig 0/3 type <ALNUM>\nThe\t lemma the POS DET the[+DET] *\n\n"
                + "token run orig 4/7 type <ALNUM> EOS\n"
                + "run\t lemma run POS NOUN run[+NOUN] *\nrun\t lemma run POS VPRES run[+VPRES]\n\n",
                analyze("The run", "--language", "eng", "-showRawResults"));
    }

    @Test
    public void upperCaseEnglishIsAnalyzedAsEnglish() throws Exception {
        assertEquals("THE\tthe DET\t\nDOGS\tdog NOUN\t\nRUN\trun VPRES\t\n.\t. PUNCT\t\n",
                analyze("THE DOGS RUN.", "--language", "uen", "-showTokenDetails"));
    }

    @Test
    public void theTokenizerFstKeepsAHyphenatedWordWhole() throws Exception {
        assertEquals("token dogs-run orig 0/8\ndogs-run\t lemma dogs-run POS NOUN dogs-run[+NOUN] *\n\n"
                + "token . orig 8/9 EOS\n.\t lemma . POS PUNCT .[+PUNCT] *\n\n"
                + "token Dogs orig 10/14 EOS\nDogs\t lemma dog POS NOUN dog[+NOUN] *\n\n",
                analyze("dogs-run. Dogs", "--language", "eng", "--fstTokenize", "true", "-showRawResults"));
    }

    @Test
    public void aUserDictionaryOverridesTheLexicon() throws Exception {
        Take5Writer writer = new Take5Writer(ByteOrder.nativeOrder())
                .metadata("!LANG", "eng").metadata("!TAGS", "+NOUN").metadata("!TAG_START", "0xe000");
        writer.add("run", writer.chars("\u0005run\ue000"));
        File dictionary = writer.write(folder.newFile("user.bin"));

        assertEquals("The\tthe DET\t\ndogs\tdog NOUN\t\nrun\trun NOUN\t\n.\t. PUNCT\t\n",
                analyze("The dogs run.", "--language", "eng", "-showTokenDetails", "-ad", dictionary.getPath()));
    }

    @Test
    public void germanCompoundShowsTheComponentsOfItsLikeliestSplit() throws Exception {
        // The lexicon lists Wachs+Tube first; the log-probabilities choose Wach+Stube.
        assertEquals("Wachstube\tWachstube NOUN [Wach, Stube]\t\n",
                analyze("Wachstube", "--language", "deu", "-showTokenDetails"));
    }

    @Test
    public void danishWordsGetDictionaryLemmasCompoundComponentsOrGuesses() throws Exception {
        // No analysis is selected, so each is printed on its own line with a blank line after.
        assertEquals("Hunden\thund\n\nløber\tløbe\n\nbils\tbil\n\nhundehus\thundehus [hund, hus]\n\n",
                analyze("Hunden løber bils hundehus", "--language", "dan", "-showTokenDetails"));
    }

    @Test
    public void finnishGetsItsSnowballStem() throws Exception {
        assertEquals("token Taloissa orig 0/8 type <ALNUM> EOS\nTaloissa\t stem talo\n\n",
                analyze("Taloissa", "--language", "fin", "-showRawResults"));
    }

    @Test
    public void aWordTheLexiconLacksGetsTheFallbackTag() throws Exception {
        assertEquals("The\tthe DET\t\ncats\tcats NOUN\t\nrun\trun VPRES\t\n.\t. PUNCT\t\n",
                analyze("The cats run.", "--language", "eng", "-showTokenDetails"));
    }

    @Test
    public void withoutDisambiguationEveryAnalysisIsPrinted() throws Exception {
        assertEquals("dogs\tdog NOUN\n\nrun\trun NOUN\nrun\trun VPRES\n\n",
                analyze("dogs run", "--language", "eng", "--disambiguate", "false", "-showTokenDetails"));
    }

    @Test
    public void aDictionaryOnlyLanguageWithoutItsDictionaryFailsTheRun() throws Exception {
        assertEquals(1, run("analyze", "--language", "swe", "--rootDirectory", "root",
                "--dictionaryDirectory", folder.newFolder("empty").getPath(), "--licensePath", licence,
                "-i", file("in.txt", "Hundarna").getPath()));
        assertTrue(log.toString(), log.toString().contains("Failed to create candidate generator for SWEDISH"));
    }

    @Test
    public void danishAndNorwegianGuessesStripTheSOfWordsWithTheirOwnLetters() throws Exception {
        assertEquals("søs\tsø\n\nhærs\thær\n\n", analyze("søs hærs", "--language", "dan", "-showTokenDetails"));
        assertEquals("søs\tsø\n\n", analyze("søs", "--language", "nob", "-showTokenDetails"));
    }
}
