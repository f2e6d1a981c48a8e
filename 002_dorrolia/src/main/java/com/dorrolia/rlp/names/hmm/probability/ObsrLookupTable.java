package com.dorrolia.rlp.names.hmm.probability;

import com.dorrolia.rlp.names.hmm.topology.HMMCloud;
import com.dorrolia.rlp.names.hmm.topology.HMMObservation;
import com.dorrolia.rlp.names.hmm.topology.HMMState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Probabilities of a state of a cloud emitting a character; 0 where none is set and for a
 * character outside the alphabet (null).
 */
public class ObsrLookupTable {
    private final Map<Object, Double> probabilities = new HashMap<>();

    public void setProbability(HMMCloud cloud, HMMState state, HMMObservation obs, double probability) {
        probabilities.put(Arrays.asList(cloud, state, obs.tableIndex), probability);
    }

    public double getProbability(HMMCloud cloud, HMMState state, HMMObservation obs) {
        if (obs == null) {
            return 0.0;
        }
        return probabilities.getOrDefault(Arrays.asList(cloud, state, obs.tableIndex), 0.0);
    }
}
