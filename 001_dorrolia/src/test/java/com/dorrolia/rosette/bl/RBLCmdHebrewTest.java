/*
 * Checks Hebrew through the tokenize and analyze commands with -showRawResults. Each word prints
 * as an ALNUM token, followed by tokens typed LEMMA, PREFIX or ROOT that share its offsets. Tests
 * cover prefix splitting, prefix pairs that are refused, a number after a split prefix, a year in
 * letters, unknown and Latin words, and a dash that gives no token. ROOT tokens appear only in the
 * run with --includeHebrewRoots true.
 */
package com.dorrolia.rosette.bl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Hebrew through RBLCmd on the data shipped under root/models/heb. The Hebrew tokenizer gives its
 * analysis as typed tokens, which RBLCmd prints with -showRawResults.
 */
public class RBLCmdHebrewTest extends RBLCmdTestBase {
    @Test
    public void prefixedWordAndPluralGiveTheirLemmasAndAVerbItsRoot() throws Exception {
        // Offsets are character positions: והבית spans 0 to 5 and, after the space, בתים spans 6
        // to 10. Then וסיפרה yields lemma סיפר and root ספר.
        assertEquals("token והבית orig 0/5 type <ALNUM>\n"
                + "token בית orig 0/5 type <LEMMA>\n"
                + "token בתים orig 6/10 type <ALNUM>\n"
                + "token בית orig 6/10 type <LEMMA>\n"
                + "token וסיפרה orig 11/17 type <ALNUM>\n"
                + "token סיפר orig 11/17 type <LEMMA>\n"
                + "token ספר orig 11/17 type <ROOT>\n",
                runOn("והבית בתים וסיפרה", "analyze", "--language", "heb", "-showRawResults",
                        "--includeHebrewRoots", "true"));
    }

    @Test
    public void prefixesThatDoNotCombineLeaveTheWordWhole() throws Exception {
        // ב before ה; the article before a verb; the article before a proper name; ב alone is fine.
        assertEquals("token בהבית orig 0/5 type <ALNUM>\n"
                + "token בהבית orig 0/5 type <LEMMA>\n"
                + "token הסיפר orig 6/11 type <ALNUM>\n"
                + "token הסיפר orig 6/11 type <LEMMA>\n"
                + "token הירושלים orig 12/20 type <ALNUM>\n"
                + "token הירושלים orig 12/20 type <LEMMA>\n"
                + "token בירושלים orig 21/29 type <ALNUM>\n"
                + "token ירושלים orig 21/29 type <LEMMA>\n",
                runOn("בהבית הסיפר הירושלים בירושלים", "tokenize", "--language", "heb", "-showRawResults"));
    }

    @Test
    public void numberAfterASplitPrefixAndGematria() throws Exception {
        // The split-off ב is found after the verb, not inside it; no roots unless asked.
        assertEquals("token כתב orig 0/3 type <ALNUM>\n"
                + "token כתב orig 0/3 type <LEMMA>\n"
                + "token ב orig 4/5 type <ALNUM>\n"
                + "token ב orig 4/5 type <PREFIX>\n"
                + "token - orig 5/6 type <ALNUM>\n"
                + "token 2000 orig 6/10 type <ALNUM>\n"
                + "token 2000 orig 6/10 type <LEMMA>\n"
                + "token תשפ\"ד orig 11/16 type <ALNUM>\n"
                + "token 784 orig 11/16 type <LEMMA>\n",
                runOn("כתב ב-2000 תשפ\"ד", "tokenize", "--language", "heb", "-showRawResults"));
    }

    @Test
    public void unknownWordIsItsOwnLemmaAndLatinWordHasNone() throws Exception {
        // A Hebrew word with no dictionary entry still gets a LEMMA token equal to itself, while
        // CNN gets only its ALNUM token.
        assertEquals("token כלב orig 0/3 type <ALNUM>\n"
                + "token כלב orig 0/3 type <LEMMA>\n"
                + "token CNN orig 4/7 type <ALNUM>\n",
                runOn("כלב CNN", "analyze", "--language", "heb", "-showRawResults"));
    }

    @Test
    public void aWordOfOnlyDroppedPunctuationGivesNoToken() throws Exception {
        // The dash between the words yields no token, so CNN starts at 6: כלב at 0/3, a space, the
        // dash at 4, a space, then CNN at 6/9.
        assertEquals("token כלב orig 0/3 type <ALNUM>\n"
                + "token כלב orig 0/3 type <LEMMA>\n"
                + "token CNN orig 6/9 type <ALNUM>\n",
                runOn("כלב — CNN", "tokenize", "--language", "heb", "-showRawResults"));
    }
}
