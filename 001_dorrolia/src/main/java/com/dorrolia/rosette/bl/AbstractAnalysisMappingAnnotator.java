/*
 * Copies every token unchanged except for its analyses, which the subclass rewrites through
 * mapAnalysis. processToken rebuilds each token from its offsets, text, normalized forms, source
 * and extended properties, then adds one mapped analysis per original analysis. It is driven by
 * the loop in AbstractTokenSplittingAnnotator.annotate, which calls it once per token index.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;

import java.util.List;
import java.util.Map;

abstract class AbstractAnalysisMappingAnnotator extends AbstractTokenSplittingAnnotator {

    @Override
    protected int processToken(List<com.dorrolia.rosette.dm.Token> originalTokens, final int indexToProcess,
                               final ListAttribute.Builder<com.dorrolia.rosette.dm.Token> tlBuilder) {
        com.dorrolia.rosette.dm.Token token = originalTokens.get(indexToProcess);
        // copy this as is.
        com.dorrolia.rosette.dm.Token.Builder tokenBuilder = new com.dorrolia.rosette.dm.Token.Builder(token.getStartOffset(),
                token.getEndOffset(), token.getText());
        if (token.getNormalized() != null) {
            for (String norm : token.getNormalized()) {
                tokenBuilder.addNormalized(norm);
            }
        }
        if (null != token.getSource()) {
            tokenBuilder.source(token.getSource());
        }
        for (Map.Entry<String, Object> me : token.getExtendedProperties().entrySet()) {
            tokenBuilder.extendedProperty(me.getKey(), me.getValue());
        }

        if (token.getAnalyses() != null) {
            for (MorphoAnalysis ma : token.getAnalyses()) {
                tokenBuilder.addAnalysis(mapAnalysis(token, ma));
            }
        }

        tlBuilder.add(tokenBuilder.build());
        // Advancing by exactly one keeps the input-to-output mapping one to one. Since the index
        // is never negative, the result is at least 1, so the base loop's pass-through path for a
        // return of 0 is never taken.
        return indexToProcess + 1;
    }

    /**
     * Called once per analysis, in order, and receives the owning token for context.
     */
    protected abstract MorphoAnalysis mapAnalysis(final com.dorrolia.rosette.dm.Token token, final MorphoAnalysis analysis);
}
