package com.dorrolia.rbl.disambig;

import com.dorrolia.rex.common.util.DoubleMatrix;
import com.dorrolia.rex.common.util.IntMatrix;
import com.dorrolia.rosette.bl.Token;

/**
 * Working data for one decode call. Matrices are indexed [slot][analysis] over the padded token
 * array and are maxTokenAnalyses wide.
 */
public class DisambiguationDecoderState {
    /**
     * maximum number of analyses for any token in sentence.
     */
    int maxTokenAnalyses;

    DoubleMatrix forwardValues;
    DoubleMatrix backwardValues;
    IntMatrix forwardBacktraces;
    IntMatrix backwardBacktraces;
    double worstConfidence;
    /**
     * confidences has one entry per slot, and the two null-token slots are left unset.
     */
    double[] confidences;

    // this index includes null tokens -- that is, token zero is the null token, as the first token
    // in the sentence is token one; the last token is also a null token.
    Token[]  tokens;

    /**
     * The best result, after forward and backward Viterbi. Indices is parallel to tokens, except without the null tokens.
     */
    int[] resultIndices;

    double terminalSum;
}
