/*
 * Holds together the parts of a trained HMM: the table of emission probabilities per cloud, state
 * and observation, the table of state transitions within a cloud, and the table of moves between
 * clouds by their index in the cloud set. It also holds the cloud set and the observation
 * alphabet. The constructor stores the references as given and the getters return those same
 * objects, so every caller shares one set of tables and lists.
 */
package com.dorrolia.rlp.names.hmm;

import com.dorrolia.rlp.names.hmm.probability.CloudTransProbTable;
import com.dorrolia.rlp.names.hmm.probability.ObsrLookupTable;
import com.dorrolia.rlp.names.hmm.probability.StateTransProbTable;
import com.dorrolia.rlp.names.hmm.topology.HMMCloudSet;
import com.dorrolia.rlp.names.hmm.topology.HMMObservation;

import java.util.ArrayList;

/**
 * A trained HMM: its probability tables, its clouds and its observation alphabet.
 */
public class Operator {
    private final ObsrLookupTable obsTable;
    private final StateTransProbTable transTable;
    private final CloudTransProbTable ctTable;
    private final HMMCloudSet cloudset;
    private final ArrayList<HMMObservation> obvList;

    /**
     * Nothing is checked or copied here, so the cloud-to-cloud table must be sized to the number
     * of clouds in cloudset for its indexes to line up.
     */
    public Operator(ObsrLookupTable obsTable, StateTransProbTable transTable, CloudTransProbTable ctTable,
            HMMCloudSet cloudset, ArrayList<HMMObservation> obvList) {
        this.obsTable = obsTable;
        this.transTable = transTable;
        this.ctTable = ctTable;
        this.cloudset = cloudset;
        this.obvList = obvList;
    }

    public ObsrLookupTable getObsTable() {
        return obsTable;
    }

    public StateTransProbTable getTransTable() {
        return transTable;
    }

    public CloudTransProbTable getCtTable() {
        return ctTable;
    }

    public HMMCloudSet getCloudset() {
        return cloudset;
    }

    /** The observation alphabet: the characters the model emits, with their table indexes. */
    public ArrayList<HMMObservation> getObvList() {
        return obvList;
    }
}
