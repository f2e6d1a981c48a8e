package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.util.LanguageCode;

import java.io.File;

/**
 * Factory to produce {@link CandidateGenerator} instances. Each instance of <code>CandidateGenerator</code> is meant to
 * be used by a single thread only. Separate instances of <code>CandidateGenerator</code> are produced to allow multiple
 * threads to access this class concurrently.
 */
abstract class CandidateGeneratorFactory {
    protected final LanguageCode language;

    protected CandidateGeneratorFactory(LanguageCode language) {
        this.language = language;
    }

    /**
     * Add dictionaries before calling newCandidateGenerator. In Bl1CandidateGeneratorFactory,
     * generators already created keep the list they were built with.
     */
    abstract void addDictionary(File dictionary,  String take5EntrypointName) throws RosetteException;

    abstract CandidateGenerator newCandidateGenerator();

    /**
     * Bl1CandidateGeneratorFactory returns the lookup set's shared table, the same one its parsers
     * use.
     */
    abstract ImmutableStringToTag getStringToTag();
}
