/*
 * Tests lookups in a small Take5 dictionary that is written big-endian to a temporary file and
 * opened through T5Dictionary. Each payload is a list of ints: an entry count, then for each entry
 * its POS, SUBPOS, CONJUG, FLAGS, a pattern length and that many pattern values. The tests cover
 * prefix, longest and exact lookups, and a lookup that skips chars.
 */
package com.dorrolia.jla;

import com.dorrolia.it.unimi.dsi.fastutil.chars.CharOpenHashSet;
import com.dorrolia.rosette.internal.take5.Take5Writer;

import java.io.File;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class T5DictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A big-endian file opened through Take5DictionaryBuilder, which reads the order from the file.
     */
    private T5Dictionary dictionary() throws Exception {
        // This writer uses the byte order opposite to the little-endian one JlaDictionaries
        // writes, so opening the file tests reading the order from the file.
        Take5Writer w = new Take5Writer(ByteOrder.BIG_ENDIAN);
        // 東京 has one entry with POS 20, FLAGS 3 and pattern 7, 8. 東京都 has two entries, with POS 30
        // and 31.
        w.add("東", w.ints(1, 10, 0, 0, 0, 0))
                .add("東京", w.ints(1, 20, 1, 2, 3, 2, 7, 8))
                .add("東京都", w.ints(2, 30, 0, 0, 0, 0, 31, 0, 0, 0, 0))
                .add("京都", w.ints(1, 40, 0, 0, 0, 0));
        File file = w.write(tmp.newFile("JP_BE.bin"));
        // The 3 comes back as the dictID of each match.
        return T5Dictionary.build(file, 3, true);
    }

    @Test
    public void findsAllPrefixesTheLongestAndExactWords() throws Exception {
        T5Dictionary dict = dictionary();
        char[] text = "東京都庁".toCharArray();

        // Finds every entry that is a prefix of 東京都庁 from position 0, shortest first: 東, 東京 and
        // 東京都. 京都 starts at 1, so it is not among them.
        WordInfo[] all = dict.findAllMatches(text, 0, text.length, 14, null);
        assertEquals(3, all.length);
        assertEquals(1, all[0].wordLength);
        assertEquals(10, all[0].entries.get(0).POS);
        assertEquals(2, all[1].wordLength);
        assertEquals(3, all[1].entries.get(0).FLAGS);
        assertArrayEquals(new byte[] {7, 8}, all[1].entries.get(0).decompPattern);
        assertEquals(3, all[2].wordLength);
        assertEquals(31, all[2].entries.get(1).POS);
        assertEquals(3, all[2].dictID);

        WordInfo longest = dict.findLongest(text, 0, text.length, null);
        assertEquals(3, longest.wordLength);
        assertEquals(30, longest.entries.get(0).POS);

        // No entry spans all four chars. From 1 to 3 the text is 京都, which is an entry.
        assertNull(dict.findExact(text, 0, text.length, null));
        assertEquals(40, dict.findExact(text, 1, 3, null).entries.get(0).POS);
        // 庁 alone, from 3 to 4, begins no entry, and finding no match gives null.
        assertNull(dict.findAllMatches(text, 3, 4, 14, null));
    }

    @Test
    public void skippedCharsCountInTheLengthButNotInTheKey() throws Exception {
        T5Dictionary dict = dictionary();
        // ・ is skipped during lookup, so 東・京 is looked up as 東京.
        LookupOptions options = new LookupOptions(
                LookupOptions.skipBytesForSet(new CharOpenHashSet(new char[] {'・'})), false, false, false);
        char[] text = "東・京".toCharArray();

        WordInfo exact = dict.findExact(text, 0, text.length, options);
        // wordLength counts the skipped ・, so it is 3 although the key 東京 has 2 chars.
        assertEquals(3, exact.wordLength);
        assertEquals(20, exact.entries.get(0).POS);
        // Without options no char is skipped, so 東・京 matches no entry.
        assertNull(dict.findExact(text, 0, text.length, null));
    }
}
