/*
 * Drives the annotate command and compares the printed tokens, each followed by its analyses
 * written as lemma[tag], with several analyses separated by spaces. The annotate helper fixes the
 * command, English and -showTokenDetails ahead of the caller's options. uri writes YAML rule files
 * into the temporary folder and passes them as file URIs to the options that take rules. Failing
 * runs are checked through run's exit status and the captured log.
 */
package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

/** RBLCmd annotate: the single-language annotator and the annotators chained after it. */
public class RBLCmdAnnotateTest extends RBLCmdTestBase {
    private String annotate(String text, String... args) throws Exception {
        // Four fixed slots come before the caller's arguments; with no arguments the array is just
        // those four, and runOn adds the root, licence and input after them.
        String[] all = new String[args.length + 4];
        all[0] = "annotate";
        all[1] = "--language";
        all[2] = "eng";
        all[3] = "-showTokenDetails";
        System.arraycopy(args, 0, all, 4, args.length);
        return runOn(text, all);
    }

    private String uri(String name, String yaml) throws Exception {
        // The rule options take a URI, so the file's path is turned into a file: URI string.
        return file(name, yaml).toURI().toString();
    }

    @Test
    public void englishTokensOneALineWithTheirAnalyses() throws Exception {
        assertEquals("The\tthe[DET]\ndogs\tdog[NOUN]\nrun\trun[VPRES] run[NOUN]\n.\t.[PUNCT]\n",
                annotate("The dogs run."));
    }

    @Test
    public void withoutAnalysisOnlyTheTokens() throws Exception {
        assertEquals("The\ndogs\nrun\n.\n", annotate("The dogs run.", "--analyze", "false"));
    }

    @Test
    public void aJapaneseLineGoesTheSameWay() throws Exception {
        assertEquals("私\t私[NR]{readings=わたし}\nは\tは[NC]{readings=は} は[PL]{readings=は}\n"
                        + "日本人\t日本人[NC]{readings=にほんじん}\nです\tです[AUXVB]{readings=です}\n。\t。[PUNCT]\n",
                runOn("私は日本人です。", "annotate", "--language", "jpn", "-showTokenDetails"));
    }

    @Test
    public void universalTagsComeFromTheTagTables() throws Exception {
        // With universal tags, the VPRES of run becomes VERB and the PUNCT of the full stop
        // becomes ".".
        assertEquals("The\tthe[DET]\ndogs\tdog[NOUN]\nrun\trun[VERB] run[NOUN]\n.\t.[.]\n",
                annotate("The dogs run.", "--universalPosTags", "true"));
    }

    @Test
    public void customTagRulesMapTheTagsTheirSurfaceFormsAndTagsMatch() throws Exception {
        // For NOUN, the entry whose surface s is dogs gives ANIMALS, and the '^x' pattern does not
        // match any token here, so run's NOUN reading stays NOUN; VPRES maps to V.
        String rules = uri("tags.yaml", "- [NOUN, [{s: dogs, t: ANIMALS}, {m: '^x', t: X}]]\n- [VPRES, [{t: V}]]\n");
        assertEquals("The\tthe[DET]\ndogs\tdog[ANIMALS]\nrun\trun[V] run[NOUN]\n.\t.[PUNCT]\n",
                annotate("The dogs run.", "--customPosTagsUri", rules));
    }

    @Test
    public void contractionsSplitAsTheRulesSayBeforeTheTagsAreMapped() throws Exception {
        // The lexicon lacks "don't", so it has the fallback tag NOUN.
        String rules = uri("contractions.yaml", "- [[don't, NOUN], [[do, VDPRES, do, null], [n't, NOT, not, null]]]\n");
        // Each contraction rule gives a token and tag, then pieces as surface, tag, lemma and
        // null. NOT is mapped to NEG only afterwards, so the n't piece prints as not[NEG].
        String tags = uri("tags.yaml", "- [NOT, [{t: NEG}]]\n");
        assertEquals("Dogs\tdog[NOUN]\ndo\tdo[VDPRES]\nn't\tnot[NEG]\nrun\trun[VPRES] run[NOUN]\n",
                annotate("Dogs don't run", "--tokenizeContractions", "true",
                        "--customTokenizeContractionRulesUri", rules, "--customPosTagsUri", tags));
    }

    @Test
    public void noContractionRulesShip() throws Exception {
        File in = file("in.txt", "Dogs don't run");
        // With no custom rules URI, --tokenizeContractions makes the run fail with status 1.
        assertEquals(1, run("annotate", "--language", "eng", "--rootDirectory", "root", "--licensePath", licence,
                "--tokenizeContractions", "true", "-i", in.getPath()));
        assertTrue(log.toString(), log.toString().contains("RosetteRuntimeException: No rules specified."));
    }

    @Test
    public void malformedRulesFailTheRun() throws Exception {
        File in = file("in.txt", "Dogs run");
        // The YAML lacks its closing bracket, so reading the rules fails, and the log also carries
        // the parser's flow-sequence message.
        assertEquals(1, run("annotate", "--language", "eng", "--rootDirectory", "root", "--licensePath", licence,
                "--customPosTagsUri", uri("tags.yaml", "- [NOUN, [{t: X}]\n"), "-i", in.getPath()));
        assertTrue(log.toString(), log.toString().contains("RosetteException: Cannot read the annotator rules"));
        assertTrue(log.toString(), log.toString().contains("while parsing a flow sequence"));
    }
}
