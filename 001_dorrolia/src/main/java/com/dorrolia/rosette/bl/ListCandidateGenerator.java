/*
 * Asks each generator in list order and returns the first non-null result. It returns null when
 * every generator returns null or the list is empty, and an empty result list still stops the
 * search.
 */
package com.dorrolia.rosette.bl;

import java.util.List;

class ListCandidateGenerator implements CandidateGenerator {
	private final List<CandidateGenerator> generators;

    ListCandidateGenerator(List<CandidateGenerator> generators) {
        this.generators = generators;
    }

    @Override
    public List<Analysis> generate(String word) {
        for (CandidateGenerator generator : generators) {
            List<Analysis> results = generator.generate(word);
            if (results != null) {
                return results;
            }
        }
        return null;
    }
}
