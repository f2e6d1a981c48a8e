package com.dorrolia.rbl.disambig;

import com.dorrolia.rosette.bl.Token;

import java.io.File;
import java.util.List;

/**
 * Generic runtime that language-specific runtimes implement.
 *
 *
 */
public interface GenericLanguageRuntime {
    /**
     * Setter for the model path.
     * @param modelPath the model path
     */
    void setModelPath(File modelPath);

    /**
     * Setter for the license path.
     * @param licensePath the license path
     */
    void setLicensePath(File licensePath);

    /**
     * Setter for the dictionary path.
     * @param dictionaryPath the dictionary path
     */
    void setDictionaryPath(File dictionaryPath);

    /**
     * returns the word analysis implementation class name.
     * @return the word analyzer class name
     */
    String getWordAnalyzerName();

    /**
     * Initialize, including model load given the model path.
     */
    void initialize();

    /**
     * Get an instance of the appropriate decoder.
     * @return a decoder for this language
     */
    DisambiguationDecoder getDecoder();

    /**
     * Get the analysis provider associated with this language.
     * @return the analysis provider
     */
    AnalysisProvider getAnalysisProvider();

    /**
     * Provide analyses for the tokens, to support the decode implementation.
     *
     * @param tokens the tokens
     * @return true if analysis provider was invoked, false if it was missing.
     */
    boolean provideAnalyses(List<Token> tokens);
}
