/*
 * Fills tokens with Korean candidate analyses. initialize, run after injection through
 * @PostConstruct, builds one generator from a KoreanCandidateGeneratorFactory for "lookup.txt",
 * and provideAnalyses depends on it. Each token's surface text is analyzed, all results are stored
 * on the token, and the first result is selected when the token has no selection yet. The license
 * path is only stored and returned, and the meter methods do nothing.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rbl.disambig.AnalysisProvider;

import java.util.List;

import javax.annotation.PostConstruct;

/**
 * Supplies Korean analyses for tokens.
 */
public class KoreanAnalysisProvider implements AnalysisProvider {
    private CandidateGenerator gen;
    private String licenseFilePath;

    @Override
    public void clearMeters() {

    }

    @Override
    public void reportMeters() {

    }

    @PostConstruct
    public void initialize() {
        KoreanCandidateGeneratorFactory factory = new KoreanCandidateGeneratorFactory("lookup.txt");
        try {
            // Any failure is rethrown as a RuntimeException, so the container sees initialization
            // fail.
            this.gen = factory.newCandidateGenerator();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void run() {
    }

    @Override
    public boolean provideAnalyses(List<Token> tokens) {
        for (Token token : tokens) {
            // The text is the slice of the surface character array that starts at getSurfaceStart
            // and runs for getLength characters.
            String text = new String(
                    token.getSurfaceChars(), token.getSurfaceStart(), token.getLength());
            List<Analysis> analyses = this.gen.generate(text);
            if (analyses == null) {
                // If the FST generator has done its job, there has to be some analysis.
                throw new RuntimeException("No analysis, even from open FST, for " + text);
            } else {
                token.setAnalyses(analyses.toArray(new Analysis[analyses.size()]));
                // An analysis the token already had selected is kept; only an empty selection gets
                // the first analysis.
                if (token.getSelectedAnalysis() == null) {
                    token.setSelectedAnalysis(token.getAnalyses()[0]);
                }
            }
        }
        // Always returns true; problems surface only as exceptions.
        return true;
    }

    public String getLicenseFile() {
        return this.licenseFilePath;
    }

    public void setLicenseFile(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }
}
