/*
 * Holds one loaded segmentation model, its perceptron and the feature set built from that
 * perceptron's feature ids, which createSegmenter hands together to each new segmenter.
 */
package com.dorrolia.rosette.seg;

import com.dorrolia.rosette.seg.internal.FeatureSet;
import com.dorrolia.rosette.seg.internal.features.HashedRuntimePerceptron;

/**
 * Keeps all the data needed to run a model.
 */
class ModelData {
    private final HashedRuntimePerceptron perceptron;
    /**
     * Each segmenter gets fresh templates from this set through newFeatureTemplates.
     */
    private final FeatureSet featureSet;

    ModelData(HashedRuntimePerceptron perceptron, FeatureSet featureSet) {
        this.perceptron = perceptron;
        this.featureSet = featureSet;
    }

    HashedRuntimePerceptron getPerceptron() {
        return perceptron;
    }

    public FeatureSet getFeatureSet() {
        return featureSet;
    }
}
