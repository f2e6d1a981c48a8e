/*
 * Holds the decoded output for one sentence. initialize reads a finished decoder state and keeps
 * the chosen analysis index per real token, each token's characteristic string and lemma, and the
 * terminal path score; the getters return null until it has run.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.perceptron.GenericDecodeResult;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.internal.bl1.DisambiguatableAnalysis;

/**
 * a decode result for disambiguation.
 */
public abstract class DisambiguationDecoderResult implements GenericDecodeResult {

    private String[] characteristicStrings;
    private String[] lemmas;
    private int[] analysisIndices;
    private double terminalSum;

    public void initialize(DisambiguationDecoderState state) {
        // This shares the state's array rather than copying it, so later writes to
        // state.resultIndices show up here.
        analysisIndices = state.resultIndices;
        characteristicStrings = new String[state.resultIndices.length];
        lemmas = new String[state.resultIndices.length];
        for (int x = 0; x < characteristicStrings.length; x++) {
            /*
             * tokens 0 and n-1 are null tokens, but we're only taking 1..n-2 from this.
             */
            DisambiguatableAnalysis a = (DisambiguatableAnalysis)(DisambiguatableAnalysis)state.tokens[x + 1].getAnalyses()[state.resultIndices[x]];
            characteristicStrings[x] = a.characteristicString();
            lemmas[x] = ((Analysis)a).getLemma();

        }
        terminalSum = state.terminalSum;
    }

    /*
     * these are parallel to tokens -- there is no null token position.
     */
    public String[] getLemmas() {
        return lemmas;
    }

    public String[] getCharacteristicStrings() {
        return characteristicStrings;
    }

    @Override
    public boolean isCorrect() {
        return false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public double getTerminalSum() {
        return terminalSum;
    }

    public int[] getAnalysisIndices() {
        return analysisIndices;
    }
}
