/*
 * Builds Korean candidate generators that consult user dictionaries before the built-in FST
 * lookup. The constructor loads the shared FST lookup set once, and addDictionary appends mapped
 * user dictionaries under the object lock. newCandidateGenerator snapshots those dictionaries and
 * puts the FST generator last, so the first generator that returns a non-null result wins.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.internal.MappedTake5Cache;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.fst.IncompatibleDictionaryException;
import com.dorrolia.rosette.internal.fst.LookupSet;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class KoreanCandidateGeneratorFactory extends CandidateGeneratorFactory {

    private final LookupSet lookupSet;
    private final List<AnalysisDictionary> userDictionaries;

    private final KoreanAnalysisParser analysisParser;

    KoreanCandidateGeneratorFactory(String lookupScriptName) {
        super(LanguageCode.KOREAN);
        // The parser and getStringToTag both use this lookup set's shared data, so user-dictionary
        // tags and FST tags come from one tag table.
        lookupSet = FstCache.getLookupSet(this.language, lookupScriptName);
        userDictionaries = new ArrayList<>();
        analysisParser = new KoreanAnalysisParser(lookupSet.getLookupSharedData());
    }

    @Override
    synchronized void addDictionary(File dictionary, String take5EntrypointName)
            throws RosetteException {
        Take5Dictionary mappedDictionary = MappedTake5Cache.getMappedTake5Dictionary(dictionary, take5EntrypointName);
        AnalysisDictionary analysisDictionary = new AnalysisDictionary(mappedDictionary, analysisParser, lookupSet.getLookupSharedData(), dictionary.getAbsolutePath());
        try {
            // Dictionaries are kept in the order they were added, which is also the order in which
            // they are searched.
            userDictionaries.add(analysisDictionary);
        } catch (IncompatibleDictionaryException ide) {
            throw new IncompatibleDictionaryException(
                    String.format("Dictionary %s uses unsupported tag", dictionary.getAbsoluteFile()), ide);
        }
    }

    @Override
    CandidateGenerator newCandidateGenerator() {
        List<CandidateGenerator> generators;
        synchronized (this) {
            // The copy is taken under the same lock as addDictionary, so each generator sees a
            // fixed list and later additions only reach generators built afterwards.
            generators = new ArrayList<>(userDictionaries);
        }
        generators.add(new FSTCandidateGenerator(lookupSet, analysisParser));
        return new ListCandidateGenerator(generators);
    }

    @Override
    ImmutableStringToTag getStringToTag() {
        return lookupSet.getLookupSharedData();
    }

}
