package com.dorrolia.rosette.heb;

import com.dorrolia.rosette.heb.model.Analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The analyses of one word, in the order the analyzer found them.
 */
public class HebrewToken {
    private final List<Analysis> analyses = new ArrayList<>();

    public void addAnalysis(Analysis analysis) {
        analyses.add(analysis);
    }

    public List<Analysis> getAnalyses() {
        return analyses;
    }
}
