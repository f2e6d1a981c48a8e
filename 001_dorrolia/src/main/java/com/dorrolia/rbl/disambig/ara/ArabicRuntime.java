/*
 * Wires up Arabic disambiguation from three paths that must be set before initialize runs, since
 * they are read only there. initialize builds an ArabicAnalysisProvider over the dictionary path
 * and loads a model runtime from the model path. It then assembles a decoder whose only feature is
 * OriginalArabicFeature, with a null token made from a null Arabic analysis. Callers then use
 * provideAnalyses and getDecoder, and close logs the provider's counters.
 */
package com.dorrolia.rbl.disambig.ara;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rbl.disambig.AnalysisProvider;
import com.dorrolia.rbl.disambig.DisambigMappedHashPlusBloomRuntime;
import com.dorrolia.rbl.disambig.DisambiguationDecoder;
import com.dorrolia.rbl.disambig.DisambiguationFeature;
import com.dorrolia.rbl.disambig.DisambiguationFeatureSet;
import com.dorrolia.rbl.disambig.DisambiguatorToken;
import com.dorrolia.rbl.disambig.GenericLanguageRuntime;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.arabic.ArabicAnalysis;

import java.io.File;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArabicRuntime implements GenericLanguageRuntime {
    private static final Logger LOG = LoggerFactory.getLogger(ArabicRuntime.class.getName());
    private File modelPath;
    private File licensePath;
    private File dictionaryPath;
    private AnalysisProvider analysisProvider;
    private DisambiguationDecoder decoder;

    @Override
    @PostConstruct
    public void initialize() {
        final ArabicAnalysisProvider aap = new ArabicAnalysisProvider();
        aap.setDictionaryDirectory(dictionaryPath);
        aap.setLicenseFile(licensePath);
        // Makes provideAnalyses return true and log nothing when a token's selected analysis
        // cannot be matched.
        aap.setDontSeekCorrectSolution(true);
        // Called by hand because the provider is created with new here, so no container runs its
        // @PostConstruct method. With a null dictionary path it leaves tokens' existing analyses
        // untouched.
        aap.initialize();
        this.analysisProvider = aap;
        // Starts the provider's counters from zero so that close reports only what this runtime
        // processed.
        analysisProvider.clearMeters();

        final DisambigMappedHashPlusBloomRuntime bloomRuntime = new DisambigMappedHashPlusBloomRuntime();
        bloomRuntime.setModel(modelPath);
        bloomRuntime.initialize();

        LOG.info("Initializing Arabic Perceptron runtime from " + modelPath.getAbsolutePath());

        DisambiguationFeature feature = new OriginalArabicFeature();
        DisambiguationFeatureSet featureSet = new DisambiguationFeatureSet();
        // The loaded model runtime is given to the feature set as its model adapter.
        featureSet.setModelAdapter(bloomRuntime);
        featureSet.setFeatures(Lists.newArrayList(feature));
        Analysis nullAnalysis = ArabicAnalysis.newNullAnalysis();
        decoder = new DisambiguationDecoder();
        decoder.setNullToken(DisambiguatorToken.newNullToken(nullAnalysis));
        decoder.setFeatures(featureSet);
        // Debug logging and consistency checks are both switched off for the decoder.
        decoder.setEnableDebugLog(false);
        decoder.setDoConsistencyChecks(false);
    }

    @Override
    public boolean provideAnalyses(List<Token> tokens) {
        return this.analysisProvider.provideAnalyses(tokens);
    }

    /**
     * Only logs the provider's counters; nothing is released here.
     */
    public void close() {
        analysisProvider.reportMeters();
    }

    @Override
    public void setLicensePath(File path) {
        licensePath = path;
    }

    @Override
    public void setModelPath(File path) {
        modelPath = path;
    }

    @Override
    public DisambiguationDecoder getDecoder() {
        return decoder;
    }

    @Override
    public String getWordAnalyzerName() {
        return "Buckwalter";
    }

    @Override
    public AnalysisProvider getAnalysisProvider() {
        return analysisProvider;
    }

    @Override
    public void setDictionaryPath(File path) {
        dictionaryPath = path;
    }
}
