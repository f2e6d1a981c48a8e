/*
 * Finds the most probable hidden-tag sequence for a sentence whose positions each carry a list of
 * candidate tags, using the Viterbi algorithm over base-10 log probabilities from a shared
 * HMMParameters. A forward pass records, per position and candidate, the best path score and the
 * index of the previous candidate that produced it. A backward pass then picks the best final
 * candidate and follows those indices to the start. Tags become table indices through xInverted,
 * while the whole candidate list is the key for emission scores.
 */
package com.dorrolia.rosette.internal.hmm;

import com.dorrolia.it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.doubles.DoubleList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.ints.IntList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.Arrays;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HMM {
    private static final Logger LOG = LoggerFactory.getLogger(HMM.class);
    /**
     * Floor for path scores: a predecessor score must exceed it to be chosen, so a log10(0) =
     * -Infinity transition never wins.
     */
    private static final double EPSILON = -1e20;

    private final HMMParameters parameters;

    public HMM(HMMParameters parameters) {
        this.parameters = parameters;
    }

    public IntList viterbi(ObjectList<IntList> sentence) {
        /* Viterbi algorithm w/ log probabilities */
        ObjectList<DoubleList> deltaProbs = new ObjectArrayList<>();
        ObjectList<IntList> deltaStates = new ObjectArrayList<>();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Sentence input:");
            for (int x = 0; x < sentence.size(); x++) {
                IntList obs = sentence.get(x);
                LOG.debug(String.format("%d %s", x, Arrays.toString(obs.toIntArray())));
            }
        }

        for (int i = 0; i < sentence.size(); i++) {
            IntList obs = sentence.get(i);
            // Null when this candidate list is not a key of b; emission scoring then falls back to
            // a uniform share.
            double[] obsProbs = parameters.b.get(obs);

            deltaProbs.add(new DoubleArrayList());
            deltaStates.add(new IntArrayList());

            for (int ox = 0; ox < obs.size(); ox++) {
                double prob;
                int state;
                int posSym = obs.getInt(ox);
                int posIndexInX = parameters.xInverted[posSym];
                assert posIndexInX >= 0 : String.format("Impossible obs %d", posSym);
                // Default predecessor index, kept only when no predecessor score beats EPSILON.
                state = ox;

                if (i == 0) {
                    prob = parameters.pi[posIndexInX] + getValueFromSparseTable(posIndexInX, obs, obsProbs);
                } else {
                    double maxProb = EPSILON;

                    IntList prevObs = sentence.get(i - 1);
                    int prevIter = 0;
                    for (int mx = 0; mx < prevObs.size(); mx++) {
                        int m = prevObs.getInt(mx);
                        int s = parameters.xInverted[m];
                        // prevIter always equals mx, so this adds the log transition a[to][from]
                        // into this candidate to the mx-th previous candidate's score.
                        double prob1 = deltaProbs.get(i - 1).getDouble(prevIter) + parameters.a[posIndexInX][s];
                        if (prob1 > maxProb) {
                            maxProb = prob1;
                            // Stores the position within the previous candidate list, not the tag,
                            // because the backtrace indexes with it.
                            state = mx;
                        }

                        prevIter++;
                    }
                    prob = maxProb + getValueFromSparseTable(posIndexInX, obs, obsProbs);
                }

                deltaProbs.get(i).add(prob);
                deltaStates.get(i).add(state);
            }
        }

        if (LOG.isDebugEnabled()) {
            for (int dx = 0; dx < sentence.size(); dx++) {
                LOG.debug("Token {}", dx);

                IntList obs = sentence.get(dx);
                IntList delta = deltaStates.get(dx);

                assert obs.size() == delta.size();

                for (int ox = 0; ox < obs.size(); ox++) {
                    LOG.debug(String.format("%04d %04d", delta.get(ox), obs.get(ox)));
                }
            }
        }

        IntList vp = new IntArrayList();
        int index = 0;

        // The first step takes the highest final score (the first on ties); each later step
        // follows the stored predecessor index.
        for (int j = sentence.size() - 1; j >= 0; j--) {
            if (j == sentence.size() - 1) {
                IntList obs = sentence.get(j);
                double largest = EPSILON;
                for (int k = 0; k < obs.size(); k++) {
                    if (deltaProbs.get(j).getDouble(k) > largest) {
                        largest = deltaProbs.get(j).getDouble(k);
                        index = k;
                    }
                }
                int selectedPosSym = obs.getInt(index);
                vp.add(selectedPosSym);
                LOG.debug("Selected {}", selectedPosSym);
            } else {
                index = deltaStates.get(j + 1).getInt(index);
                vp.add(sentence.get(j).getInt(index));
            }
        }

        // Tags were collected last-to-first, so reversing gives sentence order; an empty sentence
        // gives an empty list.
        Collections.reverse(vp);

        return vp;
    }

    private double getValueFromSparseTable(int row, IntList col, double[] obsProbs) {
        if (obsProbs != null && HMMParameters.NOT_A_PROBABILITY != obsProbs[row]) {
            return obsProbs[row];
        } else {
            // Uniform share over the candidates: with 4 candidates this is log10(0.25) ≈ -0.602;
            // also used where b holds NOT_A_PROBABILITY for this state.
            return Math.log10(1.0 / col.size());
        }
    }
}
