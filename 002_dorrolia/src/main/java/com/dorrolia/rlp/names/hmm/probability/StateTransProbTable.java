package com.dorrolia.rlp.names.hmm.probability;

import com.dorrolia.rlp.names.hmm.topology.HMMCloud;
import com.dorrolia.rlp.names.hmm.topology.HMMState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Probabilities of going from one state of a cloud to another; 0 where none is set.
 */
public class StateTransProbTable {
    private final Map<Object, Double> probabilities = new HashMap<>();

    public void setProbability(HMMCloud cloud, HMMState from, HMMState to, double probability) {
        probabilities.put(Arrays.asList(cloud, from, to), probability);
    }

    public double getProbability(HMMCloud cloud, HMMState from, HMMState to) {
        return probabilities.getOrDefault(Arrays.asList(cloud, from, to), 0.0);
    }
}
