package com.dorrolia.rbl.disambig;

import com.dorrolia.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import com.dorrolia.perceptron.AbstractHyp;
import com.dorrolia.rbl.disambig.kor.KoreanFeature;

import java.util.Iterator;
import java.util.List;

/**
 * Collection of disambiguation features. This provides two functions. One is scoring a hypothesis, adding up
 * ALL of the activations. This is used by the Viterbi search. The other is providing an active feature iteration,
 * which hands the perceptron index of each active feature to a procedure.
 */

public class DisambiguationFeatureSet implements Iterable<DisambiguationFeature> {

    private ObjectArrayList<DisambiguationFeature> features = new ObjectArrayList<DisambiguationFeature>();

    private DisambiguationHypothesis.DisambiguationModelAdapter modelAdapter;

    /**
     * The default set holds a single KoreanFeature.
     */
    public DisambiguationFeatureSet() {
        features.add(new KoreanFeature());
    }


    /**
     * Creates a feature set from a list of feature identifiers.
     * <p>
     * Identifiers must name values of DisambiguationFeatureEnum. Adding
     * features by identifier is not implemented yet, so any identifier
     * causes a RuntimeException.
     *
     * @param featureIds a list of identifier strings which correspond to
     *                   features.
     */
    public DisambiguationFeatureSet(List<String> featureIds) {
        for (String fid : featureIds) {
            addOneFeatureById(fid);
        }
    }

    /**
     * The catch converts only valueOf's IllegalArgumentException into an unknown-id error.
     */
    private void addOneFeatureById(String fid) {
        try {
            DisambiguationFeatureEnum.valueOf(fid);
            /* IMPLEMENT ME */
            throw new RuntimeException("Adding features by ID not implemented yet.");

        } catch (IllegalArgumentException e) {
            throw new RuntimeException("No feature defined for id " + fid);
        }
    }

    /**
     * Scores a hypothesis.
     *
     * @param hyp  the hypothesis to score.
     *
     * @return     a real-valued score.
     */
    public double scoreHypothesis(DisambiguationHypothesis hyp)
    {
        // Sums the adapter's parameter over every feature, and an empty set scores 0. modelAdapter
        // must be set before any scoring.
        double score = 0.0;
        for (DisambiguationFeature feature : this) {
            score += modelAdapter.getParameter(feature, hyp);
        }
        return score;

    }

    /**
     * Iterate over the features which are present in a hypothesis.
     *
     * @param procedure  processes an index of an active feature.
     */
    public void iterateOverActiveFeature(DisambiguationBasePerceptron ap,
                                         AbstractHyp hyp,
                                         DisambiguatorActiveFeatureIterationProcedure  procedure)
    {
        // hyp must be a DisambiguationHypothesis, or this cast throws.
        DisambiguationHypothesis h = (DisambiguationHypothesis)hyp;

        for (DisambiguationFeature feature : features) {
            // A fresh buffer of 1000 per feature, so the adapter may report at most 1000 indexes
            // per feature.
            int[] indexes = new int[1000];
            int indexCount = modelAdapter.getPerceptronIndex(feature, h, indexes);
            for (int ix = 0; ix < indexCount; ix++) {
                procedure.operate(indexes[ix]);
            }
        }

    }

    public ObjectArrayList<DisambiguationFeature> getFeatures() {
        return features;
    }

    @Override
    public Iterator<DisambiguationFeature> iterator() {
        return features.iterator();
    }

    public void add(DisambiguationFeature f) {
        features.add(f);
    }

    public int size() {
        return features.size();
    }

    /**
     * Keeps the caller's list itself, so later add() calls change it. The List overload copies
     * instead.
     */
    public void setFeatures(ObjectArrayList<DisambiguationFeature> features) {
        this.features = features;
    }

    public void setFeatures(List<DisambiguationFeature> features) {
        this.features = new ObjectArrayList<DisambiguationFeature>();
        this.features.addAll(features);
    }

    public DisambiguationHypothesis.DisambiguationModelAdapter getModelAdapter() {
        return modelAdapter;
    }

    public void setModelAdapter(DisambiguationHypothesis.DisambiguationModelAdapter modelAdapter) {
        this.modelAdapter = modelAdapter;
    }
}
