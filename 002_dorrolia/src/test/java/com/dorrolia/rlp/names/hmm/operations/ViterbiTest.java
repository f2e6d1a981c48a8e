/*
 * Checks that Viterbi decoding over a two-cloud graph returns the most likely sequence of clouds
 * for "xyx" and the score of that path. The test builds each cloud with a begin state, one
 * emitting state and an end state, sets begin-to-emit and emit-to-end transitions to 1.0, and sets
 * uniform 0.5 cloud-to-cloud transitions. With those settings, only the emission probabilities
 * rank the paths. The same emission, transition and cloud tables go to both the graph and the
 * Operator, which then drive the decoder.
 */
package com.dorrolia.rlp.names.hmm.operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.rlp.names.hmm.Operator;
import com.dorrolia.rlp.names.hmm.probability.CloudTransProbTable;
import com.dorrolia.rlp.names.hmm.probability.ObsrLookupTable;
import com.dorrolia.rlp.names.hmm.probability.StateTransProbTable;
import com.dorrolia.rlp.names.hmm.topology.HMMCloud;
import com.dorrolia.rlp.names.hmm.topology.HMMCloudSet;
import com.dorrolia.rlp.names.hmm.topology.HMMGraph;
import com.dorrolia.rlp.names.hmm.topology.HMMObservation;
import com.dorrolia.rlp.names.hmm.topology.HMMState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Two clouds, A and B, each with one emitting state: A mostly emits x, B mostly y; either may
 * follow either.
 */
public class ViterbiTest {

    @Test
    public void decodesTheMostLikelyCloudPath() {
        HMMObservation x = new HMMObservation('x', 0);
        HMMObservation y = new HMMObservation('y', 1);
        HMMCloud a = cloud(x);
        HMMCloud b = cloud(y);
        StateTransProbTable transitions = new StateTransProbTable();
        ObsrLookupTable emissions = new ObsrLookupTable();
        CloudTransProbTable cloudTransitions = new CloudTransProbTable(2);
        for (HMMCloud c : Arrays.asList(a, b)) {
            // Index 1 is the emitting state built by cloud(); certain entry and exit leave the
            // emissions as the only factors in a cloud's contribution.
            transitions.setProbability(c, c.getBegin(), c.getStates().get(1), 1.0);
            transitions.setProbability(c, c.getStates().get(1), c.getEnd(), 1.0);
        }
        // Each emitting state's two emission probabilities sum to 1.0, so A favours x (0.9) and B
        // favours y (0.8).
        emissions.setProbability(a, a.getStates().get(1), x, 0.9);
        emissions.setProbability(a, a.getStates().get(1), y, 0.1);
        emissions.setProbability(b, b.getStates().get(1), x, 0.2);
        emissions.setProbability(b, b.getStates().get(1), y, 0.8);
        // Every pair of clouds, including a cloud followed by itself, gets 0.5.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                cloudTransitions.setProbability(i, j, 0.5);
            }
        }
        HMMCloudSet cloudSet = new HMMCloudSet(Arrays.asList(a, b));
        // The start and finish clouds have no symbol and no states; each lists both cloud indices
        // 0 and 1, on opposite sides, so either cloud can open or close a path.
        HMMCloud start = new HMMCloud(null, Collections.<HMMState>emptyList(), Collections.<Integer>emptyList(), Arrays.asList(0, 1));
        HMMCloud finish = new HMMCloud(null, Collections.<HMMState>emptyList(), Arrays.asList(0, 1), Collections.<Integer>emptyList());
        HMMGraph graph = new HMMGraph(cloudSet, start, finish, cloudTransitions);
        // The observation list order x, y matches the ids 0 and 1 given to the observations.
        Operator op = new Operator(emissions, transitions, cloudTransitions, cloudSet, new ArrayList<>(Arrays.asList(x, y)));

        Viterbi.VDecData[] paths = new Viterbi(graph, op, 3).decode("xyx");

        // Only a, b, a reads every symbol with its likelier cloud: 0.9 * 0.8 * 0.9 = 0.648,
        // against 0.144 for the runners-up.
        assertArrayEquals(new HMMCloud[]{a, b, a}, paths[0].getHistory());
        // x, y, x: 0.5 (start) * 0.9 * 0.5 * 0.8 * 0.5 * 0.9 * 0.5 (finish)
        assertTrue(Math.abs(paths[0].getScore() - 0.5 * 0.9 * 0.5 * 0.8 * 0.5 * 0.9 * 0.5) < 1e-12);
        // Three paths are kept, best first; the next best (b, b, a or a, b, b) has one x read as B.
        assertTrue(Math.abs(paths[1].getScore() - 0.5 * 0.2 * 0.5 * 0.8 * 0.5 * 0.9 * 0.5) < 1e-12);
    }

    /** Begin, one emitting state entered from begin, end; edges to both clouds. */
    private static HMMCloud cloud(HMMObservation sym) {
        return new HMMCloud(sym, Arrays.asList(new HMMState(Collections.<Integer>emptyList()),
                new HMMState(Collections.singletonList(0)), new HMMState(Collections.singletonList(1))),
                Arrays.asList(0, 1), Arrays.asList(0, 1));
    }
}
