/*
 * Runs the Apply and Transduce command-line mains on FST files from the test resources and checks
 * what they print to System.out. Standard output, and for Transduce standard input, are swapped
 * for in-memory streams before each test and restored afterwards so other tests see the real
 * streams.
 */
package com.dorrolia.rosette.internal.fst;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Apply and Transduce, run through their mains on small FST files. */
public class FstToolsTest {
    /**
     * Saved when the instance is created; JUnit makes a new instance per test, so restore always
     * puts back the streams that were in place before that test.
     */
    private final PrintStream savedOut = System.out;
    private final InputStream savedIn = System.in;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void captureOutput() {
        // Autoflush is on so everything printed is in the buffer before the assertion reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(savedOut);
        System.setIn(savedIn);
    }

    private String path(String name) throws Exception {
        // Turning the resource URL into a File only works while the resources are plain files on
        // disk, not entries in a jar.
        return new File(getClass().getResource(name).toURI()).getPath();
    }

    private String output() {
        // Carriage returns are dropped so the expected strings match on platforms whose line
        // separator is \r\n.
        return new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
    }

    @Test
    public void applyPrintsTheAnalysisOfAKnownWord() throws Exception {
        Apply.main(new String[] {path("lex.sbn"), "cats"});
        assertEquals("cat+NOUN\n", output());
    }

    @Test
    public void applyPrintsNothingForAnUnknownWord() throws Exception {
        Apply.main(new String[] {path("lex.sbn"), "cows"});
        assertEquals("", output());
    }

    @Test
    public void transduceSplitsTheInputIntoOneTokenALine() throws Exception {
        System.setIn(new ByteArrayInputStream("hello big world".getBytes(StandardCharsets.UTF_8)));
        Transduce.main(new String[] {path("tok.sbn")});
        // The expected output has no newline after the last token.
        assertEquals("hello\nbig\nworld", output());
    }
}
