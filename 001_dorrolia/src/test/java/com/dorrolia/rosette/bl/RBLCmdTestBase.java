package com.dorrolia.rosette.bl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs RBLCmd as the program runs it, behind the licence check (the test-only LManager grants),
 * with standard output captured. The working directory is 001_dorrolia, so the shipped root is
 * "root".
 */
public abstract class RBLCmdTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PrintStream savedOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    protected final StringWriter log = new StringWriter();
    protected String licence;

    @Before
    public void captureOutput() throws Exception {
        System.setOut(new PrintStream(out, true, "UTF-8"));
        licence = folder.newFile("licence.xml").getPath();
    }

    @After
    public void restoreOutput() {
        System.setOut(savedOut);
    }

    /** Writes a UTF-8 file in the test's folder. */
    protected File file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs RBLCmd with the given arguments and returns its exit status. */
    protected int run(String... args) throws Exception {
        return new RBLCmd().run(args, log);
    }

    /** Runs RBLCmd on a text with the shipped root and a licence path, and returns standard output. */
    protected String runOn(String text, String... args) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        all.addAll(Arrays.asList("--rootDirectory", "root", "--licensePath", licence,
                "-i", file("in.txt", text).getPath()));
        int status = run(all.toArray(new String[0]));
        if (status != 0) {
            throw new AssertionError("status " + status + ": " + log);
        }
        return output();
    }

    protected String output() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
