package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.HanMorphoAnalysis;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;

import java.util.List;

/**
 * Rebuilds the token list of an already tokenized text; each subclass decides how many input
 * tokens one processToken call consumes and which tokens it emits.
 */
abstract class AbstractTokenSplittingAnnotator implements Annotator {

    @Override
    public AnnotatedText annotate(CharSequence input) {
        // Plain text carries no tokens to split, so this overload always fails.
        throw new RosetteRuntimeException("Token splitting requires tokens");
    }

    @Override
    public AnnotatedText annotate(AnnotatedText input) {

        ListAttribute<com.dorrolia.rosette.dm.Token> tokens = input.getTokens();
        if (tokens == null) {
            throw new RosetteRuntimeException("Token splitting requires tokens");
        }
        // Copying the input keeps its other attributes; only the token list is replaced below.
        AnnotatedText.Builder atBuilder = new AnnotatedText.Builder(input);
        ListAttribute.Builder<com.dorrolia.rosette.dm.Token> tlBuilder = new ListAttribute.Builder<>(com.dorrolia.rosette.dm.Token.class);

        int index = 0;
        while (index < tokens.size()) {
            int nextIndex = processToken(tokens, index, tlBuilder);
            // processToken must return 0 or an index greater than indexToProcess; returning
            // indexToProcess itself would repeat the same token forever.
            if (nextIndex == 0) {
                // something went wrong in the token processing. Pass the token through unchanged.
                tlBuilder.add(tokens.get(index));
                index++;
                continue;
            }
            index = nextIndex;
        }
        atBuilder.tokens(tlBuilder.build());
        return atBuilder.build();
    }

    /**
     * Process a single token and add the resulting tokens to the builder.
     *
     * @param originalTokens   the originalTokens under consideration.
     * @param indexToProcess   the index we are working on.
     * @param tlBuilder        the builder receiving the output tokens.
     * @return the token index to process next, or 0 to pass the token through unchanged.
     */
    protected abstract int processToken(List<com.dorrolia.rosette.dm.Token> originalTokens, final int indexToProcess,
                                        final ListAttribute.Builder<com.dorrolia.rosette.dm.Token> tlBuilder);

    /**
     * Uses the builder of the concrete subclass so Arabic- and Han-specific fields survive the
     * copy; any other type is copied as a plain MorphoAnalysis.
     */
    protected static MorphoAnalysis.Builder builderForAnalysisCopy(MorphoAnalysis analysis) {
        MorphoAnalysis.Builder builder;
        if (analysis instanceof ArabicMorphoAnalysis) {
            builder = new ArabicMorphoAnalysis.Builder((ArabicMorphoAnalysis) analysis);
        } else if (analysis instanceof HanMorphoAnalysis) {
            builder = new HanMorphoAnalysis.Builder((HanMorphoAnalysis) analysis);
        } else {
            builder = new MorphoAnalysis.Builder(analysis);
        }
        return builder;
    }
}
