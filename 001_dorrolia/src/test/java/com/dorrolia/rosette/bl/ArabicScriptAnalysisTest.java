package com.dorrolia.rosette.bl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** RBLCmd analyze for Arabic, Persian and Urdu, on the data shipped under root/dicts and root/models. */
public class ArabicScriptAnalysisTest extends RBLCmdTestBase {
    @Test
    public void arabicWordsGetTheirLemmaAndPartOfSpeech() throws Exception {
        // بكتابهم has a prefix and a suffix; قلم is in no dictionary, so it is a proper noun of itself;
        // the model picks the reading of السودان with the article.
        assertEquals("بكتابهم\tكتاب NOUN\t\n"
                + "قلم\tقلم NOUN_PROP\t\n"
                + "السودان\tسودان NOUN_PROP\t\n",
                runOn("بكتابهم قلم السودان", "analyze", "--language", "ara", "-showTokenDetails"));
    }

    @Test
    public void persianWordGetsItsPartOfSpeech() throws Exception {
        assertEquals("کتابش\t N\n\n", runOn("کتابش", "analyze", "--language", "fas", "-showTokenDetails"));
    }

    @Test
    public void urduWordGetsItsPartOfSpeech() throws Exception {
        assertEquals("کتاب\t N\n\n", runOn("کتاب", "analyze", "--language", "urd", "-showTokenDetails"));
    }

    @Test
    public void articleAndPossessiveSuffixDoNotCombine() throws Exception {
        // The article stands with no suffix; with the possessive suffix only the guesses are left.
        assertEquals("token الكتاب orig 0/6 type <ALNUM>\n"
                + "الكتاب\t norm الكتاب lemma كتاب POS NOUN sroot كتب w: الكتاب: [DET]|[NOUN]|[NO_FUNC],"
                + " lengths (2,4,0) lemma كتاب . *\n\n"
                + "token الكتابهم orig 7/15 type <ALNUM> EOS\n"
                + "الكتابهم\t lemma الكتابهم POS NOUN_PROP w: الكتابهم: [NO_FUNC]|[NOUN_PROP]|[NO_FUNC],"
                + " lengths (0,8,0) lemma الكتابهم .\n"
                + "الكتابهم\t lemma كتابهم POS NOUN_PROP w: الكتابهم: [DET]|[NOUN_PROP]|[NO_FUNC],"
                + " lengths (2,6,0) lemma كتابهم . *\n\n",
                runOn("الكتاب الكتابهم", "analyze", "--language", "ara", "-showRawResults"));
    }

    @Test
    public void withoutDisambiguationEveryReadingIsPrinted() throws Exception {
        assertEquals("السودان\tالسودان NOUN_PROP\nالسودان\tسودان NOUN_PROP\n\n",
                runOn("السودان", "analyze", "--language", "ara", "-showTokenDetails", "--disambiguate", "false"));
    }
}
