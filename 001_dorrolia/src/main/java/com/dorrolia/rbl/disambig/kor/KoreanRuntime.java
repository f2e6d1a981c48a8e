/*
 * Sets up a Korean disambiguation runtime. setModelPath has to come before initialize, because
 * initialize loads the model from modelPath and logs its absolute path. initialize starts an
 * analysis provider, loads the model into a bloom-backed hash runtime, and builds a decoder whose
 * feature set holds one KoreanFeature. After that, provideAnalyses hands token lists to the
 * provider, getDecoder returns the decoder, and close reports the provider's meters.
 */
package com.dorrolia.rbl.disambig.kor;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.rbl.disambig.AnalysisProvider;
import com.dorrolia.rbl.disambig.DisambigMappedHashPlusBloomRuntime;
import com.dorrolia.rbl.disambig.DisambiguationDecoder;
import com.dorrolia.rbl.disambig.DisambiguationFeature;
import com.dorrolia.rbl.disambig.DisambiguationFeatureSet;
import com.dorrolia.rbl.disambig.DisambiguatorToken;
import com.dorrolia.rbl.disambig.GenericLanguageRuntime;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.KoreanAnalysisProvider;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;

import java.io.File;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Korean version of the disambiguation perceptron runtime.
 */
public class KoreanRuntime implements GenericLanguageRuntime {
    private static final Logger LOG = LoggerFactory.getLogger(KoreanRuntime.class.getName());
    private File modelPath;
    private AnalysisProvider analysisProvider;
    private DisambiguationDecoder decoder;

    @PostConstruct
    @Override
    public void initialize() {
        // The provider is initialized and run before it is stored, so every later delegate call
        // reaches a started provider.
        KoreanAnalysisProvider al = new KoreanAnalysisProvider();
        al.initialize();
        al.run();
        analysisProvider = al;

        // Start the meters from zero; they are reported on close.
        analysisProvider.clearMeters();
        DisambigMappedHashPlusBloomRuntime bloomRuntime = new DisambigMappedHashPlusBloomRuntime();
        // The model file is given to the bloom runtime before its own initialize, which reads it.
        bloomRuntime.setModel(modelPath);
        bloomRuntime.initialize();
        LOG.info("Initializing Korean Perceptron runtime from " + modelPath.getAbsolutePath());
        DisambiguationFeature feature = new KoreanFeature();
        DisambiguationFeatureSet featureSet = new DisambiguationFeatureSet();
        featureSet.setModelAdapter(bloomRuntime);
        // Model weights reach the decoder only through this feature set, which acts as the
        // adapter.
        featureSet.setFeatures(Lists.newArrayList(feature));
        Analysis nullAnalysis = InternalKoreanAnalysis.newNullAnalysis();
        decoder = new DisambiguationDecoder();
        // The decoder gets a null token built from an empty Korean analysis for positions that
        // have no real token.
        decoder.setNullToken(DisambiguatorToken.newNullToken(nullAnalysis));
        decoder.setFeatures(featureSet);
        // Debug logging and consistency checks are both turned off for the runtime decoder.
        decoder.setEnableDebugLog(false);
        decoder.setDoConsistencyChecks(false);

    }

    @Override
    public boolean provideAnalyses(List<Token> tokens) {
        // Before initialize has run, analysisProvider is null and this call throws a
        // NullPointerException.
        return analysisProvider.provideAnalyses(tokens);
    }

    public void close() {
        // Reports the meters that have built up since clearMeters in initialize.
        analysisProvider.reportMeters();

    }

    @Override
    public void setModelPath(File modelPath) {
        this.modelPath = modelPath;
    }

    @Override
    public void setLicensePath(File licensePath) {
        // Not used.
    }

    @Override
    public DisambiguationDecoder getDecoder() {
        return this.decoder;
    }

    @Override
    public String getWordAnalyzerName() {
        return "KLEX";
    }

    @Override
    public AnalysisProvider getAnalysisProvider() {
        return analysisProvider;
    }

    @Override
    public void setDictionaryPath(File dictionaryPath) {
        // Not used.
    }
}
