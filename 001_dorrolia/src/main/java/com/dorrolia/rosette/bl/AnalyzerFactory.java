package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Throwables;
import com.dorrolia.com.google.common.cache.CacheBuilder;
import com.dorrolia.com.google.common.cache.CacheLoader;
import com.dorrolia.com.google.common.cache.LoadingCache;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.com.google.common.util.concurrent.UncheckedExecutionException;
import com.dorrolia.rbl.disambig.PerceptronDisambiguator2;
import com.dorrolia.rbl.disambig.jpn.JapaneseFeature;
import com.dorrolia.rbl.disambig.jpn.NullAnalysis;
import com.dorrolia.rbl.disambig.kor.KoreanFeature;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.RosetteUnsupportedLanguageException;
import com.dorrolia.rosette.bl.internal.InternalKoreanAnalysis;
import com.dorrolia.rosette.internal.LicenseChecker;
import com.dorrolia.rosette.internal.arabic.ArabicAnalyzer;
import com.dorrolia.rosette.internal.arabic.ArabicAnalyzerInner;
import com.dorrolia.rosette.internal.arabic.PersianAnalyzerInner;
import com.dorrolia.rosette.internal.arabic.UrduAnalyzerInner;
import com.dorrolia.rosette.internal.bl1.Configuration;
import com.dorrolia.rosette.internal.bl1.Disambiguator;
import com.dorrolia.rosette.internal.bl1.HMMDisambiguatorFactory;
import com.dorrolia.rosette.internal.fst.ImmutableStringToTag;
import com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

/**
 * The top level object for all BaseLinguistics analysis.
 * Basic Usage:
 * <li>create an AnalyzerFactory</li>
 * <li>setOption() to set the options of interest</li>
 * <li>repeat the previous step as necessary</li>
 * <li>call create() to create an Analyzer object</li>
 * <li>call analyze() on the tokens to do linguistic analysis</li>
 *
 * <pre>
 * {@code
 * AnalyzerFactory analyzerFactory = new AnalyzerFactory();
 * analyzerFactory.setOption(AnalyzerOption.rootDirectory, "/path/to/rosette/directory");
 * analyzerFactory.setOption(AnalyzerOption.caseSensitive, "true");
 * Analyzer analyzer = analyzerFactory.create(LanguageCode.ENGLISH);
 * analyzer.analyze(tokens);
 * }
 * </pre>
 * <em>Setting Options For the Analyzer Factory</em>
 * <p>
 * All available AnalyzerOptions can be specified at the factory level. Use for options that might remain fixed
 * for multiple uses of a {@link Analyzer} such as disambiguate. However, some options can only be set at the
 * factory level; see the documentation of specific options for more information.
 * <pre>
 * {@code
 * AnalyzerFactory analyzerFactory = new AnalyzerFactory();
 * analyzerFactory.setOption(AnalyzerOption.rootDirectory, "/path/to/rosette/directory");
 * analyzerFactory.setOption(AnalyzerOption.licenseString, licenseString);
 * analyzerFactory.setOption(AnalyzerOption.caseSensitive, "false");
 * analyzerFactory.setOption(AnalyzerOption.disambiguate, "false");
 * }
 * </pre>
 * <em>Setting Options For an Analyzer</em>
 * <p>
 * A subset of AnalyzerOptions can be passed to create() on a per Analyzer basis, which is useful if, for example
 * language specific options differ from the AnalyzerFactory defaults.
 * <pre>
 * {@code
 * Map<AnalyzerOption, String> options = new EnumMap<>(AnalyzerOption.class);
 * options.put(AnalyzerOption.language, LanguageCode.ARABIC.ISO639_3());
 * options.put(AnalyzerOption.disambiguate, "false");
 * Analyzer analyzer = analyzerFactory.create(options);
 * }
 * </pre>
 * @see Analyzer the BL Analyzer
 * @see AnalyzerOption
 * @see Token
 * @see Analysis
 */
@SuppressWarnings({"PMD.TooManyStaticImports", "PMD.TooManyMethods", "PMD.GodClass"})
public class AnalyzerFactory {
    // "BE" or "LE" according to the platform's native byte order; this is the value substituted
    // for ${endian} in user dictionary paths.
    private static final String ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? "BE" : "LE";

    /**
     * Get the languages that are supported in Analyzer objects created by this factory.
     *
     * @return the supported language objects
     */
    public static EnumSet<LanguageCode> getSupportedLanguages() {
        return SUPPORTED_LANGUAGES;
    }

    // This is a copy, so the additions below do not change Configuration.SUPPORTED_LANGUAGES,
    // which other checks still use on its own.
    private static final EnumSet<LanguageCode> SUPPORTED_LANGUAGES = EnumSet.copyOf(Configuration.SUPPORTED_LANGUAGES);

    // Add the internally (and uniquely) supported languages to Configuration's list.
    static {
        SUPPORTED_LANGUAGES.add(LanguageCode.FINNISH);
        SUPPORTED_LANGUAGES.add(LanguageCode.ARABIC);
        SUPPORTED_LANGUAGES.add(LanguageCode.PERSIAN);
        SUPPORTED_LANGUAGES.add(LanguageCode.DARI);
        SUPPORTED_LANGUAGES.add(LanguageCode.URDU);
        SUPPORTED_LANGUAGES.add(LanguageCode.WESTERN_FARSI);
        SUPPORTED_LANGUAGES.add(LanguageCode.NORWEGIAN);
        SUPPORTED_LANGUAGES.add(LanguageCode.ENGLISH_UPPERCASE);
        SUPPORTED_LANGUAGES.add(LanguageCode.SIMPLIFIED_CHINESE);
        SUPPORTED_LANGUAGES.add(LanguageCode.TRADITIONAL_CHINESE);
    }

    private final ConcurrentMap<AnalysisCacheKey, AnalysisCache<List<Analysis>>> analysisCaches =
            Maps.newConcurrentMap();
    private final LoadingCache<CandidateGeneratorCacheKey, CandidateGeneratorFactory> candidateGenerators;
    private EnumMap<AnalyzerOption, String> defaultOptions;
    private final EnumSet<LanguageCode> licenseCheckedLanguages = EnumSet.noneOf(LanguageCode.class);
    private HMMDisambiguatorFactory hmmDisambiguatorFactory = new HMMDisambiguatorFactory();
    private LicenseChecker licenseChecker = new LicenseChecker();
    private File dictionaryDirectory;

    // Japanese is only disambiguated by default when disambiguate was never set on the factory,
    // so keep an eye on whether it was explicitly specified.
    private boolean disambiguateSpecified;

    /**
     * The constructor. Sets up the default options to be used, unless they are overriden.
     */

    public AnalyzerFactory() {
        // The loader reads the dictionaryDirectory field when a key is first loaded, not when the
        // cache is built. setDictionaryDirectory therefore refuses a change once any generator is
        // cached.
        candidateGenerators = CacheBuilder.newBuilder()
                .build(new CacheLoader<CandidateGeneratorCacheKey, CandidateGeneratorFactory>() {
                    @SuppressWarnings("PMD.NPathComplexity")
                    @Override
                    public CandidateGeneratorFactory load(CandidateGeneratorCacheKey key) throws Exception {
                        // Dictionary-only languages are tested first, so they never reach the
                        // Korean branch or the general candidate generator path below.
                        if (Configuration.DICTIONARY_ONLY_LANGUAGES.contains(key.language)) {
                            return new DictionaryOnlyCandidateGeneratorFactory(key.language,
                                    dictionaryDirectory,
                                    key.caseSensitive);
                        }

                        if (key.language == LanguageCode.KOREAN) {
                            return new KoreanCandidateGeneratorFactory(key.lookupScriptName);
                        }

                        // call through to the language specific constructor
                        if (Configuration.SUPPORTED_LANGUAGES.contains(key.language)) {
                            Bl1CandidateGeneratorFactory gen = new Bl1CandidateGeneratorFactory(key.language,
                                    key.lookupScriptName);
                            // The morphological cache dictionary is added only when extended tags
                            // are off.
                            if (Configuration.MORPHO_CACHE_LANGUAGES.contains(key.language) && !key.deliverExtendedTags) {
                                gen.addDictionary(Bl1CandidateGeneratorFactory.morphoCacheFile(dictionaryDirectory, key.language),
                                        key.lookupScriptName);
                            }
                            return gen;
                        } else {
                            throw new RosetteRuntimeException("Attempt to get CandidateGenerator for non-candidate-generator language "
                                    + key.language);
                        }
                    }
                });
        // The defaults go straight into the map, not through setOption, so disambiguate is "true"
        // here while disambiguateSpecified stays false. That difference is what gives Japanese its
        // own default.
        setDefaultOptions();
        disambiguateSpecified = false;
    }

    private void setDefaultOptions() {
        defaultOptions = new EnumMap<AnalyzerOption, String>(AnalyzerOption.class);
        defaultOptions.put(AnalyzerOption.cacheSize, "100000");
        defaultOptions.put(AnalyzerOption.disambiguate, "true");
        defaultOptions.put(AnalyzerOption.caseSensitive, "true");
        defaultOptions.put(AnalyzerOption.deliverExtendedTags, "false");
        // Don't set any directories here. They are derived from rootDirectory in setOption.
    }

    /**
     * Set the value of an option.  setOption() must be called before calling create(). Setting these options effectively
     * sets default values for various create settings. Those settings can be overridden at create time.
     * Options can be set up a few at a time, or by iteration through the complete set of options and their values.
     * The recommended best practice is to set AnalyzerOption.rootDirectory to the root path
     * of your installation of the LinguisticsProcessing directory.
     * Note that licensePath and licenseString are mutually exclusive.
     * <p>
     * Here is a list of the options that can be set at the Factory level:
     * <pre>
     * Option                         Values specifying...
     * rootDirectory                  where to find dictionaries and models
     * modelDirectory                 the models used for disambiguation
     * licensePath                    the path to the current license file
     * licenseString                  the license file contents (alternative to licensePath)
     * cacheSize                      maximum size of the LRU cache (0 disables)
     * disambiguate                   whether to perform disambiguation
     * deliverExtendedTags            whether to deliver extended part-of-speech tags. The default for this is false,
     *                                which gives the commoner generic tag set.
     * caseSensitive                  whether the analysis is case sensitive
     * koreanDecompounding            whether the model will allow Korean noun decompounding
     * </pre>
     * @param option the AnalyzerOption to set
     * @param value the value String for the option.
     */
    public void setOption(AnalyzerOption option, String value) {
        defaultOptions.put(option, value);
        // Derived paths are filled only when not already present. A licensePath, modelDirectory or
        // dictionaryDirectory set before rootDirectory is kept. Setting rootDirectory a second
        // time leaves the first derived paths unchanged. Example: rootDirectory "/opt/rlp" gives
        // "/opt/rlp/licenses/rlp-license.xml", "/opt/rlp/models" and "/opt/rlp/dicts".
        if (option == AnalyzerOption.rootDirectory) {
            if (defaultOptions.get(AnalyzerOption.licensePath) == null) {
                String path = String.format("%s/licenses/rlp-license.xml", value);
                defaultOptions.put(AnalyzerOption.licensePath, path);
                licenseChecker.setLicensePathname(path);
            }
            if (defaultOptions.get(AnalyzerOption.modelDirectory) == null) {
                String path = String.format("%s/models", value);
                defaultOptions.put(AnalyzerOption.modelDirectory, path);
            }
            if (defaultOptions.get(AnalyzerOption.dictionaryDirectory) == null) {
                String path = String.format("%s/dicts", value);
                defaultOptions.put(AnalyzerOption.dictionaryDirectory, path);
                setDictionaryDirectory(path);
            }
        } else if (option == AnalyzerOption.licenseString) {
            // The license text is read from its UTF-8 bytes.
            final InputStream licenseStream = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
            licenseChecker.setLicenseStream(licenseStream);
        } else if (option == AnalyzerOption.licensePath) {
            licenseChecker.setLicensePathname(value);
        } else if (option == AnalyzerOption.dictionaryDirectory) {
            setDictionaryDirectory(value);
        } else if (option == AnalyzerOption.disambiguate) {
            // Only an explicit setOption marks disambiguate as specified; the constructor's
            // default does not.
            disambiguateSpecified = true;
        }
    }

    private void setDictionaryDirectory(String path) {
        if (candidateGenerators.size() != 0) {
            // this is wrong because create uses the configured dictionary directory only when
            // it loads a new dictionary. Behavior changes here once a dictionary is loaded.
            throw new RosetteRuntimeException(
                    "Attempt to change the location of the dictionary directories after creating an analyzer.");
        }
        dictionaryDirectory = new File(path);
    }

    /**
     * Verify that a given language is supported. If not, throw an exception
     * @param languageCode the language to check
     * @throws RosetteUnsupportedLanguageException if the language is not license-supported, or not supported
     * by this factory.
     */
    private void checkSupported(LanguageCode languageCode) {
        // each language is only checked once.
        if (!licenseCheckedLanguages.contains(languageCode)) {
            if (languageCode == LanguageCode.ARABIC
                    || languageCode == LanguageCode.DARI
                    || languageCode == LanguageCode.PERSIAN
                    || languageCode == LanguageCode.URDU
                    || languageCode == LanguageCode.WESTERN_FARSI
                    || languageCode == LanguageCode.FINNISH
                    || Configuration.SUPPORTED_LANGUAGES.contains(languageCode)) {
                // call the license manager to check that the license allows the language.
                licenseChecker.getLicenseManager().checkLanguage(languageCode, 512, true);
                // A language is recorded only after checkLanguage returns. A language whose check
                // threw is checked again on the next create.
                licenseCheckedLanguages.add(languageCode);
            } else {
                throw new RosetteUnsupportedLanguageException("Language " + languageCode + " not supported.");
            }
        }
    }

    /**
     * Create an Analyzer object with no option overrides.
     * @param language the Rosette language code for the text to be analyzed
     * @return The Analyzer for your chosen language
     * @throws IOException if licenses are not set up
     * @throws RosetteUnsupportedLanguageException if the factory does not support that language, or the license you have does not authorize
     * the language.
     */
    public Analyzer create(LanguageCode language) throws IOException {
        // The language is passed as its ISO 639-3 code and looked up again by the map-based
        // create.
        EnumMap<AnalyzerOption, String> langOptions = Maps.newEnumMap(AnalyzerOption.class);
        langOptions.put(AnalyzerOption.language, language.ISO639_3());
        return create(langOptions);
    }

    /**
     * Create an Analyzer object with no option overrides. The language is taken from the language option
     * set on the factory.
     * @return The Analyzer
     * @throws IOException if licenses are not set up
     * @throws RosetteUnsupportedLanguageException if the factory does not support that language, or the license you have does not authorize
     * the language.
     */
    public Analyzer create() throws IOException {
        // An empty map means the language and every other option come from the factory.
        return create(Maps.<AnalyzerOption, String>newEnumMap(AnalyzerOption.class));
    }

    /**
     * Used when CHINESE or JAPANESE is selected, but alternative tokenization is requested.
     */
    static class NullAnalyzer implements Analyzer {
        private final LanguageCode language;

        NullAnalyzer(LanguageCode language) {
            this.language = language;
        }

        @Override
        public void analyze(List<Token> tokens) {
            // nothing.
        }

        @Override
        public void analyze(Token token) {
            // nothing
        }

        @Override
        public void disambiguate(List<Token> tokens) {
            // nothing
        }

        @Override
        public boolean supportsDisambiguation() {
            return false;
        }

        @Override
        public LanguageCode language() {
            return language;
        }

        @Override
        public ImmutableStringToTag stringToTag() {
            return null;
        }
    }
    /**
     * Create an Analyzer object, with additional and overriding options.
     * Use this method when the options are different and/or less than those used
     * to create the factory.
     * @param callOptions the options to modify the factory defaults
     * @return the Analyzer
     * @throws IOException if licenses are not set up
     * @throws RosetteUnsupportedLanguageException if the factory does not support that language, or the license you have does not authorize
     * the language.
     * @throws InvalidFactoryCreateOptionException if invalid options included in callOptions.
     */
    @SuppressWarnings("PMD.NPathComplexity") // a challenge for any reasonably thorough implementation
    public Analyzer create(Map<AnalyzerOption, String> callOptions) throws IOException {

        // The license is checked on every create, before any option is read.
        licenseChecker.checkLicense();

        // This copy is the one the ENGLISH_UPPERCASE branch writes to, so the caller's map is
        // never modified. An empty map that is not an EnumMap is rejected by this EnumMap
        // constructor, which is why both create overloads pass EnumMaps.
        Map<AnalyzerOption, String> perAnalyzerOptions = new EnumMap<>(callOptions);

        // Options marked default-only may be set only on the factory and are rejected here.
        for (AnalyzerOption option : perAnalyzerOptions.keySet()) {
            if (option.isDefaultOnly()) {
                throw new InvalidFactoryCreateOptionException(String.format("%s is not valid for create.",
                        option.name()));
            }
        }

        LanguageCode language;
        // A per-call language overrides the factory's language.
        if (perAnalyzerOptions.containsKey(AnalyzerOption.language)) {
            language = LanguageCode.lookupByISO639(perAnalyzerOptions.get(AnalyzerOption.language));
        } else if (defaultOptions.containsKey(AnalyzerOption.language)) {
            language = LanguageCode.lookupByISO639(defaultOptions.get(AnalyzerOption.language));
        } else {
            throw new RosetteRuntimeException("The language option is missing.");
        }

        // Upper-case English is served by the English analyzer with caseSensitive forced to
        // "false", overriding any per-call value. This mapping runs before canonicalization, so it
        // is not passed to getCanonicalLanguage.
        if (language == LanguageCode.ENGLISH_UPPERCASE) {
            language = LanguageCode.ENGLISH;
            perAnalyzerOptions.put(AnalyzerOption.caseSensitive, "false");
        } else {
            language = Configuration.getCanonicalLanguage(language);
        }

        // checkSupported checks the license as well as doing a check for supported languages in this factory.
        checkSupported(language);
        // Alternative tokenization skips the model directory, the cache and all dictionaries, but
        // only after the license and language checks have passed.
        if ((language == LanguageCode.CHINESE && resolveBooleanOption(AnalyzerOption.alternativeChineseTokenization, perAnalyzerOptions))
                || (language == LanguageCode.JAPANESE && resolveBooleanOption(AnalyzerOption.alternativeJapaneseTokenization, perAnalyzerOptions))) {
            return new NullAnalyzer(language);
        }
        boolean disambiguate;
        // Japanese gets a different default. Unless disambiguate was passed to setOption, the
        // factory's built-in "true" is ignored and only a per-call "true" turns disambiguation on.
        // Example: no setOption and no per-call option gives false; setOption(disambiguate,
        // "true") gives true.
        if (language == LanguageCode.JAPANESE && !disambiguateSpecified) {
            disambiguate = perAnalyzerOptions.containsKey(AnalyzerOption.disambiguate)
                    && Boolean.parseBoolean(perAnalyzerOptions.get(AnalyzerOption.disambiguate));
        } else { //same logic except for different default! :-(
            disambiguate = resolveBooleanOption(AnalyzerOption.disambiguate, perAnalyzerOptions);
        }

        boolean query = resolveBooleanOption(AnalyzerOption.query, perAnalyzerOptions);

        // Query mode forces disambiguation off before the model directory and cache key are
        // resolved. Query analyzers therefore need no model and share the non-disambiguated cache.
        if (query) {
            disambiguate = false;
        }

        // The result is null unless the language is Arabic, Korean or Japanese and disambiguation
        // is on.
        String modelDirectory = resolveModelDirectory(perAnalyzerOptions, language, disambiguate);

        AnalysisCache<List<Analysis>> analysisCache = createCache(perAnalyzerOptions, language, disambiguate);

        // use specific factory methods for languages with specialized implementations


        if (language == LanguageCode.ARABIC) {
            try {
                return createArabicAnalyzer(disambiguate, query, modelDirectory);
            } catch (RosetteException e) {
                throw new IOException(e);
            }
        }

        // Persian, Dari and Western Farsi take only the query flag, so disambiguation and the
        // model directory do not affect them.
        if (language == LanguageCode.PERSIAN || language == LanguageCode.DARI || language == LanguageCode.WESTERN_FARSI) {
            try {
                return createPersianAnalyzer(query);
            } catch (RosetteException e) {
                throw new IOException(e);
            }
        }

        if (language == LanguageCode.URDU) {
            try {
                return createUrduAnalyzer(query);
            } catch (RosetteException e) {
                throw new IOException(e);
            }
        }

        if (language == LanguageCode.KOREAN) {
            boolean decompound = resolveBooleanOption(AnalyzerOption.koreanDecompounding, perAnalyzerOptions);
            if (decompound && modelDirectory == null) {
                modelDirectory = resolveModelDirectory(perAnalyzerOptions, language, true);
            }
            return createKoreanAnalyzer(disambiguate, modelDirectory, analysisCache, decompound);
        }

        if (language == LanguageCode.JAPANESE) {
            boolean caseSensitive = resolveBooleanOption(AnalyzerOption.caseSensitive, perAnalyzerOptions);
            return createJapaneseAnalyzer(disambiguate, modelDirectory, analysisCache, caseSensitive);
        }

        // Finnish only gets stemming.

        if (language == LanguageCode.FINNISH) {
            // The Finnish stemmer uses neither the analysis cache nor the model directory.
            return new StemmerAnalyzer(language);
        }

        boolean caseSensitive = resolveBooleanOption(AnalyzerOption.caseSensitive, perAnalyzerOptions);
        return createBl1Analyzer(perAnalyzerOptions, language, disambiguate, analysisCache, caseSensitive);
    }

    private String resolveModelDirectory(Map<AnalyzerOption, String> perAnalyzerOptions,
                                         LanguageCode language, boolean disambiguate) {
        String modelDirectory = null;
        if ((language == LanguageCode.ARABIC
                || language == LanguageCode.KOREAN
                || language == LanguageCode.JAPANESE) && disambiguate) {

            if (perAnalyzerOptions.containsKey(AnalyzerOption.modelDirectory)) {
                modelDirectory = perAnalyzerOptions.get(AnalyzerOption.modelDirectory);
            } else if (defaultOptions.containsKey(AnalyzerOption.modelDirectory)) {
                modelDirectory = defaultOptions.get(AnalyzerOption.modelDirectory);
            } else {
                throw new RosetteRuntimeException("The modelDirectory option is missing.");
            }
        }
        return modelDirectory;
    }

    // A per-call value wins even when it is "false". Boolean.parseBoolean treats null and anything
    // but "true", ignoring case, as false, so a misspelled value silently means false.
    private boolean resolveBooleanOption(AnalyzerOption option, Map<AnalyzerOption, String> perAnalyzerOptions) {
        // default to false if not set at all
        boolean value = false;
        if (perAnalyzerOptions.containsKey(option)) {
            if (Boolean.parseBoolean(perAnalyzerOptions.get(option))) {
                value = true;
            }
        } else if (defaultOptions.containsKey(option)) {
            if (Boolean.parseBoolean(defaultOptions.get(option))) {
                value = true;
            }
        }
        return value;
    }

    private AnalysisCache<List<Analysis>> createCache(Map<AnalyzerOption, String> perAnalyzerOptions,
                                                         LanguageCode language, boolean disambiguate) {
        // get the cache size from the per- Analyzer options and/or the default defaultOptions
        int cacheSize;
        // A value that is not an integer throws NumberFormatException. The factory default
        // "100000" is always present, because setDefaultOptions puts it and setOption only
        // replaces it.
        if (perAnalyzerOptions.containsKey(AnalyzerOption.cacheSize)) {
            cacheSize = Integer.parseInt(perAnalyzerOptions.get(AnalyzerOption.cacheSize));
        } else {
            cacheSize = Integer.parseInt(defaultOptions.get(AnalyzerOption.cacheSize));
        }

        AnalysisCache<List<Analysis>> analysisCache = null;

        // A size of 0 disables caching, and the analyzer receives a null cache.
        if (cacheSize != 0) {
            AnalysisCacheKey key = new AnalysisCacheKey(language, disambiguate);
            analysisCache = new AnalysisCache<List<Analysis>>(cacheSize);
            // All analyzers with the same language and disambiguate flag share one cache.
            // putIfAbsent followed by get makes concurrent creators end up with the same instance.
            // The cacheSize in effect when the first cache was stored wins; a later create asking
            // for 500 still gets the existing 100000-entry cache.
            analysisCaches.putIfAbsent(key, analysisCache);
            analysisCache = analysisCaches.get(key); //extra effort to handle race condition in creating the cache
        }

        return analysisCache;
    }

    private Analyzer createBl1Analyzer(Map<AnalyzerOption, String> perAnalyzerOptions, LanguageCode language,
                                       boolean disambiguate, AnalysisCache<List<Analysis>> analysisCache,
                                       boolean caseSensitive) {

        CandidateGeneratorFactory candidateGeneratorFactory = candidateGeneratorFactory(language,
                perAnalyzerOptions);
        final ImmutableStringToTag stringToTag = candidateGeneratorFactory.getStringToTag();

        // No disambiguator is built for dictionary-only or no-disambiguation languages, even when
        // disambiguation was requested.
        Disambiguator disambiguator = null;
        if (disambiguate
                && !Configuration.DICTIONARY_ONLY_LANGUAGES.contains(language)
                && !Configuration.NO_DISAMBIGUATION_LANGUAGES.contains(language)) {
            disambiguator = hmmDisambiguatorFactory.newDisambiguator(language, stringToTag);
        }

        // This happens after the candidate generator was looked up with the requested case
        // setting. It changes only how the analyzer itself treats case, not which cached generator
        // was chosen.
        if (Configuration.DICTIONARY_ONLY_LANGUAGES.contains(language)
                && !Configuration.CASE_SENSITIVE_DICTIONARY_ONLY_LANGUAGES.contains(language)) {
            caseSensitive = false;
        }

        return new CandidateGeneratorAnalyzer(candidateGeneratorFactory.newCandidateGenerator(),
                analysisCache,
                disambiguator,
                language,
                caseSensitive,
                stringToTag);
    }

    private Analyzer createKoreanAnalyzer(boolean disambiguate,
                                          String modelDirectory,
                                          AnalysisCache<List<Analysis>> analysisCache,
                                          boolean decompound) {

        // Null options make the generator key use the factory's caseSensitive and
        // deliverExtendedTags defaults, ignoring per-call values.
        CandidateGeneratorFactory candidateGeneratorFactory = candidateGeneratorFactory(LanguageCode.KOREAN, null);
        CandidateGenerator generator = candidateGeneratorFactory.newCandidateGenerator();
        Disambiguator disambiguator = null;
        if (disambiguate) {
            // The model file name carries the same byte-order suffix as the dictionaries, so the
            // model matches the platform.
            disambiguator = createKoreanPerceptronDisambiguator(new File(modelDirectory,
                    "kor-model" + Bl1CandidateGeneratorFactory.byteOrderSuffix()));
        }

        KoreanDecompounder decompounder = null;
        if (decompound) {
            decompounder = new KoreanDecompounder(licenseChecker, new File(modelDirectory));
        }

        final ImmutableStringToTag stringToTag = candidateGeneratorFactory.getStringToTag();
        return new KoreanAnalyzer(generator, analysisCache, disambiguator, decompounder, stringToTag);
    }

    private Analyzer createJapaneseAnalyzer(boolean disambiguate,
                                            String modelDirectory,
                                            AnalysisCache<List<Analysis>> analysisCache,
                                            boolean caseSensitive) {
        LanguageCode codeJPN = LanguageCode.JAPANESE;
        CandidateGeneratorFactory factory = candidateGeneratorFactory(codeJPN, null);
        CandidateGenerator generator = factory.newCandidateGenerator();
        Disambiguator disambiguator = null;

        if (disambiguate) {
            disambiguator = createJapanesePerceptronDisambiguator(new File(modelDirectory,
                    "jpn-model" + Bl1CandidateGeneratorFactory.byteOrderSuffix()));
        }

        return new CandidateGeneratorAnalyzer(generator,
                analysisCache,
                disambiguator,
                codeJPN,
                caseSensitive,
                factory.getStringToTag());
    }

    private CandidateGeneratorFactory candidateGeneratorFactory(LanguageCode language, Map<AnalyzerOption, String> options) {
        boolean caseSensitive;
        if (options != null && options.containsKey(AnalyzerOption.caseSensitive)) {
            caseSensitive = Boolean.parseBoolean(options.get(AnalyzerOption.caseSensitive));
        } else {
            caseSensitive = Boolean.parseBoolean(defaultOptions.get(AnalyzerOption.caseSensitive));
        }
        boolean deliverExtendedTags;
        if (options != null && options.containsKey(AnalyzerOption.deliverExtendedTags)) {
            // Only checked exceptions thrown by the loader arrive as ExecutionException; unchecked
            // ones, such as the RosetteRuntimeException for an unknown language, arrive wrapped in
            // UncheckedExecutionException and are unwrapped at 596 so callers see the original
            // exception.
            deliverExtendedTags = Boolean.parseBoolean(options.get(AnalyzerOption.deliverExtendedTags));
        } else {
            deliverExtendedTags = Boolean.parseBoolean(defaultOptions.get(AnalyzerOption.deliverExtendedTags));
        }

        try {
            // The lookup script is always requested with morphoTags true. Example: a
            // case-insensitive key uses "lookup-mor-ci.txt", a case-sensitive one uses
            // "lookup-mor.txt", and Korean uses "lookup.txt".
            return candidateGenerators.get(new CandidateGeneratorCacheKey(language, getLookupScriptName(language, true, caseSensitive), caseSensitive, deliverExtendedTags));
        } catch (ExecutionException e) {
            throw new RosetteRuntimeException("Failed to create candidate generator for " + language, e.getCause());
        } catch (UncheckedExecutionException uee) {
            Throwables.propagateIfInstanceOf(uee.getCause(), RuntimeException.class);
            throw uee;
        }
    }

    private Disambiguator createKoreanPerceptronDisambiguator(File modelPathname) {
        PerceptronDisambiguator2 perceptronDisambiguator = new PerceptronDisambiguator2();
        perceptronDisambiguator.setLanguageCode(LanguageCode.KOREAN);
        perceptronDisambiguator.setNullAnalysis(InternalKoreanAnalysis.newNullAnalysis());
        perceptronDisambiguator.setFeature(new KoreanFeature());
        perceptronDisambiguator.setModelPath(modelPathname);
        // The language, null analysis, feature and model path are all set before initialize is
        // called.
        perceptronDisambiguator.initialize();
        return perceptronDisambiguator;
    }

    private Disambiguator createJapanesePerceptronDisambiguator(File modelPathname) {
        PerceptronDisambiguator2 perceptronDisambiguator = new PerceptronDisambiguator2();
        perceptronDisambiguator.setLanguageCode(LanguageCode.JAPANESE);
        perceptronDisambiguator.setNullAnalysis(NullAnalysis.newNullAnalysis());
        perceptronDisambiguator.setFeature(new JapaneseFeature());
        perceptronDisambiguator.setModelPath(modelPathname);
        perceptronDisambiguator.initialize();
        return perceptronDisambiguator;
    }

    private Analyzer createArabicAnalyzer(boolean disambiguate, boolean query, String modelDirectory)
            throws IOException, RosetteException {
        // The Arabic dictionaries live under the "ara" subdirectory. With no dictionary directory
        // set, File treats a null parent as absent and this becomes the relative path "ara".
        File dir = new File(dictionaryDirectory, LanguageCode.ARABIC.ISO639_3());
        try {
            if (disambiguate) {
                // The query flag is not passed here; query mode has already turned disambiguation
                // off, so this branch only runs with query false.
                return new ArabicAnalyzer(dir, true, true, new File(modelDirectory));
            } else {
                return new ArabicAnalyzerInner(dir, query);
            }
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    private Analyzer createPersianAnalyzer(boolean query)
            throws IOException, RosetteException {
        // Dari and Western Farsi also reach this method, so they read the Persian dictionaries.
        File dir = new File(dictionaryDirectory, LanguageCode.PERSIAN.ISO639_3());
        try {
            return new PersianAnalyzerInner(dir, query);
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    private Analyzer createUrduAnalyzer(boolean query)
            throws IOException, RosetteException {
        File dir = new File(dictionaryDirectory, LanguageCode.URDU.ISO639_3());
        try {
            return new UrduAnalyzerInner(dir, query);
        } catch (Take5Exception e) {
            throw new RosetteRuntimeException(e);
        }
    }

    private String getLookupScriptName(LanguageCode language, boolean morphoTags, boolean caseSensitive) {
        if (language == LanguageCode.KOREAN) {
            // Korean has a single lookup script regardless of tags and case.
            return "lookup.txt";
        }
        return String.format("lookup-%s%s.txt",
                morphoTags ? "mor" : "lem",
                caseSensitive ? "" : "-ci");
    }


    /**
     * Add a user-defined dictionary.
     * If you have defined user dictionaries in Analyzer.create, it is a good idea to set them to hinted by default.
     * See the AnalyzerOptions for configuring hinted.
     * This method must be called before Analyzer.create and cannot be called within analysis.
     * @param language The Rosette language code
     * @param path The path to the dictionary. You may substitute the Analyzer root directory if you wish
     * to make a more portable caller.
     * @throws IOException if the dictionary can't be loaded
     * @deprecated Use {@link #addUserDefinedDictionary(LanguageCode, String, EnumMap)} instead.
     */
    @Deprecated
    public void addUserDefinedDictionary(LanguageCode language, String path) throws IOException {
        addUserDefinedDictionary(language, path, null);
    }

    /**
     * Add a user-defined dictionary with a set of custom options.
     * If you have defined user dictionaries in Analyzer.create, it is a good idea to set them to hinted by default.
     * See the AnalyzerOptions for configuring hinted.
     * This method must be called before Analyzer.create and cannot be called within analysis.
     * @param language The Rosette language code
     * @param path The path to the dictionary. You may substitute the Analyzer root directory if you wish
     * to make a more portable caller.
     * @param options the options selecting the candidate generator, or null for the factory defaults
     * @throws IOException if the dictionary can't be loaded
     */
    public void addUserDefinedDictionary(LanguageCode language,
                                         String path,
                                         EnumMap<AnalyzerOption, String> options) throws IOException {
        // Expand the ${rootDirectory} and ${endian} placeholders in the path.
        String rootDirectory = defaultOptions.get(AnalyzerOption.rootDirectory);
        if (rootDirectory != null) {
            path = path.replace("${rootDirectory}", rootDirectory);
        }

        path = path.replace("${endian}", ENDIAN);
        language = Configuration.getCanonicalLanguage(language);
        try {
            // The options choose which cached generator receives the dictionary. They must match
            // the caseSensitive and deliverExtendedTags the analyzer will use, or the dictionary
            // lands in a different generator. This call also loads the generator, after which the
            // dictionary directory can no longer change.
            candidateGeneratorFactory(language, options).addDictionary(new File(path), "main");
        } catch (RosetteException e) {
            throw new IOException("Error adding user dictionary " + path, e);
        }
    }

    /**
     * Get the current Analyzer options.
     * @return An immutable version of the Analyzer options.
     */

    public Map<AnalyzerOption, String> getOptions() {
        // This is a read-only view, so it reflects options set later through setOption.
        return Collections.unmodifiableMap(defaultOptions);
    }

}
