/*
 * Builds small dictionary files with Take5Writer and opens each through
 * SegmentationUserDictionary, calling setDictionaryFile before initialize. The tests check longest
 * and exact lookups on a char array. They also check that a file tagged as a lemma dictionary is
 * refused with a RosetteRuntimeException. Truncated files, files in the other byte order and plain
 * text must each fail with a Take5Exception.
 */
package com.dorrolia.rosette.seg.internal;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Writer;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SegmentationUserDictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SegmentationUserDictionary open(File file) throws Exception {
        SegmentationUserDictionary dict = new SegmentationUserDictionary();
        dict.setDictionaryFile(file);
        dict.initialize();
        return dict;
    }

    private Take5Writer words(ByteOrder order) {
        Take5Writer w = new Take5Writer(order);
        // 北京 is a prefix of 北京大学, so longest and exact lookups can give different answers.
        return w.add("北京", new byte[0]).add("北京大学", new byte[0]);
    }

    @Test
    public void findsTheLongestUserWord() throws Exception {
        File file = words(ByteOrder.nativeOrder()).metadata("!SEGMENTATION", "").write(tmp.newFile("user.bin"));
        SegmentationUserDictionary dict = open(file);
        char[] text = "去北京大学了".toCharArray();

        // The third argument is a length: text holds 去0 北1 京2 大3 学4 了5. Five chars from 1 cover
        // 北京大学了, so the longest word is 4. Three chars cover only 北京大, so the result is 2. Nothing
        // starts with 去, so the lookup from 0 returns 0.
        assertEquals(4, dict.lookupLongest(text, 1, 5));
        assertEquals(2, dict.lookupLongest(text, 1, 3));
        assertEquals(0, dict.lookupLongest(text, 0, 6));
        // Exact lookup needs the whole span to be a word: 北京 (length 2) is one, 北京大 (length 3) is
        // not.
        assertTrue(dict.lookupExact(text, 1, 2));
        assertFalse(dict.lookupExact(text, 1, 3));
    }

    @Test
    public void refusesALemmaDictionary() throws Exception {
        // The same words, but with !TAGS metadata in place of !SEGMENTATION.
        File file = words(ByteOrder.nativeOrder()).metadata("!TAGS", "+NOUN").write(tmp.newFile("lemma.bin"));
        try {
            open(file);
            fail();
        } catch (RosetteRuntimeException e) {
            assertTrue(e.getMessage().contains("lemma dictionary"));
        }
    }

    @Test
    public void truncatedForeignAndOtherFilesAreNoDictionaries() throws Exception {
        // Whichever byte order this machine does not use.
        ByteOrder foreign = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        byte[] whole = words(ByteOrder.nativeOrder()).toByteArray();
        File truncated = tmp.newFile("truncated.bin");
        // Dropping the last four bytes leaves the file shorter than the size written in its
        // header.
        Files.write(truncated.toPath(), Arrays.copyOf(whole, whole.length - 4));
        File text = tmp.newFile("text.bin");
        Files.write(text.toPath(), "this is not a dictionary".getBytes("UTF-8"));

        for (File file : new File[] {truncated, words(foreign).write(tmp.newFile("foreign.bin")), text}) {
            try {
                open(file);
                // The file name is the failure message, so a failing run shows which bad file was
                // accepted.
                fail(file.getName());
            } catch (Take5Exception e) {
                // expected
            }
        }
    }
}
