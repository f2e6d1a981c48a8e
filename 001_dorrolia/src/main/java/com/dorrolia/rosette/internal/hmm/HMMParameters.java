package com.dorrolia.rosette.internal.hmm;

import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;

import java.util.Arrays;
import java.util.Map;

/**
 * The parameters of the Hidden Markov Model.
 * This is packaged up as a separate object so that all of the parameters
 * of a model can be shared among different clients with different state sequences.
 * (Or indeed, sharing among different models).
 */
public class HMMParameters {
    /**
     * Stored in place of a log10 probability, which is never above 0, so 1000 cannot collide with
     * a real entry.
     */
    public static final double NOT_A_PROBABILITY = 1000.0;

    /**
     * The hidden alphabet. Provides the keys.
     */
    final IntList x;
    /**
     * For each member of the hidden alphabet, a mapping into a row/column index, or -1 if
     * not supported.
     */
    final int[] xInverted;
    /**
     * Initial probability vector
     */
    final double[] pi;
    /**
     * Hidden state -> hidden state.
     * Indexed first by row (the destination state), then by column (the source state),
     * i.e. a[to][from].
     */
    final double[][] a;

    /**
     * Could be considered a transition from hidden state to observation state.
     * Maps each observation (a sorted tag list) to one entry per hidden state;
     * missing entries hold NOT_A_PROBABILITY.
     */
    final Map<IntList, double[]> b;

    HMMParameters(IntList x,
                  double[] pi,
                  double[][] a,
                  Map<IntList, double[]> b) {
        this.x = x;
        this.xInverted = invert(x);
        this.pi = pi;
        this.a = a;
        this.b = b;
    }

    private int[] invert(IntList x) {
        // Starting at 0 means an empty x yields a one-element array holding -1.
        int largest = 0;
        for (int i = 0; i < x.size(); i++) {
            int thisX = x.getInt(i);
            assert thisX >= 0;
            if (thisX > largest) {
                largest = thisX;
            }
        }
        // Sized by the largest tag. For x = [5, 2] the length is 6, with results[5] = 0,
        // results[2] = 1 and -1 everywhere else.
        int[] results = new int[largest + 1];
        Arrays.fill(results, -1);

        for (int y = 0; y < x.size(); y++) {
            // A tag that appears twice keeps its last position.
            results[x.getInt(y)] = y;
        }
        return results;
    }
}
