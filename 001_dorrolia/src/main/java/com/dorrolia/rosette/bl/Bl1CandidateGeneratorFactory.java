/*
 * Builds candidate generators for one language from a shared FST lookup set plus any take5
 * dictionaries added later. The constructor picks Bl1AnalysisParser or NoPosAnalysisParser
 * depending on whether the language has parts of speech, and that one parser is shared by every
 * dictionary and by the FST generator. Each newCandidateGenerator call copies the dictionary list
 * under the object lock, so a dictionary added afterwards reaches only generators created after
 * it.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.internal.MappedTake5Cache;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.fst.IncompatibleDictionaryException;
import com.dorrolia.rosette.internal.fst.LookupSet;
import com.dorrolia.rosette.internal.fst.StringToTag;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Bl1CandidateGeneratorFactory extends CandidateGeneratorFactory {

    private static final String MORPHO_CACHE_DICTIONARY_FILE_NAME = "lookup-mor";

    private final LookupSet lookupSet;
    private final List<AnalysisDictionary> dictionaries;
    private final Bl1AnalysisParser analysisParser;

    public Bl1CandidateGeneratorFactory(LanguageCode language, String lookupScriptName) {
        super(language);
        lookupSet = FstCache.getLookupSet(language, lookupScriptName);
        dictionaries = new ArrayList<>();
        // Languages in NO_POS_LANGUAGES get NoPosAnalysisParser, which must be a Bl1AnalysisParser
        // subtype to fit this field.
        if (!Configuration.NO_POS_LANGUAGES.contains(language)) {
            analysisParser = new Bl1AnalysisParser(language, lookupSet.getLookupSharedData());
        } else {
            analysisParser = new NoPosAnalysisParser(language, lookupSet.getLookupSharedData());
        }
    }

    @Override
    synchronized void addDictionary(File dictionary, String take5EntrypointName) throws RosetteException {
        Take5Dictionary mappedDictionary = MappedTake5Cache.getMappedTake5Dictionary(dictionary, take5EntrypointName);
        AnalysisDictionary analysisDictionary = new AnalysisDictionary(mappedDictionary, analysisParser,
                lookupSet.getLookupSharedData(), dictionary.getAbsolutePath());
        try {
            // Inserting at index 0 puts the newest dictionary at the front of the list that
            // newCandidateGenerator copies.
            dictionaries.add(0, analysisDictionary);
        } catch (IncompatibleDictionaryException ide) {
            throw new IncompatibleDictionaryException(String.format("Dictionary %s uses unsupported tag", dictionary.getAbsoluteFile()), ide);
        }
    }

    @Override
    public CandidateGenerator newCandidateGenerator() {
        List<CandidateGenerator> generators;
        synchronized (this) {
            generators = new ArrayList<>(dictionaries);
        }
        // The FST generator is appended after all dictionaries, so it always comes last in the
        // list.
        generators.add(new FSTCandidateGenerator(lookupSet, analysisParser));
        return new ListCandidateGenerator(generators);
    }

    static String morphoCacheFileName() {
        return MORPHO_CACHE_DICTIONARY_FILE_NAME + byteOrderSuffix();
    }

    /* package */ static File morphoCacheFile(File dictionaryDirectory, LanguageCode language) {
        // The file sits in a subdirectory named by the language's ISO 639-3 code, for example
        // dictionaryDirectory/code/lookup-mor-LE.bin on a little-endian machine.
        File mcacheDir = new File(dictionaryDirectory, language.ISO639_3());
        return new File(mcacheDir, morphoCacheFileName());
    }

    /* package */ static String byteOrderSuffix() {
        // The suffix follows the running JVM's native byte order, so a big-endian machine looks
        // for the -BE.bin file and any other machine for -LE.bin.
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return "-BE.bin";
        } else {
            return "-LE.bin";
        }
    }

    @Override
    StringToTag getStringToTag() {
        return lookupSet.getLookupSharedData();
    }
}
