/*
 * Runs the tokenize command and checks the -showRawResults lines: surface, start/end offsets,
 * type, and EOS on the last token of a sentence. Some tests call run without --rootDirectory and
 * read output() or the files the run writes; others go through runOn. It also covers custom word
 * rules, a script run on two threads with a summary, help, an unknown command, a missing language
 * and progress lines.
 */
package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

/** RBLCmd tokenize, run as the program runs it, behind the licence check. */
public class RBLCmdTokenizeTest extends RBLCmdTestBase {
    @Test
    public void rawResultsShowEachTokenWithItsOffsetsTypeAndSentenceEnd() throws Exception {
        File in = file("in.txt", "Mr. Smith runs. Dogs bark!");
        // Unlike runOn, this call passes no --rootDirectory, and status 0 is still expected.
        assertEquals(0, run("tokenize", "--language", "eng", "--licensePath", licence, "-showRawResults",
                "-i", in.getPath()));
        // "Mr." splits into Mr and a full stop that is not marked EOS, so the first sentence ends
        // only after runs.
        assertEquals("token Mr orig 0/2 type <ALNUM>\n"
                + "token . orig 2/3 type <ALNUM>\n"
                + "token Smith orig 4/9 type <ALNUM>\n"
                + "token runs orig 10/14 type <ALNUM>\n"
                + "token . orig 14/15 type <ALNUM> EOS\n"
                + "token Dogs orig 16/20 type <ALNUM>\n"
                + "token bark orig 21/25 type <ALNUM>\n"
                + "token ! orig 25/26 type <ALNUM> EOS\n", output());
    }

    @Test
    public void frenchKeepsADecimalNumberWholeAndSplitsAnElidedArticle() throws Exception {
        // L' ends at 2 and homme starts there with no gap, while 3,50 spans 13 to 17 as one token.
        assertEquals("token L' orig 0/2 type <ALNUM>\n"
                + "token homme orig 2/7 type <ALNUM>\n"
                + "token paie orig 8/12 type <ALNUM>\n"
                + "token 3,50 orig 13/17 type <ALNUM>\n"
                + "token euros orig 18/23 type <ALNUM>\n"
                + "token . orig 23/24 type <ALNUM> EOS\n"
                + "token Il orig 25/27 type <ALNUM>\n"
                + "token part orig 28/32 type <ALNUM>\n"
                + "token . orig 32/33 type <ALNUM> EOS\n",
                runOn("L'homme paie 3,50 euros. Il part.", "tokenize", "--language", "fra", "-showRawResults"));
    }

    @Test
    public void customRulesReplaceTheWordRules() throws Exception {
        // Word rules that keep a hyphenated word whole; the shipped rules split it.
        File rules = file("rules.txt", "$Alnum = [\\p{L}\\p{Nd}];\n($Alnum+ \\-)* $Alnum+ {200};\n[\\p{White_Space}]+;\n");
        File in = file("in.txt", "well-known words");
        // -ctr takes the language, cs and the rules path joined by commas. The hyphen rule tagged
        // {200} matches well-known in one piece, and the whitespace rule covers the space between
        // the words.
        assertEquals(0, run("tokenize", "--language", "eng", "--licensePath", licence, "-showRawResults",
                "-ctr", "eng,cs," + rules.getPath(), "-i", in.getPath()));
        assertEquals("token well-known orig 0/10 type <ALNUM>\n"
                + "token words orig 11/16 type <ALNUM> EOS\n", output());
    }

    @Test
    public void scriptWithTwoThreadsWritesEveryOutput() throws Exception {
        File out1 = new File(folder.getRoot(), "out1.txt");
        File out2 = new File(folder.getRoot(), "out2.txt");
        // Each script line after the # line gives language, input and output separated by tabs,
        // and the run writes each output file itself rather than standard output.
        File script = file("script.txt", "# language, input, output\n"
                + "eng\t" + file("a.txt", "One.").getPath() + "\t" + out1.getPath() + "\n"
                + "eng\t" + file("b.txt", "Two words.").getPath() + "\t" + out2.getPath() + "\n");
        assertEquals(0, run("tokenize", "--licensePath", licence, "-showRawResults", "-script", script.getPath(),
                "-threads", "2", "-showSummary"));
        // Only the first file is compared whole; the second is checked by its opening token.
        assertEquals("token One orig 0/3 type <ALNUM>\ntoken . orig 3/4 type <ALNUM> EOS\n",
                new String(Files.readAllBytes(out1.toPath()), StandardCharsets.UTF_8));
        assertTrue(new String(Files.readAllBytes(out2.toPath()), StandardCharsets.UTF_8)
                .startsWith("token Two orig 0/3"));
        // The summary shows each thread and the totals of both files.
        assertTrue(log.toString(), log.toString().contains("Thread summary:"));
        // The total of 14 is both inputs together: "One." is 4 bytes and "Two words." is 10.
        assertTrue(log.toString(), log.toString().matches("(?s).*bytes processed: +14\n.*"));
    }

    @Test
    public void helpPrintsTheUsage() throws Exception {
        // -h alone returns status 0 and writes the usage to the log, not to standard output.
        assertEquals(0, run("-h"));
        assertTrue(log.toString().startsWith("Usage: RBLCmd <command>"));
        assertTrue(log.toString().contains("--language"));
    }

    @Test
    public void anUnknownCommandIsAnError() throws Exception {
        assertEquals(1, run("shred", "--language", "eng"));
        assertTrue(log.toString(), log.toString().contains("\"shred\" is not a valid value"));
    }

    @Test
    public void noLanguageFailsTheRun() throws Exception {
        File in = file("in.txt", "Words.");
        // With neither --language nor a script, the run returns 1 and logs the tokenizer's
        // message.
        assertEquals(1, run("tokenize", "--licensePath", licence, "-i", in.getPath()));
        assertTrue(log.toString(), log.toString().contains("No language specified in tokenizer options."));
    }

    @Test
    public void scriptProgressNamesTheLanguageOfEachLine() throws Exception {
        File script = file("script.txt", "eng\t" + file("a.txt", "One.").getPath() + "\n");
        assertEquals(0, run("tokenize", "--licensePath", licence, "-script", script.getPath(), "-showProgress"));
        // The progress line for the script's only entry names thread 0 and that line's language.
        assertTrue(log.toString(), log.toString().contains("thread  0, eng,"));
    }
}
