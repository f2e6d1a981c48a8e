package com.dorrolia.rbl.disambig;

import com.dorrolia.rex.common.util.DoubleMatrix;
import com.dorrolia.rex.common.util.IntMatrix;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Viterbi decoder that picks one analysis per token. The sentence is framed by nullToken at both
 * ends, so every real token has a predecessor and a successor to be scored against.
 */
public class DisambiguationDecoder {

    private static final Logger LOG = LoggerFactory.getLogger(DisambiguationDecoder.class.getName());

    private DisambiguationFeatureSet features;
    private boolean doConsistencyChecks;
    private boolean doConfidence;
    private Token nullToken;

    /**
     * Builds the padded token array. A sentence of n tokens gives n+2 slots, with slots 0 and n+1
     * holding nullToken. The sentence tokens and nullToken feed maxTokenAnalyses, which sets the width of
     * every score matrix.
     */
    private DisambiguationDecoderState initializeState(List<Token> sentence) {
        DisambiguationDecoderState state = new DisambiguationDecoderState();
        state.tokens = new Token[sentence.size() + 2];
        state.tokens[0] = nullToken;
        state.tokens[state.tokens.length -1 ] = nullToken;
        state.maxTokenAnalyses = Math.max(state.maxTokenAnalyses, nullToken.getAnalyses().length);

        for (int x = 0; x < sentence.size(); x ++) {
            Token t = sentence.get(x);
            state.tokens[x + 1] = t;
            state.maxTokenAnalyses = Math.max(state.maxTokenAnalyses, t.getAnalyses().length);
        }

        // resultIndices has no null-token slots: entry i belongs to tokens[i+1].
        state.resultIndices = new int[sentence.size()];

        return state;
    }

    /**
     * Decodes one sentence into result. The backward pass runs only for checks or confidence. The
     * chosen analyses always come from the forward backtraces alone.
     */
    public void decode(List<Token> tokens, DisambiguationDecoderResult result)
            throws DisambiguationDecodeFailure {
        DisambiguationDecoderState state = initializeState(tokens);

        if (DisambiguationDecodeLogger.debugLogEnabled()) {
            DisambiguationDecodeLogger.debug("start sentence");
        }
        /*
         * do the forward viterbi and build backtraces.
         */
        forwardViterbi(state);
        /*
         * if we want consistency checks or confidence, we need backward viterbi.
         */
        if (doConsistencyChecks || doConfidence) {
            backwardViterbi(state);
            consistencyChecksAndConfidence(state);
        }

        /*
         * now we take the end point of the forward pass (and the recorded index) and use the
         * forward backtraces to build the answer.
         */
        int nextCorrectIndex = 0;
        // Walks back from analysis 0 of the end null token. Each step reads the predecessor
        // recorded in the slot to the right. With 3 tokens (5 slots), tx runs 3, 2, 1, reads rows
        // 4, 3, 2 and fills resultIndices[2], [1], [0]. An empty sentence skips the loop.
        for (int tx = state.tokens.length - 2; tx > 0; tx--) {
            nextCorrectIndex = state.forwardBacktraces.get(tx + 1, nextCorrectIndex);
            state.resultIndices[tx - 1] = nextCorrectIndex;
            DisambiguationDecodeLogger.debug("Index " + (tx - 1) + " assigned " + nextCorrectIndex);
        }
        result.initialize(state);
    }

    /**
     * Relative tolerance of 0.1% of |a|. It is not symmetric, and when a is 0 only exact equality
     * passes.
     */
    private static boolean nearlyEqual(double a, double b) {
        return Math.abs(a - b) <= Math.abs(a) / 1000.0;
    }

    /**
     * Both passes take maxima, so forward plus backward at an analysis is the best full-path score
     * through it. Each column's maximum should therefore equal backwardValues[0][0]. Confidences
     * are filled for real-token slots only.
     */
    private void consistencyChecksAndConfidence(DisambiguationDecoderState state) throws DisambiguationDecodeFailure {
        state.confidences = new double[state.tokens.length];

        // A mismatch at the ends is only logged and never thrown.
        if (!nearlyEqual(state.backwardValues.get(0, 0), state.forwardValues.get(state.tokens.length - 1, 0))) {
            LOG.info("terminal consistency failure " + state.backwardValues.get(0, 0) + " " + state.forwardValues.get(state.tokens.length - 1, 0));
        }

        double terminal = state.backwardValues.get(0, 0);
        state.worstConfidence = Double.POSITIVE_INFINITY;
        /*
         * What's the column max gamma anywhere?  That's the backwardValues + forwardValues. Does that add up to terminal?
         *
         * Can we compute something that looks like classification confidence?  All the gammas.
         */

        for (int tx = 1; tx < state.tokens.length -1; tx++) {
            double bestGamma = Double.NEGATIVE_INFINITY;
            double secondBestGamma = Double.NEGATIVE_INFINITY;
            double colMax = Double.NEGATIVE_INFINITY;
            // Tracks the best and second-best gamma in a single pass over the slot's analyses.
            for (int index = 0; index < state.tokens[tx].getAnalyses().length; index++) {
                double gamma = state.forwardValues.get(tx, index) + state.backwardValues.get(tx, index);

                colMax = Math.max(colMax, gamma);

                if (gamma > secondBestGamma) {
                    if (gamma > bestGamma) {
                        secondBestGamma = bestGamma;
                        bestGamma = gamma;
                    } else {
                        secondBestGamma = gamma;
                    }
                }
            }
            // terminal cancels, so confidence is 1 - second/best. For example, best 10 and second
            // 8 give 0.2. A token with one analysis leaves second at -Infinity, which gives
            // +Infinity, so it never lowers worstConfidence.
            final double pBestGamma = bestGamma / terminal;
            final double pSecondBestGamma = secondBestGamma / terminal;
            state.confidences[tx] = 1 - (pSecondBestGamma / pBestGamma);

            if (state.confidences[tx] < state.worstConfidence) {
                state.worstConfidence = state.confidences[tx];
            }

            // A column mismatch throws only when doConsistencyChecks is set. With doConfidence
            // alone it is ignored.
            if (!nearlyEqual(state.backwardValues.get(0, 0), colMax)) {
                if (doConsistencyChecks) {
                    LOG.info("terminal backward " + state.backwardValues.get(0, 0) + " colMax " + colMax + " terminal forward " + state.forwardValues.get(state.tokens.length - 1, 0));
                    throw new DisambiguationDecodeFailure("column consistency failure");
                }
            }
        }

    }

    /**
     * forwardValues[tx][a] is the best score of a path from slot 0 to analysis a at slot tx, and
     * forwardBacktraces holds that path's previous analysis. Row 0 is not written here.
     */
    private void forwardViterbi(DisambiguationDecoderState state) throws DisambiguationDecodeFailure {
        /*
         * Forward Viterbi paths and backtraces.
         *
         * The tokens array includes a 'null' token at the start and at the end of the sentence.
         */
        state.forwardValues = new DoubleMatrix(state.tokens.length, state.maxTokenAnalyses);
        state.forwardBacktraces = new IntMatrix(state.tokens.length, state.maxTokenAnalyses);
        // -1 means no predecessor. Row 0 and columns past a slot's analysis count keep it.
        state.forwardBacktraces.fill(-1);

        if (DisambiguationDecodeLogger.debugLogEnabled()) {
            DisambiguationDecodeLogger.debug("begin sentence");
        }

        /*
         * Hypotheses at the first slot are limited to the hypotheses that are extensions of the <s> token.
         */
        for (int tx = 1; tx < state.tokens.length; tx ++) {
            boolean tracit = false;
            if (tracit) {
                DisambiguationDecodeLogger.setLogging(tracit);
            }

            if (tracit) {
                LOG.info("TRACING VITERBI TOKEN " + tx + " = " + state.tokens[tx].toString());
            }
            if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                DisambiguationDecodeLogger.info( "token " +tx);
            }
            for (int analysis = 0; analysis < state.tokens[tx].getAnalyses().length; analysis++) {
                if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                    DisambiguationDecodeLogger.info("tx " + tx + " analysis " + analysis + " " + state.tokens[tx].getAnalyses()[analysis]);
                }
                int bestPrevAnalysis = -1;
                double bestScore = Double.NEGATIVE_INFINITY;
                for (int prevAnalysis = 0; prevAnalysis < state.tokens[tx-1].getAnalyses().length; prevAnalysis++) {
                    /*
                     * prevAnalysis is the h tag, analysis is the j tag.
                     */
                    DisambiguationHypothesis hyp = new DisambiguationHypothesis(state.tokens, tx - 1, prevAnalysis, analysis);

                    /*
                     * we need to sum the whole path.
                     */
                    double score = features.scoreHypothesis(hyp);

                    if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                        DisambiguationDecodeLogger.info("total feature score " + score);
                        DisambiguationDecodeLogger.info("tx " + tx + " PrevAnalysis " + prevAnalysis + " " + state.tokens[tx-1].getAnalyses()[prevAnalysis]);
                        DisambiguationDecodeLogger.info("prev analysis score " + Float.toString((float)state.forwardValues.get(tx -1 , prevAnalysis)));
                    }
                    // Adds the best score up to the previous analysis to this step's feature
                    // score. The strict > below keeps the lowest-index predecessor on ties.
                    score += state.forwardValues.get(tx - 1, prevAnalysis);

                    if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                        DisambiguationDecodeLogger.info("tx " + tx + " prev+cur score " + Float.toString((float)score));
                    }

                    if (score > bestScore) {
                        if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                            DisambiguationDecodeLogger.info("new best score, bestPA=" + prevAnalysis);
                        }
                        bestPrevAnalysis = prevAnalysis;
                        bestScore = score;
                    }
                }
                /*
                 * note that bestScore is -Inf if there are no hyps, bestPrevAnalysis is -1.
                 */
                state.forwardValues.set(tx, analysis, bestScore);
                state.forwardBacktraces.set(tx, analysis, bestPrevAnalysis);
                if (tracit || DisambiguationDecodeLogger.debugLogEnabled()) {
                    DisambiguationDecodeLogger.info("Best prev analysis " + bestPrevAnalysis);
                }
           }
        }
        /* the really best score is at the terminal null token. */
        state.terminalSum = state.forwardValues.get(state.tokens.length - 1, 0);
    }

    /**
     * Mirror of the forward pass: backwardValues[tx][a] is the best score from analysis a at slot
     * tx to the end token. It runs down to slot 0, so backwardValues[0][0] should equal the
     * forward terminal score.
     */
    private void backwardViterbi(DisambiguationDecoderState state) throws DisambiguationDecodeFailure{
        /*
         * Backward Viterbi paths and backtraces.
         *
         * The forward viterbi went from first to last; this goes from last to first.
         */
        state.backwardValues = new DoubleMatrix(state.tokens.length, state.maxTokenAnalyses);
        /*
         * mark the terminal N with a score of 0.
         */
        state.backwardValues.set(state.tokens.length - 1, 0, 0.0);

        state.backwardBacktraces = new IntMatrix(state.tokens.length, state.maxTokenAnalyses);
        // Backward backtraces are filled here, but decode builds its answer only from the forward
        // ones.
        state.backwardBacktraces.fill(-1);

        /*
         * Iterate over token positions from the one before the terminal null token
         * down to the initial null token (token 0).
         */
        for (int tx = state.tokens.length - 2; tx >= 0; tx--) {
            for (int analysis = 0; analysis < state.tokens[tx].getAnalyses().length; analysis++) {
                // we are looping over all analyses at tx. We wish to find the
                // next analysis that produces the highest score.
                double bestSum = Double.NEGATIVE_INFINITY; // no best yet
                int bestNextAnalysis = -1; // no best yet

                for (int nextAnalysis = 0; nextAnalysis < state.tokens[tx + 1].getAnalyses().length; nextAnalysis++) {
                    // h: current analysis, j: next analysis
                    DisambiguationHypothesis hyp = new DisambiguationHypothesis(state.tokens, tx, analysis, nextAnalysis);
                    double score = features.scoreHypothesis(hyp);
                    score += state.backwardValues.get(tx + 1, nextAnalysis);
                    if (score > bestSum) {
                        bestNextAnalysis = nextAnalysis;
                        bestSum = score;
                    }
                }
                state.backwardValues.set(tx, analysis, bestSum);
                state.backwardBacktraces.set(tx, analysis, bestNextAnalysis);
            }
        }
    }

    public void setFeatures(DisambiguationFeatureSet features) {
        this.features = features;
    }

    public boolean isDoConsistencyChecks() {
        return doConsistencyChecks;
    }

    public void setDoConsistencyChecks(boolean doConsistencyChecks) {
        this.doConsistencyChecks = doConsistencyChecks;
    }

    public DisambiguationFeatureSet getFeatures() {
        return features;
    }

    public boolean isDoConfidence() {
        return doConfidence;
    }

    public void setDoConfidence(boolean doConfidence) {
        this.doConfidence = doConfidence;
    }

    public void setEnableDebugLog(boolean enableDebugLog) {
        DisambiguationDecodeLogger.setLogging(enableDebugLog);
    }

    public Token getNullToken() {
        return nullToken;
    }

    public void setNullToken(Token nullToken) {
        this.nullToken = nullToken;
    }

    /**
     * Only the first feature is used, so an empty feature set fails here.
     */
    public String getDisambiguationOutputlikeString(final Analysis a) {
        // uses the first feature to describe the analysis.
        return features.getFeatures().get(0).getAnalysisDebugCharacterizationString(a);
    }
}
