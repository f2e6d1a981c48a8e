/*
 * Runs the analyze command on Korean text and compares the printed details: lemma, morphemes in
 * brackets, their tags, the selected tag and, for a compound, its parts. Three tests feed the same
 * word 대학도서관 with decompounding off, on, and on without disambiguation, to show the split line
 * that decompounding adds.
 */
package com.dorrolia.rosette.bl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** RBLCmd analyze for Korean, with the shipped FST, disambiguation model and decompounding model. */
public class KoreanAnalyzerTest extends RBLCmdTestBase {
    @Test
    public void analyzesASentence() throws Exception {
        // The FST lists 날다/VV first for 나는; the model picks the pronoun.
        assertEquals("나는\t나 [나, 는] [NPN, PAU] NPN\t\n"
                + "학교도서관에서\t학교도서관 [학교, 도서관, 에서] [NNC, NNC, PAD] NNC [학교, 도서관]\t\n"
                + "책을\t책 [책, 을] [NNC, PCA] NNC\t\n"
                + "읽었다\t읽다 [읽, 었, 다] [VV, EPF, EFN] VV\t\n",
                runOn("나는 학교도서관에서 책을 읽었다", "analyze", "--language", "kor", "-showTokenDetails"));
    }

    @Test
    public void aWordTheFstLacksIsItsOwnUnknownLemmaWithoutDecompounding() throws Exception {
        // With decompounding off, the word is printed as one morpheme tagged /UNK, with its own
        // text as lemma.
        assertEquals("대학도서관\t대학도서관 [대학도서관] [/UNK]\t\n",
                runOn("대학도서관", "analyze", "--language", "kor", "-showTokenDetails",
                        "--koreanDecompounding", "false"));
    }

    @Test
    public void decompoundingAddsTheSegmentersSplit() throws Exception {
        // -verboseResults prints each analysis on its own line, then a blank line; the second
        // analysis carries the split 대학 and 도서관 after the ---decomp--- marker.
        assertEquals("대학도서관\t대학도서관 [대학도서관] [/UNK]\n"
                + "대학도서관\t [대학, 도서관] [/NNC, /NNC] ---decomp--- [대학, 도서관]\n\n",
                runOn("대학도서관", "analyze", "--language", "kor", "-showTokenDetails", "-verboseResults",
                        "--koreanDecompounding", "true"));
    }

    @Test
    public void decompoundingWorksWithoutDisambiguation() throws Exception {
        // The output is the same as with disambiguation on.
        assertEquals("대학도서관\t대학도서관 [대학도서관] [/UNK]\n"
                + "대학도서관\t [대학, 도서관] [/NNC, /NNC] ---decomp--- [대학, 도서관]\n\n",
                runOn("대학도서관", "analyze", "--language", "kor", "-showTokenDetails", "-verboseResults",
                        "--koreanDecompounding", "true", "--disambiguate", "false"));
    }
}
