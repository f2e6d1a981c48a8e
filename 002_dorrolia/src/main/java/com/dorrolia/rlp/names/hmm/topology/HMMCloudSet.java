package com.dorrolia.rlp.names.hmm.topology;

import java.util.List;

/**
 * The clouds of an HMM, in table order.
 */
public class HMMCloudSet {
    private final List<HMMCloud> clouds;

    public HMMCloudSet(List<HMMCloud> clouds) {
        this.clouds = clouds;
    }

    public List<HMMCloud> getClouds() {
        return clouds;
    }
}
