/*
 * Writes one dictionary file with two entry points and opens it through MappedTake5Cache, checking
 * that the dictionary returned holds only the keys and payloads of the entry point named. A
 * request for an entry point the file lacks must fail with a Take5Exception cause, and the
 * dictionary already handed out must still read correctly afterwards.
 */
package com.dorrolia.rosette.bl.internal;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.internal.take5.Take5Match;
import com.dorrolia.rosette.internal.take5.Take5Writer;

import java.io.File;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MappedTake5CacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachCallerReadsTheEntryPointItAskedFor() throws Exception {
        Take5Writer w = new Take5Writer(ByteOrder.nativeOrder());
        // cat is in both entry points with different payloads, so reading 'M' proves main was
        // chosen; cow is only in other. Main's keys, cat and dog, are not prefixes of each other,
        // which gives a maximum match count of 1.
        w.add("other", "cat", w.chars("O")).add("other", "cow", w.chars("O"))
                .add("main", "cat", w.chars("M")).add("main", "dog", w.chars("D"));
        File file = w.write(tmp.newFile("dict-LE.bin"));

        Take5Dictionary main = MappedTake5Cache.getMappedTake5Dictionary(file, "main");
        Take5Match cat = main.matchExact("cat");
        assertEquals('M', main.getData().getChar(cat.getOffsetValue()));
        assertNull(main.matchExact("cow"));
        assertEquals(1, main.maximumMatchCount());

        try {
            MappedTake5Cache.getMappedTake5Dictionary(file, "nope");
            fail();
        } catch (RosetteException e) {
            assertTrue(e.getCause() instanceof Take5Exception);
        }
        // Reading again after the failed request for "nope" on the same file checks that the
        // failure leaves the earlier dictionary usable.
        assertEquals('M', main.getData().getChar(main.matchExact("cat").getOffsetValue()));
    }
}
