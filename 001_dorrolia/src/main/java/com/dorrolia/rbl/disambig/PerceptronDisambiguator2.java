/*
 * Builds one decoder in initialize: a DisambigMappedHashPlusBloomRuntime loaded from modelPath
 * becomes the model adapter of a feature set that holds only the configured feature. The decoder
 * also gets a null token made from nullAnalysis. languageCode, modelPath, nullAnalysis and feature
 * must all be set before initialize, because each is read there. disambiguate, and analyze through
 * it, decodes the tokens and writes the selected analysis into each one.
 */
package com.dorrolia.rbl.disambig;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.perceptron.AbstractHyp;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.bl1.Disambiguator;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A disambiguator based on the mapped hash plus Bloom filter runtime model.
 *
 */
public class PerceptronDisambiguator2 implements Disambiguator {
    /**
     * The logger is named after DisambiguationDecoder, so these messages appear under that
     * decoder's logger name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DisambiguationDecoder.class.getName());
    private LanguageCode languageCode;
    private File modelPath;
    private DisambiguationDecoder decoder;
    private DisambiguationFeature feature;
    private Analysis nullAnalysis;

    @PostConstruct
    public void initialize() {
        DisambigMappedHashPlusBloomRuntime bloomRuntime = new DisambigMappedHashPlusBloomRuntime();
        // The model path is set before initialize, and the runtime is initialized before the
        // feature set uses it as its adapter.
        bloomRuntime.setModel(modelPath);

        bloomRuntime.initialize();
        // String.format runs whatever the log level, so languageCode and modelPath must be
        // non-null even when debug output is off.
        LOG.debug(String.format("Initializing %s Perceptron runtime from %s", languageCode.languageName(), modelPath.getAbsolutePath()));
        DisambiguationFeatureSet featureSet = new DisambiguationFeatureSet();
        featureSet.setModelAdapter(bloomRuntime);
        // A list holding exactly the one configured feature.
        featureSet.setFeatures(Lists.newArrayList(feature));
        decoder = new DisambiguationDecoder();
        // The null token is built once here, so calling setNullAnalysis after initialize does not
        // affect this decoder.
        decoder.setNullToken(DisambiguatorToken.newNullToken(nullAnalysis));
        decoder.setFeatures(featureSet);
        // Both debug logging and consistency checks are switched off for this decoder.
        decoder.setEnableDebugLog(false);
        decoder.setDoConsistencyChecks(false);
    }

    public void setLanguageCode(LanguageCode languageCode) {
        this.languageCode = languageCode;
    }

    public void setModelPath(File modelPath) {
        this.modelPath = modelPath;
    }

    public void setNullAnalysis(Analysis nullAnalysis) {
        this.nullAnalysis = nullAnalysis;
    }

    /**
     * Set the feature used by the decoder.
     * @param feature the disambiguation feature
     */
    public void setFeature(DisambiguationFeature feature) {
        this.feature = feature;
    }

    @Override
    public void disambiguate(List<Token> tokens) {
        // An empty list returns without calling the decoder and leaves nothing changed.
        if (tokens.size() == 0) {
            return;
        }
        DisambiguationDecoderResult result = new DResult();
        try {
            decoder.decode(tokens, result);
        } catch (DisambiguationDecodeFailure decodeFailure) {
            // The checked decode failure is rethrown unchecked, so callers of this method do not
            // declare it.
            throw new RuntimeException(decodeFailure);
        }
        int i = 0;
        for (Token token : tokens) {
            // Each index selects from that token's own analyses, in the same order as tokens.
            int allAnalysesIndex = result.getAnalysisIndices()[i];
            token.setSelectedAnalysis(token.getAnalyses()[allAnalysesIndex]);
            i += 1;
        }
    }

    @Override
    public void analyze(List<Token> tokens) {
        // analyze does exactly what disambiguate does.
        disambiguate(tokens);
    }

    /**
     * The two hypotheses are not needed at runtime, so both getters return null; only the analysis
     * indices are used.
     */
    private static class DResult extends DisambiguationDecoderResult {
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
