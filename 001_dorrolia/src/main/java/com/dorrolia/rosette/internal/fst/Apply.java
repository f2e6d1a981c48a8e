/*
 * Command-line tool that loads one split-buffer network from the file named by the first argument,
 * applies the second argument upward through it, and prints each result on its own line, with that
 * result's up-symbols joined without separators. The Matcher takes a list of networks, so the
 * single network is wrapped in a one-element list, and applyUp runs before next() is polled.
 */
package com.dorrolia.rosette.internal.fst;

import com.dorrolia.com.google.common.collect.Lists;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * run apply with a single fst and a single word.
 */
public final class Apply {
    private Apply() {

    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: Apply FST.sbn SurfaceForm");
            System.exit(1);
        }
        InputStream sbnStream = new FileInputStream(args[0]);
        FlagDiacriticIntern flagDiacriticIntern = new FlagDiacriticIntern();
        Network network = SplitBufferNetworkReader.read(sbnStream, args[0], flagDiacriticIntern);
        sbnStream.close();
        List<Network> nets = Lists.newArrayList(network);
        Matcher matcher = new Matcher(nets);
        matcher.applyUp(args[1]);

        List<String> results = pullResults(matcher);
        for (String result : results) {
            System.out.println(result);
        }
    }

    @SuppressWarnings("checkstyle:emptyforiteratorpad")
    private static List<String> pullResults(Matcher m) {
        List<String> results = Lists.newArrayList();
        // Loops until next() reports no further match; with no match the list stays empty and
        // nothing is printed.
        while (m.next()) {
            StringBuilder sb = new StringBuilder();
            for (String s : m.getUpSymbols()) {
                sb.append(s);
            }
            results.add(sb.toString());
        }
        return results;
    }

}
