package com.dorrolia.rlp.names.hmm.topology;

import java.util.List;

/**
 * A cloud: a small HMM of states that stands for one symbol. Its first state is its begin, its
 * last its end, and the states between emit characters. Its edges to other clouds are indexes in
 * the graph's cloud list.
 */
public class HMMCloud {
    private final HMMObservation sym;
    private final List<HMMState> states;
    private final List<Integer> source;
    private final List<Integer> dest;

    public HMMCloud(HMMObservation sym, List<HMMState> states, List<Integer> source, List<Integer> dest) {
        this.sym = sym;
        this.states = states;
        this.source = source;
        this.dest = dest;
    }

    /** The symbol the cloud stands for. */
    public HMMObservation getSym() {
        return sym;
    }

    public List<HMMState> getStates() {
        return states;
    }

    public HMMState getBegin() {
        return states.get(0);
    }

    public HMMState getEnd() {
        return states.get(states.size() - 1);
    }

    /** The clouds with an edge into this one. */
    public List<Integer> getSource() {
        return source;
    }

    /** The clouds this one has an edge to. */
    public List<Integer> getDest() {
        return dest;
    }
}
