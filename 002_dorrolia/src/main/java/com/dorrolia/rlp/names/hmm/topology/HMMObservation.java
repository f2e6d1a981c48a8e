package com.dorrolia.rlp.names.hmm.topology;

/**
 * A character of an HMM's alphabet and its index in the probability tables.
 */
public class HMMObservation {
    public int codepoint;
    public int tableIndex;

    public HMMObservation(int codepoint, int tableIndex) {
        this.codepoint = codepoint;
        this.tableIndex = tableIndex;
    }

    /** The table index, which identifies the symbol. */
    public int getId() {
        return tableIndex;
    }
}
