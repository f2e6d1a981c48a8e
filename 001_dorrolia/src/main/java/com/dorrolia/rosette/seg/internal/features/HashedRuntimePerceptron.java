package com.dorrolia.rosette.seg.internal.features;

/**
 * Interface to a 'hashed' model type that has no actual string features in it.
 *
 */
public interface HashedRuntimePerceptron {

    /**
     * @param feature the variant
     * @param hypothesis the hypothesis
     * @return accumulated score for this variant
     */
    public double getParameter(FeatureTemplate feature, Hyp hypothesis);

    /**
     * @param feature the variant
     * @param hypothesis the hypothesis
     * @return score for this variant. There must be a single activation.
     */
    public double getSingleActivationParameter(FeatureTemplate feature, Hyp hypothesis);

    /**
     * @return if tracing, set to true.
     */
    public boolean isTracing();
    
    /**
     * @return the array of feature ids, arranged by feature id order.
     */
    String[] getFeatureIds();
}
