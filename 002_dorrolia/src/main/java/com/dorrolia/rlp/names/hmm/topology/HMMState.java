package com.dorrolia.rlp.names.hmm.topology;

import java.util.List;

/**
 * A state of a cloud, with the states of the same cloud that lead into it.
 */
public class HMMState {
    private final List<Integer> source;

    /** @param source indexes, in the cloud's state list, of the states with an edge into this one */
    public HMMState(List<Integer> source) {
        this.source = source;
    }

    public List<Integer> getSource() {
        return source;
    }
}
