/*
 * Builds HMMParameters from a text model with one value per line, read in fixed order: two header
 * lines, three counts, the hidden tags, the observation tag lists, the initial vector, the
 * transition table and the emission entries. Tags become integers through the supplied
 * ImmutableStringToTag, and every probability is stored as its base-10 logarithm. Each block
 * repeats its length, which must match what was read before or a RosetteRuntimeException is
 * thrown. The finished tables are then checked for shape and loose sum-to-one bounds before being
 * wrapped.
 */
package com.dorrolia.rosette.internal.hmm;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntRBTreeSet;
import com.dorrolia.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Build a set of HMM parameters from an input stream.
 */
public class HMMParameterFactory {
    /**
     * Allowed distance of a probability sum from 1 after undoing the logs; since sums are never
     * negative, 2.0 accepts any sum below 3 (for a's columns, up to and including 3).
     */
    static final double THRESHOLD = 2.0;

    private ImmutableStringToTag stringToTag;

    public HMMParameterFactory(ImmutableStringToTag stringToTag) {
        this.stringToTag = stringToTag;
    }

    /**
     * Load HMM parameters from an HMM file into memory
     *
     * @param is - InputStream from an HMM file
     * @return HMMParameters built from the input stream
     * @throws IOException
     */
    public HMMParameters load(InputStream is) throws IOException {
        BufferedReader f = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

        // The two header lines and the first count are read only to advance the stream; their
        // contents are not used.
        f.readLine();
        f.readLine();

        readInt(f);
        int nX = readInt(f);
        int nY = readInt(f);

        IntList x = readHiddenTokenList(f, nX);
        ObjectList<IntList> y = readObservedTokenList(f, nY);

        double[] pi = readProbabilityGroup(f, x.size());
        double[][] a = readTransitionProbabilities(f, x.size());
        Map<IntList, double[]> b = readObservationProbabilities(f, x.size(), y);

        checkValidity(pi, x, a, b);

        return new HMMParameters(
                x,
                pi,
                a,
                b
        );
    }

    private int readInt(BufferedReader f) throws IOException {
        return Integer.parseInt(f.readLine());
    }

    private double readDoubleLogProb(BufferedReader f) throws IOException {
        double m = Double.parseDouble(f.readLine());
        // Stored as log10, so 0.01 becomes -2 and 0 becomes -Infinity.
        return Math.log10(m);
    }

    private String readToken(BufferedReader f) throws IOException, RosetteRuntimeException {
        String token = f.readLine();
        // matches needs the whole line to be non-whitespace, so an empty line passes and "NN VB"
        // is rejected; a null at end of stream is returned as is.
        if (token != null && !token.matches("\\S*")) {
            throw new RosetteRuntimeException("bad token in hmm file: " + token);
        }
        return token;
    }

    private IntList readHiddenTokenList(BufferedReader f, int n) throws IOException {
        IntList results = new IntArrayList();
        for (int i = 0; i < n; i++) {
            String tagToken = readToken(f);
            int tag = stringToTag.stringToTag(cleanTag(tagToken));
            results.add(tag);
        }
        return results;
    }

    private ObjectList<IntList> readObservedTokenList(BufferedReader f, int n) throws IOException {
        ObjectList<IntList> results = new ObjectArrayList<>();
        for (int i = 0; i < n; i++) {
            String obsList = readToken(f);
            IntList stateList = parseTagsWithBrackets(stringToTag, obsList);
            results.add(stateList);
        }
        return results;
    }

    public static IntList parseTagsWithBrackets(ImmutableStringToTag stringToTag, String obsList) {
        // Splits "[NN][VB]" into "[NN" and "VB]"; cleanTag then drops the remaining brackets.
        String[] split = obsList.split("]\\[");
        IntRBTreeSet selfSortingList = new IntRBTreeSet();
        for (String tag : split) {
            String cleaned = cleanTag(tag);
            selfSortingList.add(stringToTag.stringToTag(cleaned));
        }
        // The tree set sorts ascending and drops duplicates, so "[VB][NN][VB]" yields one sorted
        // two-element list; this form is the emission map key that HMM's b.get must match by
        // content.
        return new IntArrayList(selfSortingList.toIntArray());
    }

    private static String cleanTag(String tag) {
        // Removes only square brackets; any further cleanup is left to the string-to-tag mapping.
        return tag.replaceAll("[]\\[]", "");
    }

    private double[] readProbabilityGroup(BufferedReader f, int numberOfStates)
            throws IOException, RosetteRuntimeException {
        double[] map = new double[numberOfStates];
        // Every group starts with its own count line, which must equal the number of hidden
        // states.
        int nX = readInt(f);
        if (numberOfStates != nX) {
            throw new RosetteRuntimeException(
                    String.format("incorrect hmm file, expected: %d, found: %d", numberOfStates, nX));
        }

        for (int i = 0; i < numberOfStates; i++) {
            map[i] = readDoubleLogProb(f);
        }

        return map;
    }

    private double[][] readTransitionProbabilities(BufferedReader f, int numberOfStates) throws IOException {
        double[][] table = new double[numberOfStates][numberOfStates];

        // One count line for the rows comes first; each row is then a full probability group with
        // its own count line.
        int nX = readInt(f);
        if (numberOfStates != nX) {
            throw new RosetteRuntimeException(
                    String.format("incorrect hmm file, expected: %d, found: %d", numberOfStates, nX));
        }

        for (int i = 0; i < numberOfStates; i++) {
            double[] map = readProbabilityGroup(f, numberOfStates);
            table[i] = map;
        }

        return table;
    }

    private Map<IntList, double[]> readObservationProbabilities(
            BufferedReader f,
            int numberOfStates,
            ObjectList<IntList> y)
            throws IOException {
        Map<IntList, double[]> table = new Object2ObjectOpenHashMap<>();

        int nY = readInt(f);
        if (y.size() != nY) {
            throw new RosetteRuntimeException(
                    String.format("incorrect hmm file, expected: %d, found: %d", y.size(), nY));
        }

        for (IntList tagIntList : y) {
            double[] probabilities = new double[numberOfStates];
            // Entries absent from the file keep NOT_A_PROBABILITY, which HMM and the sum check
            // treat as missing rather than as a log value.
            Arrays.fill(probabilities, HMMParameters.NOT_A_PROBABILITY);
            // If y holds the same tag list twice, the later array replaces the earlier one, though
            // both blocks are still read.
            table.put(tagIntList, probabilities);
            int numEntries = readInt(f);
            for (int i = 0; i < numEntries; i++) {
                // Each entry is a hidden-state index line then a probability line; an index
                // outside 0 to numberOfStates - 1 throws ArrayIndexOutOfBoundsException.
                int rowIndex = readInt(f);
                double prob = readDoubleLogProb(f);
                probabilities[rowIndex] = prob;
            }
        }

        return table;
    }

    private void checkValidity(double[] pi, IntList x, double[][] a, Map<IntList, double[]> b) {
        if (pi.length != x.size()) {
            throw new IllegalArgumentException(String.format("pi size != x size. pi: %d x: %d", pi.length, x.size()));
        }

        if (!mapSumIsOneEnum(pi, THRESHOLD)) {
            throw new IllegalArgumentException("pi does not sum to one " + Arrays.toString(pi));
        }

        if (a.length != x.size()) {
            throw new IllegalArgumentException(
                    String.format("a does not have x rows. a: %d x: %d", a.length, x.size()));
        }

        for (Map.Entry<IntList, double[]> bEntry : b.entrySet()) {
            if (bEntry.getValue().length != x.size()) {
                throw new IllegalArgumentException(
                        String.format("b does not have x rows. b: %d x: %d", b.size(), x.size()));
            }
        }

        for (int i = 0; i < x.size(); i++) {
            if (a[i].length != x.size()) {
                throw new IllegalArgumentException(
                        String.format("a does not have x columns. a: %d x: %d", a[i].length, x.size()));
            }
        }

        // Sums column i over every row, that is over all destinations of source state i, matching
        // the a[to][from] layout HMM uses.
        for (int i = 0; i < x.size(); i++) {
            double sum = 0.0;
            for (int j = 0; j < x.size(); j++) {
                sum += Math.pow(10.0, a[j][i]);
            }

            if (Math.abs(1.0 - sum) > THRESHOLD) {
                throw new IllegalArgumentException("column in a does not sum to 1 " + i + ' ' + sum);
            }
        }

        for (int i = 0; i < x.size(); i++) {
            if (!mapSumIsOneSet(b, i, THRESHOLD)) {
                throw new IllegalArgumentException("row in b does not sum to 1. row: " + i);
            }
        }
    }

    private boolean mapSumIsOneEnum(double[] m, double threshold) {
        double sum = 0.0;
        for (double aM : m) {
            sum += Math.pow(10.0, aM);
        }

        return Math.abs(1.0 - sum) < threshold;
    }

    /**
     * For one hidden-state row, sums its emissions across every observation key, skipping sentinel
     * entries, so each state's emissions are checked as one distribution.
     */
    private boolean mapSumIsOneSet(Map<IntList, double[]> b, int row, double threshold) {
        double sum = 0.0;
        for (Map.Entry<IntList, double[]> bEntry : b.entrySet()) {
            double value = bEntry.getValue()[row];
            // HMM::not_a_probability = 1000
            if (value != HMMParameters.NOT_A_PROBABILITY) {
                sum += Math.pow(10.0, value);
            }
        }

        return Math.abs(1.0 - sum) < threshold;
    }
}
