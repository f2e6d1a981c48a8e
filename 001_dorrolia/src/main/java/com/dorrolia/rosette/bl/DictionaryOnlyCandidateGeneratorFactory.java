/*
 * Builds dictionary-only candidate generators for one language. The constructor picks a tag parser
 * (with or without POS, per configuration), maps the main morphology dictionary and the optional
 * compound dictionary from the language's ISO 639-3 subdirectory, then freezes the shared tag
 * table and creates a guesser. addDictionary later appends user dictionaries that share the same
 * parser and the frozen table. newCandidateGenerator copies those user dictionaries under the
 * object lock and wraps them, followed by one main-dictionary generator, in a
 * ListCandidateGenerator. All tag interning for the built-in dictionaries has to happen before the
 * table is frozen.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.internal.MappedTake5Cache;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.bl1.Guesser;
import com.dorrolia.rosette.internal.bl1.GuesserFactory;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.take5.Take5Dictionary;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up analyses in dictionaries only.
 */
public class DictionaryOnlyCandidateGeneratorFactory extends CandidateGeneratorFactory {
    private static final String STANDARD_DICTIONARY_NAME = "rlpj-morpho";
    private static final String LOWERCASE_DICTIONARY = "-lowercased";
    private static final String STANDARD_COMPOUND_DICTIONARY_NAME = "rlpj-compound";
    private final File dictionaryDirectory;
    private final List<AnalysisDictionary> userDictionaries;
    private final DictionaryOnlyStringToTag stringToTag;
    private final Bl1AnalysisParser analysisParser;
    private final AnalysisDictionary mainDict;
    private final AnalysisDictionary compDict;
    private final Guesser guesser;
    private final LanguageCode language;


    /**
     * @param language the language.
     * @param dictionaryDirectory the top-level directory for language data.
     * @param caseSensitive true if dictionary entries should use case.
     * @throws RosetteException on input file processing errors.
     */
    public DictionaryOnlyCandidateGeneratorFactory(LanguageCode language, File dictionaryDirectory,
                                                   boolean caseSensitive)
            throws RosetteException {
        // The superclass gets the simplified language, with both Chinese variants mapped to
        // CHINESE, while this.language keeps the original code for the configuration checks, the
        // directory name and the guesser.
        super(simplifyLanguage(language));
        this.language = language;
        GuesserFactory guesserFactory = new GuesserFactory();
        this.userDictionaries = new ArrayList<AnalysisDictionary>();
        // A new table holds only the reserved entry 0, so the "+DUMMY" intern below receives tag
        // 1.
        this.stringToTag = new DictionaryOnlyStringToTag();

        // placeholder tag interned before any dictionary tags.
        this.stringToTag.internStringToTag("+DUMMY");

        if (Configuration.DICTIONARY_ONLY_LANGUAGES_WITH_POS.contains(language)) {
            this.analysisParser = new Bl1AnalysisParser(language, this.stringToTag);
        } else {
            this.analysisParser = new NoPosAnalysisParser(language, this.stringToTag);
        }

        Configuration.get(language);

        // The per-language subdirectory must be set before dictionary() and compoundDictionary()
        // run, because both resolve their files against it.
        this.dictionaryDirectory = new File(dictionaryDirectory, language.ISO639_3());
        // Both dictionaries load while the tag table is still mutable; once setImmutable runs, any
        // attempt to intern a new tag throws.
        this.mainDict = dictionary(caseSensitive);
        this.compDict = compoundDictionary();

        // any dictionaries added in the factory constructor are part of initialization. Later
        // additions are user dictionaries, and we will catch if they are undeclared.
        this.stringToTag.setImmutable();
        this.guesser = guesserFactory.create(language);
    }

    /**
     * Selects the dictionary file variant that matches the platform's native byte order, for
     * example "-LE.bin" on a little-endian machine.
     */
    private static String byteOrderSuffix() {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            return "-BE.bin";
        } else {
            return "-LE.bin";
        }
    }

    private AnalysisDictionary dictionary(boolean caseSensitive) throws RosetteException {
        // we pay attention to case in *some* dictionary-only languages.
        boolean haveCaseSensitiveDictionary = Configuration.CASE_SENSITIVE_DICTIONARY_ONLY_LANGUAGES.contains(this.language);

        // The lowercased file is used unless the caller asks for case and the language has a
        // case-sensitive dictionary. On a little-endian machine this gives "rlpj-morpho-LE.bin"
        // when both hold and "rlpj-morpho-lowercased-LE.bin" otherwise.
        String filename = STANDARD_DICTIONARY_NAME
                + ((caseSensitive && haveCaseSensitiveDictionary) ? "" : LOWERCASE_DICTIONARY)
               + byteOrderSuffix();
        File dictFile = new File(this.dictionaryDirectory, filename);
        return new AnalysisDictionary(MappedTake5Cache.getMappedTake5Dictionary(dictFile, "main"),
                this.analysisParser, this.stringToTag, dictFile.getAbsolutePath());
    }

    private AnalysisDictionary compoundDictionary() throws RosetteException {
        String filename = STANDARD_COMPOUND_DICTIONARY_NAME + byteOrderSuffix();
        File dictFile = new File(this.dictionaryDirectory, filename);
        // The compound dictionary is optional: when its file is absent this returns null, and that
        // null is passed on as compDict to every generator.
        if (!dictFile.exists()) {
            return null;
        } else {
            return new CompoundDictionary(
                    MappedTake5Cache.getMappedTake5Dictionary(dictFile, "main"),
                    this.analysisParser, this.stringToTag);
        }
    }

    /**
     * Synchronized together with the copy in newCandidateGenerator, so the list is never changed
     * while it is being copied. The table is already frozen at this point, so a user dictionary
     * cannot add tags to it.
     */
    @Override
    synchronized void addDictionary(File dictionary, String take5EntrypointName)
        throws RosetteException {
        Take5Dictionary mappedDictionary = MappedTake5Cache.getMappedTake5Dictionary(dictionary,
            "main");
        AnalysisDictionary analysisDictionary = new AnalysisDictionary(mappedDictionary,
            this.analysisParser, this.stringToTag, dictionary.getAbsolutePath());
        // Generators created earlier keep their own copy of the list; only later calls to
        // newCandidateGenerator include this dictionary.
        this.userDictionaries.add(analysisDictionary);
    }

    // map the Chinese languages to Chinese.
    private static LanguageCode simplifyLanguage(LanguageCode language) {
        // Reassigns the parameter only for the two Chinese variants; every other language is
        // returned unchanged.
        if (language == LanguageCode.SIMPLIFIED_CHINESE || language == LanguageCode.TRADITIONAL_CHINESE) {
            language = LanguageCode.CHINESE;
        }
        return language;
    }

    @Override
    public CandidateGenerator newCandidateGenerator() {
        List<CandidateGenerator> generators;
        synchronized (this) {
            // The copy is taken under the lock, so building the generators below runs outside it
            // and never sees a list that is only partly updated.
            generators = new ArrayList<CandidateGenerator>(this.userDictionaries);
        }
        // The user dictionaries come first in the list and the main-dictionary generator is always
        // last.
        generators.add(new DictionaryOnlyCandidateGenerator(this.mainDict, this.compDict, this.guesser, this.language));
        return new ListCandidateGenerator(generators);
    }

    @Override
    ImmutableStringToTag getStringToTag() {
        return this.stringToTag;
    }
}
