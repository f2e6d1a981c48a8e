/*
 * Command-line driver that loads the network named by its single argument, then runs UTF-8
 * standard input through a Matcher and writes each result to standard output.
 */
package com.dorrolia.rosette.internal.fst;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A test tool for {@link Matcher}.
 */
public final class Transduce {
    private static final int BUFFER_SIZE = 1024 * 4;

    private Transduce() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: Transduce FST.sbn < input > output");
            System.exit(1);
        }

        InputStream sbnStream;
        sbnStream = new FileInputStream(args[0]);

        FlagDiacriticIntern flagDiacriticIntern = new FlagDiacriticIntern();
        Network network = SplitBufferNetworkReader.read(sbnStream, args[0], flagDiacriticIntern);
        sbnStream.close();

        Matcher matcher = new Matcher(network, new InputStreamReader(System.in, StandardCharsets.UTF_8), BUFFER_SIZE);
        int[] ids;
        while ((ids = matcher.transduce()) != null) {
            for (int id : ids) {
                // Non-negative ids are written as one UTF-16 char each, so the cast truncates
                // values above 0xFFFF; negative ids print as bracketed numbers, e.g. [-3].
                if (id >= 0) {
                    System.out.print((char) id);
                } else {
                    System.out.format("[%s]", id);
                }
            }
            System.out.flush();
        }
    }
}
