/*
 * Extends the inner Arabic analyzer with optional pruning of each word's analyses and optional
 * perceptron disambiguation over a whole token list. analyze(tokens) analyzes every token's
 * surface text, prunes the results when pruning is on, and stores them on the token; it then
 * disambiguates the full list when disambiguation is on. Turning disambiguation on also turns
 * pruning on, both in the four-argument constructor and in setDisambiguating.
 */
package com.dorrolia.rosette.internal.arabic;

import com.dorrolia.rbl.disambig.PerceptronDisambiguator2;
import com.dorrolia.rbl.disambig.ara.OriginalArabicFeature;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.bl.Analysis;
import com.dorrolia.rosette.bl.Token;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Front-end for the Arabic analyzer.
 */
public class ArabicAnalyzer extends ArabicAnalyzerInner
{

    /**
     * Picks the model file that matches the platform's native byte order; on a little-endian
     * machine the model path ends in "ara-model-LE.bin".
     */
    private static final String BYTE_ORDER_SUFFIX =
        ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "-BE.bin" : "-LE.bin";

    private ArabicPruneAnalyses arabicPruneAnalyses;
    private PerceptronDisambiguator2 disambiguator;
    
    private boolean prune;
    private boolean disambiguating;

    public ArabicAnalyzer(String dictsDir) throws IOException, Take5Exception, RosetteException {
        this(new File(dictsDir));
    }
    
    /** 
     * Constructor 
     * @param dictsDir  path to disk dictionary directory
     */
    public ArabicAnalyzer(File dictsDir) throws IOException, Take5Exception, RosetteException {
        // This constructor builds no disambiguator or pruner, so prune and disambiguating keep
        // their default false.
        super(dictsDir, false);
    }
    
    /** 
     * Constructor 
     * @param dictsDir  path to disk dictionary directory
     * @param disambiguating  whether to do disambiguation
     * @param pruning  whether to prune analyses; always on when disambiguating
     * @param modelPath  directory containing the disambiguation model
     * @throws Take5Exception 
     * @throws IOException 
     */
    public ArabicAnalyzer(File dictsDir, boolean disambiguating, boolean pruning, File modelPath) 
    throws IOException, Take5Exception, RosetteException 
    {
        super(dictsDir, false);
        this.disambiguating = disambiguating;
        if (this.disambiguating) {
            // Pruning is forced on whenever disambiguation is requested, overriding the pruning
            // argument.
            pruning = true;
            disambiguator = new PerceptronDisambiguator2();
            disambiguator.setLanguageCode(LanguageCode.ARABIC);
            disambiguator.setNullAnalysis(ArabicAnalysis.newNullAnalysis());
            disambiguator.setFeature(new OriginalArabicFeature());
            disambiguator.setModelPath(new File(modelPath, "ara-model" + BYTE_ORDER_SUFFIX));
            disambiguator.initialize();
            arabicPruneAnalyses = new ArabicPruneAnalyses();
        }
        // Because the pruner is already built when disambiguating, setPrune(true) keeps that
        // instance rather than creating another.
        setPrune(pruning);
    }
    
    @Override
    public void analyze(List<Token> tokens) {
        for (Token token: tokens) {
            // The surface is a slice of the token's character array, taken from getSurfaceStart()
            // for getLength() characters.
            String inputWord = new String(token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
            List<ArabicAnalysis> results;
            try {
                results = analyze(inputWord);
                if (prune) {
                    results = arabicPruneAnalyses.pruneAnalyses(results);
                }
            } catch (Take5Exception e) {
                // Take5Exception is checked, so it is wrapped in a runtime exception to fit the
                // overridden method's signature.
                throw new RosetteRuntimeException(e);
            }
            token.setAnalyses(results.toArray(new Analysis[results.size()]));
        }
        // Disambiguation runs once, only after every token has its analyses set, because it takes
        // the whole list.
        if (disambiguating) {
            disambiguator.disambiguate(tokens);
        }
    }
    
    @Override
    public boolean supportsDisambiguation() {
        return disambiguating;
    }

    @Override
    public void disambiguate(List<Token> tokens) {
        disambiguator.disambiguate(tokens);
    }

    public void setDisambiguating(boolean disambiguating) {
        // Disambiguation stays off unless a disambiguator was built in the four-argument
        // constructor, but a true argument still turns pruning on.
        this.disambiguating = disambiguating && disambiguator != null;
        if (disambiguating) {
            setPrune(true);
        }
    }

    public void setPrune(boolean prune) {
        if (prune) {
            // Turning pruning off drops the pruner to null, and turning it on rebuilds it only
            // when missing.
            if(arabicPruneAnalyses == null) {
                arabicPruneAnalyses = new ArabicPruneAnalyses();
            }
        } else {
            arabicPruneAnalyses = null;
        }
        this.prune = prune;
    }

}
