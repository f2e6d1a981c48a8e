package com.dorrolia.rosette.bl;

import java.util.List;

/**
 * Produces any analyses found for a token. Sources include FSTs and dictionaries loaded
 * from take5 files.
 */
public interface CandidateGenerator {
    /**
     * May return null; CandidateGeneratorAnalyzer treats null as an empty list.
     */
    List<Analysis> generate(String term);
}
