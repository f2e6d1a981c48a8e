package com.dorrolia.rbl.disambig;

/**
 * Callback that an iterating caller hands each active feature index.
 */
public interface DisambiguatorActiveFeatureIterationProcedure {
    /**
     * Do something with an active feature.
     * @param featureIndex the index of the active feature
     */
    void operate (int featureIndex);
}
