/*
 * Picks a language runtime by ISO 639-3 code through LanguageRuntimeFactory and hands it the model
 * and license paths before it initializes. The setters must run before initialize, and initialize
 * must run before disambiguate. disambiguate has the runtime attach analyses, decodes, and then
 * sets each token's selected analysis from the decoded indices.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.perceptron.AbstractHyp;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.List;

import javax.annotation.PostConstruct;

/**
 * A disambiguator based on perceptron runtime; launches runtime based on language code.
 */
public class PerceptronDisambiguator {
    private LanguageCode languageCode;
    /**
     * Our runtime.
     */
    private GenericLanguageRuntime runtime;
    /**
     * Where is the model info?
     */
    private File modelPath;
    /**
     * Where is the license info?
     */
    private File licensePath;

    @PostConstruct
    void initialize() {
        // languageCode must already be set; if it is null, this line throws NullPointerException.
        String lcs = languageCode.ISO639_3();

        runtime = LanguageRuntimeFactory.forName(lcs);
        // The factory returns null when the map properties have no entry for the code.
        if (runtime == null) {
            throw new RuntimeException("No language runtime for " + languageCode);
        }
        // The paths go in before runtime.initialize, because initialize loads the model from the
        // model path.
        runtime.setModelPath(modelPath);
        runtime.setLicensePath(licensePath);
        runtime.initialize();
    }

    void setLanguageCode(LanguageCode languageCode) {
        this.languageCode = languageCode;
    }

    void setModelPath(File modelPath) {
        this.modelPath = modelPath;
    }

    void setLicensePath(File licensePath) {
        this.licensePath = licensePath;
    }

    void disambiguate(List<Token> tokens) {
        // The boolean result is ignored, so decoding runs even when the runtime reports that no
        // analysis provider was invoked.
        runtime.provideAnalyses(tokens);
        // Only the analysis indices are read from the result, so DResult returns null for both
        // hypotheses.
        DisambiguationDecoderResult result = new DResult();
        try {
            runtime.getDecoder().decode(tokens, result);
        } catch (DisambiguationDecodeFailure decodeFailure) {
            throw new RuntimeException(decodeFailure);
        }
        int i = 0;
        for (Token token : tokens) {
            // The indices run parallel to tokens, and each one indexes that token's analyses; for
            // example {2,0} selects analysis 2 of the first token and analysis 0 of the second.
            int allAnalysesIndex = result.getAnalysisIndices()[i];
            token.setSelectedAnalysis(token.getAnalyses()[allAnalysesIndex]);
            i += 1;
        }
    }

    static class DResult extends DisambiguationDecoderResult {
        @Override
        public AbstractHyp getCorrectHyp() {
            return null;
        }

        @Override
        public AbstractHyp getActualHyp() {
            return null;
        }
    }
}
