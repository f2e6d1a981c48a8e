/*
 * Holds one decoding step as final fields: the token array, the position of the current token, and
 * the analysis indices chosen for this token and for the next one. The nested adapter interface
 * takes a feature together with such a hypothesis to read a parameter, compute a perceptron index
 * from a tuple, apply a per-thread update, and supply the perceptron. Model-specific code
 * therefore sees decoding state only through this type.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.perceptron.AbstractHyp;
import com.dorrolia.rosette.bl.Token;

/**
 * Disambiguation working hypothesis.
 */

public class DisambiguationHypothesis extends AbstractHyp {

    /**
     * The array is stored as passed and not copied, so later changes by the caller show through
     * getTokens.
     */
    final Token[] tokens;
    final int thisTokenIndex;
    final int thisTokenAnalysisIndex;
    final int nextTokenAnalysisIndex;

    /**
     * Leaves tokens null and all three indices at zero, so getTokens returns null for an instance
     * built this way.
     */
    protected DisambiguationHypothesis() {
        tokens = null;
        thisTokenAnalysisIndex = 0;
        thisTokenIndex = 0;
        nextTokenAnalysisIndex = 0;
    }

    /**
     * No index is checked against the length of tokens or against any token's analyses, so range
     * checks fall to the callers.
     */
    public DisambiguationHypothesis(Token[] tokens, int thisTokenIndex,
                                    int thisTokenAnalysisIndex, int nextTokenAnalysisIndex) {
        this.tokens = tokens;
        this.thisTokenIndex = thisTokenIndex;
        this.thisTokenAnalysisIndex = thisTokenAnalysisIndex;
        this.nextTokenAnalysisIndex = nextTokenAnalysisIndex;
    }

    public Token[] getTokens() {
        return tokens;
    }

    public int getThisTokenIndex() {
        return thisTokenIndex;
    }

    public int getThisTokenAnalysisIndex() {
        return thisTokenAnalysisIndex;
    }

    public int getNextTokenAnalysisIndex() {
        return nextTokenAnalysisIndex;
    }

    @Override
    public String toString() {
        String tid = "";
        return "DisambiguationWorkingHyp{" +
                "thisTokenIndex=" + thisTokenIndex +
                tid +
                ", thisTokenAnalysisIndex=" + thisTokenAnalysisIndex +
                ", nextTokenAnalysisIndex=" + nextTokenAnalysisIndex +
                '}';
    }

    /**
     * Interface required to translate parameters into model-dependent form.
     */
    public interface DisambiguationModelAdapter {
        /** will invoke getParameter on the model. */
        double getParameter(DisambiguationFeature feature, DisambiguationHypothesis hyp);

        /** Will invoke the appropriate index function on the model. */
        int getPerceptronIndex(DisambiguationFeature feature, DisambiguationHypothesis hyp, int[] tuple);

        /** will invoke the update function on the model. */
        void update(DisambiguationFeature feature, DisambiguationHypothesis hyp, double amount, int threadId);

        /** will return an appropriate perceptron. */
        DisambiguationPerceptron getPerceptron();
    }

}
